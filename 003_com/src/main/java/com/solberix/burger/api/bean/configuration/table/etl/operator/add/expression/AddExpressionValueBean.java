/*
 * Describes a new column whose value comes from an expression string, with an integer field type
 * attached. It reports type code 1 so callers can tell it apart from the other new-column kinds,
 * which use 8, 9 and 10. It takes part in the AbstractAddNewColumnValueBean visitor dispatch, and
 * its equality, hashing and clone put the superclass state first, then the two local fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.expression;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AbstractAddNewColumnValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBeanVisitor;
import com.fr.stable.AssistUtils;

public class AddExpressionValueBean extends AbstractAddNewColumnValueBean {
    private String value;
    private int fieldType;

    public AddExpressionValueBean() {
    }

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

    @Override
    public int getType() {
        // type code of an expression column
        return 1;
    }

    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check runs first, so the casts below cannot fail. super.equals must also
        // pass, so two expression columns with equal text and field type still differ if their
        // shared base state differs.
        return obj instanceof AddExpressionValueBean &&
                super.equals(obj) &&
                AssistUtils.equals(this.fieldType, ((AddExpressionValueBean) obj).fieldType) &&
                AssistUtils.equals(this.value, ((AddExpressionValueBean) obj).value);
    }

    @Override
    public int hashCode() {
        // The hash mixes in the superclass hash and the same two fields that equals compares, so
        // equal beans hash alike.
        return AssistUtils.hashCode(super.hashCode(), this.value, this.fieldType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AddExpressionValueBean clone() {
        // cloneValueTo fills in the base-class state first, then the local fields are set. Both
        // are immutable values, so assigning them directly is enough.
        AddExpressionValueBean bean = new AddExpressionValueBean();
        cloneValueTo(bean);
        bean.setFieldType(fieldType);
        bean.setValue(value);
        return bean;
    }
}
