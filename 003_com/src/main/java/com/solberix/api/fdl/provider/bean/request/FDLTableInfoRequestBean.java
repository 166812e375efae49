/*
 * Request handed to FDLProvider.getTableInfo, carrying a single DBTableBean. The setter returns
 * this, so the request can be built and passed in one chained expression.
 */
package com.solberix.api.fdl.provider.bean.request;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.fr.stable.AssistUtils;

public class FDLTableInfoRequestBean {
    private DBTableBean dbTableBean;

    public DBTableBean getDbTableBean() {
        return dbTableBean;
    }

    public FDLTableInfoRequestBean setDbTableBean(DBTableBean dbTableBean) {
        this.dbTableBean = dbTableBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test rejects null and other types. After that, equality depends on
        // dbTableBean alone, so requests for equal tables are equal.
        return o instanceof FDLTableInfoRequestBean
                && AssistUtils.equals(this.dbTableBean, ((FDLTableInfoRequestBean) o).dbTableBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dbTableBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
