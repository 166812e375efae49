/*
 * Holds three strings: a database name, an SQL text and an entry id. UpdateInfoBean keeps two of
 * these, in its add and delete fields.
 */
package com.solberix.burger.api.bean.configuration.migration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RowIteratorGenerateInfoBean implements Bean {
    private String dbName;
    private String sql;
    private String entryInfoId;

    /**
     * Sets all three values in one call. Nothing is validated, so null or empty strings are stored
     * as given.
     */
    public static RowIteratorGenerateInfoBean create(String dbName, String sql,String entryInfoId) {
        RowIteratorGenerateInfoBean rowIteratorGenerateInfoBean = new RowIteratorGenerateInfoBean();
        rowIteratorGenerateInfoBean.setDbName(dbName);
        rowIteratorGenerateInfoBean.setSql(sql);
        rowIteratorGenerateInfoBean.setEntryInfoId(entryInfoId);
        return rowIteratorGenerateInfoBean;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getEntryInfoId() {
        return entryInfoId;
    }

    public void setEntryInfoId(String entryInfoId) {
        this.entryInfoId = entryInfoId;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal only when the database name, SQL text and entry id all match, which
        // are the same three values hashCode combines.
        return o instanceof RowIteratorGenerateInfoBean
                && AssistUtils.equals(this.dbName, ((RowIteratorGenerateInfoBean) o).dbName)
                && AssistUtils.equals(this.sql, ((RowIteratorGenerateInfoBean) o).sql)
                && AssistUtils.equals(this.entryInfoId, ((RowIteratorGenerateInfoBean) o).entryInfoId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.dbName, this.sql, this.entryInfoId);
    }

    @Override
    public RowIteratorGenerateInfoBean clone() {
        // Every field is an immutable string, so copying the references gives an independent bean
        // without BeanCloneUtils.
        RowIteratorGenerateInfoBean instance = new RowIteratorGenerateInfoBean();
        instance.setDbName(dbName);
        instance.setSql(sql);
        instance.setEntryInfoId(entryInfoId);
        return instance;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
