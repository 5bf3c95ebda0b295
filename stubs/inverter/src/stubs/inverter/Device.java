// Stand-in for the solar inverter (a device not available here), serving the app's Modbus/TCP, MCF
// and LAN-search traffic. This part reads the text description (device.txt) and builds from it the
// MCF image the app downloads block by block, and the variables whose registers the device serves.
package stubs.inverter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Device {

    // Where each MCF section starts and how long one record is (static layout, info byte 43 = 0).
    static final int VARS = 0x100, VAR_SIZE = 46;
    static final int TEXTS = 0x20000, TEXT_SIZE = 150;
    static final int ENUMS = 0x90000, ENUM_SIZE = 63;
    static final int SCREENS = 0xA0000, SCREEN_SIZE = 224;
    static final int HIDES = 0xAF000, FAULTS = 0xB0000, WARNINGS = 0xB0800;

    /** One variable: its two addresses, its special code and its start value. */
    static final class Var {
        int newAddress, oldAddress, special, value;
    }

    final byte[] image = new byte[0xB1000];
    final List<Var> vars = new ArrayList<>();
    int product;
    /** a, b, c, d of the version "a.b.c-d". */
    final int[] version = new int[4];

    private int numberVars, numberTexts, numberEnums, numberScreens;

    static Device read(Path file) throws IOException {
        Device device = new Device();
        int lineNumber = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNumber++;
            List<String> words = split(line.replaceAll("^\\s*#.*", ""));
            if (words.isEmpty()) {
                continue;
            }
            try {
                device.record(words);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + lineNumber + ": " + e.getMessage(), e);
            }
        }
        device.info();
        return device;
    }

    /** Splits a line into words; a "quoted text" is one word (without its quotes). */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                int end = line.indexOf('"', i + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("unclosed quote: " + line);
                }
                words.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
                    end++;
                }
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }

    private void record(List<String> words) {
        String kind = words.get(0);
        if (kind.equals("info")) {
            Map<String, String> keys = keys(words, 1);
            product = number(keys.remove("product"));
            String[] parts = keys.remove("version").split("[.-]");
            for (int k = 0; k < 4; k++) {
                version[k] = Integer.parseInt(parts[k]);
            }
            noneLeft(keys);
            return;
        }
        int id = number(words.get(1));
        if (kind.equals("text")) {
            numberTexts = Math.max(numberTexts, id + 1);
            for (int k = 2; k < words.size(); k++) {
                byte[] text = words.get(k).getBytes(StandardCharsets.UTF_8);
                if (text.length > 30) {
                    throw new IllegalArgumentException("text longer than 30 bytes: " + words.get(k));
                }
                System.arraycopy(text, 0, image, TEXTS + TEXT_SIZE * id + 30 * (k - 2), text.length);
            }
        } else if (kind.equals("var")) {
            numberVars = Math.max(numberVars, id + 1);
            variable(id, keys(words, 2));
        } else if (kind.equals("enum")) {
            numberEnums = Math.max(numberEnums, id + 1);
            int at = ENUMS + ENUM_SIZE * id;
            image[at + 2] = (byte) (words.size() - 2);
            for (int k = 2; k < words.size(); k++) {
                String[] entry = words.get(k).split(":");
                put16(at + 3 + 6 * (k - 2), number(entry[0]));
                put16(at + 5 + 6 * (k - 2), number(entry[1]));
            }
        } else if (kind.equals("screen")) {
            numberScreens = Math.max(numberScreens, id + 1);
            Map<String, String> keys = keys(words, 2);
            int at = SCREENS + SCREEN_SIZE * id;
            put16(at, number(keys.remove("text")));
            put16(at + 2, number(keys.remove("prev")));
            image[at + 5] = 0x10;
            put16(at + 6, number(keys.remove("chide")));
            list(at + 8, keys.remove("children"));
            list(at + 88, keys.remove("vars"));
            noneLeft(keys);
        } else if (kind.equals("hide")) {
            Map<String, String> keys = keys(words, 2);
            int at = HIDES + 5 * id;
            put16(at, number(keys.remove("var")));
            image[at + 2] = (byte) number(keys.remove("op"));
            put16(at + 3, number(keys.remove("value")));
            noneLeft(keys);
        } else if (kind.equals("fault") || kind.equals("warning")) {
            Map<String, String> keys = keys(words, 2);
            put16((kind.equals("fault") ? FAULTS : WARNINGS) + 3 * id, number(keys.remove("text")));
            noneLeft(keys);
        } else {
            throw new IllegalArgumentException("unknown record: " + kind);
        }
    }

    private void variable(int id, Map<String, String> keys) {
        Var var = new Var();
        var.newAddress = number(keys.remove("new"));
        var.oldAddress = number(keys.remove("old"));
        var.special = number(keys.remove("special"));
        var.value = number(keys.remove("value"));
        vars.add(var);
        int at = VARS + VAR_SIZE * id;
        put16(at, var.newAddress);
        put16(at + 2, var.oldAddress);
        put16(at + 9, number(keys.remove("flags")));
        put16(at + 11, number(keys.remove("min")));
        put16(at + 13, number(keys.remove("def")));
        put16(at + 15, number(keys.remove("max")));
        put16(at + 22, number(keys.remove("text")));
        image[at + 24] = (byte) number(keys.remove("base"));
        put16(at + 25, number(keys.remove("units")));
        image[at + 27] = (byte) number(keys.remove("type"));
        image[at + 28] = (byte) number(keys.remove("mode"));
        image[at + 29] = (byte) number(keys.remove("prio"));
        put16(at + 30, number(keys.remove("enum")));
        put16(at + 32, number(keys.remove("chide")));
        image[at + 39] = (byte) var.special;
        noneLeft(keys);
    }

    /** The info record: product, version as target and file version, the four counts. */
    private void info() {
        image[0] = (byte) product;
        for (int k = 0; k < 4; k++) {
            image[1 + k] = (byte) version[3 - k];
            image[21 + k] = (byte) version[3 - k];
        }
        put16(25, numberVars);
        put16(27, numberTexts);
        put16(29, numberEnums);
        put16(31, numberScreens);
    }

    private static Map<String, String> keys(List<String> words, int from) {
        Map<String, String> keys = new HashMap<>();
        for (String word : words.subList(from, words.size())) {
            int equals = word.indexOf('=');
            if (equals < 0) {
                throw new IllegalArgumentException("expected key=value: " + word);
            }
            keys.put(word.substring(0, equals), word.substring(equals + 1));
        }
        return keys;
    }

    private static void noneLeft(Map<String, String> keys) {
        if (!keys.isEmpty()) {
            throw new IllegalArgumentException("unknown keys: " + keys.keySet());
        }
    }

    private static int number(String text) {
        return text == null ? 0 : Integer.decode(text);
    }

    /** Packs a comma list of ids from the first u16 slot on. */
    private void list(int at, String ids) {
        if (ids != null) {
            for (String id : ids.split(",")) {
                put16(at, number(id));
                at += 2;
            }
        }
    }

    private void put16(int at, int value) {
        image[at] = (byte) value;
        image[at + 1] = (byte) (value >> 8);
    }
}
