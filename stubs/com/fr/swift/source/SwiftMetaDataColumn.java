/*
 * Stand-in for com.fr.swift.source.SwiftMetaDataColumn of the vendor's columnar log database engine (not
 * served): one column of a table, its java.sql.Types type, precision, scale and remark.
 */
package com.fr.swift.source;

public class SwiftMetaDataColumn {

    private final String name;
    private final int type;
    private final int precision;
    private final int scale;
    private final String remark;

    public SwiftMetaDataColumn(String name, int type, int precision, int scale, String remark) {
        this.name = name;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public String getRemark() {
        return remark;
    }
}
