/*
 * Registers data development as a module for the statistics layer and returns a user's recent edit
 * history in it. getEditHistory takes the last ten operation records for the module and maps each
 * to a DTO with a formatted edit time. It sorts them newest first, then drops tasks the user has
 * no authority over, using one batch auth lookup. registered always returns true.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.statistic.application.services.DPOperateHistoryService;
import com.fr.dp.statistic.application.services.ModuleDependentService;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.statistic.interfaces.dto.TaskEditHistoryDTO;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Service
public class DataDevStatisticService implements ModuleDependentService {

    /**
     * Serves both as the module's identity in getModuleName and as the filter for history queries.
     */
    private static final String MODULE_NAME = "DATA_DEVELOP";

    @Autowired
    private DPOperateHistoryService operateHistoryService;


    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public boolean registered() {
        return true;
    }

    @Override
    public List<TaskEditHistoryDTO> getEditHistory(String userId) {
        // Only ten records are fetched before the auth filter runs, so the result can hold fewer
        // than ten items even when the user could see older tasks.
        List<DPOperateHistoryEntity> editEntities = operateHistoryService.getLastEditHistory(10, MODULE_NAME);
        List<TaskEditHistoryDTO> editHistoryBeans = new ArrayList<>();
        for (DPOperateHistoryEntity editEntity : editEntities) {
            TaskEditHistoryDTO historyBean = new TaskEditHistoryDTO();
            historyBean.setEditUser(editEntity.getOperateUser());
            historyBean.setTaskId(editEntity.getTaskId());
            historyBean.setTaskType(editEntity.getTaskType().toString());
            historyBean.setTaskPath(editEntity.getTaskPath());
            // The time is stored as formatted text, and the sort parses it back with
            // TimeUtil.getTimestamp, so ordering follows the precision of the formatted value.
            historyBean.setEditTime(TimeUtil.format(editEntity.getOperateTime()));
            editHistoryBeans.add(historyBean);
        }
        // 结果只列最近更新的开发任务的前10个
        List<TaskEditHistoryDTO> limit = editHistoryBeans.stream()
                                                         .sorted(Comparator.comparingLong((TaskEditHistoryDTO o) -> TimeUtil.getTimestamp(o.getEditTime()))
                                                                          .reversed())
                                                         .limit(10)
                                                         .collect(Collectors.toList());
        // 查询拥有任务的权限的id列表
        Map<String, Boolean> entityAuth = authService.getEntityAuth(userId, limit.stream()
                                                                                .map(TaskEditHistoryDTO::getTaskId));
        // Tasks absent from the auth map count as not permitted and are dropped, because of the
        // false default.
        return limit.stream()
                    .filter(e -> entityAuth.getOrDefault(e.getTaskId(), false))
                    .collect(Collectors.toList());
    }
}
