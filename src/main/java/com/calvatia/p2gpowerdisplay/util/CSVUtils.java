package com.calvatia.p2gpowerdisplay.util;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class CSVUtils {

    private static final char DEFAULT_SEPARATOR = ',';

    // Writes the values without quotes
    public static String writeLine(Writer w, List<String> values, char separators) throws IOException {
        return writeLine(w, values, separators, ' ');
    }

    /**
     * Only doubles embedded quotes; surrounding quotes are added by the caller.
     */
    private static String followCVSformat(String value) {
        String result = value;
        if (result.contains("\"")) {
            result = result.replace("\"", "\"\"");
        }
        return result;
    }

    /**
     * Method: writeLine
     * Role: Content of the line to write in CSV file, and return the same line to use it in another operations
     * @param w Writer to generate in CSV
     * @param values content to include in the CSV
     * @param separators Separaros to use in the CSV
     * @param customQuote custom quote to use in the CSV
     * @return Return the values added in the line.
     * @throws IOException
     */
    private static String writeLine(Writer w, List<String> values, char separators, char customQuote) throws IOException {
        char separator = separators;
        // A space means "use the default", so a space can never be the separator; it becomes a
        // comma.
        if (separators == ' ') separator = DEFAULT_SEPARATOR;
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (!first) sb.append(separator);
            // A space quote means no quoting. With '"' as quote, a"b is written as "a""b".
            if (customQuote == ' ') sb.append(followCVSformat(value));
            else sb.append(customQuote).append(followCVSformat(value)).append(customQuote);
            first = false;
        }
        // Every line ends in "\n". An empty list writes just "\n". The returned string is exactly
        // what was appended.
        sb.append("\n");
        w.append(sb.toString());
        return sb.toString();
    }
}
