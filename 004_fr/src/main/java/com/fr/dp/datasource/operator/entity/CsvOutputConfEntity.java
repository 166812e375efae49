/*
 * Carries the settings for writing CSV output: delimiter, quote character and quoting rule, record
 * separator, charset, whether the first line holds column names, and the header list. Callers fill
 * a Builder step by step and call build, which passes every collected value to the constructor in
 * one step. After construction the fields are final and the getters only return them. Nothing is
 * validated here, so unset builder values reach the writer as null, '\0' or false.
 */
package com.fr.dp.datasource.operator.entity;

import com.fr.third.v2.org.apache.commons.csv.QuoteMode;

import java.util.Collections;
import java.util.List;

public class CsvOutputConfEntity {
    private final String delimiter;
    private final char quote;
    private final QuoteMode quoteMode;
    private final String recordSeparator;
    private final String charset;
    private final boolean firstLineIsColumnName;
    private final List<String> header;

    /**
     * Stores each argument as given; the header list is kept by reference, so later changes to
     * that list show through getHeader.
     */
    public CsvOutputConfEntity(String delimiter, char quote, QuoteMode quoteMode, String recordSeparator, String charset, boolean firstLineIsColumnName, List<String> header) {
        this.delimiter = delimiter;
        this.quote = quote;
        this.quoteMode = quoteMode;
        this.recordSeparator = recordSeparator;
        this.charset = charset;
        this.firstLineIsColumnName = firstLineIsColumnName;
        this.header = header;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public char getQuote() {
        return quote;
    }

    public QuoteMode getQuoteMode() {
        return quoteMode;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public String getCharset() {
        return charset;
    }

    public boolean isFirstLineIsColumnName() {
        return firstLineIsColumnName;
    }

    public List<String> getHeader() {
        return header;
    }

    /**
     * Mutable staging object whose setters return this for chaining; it may be reused, and each
     * build call creates a new entity from the values current at that moment.
     */
    public static class Builder {
        private String delimiter;
        private char quote;
        private QuoteMode quoteMode;
        private String recordSeparator;
        private String charset;
        private boolean firstLineIsColumnName;
        /**
         * Defaults to an empty list so a built entity has a non-null header unless header(null) is
         * called explicitly.
         */
        private List<String> header = Collections.emptyList();

        public Builder() {
        }

        public Builder delimiter(String delimiter) {
            this.delimiter = delimiter;
            return this;
        }

        public Builder quote(char quote) {
            this.quote = quote;
            return this;
        }

        public Builder quoteMode(QuoteMode quoteMode) {
            this.quoteMode = quoteMode;
            return this;
        }

        public Builder recordSeparator(String rowSeparator) {
            this.recordSeparator = rowSeparator;
            return this;
        }

        public Builder charset(String charset) {
            this.charset = charset;
            return this;
        }

        public Builder firstLineIsColumnName(boolean firstLineIsColumnName) {
            this.firstLineIsColumnName = firstLineIsColumnName;
            return this;
        }

        public Builder header(List<String> header) {
            this.header = header;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order; adding a field means updating the
         * field list, this call and the constructor together.
         */
        public CsvOutputConfEntity build() {
            return new CsvOutputConfEntity(delimiter,
                    quote,
                    quoteMode,
                    recordSeparator,
                    charset,
                    firstLineIsColumnName,
                    header
            );
        }
    }
}
