/*
 * Pairs a table name with a transfer name for a response. In JSON the table name appears under the
 * key "name", while transferName keeps its own name. Both fields are Strings, so clone copies the
 * references, and equals and hashCode compare both.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class SimpleTableNameResponseBean implements Bean {

    /**
     * The JSON key is "name", matching create's first parameter, so renaming the Java field does
     * not change the wire format.
     */
    @JsonProperty("name")
    private String tableName;

    private String transferName;

    /**
     * The first argument becomes tableName and the second transferName; both are Strings, so
     * swapped arguments would still compile.
     */
    public static SimpleTableNameResponseBean create(String name, String transferName) {
        SimpleTableNameResponseBean bean = new SimpleTableNameResponseBean();
        bean.setTableName(name);
        bean.setTransferName(transferName);
        return bean;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, transferName);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimpleTableNameResponseBean &&
                AssistUtils.equals(tableName, ((SimpleTableNameResponseBean) obj).tableName) &&
                AssistUtils.equals(transferName, ((SimpleTableNameResponseBean) obj).transferName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleTableNameResponseBean clone() {
        SimpleTableNameResponseBean bean = new SimpleTableNameResponseBean();
        bean.setTableName(this.tableName);
        bean.setTransferName(this.transferName);
        return bean;
    }


}
