/*
 * Holds a string membership filter: an int type defaulting to 1, a list of values and a second
 * list called assist. Equality covers all three fields, and clone passes both lists through
 * BeanCloneUtils.clone while copying type directly.
 */
package com.solberix.foundation.api.bean.value.string;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class StringBelongFilterValueBean implements Bean {
    /**
     * Defaults to 1, whereas NumberSelectedFilterValueBean starts its type at 0.
     */
    private int type = 1;
    private List<String> assist;
    private List<String> value;

    public List<String> getAssist() {
        return assist;
    }

    public void setAssist(List<String> assist) {
        this.assist = assist;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof StringBelongFilterValueBean
                && AssistUtils.equals(value, ((StringBelongFilterValueBean) object).value)
                && AssistUtils.equals(type, ((StringBelongFilterValueBean) object).type)
                && AssistUtils.equals(assist, ((StringBelongFilterValueBean) object).assist);
    }

    @Override
    public int hashCode() {
        // The value list is first reduced to an int by AssistUtils.hashCode, and that int is then
        // combined with type and assist; equals compares the same three fields.
        return AssistUtils.hashCode(AssistUtils.hashCode(value), type, assist);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public StringBelongFilterValueBean clone() {
        StringBelongFilterValueBean result = new StringBelongFilterValueBean();
        result.setType(this.type);
        result.setAssist(BeanCloneUtils.clone(this.assist));
        result.setValue(BeanCloneUtils.clone(this.value));
        return result;
    }
}
