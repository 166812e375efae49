package com.fr.schedule.base.controller;

import com.fr.schedule.base.bean.ScheduleTaskLog;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Stores the saved logs of task runs, one per fire mark.
 */
public interface ScheduleTaskLogController {

    /**
     * Saves the log, replacing the one already saved under its fire mark.
     */
    void add(ScheduleTaskLog log) throws Exception;

    ScheduleTaskLog getById(String id) throws Exception;

    List<ScheduleTaskLog> find(QueryCondition condition) throws Exception;

    void remove(QueryCondition condition) throws Exception;
}
