/*
 * Sends ETL edit and ETL context tasks to a remote service through the inherited blocking stub.
 * Each task is built locally and Java-serialized into the request bytes, and the reply bytes are
 * Kryo-deserialized into a TaskExecResult. Before each blocking call, a cancel action is
 * registered with the caller's cancel context, so cancelling the caller sends a cancel request for
 * that task id. forceCache and cacheCheck are not supported and throw.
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

public class SpiderEtlEditRPCConnector extends AbstractBlockRPCConnector<EtlEditServiceGrpc.EtlEditServiceBlockingStub> implements ETLEditConnector {
    public SpiderEtlEditRPCConnector(EtlEditServiceGrpc.EtlEditServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    @Override
    public TaskExecResult<DataModel> executeWithCache(EtlEditParas etlEditParas) {
        Task<EtlEditParas> task = TaskBuilders.etlEditParas().setPlan(etlEditParas).build();
        // The action is registered before the call blocks, so a cancel during the wait can still
        // reach the server; nothing is registered when there is no current cancel context.
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancel(task.id())));
        EtlEditProto.EtlEditParasTaskStruct request = EtlEditProto.EtlEditParasTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(task))).build();
        TaskExecResultStruct taskExecResultStruct = blockingStub.executeWithCache(request);
        // The reply uses Kryo while the request used Java serialization, so each format must match
        // what the service uses; the raw cast leaves the result's type parameter unchecked.
        return (TaskExecResult) SerializeUtils.kryoDeserialize(taskExecResultStruct.getData().toByteArray());
    }

    @Override
    public TaskExecResult<TaskEventResult> forceCache(EtlEditParas etlEditParas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskExecResult<List<TaskEventResult>> cacheCheck(CacheCheckInfo cacheCheckInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskExecResult<DataModel> executeETL(ETLContext etlContext) {
        Task<ETLContext> contextTask = TaskBuilders.etlContext().setPlan(etlContext).build();
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancel(contextTask.id())));
        ETLContextTaskStruct contextTaskStruct = ETLContextTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(contextTask))).build();
        TaskExecResultStruct taskExecResultStruct = blockingStub.executeETL(contextTaskStruct);
        return (TaskExecResult) SerializeUtils.kryoDeserialize(taskExecResultStruct.getData().toByteArray());
    }

    @Override
    public void releaseCache(String sessionKey) {
        // Asks the server to drop the cache for this session key; the reply is not read.
        blockingStub.releaseCache(EtlEditProto.SessionStruct.newBuilder().setSessionKey(sessionKey).build());
    }

    /**
     * Logs the task id before sending, then returns the boolean data field of the server's reply.
     */
    private boolean cancel(long taskId) {
        FineLoggerFactory.getLogger().info("[SpiderEtlEdit] Cancel Task {} send", taskId);
        LongInfo request = LongInfo.newBuilder().setData(taskId).build();
        return blockingStub.cancel(request).getData();
    }
}
