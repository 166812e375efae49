/*
 * Bundles what a fast-engine load needs: the ETL context, the top-level entity, its table name and
 * a thread count. Every field has a setter, so a strategy may see values that changed after
 * construction.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.etl.ETLContext;
import com.solberix.spider.impl.load.TableLoadArgs;

/**
 * 快速引擎配置
 */
public class FastArgs implements TableLoadArgs {
    /**
     * 快速引擎上下文
     */
    private ETLContext etlContext;
    /**
     * 顶层的entity
     */
    private Entity entity;
    /**
     * 顶层表名
     */
    private String tableName;

    /**
     * The fast-engine thread count is stored as given, with no check against zero or negative
     * values.
     */
    private int fastEngineThreadSize;

    public FastArgs(ETLContext etlContext, Entity entity, String tableName, int fastEngineThreadSize) {
        this.etlContext = etlContext;
        this.entity = entity;
        this.tableName = tableName;
        this.fastEngineThreadSize = fastEngineThreadSize;
    }

    public ETLContext getEtlContext() {
        return etlContext;
    }

    public void setEtlContext(ETLContext etlContext) {
        this.etlContext = etlContext;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getFastEngineThreadSize() {
        return fastEngineThreadSize;
    }

    public void setFastEngineThreadSize(int fastEngineThreadSize) {
        this.fastEngineThreadSize = fastEngineThreadSize;
    }
}
