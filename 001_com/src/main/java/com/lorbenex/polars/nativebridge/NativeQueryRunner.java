/*
 * Defines how work is sent to the native engine: run a converted plan for a NativeQueryTask, run
 * SQL text against a tablespace, or cancel a native task by its id.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.cpp.NativeQueryTask;

public interface NativeQueryRunner {

    void runQuery(DBManagerService managerService, PlanNode planNode, NativeQueryTask queryTask) throws Exception;

    void runQuery(DBManagerService managerService, String tableSpace, String sql) throws Exception;


    void cancel(ExecutionTask task, String nativeTaskId) throws Exception;


}
