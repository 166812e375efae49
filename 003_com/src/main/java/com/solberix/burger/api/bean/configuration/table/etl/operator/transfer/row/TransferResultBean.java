/*
 * Holds one result entry of a row-to-column transfer as a list of result field beans. Equality and
 * hashing depend only on that list, and clone passes it through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.transfer.row;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferResultBean implements Bean {
    /**
     * Starts as an empty list, so getFields on a new bean returns a list; setFields can replace it
     * with any list, null included.
     */
    private List<TransferResultFieldBean> fields = new ArrayList<>();

    public List<TransferResultFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<TransferResultFieldBean> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransferResultBean
                && AssistUtils.equals(fields, ((TransferResultBean) o).fields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TransferResultBean clone() {
        TransferResultBean clone = new TransferResultBean();
        clone.setFields(BeanCloneUtils.cloneBeans(fields));
        return clone;
    }
}
