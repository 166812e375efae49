/*
 * Serves one gRPC query stream on a worker, where the client pushes the query's input blocks over
 * the same stream that returns results. build creates an AsyncJob and the observer, then gives the
 * job a reference back to the observer. getReqType sorts each incoming request into init, start,
 * next or custom handling. Init sets up a BlockSourceContainer, builds the plan node, registers
 * the job and starts the query asynchronously, and it replies with block metadata once the
 * pipeline is ready. Custom requests store pushed blocks or finish sources in that container.
 * Start opens the result provider and streams it out. Init must come before custom or start
 * requests.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.grpc.server.prepush.AbstractPrePushStreamObserver;
import com.lorbenex.polars.grpc.server.prepush.PrePushREQType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.transform.FunctionTranslatorType;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.transport.BlockMarshaller;

import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.util.Map;
import java.util.concurrent.Future;

/**
 *
 * init：传递transaction和查询计划
 * getBlockMeta：异步构建node，执行管道初始化，获取blockmeta
 * start：打开执行管道，并执行
 *
 */
class QueryWithSourceBlockStreamObserver extends AbstractPrePushStreamObserver<QueryResponse, QueryRequest> {

    /**
     * Construction order matters: the job needs the observer for error reporting and waitStart,
     * and the observer constructor needs the job. The back-reference is therefore set only after
     * both exist, and until setRequestObserver runs the job's requestObserver is null.
     */
    public static QueryWithSourceBlockStreamObserver build(DBManagerService manager,
                                                           WorkerAsyncExecutor executor,
                                                           long connectionTimeout,
                                                           boolean useConnectionBackPressureControl,
                                                           BlockMarshaller marshaller,
                                                           ServerCallStreamObserver<QueryResponse> responseObserver) {

        AsyncJob asyncJob = new AsyncJob(manager, executor, marshaller, connectionTimeout);
        QueryWithSourceBlockStreamObserver observer = new QueryWithSourceBlockStreamObserver(responseObserver, useConnectionBackPressureControl, asyncJob);
        asyncJob.setRequestObserver(observer);

        return observer;
    }

    QueryWithSourceBlockStreamObserver(ServerCallStreamObserver responseObserver, boolean useConnectionBackPressureControl, AbstractPrePushAsyncJob asyncJob) {
        super(responseObserver, useConnectionBackPressureControl, asyncJob);
    }

    /**
     * Holds the per-stream state: container is created once by init, and custom and
     * stopBeforeInitCheck read it afterwards.
     */
    private static class AsyncJob
            extends AbstractWorkerExecutePrePushAsyncJob<QueryResponse, QueryRequest, BlockPipeline> {

        private final BlockMarshaller marshaller;
        private final DBManagerService manager;
        /**
         * Every error raised inside the job is reported through this observer, so it must be set
         * before any request is handled.
         */
        private QueryWithSourceBlockStreamObserver requestObserver;
        /**
         * Stays null until init runs. Init uses its nullness to reject a second init, and custom
         * uses it to reject blocks that arrive before init.
         */
        private BlockSourceContainer container;

        protected AsyncJob(DBManagerService manager,
                           WorkerAsyncExecutor executor,
                           BlockMarshaller marshaller,
                           long connectionTimeout) {
            super(connectionTimeout, 2, executor);
            this.manager = manager;
            this.marshaller = marshaller;

        }

        @Override
        public PrePushREQType getReqType(QueryRequest queryRequest) {
            // Both the trans-block and finish-block types go to custom. Any type not listed leaves
            // the switch and reaches the UnsupportedOperationException below.
            switch (queryRequest.getType()) {
                case INIT_QUERY:
                    return PrePushREQType.INIT;
                case START_QUERY:
                    return PrePushREQType.START;
                case QUERY_REQUEST_BLOCK:
                    return PrePushREQType.NEXT;
                case QUERY_TRANS_BLOCK:
                case QUERY_FINISH_BLOCK:
                    return PrePushREQType.CUSTOM;
            }
            throw new UnsupportedOperationException("unsupported sql request Type" + queryRequest.getType());
        }

        @Override
        protected Future asyncInitJobAndReply(QueryRequest queryRequest, StreamObserver<QueryResponse> responseObserver) throws Exception {
            // A second INIT_QUERY on the same stream fails here, because the first one already
            // created the container.
            Preconditions.checkArgument(container == null, "query request can only init one time");
            // Each source name the container reports is sent to the client as a
            // QUERY_SOURCE_RESPONSE. The container is built before the plan node because
            // buildPlanNode receives it.
            this.container = new BlockSourceContainer(
                    name -> responseObserver.onNext(QueryResponse.newBuilder().setType(QueryResponseType.QUERY_SOURCE_RESPONSE).setTransSourceName(name).build()),
                    connectionTimeout);
            InitQueryRequest initQueryRequest = queryRequest.getInitQueryRequest();
            TransactionProto transaction = initQueryRequest.getTransaction();
            NodeProto root = initQueryRequest.getRoot();
            String taskName = initQueryRequest.getTaskName();
            String taskDetail = initQueryRequest.getTaskDetail();
            QueryConfig config = initQueryRequest.getConfig();
            Map<String, String> parametersMap = config.getExecConfig().getParametersMap();
            // DIRECT is chosen only when the parameter exactly equals DIRECT's name. A missing key
            // falls back to DEFAULT's name, and any other value also yields DEFAULT.
            FunctionTranslatorType translatorType = parametersMap.getOrDefault("function.translator.type", FunctionTranslatorType.DEFAULT.getName()).equals(FunctionTranslatorType.DIRECT.getName()) ? FunctionTranslatorType.DIRECT : FunctionTranslatorType.DEFAULT;
            PlanNode node = WorkerServerUtils.buildPlanNode(manager, transaction, root, container, translatorType);
            // The job must be set before runQuery, because getJob() is passed to it, and jobName
            // is what the log lines print.
            this.setJob(WorkerServerUtils.genJob(this.manager, taskName, taskDetail, transaction.getTableSpace(), TaskType.QUERY));
            LOGGER.info("init query task [{}]", jobName);

            // The first callback runs when the pipeline is ready: it sends the QUERY_META_RESPONSE
            // built from the pipeline's block meta and then waits for the start request. A failure
            // there, or in the query setup (second callback), is reported on the request observer.
            return this.executor.runQuery(getJob(), transaction, node, config, blockPipeline -> {
                try {
                    responseObserver.onNext(
                            QueryResponse.newBuilder().setType(QueryResponseType.QUERY_META_RESPONSE)
                                    .setMetaResponse(Server2Proto.transformMeta(blockPipeline.getBlockMeta().get()))
                                    .build());
                    this.waitStart(requestObserver);
                } catch (Exception e) {
                    requestObserver.onErrorSubThreadWithStackTrace("blockPipeline init failed", e);
                }
            }, (throwable) -> requestObserver.onErrorSubThreadWithStackTrace("blockPipeline init failed", throwable));

        }

        @Override
        protected Future asyncStartJobAndReply(QueryRequest queryRequest, StreamObserver<QueryResponse> responseObserver) throws Exception {
            LOGGER.info("start query task [{}]", jobName);
            // checkInitFinished runs first, so a start that arrives before init completes fails
            // inside the executor. The QUERY_STARTED_RESPONSE is sent only after
            // resProvider.open() succeeds, and before the provider is returned to executePipeline.
            return this.executor.executePipeline(() -> {
                        checkInitFinished();
                        this.resProvider.open();
                        responseObserver.onNext(QueryResponse.newBuilder().setType(QueryResponseType.QUERY_STARTED_RESPONSE).build());
                        return this.resProvider;
                    }, responseObserver, requestObserver, marshaller,
                    this::waitPushSignal);
        }

        /**
         * Every Throwable, including a failed Preconditions check, goes to requestObserver.onError
         * instead of propagating to the caller.
         */
        @Override
        public void custom(QueryRequest queryRequest, StreamObserver<QueryResponse> responseObserver) {
            try {
                QueryRequestType type = queryRequest.getType();
                switch (queryRequest.getType()) {
                    case QUERY_TRANS_BLOCK:
                        Preconditions.checkArgument(container != null, "must init request first");
                        TransBlockRequest transBlockRequest = queryRequest.getTransBlockRequest();
                        // The proto block is converted to the server form before it is stored
                        // under its source name.
                        this.container.store(transBlockRequest.getSourceName(), Proto2Server.transformBlock(transBlockRequest.getBlock()));
                        break;
                    case QUERY_FINISH_BLOCK:
                        Preconditions.checkArgument(container != null, "must init request first");
                        Preconditions.checkArgument(type == QueryRequestType.QUERY_FINISH_BLOCK);
                        // Marks the named source finished in the container.
                        this.container.end(queryRequest.getFinishBlockName());
                        break;
                }
            } catch (Throwable t) {
                requestObserver.onError(t);
            }
        }

        public void setRequestObserver(QueryWithSourceBlockStreamObserver requestObserver) {
            this.requestObserver = requestObserver;
        }

        @Override
        protected void stopBeforeInitCheck() throws Exception {
            if (this.container != null) {
                this.container.endAll();
            }
        }
    }
}
