/*
 * Serializable message that carries only the name of an altered lake table.
 */
package com.lorbenex.polars.bi.event.message;

import java.io.Serializable;

public class LakeTableAlterMessage implements Serializable {
    private static final long serialVersionUID = -6493865063938035115L;

    private String tableName;

    public String getTableName() {
        return tableName;
    }

    /**
     * Returns this so that creation and setting chain in one expression.
     */
    public LakeTableAlterMessage setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }
}
