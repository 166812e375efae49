/*
 * Tag item whose value is a formula string, stored with an int field type. It reports type 2, the
 * only id that the resolver maps to this class.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.tag;

import com.fr.stable.AssistUtils;

public class FormulaTagItemBean extends AbstractTagItemBean {
    private String value;
    private int fieldType;

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Must stay 2: TagItemBeanTypeIdResolver maps id 2 to this class, so any other number would
     * read back as a ConstantTagItemBean.
     */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FormulaTagItemBean
                && super.equals(o)
                && AssistUtils.equals(fieldType, ((FormulaTagItemBean) o).fieldType)
                && AssistUtils.equals(value, ((FormulaTagItemBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value, fieldType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FormulaTagItemBean clone() {
        FormulaTagItemBean clone = new FormulaTagItemBean();
        this.cloneValueTo(clone);
        clone.setValue(value);
        clone.setFieldType(fieldType);
        return clone;
    }
}
