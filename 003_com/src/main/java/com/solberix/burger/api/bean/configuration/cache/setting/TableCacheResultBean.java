/*
 * Pairs a table name with an insertion-ordered map of TableCacheInfoBean values as a Bean. equals
 * and hashCode cover both fields. clone sends the map through BeanCloneUtils.cloneBeans and copies
 * the name directly.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class TableCacheResultBean implements Bean {
    /**
     * Null until setTableName is called.
     */
    private String tableName;

    /**
     * Typed as LinkedHashMap rather than Map, so every setter call must pass an insertion-ordered
     * map. The field starts null.
     */
    private LinkedHashMap<String, TableCacheInfoBean> settings;

    public String getTableName() {
        return tableName;
    }

    public void setSettings(LinkedHashMap<String, TableCacheInfoBean> settings) {
        this.settings = settings;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public LinkedHashMap<String, TableCacheInfoBean> getSettings() {
        return settings;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when tableName and settings both match.
        return obj instanceof TableCacheResultBean && AssistUtils.equals(tableName, ((TableCacheResultBean) obj).tableName)
                && AssistUtils.equals(settings, ((TableCacheResultBean) obj).settings);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, settings);
    }

    @Override
    public TableCacheResultBean clone() {
        TableCacheResultBean tableCacheResultBean = new TableCacheResultBean();
        // The map is passed through BeanCloneUtils.cloneBeans instead of being shared. The two
        // setter calls touch separate fields, so their order does not matter.
        tableCacheResultBean.setSettings(BeanCloneUtils.cloneBeans(settings));
        tableCacheResultBean.setTableName(tableName);
        return tableCacheResultBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
