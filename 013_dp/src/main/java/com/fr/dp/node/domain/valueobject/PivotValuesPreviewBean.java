/*
 * Carries the values shown in a pivot preview together with their internal type name and column
 * metadata. The public constructor sets all three, and the setters can replace each one
 * afterwards.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;

public class PivotValuesPreviewBean {
    /**
     * The list is stored as passed, not copied, so later changes by the caller show through.
     */
    private List<String> values;
    private String pivotValueInternalType;
    private DialectMetaColumn pivotValueMetaData;

    /**
     * Private, so code outside this class must supply all three fields through the public
     * constructor.
     */
    private PivotValuesPreviewBean() {

    }

    public PivotValuesPreviewBean(List<String> values, String pivotValueInternalType, DialectMetaColumn pivotValueMetaData) {
        this.values = values;
        this.pivotValueInternalType = pivotValueInternalType;
        this.pivotValueMetaData = pivotValueMetaData;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public String getPivotValueInternalType() {
        return pivotValueInternalType;
    }

    public void setPivotValueInternalType(String pivotValueInternalType) {
        this.pivotValueInternalType = pivotValueInternalType;
    }

    public DialectMetaColumn getPivotValueMetaData() {
        return pivotValueMetaData;
    }

    public void setPivotValueMetaData(DialectMetaColumn pivotValueMetaData) {
        this.pivotValueMetaData = pivotValueMetaData;
    }
}
