/*
 * Holds a table name, a connection name, a CacheLoseEffSetting and an int cacheType as a Bean. All
 * four fields feed equals and hashCode. clone copies the two Strings and the int directly and
 * sends the setting through BeanCloneUtils.cloneBean. TableCacheResultBean keeps these as values
 * in its settings map.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 表缓存信息
 */
public class TableCacheInfoBean implements Bean{
    /**
     * Starts as an empty string rather than null, though the setter accepts null.
     */
    private String tableName="";
    /**
     * Also starts as an empty string, so a fresh bean has non-null names on both fields.
     */
    private String connectionName="";
    /**
     * Null until setSetting is called, unlike the two name fields.
     */
    private CacheLoseEffSetting setting;
    /**
     * A new instance starts at 1, while GlobalCacheInfoBean starts at 2; the setter places no
     * limit on the value.
     */
    private int cacheType = 1;

    public void setSetting(CacheLoseEffSetting setting) {
        this.setting = setting;
    }

    public CacheLoseEffSetting getSetting() {
        return setting;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public boolean equals(Object obj) {
        // All four fields must match, so the same table on a different connection is a different
        // bean.
        return obj instanceof TableCacheInfoBean && AssistUtils.equals(tableName, ((TableCacheInfoBean) obj).tableName)
                && AssistUtils.equals(connectionName, ((TableCacheInfoBean) obj).connectionName)
                && AssistUtils.equals(setting, ((TableCacheInfoBean) obj).setting)
                && AssistUtils.equals(cacheType, ((TableCacheInfoBean) obj).cacheType);
    }

    public int hashCode() {
        // Uses the same four fields as equals.
        return AssistUtils.hashCode(tableName, connectionName, setting, cacheType);
    }

    @Override
    public TableCacheInfoBean clone() {
        TableCacheInfoBean tableCacheInfoBean = new TableCacheInfoBean();
        tableCacheInfoBean.setTableName(tableName);
        tableCacheInfoBean.setConnectionName(connectionName);
        // Only the nested setting goes through BeanCloneUtils.cloneBean; the other three fields
        // are immutable or primitive.
        tableCacheInfoBean.setSetting(BeanCloneUtils.cloneBean(setting));
        tableCacheInfoBean.setCacheType(cacheType);

        return tableCacheInfoBean;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
