/*
 * Fixes with worked examples the helper rules other code relies on: number parsing that falls back
 * to 0 on bad input, the min/max filter applied to the text as the edit would leave it, day counts
 * between unpadded d/M/yyyy dates, and the byte and bit order of MCF values.
 */
package com.calvatia.p2gpowerdisplay.util;

import android.text.SpannedString;

import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFUtil;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The helpers' rules that the jobs rest on. */
public class RulesTest {

    @Test
    public void parsingIsLenient() {
        assertEquals(0, Util.parseInt(""));          // an empty interval is below 200
        assertEquals(0, Util.parseInt(null));
        assertEquals(0f, Util.parseFloat("abc"), 0);
        assertEquals(12.5f, Util.getFloatFromString("12.5A"), 0);
        assertEquals(-3f, Util.getFloatFromString("-3kW"), 0);
        // The sign and the decimal point are kept and the unit is dropped.
        assertEquals("-12.5", Util.extractOnlyNumber("-12.5kW"));
        assertTrue(Util.isSmallerThan255("255"));
        assertFalse(Util.isSmallerThan255("300"));
        assertFalse(Util.isSmallerThan255(""));
        assertEquals(5, Util.parseBinaryToInt("101"));
        // Each X counts as a 1 bit, so 1X0X reads as 1101, which is 13.
        assertEquals(13, Util.parseBinaryToInt("1X0X")); // the bit-enum value as Reader shows it
    }

    @Test
    public void thePasswordFilterChecksTheTextAsTheEditLeavesIt() {
        InputFilterMinMax filter = new InputFilterMinMax("0", "4000");
        // null lets the edit through (1400 is within 0..4000), while "" rejects it (9100 is above
        // 4000).
        assertNull(filter.filter("1", 0, 1, new SpannedString("400"), 0, 0));           // 1400
        assertEquals("", filter.filter("9", 0, 1, new SpannedString("100"), 0, 0));     // 9100
    }

    @Test
    public void daysBetweenReadsUnpaddedDates() {
        // The first case crosses a month end and still counts 1, so the dates are compared as
        // calendar days, not by their day fields.
        assertEquals(1, Time.daysBetween("31/1/2026", "1/2/2026"));
        assertEquals(11, Time.daysBetween("1/3/2026", "12/3/2026"));
        // After a log-out the saved date is empty: it counts as too old.
        assertTrue(Time.daysBetween("", "1/2/2026") > 10);
    }

    @Test
    public void mcfBytesAreMostSignificantFirstAndBitsLowestFirst() {
        // 0xA0001 comes out as 00 0A 00 01, most significant byte first.
        assertArrayEquals(new byte[]{0x00, 0x0A, 0x00, 0x01}, MCFUtil.intToByteArray(0xA0001));
        // 0x2002 has bits 1 and 13 set; index k of the result holds bit k.
        String[] flags = MCFUtil.intToString(0x2002);
        assertEquals("0", flags[0]);
        assertEquals("1", flags[1]);  // read-only
        assertEquals("1", flags[13]); // shown
        assertEquals("1", MCFUtil.intToString8Bits((byte) 0x10)[4]);
    }
}
