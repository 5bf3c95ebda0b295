package com.calvatia.p2gpowerdisplay.connection.database.mcf;

import android.support.annotation.NonNull;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class MCFReaderDataParse
{
    /**
     * Read the data of the VARIABLES SECTION from the MCF file and return it as a String[].
     *
     * @param offset the start of the offset in the array
     * @param array  the bytes read from the file
     * @return a String[] to represent the variable data
     */
    public static String[] setUpDataForVariablesSection(int offset, @NonNull byte[] array)
    {
        // The array must hold offset + 46 bytes or an ArrayIndexOutOfBoundsException is thrown.
        // Slots 0 and 1 are fixed placeholders.
        String[] strings = new String[39];

        int index = 0;
        int i = offset;
        strings[index++] = "N/A";
        strings[index++] = "N/A";
        // 16-bit values are little-endian with the high byte second and are masked, so they read
        // as unsigned 0 to 65535. Bytes 0x34, 0x12 give 4660.
        strings[index++] = "" + ((array[i + 1] & 0xFF) << 8 | (array[i] & 0xFF));
        strings[index++] = "" + ((array[i + 3] & 0xFF) << 8 | (array[i + 2] & 0xFF));
        // This is a 32-bit little-endian value held in an int. If byte i + 7 has its top bit set,
        // the printed value is negative.
        strings[index++] = "" + ((array[i + 7] & 0xFF) << 24 | (array[i + 6] & 0xFF) << 16 | (array[i + 5] & 0xFF) << 8 | (array[i + 4] & 0xFF));
        // byte i + 8 is skipped
        String[] s = MCFUtil.intToString(((array[i + 10] & 0xFF) << 8 | (array[i + 9] & 0xFF)));

        strings[index++] = s[0];
        strings[index++] = s[1];
        strings[index++] = s[2];
        strings[index++] = s[3];
        strings[index++] = s[4];
        strings[index++] = s[5];
        strings[index++] = s[6];
        // Two entries are joined with s[8] as the high digit and parsed in base 2, so "1" + "0"
        // gives 2. The result is 0 to 3.
        strings[index++] = "" + Integer.parseInt(s[8] + s[7], 2);
        strings[index++] = "" + Integer.parseInt(s[10] + s[9], 2);
        strings[index++] = s[11];
        strings[index++] = s[12];
        strings[index++] = s[13];
        strings[index++] = s[14];
        strings[index++] = s[15];

        strings[index++] = "" + ((array[i + 12] & 0xFF) << 8 | (array[i + 11] & 0xFF));
        strings[index++] = "" + ((array[i + 14] & 0xFF) << 8 | (array[i + 13] & 0xFF));
        strings[index++] = "" + ((array[i + 16] & 0xFF) << 8 | (array[i + 15] & 0xFF));
        strings[index++] = "" + ((array[i + 18] & 0xFF) << 8 | (array[i + 17] & 0xFF));
        // Single bytes are not masked, so they print as signed. 0xFF gives "-1".
        strings[index++] = "" + (array[i + 19]);
        strings[index++] = "" + ((array[i + 21] & 0xFF) << 8 | (array[i + 20] & 0xFF));
        strings[index++] = "" + ((array[i + 23] & 0xFF) << 8 | (array[i + 22] & 0xFF));
        strings[index++] = "" + (array[i + 24]);
        strings[index++] = "" + ((array[i + 26] & 0xFF) << 8 | (array[i + 25] & 0xFF));
        strings[index++] = "" + (array[i + 27]);
        strings[index++] = "" + (array[i + 28]);
        strings[index++] = "" + (array[i + 29]);
        strings[index++] = "" + ((array[i + 31] & 0xFF) << 8 | (array[i + 30] & 0xFF));
        strings[index++] = "" + ((array[i + 33] & 0xFF) << 8 | (array[i + 32] & 0xFF));
        strings[index++] = "" + ((array[i + 35] & 0xFF) << 8 | (array[i + 34] & 0xFF));
        // Each of the three bytes is printed as a signed decimal and the results are joined with
        // no separator, so bytes 1, 2, 3 give "123" and 1, 23 would look the same.
        strings[index++] = "" + array[i + 36] + array[i + 37] + array[i + 38];
        strings[index++] = "" + array[i + 39];
        strings[index++] = "" + ((array[i + 41] & 0xFF) << 8 | (array[i + 40] & 0xFF));
        strings[index++] = "" + ((array[i + 43] & 0xFF) << 8 | (array[i + 42] & 0xFF));
        // This is the last slot (38), so index is not advanced.
        strings[index] = "" + ((array[i + 45] & 0xFF) << 8 | (array[i + 44] & 0xFF));

        return strings;
    }

    /**
     * Read the strings of the HEADER TEXT section option.
     *
     * @param array the array of bytes read from the file
     * @return an array of strings to represent the text in the header section of the MCF file
     */
    public static String[] setUpDataForTextsSection(@NonNull byte[] array)
    {
        String[] strings = new String[7];

        strings[0] = "N/A";
        strings[1] = "N/A";

        ArrayList<Byte> bytes1 = new ArrayList<>();
        ArrayList<Byte> bytes2 = new ArrayList<>();
        ArrayList<Byte> bytes3 = new ArrayList<>();
        ArrayList<Byte> bytes4 = new ArrayList<>();
        ArrayList<Byte> bytes5 = new ArrayList<>();

        // Five fixed 30-byte fields start at bytes 11, 41, 71, 101 and 131, so the array needs at
        // least 161 bytes. Zero bytes are dropped wherever they occur, not only as padding.
        for (int i = 0; i < 30; i++)
        {
            if (array[i + 11] != 0)
                bytes1.add(array[i + 11]);
            if (array[i + 41] != 0)
                bytes2.add(array[i + 41]);
            if (array[i + 71] != 0)
                bytes3.add(array[i + 71]);
            if (array[i + 101] != 0)
                bytes4.add(array[i + 101]);
            if (array[i + 131] != 0)
                bytes5.add(array[i + 131]);
        }
        // A field of all zero bytes decodes to an empty string.
        strings[2] = new String(MCFUtil.copyByteArray(bytes1), Charset.forName("UTF8"));
        strings[3] = new String(MCFUtil.copyByteArray(bytes2), Charset.forName("UTF8"));
        strings[4] = new String(MCFUtil.copyByteArray(bytes3), Charset.forName("UTF8"));
        strings[5] = new String(MCFUtil.copyByteArray(bytes4), Charset.forName("UTF8"));
        strings[6] = new String(MCFUtil.copyByteArray(bytes5), Charset.forName("UTF8"));
        return strings;
    }


    /**
     * Read one of the SCREEN ENUMERATIONS options
     *
     * @param offset the starting offset for the section
     * @param array  the file read as an array of bytes
     * @return an array of strings that represent a screen enumeration data
     */
    public static String[] setUpDataForScreenEnumerations(int offset, @NonNull byte[] array)
    {
        // The 34 slots are four fixed slots plus three values for each of up to ten entries.
        String[] strings = new String[34];
        int index = 0;
        int i = offset;
        strings[index++] = "N/A";
        strings[index++] = "N/A";
        strings[index++] = "" + ((array[i + 1] & 0xFF) << 8 | (array[i] & 0xFF));
        // number of enumeration entries, each entry holds three 16-bit values
        strings[index++] = "" + array[i + 2];
        // The count byte is signed, so values above 127 read as negative and fill no entries.
        // Counts above 10 fill only ten entries. Unfilled slots stay null. Entry k starts at i + 3
        // + 6 * (k - 1); entry 10 starts at i + 57.
        if (array[i + 2] >= 1)
        {
            strings[index++] = "" + ((array[i + 4] & 0xFF) << 8 | (array[i + 3] & 0xFF));
            strings[index++] = "" + ((array[i + 6] & 0xFF) << 8 | (array[i + 5] & 0xFF));
            strings[index++] = "" + ((array[i + 8] & 0xFF) << 8 | (array[i + 7] & 0xFF));
        }
        if (array[i + 2] >= 2)
        {
            strings[index++] = "" + ((array[i + 10] & 0xFF) << 8 | (array[i + 9] & 0xFF));
            strings[index++] = "" + ((array[i + 12] & 0xFF) << 8 | (array[i + 11] & 0xFF));
            strings[index++] = "" + ((array[i + 14] & 0xFF) << 8 | (array[i + 13] & 0xFF));
        }
        if (array[i + 2] >= 3)
        {
            strings[index++] = "" + ((array[i + 16] & 0xFF) << 8 | (array[i + 15] & 0xFF));
            strings[index++] = "" + ((array[i + 18] & 0xFF) << 8 | (array[i + 17] & 0xFF));
            strings[index++] = "" + ((array[i + 20] & 0xFF) << 8 | (array[i + 19] & 0xFF));
        }
        if (array[i + 2] >= 4)
        {
            strings[index++] = "" + ((array[i + 22] & 0xFF) << 8 | (array[i + 21] & 0xFF));
            strings[index++] = "" + ((array[i + 24] & 0xFF) << 8 | (array[i + 23] & 0xFF));
            strings[index++] = "" + ((array[i + 26] & 0xFF) << 8 | (array[i + 25] & 0xFF));
        }
        if (array[i + 2] >= 5)
        {
            strings[index++] = "" + ((array[i + 28] & 0xFF) << 8 | (array[i + 27] & 0xFF));
            strings[index++] = "" + ((array[i + 30] & 0xFF) << 8 | (array[i + 29] & 0xFF));
            strings[index++] = "" + ((array[i + 32] & 0xFF) << 8 | (array[i + 31] & 0xFF));
        }
        if (array[i + 2] >= 6)
        {
            strings[index++] = "" + ((array[i + 34] & 0xFF) << 8 | (array[i + 33] & 0xFF));
            strings[index++] = "" + ((array[i + 36] & 0xFF) << 8 | (array[i + 35] & 0xFF));
            strings[index++] = "" + ((array[i + 38] & 0xFF) << 8 | (array[i + 37] & 0xFF));
        }
        if (array[i + 2] >= 7)
        {
            strings[index++] = "" + ((array[i + 40] & 0xFF) << 8 | (array[i + 39] & 0xFF));
            strings[index++] = "" + ((array[i + 42] & 0xFF) << 8 | (array[i + 41] & 0xFF));
            strings[index++] = "" + ((array[i + 44] & 0xFF) << 8 | (array[i + 43] & 0xFF));
        }
        if (array[i + 2] >= 8)
        {
            strings[index++] = "" + ((array[i + 46] & 0xFF) << 8 | (array[i + 45] & 0xFF));
            strings[index++] = "" + ((array[i + 48] & 0xFF) << 8 | (array[i + 47] & 0xFF));
            strings[index++] = "" + ((array[i + 50] & 0xFF) << 8 | (array[i + 49] & 0xFF));
        }
        if (array[i + 2] >= 9)
        {
            strings[index++] = "" + ((array[i + 52] & 0xFF) << 8 | (array[i + 51] & 0xFF));
            strings[index++] = "" + ((array[i + 54] & 0xFF) << 8 | (array[i + 53] & 0xFF));
            strings[index++] = "" + ((array[i + 56] & 0xFF) << 8 | (array[i + 55] & 0xFF));
        }
        if (array[i + 2] >= 10)
        {
            strings[index++] = "" + ((array[i + 58] & 0xFF) << 8 | (array[i + 57] & 0xFF));
            strings[index++] = "" + ((array[i + 60] & 0xFF) << 8 | (array[i + 59] & 0xFF));
            // This is slot 33, the last one, so index is not advanced.
            strings[index] = "" + ((array[i + 62] & 0xFF) << 8 | (array[i + 61] & 0xFF));
        }

        return strings;
    }

    /**
     * Read the section OPTION #3 - SCREEN DISPLAY ORDER from the MCF file.
     *
     * @param array the file read as an array of bytes
     * @return an array of strings that represent the screens to display in the cluster
     */
    public static String[] setUpDataForScreensSection(@NonNull byte[] array)
    {
        String[] strings = new String[115];
        strings[0] = "N/A";
        strings[1] = "N/A";
        strings[2] = "" + ((array[12] & 0xFF) << 8 | (array[11] & 0xFF));
        strings[3] = "" + ((array[14] & 0xFF) << 8 | (array[13] & 0xFF));
        strings[4] = "" + (array[15]);
        // The two results are 4-bit values of 0 to 15, parsed in base 2 with s[3] and s[7] as the
        // high digits. Each entry must be a binary digit or parseInt throws.
        String[] s = MCFUtil.intToString8Bits(array[16]);

        strings[5] = "" + Integer.parseInt(s[3] + s[2] + s[1] + s[0], 2);
        strings[6] = "" + Integer.parseInt(s[7] + s[6] + s[5] + s[4], 2);
        strings[7] = "" + ((array[18] & 0xFF) << 8 | (array[17] & 0xFF));

        // Zero words are skipped but keep their position, so their slots stay null and the list is
        // not compacted. Words are read from bytes 19 to 98 into slots 9 to 48, and the count of
        // non-zero words goes into slot 8.
        int i = 19;
        int count = 0;
        for (int j = 9; j < 49; j++)
        {
            if (((array[i + 1] & 0xFF) << 8 | (array[i] & 0xFF)) != 0)
            {
                strings[j] = "" + ((array[i + 1] & 0xFF) << 8 | (array[i] & 0xFF));
                count++;
            }
            i += 2;
        }
        strings[8] = "" + count;
        // The count is reset so that slot 49 counts only the second list.
        count = 0;

        // i continues at 99, so 65 words are read from bytes 99 to 228 into slots 50 to 114. The
        // array must hold at least 229 bytes.
        for (int j = 50; j < 115; j++)
        {
            if (((array[i + 1] & 0xFF) << 8 | (array[i] & 0xFF)) != 0)
            {
                strings[j] = "" + ((array[i + 1] & 0xFF) << 8 | (array[i] & 0xFF));
                count++;
            }
            i += 2;
        }
        strings[49] = "" + count;
        return strings;
    }

    /**
     * Read the section OPTION #5 - CONDITIONAL SCREEN HIDING from the MCF file. This read the header.
     *
     * @param array array of bytes to read as section option #5 - CONDITIONAL SCREEN HIDING
     * @return the string representation of the header for this section
     */
    public static String[] setUpHeaderForConditionalHideSections(@NonNull byte[] array)
    {
        String[] strings = new String[5];
        strings[0] = "N/A";
        strings[1] = "N/A";
        strings[2] = "" + ((array[12] & 0xFF) << 8 | (array[11] & 0xFF));
        strings[3] = "" + (array[13]);
        strings[4] = "" + ((array[15] & 0xFF) << 8 | (array[14] & 0xFF));
        return strings;
    }

    /**
     * Read the section OPTION #5 - CONDITIONAL SCREEN HIDING from the MCF file. This reads the data for each section.
     *
     * @param num    the offset of the entry to read from
     * @param array  array of bytes to read as section option #5 - CONDITIONAL SCREEN HIDING
     * @return the string representation of the data for this section
     */
    public static String[] setUpDataForConditionalHideSections(@NonNull byte[] array, int num)
    {
        String[] strings = new String[5];
        strings[0] = "N/A";
        strings[1] = "N/A";
        // Each record is five bytes starting at 16 + num: a 16-bit value, a signed byte, and a
        // 16-bit value. The parameter order here is (array, num), the reverse of the warning
        // method.
        strings[2] = "" + ((array[17 + num] & 0xFF) << 8 | (array[16 + num] & 0xFF));
        strings[3] = "" + (array[18 + num]);
        strings[4] = "" + ((array[20 + num] & 0xFF) << 8 | (array[19 + num] & 0xFF));
        return strings;
    }

    /**
     * Read the section OPTION #6 - WARNING AND FAULT SUPPRESSION from the MCF file. This reads the header.
     *
     * @param array array of bytes to read as section option #6 - WARNING AND FAULT SUPPRESSION
     * @return the string representation of the header for this section
     */
    public static String[] setUpHeaderForWarningFaultSection(@NonNull byte[] array)
    {
        String[] strings = new String[4];
        strings[0] = "N/A";
        strings[1] = "N/A";
        strings[2] = "" + ((array[12] & 0xFF) << 8 | (array[11] & 0xFF));
        strings[3] = "" + (array[13]);
        return strings;
    }

    /**
     * Read the section OPTION #6 - WARNING AND FAULT SUPPRESSION from the MCF file. This reads the data.
     *
     * @param num   the offset of the entry to read from
     * @param array array of bytes to read as section option #6 - WARNING AND FAULT SUPPRESSION
     * @return the string representation of the data for this section
     */
    public static String[] setUpDataForWarningFaultSection(int num, @NonNull byte[] array)
    {
        String[] strings = new String[4];
        strings[0] = "N/A";
        strings[1] = "N/A";
        // Each record is three bytes starting at 14 + num: a 16-bit value and a signed byte.
        strings[2] = "" + ((array[15 + num] & 0xFF) << 8 | (array[14 + num] & 0xFF));
        strings[3] = "" + (array[16 + num]);
        return strings;
    }
}
