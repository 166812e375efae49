/*
 * Turns a list of columns into one delimited text line. The constructor replaces null settings
 * with empty strings and parses the separator with "," as its default. serializeLine converts each
 * column with fieldConverter, then wraps it in the quote and escapes it with getValue, puts the
 * separator only between fields and ends with lineBreak. The subclasses' serialize methods choose
 * which columns reach serializeLine. The nested Builder holds the shared settings that the
 * subclass builders fill in.
 */
package com.fr.dp.datasource.filewriter.serializer;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.third.org.apache.commons.codec.binary.Hex;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * csv格式行序列化器抽象类
 */
public abstract class AbstractCsvRowSerializer<T extends Record> extends BaseRowSerializer<T> {

    protected final String columnSeparator;
    protected final String emptyStr;
    protected final String quote;
    protected final String lineBreak;
    protected final String escaped;
    protected final Set<Character> unsupportedChars;
    protected final boolean bitToString;
    protected final boolean byteToHexString;
    protected final boolean emptyStrNeedEscape;

    public AbstractCsvRowSerializer(String columnSeparator, String emptyStr, String quote, String lineBreak,
                                    String escaped, Set<Character> unsupportedChars, boolean bitToString,
                                    boolean byteToHexString, boolean emptyStrNeedEscape) {
        // The separator is passed through DelimiterParser with "," given as the default.
        this.columnSeparator = DelimiterParser.parse(columnSeparator, ",");
        this.emptyStr = emptyStr == null ? "" : emptyStr;
        this.quote = quote == null ? "" : quote;
        this.lineBreak = lineBreak == null ? "" : lineBreak;
        this.escaped = escaped == null ? "" : escaped;
        this.unsupportedChars = unsupportedChars;
        this.bitToString = bitToString;
        this.byteToHexString = byteToHexString;
        this.emptyStrNeedEscape = emptyStrNeedEscape;
    }

    protected String serializeLine(List<Column> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            String value = fieldConverter(values.get(i));
            // When a value is null and emptyStr is empty, nothing at all is written, not even
            // quotes. With separator ",", quote '"' and emptyStr "", the values [null, ""] give
            // ,"" because the empty string is not null and is still quoted.
            if (Objects.isNull(value) && StringUtils.isEmpty(emptyStr)) {
                sb.append(emptyStr);
            } else {
                sb.append(quote);
                if (value == null) {
                    // A null value with a non-empty emptyStr is quoted, and emptyStr is escaped
                    // only when emptyStrNeedEscape is set.
                    sb.append(emptyStrNeedEscape ? getValue(emptyStr) : emptyStr);
                } else {
                    sb.append(getValue(value));
                }
                sb.append(quote);
            }
            // The separator goes between fields only, never after the last one. An empty list
            // yields just lineBreak.
            if (i < values.size() - 1) {
                sb.append(columnSeparator);
            }
        }
        sb.append(lineBreak);
        return sb.toString();
    }


    @Override
    protected String fieldConverter(Column col) {
        // With bitToString, BOOL gives asLong as text, DATE is formatted from asLong with
        // milliseconds and other types fall back to hex or asString. Without it, DATE goes through
        // asString in the base class.
        if (bitToString) {
            if (null == col || null == col.getRawData() || Column.Type.NULL == col.getType()) {
                return null;
            }
            if (col.getType() == Column.Type.BOOL) {
                return String.valueOf(col.asLong());
            } else if (col.getType() == Column.Type.DATE) {
                return TimeUtil.formatWithMillisecond(col.asLong());
            } else {
                if (byteToHexString) {
                    return convertToHexString(col);
                }
                return col.asString();
            }
        } else {
            if (byteToHexString) {
                return convertToHexString(col);
            }
            return super.fieldConverter(col);
        }
    }

    /**
     * Only BYTES columns are hex-encoded, as lowercase pairs, so bytes {0x0A, 0xFF} give "0aff".
     * Other types use the base conversion.
     */
    private String convertToHexString(Column col) {
        if (null == col || null == col.getRawData() || Column.Type.NULL == col.getType()) {
            return null;
        }
        if (col.getType() == Column.Type.BYTES) {
            return Hex.encodeHexString(col.asBytes());
        } else {
            return super.fieldConverter(col);
        }
    }

    /**
     * The escape char is doubled before quotes are prefixed. Doing it the other way round would
     * double the escapes just added. With escape '\' and quote '"', the input a"b\ becomes a\"b\\.
     * When the escape char is the quote itself, each quote is doubled once: a"b becomes a""b.
     * Unsupported chars are stripped after escaping, so stripping can also remove inserted
     * escapes.
     */
    protected String getValue(@NotNull String str) {
        // Escaping happens only when an escape string is set. If quote is empty, the commons-lang3
        // replace with an empty search string leaves the text unchanged, so only the escapes are
        // doubled.
        if (StringUtils.isNotEmpty(escaped)) {
            if (!escaped.equals(quote)) {
                str = org.apache.commons.lang3.StringUtils.replace(str, escaped, escaped + escaped);
            }
            str = org.apache.commons.lang3.StringUtils.replace(str, quote, escaped + quote);
        }
        // A null or empty set skips the per-character strip.
        if (CollectionUtils.isEmpty(unsupportedChars)) {
            return str;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (!unsupportedChars.contains(c)) {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The self-referencing type parameter lets each subclass builder keep its own return type.
     * String fields stay null until set, and the constructor turns null into "", except the
     * separator.
     */
    public abstract static class Builder<T extends Builder<T>> {
        protected String columnSeparator;
        protected String emptyStr;
        protected String quote;
        protected String lineBreak;
        protected String escaped;
        protected Set<Character> unsupportedChars;
        protected boolean bitToString = false;
        protected boolean byteToHexString = false;
        protected boolean emptyStrNeedEscape = false;

    }

}
