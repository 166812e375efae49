/*
 * Describes a column split by a separator: an int value type plus the chosen separator string,
 * which are compared, hashed and copied together.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.split;

import com.fr.stable.AssistUtils;

public class SeparatorMethodBean implements SplitColumnMethodBean {

    /**
     * 值类型
     */
    private int valueType;
    /**
     * 所选值
     */
    private String separatorValue;

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getSeparatorValue() {
        return separatorValue;
    }

    public void setSeparatorValue(String separatorValue) {
        this.separatorValue = separatorValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs the same value type and the same separator string. A character-number
        // split never matches, because the instanceof check fails first.
        return obj instanceof SeparatorMethodBean && AssistUtils.equals(valueType, ((SeparatorMethodBean) obj).valueType) && AssistUtils.equals(separatorValue, ((SeparatorMethodBean) obj).separatorValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(valueType, separatorValue);
    }

    @Override
    public String toString(){
        return AssistUtils.toString(this);
    }

    @Override
    public int getMethodType() {
        // Method type 1 is the only id the resolver maps to this class. Any other number would
        // make stored JSON come back as a character-number split.
        return 1;
    }

    @Override
    public SeparatorMethodBean clone() {
        SeparatorMethodBean separatorMethodBean = new SeparatorMethodBean();
        separatorMethodBean.setValueType(valueType);
        separatorMethodBean.setSeparatorValue(separatorValue);
        return separatorMethodBean;
    }
}
