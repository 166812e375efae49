/*
 * Carries a single int extract status as a request value, with equality, hashing and copying based
 * on that int.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableExtractStatusTriggerRequestBean implements Bean {
    /**
     * A primitive, so the status reads 0 when the request never sets it.
     */
    private int extractStatus;

    public int getExtractStatus() {
        return extractStatus;
    }

    public void setExtractStatus(int extractStatus) {
        this.extractStatus = extractStatus;
    }

    @Override
    public boolean equals(Object o) {
        return  o instanceof TableExtractStatusTriggerRequestBean &&
                AssistUtils.equals(this.extractStatus, ((TableExtractStatusTriggerRequestBean) o).extractStatus);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(extractStatus);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableExtractStatusTriggerRequestBean clone() {
        TableExtractStatusTriggerRequestBean tableDuplicateDataCheckRequestBean = new TableExtractStatusTriggerRequestBean();
        tableDuplicateDataCheckRequestBean.setExtractStatus(this.extractStatus);
        return tableDuplicateDataCheckRequestBean;
    }
}
