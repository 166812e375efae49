/*
 * Declares the dashboard query calls an engine must answer. Each result comes wrapped in a
 * TaskExecResult.
 */
package com.solberix.spider.api;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.spider.api.task.TaskExecResult;

/**
 * The connector that runs dashboard queries (group, detail, cross, text, min-max and tree controller), in process or on the engine server.
 */
public interface DashboardConnector {

    /**
     * Each query kind has one overload per criteria form, BICriteria and HyperCriteria; group,
     * text, min-max and tree controller all answer with a Tree.
     */
    TaskExecResult<Tree> executeGroup(BICriteria biCriteria);

    TaskExecResult<Tree> executeGroup(HyperCriteria hyperCriteria);

    TaskExecResult<DataModel> executeDetail(BICriteria biCriteria);

    TaskExecResult<DataModel> executeDetail(HyperCriteria hyperCriteria);

    /**
     * Cross results are a Cross over some Tree subtype.
     */
    TaskExecResult<Cross<? extends Tree>> executeCross(BICriteria biCriteria);

    TaskExecResult<Cross<? extends Tree>> executeCross(HyperCriteria hyperCriteria);

    TaskExecResult<Tree> executeText(BICriteria biCriteria);

    TaskExecResult<Tree> executeText(HyperCriteria hyperCriteria);

    TaskExecResult<Tree> executeMinMax(BICriteria biCriteria);

    TaskExecResult<Tree> executeMinMax(HyperCriteria hyperCriteria);

    TaskExecResult<Tree> executeTreeController(BICriteria biCriteria);

    TaskExecResult<Tree> executeTreeController(HyperCriteria hyperCriteria);
}
