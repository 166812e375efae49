/*
 * Builds the task monitoring view from three parts: overall task figures, tables grouped by their
 * table groups, and the tables that belong to no group. create does the split, deriving both table
 * outputs from the group-to-table mapping and the full table list. The constructor just stores the
 * three parts as given.
 */
package com.fr.dp.pipeline.monitor.domain.entity;

import com.fr.dp.bean.PipelineTaskDirtyDataVO;
import com.fr.dp.conf.service.dto.map.PipelineTable2GroupBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TaskMonitorBean {

    /**
     * 任务整体的读写信息
     */
    private final TaskInformationBean informationBean;
    /**
     * 属于分组的表，按组归类
     */
    private final List<GroupInformationBean> groupInfos;
    /**
     * 不属于任何分组的独立表
     */
    private final List<PipelineTaskDirtyDataVO> tableInfos;

    public TaskMonitorBean(TaskInformationBean informationBean, List<GroupInformationBean> groupInfos,
                           List<PipelineTaskDirtyDataVO> tableInfos) {
        this.informationBean = informationBean;
        this.groupInfos = groupInfos;
        this.tableInfos = tableInfos;
    }

    public TaskInformationBean getInformationBean() {
        return informationBean;
    }

    public List<PipelineTaskDirtyDataVO> getTableInfos() {
        return tableInfos;
    }

    public List<GroupInformationBean> getGroupInfos() {
        return groupInfos;
    }

    /**
     * 创建展示用的任务展开信息：将所有属于group的表抽离出来，放在groupInfos中，剩余的表放在tableInfos中
     *
     * @param informationBean   任务整体的读写信息
     * @param tableInfoList     任务下所有表的信息
     * @param table2GroupBeans  表的分组信息
     * @return 由任务信息、分组信息和独立表信息组成的TaskMonitorBean
     */
    public static TaskMonitorBean create(TaskInformationBean informationBean,
                                         List<PipelineTaskDirtyDataVO> tableInfoList,
                                         List<PipelineTable2GroupBean> table2GroupBeans) {
        // Collects every table id named by any group into a set, so the filter below can test each
        // table for membership.
        Set<String> tableIdsInGroup = table2GroupBeans.stream()
                .map(PipelineTable2GroupBean::getTableIds)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        // 表单独存放（如果属于某个组则不在这部分输出），并构建表ID到表信息的映射
        List<PipelineTaskDirtyDataVO> tableInfos = tableInfoList.stream()
                .filter(tableInfo -> !tableIdsInGroup.contains(tableInfo.getSourceTableId()))
                .collect(Collectors.toList());
        // Keyed by source table id; Collectors.toMap throws IllegalStateException if two table
        // infos share the same id.
        Map<String, PipelineTaskDirtyDataVO> tableInfoMap = tableInfoList.stream().collect(Collectors.toMap(PipelineTaskDirtyDataVO::getSourceTableId, Function.identity()));
        // 按分组收集表信息
        List<GroupInformationBean> groupInfos = new ArrayList<>();
        // Groups keep the order of table2GroupBeans, and each group's tables keep the order of its
        // id list; a table listed in two groups appears in both.
        for (PipelineTable2GroupBean table2GroupBean : table2GroupBeans) {
            GroupInformationBean groupInformationBean = new GroupInformationBean(table2GroupBean.getGroupId(), table2GroupBean.getGroupName());
            for (String tableId : table2GroupBean.getTableIds()) {
                // Map.get returns null for an id with no table info, and that null is added to the
                // group as is.
                groupInformationBean.addTableInfo(tableInfoMap.get(tableId));
            }
            groupInfos.add(groupInformationBean);
        }
        return new TaskMonitorBean(informationBean, groupInfos, tableInfos);
    }
}
