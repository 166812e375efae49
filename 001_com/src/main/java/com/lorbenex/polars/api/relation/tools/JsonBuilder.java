/*
 * Writes a tree of maps, lists and plain values as indented JSON text. toJsonString starts the
 * recursion at depth zero, and append dispatches on the value's runtime type. Each non-empty map
 * or list puts every element on its own line, indented two spaces deeper than its container.
 * Anything that is not null, a map, a list, a number or a boolean is written as a quoted, escaped
 * copy of its toString.
 */
package com.lorbenex.polars.api.relation.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds JSON text from maps, lists and plain values. Maps keep insertion order. Numbers are
 * written with toString, so NaN and Infinity come out as bare tokens that the reader accepts.
 */
public class JsonBuilder {

    /**
     * Factories for the containers that callers fill before calling toJsonString. The map is a
     * LinkedHashMap, so keys print in the order they were put.
     */
    public Map<String, Object> map() {
        return new LinkedHashMap<>();
    }

    public List<Object> list() {
        return new ArrayList<>();
    }

    public String toJsonString(Object o) {
        StringBuilder buf = new StringBuilder();
        append(buf, 0, o);
        return buf.toString();
    }

    /**
     * The type checks run in order: null, Map, List, then Number or Boolean written raw. Every
     * other object, including enums and dates, becomes a JSON string.
     */
    private void append(StringBuilder buf, int indent, Object o) {
        if (o == null) {
            buf.append("null");
        } else if (o instanceof Map) {
            appendMap(buf, indent, (Map<?, ?>) o);
        } else if (o instanceof List) {
            appendList(buf, indent, (List<?>) o);
        } else if (o instanceof Number || o instanceof Boolean) {
            buf.append(o);
        } else {
            appendString(buf, o.toString());
        }
    }

    private void appendMap(StringBuilder buf, int indent, Map<?, ?> map) {
        // An empty map prints as {} on the current line, with no newline or indentation.
        if (map.isEmpty()) {
            buf.append("{}");
            return;
        }
        buf.append("{");
        newline(buf, indent + 1);
        int n = 0;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // A comma and a new line come before every entry except the first. With indent 0,
            // {a=1, b=2} prints as {, then "a": 1, on the next line and "b": 2 on the line after,
            // each indented two spaces, then } at column zero.
            if (n++ > 0) {
                buf.append(",");
                newline(buf, indent + 1);
            }
            // Keys go through String.valueOf and are escaped, so a null key is written as the
            // string "null".
            appendString(buf, String.valueOf(entry.getKey()));
            buf.append(": ");
            append(buf, indent + 1, entry.getValue());
        }
        // The closing bracket returns to the container's own indent, not the elements' indent.
        newline(buf, indent);
        buf.append("}");
    }

    private void appendList(StringBuilder buf, int indent, List<?> list) {
        // An empty list likewise prints as [] inline.
        if (list.isEmpty()) {
            buf.append("[]");
            return;
        }
        buf.append("[");
        newline(buf, indent + 1);
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                buf.append(",");
                newline(buf, indent + 1);
            }
            append(buf, indent + 1, list.get(i));
        }
        newline(buf, indent);
        buf.append("]");
    }

    /**
     * Starts a new line and indents it by two spaces per level, so level 3 gives six spaces.
     */
    private static void newline(StringBuilder buf, int indent) {
        buf.append('\n');
        for (int i = 0; i < indent; i++) {
            buf.append("  ");
        }
    }

    private static void appendString(StringBuilder buf, String s) {
        buf.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    buf.append("\\\"");
                    break;
                case '\\':
                    buf.append("\\\\");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                case '\b':
                    buf.append("\\b");
                    break;
                case '\f':
                    buf.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        buf.append(String.format("\\u%04x", (int) c));
                    } else {
                        buf.append(c);
                    }
            }
        }
        buf.append('"');
    }
}
