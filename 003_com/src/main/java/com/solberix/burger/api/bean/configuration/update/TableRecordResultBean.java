/*
 * Pairs a table name with an ordered map from string keys to TableUpdateInfoBean settings, and
 * compares, hashes and copies them as one value.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.burger.api.bean.configuration.update.setting.TableUpdateInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class TableRecordResultBean implements Bean {
    private String tableName;
    /**
     * Has no initializer, unlike the collection fields of the neighbouring beans, so getSettings
     * returns null until setSettings is called.
     */
    private LinkedHashMap<String, TableUpdateInfoBean> settings;

    public String getTableName() {
        return tableName;
    }

    /**
     * Stores the given map reference itself, so later edits by the caller show up in this bean.
     */
    public void setSettings(LinkedHashMap<String, TableUpdateInfoBean> settings) {
        this.settings = settings;
    }


    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public LinkedHashMap<String, TableUpdateInfoBean> getSettings() {
        return settings;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof TableRecordResultBean)
                && AssistUtils.equals(tableName, ((TableRecordResultBean) o).tableName)
                && AssistUtils.equals(settings, ((TableRecordResultBean) o).settings);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{tableName, settings});
    }

    @Override
    public TableRecordResultBean clone() {
        TableRecordResultBean bean = new TableRecordResultBean();
        // settings goes through BeanCloneUtils.cloneBeans rather than being assigned, since the
        // map and its TableUpdateInfoBean values are mutable.
        bean.setSettings(BeanCloneUtils.cloneBeans(this.settings));
        bean.setTableName(this.tableName);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
