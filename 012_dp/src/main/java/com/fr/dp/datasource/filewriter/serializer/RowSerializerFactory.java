/*
 * Chooses and configures a row serializer from configuration keys. format (default "csv") and
 * record_type (default "default") are lower-cased. Only csv is accepted, and any other format
 * throws. record_type "event" yields a DataEventCsvRowSerializer that picks columns by name from
 * source_columns. Any other record_type yields a SimpleCsvRowSerializer that picks columns by
 * position from column_index. Both read the same separator, null-string, quote, line-break, escape
 * and flag keys.
 */
package com.fr.dp.datasource.filewriter.serializer;

import com.fr.dp.util.Configuration;
import com.fr.third.guava.base.Preconditions;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *  根据配置创建行序列化器
 */
public class RowSerializerFactory {

    /**
     * Static factory only, so there is no instance.
     */
    private RowSerializerFactory() {
    }

    public static RowSerializer createSerializer(Configuration configuration) {
        // Lower-casing makes "CSV" and "csv" equivalent. The same holds for record_type "EVENT".
        String format = configuration.getString("format", "csv").toLowerCase();
        String recordType = configuration.getString("record_type", "default").toLowerCase();
        boolean emptyStrNeedEscape = configuration.getBool("empty_str_need_escape", false);
        if ("csv".equals(format)) {
            if ("event".equals(recordType)) {
                List<String> columns = configuration.getList("source_columns", String.class);
                // Fails early with a NullPointerException when getList yields null for
                // source_columns.
                Preconditions.checkNotNull(columns);
                // unsupported_chars is read here either as a string of single chars or as a ready Set
                // object through an unchecked cast. A Set's elements are not checked to be Characters.
                Object unsupportedCharsValue = configuration.get("unsupported_chars");
                // A null value fails the instanceof test and reaches the builder as a null set,
                // which getValue treats as no stripping. A string such as "\t;" becomes {'\t',
                // ';'}, and repeated chars collapse into one entry.
                Set<Character> eventUnsupportedChars = unsupportedCharsValue instanceof String
                        ? ((String) unsupportedCharsValue).chars()
                                .boxed()
                                .map(c -> (char) c.intValue())
                                .collect(Collectors.toSet())
                        : (Set<Character>) unsupportedCharsValue;
                return DataEventCsvRowSerializer.newBuilder()
                        .wColumnSeparator(configuration.getString("column_separator"))
                        .wEmptyStr(configuration.getString("NULL_CHAR"))
                        .wQuote(configuration.getString("column_quote"))
                        .wLineBreak(configuration.getString("line_break"))
                        .wEscaped(configuration.getString("escape_char"))
                        .wUnsupportedChars(eventUnsupportedChars)
                        .wColumnNames(columns)
                        .wBitToString(configuration.getBool("bit_to_string", false))
                        .wByteToHexString(configuration.getBool("byte_to_hex_string", false))
                        .wEmptyStrNeedEscape(emptyStrNeedEscape)
                        .build();
            } else {
                // Each index selects a column position through Record.getColumn, in list order.
                List<Integer> columnIndexList = configuration.getList("column_index", Integer.class);
                Preconditions.checkNotNull(columnIndexList);
                // Unboxing throws a NullPointerException if the list contains a null element.
                int[] columnIndexArray = columnIndexList.stream().mapToInt(Integer::intValue).toArray();
                // Here unsupported_chars is read only as a string, and a missing key gives an
                // empty set.
                Set<Character> unsupportedChars = configuration.getString("unsupported_chars", "")
                        .chars()
                        .boxed()
                        .map(c -> (char) c.intValue())
                        .collect(Collectors.toSet());
                return SimpleCsvRowSerializer.newBuilder()
                        .wColumnSeparator(configuration.getString("column_separator"))
                        .wEmptyStr(configuration.getString("NULL_CHAR"))
                        .wQuote(configuration.getString("column_quote"))
                        .wLineBreak(configuration.getString("line_break"))
                        .wEscaped(configuration.getString("escape_char"))
                        .wUnsupportedChars(unsupportedChars)
                        .wColumnIndex(columnIndexArray)
                        .wBitToString(configuration.getBool("bit_to_string", false))
                        .wByteToHexString(configuration.getBool("byte_to_hex_string", false))
                        .wEmptyStrNeedEscape(emptyStrNeedEscape)
                        .build();
            }
        }
        // Reached for every format other than csv.
        throw new RuntimeException("Failed to create row serializer, unsupported `format` from properties.");
    }

}
