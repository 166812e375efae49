/*
 * Stands for a new-column value of no specific kind: it has code -1, is dispatched to the
 * visitor's EmptyAddNewColumnBean overload, and is the class used for unknown ids.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add;

import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

public class EmptyAddNewColumnBean extends AbstractAddNewColumnValueBean {

    @Override
    @JsonIgnore
    public int getType() {
        return -1;
    }

    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmptyAddNewColumnBean && super.equals(obj);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public EmptyAddNewColumnBean clone() {
        // Only the shared fields exist, so copying them through cloneValueTo makes the whole
        // clone; equality adds an instanceof check and keeps the inherited hashCode.
        EmptyAddNewColumnBean bean = new EmptyAddNewColumnBean();
        this.cloneValueTo(bean);
        return bean;
    }
}
