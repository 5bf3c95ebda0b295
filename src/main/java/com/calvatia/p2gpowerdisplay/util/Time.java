package com.calvatia.p2gpowerdisplay.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date helpers.
 */
public class Time {

    /**
     * Whole days from one "d/M/yyyy" date to another. A date that can't be read (an empty saved
     * date, for instance) counts as very old, so the caller asks for a new login.
     */
    public static long daysBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy", Locale.US);
        try {
            return Math.round((format.parse(to).getTime() - format.parse(from).getTime()) / 86400000.0);
        } catch (ParseException | NullPointerException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * @throws IllegalArgumentException when the date doesn't match the pattern.
     */
    public Timestamp getTimeStamp(String date, String pattern) {
        try {
            return new Timestamp(new SimpleDateFormat(pattern, Locale.US).parse(date).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
