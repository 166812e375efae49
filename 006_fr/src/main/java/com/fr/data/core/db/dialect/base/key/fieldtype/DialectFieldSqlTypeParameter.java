/*
 * Immutable input for working out a column's SQL type: the java.sql.Types code, its size and
 * scale, and two flags that a dialect executor may consult when choosing the type name.
 */
package com.fr.data.core.db.dialect.base.key.fieldtype;

/**
 * 由JDBC类型、长度和精度推出字段SQL类型的参数
 */
public class DialectFieldSqlTypeParameter {

    private final int columnType;
    private final int columnSize;
    private final int scale;
    /**
     * Both flags are passed through untouched; how they change the chosen type is decided by the
     * executor that reads them, not by this holder.
     */
    private final boolean integerWhenNoScale;
    private final boolean useHighPrecisionType;

    public DialectFieldSqlTypeParameter(int columnType, int columnSize, int scale, boolean integerWhenNoScale, boolean useHighPrecisionType) {
        this.columnType = columnType;
        this.columnSize = columnSize;
        this.scale = scale;
        this.integerWhenNoScale = integerWhenNoScale;
        this.useHighPrecisionType = useHighPrecisionType;
    }

    public int getColumnType() {
        return columnType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getScale() {
        return scale;
    }

    public boolean isIntegerWhenNoScale() {
        return integerWhenNoScale;
    }

    public boolean isUseHighPrecisionType() {
        return useHighPrecisionType;
    }
}
