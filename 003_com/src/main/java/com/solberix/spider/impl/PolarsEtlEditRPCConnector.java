/*
 * Forwards ETL edit operations to a remote service over a blocking gRPC stub. The four task
 * methods share one pattern. Each builds a Task from its argument and registers a cancel action
 * with the current cancel context, if there is one. It then sends the Task as Java-serialized
 * bytes and decodes the reply with Kryo. Cancellation is a separate RPC keyed by the task id.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventResult;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.CacheCheckInfo;
import com.solberix.api.operator.EtlEditParas;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.ETLEditConnector;
import com.solberix.spider.api.task.Task;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.rpc.generated.ETLContextTaskStruct;
import com.solberix.spider.rpc.generated.EtlEditProto;
import com.solberix.spider.rpc.generated.EtlEditServiceGrpc;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public class PolarsEtlEditRPCConnector extends AbstractBlockRPCConnector<EtlEditServiceGrpc.EtlEditServiceBlockingStub> implements ETLEditConnector {

    public PolarsEtlEditRPCConnector(EtlEditServiceGrpc.EtlEditServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    @Override
    public TaskExecResult<DataModel> executeWithCache(EtlEditParas polarsEtlEditParas) {
        Task<EtlEditParas> task = TaskBuilders.etlEditParas().setPlan(polarsEtlEditParas).build();
        // The cancel action is registered before the blocking call. Cancelling the caller's
        // context during the call therefore sends a cancel RPC for this task id to the server.
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancel(task.id())));

        // The whole Task, including its id, travels as Java-serialized bytes, so the server can
        // match a later cancel to it.
        EtlEditProto.EtlEditParasTaskStruct request = EtlEditProto.EtlEditParasTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(task))).build();
        TaskExecResultStruct taskExecResultStruct = blockingStub.executeWithCache(request);
        // Requests are Java-serialized but replies are Kryo-deserialized, so both sides must agree
        // on these two formats.
        return SerializeUtils.kryoDeserialize(taskExecResultStruct.getData().toByteArray());
    }

    @Override
    public TaskExecResult<DataModel> executeETL(ETLContext etlContext) {
        Task<ETLContext> task = TaskBuilders.etlContext().setPlan(etlContext).build();
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancel(task.id())));
        ETLContextTaskStruct contextStruct = ETLContextTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(task))).build();
        TaskExecResultStruct taskExecResultStruct = blockingStub.executeETL(contextStruct);
        return SerializeUtils.kryoDeserialize(taskExecResultStruct.getData().toByteArray());
    }

    @Override
    public TaskExecResult<TaskEventResult> forceCache(EtlEditParas polarsEtlEditParas) {
        Task<EtlEditParas> task = TaskBuilders.etlEditParas().setPlan(polarsEtlEditParas).build();
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancel(task.id())));
        EtlEditProto.EtlEditParasTaskStruct request = EtlEditProto.EtlEditParasTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(task))).build();
        // The reply arrives as a CacheTaskStruct, but its payload is still decoded as a
        // TaskExecResult.
        EtlEditProto.CacheTaskStruct cacheTaskStruct = blockingStub.forceCache(request);
        return SerializeUtils.kryoDeserialize(cacheTaskStruct.getData().toByteArray());
    }

    @Override
    public TaskExecResult<List<TaskEventResult>> cacheCheck(CacheCheckInfo cacheCheckInfo) {
        Task<CacheCheckInfo> task = TaskBuilders.cacheCheckInfo().setPlan(cacheCheckInfo).build();
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancel(task.id())));
        EtlEditProto.CacheCheckStruct request = EtlEditProto.CacheCheckStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(task))).build();
        // The remote method is named checkCache, while this side calls the operation cacheCheck.
        EtlEditProto.CacheTaskStruct cacheTaskStruct = blockingStub.checkCache(request);
        return SerializeUtils.kryoDeserialize(cacheTaskStruct.getData().toByteArray());
    }

    @Override
    public void releaseCache(String sessionKey) {
        // Only the session key is sent; the reply is ignored.
        blockingStub.releaseCache(EtlEditProto.SessionStruct.newBuilder().setSessionKey(sessionKey).build());
    }
    
    /**
     * Invoked from a registered cancel action; returns the boolean the server reports for the
     * cancel request.
     */
    private boolean cancel(long taskId) {
        FineLoggerFactory.getLogger().info("[PolarsEtlEdit] Cancel Task {} send", taskId);
        LongInfo request = LongInfo.newBuilder().setData(taskId).build();
        return blockingStub.cancel(request).getData();
    }
}
