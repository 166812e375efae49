/*
 * Runs worker-side write, query, SQL, pipeline-streaming and custom cross-tab work on three thread
 * pools that this object creates and owns: a cached pool for writes, a traced cached pool for
 * queries and streaming, and a traced fixed pool for custom processing. Each public method submits
 * a lambda and returns its Future, but most report outcomes through the observers or success/fail
 * consumers passed in. The streaming methods pull blocks or items on a pool thread and push them
 * to a gRPC response observer, one at a time, each after a PushSignal wait. Those loops stop when
 * the parent stream completes or the thread is interrupted. All three pools are registered with
 * one Closer, so close() shuts them down together.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.DataResultResponse;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cengine.BlocksBasedProcessorChain;
import com.lorbenex.polars.cengine.CustomDataProvider;
import com.lorbenex.polars.cengine.CustomProcessorConfig;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.base.BlockBasedExecuteStatement;
import com.lorbenex.polars.cengine.base.CustomData;
import com.lorbenex.polars.cengine.base.CustomEngineStatementResult;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.cengine.crosstree.cache.CacheKeyBuilder;
import com.lorbenex.polars.cengine.crosstree.cache.CrossCacheConfig;
import com.lorbenex.polars.cengine.crosstree.cache.CrossCacheProcessorBuilder;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.client.transform.WorkerResponseMessages;
import com.lorbenex.polars.cluster.node.worker.PipelineInitializer;
import com.lorbenex.polars.cluster.node.worker.PushSignal;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.etl.SimpleDataFlow;
import com.lorbenex.polars.etl.Transformation;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.TaskCancelException;
import com.lorbenex.polars.execution.TaskErrorException;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskExecutorSuccessResult;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.grpc.server.StreamObserverWithErrorStackTrace;
import com.lorbenex.polars.grpc.server.SubThreadStreamObserver;
import com.lorbenex.polars.metric.TraceManager;
import com.lorbenex.polars.model.ETLStatementResult;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.server.custom.Proto2CustomConfig;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.transport.BlockMarshaller;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.ProbeTxnUtils;

import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class SimpleWorkerAsyncExecutor implements WorkerAsyncExecutor {
    private final ExecutorService writeExecutor;
    private final ExecutorService queryExecutor;
    private final ExecutorService customExecutor;
    private final DBManagerService manager;
    /**
     * Collects the shutdown action of each pool as the constructor creates it; close() runs them
     * all through this Closer.
     */
    private final Closer closer = Closer.create();

    public SimpleWorkerAsyncExecutor(DBManagerService manager) {
        this.writeExecutor = ExecutorManager.INSTANCE.applyCacheThreadPool("write-async-pool");
        this.closer.register(()->{
            Utils.closeExecutorService(this.writeExecutor);
        });
        this.queryExecutor = TraceManager.wrap(ExecutorManager.INSTANCE.applyCacheThreadPool("query-async-pool"));
        this.closer.register(()->{
            Utils.closeExecutorService(this.queryExecutor);
        });
        // Fixed size is half of TASK_PARALLEL_EXECUTE_MAX_SIZE with a floor of one. For example, 8
        // gives 4 threads, and 1 gives max(0, 1) = 1 thread.
        this.customExecutor = TraceManager.wrap(ExecutorManager
                                                        .INSTANCE
                                                        .applyFixed("custom-async-pool",
                                                                Math.max(Constants.TASK_PARALLEL_EXECUTE_MAX_SIZE / 2, 1)));
        this.closer.register(()->{
            Utils.closeExecutorService(this.customExecutor);
        });
        this.manager = manager;
    }

    /**
     * Resolves the destination table in the transaction's snapshot, wraps the plan into a data
     * flow and runs it inside the transaction on the write pool. Success and failure are delivered
     * to the observers, not through the returned Future: the whole body sits in a catch of
     * Throwable that forwards to observer.onErrorWithStackTrace.
     */
    @Override
    public Future runETL(final TransactionProto transactionProto,
                         final TableDestinationProto destination,
                         final PlanNode planNode,
                         final WriteConfig config,
                         final String taskName,
                         final String taskDetail,
                         final StreamObserverWithErrorStackTrace observer,
                         final StreamObserver<WriteResponse> responseObserver) {
        return this.writeExecutor.submit(() -> {
            try {
                String tableSpace = transactionProto.getTableSpace();
                String tableName = destination.getTableName();
                String schemaName = destination.getSchemaName();
                TableIdentifier tableIdentifier = TableIdentifier.create(tableSpace, schemaName, tableName);
                // The transaction must be known to the table space; checkNotNull guards the lookup
                // with a message that carries the transaction id. The table is then looked up by
                // its full space.schema.name identifier.
                Optional<SnapTable> latestTable = Preconditions.checkNotNull(this.manager.getTableSpace(tableSpace).getTxn(transactionProto.getId()),
                                                                             "Txn:[%s]", transactionProto.getId())
                                                               .getLatestTableByTableName(tableIdentifier);
                if (latestTable.isPresent()) {
                    DataFlow dataFlow = new SimpleDataFlow(new Transformation(planNode),
                                                           WorkerServerUtils.getDestination(destination, tableSpace,
                                                                                            tableIdentifier.getSchemaName(),
                                                                                            latestTable.get()));
                    // The DataFlowConfig arguments are positional: resource name, memory capacity,
                    // thread limit, priority, timeout in ms, then the parameter map, all read from
                    // the request's exec config. Reordering them would silently swap settings.
                    DataFlowStatement statement = Statements.createDataFlow(dataFlow,
                                                                            WorkerServerUtils.genJob(this.manager, taskName, taskDetail,
                                                                                                     tableSpace,
                                                                                                     TaskType.ETL),
                                                                            DataFlowStatement.DataFlowConfig.create(config.getExecConfig()
                                                                                                                          .getResourceName(),
                                                                                                                    config.getExecConfig()
                                                                                                                          .getMemoryCapacity(),
                                                                                                                    config.getExecConfig()
                                                                                                                          .getThreadLimit(),
                                                                                                                    config.getExecConfig()
                                                                                                                          .getPriorityLevel(),
                                                                                                                    config.getExecConfig()
                                                                                                                          .getExecutionTimeoutMs(),
                                                                                                                    config.getExecConfig()
                                                                                                                          .getParametersMap()));
                    // Executes the statement in the context of the transaction id, so the ETL sees
                    // and writes that transaction's state.
                    StatementResult result = ProbeTxnUtils.run(this.manager, tableSpace, statement, transactionProto.getId());
                    // A statement-level error marks the task failed, passing the same exception,
                    // before the observer is told. A later error callback therefore finds the task
                    // already in a failed state.
                    if (result instanceof StatementErrorResult) {
                        statement.getTask().fail("cancel etl task with error", ((StatementErrorResult) result).getException());
                        observer.onErrorWithStackTrace(((StatementErrorResult) result).getException());
                    } else {
                        // Any non-error statement result is cast to ETLStatementResult. Its task
                        // result then picks one of four paths: cancel, error, success, or an
                        // unexpected result type.
                        ETLStatementResult etlResult = (ETLStatementResult) result;
                        TaskExecutorResult taskExecutorResult = etlResult.getResult();
                        // A cancel is reported with plain onError rather than
                        // onErrorWithStackTrace. The TaskCancelException message names the
                        // transaction, task and table.
                        if (taskExecutorResult instanceof TaskExecutorCancelResult) {
                            observer.onError(new TaskCancelException("Txn:["
                                                                             + transactionProto.getId()
                                                                             + "].Etl task:["
                                                                             + taskName + "] table:[" + tableSpace + "." + tableName + "]"));
                        } else if (taskExecutorResult instanceof TaskExecutorErrorResult) {
                            // The task's own exception is preferred. Only when it has none is a
                            // TaskErrorException built that includes resultInfo, so the client
                            // still sees why it failed.
                            Optional<Throwable> exception = taskExecutorResult.exception();
                            if (exception.isPresent()) {
                                observer.onErrorWithStackTrace(exception.get());
                            } else {
                                observer.onErrorWithStackTrace(new TaskErrorException("Txn:["
                                                                                      + transactionProto.getId()
                                                                                      + "].Etl task:["
                                                                                      + taskName + "] table:["
                                                                                      + tableSpace + "." + tableName + "] resultInfo: " + taskExecutorResult.resultInfo()));
                            }
                        } else if (taskExecutorResult instanceof TaskExecutorSuccessResult) {
                            // On success, exactly one WRITE_INFO message carrying resultInfo goes
                            // to responseObserver. Completion is then signalled on the separate
                            // observer, so both observers must be live here.
                            responseObserver
                                    .onNext(WriteResponse.newBuilder().setType(WriteResponseType.WRITE_INFO)
                                            .setInfoResponse(InfoResponse
                                                                     .newBuilder()
                                                                     .setInfo(taskExecutorResult.resultInfo())
                                                                     .build())
                                            .build());
                            observer.onCompleted();
                        } else {
                            observer.onErrorWithStackTrace(new IllegalStateException(
                                    "Txn:["
                                            + transactionProto.getId()
                                            + "].Etl task[" + taskName + "] table:["
                                            + tableSpace + "." + tableName + "] the task result can't be" + taskExecutorResult
                                            .getClass().getSimpleName()));
                        }
                    }
                } else {
                    // No latest snapshot of the table exists in this transaction, so the data flow
                    // is never built.
                    observer.onErrorWithStackTrace(new TableDoesNotExistException(com.lorbenex.polars.utils.Utils.format(
                            "Table space:[{}] table:[{}]",
                            tableSpace, tableName)));
                }
            } catch (Throwable t) {
                // Catches failures from the table-space and transaction lookups, the statement
                // building and the observer calls, and reports them with their stack trace.
                observer.onErrorWithStackTrace(t);
            }
        });
    }

    /**
     * Runs an arbitrary task on the query pool, so it competes with queries and streaming for
     * those threads.
     */
    @Override
    public Future run(final Runnable task) {
        return this.queryExecutor.submit(task);
    }

    /**
     * Shuts down the write, query and custom pools through the closer. Submissions after this are
     * not expected to run.
     */
    @Override
    public void close() throws IOException {
        this.closer.close();
    }

    /**
     * Builds a block pipeline for the plan on the query pool and hands it to successConsumer. An
     * exception thrown by successConsumer itself is also routed to failConsumer, because it runs
     * inside the same try. On failure the Future yields null rather than throwing.
     */
    @Override
    public Future<BlockPipeline> runQuery(final Job job,
                                          final TransactionProto transaction,
                                          final PlanNode planNode,
                                          final QueryConfig config,
                                          final Consumer<BlockPipeline> successConsumer,
                                          final Consumer<Throwable> failConsumer) throws Exception {
        return this.queryExecutor.submit(() -> {
            BlockPipeline pipeline = null;
            try {
                pipeline = WorkerServerUtils.runQuery(this.manager, job, transaction, planNode, config);
                successConsumer.accept(pipeline);
            } catch (Throwable t) {
                failConsumer.accept(t);
            }
            return pipeline;
        });
    }


    /**
     * Runs a SQL request on the query pool, dispatching on its exec type to the POLARS or LAKE
     * executor. The success consumer receives an Optional, which is empty when the statement
     * yields no pipeline. The Future returns the pipeline or null.
     */
    @Override
    public Future<BlockPipeline> executeSql(SqlRequest sqlRequest, Consumer<Optional<BlockPipeline>> successConsumer, Consumer<Throwable> failConsumer) throws Exception {
        return this.queryExecutor.submit(() -> {
            BlockPipeline pipeline = null;
            try {
                SqlExecType sqlExecType = sqlRequest.getSqlExecType();
                StatementResult statementResult = null;
                switch (sqlExecType) {
                    case POLARS:
                        statementResult =  WorkerServerUtils.execute(this.manager,sqlRequest);
                        break;
                    case LAKE:
                        statementResult =  WorkerServerUtils.executeLakeSql(this.manager,sqlRequest);
                        break;
                    // An unknown exec type throws here, inside the try, so it reaches failConsumer
                    // instead of escaping through the Future.
                    default: throw  new UnsupportedOperationException();
                }
                // Turns the statement result into an optional pipeline. Anything this throws, like
                // any earlier exception, goes to failConsumer, and successConsumer is then not
                // called.
                Optional<BlockPipeline> optionalBlockPipeline = WorkerServerUtils.checkStatementErrorAndTryGetPipeLine(statementResult);
                 successConsumer.accept(optionalBlockPipeline);
                 if(optionalBlockPipeline.isPresent()){
                     pipeline = optionalBlockPipeline.get();
                 }
            } catch (Throwable t) {
                failConsumer.accept(t);

            }


            return pipeline;
        });
    }


    /**
     * Streams a pipeline's blocks to the client on a query-pool thread. The Future only tracks the
     * loop's lifetime; results and errors travel over the two observers.
     */
    @Override
    public Future executePipeline(final PipelineInitializer asyncBlockPipelineInitializer,
                                  final StreamObserver<QueryResponse> responseObserver,
                                  final SubThreadStreamObserver requestObserver,
                                  final BlockMarshaller marshaller,
                                  final PushSignal pushSignal) throws Exception {
        return this.queryExecutor.submit(() -> {
            this.initAndExecutePipeline(asyncBlockPipelineInitializer, responseObserver, requestObserver, marshaller, pushSignal);
        });
    }

    /**
     * The pipeline is obtained on the pool thread, so slow or failing initialization never blocks
     * the caller. Blocks are pushed while the upstream is non-empty and the parent stream is open,
     * and a final status message is sent once the loop ends.
     */
    private void initAndExecutePipeline(final PipelineInitializer asyncBlockPipelineInitializer,
                                        final StreamObserver<QueryResponse> responseObserver,
                                        final SubThreadStreamObserver requestObserver,
                                        final BlockMarshaller marshaller,
                                        final PushSignal pushSignal) {
        final BlockPipeline blockPipeline;
        try {
            // If initialization fails, the error and stack trace go to requestObserver and nothing
            // is written to responseObserver.
            blockPipeline = asyncBlockPipelineInitializer.getPipeline();
        } catch (Throwable t) {
            requestObserver.onErrorSubThreadWithStackTrace("blockPipeline initial failed ", t);
            return;
        }

        // The loop also stops once the parent stream completes, so a client that has gone away
        // stops further pushes. Otherwise it keeps polling until the upstream reports empty.
        while (!blockPipeline.upstreamEmpty() && !requestObserver.isParentThreadCompleted()) {
            // tryGetBlock may yield an empty Optional when no block is ready yet. In that case the
            // loop just polls again. These two calls sit outside the try, so their exceptions
            // leave through the Future rather than requestObserver.
            final Supplier<Optional<Block>> supplier = blockPipeline.tryGetBlock();
            final Optional<Block> optionalBlock = supplier.get();
            if (optionalBlock.isPresent()) {
                try {
                    // Blocks until the client allows the next push. A false return is treated as a
                    // client-side timeout, and streaming stops with an error.
                    if (!pushSignal.waitPushSignal()) {
                        requestObserver.onErrorSubThread("query task from client was timeout, server stop pushing ! ");
                        return;
                    }
                    // With a marshaller the block is encoded by it; without one, the block is
                    // converted to a QUERY_BLOCK_RESPONSE proto message.
                    if (marshaller != null) {
                        responseObserver.onNext(marshaller.put(optionalBlock.get()));
                    } else {
                        responseObserver.onNext(QueryResponse.newBuilder()
                                                             .setType(QueryResponseType.QUERY_BLOCK_RESPONSE)
                                                             .setBlockResponse(Server2Proto.transformBlock(optionalBlock.get()))
                                                             .build());
                    }
                } catch (InterruptedException e) {
                    requestObserver.onErrorSubThread("query task from server was interrupted !");
                    return;
                } catch (Throwable t) {
                    requestObserver.onErrorSubThread(t);
                    return;
                }
            }

            // Checked on every iteration, including ones that found no block, so an interrupted
            // task exits even while the pipeline produces nothing.
            if (Thread.currentThread().isInterrupted()) {
                requestObserver.onErrorSubThread("query task from server was interrupted ! ");
                return;
            }
        }

        // A final status is sent only if the parent stream is still open. Normal finish is checked
        // first and produces one QUERY_PIPELINE_FINISHED_RESPONSE. Cancellation and failure
        // produce an error whose message appends the producer's optional detail, attaching the
        // failure's stack trace when one exists.
        if (!requestObserver.isParentThreadCompleted()) {
            if (blockPipeline.isProducerFinished()) {
                responseObserver.onNext(QueryResponse.newBuilder()
                                                     .setType(QueryResponseType.QUERY_PIPELINE_FINISHED_RESPONSE)
                                                     .build());
            } else if (blockPipeline.isProducerCancelled()) {
                StringBuilder message = new StringBuilder("query task from server was cancelled ! ");
                blockPipeline.getProduceCancelMessage().ifPresent(message::append);
                requestObserver.onErrorSubThread(message.toString());
            } else if (blockPipeline.isProducerFailed()) {
                StringBuilder message = new StringBuilder("query task from server failed ! ");
                blockPipeline.getProduceFailedMessage().ifPresent(message::append);
                Optional<Throwable> produceFailedException = blockPipeline.getProduceFailedException();
                if (produceFailedException.isPresent()) {
                    requestObserver.onErrorSubThreadWithStackTrace(message.toString(), produceFailedException.get());
                } else {
                    requestObserver.onErrorSubThread(message.toString());
                }
            } else {
                // None of finished, cancelled or failed holds, yet the loop ended with the parent
                // still open, so a generic error is reported.
                requestObserver.onErrorSubThread("query task failed with unknown reasons !");
            }
        }
    }

    /**
     * Runs a chain of custom processors over query output. The first config describes the input
     * blocks, the remaining configs form the chain, and the last one picks the cross variant and
     * whether results are cached. The argument checks and plan building run on the caller's
     * thread, so their failures throw from this method instead of reaching failConsumer.
     */
    @Override
    public Future<CustomData> executeCustom(final Job job,
                                            final List<CustomProcessorConfigProto> configsList,
                                            CustomSerializeConfigProto serializeConfig,
                                            final QueryConfig queryConfig,
                                            final QueryConfig customExecuteConfig,
                                            final TransactionProto transaction,
                                            final long timeOutMs,
                                            Consumer successConsumer,
                                            Consumer<Throwable> failConsumer) throws Exception {
        // Per its message, a parallel size of 1 or less would leave custom tasks blocked, so it is
        // refused up front.
        Preconditions.checkArgument(Constants.TASK_PARALLEL_EXECUTE_MAX_SIZE > 1, "task parallel size must be more than 1, or custom task will blocked");
        // At least two configs are needed: the blocks input plus at least one processor. The
        // subList taken below is therefore never empty.
        Preconditions.checkArgument(configsList.size() > 1);
        final CustomProcessorConfigProto firstConfig = configsList.get(0);
        Preconditions.checkArgument(firstConfig.getType() == CustomExecutorRequestType.CustomBlocksRequest, "only support blocks input now");

        // The query plan is built eagerly from the first config's block request, against the given
        // transaction.
        final PlanNode planNode = Proto2CustomConfig.buildPlanNode(manager, transaction, firstConfig.getBlockRequest());
        // When the provider calls this supplier, it creates a separate QUERY job named after the
        // main job, runs the query on the query pool, and waits up to timeOutMs for the pipeline.
        BlocksProvider blocks = new BlocksProvider(() -> {
            final Job queryJob = WorkerServerUtils.genJob(this.manager, job.getName() + " custom query", job.getDescription(), job.getTableSpace(), TaskType.QUERY);
            final Future<BlockPipeline> pipeline = this.queryExecutor.submit(() -> {
                try {
                    return WorkerServerUtils.runQuery(this.manager, queryJob, transaction, planNode, queryConfig);
                } catch (Throwable e) {
                    // On query failure the query job is flagged for cancel and the error is
                    // rethrown. The get below then sees an ExecutionException.
                    queryJob.needCancel("cancel custom query job with error");
                    throw new IllegalStateException("run query failed", e);
                }
            });
            // Ties the query job's lifetime to the main job. When the main job reaches a terminal
            // state, the pending query is interrupted, and the query job is cancelled with a
            // message naming the main job and its state, unless it already terminated.
            job.addTerminatedStateListener((task) -> {
                pipeline.cancel(true);
                if (!queryJob.isTerminated()) {
                    queryJob.cancel(String.format("main job [%s] is in terminal state: [%s]", task.getName(), task.getTaskState()));
                }
            });

            try {
                // A timeout, interruption or query failure all land in the catch below, which
                // flags the query job and wraps the cause.
                return pipeline.get(timeOutMs, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                queryJob.needCancel("run query in customTask failed");
                throw new IllegalStateException("run query failed", e);
            }
        });

        // The view skips the input config. The last processor config decides between cached cross,
        // cached cross-sort, and uncached streaming cross.
        List<CustomProcessorConfigProto> configs = configsList.subList(1, configsList.size());
        CustomProcessorConfigProto lastConfig = configs.get(configs.size() - 1);
        switch (lastConfig.getType()) {
            case CustomCrossRequest:
            case CustomCrossSortRequest:
                // The cache key is fed the serialized bytes of every config, the input config
                // included, then the serialize config. So the same input request with the same
                // processors and serialization yields the same key bytes, and changing any of them
                // yields a different key input.
                CacheKeyBuilder cacheKeyBuilder = new CacheKeyBuilder();
                for (CustomProcessorConfigProto config : configsList) {
                    cacheKeyBuilder.update(config.toByteArray());
                }
                cacheKeyBuilder.update(serializeConfig.toByteArray());
                CrossCacheConfig crossCacheConfig = new CrossCacheConfig(cacheKeyBuilder.toBytes(), serializeConfig.getCross2XYNode());
                return this.executeCross(blocks, job, configs, customExecuteConfig, crossCacheConfig, transaction, successConsumer, failConsumer);
            // The streaming variant passes a null cache config, so no cache processor is added to
            // its chain.
            case CustomStreamCrossRequest:
                return this.executeCross(blocks, job, configs, customExecuteConfig, null, transaction, successConsumer, failConsumer);
            default:
                throw new UnsupportedOperationException(lastConfig.getType().name());
        }
    }

    /**
     * Streams items from a lazily created iterator on the custom pool. Each item is transformed
     * into one CUSTOM_DATA message, sent after a PushSignal wait. The push-signal, interrupt and
     * parent-completion handling mirror the block-pipeline loop.
     */
    @Override
    public Future executeCustomIterable(Supplier<Iterator> iteratorSupplier, Function<Object, CustomExecuteResponseData> transformer,
                                        StreamObserver<CustomExecuteResponse> responseObserver, SubThreadStreamObserver requestObserver,
                                        PushSignal pushSignal) throws Exception {
        return this.customExecutor.submit(() -> {
            Iterator iterator;
            try {
                iterator = iteratorSupplier.get();
            } catch (Throwable t) {
                requestObserver.onErrorSubThreadWithStackTrace("iterable custom task initial failed ", t);
                return;
            }

            while (iterator.hasNext() && !requestObserver.isParentThreadCompleted()) {
                // next() is called outside the try, so an exception from it ends the task through
                // the returned Future instead of requestObserver.
                Object next = iterator.next();
                try {
                    if (!pushSignal.waitPushSignal()) {
                        requestObserver.onErrorSubThread("iterable custom task from client was timeout, server stop pushing ! ");
                        return;
                    }
                    responseObserver.onNext(CustomExecuteResponse.newBuilder()
                                                                 .setType(CustomExecutorResponseType.CUSTOM_DATA)
                                                                 .setData(transformer.apply(next))
                                                                 .build());
                } catch (InterruptedException e) {
                    requestObserver.onErrorSubThread("iterable custom task from server was interrupted !");
                    return;
                } catch (Throwable t) {
                    requestObserver.onErrorSubThread(t);
                    return;
                }

                if (Thread.currentThread().isInterrupted()) {
                    requestObserver.onErrorSubThread("iterable custom task from server was interrupted ! ");
                    return;
                }
            }
            // Sent whenever the loop exits without an early return. That includes exhausting the
            // iterator and stopping because the parent stream completed.
            responseObserver.onNext(CustomExecuteResponse.newBuilder()
                                                         .setType(CustomExecutorResponseType.CUSTOM_ITERABLE_FINISHED)
                                                         .build());


        });
    }

    /**
     * Runs an arbitrary task on the fixed-size custom pool, sharing its limited threads with cross
     * executions and iterable streaming.
     */
    @Override
    public Future executeCustomTask(Runnable task) {
        return this.customExecutor.submit(task);
    }

    /**
     * Builds a processor chain from the configs in order, appending the cache processor last when
     * a cache config is given. It runs the chain over the provided blocks as a statement inside
     * the transaction on the custom pool. The cross data goes to successConsumer, any failure to
     * failConsumer, and the Future yields the data or null.
     */
    private Future<CustomData> executeCross(final BlocksProvider blocks,
                                            final Job job,
                                            final List<CustomProcessorConfigProto> configs,
                                            final QueryConfig execConfig,
                                            final @Nullable CrossCacheConfig crossCacheConfig,
                                            final TransactionProto transaction,
                                            Consumer successConsumer,
                                            Consumer<Throwable> failConsumer) throws Exception {

        return this.customExecutor.submit(() -> {
            CustomData<CrossTab, CrossTab> crossData = null;
            try {
                final BlocksBasedProcessorChain.Builder<CustomDataProvider<CrossTab, ReferenceReleasableDataHolder<CrossTab>>> chainBuilder =
                        new BlocksBasedProcessorChain.Builder<>();
                for (CustomProcessorConfigProto config : configs) {
                    Pair<String, CustomProcessorConfig> transform = Proto2CustomConfig.transform(config);
                    chainBuilder.addConfig(transform.getKey(), transform.getValue());
                }
                if (crossCacheConfig != null) {
                    // Added after all configured processors, so caching applies to the chain's
                    // final output.
                    chainBuilder.addConfig(CrossCacheProcessorBuilder.INSTANCE.getTagName(), crossCacheConfig);
                }

                final ExecConfig config = execConfig.getExecConfig();
                // ExecutionConfiguration takes resource name, thread limit, memory capacity and
                // priority in that order, which differs from the DataFlowConfig order used for
                // ETL.
                final StatementResult result = ProbeTxnUtils.run(this.manager,
                                                                 transaction.getTableSpace(),
                                                                 BlockBasedExecuteStatement.create(blocks,
                                                                                                   ExecutionConfiguration.create(
                                                                                                           config.getResourceName(),
                                                                                                           config.getThreadLimit(),
                                                                                                           config.getMemoryCapacity(),
                                                                                                           config.getPriorityLevel()),
                                                                                                   job,
                                                                                                   chainBuilder.build(),
                                                                                                   transaction.getTableSpace()),
                                                                 transaction.getId());

                if (result instanceof StatementErrorResult) {
                    StatementErrorResult errorResult = (StatementErrorResult) result;
                    // The statement's exception is rethrown so the catch below hands it to
                    // failConsumer. successConsumer is then not called.
                    throw errorResult.getException();
                }
                // Any non-error result is cast to the cross-tab statement result; the cast itself
                // is unchecked at runtime.
                CustomEngineStatementResult<CrossTab, CrossTab> res = (CustomEngineStatementResult<CrossTab, CrossTab>) result;
                crossData = res.getCustomData();
                successConsumer.accept(crossData);
            } catch (Throwable t) {
                failConsumer.accept(t);
            }

            return crossData;
        });
    }


    /**
     * Answers a query request message on the query pool. On failure the consumer is notified
     * first, then the cause is rethrown wrapped, so the Future fails as well.
     */
    @Override
    public Future<WorkerMessage> runQuery(InitQueryRequest request, Consumer<Throwable> failConsumer) {
        return this.queryExecutor.submit(() -> {
            try {
                final DataResultResponse response = WorkerServerUtils.query(this.manager, request);
                return WorkerResponseMessages.dataResultMessage(response);
            } catch (Throwable t) {
                failConsumer.accept(t);
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Answers a write request message on the write pool. On failure the consumer is notified, then
     * the cause is rethrown wrapped, so the Future fails too.
     */
    @Override
    public Future<WorkerMessage> runETL(InitWriteRequest request, Consumer<Throwable> failConsumer) {
        return this.writeExecutor.submit(() -> {
            try {
                WriteResponse response = WorkerServerUtils.write(this.manager, request);
                return WorkerResponseMessages.writeMessage(response);
            } catch (Throwable t) {
                failConsumer.accept(t);
                throw new RuntimeException(t);
            }
        });
    }

}
