/*
 * Serves a streamed SQL query over gRPC in three request phases: an init request plans the SQL and
 * starts the query, a start request opens the result provider, and block requests pull further
 * data. The observer extends a shared pre-push stream base and hands each request to an inner job,
 * which the base reaches through getReqType and the asyncInit and asyncStart hooks. The job and
 * the observer hold references to each other, so the job's executor-thread callbacks can report
 * failures back on the same stream. Replies go out as QueryResponse messages: a meta response
 * after init and a started response after start.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.grpc.server.prepush.AbstractPrePushStreamObserver;
import com.lorbenex.polars.grpc.server.prepush.PrePushREQType;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.spi.data.utils.Ids;

import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.Future;

public class QueryBlockStreamObserver extends AbstractPrePushStreamObserver<QueryResponse, SqlRequest> {


    /**
     * create a query stream observer
     */
    public static QueryBlockStreamObserver build(DBManagerService manager, WorkerAsyncExecutor executor, long connectionTimeout, boolean useConnectionBackPressureControl,
                                                 ServerCallStreamObserver responseObserver) {
        // The job is created before the observer because the observer's constructor takes it; the
        // link back from the job is filled in afterwards.
        AsyncJob asyncJob = new AsyncJob(manager, executor, connectionTimeout);
        QueryBlockStreamObserver observer = new QueryBlockStreamObserver(responseObserver, useConnectionBackPressureControl, asyncJob);
        // This must run before the observer is handed to gRPC: the job's callbacks call
        // requestObserver, which stays null until this setter runs.
        asyncJob.setObserver(observer);
        return observer;
    }

    /**
     * ctor
     */
    @SuppressWarnings("PMD")
    QueryBlockStreamObserver(ServerCallStreamObserver responseObserver, boolean useConnectionBackPressureControl, AbstractPrePushAsyncJob asyncJob) {
        super(responseObserver, useConnectionBackPressureControl, asyncJob);
    }

    /**
     * implement of AbstractPrePushAsyncJob
     */
    private static class AsyncJob extends AbstractWorkerExecutePrePushAsyncJob<QueryResponse, SqlRequest, BlockPipeline> {
        private final DBManagerService manager;
        /**
         * Set once by build and used from executor callbacks to send errors and to wait for the
         * start and push signals.
         */
        private QueryBlockStreamObserver requestObserver;

        public AsyncJob(DBManagerService manager, WorkerAsyncExecutor executor, long connectionTimeout) {
            super(connectionTimeout, 2, executor);
            this.manager = manager;
        }

        public void setObserver(QueryBlockStreamObserver requestObserver) {
            this.requestObserver = requestObserver;
        }

        @Override
        public PrePushREQType getReqType(SqlRequest sqlRequest) {
            // Maps the client's request kind onto the base class's phase: init, start or next
            // block. Any other kind fails the call with UnsupportedOperationException.
            switch (sqlRequest.getRequestType()) {
                case SQL_INIT_REQUEST:
                    return PrePushREQType.INIT;
                case SQL_STARTED_REQUEST:
                    return PrePushREQType.START;

                case SQL_BLOCK_REQUEST:
                    return PrePushREQType.NEXT;
                default:
                    throw new UnsupportedOperationException("unsupported sql request Type" + sqlRequest.getRequestType());
            }

        }

        @Override
        protected Future asyncInitJobAndReply(SqlRequest sqlRequest, StreamObserver<QueryResponse> responseObserver) throws Exception {
            // Planning runs on the calling thread, so a parse error surfaces as this method's
            // thrown exception rather than through the error callback below.
            PlanNode root = WorkerServerUtils.parsSql(manager, sqlRequest);

            // Resource space, thread limit and memory limit come from the model's default
            // QueryConfig. The builder below is the protobuf QueryConfig of this package, a
            // different type with the same simple name.
            QueryStatement.QueryConfig queryConfig = QueryStatement.QueryConfig.defaultConfig();
            // The job name appends a fresh task id to the client's task name, so a task name q1
            // gives q1_ followed by the id, and repeated queries with the same name get distinct
            // jobs.
            setJob(WorkerServerUtils.genJob(manager, sqlRequest.getTaskName() + "_" + Ids.taskId(), "no more", sqlRequest.getTransaction().getTableSpace(), TaskType.QUERY));
            return executor.runQuery(getJob(),
                    sqlRequest.getTransaction(),
                    root,
                    QueryConfig.newBuilder().setExecConfig(ExecConfig.newBuilder().setResourceName(queryConfig.resourceSpaceName)
                            .setThreadLimit(queryConfig.threadLimit)
                            .setMemoryCapacity(queryConfig.memoryLimit).build()).build(), blockPipeline -> {
                        try {
                            // Once the pipeline is ready, the block metadata goes out first and
                            // the callback then waits in waitStart. A failure in either step is
                            // reported on the stream instead of being thrown to the executor.
                            responseObserver.onNext(QueryResponse.newBuilder().setType(QueryResponseType.QUERY_META_RESPONSE)
                                    .setMetaResponse(Server2Proto.transformMeta(blockPipeline.getBlockMeta().get())).build());
                            waitStart(requestObserver);
                        } catch (Exception e) {
                            requestObserver.onErrorSubThreadWithStackTrace("blockPipeline init failed", e);
                        }
                    }, throwable -> {
                        // Failures raised before a pipeline exists take this path and end the
                        // stream with the same message.
                        requestObserver.onErrorSubThreadWithStackTrace("blockPipeline init failed", throwable);
                    });
        }

        @Override
        protected Future asyncStartJobAndReply(SqlRequest sqlRequest, StreamObserver<QueryResponse> responseObserver) throws Exception {

            // The supplier runs on the executor. Checking init first means the provider is opened
            // only after the init phase has completed, and the started reply is sent only once the
            // provider is open.
            return executor.executePipeline(() -> {
                        //make sure init finished
                        checkInitFinished();
                        resProvider.open();
                        responseObserver.onNext(QueryResponse.newBuilder().setType(QueryResponseType.QUERY_STARTED_RESPONSE).build());

                        return resProvider;
                    }, responseObserver, requestObserver, null, this::waitPushSignal
            );

        }

    }


}
