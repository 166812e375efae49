/*
 * Declares the worker's asynchronous entry points. Each method starts work and returns a Future,
 * while results and errors also flow out through the consumers and gRPC StreamObservers the caller
 * passes in. Extending Closeable lets callers close an implementation through the standard close
 * method.
 */
package com.lorbenex.polars.cluster.node.worker;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.grpc.server.StreamObserverWithErrorStackTrace;
import com.lorbenex.polars.grpc.server.SubThreadStreamObserver;
import com.lorbenex.polars.server.worker.CustomExecuteResponse;
import com.lorbenex.polars.server.worker.CustomExecuteResponseData;
import com.lorbenex.polars.server.worker.CustomProcessorConfigProto;
import com.lorbenex.polars.server.worker.CustomSerializeConfigProto;
import com.lorbenex.polars.server.worker.InitQueryRequest;
import com.lorbenex.polars.server.worker.InitWriteRequest;
import com.lorbenex.polars.server.worker.QueryConfig;
import com.lorbenex.polars.server.worker.SqlRequest;
import com.lorbenex.polars.server.worker.TableDestinationProto;
import com.lorbenex.polars.server.worker.WorkerMessage;
import com.lorbenex.polars.server.worker.WriteConfig;
import com.lorbenex.polars.server.worker.WriteResponse;
import com.lorbenex.polars.transport.BlockMarshaller;

import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public interface WorkerAsyncExecutor extends Closeable {
    /**
     * The declared Exception can surface from the call itself, apart from anything handed to
     * executeErrorCallBack.
     */
    Future<BlockPipeline> runQuery(
            Job job, TransactionProto transaction, PlanNode plan,
            QueryConfig subQueryConfig, Consumer<BlockPipeline> consumeBlockPipeline, Consumer<Throwable> executeErrorCallBack) throws Exception;

    /**
     * The consumer takes an Optional, so a SQL request is allowed to produce no pipeline.
     */
    Future<BlockPipeline> executeSql(SqlRequest request, Consumer<Optional<BlockPipeline>> consumeBlockPipeline, Consumer<Throwable> executeErrorCallBack) throws Exception;

    /**
     * The pipeline arrives through PipelineInitializer, whose getPipeline may throw any Throwable,
     * and output goes to the observer; the returned Future is raw.
     */
    Future executePipeline(
            PipelineInitializer blockPipeline,
            StreamObserver<QueryResponse> observer,
            SubThreadStreamObserver subThreadStreamObserver,
            BlockMarshaller blockMarshaller,
            PushSignal pushSignal) throws Exception;

    /**
     * Declares no checked exception and takes no error callback, so failures can only be reported
     * through the returned Future or the stream observers.
     */
    Future runETL(
            TransactionProto transaction,
            TableDestinationProto writeDestination,
            PlanNode plan,
            WriteConfig writeConfig,
            String roleName,
            String destinationPool,
            StreamObserverWithErrorStackTrace inStreamObserverWithErrorStackTrace,
            StreamObserver<WriteResponse> outStreamObserver);

    /**
     * responseConsumer is a raw Consumer, so this signature does not fix the type of value it
     * receives.
     */
    Future executeCustom(
            Job job,
            List<CustomProcessorConfigProto> runners,
            CustomSerializeConfigProto serializeConfig,
            QueryConfig rootQueryConfig,
            QueryConfig subQueryConfig,
            TransactionProto transaction,
            long sessionTimeoutMs, Consumer responseConsumer, Consumer<Throwable> executeErrorCallBack) throws Exception;

    /**
     * Pairs an Iterator supplier with a function from Object to CustomExecuteResponseData, the
     * same data type the response observer's messages carry.
     */
    Future executeCustomIterable(
            Supplier<Iterator> iteratorSupplier, Function<Object,
            CustomExecuteResponseData> dataSerializeProcessor,
            StreamObserver<CustomExecuteResponse> customExecuteResponseStreamObserver,
            SubThreadStreamObserver subThreadStreamObserver, PushSignal pushSignal) throws Exception;

    Future executeCustomTask(Runnable task);

    Future run(Runnable task);

    /**
     * These request-message overloads of runQuery and runETL yield a WorkerMessage through their
     * Futures.
     */
    Future<WorkerMessage> runQuery(InitQueryRequest request, Consumer<Throwable> executeErrorCallBack);

    Future<WorkerMessage> runETL(InitWriteRequest request, Consumer<Throwable> executeErrorCallBack);
}
