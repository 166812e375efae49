/*
 * Wraps a list of FieldIdListRequestBean entries as the whole request value. Equality and hashing
 * depend only on that list, and clone passes it through BeanCloneUtils.cloneBeans rather than
 * sharing the reference.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.burger.api.request.configuration.table.field.FieldIdListRequestBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableDuplicateDataCheckRequestBean implements Bean {
    private List<FieldIdListRequestBean> fieldIdList;

    public List<FieldIdListRequestBean> getFieldIdList() {
        return fieldIdList;
    }

    public void setFieldIdList(List<FieldIdListRequestBean> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }

    @Override
    public boolean equals(Object o) {
        // With one field, two beans are equal exactly when their lists compare equal under
        // AssistUtils.equals.
        return  o instanceof TableDuplicateDataCheckRequestBean &&
                AssistUtils.equals(this.fieldIdList, ((TableDuplicateDataCheckRequestBean) o).fieldIdList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldIdList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableDuplicateDataCheckRequestBean clone() {
        // The nested list is the only state, so the copy's independence rests on what cloneBeans
        // returns.
        TableDuplicateDataCheckRequestBean tableDuplicateDataCheckRequestBean = new TableDuplicateDataCheckRequestBean();
        tableDuplicateDataCheckRequestBean.setFieldIdList(BeanCloneUtils.cloneBeans(this.fieldIdList));
        return tableDuplicateDataCheckRequestBean;
    }
}
