package com.calvatia.p2gpowerdisplay.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 hashing helper to use in the application
 */
public class EncryptSHA1 {

    /**
     * Two lowercase hex digits per byte, high half first. For example, 0x3F gives "3f", so a
     * 20-byte SHA-1 digest gives 40 characters.
     */
    private  static String convertToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte byteData : data) {
            // The byte is sign-extended to int before the shift; masking with 0x0F keeps 0..15.
            int halfbyte = (byteData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                sb.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = byteData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return sb.toString();
    }

    /**
     * Computes the SHA-1 hash of a message as a lowercase hex string
     *
     * @param messaje content to hash with SHA1
     * @return return the hashed message
     */
    public  static String SHA1(String messaje) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // Characters outside ISO-8859-1 become '?', so such strings can hash alike.
        byte[] dataBytes = messaje.getBytes("iso-8859-1");
        md.update(dataBytes, 0, dataBytes.length);
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
