/*
 * Holds the settings for a row-to-column transfer: the name of the field being transferred, a list
 * of target fields each with a summary type, and a list of result beans, each with its own list of
 * result fields. Equality, hashing and clone follow the same three fields. clone passes both lists
 * through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.transfer.row;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class RowToColumnTransferValueBean implements Bean {
    private String transferFieldName;
    /**
     * Both lists start empty rather than null, so each getter on a new bean returns a list; a
     * setter can still store null.
     */
    private List<TransferTargetFieldBean> targetFields = new ArrayList<>();
    private List<TransferResultBean> result = new ArrayList<>();

    public String getTransferFieldName() {
        return transferFieldName;
    }

    public void setTransferFieldName(String transferFieldName) {
        this.transferFieldName = transferFieldName;
    }

    public List<TransferTargetFieldBean> getTargetFields() {
        return targetFields;
    }

    public void setTargetFields(List<TransferTargetFieldBean> targetFields) {
        this.targetFields = targetFields;
    }

    public List<TransferResultBean> getResult() {
        return result;
    }

    public void setResult(List<TransferResultBean> result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        // The field name is compared before the lists, so beans with different names return false
        // before either list is compared.
        return o instanceof RowToColumnTransferValueBean
                && AssistUtils.equals(transferFieldName, ((RowToColumnTransferValueBean) o).transferFieldName)
                && AssistUtils.equals(targetFields, ((RowToColumnTransferValueBean) o).targetFields)
                && AssistUtils.equals(result, ((RowToColumnTransferValueBean) o).result);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(transferFieldName, targetFields, result);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RowToColumnTransferValueBean clone() {
        RowToColumnTransferValueBean clone = new RowToColumnTransferValueBean();
        clone.setTransferFieldName(transferFieldName);
        clone.setTargetFields(
                BeanCloneUtils.cloneBeans(targetFields)
        );
        clone.setResult(
                BeanCloneUtils.cloneBeans(result)
        );
        return clone;
    }
}
