/*
 * Recursive-descent parser over one string with a single cursor, pos. nextValue dispatches on the
 * next non-whitespace character to readObject, readArray, readString or readLiteral, and the
 * object and array readers call nextValue for each member, so nesting is handled by recursion.
 * Input is read leniently: single-quoted strings, unquoted keys and bare words are accepted, with
 * bare words turned by stringToValue into booleans, NULL, numbers or left as strings. nextClean
 * peeks without consuming, so each reader advances pos itself, and callers use atEnd after a
 * top-level read to make sure only whitespace is left.
 */
package com.fr.json;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * JSON文本解析
 */
class JSONTokener {

    private final String text;
    private int pos;

    JSONTokener(String text) {
        if (text == null) {
            throw new JSONException("JSON text is null");
        }
        this.text = text;
    }

    private JSONException error(String message) {
        // Messages carry the cursor position and at most the first 200 characters of the text.
        return new JSONException(message + " at " + pos + " in " + abbreviate());
    }

    private String abbreviate() {
        return text.length() > 200 ? text.substring(0, 200) + "..." : text;
    }

    char nextClean() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!Character.isWhitespace(c)) {
                return c;
            }
            pos++;
        }
        // Zero serves as the end-of-text marker for nextValue and atEnd.
        return 0;
    }

    boolean atEnd() {
        return nextClean() == 0;
    }

    Object nextValue() {
        char c = nextClean();
        switch (c) {
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
            case '\'':
                return readString(c);
            case 0:
                // Text that is empty or all whitespace where a value is required is rejected.
                throw error("Unexpected end of JSON text");
            default:
                return readLiteral();
        }
    }

    JSONObject readObject() {
        JSONObject object = new JSONObject();
        expect('{');
        if (nextClean() == '}') {
            pos++;
            return object;
        }
        while (true) {
            char c = nextClean();
            String key;
            if (c == '"' || c == '\'') {
                key = readString(c);
            } else {
                // An unquoted key is read as a literal and turned back into text, so a bare 1
                // becomes the key "1" and a bare null becomes "null".
                key = String.valueOf(readLiteral());
            }
            expect(':');
            // nextValue never returns Java null, so put always stores the value; a repeated key
            // overwrites the earlier value but keeps its first position.
            object.put(key, nextValue());
            c = nextClean();
            // The separator is consumed before it is checked, so the error position points just
            // past the bad character.
            pos++;
            if (c == '}') {
                return object;
            }
            if (c != ',') {
                throw error("Expected ',' or '}'");
            }
        }
    }

    JSONArray readArray() {
        JSONArray array = new JSONArray();
        expect('[');
        if (nextClean() == ']') {
            pos++;
            return array;
        }
        while (true) {
            array.put(nextValue());
            char c = nextClean();
            pos++;
            if (c == ']') {
                return array;
            }
            if (c != ',') {
                throw error("Expected ',' or ']'");
            }
        }
    }

    private void expect(char expected) {
        if (nextClean() != expected) {
            throw error("Expected '" + expected + "'");
        }
        pos++;
    }

    /**
     * Called with pos on the opening quote; the string ends only at the same quote character it
     * began with.
     */
    private String readString(char quote) {
        pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                // A backslash as the last character breaks out of the loop and is reported as an
                // unterminated string.
                if (pos >= text.length()) {
                    break;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'b':
                        sb.append('\b');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'u':
                        // Exactly four characters must remain and parse as hex; they become one
                        // char.
                        if (pos + 4 > text.length()) {
                            throw error("Illegal escape");
                        }
                        try {
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("Illegal escape");
                        }
                        pos += 4;
                        break;
                    default:
                        // Any other escaped character stands for itself, so \" gives " and \/
                        // gives /.
                        sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        throw error("Unterminated string");
    }

    private Object readLiteral() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // A literal runs up to a separator or whitespace; quote characters do not end it.
            if (c == ',' || c == ':' || c == ']' || c == '}' || Character.isWhitespace(c)) {
                break;
            }
            pos++;
        }
        String s = text.substring(start, pos);
        // An empty literal means a value was missing, as in "[1,,2]" or "{a:}".
        if (s.isEmpty()) {
            throw error("Missing value");
        }
        return stringToValue(s);
    }

    static Object stringToValue(String s) {
        // Keywords are matched case-insensitively before any number parsing, so "NULL" also gives
        // the NULL sentinel.
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(s)) {
            return JSONObject.NULL;
        }
        char b = s.charAt(0);
        if ((b >= '0' && b <= '9') || b == '-') {
            try {
                // A '.', 'e' or 'E' makes it a decimal; a value too large for a double, such as
                // "1e400", parses to infinity and is kept exactly as a BigDecimal instead.
                if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
                    double d = Double.parseDouble(s);
                    if (!Double.isInfinite(d) && !Double.isNaN(d)) {
                        return d;
                    }
                    return new BigDecimal(s);
                }
                BigInteger bi = new BigInteger(s);
                // Integers get the smallest type that fits: "2147483647" gives an Integer,
                // "2147483648" (bit length 32) gives a Long, and values of 64 bits or more stay
                // BigInteger.
                if (bi.bitLength() < 32) {
                    return bi.intValue();
                }
                if (bi.bitLength() < 64) {
                    return bi.longValue();
                }
                return bi;
            } catch (NumberFormatException ignore) {
                // Text that starts like a number but is not one, such as "12abc" or "-", is kept
                // as a plain string.
                return s;
            }
        }
        return s;
    }
}
