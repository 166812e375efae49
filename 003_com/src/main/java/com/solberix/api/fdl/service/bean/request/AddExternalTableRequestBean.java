/*
 * Serializable parameters for adding an external data table: the target package id, the table
 * name, and the raw-typed business fields the table is to contain. Unlike the other request beans,
 * its setters return void and cannot be chained. The two-argument constructor sets the package id
 * and table name but leaves fields null, so setFields must be called separately to supply them.
 */
package com.solberix.api.fdl.service.bean.request;

import com.solberix.burger.api.bean.configuration.table.field.RawTypeBusinessFieldBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 新增外部数据表参数
 */
public class AddExternalTableRequestBean implements Serializable {
    /**
     * Changing this UID makes previously serialized requests fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6604210511023743543L;
    private String packageId;
    private String tableName;
    private List<RawTypeBusinessFieldBean> fields;

    public AddExternalTableRequestBean(String packageId, String tableName) {
        this.packageId = packageId;
        this.tableName = tableName;
    }

    /**
     * Leaves all three fields null until the setters fill them in.
     */
    public AddExternalTableRequestBean() {

    }

    public String getPackageId() {
        return packageId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<RawTypeBusinessFieldBean> getFields() {
        return fields;
    }

    /**
     * Stores the caller's list itself without copying it, so later edits to that list change this
     * request and its hash.
     */
    public void setFields(List<RawTypeBusinessFieldBean> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object object) {
        // All three fields must match. Because fields is compared as a list, the same fields in a
        // different order make the two requests unequal.
        return object instanceof AddExternalTableRequestBean
                && AssistUtils.equals(this.packageId, ((AddExternalTableRequestBean) object).packageId)
                && AssistUtils.equals(this.tableName, ((AddExternalTableRequestBean) object).tableName)
                && AssistUtils.equals(this.fields, ((AddExternalTableRequestBean) object).fields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(packageId, tableName, fields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
