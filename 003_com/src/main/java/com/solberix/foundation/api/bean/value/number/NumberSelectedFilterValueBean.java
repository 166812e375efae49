/*
 * Holds a filter choice made of an int type code and a nullable Double, with equality, hashing and
 * cloning over both fields.
 */
package com.solberix.foundation.api.bean.value.number;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class NumberSelectedFilterValueBean implements Bean {
    /**
     * Starts at 0, so a bean whose type is never set still compares by this default.
     */
    private int type = 0;
    /**
     * Boxed, so it may be null, which it is until setValue is called.
     */
    private Double value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof NumberSelectedFilterValueBean
                && AssistUtils.equals(type, ((NumberSelectedFilterValueBean) object).type)
                && AssistUtils.equals(value, ((NumberSelectedFilterValueBean) object).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Double is immutable, so sharing the reference leaves the copy independent of this bean.
     */
    @Override
    public NumberSelectedFilterValueBean clone() {
        NumberSelectedFilterValueBean result = new NumberSelectedFilterValueBean();
        result.setType(this.type);
        result.setValue(this.value);
        return result;
    }
}
