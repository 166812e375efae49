/*
 * Pairs a table group's id and name with the table info objects that TaskMonitorBean.create
 * collects into it.
 */
package com.fr.dp.pipeline.monitor.domain.entity;

import com.fr.dp.bean.PipelineTaskDirtyDataVO;

import java.util.ArrayList;
import java.util.List;

public class GroupInformationBean {
    private final String groupId;
    private final String groupName;

    private final List<PipelineTaskDirtyDataVO> tableInfos;

    public GroupInformationBean(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.tableInfos = new ArrayList<>();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the internal list itself, so changes made through it show up in this bean; entries
     * may be null when a grouped id had no matching table info.
     */
    public List<PipelineTaskDirtyDataVO> getTableInfos() {
        return tableInfos;
    }

    public void addTableInfo(PipelineTaskDirtyDataVO tableInfo) {
        this.tableInfos.add(tableInfo);
    }
}
