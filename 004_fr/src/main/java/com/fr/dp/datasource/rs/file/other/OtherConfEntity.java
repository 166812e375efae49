/*
 * Carries the record separator and charset settings that OtherDataProvider hands to
 * DefaultOtherFileParser when reading an Other-type file.
 */
package com.fr.dp.datasource.rs.file.other;

public class OtherConfEntity {
    private String recordSeparator;
    private String charset;

    public OtherConfEntity(String recordSeparator, String charset) {
        this.recordSeparator = recordSeparator;
        this.charset = charset;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = recordSeparator;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
