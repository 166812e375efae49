/*
 * Provides ETL editing over gRPC. Each handler deserializes a Java-serialized task object and runs
 * its plan through a PolarsEtlEditInProcessConnector, which getEtlEditConnector creates fresh on
 * every call. executeWithCache and executeETL run inside TaskFutureManager.submitAndGet. cancel
 * sends its id to that same manager. forceCache and checkCache call the connector directly on the
 * gRPC thread. Results go back as Kryo bytes, and releaseCache and cancel reply with booleans. No
 * handler catches exceptions, so a failure ends the call without a reply.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventResult;
import com.solberix.api.model.DataModel;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.ETLEditConnector;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.CacheCheckInfoTask;
import com.solberix.spider.api.task.impl.ETLContextTask;
import com.solberix.spider.api.task.impl.ETLEditParasTask;
import com.solberix.spider.impl.PolarsEtlEditInProcessConnector;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.ETLContextTaskStruct;
import com.solberix.spider.rpc.generated.EtlEditProto;
import com.solberix.spider.rpc.generated.EtlEditServiceGrpc;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public class SpiderETLEditServiceImpl extends EtlEditServiceGrpc.EtlEditServiceImplBase {

    /**
     * Each call gets its own instance, so no connector object is shared between handlers;
     * releaseCache reaches the cache only through the session key.
     */
    private ETLEditConnector getEtlEditConnector() {
       return new PolarsEtlEditInProcessConnector();
    }

    @Override
    public void executeWithCache(EtlEditProto.EtlEditParasTaskStruct request, StreamObserver<TaskExecResultStruct> responseObserver) {
        ETLEditParasTask etlEditParasTask = (ETLEditParasTask) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        // The supplier unwraps the connector's result with getResult, and submitAndGet wraps it
        // again in a TaskExecResult tied to etlEditParasTask.
        TaskExecResult<DataModel> task = TaskFutureManager.INSTANCE.submitAndGet(etlEditParasTask,
                () -> getEtlEditConnector().executeWithCache(etlEditParasTask.getPlan()).getResult());
        // The whole TaskExecResult is Kryo-serialized, not just the DataModel inside it.
        TaskExecResultStruct dataModelStruct = TaskExecResultStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(task))).build();
        responseObserver.onNext(dataModelStruct);
        responseObserver.onCompleted();
    }


    @Override
    public void releaseCache(EtlEditProto.SessionStruct request, StreamObserver<EtlEditProto.ReleaseStruct> responseObserver) {
        String key= request.getSessionKey();
        getEtlEditConnector().releaseCache(key);
        // The reply is true whenever releaseCache returns normally; if it throws, no reply is
        // sent.
        EtlEditProto.ReleaseStruct releaseStruct= EtlEditProto.ReleaseStruct.newBuilder().setResult(true).build();
        responseObserver.onNext(releaseStruct);
        responseObserver.onCompleted();
    }

    @Override
    public void forceCache(EtlEditProto.EtlEditParasTaskStruct request, StreamObserver<EtlEditProto.CacheTaskStruct> responseObserver) {
        ETLEditParasTask etlEditParasTask = (ETLEditParasTask) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        // Unlike executeWithCache, this call skips TaskFutureManager, and its TaskExecResult comes
        // straight from the connector.
        TaskExecResult<TaskEventResult> cacheTaskResultTaskExecResult = getEtlEditConnector().forceCache(etlEditParasTask.getPlan());
        EtlEditProto.CacheTaskStruct cacheTaskStruct = EtlEditProto.CacheTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(cacheTaskResultTaskExecResult))).build();
        responseObserver.onNext(cacheTaskStruct);
        responseObserver.onCompleted();
    }

    @Override
    public void checkCache(EtlEditProto.CacheCheckStruct request, StreamObserver<EtlEditProto.CacheTaskStruct> responseObserver) {
        // This payload must hold a CacheCheckInfoTask; a payload of another type fails the cast
        // with ClassCastException.
        CacheCheckInfoTask cacheCheckInfo = (CacheCheckInfoTask) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        // The result holds a list of TaskEventResult values, serialized below into the same
        // CacheTaskStruct that forceCache uses.
        TaskExecResult<List<TaskEventResult>> listTaskExecResult = getEtlEditConnector().cacheCheck(cacheCheckInfo.getPlan());
        EtlEditProto.CacheTaskStruct cacheTaskStruct = EtlEditProto.CacheTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(listTaskExecResult))).build();
        responseObserver.onNext(cacheTaskStruct);
        responseObserver.onCompleted();
    }

    @Override
    public void executeETL(ETLContextTaskStruct request, StreamObserver<TaskExecResultStruct> responseObserver) {
        ETLContextTask etlContextTask = (ETLContextTask) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        // Follows the same path as executeWithCache, but the plan comes from an ETLContextTask.
        TaskExecResult<DataModel> task = TaskFutureManager.INSTANCE.submitAndGet(etlContextTask,
                () -> getEtlEditConnector().executeETL(etlContextTask.getPlan()).getResult());
        TaskExecResultStruct dataModelStruct = TaskExecResultStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(task))).build();
        responseObserver.onNext(dataModelStruct);
        responseObserver.onCompleted();
    }

    @Override
    public void cancel(LongInfo request, StreamObserver<BoolInfo> responseObserver) {
        long id = request.getData();
        // The id is logged before cancelling, so the request is recorded even when cancel returns
        // false.
        FineLoggerFactory.getLogger().info("ETLEdit Service Cancel task {}", id);
        // TaskFutureManager's answer is sent back unchanged as the reply.
        boolean result = TaskFutureManager.INSTANCE.cancel(id);
        responseObserver.onNext(BoolInfo.newBuilder().setData(result).build());
        responseObserver.onCompleted();
    }
}
