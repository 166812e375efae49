/*
 * Adds, finds and removes task execution records by query condition.
 */
package com.fr.schedule.base.controller;

import com.fr.schedule.base.entity.ScheduleRecordEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

/**
 * Stores the execution records of tasks.
 */
public interface ScheduleRecordController {

    void add(ScheduleRecordEntity record) throws Exception;

    /**
     * Returns the matching records in a DataList together with the total count.
     */
    DataList<ScheduleRecordEntity> findWithTotalCount(QueryCondition condition) throws Exception;

    void remove(QueryCondition condition) throws Exception;
}
