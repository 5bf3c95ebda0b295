package com.calvatia.p2gpowerdisplay.connection.database.mcf;

import java.util.List;

/**
 * Byte and bit helpers for reading the MCF.
 */
public class MCFUtil {

    /**
     * @return the 4 bytes of value, most significant first.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * @return 16 "0"/"1" strings; index k is bit k, counted from the lowest.
     */
    public static String[] intToString(int value) {
        String[] bits = new String[16];
        for (int k = 0; k < 16; k++) {
            bits[k] = ((value >> k) & 1) == 1 ? "1" : "0";
        }
        return bits;
    }

    /**
     * @return 8 "0"/"1" strings; index k is bit k, counted from the lowest.
     */
    public static String[] intToString8Bits(byte value) {
        String[] bits = new String[8];
        for (int k = 0; k < 8; k++) {
            bits[k] = ((value >> k) & 1) == 1 ? "1" : "0";
        }
        return bits;
    }

    public static byte[] copyByteArray(List<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = bytes.get(i);
        }
        return result;
    }
}
