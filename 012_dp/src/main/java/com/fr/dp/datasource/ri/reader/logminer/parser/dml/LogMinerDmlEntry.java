package com.fr.dp.datasource.ri.reader.logminer.parser.dml;

import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerEventType;

/**
 * One row change read from a redo SQL statement. The value arrays are indexed by column position
 * minus one; an empty array means the statement has no image on that side (no old values for an
 * insert, no new values for a delete). A value is null for SQL NULL, a String for a string literal
 * and an {@link Expression} for anything else, such as HEXTORAW('0a') or TO_DATE(...).
 */
public class LogMinerDmlEntry {

    private final LogMinerEventType eventType;
    private final Object[] oldValues;
    private final Object[] newValues;

    public LogMinerDmlEntry(LogMinerEventType eventType, Object[] oldValues, Object[] newValues) {
        this.eventType = eventType;
        this.oldValues = oldValues;
        this.newValues = newValues;
    }

    public LogMinerEventType getEventType() {
        return eventType;
    }

    public Object[] getOldValues() {
        return oldValues;
    }

    public Object[] getNewValues() {
        return newValues;
    }

    /**
     * A value written as SQL other than a string literal; toString gives the SQL text.
     */
    public static final class Expression {

        private final String sql;

        public Expression(String sql) {
            this.sql = sql;
        }

        /**
         * Function name, upper-cased, or null when the text is not a function call.
         */
        public String functionName() {
            int paren = sql.indexOf('(');
            if (paren <= 0 || !sql.endsWith(")")) {
                return null;
            }
            return sql.substring(0, paren).trim().toUpperCase();
        }

        /**
         * The first string literal inside the text, without quotes, or null if there is none.
         */
        public String firstLiteral() {
            int start = sql.indexOf('\'');
            if (start < 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = start + 1; i < sql.length(); i++) {
                char c = sql.charAt(i);
                if (c == '\'') {
                    if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
                        sb.append('\'');
                        i++;
                    } else {
                        return sb.toString();
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            return sql;
        }
    }
}
