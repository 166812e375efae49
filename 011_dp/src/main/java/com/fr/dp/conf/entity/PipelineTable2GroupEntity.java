package com.fr.dp.conf.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Ties a source table (its id is the id of this entity) to a group, with the mapping of the
 * table's column names to the group's.
 */
public class PipelineTable2GroupEntity implements Serializable {

    private static final long serialVersionUID = -4478910823305551620L;

    private String id;

    private String groupId;

    private Map<String, String> columnMap;

    public PipelineTable2GroupEntity() {
    }

    public PipelineTable2GroupEntity(String id, String groupId, Map<String, String> columnMap) {
        this.id = id;
        this.groupId = groupId;
        this.columnMap = columnMap;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Map<String, String> getColumnMap() {
        return columnMap;
    }

    public void setColumnMap(Map<String, String> columnMap) {
        this.columnMap = columnMap;
    }
}
