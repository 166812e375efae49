/*
 * Provides gRPC access to the spider engine: one unary detail query, plus three client-streaming
 * uploads that load, append or incrementally delete rows. queryDetail deserializes a
 * CommonCriteria and wraps it in a task with a new id. It then transforms the plan into a
 * HyperCriteria, runs it through TaskFutureManager and returns the Kryo-serialized TaskExecResult.
 * The streaming methods switch the call to manual flow control and return an observer that
 * receives the rows. One TableLoadLimiter is shared by every streaming call on this service
 * instance.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.model.DataModel;
import com.solberix.selector.api.common.CommonCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.CommonCriteriaTask;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.impl.router.SpiderExecutorRouter;
import com.solberix.spider.rpc.generated.SpiderAccessProto;
import com.solberix.spider.rpc.generated.SpiderAccessServiceGrpc;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.spider.rpc.limit.TableLoadLimiter;
import com.solberix.spider.rpc.observer.SpiderAccessAppendDataObserver;
import com.solberix.spider.rpc.observer.SpiderAccessIncrementalDeleteObserver;
import com.solberix.spider.rpc.observer.SpiderAccessLoadDataObserver;
import com.solberix.spider.transfer.FineCommonCriteriaTransformer;
import com.solberix.spider.transfer.HyperCriteriaTransformer;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class SpiderAccessServiceImpl extends SpiderAccessServiceGrpc.SpiderAccessServiceImplBase {

    /**
     * Built once in the constructor and reused by every queryDetail call, including concurrent
     * ones.
     */
    private final HyperCriteriaTransformer transformer;
    /**
     * Passed to all three streaming observers, so loads, appends and deletes all go through the
     * same limiter.
     */
    private final TableLoadLimiter tableLoadLimiter = new TableLoadLimiter();

    public SpiderAccessServiceImpl() {
        this.transformer = new FineCommonCriteriaTransformer();
    }

    @Override
    public void queryDetail(SpiderAccessProto.CommonCriteriaStruct request, StreamObserver<TaskExecResultStruct> responseObserver) {
        try {
            // Any failure, from deserialization through execution, is caught below, logged and
            // sent to the client with onError.
            CommonCriteria commonCriteria = (CommonCriteria) SerializeUtils.javaDeserialize(request.getData().toByteArray());
            CommonCriteriaTask commonCriteriaTask = new CommonCriteriaTask(TaskBuilders.nextId(), commonCriteria, "query details");
            HyperCriteria hyperCriteria = transformer.transform(commonCriteriaTask.getPlan());
            // submitAndGet returns the finished TaskExecResult, so this gRPC thread waits while
            // the detail executor processes the HyperCriteria.
            TaskExecResult<DataModel> dataModelTaskExecResult = TaskFutureManager.INSTANCE.submitAndGet(commonCriteriaTask,
                    () -> (DataModel) SpiderExecutorRouter.getDetail().process(hyperCriteria));
            //返回结果
            TaskExecResultStruct reply = TaskExecResultStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(dataModelTaskExecResult))).build();
            responseObserver.onNext(reply);
            responseObserver.onCompleted();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            // An exception that is not a gRPC status exception reaches the client as status
            // UNKNOWN.
            responseObserver.onError(e);
        }
    }

    @Override
    public StreamObserver<SpiderAccessProto.CommonStreamRows> loadData(StreamObserver<TaskExecResultStruct> responseObserver) {
        // grpc-java gives server handlers a ServerCallStreamObserver, and the cast is needed for
        // the flow-control calls below.
        ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver =
                (ServerCallStreamObserver<TaskExecResultStruct>) responseObserver;
        // With auto request off, no client message is delivered until request is called.
        serverCallStreamObserver.disableAutoRequest();
        // This flag is shared with the returned observer, and the handler below only ever changes
        // it from false to true.
        AtomicBoolean wasReady = new AtomicBoolean(false);
        serverCallStreamObserver.setOnReadyHandler(() -> {
            // compareAndSet makes sure the first request(1) happens at most once, even if onReady
            // fires repeatedly or on several threads; after that, nothing here asks for more
            // messages.
            if (serverCallStreamObserver.isReady() && wasReady.compareAndSet(false, true)) {
                serverCallStreamObserver.request(1);
            }
        });
        return new SpiderAccessLoadDataObserver(tableLoadLimiter, serverCallStreamObserver, wasReady);
    }

    @Override
    public StreamObserver<SpiderAccessProto.CommonStreamRows> appendData(StreamObserver<TaskExecResultStruct> responseObserver) {
        ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver =
                (ServerCallStreamObserver<TaskExecResultStruct>) responseObserver;
        // The same manual flow-control setup as loadData; only the observer type differs.
        serverCallStreamObserver.disableAutoRequest();
        AtomicBoolean wasReady = new AtomicBoolean(false);
        serverCallStreamObserver.setOnReadyHandler(() -> {
            if (serverCallStreamObserver.isReady() && wasReady.compareAndSet(false, true)) {
                serverCallStreamObserver.request(1);
            }
        });
        return new SpiderAccessAppendDataObserver(tableLoadLimiter, serverCallStreamObserver, wasReady);
    }

    @Override
    public StreamObserver<SpiderAccessProto.CommonStreamRows> incrementalDelete(StreamObserver<TaskExecResultStruct> responseObserver) {
        ServerCallStreamObserver<TaskExecResultStruct> serverCallStreamObserver =
                (ServerCallStreamObserver<TaskExecResultStruct>) responseObserver;
        // The setup is the same again, this time with the incremental-delete observer.
        serverCallStreamObserver.disableAutoRequest();
        AtomicBoolean wasReady = new AtomicBoolean(false);
        serverCallStreamObserver.setOnReadyHandler(() -> {
            if (serverCallStreamObserver.isReady() && wasReady.compareAndSet(false, true)) {
                serverCallStreamObserver.request(1);
            }
        });
        return new SpiderAccessIncrementalDeleteObserver(tableLoadLimiter,serverCallStreamObserver, wasReady);
    }
}
