/*
 * Holds the description of one join between a left and a right table: arrays of left and right key
 * columns, one comparator per key position, the join type and the combined output columns. Both
 * constructors end in the seven-argument one, which stores the given arrays without copying them
 * and fills in equality comparators when none are passed. equals and hashCode cover every field
 * and compare arrays by content, so two instances built from equal arrays compare equal.
 * setTotalColumns is the only setter, and calling it changes the hash code, so an instance should
 * not be changed while a hash-based collection holds it.
 */
package com.solberix.impl.operator.join;

import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;

import java.io.Serializable;
import java.util.Arrays;

public class MultiJoinInfo implements Serializable {
    private String[] leftColumns;
    private String[] rightColumns;
    /**
     * Either the caller's array or a default sized to leftColumns.length, so index i lines up with
     * leftColumns[i] in the default case.
     */
    private JoinRelationComparator[] comparators;
    private String leftTable;
    private String rightTable;
    private JoinType joinType;
    private JoinColumnInfo[] totalColumns;

    public MultiJoinInfo(String leftTable, String[] leftColumns, String rightTable, String[] rightColumn, JoinType joinType, JoinColumnInfo[] totalColumns) {
        // Passing null comparators leaves it to initComparators to create the all-equals default.
        this(leftTable, leftColumns, rightTable, rightColumn, null, joinType, totalColumns);
    }

    public MultiJoinInfo(String leftTable, String[] leftColumns, String rightTable, String[] rightColumn, JoinRelationComparator[] comparators, JoinType joinType, JoinColumnInfo[] totalColumns) {
        this.leftTable = leftTable;
        this.leftColumns = leftColumns;
        this.rightTable = rightTable;
        this.rightColumns = rightColumn;
        this.joinType = joinType;
        this.totalColumns = totalColumns;
        // leftColumns must be non-null, because its length is read here and a null array throws
        // NullPointerException; only leftColumns sizes the default comparators.
        initComparators(comparators, leftColumns.length);
    }

    /**
     * A supplied array is kept as given, even if its length differs from the column count. A null
     * array is replaced by `length` EQUALS entries: three left columns give [EQUALS, EQUALS,
     * EQUALS], and an empty column array gives an empty comparator array.
     */
    private void initComparators(JoinRelationComparator[] comparators, int length) {
        this.comparators = comparators;
        if (this.comparators == null) {
            this.comparators = new JoinRelationComparator[length];
            Arrays.fill(this.comparators, JoinRelationComparator.EQUALS);
        }
    }

    public String[] getLeftColumns() {
        return leftColumns;
    }

    public String[] getRightColumns() {
        return rightColumns;
    }

    public JoinRelationComparator[] getComparators() {
        return comparators;
    }

    public String getLeftTable() {
        return leftTable;
    }

    public String getRightTable() {
        return rightTable;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public JoinColumnInfo[] getTotalColumns() {
        return totalColumns;
    }

    @Override
    public String toString() {
        return "JoinInfo{" +
                "leftColumns='" + Arrays.toString(leftColumns) + '\'' +
                ", rightColumns='" + Arrays.toString(rightColumns) + '\'' +
                ", comparators='" + Arrays.toString(comparators) + '\'' +
                ", leftTable='" + leftTable + '\'' +
                ", rightTable='" + rightTable + '\'' +
                ", joinType=" + joinType +
                ", totalColumns=" + Arrays.toString(totalColumns) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares all seven fields. Arrays are compared element by element, so column order
        // matters (["a","b"] differs from ["b","a"]), and the joinType enum is compared by
        // identity.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiJoinInfo joinInfo = (MultiJoinInfo) o;

        if (leftColumns != null ? !Arrays.equals(leftColumns, joinInfo.leftColumns) : joinInfo.leftColumns != null)
            return false;
        if (rightColumns != null ? !Arrays.equals(rightColumns, joinInfo.rightColumns) : joinInfo.rightColumns != null)
            return false;
        if (comparators != null ? !Arrays.equals(comparators, joinInfo.comparators) : joinInfo.comparators != null)
            return false;
        if (leftTable != null ? !leftTable.equals(joinInfo.leftTable) : joinInfo.leftTable != null) return false;
        if (rightTable != null ? !rightTable.equals(joinInfo.rightTable) : joinInfo.rightTable != null) return false;
        if (totalColumns != null ? !Arrays.equals(totalColumns, joinInfo.totalColumns) : joinInfo.totalColumns != null)
            return false;
        return joinType == joinInfo.joinType;

    }

    @Override
    public int hashCode() {
        // Folds the same seven fields that equals checks, in the same order, with multiplier 31
        // and 0 for null, so equal instances always hash alike.
        int result = leftColumns != null ? Arrays.hashCode(leftColumns) : 0;
        result = 31 * result + (rightColumns != null ? Arrays.hashCode(rightColumns) : 0);
        result = 31 * result + (comparators != null ? Arrays.hashCode(comparators) : 0);
        result = 31 * result + (leftTable != null ? leftTable.hashCode() : 0);
        result = 31 * result + (rightTable != null ? rightTable.hashCode() : 0);
        result = 31 * result + (joinType != null ? joinType.hashCode() : 0);
        result = 31 * result + (totalColumns != null ? Arrays.hashCode(totalColumns) : 0);
        return result;
    }

    /**
     * The only field that can change after construction. Replacing it changes both equals and
     * hashCode results.
     */
    public void setTotalColumns(JoinColumnInfo[] totalColumns) {
        this.totalColumns = totalColumns;
    }
}
