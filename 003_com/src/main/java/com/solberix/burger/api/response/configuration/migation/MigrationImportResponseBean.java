/*
 * Reports the outcome of running a migration import: one overall success flag plus a list of
 * MigrationImportResultBean entries. equals and hashCode both use exactly these two fields. clone
 * builds a new instance, copying the flag and passing the list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.migation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class MigrationImportResponseBean implements Bean {

    private boolean success;
    private List<MigrationImportResultBean> importResult;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<MigrationImportResultBean> getImportResult() {
        return importResult;
    }

    public void setImportResult(List<MigrationImportResultBean> importResult) {
        this.importResult = importResult;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MigrationImportResponseBean
                && AssistUtils.equals(success, ((MigrationImportResponseBean) o).success)
                && AssistUtils.equals(importResult, ((MigrationImportResponseBean) o).importResult);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(success, importResult);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MigrationImportResponseBean clone() {
        // Only the list needs a helper here, because the boolean is a value and copies directly.
        MigrationImportResponseBean result = new MigrationImportResponseBean();
        result.setSuccess(success);
        result.setImportResult(BeanCloneUtils.cloneBeans(importResult));
        return result;
    }
}
