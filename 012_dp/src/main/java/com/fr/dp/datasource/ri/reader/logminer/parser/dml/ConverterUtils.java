/*
 * fillValue walks the table's columns in their own order, takes each raw value from the image
 * array by the column's 1-based position, converts it with convert and wraps it with the column's
 * toDPColumn. convert first unwraps parsed expressions (calls such as HEXTORAW or UNISTR, or bare
 * expressions) into bytes, strings or literal text, then parses that text by the column's JDBC
 * type. Parse failures come out as unchecked exceptions from the JDK parsers.
 */
package com.fr.dp.datasource.ri.reader.logminer.parser.dml;

import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the values of a parsed redo statement into record columns of the table's types. The
 * reading session uses the NLS formats YYYY-MM-DD HH24:MI:SS (dates), YYYY-MM-DD HH24:MI:SS.FF9
 * (timestamps) and YYYY-MM-DD HH24:MI:SS.FF9 TZH:TZM (timestamps with zone), and '.' as the
 * decimal mark.
 */
public class ConverterUtils {

    /**
     * Oracle-specific type codes outside java.sql.Types that column.jdbcType() may report; convert
     * groups them with the matching standard codes.
     */
    private static final int ORACLE_BINARY_FLOAT = 100;
    private static final int ORACLE_BINARY_DOUBLE = 101;
    private static final int ORACLE_TIMESTAMP_TZ = -101;
    private static final int ORACLE_TIMESTAMP_LTZ = -102;

    /**
     * The seconds may be followed by '.' and zero to nine fraction digits, so whole-second DATE
     * text and FF9 timestamp text both parse.
     */
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .toFormatter();

    /**
     * DATE_TIME plus one space and a +HH:MM offset; a zero offset is read from the text +00:00.
     */
    private static final DateTimeFormatter DATE_TIME_ZONE = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .appendLiteral(' ')
            .appendOffset("+HH:MM", "+00:00")
            .toFormatter();

    private ConverterUtils() {
    }

    /**
     * Columns of the table that are in syncColumnNames, by name, in table order. An empty value
     * array (no image on that side) gives an empty map.
     */
    public static Map<String, com.fr.dp.datasource.record.Column> fillValue(Table table, Object[] values, List<String> syncColumnNames) {
        Map<String, com.fr.dp.datasource.record.Column> result = new LinkedHashMap<>();
        if (values == null || values.length == 0) {
            return result;
        }
        for (Column column : table.columns()) {
            // A null list keeps every column of the table.
            if (syncColumnNames != null && !syncColumnNames.contains(column.name())) {
                continue;
            }
            // position is 1-based, so position 3 reads values[2]; a position below 1 or past the
            // array end yields null rather than an exception.
            int index = column.position() - 1;
            Object raw = index >= 0 && index < values.length ? values[index] : null;
            result.put(column.name(), column.toDPColumn(convert(column, raw)));
        }
        return result;
    }

    private static Object convert(Column column, Object raw) {
        if (raw == null) {
            return null;
        }
        String text;
        if (raw instanceof LogMinerDmlEntry.Expression) {
            LogMinerDmlEntry.Expression expression = (LogMinerDmlEntry.Expression) raw;
            String function = expression.functionName();
            if (function == null) {
                // A bare expression such as 42 is parsed by column type from its full text.
                text = expression.toString();
            } else {
                switch (function) {
                    // Both empty-LOB calls give an empty value whatever the column type, bypassing
                    // the type switch.
                    case "EMPTY_CLOB":
                        return "";
                    case "EMPTY_BLOB":
                        return new byte[0];
                    case "HEXTORAW":
                        return hexToBytes(expression.firstLiteral());
                    case "UNISTR":
                        return unistr(expression.firstLiteral());
                    // Any other call with a quoted argument is parsed by type from its first
                    // literal; with no literal the whole expression text comes back unparsed.
                    default:
                        text = expression.firstLiteral();
                        if (text == null) {
                            return expression.toString();
                        }
                }
            }
        } else {
            text = raw.toString();
        }
        switch (column.jdbcType()) {
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                // Integer types also go through BigDecimal, so values wider than long keep their
                // digits; non-numeric text throws NumberFormatException.
                return new BigDecimal(text.trim());
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case ORACLE_BINARY_FLOAT:
            case ORACLE_BINARY_DOUBLE:
                return parseDouble(text.trim());
            case Types.DATE:
            case Types.TIMESTAMP:
            case ORACLE_TIMESTAMP_LTZ:
                // The text has no zone, so Timestamp.valueOf places it in the JVM's default zone.
                return Timestamp.valueOf(LocalDateTime.parse(text.trim(), DATE_TIME));
            case ORACLE_TIMESTAMP_TZ:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                // The offset in the text fixes the instant, so the JVM zone does not shift the
                // moment.
                return Timestamp.from(OffsetDateTime.parse(text.trim(), DATE_TIME_ZONE).toInstant());
            default:
                return text;
        }
    }

    private static Object parseDouble(String text) {
        // Special names match in any case, so Inf gives positive infinity; any other text goes to
        // Double.valueOf.
        switch (text.toUpperCase()) {
            case "NAN":
                return Double.NaN;
            case "INF":
            case "INFINITY":
                return Double.POSITIVE_INFINITY;
            case "-INF":
            case "-INFINITY":
                return Double.NEGATIVE_INFINITY;
            default:
                return Double.valueOf(text);
        }
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Two hex digits per byte; an odd trailing digit is dropped, so ABC gives the single byte
        // 0xAB, and FF becomes (byte) -1.
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Decodes the \XXXX escapes of UNISTR('...'); \\ is a backslash.
     */
    private static String unistr(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash with fewer than four characters after it is kept as is, and four non-hex
            // characters make parseInt throw; a\00E9 gives 'a' followed by the char 0x00E9.
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == '\\') {
                sb.append('\\');
                i++;
            } else if (c == '\\' && i + 5 <= text.length()) {
                sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
