/*
 * A request naming a table and a realtimeExtract flag, with equality, hashing and copying over
 * both fields.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RealtimeExtractRequestBean implements Bean {
    private String tableName;
    /**
     * Defaults to false when the bean is built without a call to setRealtimeExtract.
     */
    private boolean realtimeExtract;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isRealtimeExtract() {
        return realtimeExtract;
    }

    public void setRealtimeExtract(boolean realtimeExtract) {
        this.realtimeExtract = realtimeExtract;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof RealtimeExtractRequestBean)
                && AssistUtils.equals(tableName, ((RealtimeExtractRequestBean) o).tableName)
                && AssistUtils.equals(realtimeExtract, ((RealtimeExtractRequestBean) o).realtimeExtract);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{tableName, realtimeExtract});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The declared return type is Bean rather than RealtimeExtractRequestBean, so callers must
     * cast the result to reach getTableName or isRealtimeExtract. The object built is always of
     * this class.
     */
    @Override
    public Bean clone() {
        RealtimeExtractRequestBean clone = new RealtimeExtractRequestBean();
        clone.setTableName(this.tableName);
        clone.setRealtimeExtract(this.realtimeExtract);
        return clone;
    }
}
