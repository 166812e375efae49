/*
 * Carries only the name of the table to delete, set once in the constructor and read back through
 * getTableName.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.spider.impl.load.TableLoadArgs;

/**
 * Names the table to delete.
 */
public class DeleteTableArgs implements TableLoadArgs {

    private String tableName;

    public DeleteTableArgs(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
