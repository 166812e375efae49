/*
 * Writes generic records as CSV lines by picking columns by position. serialize(Record) collects
 * row.getColumn for each configured index in order and passes the list to serializeLine in the
 * parent. serialize(List<Object>) applies the same quoting and separator rules to plain objects
 * through String.valueOf, without fieldConverter. The constructor is private, so instances come
 * from the nested Builder.
 */
package com.fr.dp.datasource.filewriter.serializer;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SimpleCsvRowSerializer extends AbstractCsvRowSerializer<Record> {

    private static final long serialVersionUID = 1L;
    /**
     * Indexes are used in array order and may repeat. {2, 0, 2} writes column 2, then column 0,
     * then column 2 again.
     */
    private final int[] columnIndex;

    private SimpleCsvRowSerializer(String columnSeparator, String emptyStr, int[] columnIndex,
                                   String quote, String lineBreak, String escaped, Set<Character> unsupportedChars,
                                   boolean bitToString, boolean byteToHexString,
                                   boolean emptyStrNeedEscape) {
        super(columnSeparator, emptyStr, quote, lineBreak, escaped, unsupportedChars, bitToString,
                byteToHexString, emptyStrNeedEscape);
        this.columnIndex = columnIndex;
    }


    @Override
    public String serialize(Record row) {
        List<Column> values = new ArrayList<>();
        for (int index : columnIndex) {
            values.add(row.getColumn(index));
        }
        return serializeLine(values);
    }

    /**
     * Booleans come out as "true" or "false" here, not as 1 or 0. With separator ",", quote '"',
     * escape '\' and emptyStr "", the values [1, null, a"b] give "1",,"a\"b" followed by
     * lineBreak.
     */
    public String serialize(List<Object> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (Objects.isNull(value) && StringUtils.isEmpty(emptyStr)) {
                sb.append(emptyStr);
            } else {
                sb.append(quote);
                // Unlike serializeLine, a null value writes emptyStr unescaped even when
                // emptyStrNeedEscape is set.
                sb.append((null == value) ? emptyStr : getValue(String.valueOf(value)));
                sb.append(quote);
            }
            // As in serializeLine, there is no separator after the last field.
            if (i < values.size() - 1) {
                sb.append(columnSeparator);
            }
        }
        sb.append(lineBreak);
        return sb.toString();
    }


    public static SimpleCsvRowSerializer.Builder newBuilder() {
        return new SimpleCsvRowSerializer.Builder();
    }

    public static class Builder extends AbstractCsvRowSerializer.Builder<SimpleCsvRowSerializer.Builder> {

        private int[] columnIndex;

        /**
         * The array is stored as given, without a copy, so later changes to it affect the built
         * serializer.
         */
        public SimpleCsvRowSerializer.Builder wColumnIndex(int[] columnIndex) {
            this.columnIndex = columnIndex;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wColumnSeparator(String columnSeparator) {
            this.columnSeparator = columnSeparator;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wEmptyStr(String emptyStr) {
            this.emptyStr = emptyStr;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wLineBreak(String lineBreak) {
            this.lineBreak = lineBreak;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wEscaped(String escaped) {
            this.escaped = escaped;
            return this;
        }


        public SimpleCsvRowSerializer.Builder wUnsupportedChars(Set<Character> unsupportedChars) {
            this.unsupportedChars = unsupportedChars;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wBitToString(boolean bitToString) {
            this.bitToString = bitToString;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wByteToHexString(boolean byteToHexString) {
            this.byteToHexString = byteToHexString;
            return this;
        }

        public SimpleCsvRowSerializer.Builder wEmptyStrNeedEscape(boolean emptyStrNeedEscape) {
            this.emptyStrNeedEscape = emptyStrNeedEscape;
            return this;
        }

        /**
         * A null columnIndex is not rejected here. serialize(Record) would then fail at its loop,
         * so the factory checks the index list first.
         */
        public SimpleCsvRowSerializer build() {
            return new SimpleCsvRowSerializer(columnSeparator, emptyStr, columnIndex, quote, lineBreak, escaped,
                    unsupportedChars, bitToString, byteToHexString, emptyStrNeedEscape);
        }
    }


}
