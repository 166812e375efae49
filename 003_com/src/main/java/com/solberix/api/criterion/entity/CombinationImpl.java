/*
 * Value holder for a Combination with no setters. The constructor stores the combine type and both
 * field lists, and equals, hashCode and toString all derive from those three values, so instances
 * with equal type and equal lists are equal.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

import java.util.List;

public class CombinationImpl implements Combination {

    private CombineType combineType;
    private List<Field> leftTableFields;
    private List<Field> rightTableFields;

    /**
     * Lists are stored by reference, so later changes to them show through the getters, equals and
     * hashCode.
     */
    public CombinationImpl(CombineType combineType, List<Field> leftTableFields, List<Field> rightTableFields) {
        this.combineType = combineType;
        this.leftTableFields = leftTableFields;
        this.rightTableFields = rightTableFields;
    }

    @Override
    public CombineType getCombineType() {
        return combineType;
    }

    @Override
    public List<Field> getLeftTableFields() {
        return leftTableFields;
    }

    @Override
    public List<Field> getRightTableFields() {
        return rightTableFields;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(combineType, leftTableFields, rightTableFields);
    }

    @Override
    public boolean equals(Object o) {
        // Needs a CombinationImpl on the other side; another Combination implementation with the
        // same values is not equal.
        return o instanceof CombinationImpl &&
                AssistUtils.equals(this.combineType, ((CombinationImpl) o).combineType) &&
                AssistUtils.equals(this.leftTableFields, ((CombinationImpl) o).leftTableFields) &&
                AssistUtils.equals(this.rightTableFields, ((CombinationImpl) o).rightTableFields);

    }

    @Override
    public String toString() {
        // Produces a map-like text using each list's own toString.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"combineType\"=").append(combineType);
        sb.append(",\"leftTableFields\"=").append(leftTableFields);
        sb.append(",\"rightTableFields\"=").append(rightTableFields);
        sb.append('}');
        return sb.toString();
    }
}
