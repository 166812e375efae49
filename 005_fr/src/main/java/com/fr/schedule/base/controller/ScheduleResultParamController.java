/*
 * Adds, fetches by id, finds by query condition and removes by id the parameter values kept for
 * result folders; every call may throw.
 */
package com.fr.schedule.base.controller;

import com.fr.schedule.base.bean.ScheduleResultParam;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Stores the parameter values of result folders.
 */
public interface ScheduleResultParamController {

    void add(ScheduleResultParam param) throws Exception;

    ScheduleResultParam getById(String id) throws Exception;

    List<ScheduleResultParam> find(QueryCondition condition) throws Exception;

    void remove(String id) throws Exception;
}
