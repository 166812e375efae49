/*
 * Request identifying a table by package id and table name, plus a fullLoad flag. Equality and
 * hashing cover all three fields; they list them in different orders, but both use the same set,
 * so equal beans still hash alike.
 */
package com.solberix.burger.api.request.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateTriggerRequestBean implements Bean {
    private String packageId;
    private String tableName;
    /**
     * Defaults to true, so a request whose JSON omits fullLoad, or code that never calls
     * setFullLoad, reads as a full load.
     */
    private boolean fullLoad = true;

    public boolean isFullLoad() {
        return fullLoad;
    }

    public void setFullLoad(boolean fullLoad) {
        this.fullLoad = fullLoad;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object obj) {
        // The fullLoad boolean is autoboxed for this comparison; for example, two beans differing
        // only by fullLoad true versus false are unequal.
        return obj instanceof UpdateTriggerRequestBean
                && AssistUtils.equals(packageId, ((UpdateTriggerRequestBean) obj).packageId)
                && AssistUtils.equals(fullLoad, ((UpdateTriggerRequestBean) obj).fullLoad)
                && AssistUtils.equals(tableName, ((UpdateTriggerRequestBean) obj).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(packageId, tableName, fullLoad);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTriggerRequestBean clone() {
        // Strings and a primitive boolean are copied directly, which is enough for an independent
        // copy.
        UpdateTriggerRequestBean clone = new UpdateTriggerRequestBean();
        clone.setPackageId(packageId);
        clone.setTableName(tableName);
        clone.setFullLoad(fullLoad);
        return clone;
    }
}
