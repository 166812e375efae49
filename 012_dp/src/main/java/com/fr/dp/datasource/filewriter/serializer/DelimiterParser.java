package com.fr.dp.datasource.filewriter.serializer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a configured column or row separator, in the notation that Doris and StarRocks stream
 * load accept: a hex form such as "\x01" or "\x0A\x0B" (pairs of hex digits after \x), the
 * escapes "\t", "\n" and "\r", or plain text used as it is.
 */
public final class DelimiterParser {

    private static final String HEX_PREFIX = "\\x";

    private DelimiterParser() {
    }

    /**
     * @param separator        configured separator
     * @param defaultSeparator used when separator is null or empty
     * @return the separator text
     * @throws IllegalArgumentException for a malformed hex form
     */
    public static String parse(String separator, String defaultSeparator) {
        if (separator == null || separator.isEmpty()) {
            return defaultSeparator;
        }
        if (separator.toLowerCase().startsWith(HEX_PREFIX)) {
            return parseHex(separator);
        }
        switch (separator) {
            case "\\t":
                return "\t";
            case "\\n":
                return "\n";
            case "\\r":
                return "\r";
            default:
                return separator;
        }
    }

    private static String parseHex(String separator) {
        String hex = separator.substring(HEX_PREFIX.length());
        // "\x01\x02" is read the same as "\x0102".
        hex = hex.replace("\\x", "").replace("\\X", "");
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Malformed hex separator: " + separator);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < hex.length(); i += 2) {
            try {
                bytes.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Malformed hex separator: " + separator, e);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
