/*
 * Reads a procedure declaration's parameter list into StoreProcedureParameter objects. parse takes
 * the text between the first '(' and its matching ')' and splits it on commas at nesting depth 0.
 * Each piece is split into words: the name (with '@' removed), an optional direction and a type,
 * which toSqlType maps to a java.sql.Types code. Blank text, a missing '(' or an unbalanced list
 * gives an empty array.
 */
package com.fr.data.core.db.dialect.base;

import com.fr.base.StoreProcedureParameter;
import com.fr.stable.StringUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the parameter list of a procedure declaration such as
 * "PROCEDURE p(a IN VARCHAR2, b OUT NUMBER, c IN OUT DATE)".
 */
class StoreProcedureDeclarationParser {

    /**
     * Direction codes stored with setSchema; IN is the default when no direction word is found.
     */
    static final int IN = 2147483646;
    static final int OUT = 2147483645;
    static final int IN_OUT = 2147483644;

    private StoreProcedureDeclarationParser() {
    }

    static StoreProcedureParameter[] parse(String text) {
        if (StringUtils.isBlank(text)) {
            return new StoreProcedureParameter[0];
        }
        int start = text.indexOf('(');
        int end = matchingParenthesis(text, start);
        // An unmatched '(' makes matchingParenthesis return -1, so partial declarations give no
        // parameters.
        if (start < 0 || end < 0) {
            return new StoreProcedureParameter[0];
        }
        List<StoreProcedureParameter> result = new ArrayList<>();
        // Splitting at top level keeps "b NUMBER(10,2)" as one declaration rather than breaking it
        // at the inner comma.
        for (String declaration : splitTopLevel(text.substring(start + 1, end))) {
            String[] words = declaration.trim().replaceAll("\\s+", " ").split(" ");
            // An empty list such as "()" yields one blank piece, which is skipped here.
            if (words.length == 0 || StringUtils.isBlank(words[0])) {
                continue;
            }
            // Removing '@' turns "@id INT" into the name "id".
            String name = words[0].replace("@", "");
            int schema = IN;
            int typeIndex = 1;
            if (words.length > 1) {
                String mode = words[1].toUpperCase(Locale.ROOT);
                // The two-word form "c IN OUT DATE" gives IN_OUT and skips both mode words, so the
                // type is "DATE".
                if ("IN".equals(mode) && words.length > 2 && "OUT".equalsIgnoreCase(words[2])) {
                    schema = IN_OUT;
                    typeIndex = 3;
                } else if ("INOUT".equals(mode)) {
                    schema = IN_OUT;
                    typeIndex = 2;
                } else if ("OUT".equals(mode) || "OUTPUT".equals(mode)) {
                    schema = OUT;
                    typeIndex = 2;
                } else if ("IN".equals(mode)) {
                    typeIndex = 2;
                } else if (words.length > 2 && ("OUT".equalsIgnoreCase(words[words.length - 1])
                        || "OUTPUT".equalsIgnoreCase(words[words.length - 1]))) {
                    schema = OUT;
                }
            }
            // A declaration with no type word gives an empty type name, which toSqlType maps to
            // VARCHAR.
            String typeName = typeIndex < words.length ? words[typeIndex] : StringUtils.EMPTY;
            StoreProcedureParameter parameter = new StoreProcedureParameter();
            parameter.setName(name);
            parameter.setSchema(schema);
            parameter.setType(toSqlType(typeName));
            parameter.setValue(StringUtils.EMPTY);
            result.add(parameter);
        }
        return result.toArray(new StoreProcedureParameter[0]);
    }

    /**
     * Scans from the opening bracket, counting depth, and returns the index where depth falls back
     * to 0, or -1 if it never does.
     */
    private static int matchingParenthesis(String text, int start) {
        if (start < 0) {
            return -1;
        }
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(text.substring(from, i));
                from = i + 1;
            }
        }
        // The text after the last comma is always added, so n top-level commas give n + 1 pieces.
        parts.add(text.substring(from));
        return parts;
    }

    /**
     * Size suffixes are cut first, so "VARCHAR2(20)" is tested as "VARCHAR2". The order of the
     * checks matters: INT matches anywhere in the name (BIGINT, SMALLINT), TIMESTAMP and DATETIME
     * come before DATE and TIME because they share those prefixes, and unmatched names give
     * VARCHAR.
     */
    private static int toSqlType(String typeName) {
        String type = typeName.toUpperCase(Locale.ROOT);
        int bracket = type.indexOf('(');
        if (bracket > 0) {
            type = type.substring(0, bracket);
        }
        if (type.contains("CURSOR")) {
            return Types.REF_CURSOR;
        }
        if (type.contains("INT")) {
            return Types.INTEGER;
        }
        if (type.startsWith("NUMBER") || type.startsWith("NUMERIC") || type.startsWith("DECIMAL")) {
            return Types.NUMERIC;
        }
        if (type.startsWith("FLOAT") || type.startsWith("DOUBLE") || type.startsWith("REAL")) {
            return Types.DOUBLE;
        }
        if (type.startsWith("TIMESTAMP") || type.startsWith("DATETIME")) {
            return Types.TIMESTAMP;
        }
        if (type.startsWith("DATE")) {
            return Types.DATE;
        }
        if (type.startsWith("TIME")) {
            return Types.TIME;
        }
        if (type.startsWith("BOOL") || type.startsWith("BIT")) {
            return Types.BOOLEAN;
        }
        return Types.VARCHAR;
    }
}
