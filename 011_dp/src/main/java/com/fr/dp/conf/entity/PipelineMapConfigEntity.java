/*
 * Serializable mapping row from a source id to a target table id; tableMapType says whether the
 * source id names a table or a group, and isGroupToTable tests for the group case.
 */
package com.fr.dp.conf.entity;

import java.io.Serializable;

/**
 * Maps a source (a table or a group) to a target table, with how columns are matched.
 */
public class PipelineMapConfigEntity implements Serializable {

    private static final long serialVersionUID = 3320178853104728862L;

    private String id;

    /**
     * Read together with tableMapType to know whether this id names a table or a group.
     */
    private String sourceId;

    private String targetId;

    /**
     * A new object starts as TABLE_TO_TABLE until setTableMapType changes it.
     */
    private MapType tableMapType = MapType.TABLE_TO_TABLE;

    /**
     * How columns are matched, e.g. "NAME".
     */
    private String columnMapType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public MapType getTableMapType() {
        return tableMapType;
    }

    public void setTableMapType(MapType tableMapType) {
        this.tableMapType = tableMapType;
    }

    public String getColumnMapType() {
        return columnMapType;
    }

    public void setColumnMapType(String columnMapType) {
        this.columnMapType = columnMapType;
    }

    public boolean isGroupToTable() {
        // Compares with ==, which works for enum constants and gives false when the type is null.
        return tableMapType == MapType.GROUP_TO_TABLE;
    }

    public enum MapType {
        TABLE_TO_TABLE,
        GROUP_TO_TABLE
    }
}
