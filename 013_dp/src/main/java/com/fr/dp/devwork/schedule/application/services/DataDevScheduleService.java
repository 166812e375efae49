/*
 * Declares schedule statistics for data-development tasks: plan membership count, time-window
 * execution summary, and whether one task is currently scheduled.
 */
package com.fr.dp.devwork.schedule.application.services;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.devwork.instance.domain.entities.TaskSummaryEntity;

import java.util.List;

public interface DataDevScheduleService {

    int getScheduleSummary(List<INode> taskCandidates);

    TaskSummaryEntity getTaskSummaryByTime(List<EntityNode> nodes, long startTime, long endTime);

    boolean taskInScheduleTime(String id);
}
