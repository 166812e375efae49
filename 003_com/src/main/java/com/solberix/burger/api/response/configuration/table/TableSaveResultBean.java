/*
 * Reports the outcome of saving a table: its name and transferName, an optional
 * SourceExcelSaveResultBean, an error detail and a success flag. A new instance starts out
 * successful, so a failure has to be reported with setSuccess(false). Setting an error detail
 * alone does not change the flag. equals and hashCode cover all five fields. clone assigns the
 * strings and the boolean directly and passes the two nested beans through
 * BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.response.configuration.error.ErrorDetailBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class TableSaveResultBean implements Bean {
    private String name;
    private String transferName;
    private SourceExcelSaveResultBean sourceExcelSaveResult;
    private ErrorDetailBean errorDetailBean;
    /**
     * Defaults to true, so a bean that is built and filled without touching this flag reads as a
     * success.
     */
    private boolean success = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public SourceExcelSaveResultBean getSourceExcelSaveResult() {
        return sourceExcelSaveResult;
    }

    public void setSourceExcelSaveResult(SourceExcelSaveResultBean sourceExcelSaveResult) {
        this.sourceExcelSaveResult = sourceExcelSaveResult;
    }

    public ErrorDetailBean getErrorDetailBean() {
        return errorDetailBean;
    }

    public void setErrorDetailBean(ErrorDetailBean errorDetailBean) {
        this.errorDetailBean = errorDetailBean;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public boolean equals(Object o) {
        // Because && short-circuits, a differing success flag ends the check before any names or
        // nested beans are compared.
        return o instanceof TableSaveResultBean && AssistUtils.equals(success, ((TableSaveResultBean) o).success)
                && AssistUtils.equals(name, ((TableSaveResultBean) o).name)
                && AssistUtils.equals(transferName, ((TableSaveResultBean) o).transferName)
                && AssistUtils.equals(sourceExcelSaveResult, ((TableSaveResultBean) o).sourceExcelSaveResult)
                && AssistUtils.equals(errorDetailBean, ((TableSaveResultBean) o).errorDetailBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, transferName, sourceExcelSaveResult,errorDetailBean,success);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableSaveResultBean clone() {
        // Strings are immutable and the flag is primitive, so assigning them directly keeps clone
        // and original independent; only the two bean fields go through cloneBean.
        TableSaveResultBean clone=new TableSaveResultBean();
        clone.setName(name);
        clone.setTransferName(transferName);
        clone.setSourceExcelSaveResult(BeanCloneUtils.cloneBean(sourceExcelSaveResult));
        clone.setErrorDetailBean(BeanCloneUtils.cloneBean(errorDetailBean));
        clone.setSuccess(success);
        return clone;
    }
}
