/*
 * parse reads the first word to choose the statement kind, then drives a Scanner that moves
 * forward through the text and fills arrays sized to the table's column count, each value at its
 * column's position minus one. An insert yields an empty old image and a delete an empty new
 * image, while an update's old image comes from its where clause. Values stay String for quoted
 * literals, null for NULL and Expression for anything else, and ConverterUtils turns them into
 * typed values. Malformed text throws IllegalArgumentException carrying the position and the whole
 * statement.
 */
package com.fr.dp.datasource.ri.reader.logminer.parser.dml;

import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerEventType;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the SQL_REDO text LogMiner gives for a row change:
 * <pre>
 * insert into "S"."T"("ID","NAME") values ('1','a');
 * update "S"."T" set "NAME" = 'b' where "ID" = '1' and "NAME" = 'a' and ROWID = 'AAA...';
 * delete from "S"."T" where "ID" = '1' and "NAME" IS NULL and ROWID = 'AAA...';
 * </pre>
 * Column names are matched against the table; names it does not have (such as ROWID) are skipped.
 * The new image of an update is its where clause image with the set clause applied.
 */
public enum DmlParser {

    /**
     * Holds no state; each parse call builds its own Scanner, so calls share no position.
     */
    INSTANCE;

    public LogMinerDmlEntry parse(String redoSql, Table table) {
        Scanner scanner = new Scanner(redoSql);
        String keyword = scanner.word();
        int size = table.columns().size();
        // Matched in any case; an empty first word or any other keyword falls to default and
        // throws.
        switch (keyword.toUpperCase()) {
            case "INSERT": {
                scanner.expectWord("INTO");
                scanner.skipTableName();
                List<String> names = scanner.nameList();
                scanner.expectWord("VALUES");
                List<Object> values = scanner.valueList();
                Object[] newValues = new Object[size];
                // Names and values pair by index up to the shorter list; with three names and two
                // values the third column stays null.
                for (int i = 0; i < names.size() && i < values.size(); i++) {
                    put(table, newValues, names.get(i), values.get(i));
                }
                // The empty old image makes ConverterUtils.fillValue return an empty map for that
                // side.
                return new LogMinerDmlEntry(LogMinerEventType.INSERT, new Object[0], newValues);
            }
            case "UPDATE": {
                scanner.skipTableName();
                scanner.expectWord("SET");
                Object[] setValues = new Object[size];
                // assigned records which columns the set clause touched, because a null in
                // setValues cannot tell SET "X" = NULL apart from a column left unset.
                boolean[] assigned = new boolean[size];
                // At least one assignment is read; an empty set clause throws from name().
                do {
                    String name = scanner.name();
                    scanner.expect('=');
                    Object value = scanner.value();
                    int index = indexOf(table, name);
                    if (index >= 0) {
                        setValues[index] = value;
                        assigned[index] = true;
                    }
                } while (scanner.consume(','));
                Object[] oldValues = new Object[size];
                // Without a where clause the old image stays all null and the new image holds only
                // the set values.
                if (scanner.tryWord("WHERE")) {
                    readConditions(scanner, table, oldValues);
                }
                // Copying keeps the old image intact: where ID = '1' and NAME = 'a' with set NAME
                // = 'b' gives old [1, a] and new [1, b].
                Object[] newValues = Arrays.copyOf(oldValues, size);
                for (int i = 0; i < size; i++) {
                    if (assigned[i]) {
                        newValues[i] = setValues[i];
                    }
                }
                return new LogMinerDmlEntry(LogMinerEventType.UPDATE, oldValues, newValues);
            }
            case "DELETE": {
                scanner.expectWord("FROM");
                scanner.skipTableName();
                Object[] oldValues = new Object[size];
                if (scanner.tryWord("WHERE")) {
                    readConditions(scanner, table, oldValues);
                }
                return new LogMinerDmlEntry(LogMinerEventType.DELETE, oldValues, new Object[0]);
            }
            default:
                throw new IllegalArgumentException("Not a row change statement: " + redoSql);
        }
    }

    /**
     * Reads "name" = value / "name" IS NULL conditions joined by AND.
     */
    private void readConditions(Scanner scanner, Table table, Object[] values) {
        // A condition on a name the table lacks is still read in full, so scanning stays in step,
        // and is then dropped by put.
        do {
            String name = scanner.name();
            Object value;
            // tryWord rewinds on a miss, so the '=' branch starts where the name ended.
            if (scanner.tryWord("IS")) {
                scanner.expectWord("NULL");
                value = null;
            } else {
                scanner.expect('=');
                value = scanner.value();
            }
            put(table, values, name, value);
        } while (scanner.tryWord("AND"));
    }

    private static void put(Table table, Object[] values, String name, Object value) {
        int index = indexOf(table, name);
        if (index >= 0) {
            values[index] = value;
        }
    }

    private static int indexOf(Table table, String name) {
        Column column = table.columnWithName(name);
        if (column == null) {
            return -1;
        }
        // position is 1-based; one outside 1..column count gives -1, so callers never index past
        // arrays sized from columns().size().
        int index = column.position() - 1;
        return index >= 0 && index < table.columns().size() ? index : -1;
    }

    /**
     * Character level reader of one redo statement.
     */
    private static final class Scanner {

        private final String sql;
        /**
         * Index of the next unread character; methods move it forward, and only tryWord and value
         * rewind it to a saved spot.
         */
        private int pos;

        Scanner(String sql) {
            this.sql = sql;
        }

        private void skipSpaces() {
            while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos))) {
                pos++;
            }
        }

        /**
         * A ';' counts as the end, so tryWord fails at the closing semicolon instead of reading
         * past it.
         */
        private boolean atEnd() {
            skipSpaces();
            return pos >= sql.length() || sql.charAt(pos) == ';';
        }

        /**
         * Returns an empty string without moving when the next character is not a letter, digit or
         * underscore.
         */
        String word() {
            skipSpaces();
            int start = pos;
            while (pos < sql.length() && (Character.isLetterOrDigit(sql.charAt(pos)) || sql.charAt(pos) == '_')) {
                pos++;
            }
            return sql.substring(start, pos);
        }

        /**
         * Compares whole words only, so ANDX does not match AND; a miss restores pos, including
         * the skipped spaces.
         */
        boolean tryWord(String expected) {
            int saved = pos;
            if (!atEnd() && word().equalsIgnoreCase(expected)) {
                return true;
            }
            pos = saved;
            return false;
        }

        void expectWord(String expected) {
            if (!tryWord(expected)) {
                throw error("'" + expected + "' expected");
            }
        }

        boolean consume(char c) {
            skipSpaces();
            if (pos < sql.length() && sql.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(char c) {
            if (!consume(c)) {
                throw error("'" + c + "' expected");
            }
        }

        /**
         * A quoted or plain identifier.
         */
        String name() {
            skipSpaces();
            // Inside quotes a doubled quote is one quote, so "A""B" reads as A"B, and the case is
            // kept.
            if (pos < sql.length() && sql.charAt(pos) == '"') {
                StringBuilder sb = new StringBuilder();
                pos++;
                while (pos < sql.length()) {
                    char c = sql.charAt(pos++);
                    if (c == '"') {
                        if (pos < sql.length() && sql.charAt(pos) == '"') {
                            sb.append('"');
                            pos++;
                        } else {
                            return sb.toString();
                        }
                    } else {
                        sb.append(c);
                    }
                }
                throw error("unterminated name");
            }
            String word = word();
            if (word.isEmpty()) {
                throw error("name expected");
            }
            return word;
        }

        void skipTableName() {
            // Accepts any number of dot-joined parts, such as "S"."T", without checking them
            // against the table.
            name();
            while (consume('.')) {
                name();
            }
        }

        List<String> nameList() {
            List<String> names = new ArrayList<>();
            expect('(');
            do {
                names.add(name());
            } while (consume(','));
            expect(')');
            return names;
        }

        List<Object> valueList() {
            List<Object> values = new ArrayList<>();
            expect('(');
            do {
                values.add(value());
            } while (consume(','));
            expect(')');
            return values;
        }

        /**
         * A string literal (concatenations with || joined), NULL, or any other expression up to
         * the next top-level comma, parenthesis, AND or WHERE.
         */
        Object value() {
            skipSpaces();
            // When || is not followed by a quote, pos goes back to just after the last literal,
            // leaving the || unread.
            if (pos < sql.length() && sql.charAt(pos) == '\'') {
                StringBuilder sb = new StringBuilder(literal());
                while (true) {
                    int saved = pos;
                    skipSpaces();
                    if (sql.startsWith("||", pos)) {
                        pos += 2;
                        skipSpaces();
                        if (pos < sql.length() && sql.charAt(pos) == '\'') {
                            sb.append(literal());
                            continue;
                        }
                    }
                    pos = saved;
                    return sb.toString();
                }
            }
            // Plain values are scanned with a parenthesis depth so commas inside calls stay in the
            // value; quoted parts are skipped whole by literal(), so commas, parentheses and
            // semicolons in strings do not end it.
            int start = pos;
            int depth = 0;
            while (pos < sql.length()) {
                char c = sql.charAt(pos);
                if (c == '\'') {
                    literal();
                    continue;
                }
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    // A ')' at depth 0 belongs to the enclosing list and is left for its
                    // expect(')').
                    if (depth == 0) {
                        break;
                    }
                    depth--;
                } else if (depth == 0 && (c == ',' || c == ';' || Character.isWhitespace(c))) {
                    // At depth 0 a comma or ';' ends the value at once, but whitespace does so
                    // only before a terminator, so 1 + 2 is read whole.
                    if (!Character.isWhitespace(c) || endsValue()) {
                        break;
                    }
                }
                pos++;
            }
            String text = sql.substring(start, pos).trim();
            if (text.isEmpty()) {
                throw error("value expected");
            }
            // Only the bare word NULL becomes null; the trimmed text of anything else is wrapped
            // as an Expression.
            return "NULL".equalsIgnoreCase(text) ? null : new LogMinerDmlEntry.Expression(text);
        }

        /**
         * Whether the whitespace at pos ends a plain value: it does before AND, WHERE, a comma, a closing
         * parenthesis or the end.
         */
        private boolean endsValue() {
            // Looks ahead without moving pos; AND and WHERE match in any case but only as whole
            // words, so a following ANDY does not end the value.
            int i = pos;
            while (i < sql.length() && Character.isWhitespace(sql.charAt(i))) {
                i++;
            }
            if (i >= sql.length()) {
                return true;
            }
            char c = sql.charAt(i);
            if (c == ',' || c == ')' || c == ';') {
                return true;
            }
            return (sql.regionMatches(true, i, "AND", 0, 3)
                    && (i + 3 >= sql.length() || !Character.isLetterOrDigit(sql.charAt(i + 3))))
                    || (sql.regionMatches(true, i, "WHERE", 0, 5)
                    && (i + 5 >= sql.length() || !Character.isLetterOrDigit(sql.charAt(i + 5))));
        }

        /**
         * Must be called with pos on the opening quote; a doubled quote is one quote ('it''s'
         * gives it's) and pos ends just past the closing quote.
         */
        private String literal() {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < sql.length()) {
                char c = sql.charAt(pos++);
                if (c == '\'') {
                    if (pos < sql.length() && sql.charAt(pos) == '\'') {
                        sb.append('\'');
                        pos++;
                    } else {
                        return sb.toString();
                    }
                } else {
                    sb.append(c);
                }
            }
            throw error("unterminated string");
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at " + pos + " in redo sql: " + sql);
        }
    }
}
