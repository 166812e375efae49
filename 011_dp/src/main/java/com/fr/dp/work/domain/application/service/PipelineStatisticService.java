/*
 * Serves pipeline dashboard statistics: per-day lists of task ids and the latest edit history,
 * both limited to the tasks the given user gets as children of "_PIPELINE_ROOT_CATALOG_" from the
 * catalog node service. Each query first turns those catalog nodes into an id set, then filters
 * task records and history entries by it. As a ModuleDependentService it reports a fixed module
 * name and a registration flag that callers set through setRegistered.
 */
package com.fr.dp.work.domain.application.service;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.statistic.application.services.DPOperateHistoryService;
import com.fr.dp.statistic.application.services.ModuleDependentService;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.statistic.domain.entities.TaskIdsOfDateBean;
import com.fr.dp.statistic.interfaces.dto.TaskEditHistoryDTO;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Service
public class PipelineStatisticService implements ModuleDependentService {
    /**
     * Serves both as the reported module name and as the key that getEditHistory uses to read
     * operate history.
     */
    private static final String MODULE_NAME = "PIPELINE_DEVELOP";
    @Autowired
    private PipelineTaskService taskService;
    @Autowired
    private DPOperateHistoryService operateHistoryService;
    @Autowired
    @Qualifier("pipelineCatalogAuthService")
    private CatalogAuthService authService;
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    /**
     * Volatile, so a value written by setRegistered on one thread is seen by registered() on
     * another.
     */
    private volatile boolean registeredFlag = false;

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public boolean registered() {
        return registeredFlag;
    }

    /**
     * Returns one entry per day for the last days days, oldest first; each holds every visible
     * task created before that day's end, so the lists grow day by day rather than showing new
     * tasks only; days of zero or less gives an empty list.
     */
    public List<TaskIdsOfDateBean> getTaskInfos(String userId, int days) {
        List<TaskIdsOfDateBean> result = new ArrayList<>();
        Set<String> idSet = catalogNodeService.getNodeChildren(userId, new NodeFindDTO("_PIPELINE_ROOT_CATALOG_", "", Collections.emptyList())).stream().map(INode::getId).collect(Collectors.toSet());
        List<PipelineTaskEntity> allTaskInfo = taskService.getAllTaskInfo().stream().filter(entity -> idSet.contains(entity.getId())).collect(Collectors.toList());
        // With days = 3 the loop runs i = -2, -1, 0, and each window goes from offset i to offset
        // i + 1.
        for (int i = 1 - days; i < 1; i++) {
            long startTime = TimeUtil.getTimestampOfIntervalDate(i, ChronoUnit.DAYS);
            long endTime = TimeUtil.getTimestampOfIntervalDate(i + 1, ChronoUnit.DAYS);
            String date = TimeUtil.formatDate2MonthDay(startTime);
            // Only the window's end is compared, so a task counts on its creation day and every
            // later day; a null create time excludes it from every day.
            List<String> taskEntities = allTaskInfo.stream().filter(t -> t.getCreateTime() != null && t.getCreateTime() < endTime).map(PipelineTaskEntity::getId).collect(Collectors.toList());
            result.add(new TaskIdsOfDateBean(date, taskEntities));
        }
        return result;
    }

    /**
     * Keeps the first ten history entries, in the order getLastEditHistory returns them, that
     * belong to tasks visible to the user.
     */
    public List<TaskEditHistoryDTO> getEditHistory(String userId) {
        List<INode> nodes = catalogNodeService.getNodeChildren(userId, new NodeFindDTO("_PIPELINE_ROOT_CATALOG_", "", Collections.emptyList()));
        Set<String> idSet = nodes.stream().map(INode::getId).collect(Collectors.toSet());
        // Returns early when the user sees no task, so neither task info nor history is loaded.
        if (idSet.isEmpty()) {
            return Collections.emptyList();
        }
        List<PipelineTaskEntity> allTaskInfo = taskService.getAllTaskInfo();
        // Collectors.toMap throws IllegalStateException if two visible task records share an id.
        Map<String, PipelineTaskEntity> taskEntityMap = allTaskInfo.stream().filter(entity -> idSet.contains(entity.getId())).collect(Collectors.toMap(PipelineTaskEntity::getId, e -> e));
        // Asks for an unlimited count so the user filter runs before the ten-entry cut; a small
        // limit here could yield fewer than ten entries even when more visible edits exist.
        List<DPOperateHistoryEntity> editEntities = operateHistoryService.getLastEditHistory(Integer.MAX_VALUE, MODULE_NAME);
        editEntities = editEntities.stream().filter(entity -> idSet.contains(entity.getTaskId())).collect(Collectors.toList());
        List<TaskEditHistoryDTO> editHistoryBeans = new ArrayList<>();
        int size = Math.min(editEntities.size(), 10);
        for (int i = 0; i < size; i++) {
            DPOperateHistoryEntity editEntity = editEntities.get(i);
            TaskEditHistoryDTO historyBean = new TaskEditHistoryDTO();
            historyBean.setEditUser(editEntity.getOperateUser());
            historyBean.setTaskId(editEntity.getTaskId());
            historyBean.setTaskType(editEntity.getTaskType().toString());
            historyBean.setTaskPath(editEntity.getTaskPath());
            historyBean.setEditTime(TimeUtil.format(editEntity.getOperateTime()));
            PipelineTaskEntity pipelineTaskEntity = taskEntityMap.get(editEntity.getTaskId());
            // Status stays unset when no current task record matches the history entry's id.
            if (pipelineTaskEntity != null) {
                historyBean.setStatus(pipelineTaskEntity.getStatus().toString());
            }
            editHistoryBeans.add(historyBean);
        }
        return editHistoryBeans;
    }

    /**
     * Sets the flag read by registered().
     */
    public void setRegistered(boolean registered) {
        registeredFlag = registered;
    }
}
