/*
 * Holds three strings that together identify one availability query: table name, engine type and
 * package id. Equality, hashing and printing use all three, and clone copies them into a new bean.
 */
package com.solberix.burger.api.request.configuration.pack;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 某张表在某个引擎下是否有按照某个主题包、视图
 */
public class PackageTableAvailableRequestBean implements Bean {


    private String tableName;

    /**
     * The engine type is kept as a free string; nothing here checks it against a fixed set of
     * values.
     */
    private String engineType;

    private String packId;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }


    @Override
    public boolean equals(Object o) {
        // A null or other-typed argument fails instanceof and yields false. Otherwise the beans
        // are equal only when all three strings match, and hashCode combines the same three
        // fields.
        return o instanceof PackageTableAvailableRequestBean
                && AssistUtils.equals(this.tableName, ((PackageTableAvailableRequestBean) o).tableName)
                && AssistUtils.equals(this.engineType, ((PackageTableAvailableRequestBean) o).engineType)
                && AssistUtils.equals(this.packId, ((PackageTableAvailableRequestBean) o).packId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{tableName, engineType, packId});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PackageTableAvailableRequestBean clone() {
        PackageTableAvailableRequestBean bean = new PackageTableAvailableRequestBean();
        bean.setPackId(packId);
        bean.setTableName(tableName);
        bean.setEngineType(engineType);
        return bean;
    }
}
