/*
 * Pairs a source table with a target table. It can be built empty and filled through setters, or
 * built with both sides at once.
 */
package com.fr.dp.bean;

public class TableInfoPair {

    /**
     * Arguments are stored in order, source then target, with no null checks, so either side may
     * be null.
     */
    public TableInfoPair(TableInfo sourceTableInfo, TableInfo targetTableInfo) {
        this.sourceTableInfo = sourceTableInfo;
        this.targetTableInfo = targetTableInfo;
    }

    public TableInfoPair() {
    }

    /**
     * 源端表信息
     */
    private TableInfo sourceTableInfo;
    /**
     * 目标端表信息
     */
    private TableInfo targetTableInfo;

    public TableInfo getSourceTableInfo() {
        return sourceTableInfo;
    }

    public void setSourceTableInfo(TableInfo sourceTableInfo) {
        this.sourceTableInfo = sourceTableInfo;
    }

    public TableInfo getTargetTableInfo() {
        return targetTableInfo;
    }

    public void setTargetTableInfo(TableInfo targetTableInfo) {
        this.targetTableInfo = targetTableInfo;
    }
}
