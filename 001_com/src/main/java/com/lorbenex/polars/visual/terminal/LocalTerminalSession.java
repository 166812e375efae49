/*
 * Runs one SQL statement at a time as a lake job through the database manager service and turns
 * the outcome into an in-memory result set. executeStatement builds a uniquely named job whose
 * reporting client talks to the master, then executes it. It maps statement errors, task errors
 * and cancellations to RuntimeExceptions and reads any block pipeline to the end into column names
 * and rows. The session passes its configuration map with every statement, logs drains a buffer,
 * active always returns true and release does nothing.
 */
package com.lorbenex.polars.visual.terminal;

import com.clearspring.analytics.util.Lists;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.job.GrpcTaskInfoMetaWorkerClient;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.model.LakeSqlStatement;
import com.lorbenex.polars.model.LakeStatementResult;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.BlockConstructPrinter;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class LocalTerminalSession implements TerminalSession {

    private static final String TASK_PREFIX = "polars_visual_";

    private final List<String> logs = Lists.newArrayList();

    private final DBManagerService dbManagerService;

    private final Map<String, String> sessionConfig;

    public LocalTerminalSession(DBManagerService dbManagerService, Map<String, String> configs) {
        this.dbManagerService = dbManagerService;
        this.sessionConfig = configs;
    }

    @Override
    public Map<String, String> configs() {
        return sessionConfig;
    }

    @Override
    public ResultSet executeStatement(String catalog, String statement) {
        Job polars_lake_task = genJob(dbManagerService, getTaskName(), "Polars lake task", "no_table_space", TaskType.LAKE);
        // The generated job name is passed on so that failure messages identify which run failed.
        StatementResult statementResult = dbManagerService.execute(new LakeSqlStatement(polars_lake_task, statement, configs()),
                StatementContext.DEFAULT(), new TxnContext(-1L));
        return transStatementResult2ResultSet(statementResult, polars_lake_task.getName());
    }

    private ResultSet transStatementResult2ResultSet(StatementResult statementResult, String taskName) {
        // Checks run in order: statement failure, task failure, task cancellation, then missing
        // data; any result that is not a StatementErrorResult is cast to LakeStatementResult.
        if (statementResult instanceof StatementErrorResult) {
            StatementErrorResult errorResult = (StatementErrorResult) statementResult;
            throw new RuntimeException(String.format("Run task failed, name : %s", taskName), errorResult.getException());
        }
        TaskExecutorResult result = ((LakeStatementResult)statementResult).getResult();
        if (result instanceof TaskExecutorErrorResult) {
            Optional<Throwable> taskExecutorError = result.exception();
            if (taskExecutorError.isPresent()) {
                throw new RuntimeException(String.format("Run task failed, name:%s", taskName), taskExecutorError.get());
            } else {
                // Without an attached exception, the task's result info becomes the message.
                throw new RuntimeException(String.format("Run task failed, name:%s, detail reason is %s", taskName, result.resultInfo()));
            }
        }
        if (result instanceof TaskExecutorCancelResult) {
            throw new RuntimeException(result.resultInfo());
        }
        Optional<BlockPipeline> blockPipeline = result.blockData();
        if (!blockPipeline.isPresent()) {
            // No block data yields a result set with no columns, which ResultSet.empty reports as
            // empty.
            return new SimpleResultSet(new ArrayList<>(), new ArrayList<>());
        }
        return blockPipline2ResultSet(blockPipeline.get());
    }

    private ResultSet blockPipline2ResultSet(BlockPipeline blockPipeline) {
        List<String> columnName = new ArrayList<>();
        List<Object[]> data = new ArrayList<>();
        // A lambda cannot assign a local variable, so the column count lives in an AtomicInteger;
        // it ends up holding the column count of the last block read.
        AtomicInteger colSize = new AtomicInteger();
        blockPipeline.open();
        blockPipeline.getBlockMeta()
                .ifPresent(b-> Arrays.stream(b.getVariables()).forEach(v->columnName.add(v.getName())));
        // Blocks are pulled until the upstream reports empty; a fetch that yields no block simply
        // loops again.
        while (!blockPipeline.upstreamEmpty()) {
            blockPipeline.tryGetBlock().get().ifPresent((Consumer<Block>) b->{
                colSize.set(b.getColumnSize());
                data.addAll(Arrays.asList(BlockConstructPrinter.formatData(b, Integer.MAX_VALUE)));
            });
        }
        // Without metadata, placeholder names match the row width: if the last block had 3
        // columns, the result gets three UNKNOWN_NAME columns.
        if (!data.isEmpty() && columnName.isEmpty()) {
            for (int i = 0; i < colSize.get(); i++) {
                columnName.add("UNKNOWN_NAME");
            }
        }
        return new SimpleResultSet(columnName, data);
    }

    /**
     * Builds a lake job whose task info is reported to the master over gRPC.
     */
    private Job genJob(DBManagerService manager, String taskName, String taskDetail, String tableSpace, TaskType taskType) {
        RoleInfo masterInfo = manager.getPolarsCenter().getOptions().getMaster().get();
        ManagedChannel channel = manager.getPolarsCenter().getOptions().getChannelManager()
                .getDefaultChannel(masterInfo.getClusterAddressSet().getMasterDefaultMeta());
        SnapRoleIdentity snapRoleIdentity = manager.getPolarsCenter().getOptions().getSelfRole().getIdentity();
        return Task.createRpcLakeJob(taskName, taskDetail, tableSpace, snapRoleIdentity,
                t -> GrpcTaskInfoMetaWorkerClient.create(t, channel));
    }

    private String getTaskName() {
        // A random UUID suffix keeps job names distinct across statements and sessions.
        return TASK_PREFIX + UUID.randomUUID().toString();
    }

    @Override
    public List<String> logs() {
        // Returns a copy and clears the buffer, so each entry is handed out by at most one call.
        List<String> logs = Lists.newArrayList(this.logs);
        this.logs.clear();
        return logs;
    }

    /**
     * @return true if the session can be executed.
     */
    @Override
    public boolean active() {
        return true;
    }

    /**
     * Release this session
     */
    @Override
    public void release() {

    }
}
