/*
 * Pairs a join field name with an int function code in a mutable bean whose equality, hash and
 * copy all use exactly those two values.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.join;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A join field with the function applied to it before matching (0 for none).
 */
public class JoinFunctionFieldBean implements Bean {
    private String fieldName;
    private int function;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    /**
     * Equal only when fieldName and function both match, e.g. ("id", 0) equals ("id", 0) but not
     * ("id", 1); a null argument fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JoinFunctionFieldBean)) {
            return false;
        }
        JoinFunctionFieldBean that = (JoinFunctionFieldBean) o;
        return AssistUtils.equals(fieldName, that.fieldName)
                && AssistUtils.equals(function, that.function);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, function);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies both fields into a new bean, so later setter calls on either side do not affect the
     * other.
     */
    @Override
    public JoinFunctionFieldBean clone() {
        JoinFunctionFieldBean clone = new JoinFunctionFieldBean();
        clone.fieldName = fieldName;
        clone.function = function;
        return clone;
    }
}
