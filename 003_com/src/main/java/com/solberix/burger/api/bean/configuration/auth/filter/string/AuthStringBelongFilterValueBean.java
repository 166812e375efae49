/*
 * Holds the operand of the string belong and not-belong filters: an int type, defaulting to 1, and
 * a list of strings. equals and hashCode use both fields. clone builds a new bean with the same
 * type and passes the list through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.string;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 权限过滤组件 - 字符串属于过滤值
 */
public class AuthStringBelongFilterValueBean implements Bean {
    private int type = 1;
    private List<String> value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getValue() {
        // The getter returns the stored list reference itself, so changes made through it alter
        // this bean's equality and hash.
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthStringBelongFilterValueBean
                && type == ((AuthStringBelongFilterValueBean) o).type
                && AssistUtils.equals(value, ((AuthStringBelongFilterValueBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthStringBelongFilterValueBean clone() {
        AuthStringBelongFilterValueBean filterValue = new AuthStringBelongFilterValueBean();
        filterValue.setType(type);
        filterValue.setValue(BeanCloneUtils.clone(value));
        return filterValue;
    }
}
