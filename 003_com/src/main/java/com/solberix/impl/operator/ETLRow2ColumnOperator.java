/*
 * Carries a named row-to-column step for an ETL pipeline: the name and a Row2ColumnInfo describing
 * the pivot, reported as type ROW_2_COLUMN. The operator holds no pivot logic itself; consumers
 * read the info through getRow2ColumnInfo, and equality and hashing rest on the name and that info
 * together.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.operator.row.Row2ColumnInfo;

/**
 * Turns the values of a pivot field into columns.
 */
public class ETLRow2ColumnOperator implements ETLOperator {

    private String name;
    /**
     * Stored as the caller's reference rather than a copy, and returned the same way by the
     * getter.
     */
    private Row2ColumnInfo row2ColumnInfo;

    public ETLRow2ColumnOperator(String name, Row2ColumnInfo row2ColumnInfo) {
        this.name = name;
        this.row2ColumnInfo = row2ColumnInfo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.ROW_2_COLUMN;
    }

    public Row2ColumnInfo getRow2ColumnInfo() {
        return row2ColumnInfo;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLRow2ColumnOperator
                && AssistUtils.equals(this.name, ((ETLRow2ColumnOperator) obj).name)
                && AssistUtils.equals(this.row2ColumnInfo, ((ETLRow2ColumnOperator) obj).row2ColumnInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.row2ColumnInfo});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
