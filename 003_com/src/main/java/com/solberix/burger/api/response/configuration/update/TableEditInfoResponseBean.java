/*
 * Wraps a single change flag in a response bean. create builds it, and equals, hashCode and clone
 * all cover that one field.
 */
package com.solberix.burger.api.response.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableEditInfoResponseBean implements Bean {

    private boolean change;

    public static TableEditInfoResponseBean create(boolean change) {
        TableEditInfoResponseBean bean = new TableEditInfoResponseBean();
        bean.setChange(change);
        return bean;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof TableEditInfoResponseBean &&
                AssistUtils.equals(this.change, ((TableEditInfoResponseBean) o).change);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(change);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Building a new instance and copying the flag gives an independent bean, since a boolean is
     * copied by value.
     */
    @Override
    public TableEditInfoResponseBean clone() {
        TableEditInfoResponseBean bean = new TableEditInfoResponseBean();
        bean.setChange(this.change);
        return bean;
    }
}
