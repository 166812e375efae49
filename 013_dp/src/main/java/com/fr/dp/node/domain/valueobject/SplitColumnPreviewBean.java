/*
 * Pairs a column name with a sample value for previewing a column split.
 */
package com.fr.dp.node.domain.valueobject;

public class SplitColumnPreviewBean {
    private String colName;
    private String sampleValue;

    public SplitColumnPreviewBean(String colName, String sampleValue) {
        this.colName = colName;
        this.sampleValue = sampleValue;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getSampleValue() {
        return sampleValue;
    }

    public void setSampleValue(String sampleValue) {
        this.sampleValue = sampleValue;
    }
}
