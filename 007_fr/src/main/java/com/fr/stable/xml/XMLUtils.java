/*
 * Escapes strings for the two places they go in XML: attribute values and element text. Null or
 * empty input comes back unchanged. Attribute escaping also covers quotes and the whitespace
 * controls; text escaping covers only the markup characters.
 */
package com.fr.stable.xml;

/**
 * Escaping of XML text.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * Escapes the characters that cannot stand in an attribute value; null or nothing to escape returns s.
     */
    public static String xmlAttrEncode(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // The builder is made at the first character that needs escaping and copies the unchanged
        // prefix, so a string needing none comes back as the same instance. For "a<b": at i = 1
        // the builder takes "a", then "&lt;", then "b", giving "a&lt;b".
        StringBuilder sb = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String rep;
            switch (c) {
                case '&':
                    rep = "&amp;";
                    break;
                case '<':
                    rep = "&lt;";
                    break;
                case '>':
                    rep = "&gt;";
                    break;
                case '"':
                    rep = "&quot;";
                    break;
                case '\'':
                    rep = "&apos;";
                    break;
                // Line feed, carriage return and tab become character references because an XML
                // parser turns these into spaces inside attribute values. The references keep them
                // intact.
                case '\n':
                    rep = "&#10;";
                    break;
                case '\r':
                    rep = "&#13;";
                    break;
                case '\t':
                    rep = "&#9;";
                    break;
                default:
                    rep = null;
            }
            if (rep != null) {
                if (sb == null) {
                    sb = new StringBuilder(s.length() + 16).append(s, 0, i);
                }
                sb.append(rep);
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? s : sb.toString();
    }

    /**
     * Escapes the characters that cannot stand in element text.
     */
    public static String xmlTextEncode(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // Always builds a new string. Quotes are left as they are, since text needs no escaping
        // for them; "x&y" becomes "x&amp;y".
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
