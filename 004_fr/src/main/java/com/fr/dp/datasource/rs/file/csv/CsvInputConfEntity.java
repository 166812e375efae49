/*
 * Holds the per-file CSV settings that CsvDataProvider applies when it builds its parser and skips
 * rows. A Builder fills them in one chain.
 */
package com.fr.dp.datasource.rs.file.csv;

public class CsvInputConfEntity {
    /**
     * When true, the first record after the skipped ones holds field names. CsvFileDataModel takes
     * column names from it, and CsvFileGroupDataProvider drops it before the data rows.
     */
    private boolean firstIsFieldName;
    private String recordSeparator;
    private String delimiter;
    /**
     * Passed straight to the parser as its quote character.
     */
    private char quote;
    private String quoteMode;
    /**
     * Charset name for the InputStreamReader. An unknown name makes the CsvDataProvider
     * constructor fail with a parser error.
     */
    private String charset;
    /**
     * Number of leading records CsvDataProvider discards. 0 keeps every record; 3 makes the fourth
     * record the first one read.
     */
    private int startRowIndex;

    public boolean isFirstIsFieldName() {
        return firstIsFieldName;
    }

    public void setFirstIsFieldName(boolean firstIsFieldName) {
        this.firstIsFieldName = firstIsFieldName;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = recordSeparator;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public char getQuote() {
        return quote;
    }

    public void setQuote(char quote) {
        this.quote = quote;
    }

    public String getQuoteMode() {
        return quoteMode;
    }

    public void setQuoteMode(String quoteMode) {
        this.quoteMode = quoteMode;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public int getStartRowIndex() {
        return startRowIndex;
    }

    public void setStartRowIndex(int startRowIndex) {
        this.startRowIndex = startRowIndex;
    }

    /**
     * Each build call creates a new entity from the builder's current values, so one builder can
     * produce several entities. Unset fields keep Java defaults: false, null, 0, and code point 0
     * for the quote.
     */
    public static class Builder {
        private boolean firstIsFieldName;
        private String recordSeparator;
        private String delimiter;
        private char quote;
        private String quoteMode;
        private String charset;
        private int startRowIndex;

        public Builder firstIsFieldName(boolean firstIsFieldName) {
            this.firstIsFieldName = firstIsFieldName;
            return this;
        }

        public Builder recordSeparator(String recordSeparator) {
            this.recordSeparator = recordSeparator;
            return this;
        }

        public Builder delimiter(String delimiter) {
            this.delimiter = delimiter;
            return this;
        }

        public Builder quote(char quote) {
            this.quote = quote;
            return this;
        }

        public Builder quoteMode(String quoteMode) {
            this.quoteMode = quoteMode;
            return this;
        }

        public Builder charset(String charset) {
            this.charset = charset;
            return this;
        }

        public Builder startRowIndex(int startRowIndex) {
            this.startRowIndex = startRowIndex;
            return this;
        }

        public CsvInputConfEntity build() {
            CsvInputConfEntity csvInputConfEntity = new CsvInputConfEntity();
            csvInputConfEntity.setFirstIsFieldName(firstIsFieldName);
            csvInputConfEntity.setRecordSeparator(recordSeparator);
            csvInputConfEntity.setDelimiter(delimiter);
            csvInputConfEntity.setQuote(quote);
            csvInputConfEntity.setQuoteMode(quoteMode);
            csvInputConfEntity.setCharset(charset);
            csvInputConfEntity.setStartRowIndex(startRowIndex);
            return csvInputConfEntity;
        }
    }
}
