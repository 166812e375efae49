/*
 * Serializable message naming the table and the primary id of a changed row, which invalidate
 * receives to decide whether a cache is affected. The no-argument constructor leaves both fields
 * null until the setters are called.
 */
package com.fr.decision.monitor.cache.sync;

import java.io.Serializable;

/**
 * 缓存失效通知: 哪张表的哪条数据变化了
 */
public class CacheInvalidateInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String tableName;
    private String invalidatedPrimaryId;

    public CacheInvalidateInfo() {
    }

    public CacheInvalidateInfo(String tableName, String invalidatedPrimaryId) {
        this.tableName = tableName;
        this.invalidatedPrimaryId = invalidatedPrimaryId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getInvalidatedPrimaryId() {
        return invalidatedPrimaryId;
    }

    public void setInvalidatedPrimaryId(String invalidatedPrimaryId) {
        this.invalidatedPrimaryId = invalidatedPrimaryId;
    }
}
