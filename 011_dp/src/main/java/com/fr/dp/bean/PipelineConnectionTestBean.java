/*
 * Names a data connection and an item within it; both fields start null and are filled through the
 * setters.
 */
package com.fr.dp.bean;

public class PipelineConnectionTestBean {
    // 数据链接名称
    private String connectionName;
    // 数据项名称
    private String itemName;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
