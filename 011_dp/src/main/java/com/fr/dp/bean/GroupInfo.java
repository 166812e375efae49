/*
 * Mutable holder for a pipeline group: its id, name and column list. It can be built empty and
 * filled through setters, built with all three values, or built from a stored group entity.
 */
package com.fr.dp.bean;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.entity.PipelineGroupEntity;

import java.util.List;

public class GroupInfo {

    private String groupId;
    private String groupName;
    private List<PipelineColumnBean> columns;

    public GroupInfo() {
    }

    public GroupInfo(String groupId, String groupName, List<PipelineColumnBean> columns) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.columns = columns;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<PipelineColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<PipelineColumnBean> columns) {
        this.columns = columns;
    }

    /**
     * Takes id, name and columns from the entity's getters in that order; a null entity throws
     * NullPointerException.
     */
    public static GroupInfo createByEntity(PipelineGroupEntity groupEntity){
        return new GroupInfo(groupEntity.getId(), groupEntity.getName(), groupEntity.getColumns());
    }
}
