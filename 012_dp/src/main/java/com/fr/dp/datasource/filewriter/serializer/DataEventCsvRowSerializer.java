/*
 * Writes change-event records as CSV lines. DELETE events take the before-image map and every
 * other event type takes the after-image map. Columns are looked up by name in the configured
 * order, and the result goes to serializeLine in the parent. Instances are built through the
 * nested Builder, whose setters only store values that build passes to the constructor.
 */
package com.fr.dp.datasource.filewriter.serializer;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataEventCsvRowSerializer extends AbstractCsvRowSerializer<DataEventRecord> {

    /**
     * Needed because RowSerializer extends Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The order of these names sets the order of the output fields.
     */
    private final List<String> columns;

    public DataEventCsvRowSerializer(String columnSeparator, String emptyStr, List<String> columns,
                                     String quote, String lineBreak, String escaped, Set<Character> unsupportedChars,
                                     boolean bitToString, boolean byteToHexString,
                                     boolean emptyStrNeedEscape) {
        super(columnSeparator, emptyStr, quote, lineBreak, escaped, unsupportedChars, bitToString,
                byteToHexString, emptyStrNeedEscape);
        this.columns = columns;
    }

    @Override
    public String serialize(DataEventRecord row) {
        // A delete has no after-image to write, so its before-image is written instead.
        if (row.getType() == EventRecordType.DELETE) {
            return serialize(row.getBeforeColumns());
        } else {
            return serialize(row.getAfterColumns());
        }
    }

    /**
     * Names missing from the map give null columns. fieldConverter turns these into null, which is
     * written as emptyStr or as nothing. With columns [id, name], an after-image holding only id,
     * quote '"' and emptyStr "", the line is id's quoted text, then ",", then nothing.
     */
    private String serialize(Map<String, Column> map) {
        List<Column> columnList = new ArrayList<>();
        for (String column : columns) {
            columnList.add(map.get(column));
        }
        return serializeLine(columnList);
    }


    public static DataEventCsvRowSerializer.Builder newBuilder() {
        return new DataEventCsvRowSerializer.Builder();
    }

    /**
     * Only stores settings. No value is checked until the constructor runs or the first serialize
     * call.
     */
    public static class Builder extends AbstractCsvRowSerializer.Builder<DataEventCsvRowSerializer.Builder> {

        private List<String> columns;

        /**
         * The names must match the keys of the event's column maps exactly, since they are used
         * directly in map.get.
         */
        public DataEventCsvRowSerializer.Builder wColumnNames(List<String> columns) {
            this.columns = columns;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wColumnSeparator(String columnSeparator) {
            this.columnSeparator = columnSeparator;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wEmptyStr(String emptyStr) {
            this.emptyStr = emptyStr;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wLineBreak(String lineBreak) {
            this.lineBreak = lineBreak;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wEscaped(String escaped) {
            this.escaped = escaped;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wUnsupportedChars(Set<Character> unsupportedChars) {
            this.unsupportedChars = unsupportedChars;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wBitToString(boolean bitToString) {
            this.bitToString = bitToString;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wByteToHexString(boolean byteToHexString) {
            this.byteToHexString = byteToHexString;
            return this;
        }

        public DataEventCsvRowSerializer.Builder wEmptyStrNeedEscape(boolean emptyStrNeedEscape) {
            this.emptyStrNeedEscape = emptyStrNeedEscape;
            return this;
        }


        /**
         * A null columns list is not rejected here. The factory checks it with checkNotNull before
         * building.
         */
        public DataEventCsvRowSerializer build() {
            return new DataEventCsvRowSerializer(columnSeparator, emptyStr, columns, quote, lineBreak, escaped,
                    unsupportedChars, bitToString, byteToHexString, emptyStrNeedEscape);
        }
    }
}
