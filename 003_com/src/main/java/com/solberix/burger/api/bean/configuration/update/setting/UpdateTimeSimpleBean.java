/*
 * Holds an update-time value of fixed type code 4 that carries a plain string. Equality and
 * hashing use only that string, and clone hands the same string to the copy, which is enough
 * because String is immutable.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;

public class UpdateTimeSimpleBean implements UpdateTimeBean<String> {
    private String value;

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateTimeSimpleBean && AssistUtils.equals(this.value, ((UpdateTimeSimpleBean) obj).value);
    }

    @Override
    public int hashCode() {
        // The constant type code is left out of the hash; equals already requires the same class,
        // so equal beans still hash alike.
        return AssistUtils.hashCode(this.value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTimeSimpleBean clone() {
        UpdateTimeSimpleBean updateTimeSimpleBean = new UpdateTimeSimpleBean();
        updateTimeSimpleBean.setValue(this.value);
        return updateTimeSimpleBean;
    }
}
