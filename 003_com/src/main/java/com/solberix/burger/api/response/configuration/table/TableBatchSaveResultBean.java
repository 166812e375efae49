/*
 * Collects the per-table save results of a batch into one response object, and the list stays null
 * until it is set or passed to create. equals, hashCode and clone all work on that one list, with
 * clone passing it through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableBatchSaveResultBean implements Bean {
    private List<TableSaveResultBean> saveResultBeans;

    /**
     * Stores the list reference as given, so later changes to the caller's list show up in the
     * bean.
     */
    public static TableBatchSaveResultBean create(List<TableSaveResultBean> saveResultBeans) {
        TableBatchSaveResultBean bean = new TableBatchSaveResultBean();
        bean.setSaveResultBeans(saveResultBeans);
        return bean;
    }

    public List<TableSaveResultBean> getSaveResultBeans() {
        return saveResultBeans;
    }

    public void setSaveResultBeans(List<TableSaveResultBean> saveResultBeans) {
        this.saveResultBeans = saveResultBeans;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableBatchSaveResultBean
                && AssistUtils.equals(saveResultBeans, ((TableBatchSaveResultBean) obj).saveResultBeans);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal batches hash alike.
        return AssistUtils.hashCode(saveResultBeans);
    }

    @Override
    public TableBatchSaveResultBean clone() {
        TableBatchSaveResultBean clone = new TableBatchSaveResultBean();
        clone.setSaveResultBeans(BeanCloneUtils.cloneBeans(this.saveResultBeans));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

}
