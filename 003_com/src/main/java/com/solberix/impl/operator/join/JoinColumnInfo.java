/*
 * Describes one output column of a join as four values: source name, output name, the side it came
 * from and its Type. Getters expose each value, and equality and hashing use all four, so the same
 * source column taken from the left and from the right side gives unequal infos.
 */
package com.solberix.impl.operator.join;

import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * One output column of a join: the column it comes from, on the left or the right side, and the
 * name and type it has after the join.
 */
public class JoinColumnInfo implements Serializable {

    private String originColumn;
    private String joinedColumn;
    private boolean left;
    private Type type;

    public JoinColumnInfo(String originColumn, String joinedColumn, boolean left, Type type) {
        this.originColumn = originColumn;
        this.joinedColumn = joinedColumn;
        this.left = left;
        this.type = type;
    }

    public String getOriginColumn() {
        return originColumn;
    }

    public String getJoinedColumn() {
        return joinedColumn;
    }

    public boolean isLeft() {
        return left;
    }

    public Type getType() {
        return type;
    }

    /**
     * left is a primitive boolean, so it is compared with == rather than through AssistUtils.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof JoinColumnInfo
                && AssistUtils.equals(originColumn, ((JoinColumnInfo) o).originColumn)
                && AssistUtils.equals(joinedColumn, ((JoinColumnInfo) o).joinedColumn)
                && left == ((JoinColumnInfo) o).left
                && AssistUtils.equals(type, ((JoinColumnInfo) o).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(originColumn, joinedColumn, left, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
