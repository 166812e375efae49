/*
 * Lists the two sampling modes, whose type strings match the subtype names declared on Sample.
 */
package com.fr.dp.sample;

public enum SampleType {

    /**
     * 全量
     */
    FULL_ROW("fullRow"),

    /**
     * 部分
     */
    PART_ROW("partRow");

    public final String type;

    SampleType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
