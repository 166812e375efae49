/*
 * Pairs two int codes, status and result, with value equality and a field-by-field clone. Both
 * start at 0: status through its explicit initializer and result through the Java default.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DataManageActionResponseBean implements Bean {
    private int status = 0;
    private int result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataManageActionResponseBean
                && status == ((DataManageActionResponseBean) o).status
                && result == ((DataManageActionResponseBean) o).result;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(status, result);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataManageActionResponseBean clone() {
        // Sets both fields on a fresh instance, so the copy is equal to this one and has the same
        // hashCode.
        DataManageActionResponseBean resultBean = new DataManageActionResponseBean();
        resultBean.setResult(result);
        resultBean.setStatus(status);
        return resultBean;

    }
}
