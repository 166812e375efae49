/*
 * Sends dashboard queries to a remote service through a gRPC blocking stub held by the superclass
 * as blockingStub. Each execute method wraps the criteria in a Task and Java-serializes the whole
 * task into the data bytes of a BICriteriaTaskStruct. It then calls the stub method of the same
 * name and Kryo-deserializes the response bytes into a TaskExecResult. A StatusRuntimeException
 * from the call is converted by RPCExceptionUtils.handle and thrown. Only the two executeGroup
 * overloads register cancel and memory callbacks before the call, linking the current thread's
 * cancel context and engine query task to the remote task id.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.DashboardConnector;
import com.solberix.spider.api.task.Task;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.DashboardProto;
import com.solberix.spider.rpc.generated.DashboardServiceGrpc;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.utils.engine.EngineQueryTaskContext;
import com.solberix.utils.engine.EngineQueryTaskThreadLocal;
import com.solberix.utils.engine.TaskInEngineManager;
import com.fr.log.FineLoggerFactory;

/**
 * Communicates with the dashboard service over gRPC.
 */
public class DashboardRPCConnector extends AbstractBlockRPCConnector<DashboardServiceGrpc.DashboardServiceBlockingStub>
        implements DashboardConnector {

    /**
     * Every RPC in this class goes through the stub passed here, which the superclass stores as
     * blockingStub.
     */
    public DashboardRPCConnector(DashboardServiceGrpc.DashboardServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    /**
     * If the current thread has a cancel context, this adds an action that sends a cancel RPC for
     * taskId. It also registers with TaskInEngineManager a callback that asks the remote side for
     * the task's memory. That callback is keyed by the engine query task id of the current thread,
     * or by an empty-string key when the thread has no engine query context.
     */
    private void registerInterruptAndTaskInfoProvider(long taskId) {
        CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancel(taskId)));
        TaskInEngineManager.INSTANCE.register(EngineQueryTaskThreadLocal.getContext().map(EngineQueryTaskContext::getTaskId).orElse(""),
                () -> getCurrentMemory(taskId));
    }

    @Override
    public TaskExecResult<Tree> executeGroup(BICriteria biCriteria) {
        Task<BICriteria> biCriteriaTask = TaskBuilders.biCriteria().setPlan(biCriteria).build();
        // Only StatusRuntimeException is caught; an exception from serialization or from the
        // registration calls propagates unchanged.
        try {
            // The request uses Java serialization of the full Task, including its id, but the
            // response is read with Kryo. Both sides must keep these formats as they are, or the
            // bytes will not decode.
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(biCriteriaTask))).build();
            // This must come before the blocking call, because the stub holds this thread until
            // the response arrives. If it came later, a cancel during the query would not reach
            // the remote task.
            registerInterruptAndTaskInfoProvider(biCriteriaTask.id());
            TaskExecResultStruct response = blockingStub.executeGroup(request);
            // The raw cast trusts the remote side to have written a TaskExecResult holding a Tree;
            // a mismatch surfaces as ClassCastException here or at the caller.
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            // RPCExceptionUtils.handle returns an exception that is thrown, so an RPC failure
            // never produces a return value.
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Tree> executeGroup(HyperCriteria hyperCriteria) {
        Task<HyperCriteria> hyperCriteriaTask = TaskBuilders.hyperCriteria().setPlan(hyperCriteria).build();
        try {
            // The HyperCriteria task travels in the same BICriteriaTaskStruct message as
            // BICriteria tasks; only the serialized bytes differ.
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(hyperCriteriaTask))).build();
            // Same registration as the BICriteria group query, keyed by this task's id.
            registerInterruptAndTaskInfoProvider(hyperCriteriaTask.id());
            TaskExecResultStruct response = blockingStub.executeGroup(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<DataModel> executeDetail(BICriteria biCriteria) {
        // Unlike executeGroup, no cancel or memory callback is registered, so a cancel context on
        // this thread sends no remote cancel for this call.
        Task<BICriteria> biCriteriaTask = TaskBuilders.biCriteria().setPlan(biCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(biCriteriaTask))).build();
            // Maps to the stub's executeDetail RPC; the response still decodes through Kryo as a
            // raw TaskExecResult.
            TaskExecResultStruct response = blockingStub.executeDetail(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<DataModel> executeDetail(HyperCriteria hyperCriteria) {
        Task<HyperCriteria> hyperCriteriaTask = TaskBuilders.hyperCriteria().setPlan(hyperCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(hyperCriteriaTask))).build();
            TaskExecResultStruct response = blockingStub.executeDetail(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Cross<? extends Tree>> executeCross(BICriteria biCriteria) {
        Task<BICriteria> biCriteriaTask = TaskBuilders.biCriteria().setPlan(biCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(biCriteriaTask))).build();
            // Maps to the remote executeCross RPC; the Cross element type is not checked after
            // decoding.
            TaskExecResultStruct response = blockingStub.executeCross(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Cross<? extends Tree>> executeCross(HyperCriteria hyperCriteria) {
        Task<HyperCriteria> hyperCriteriaTask = TaskBuilders.hyperCriteria().setPlan(hyperCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(hyperCriteriaTask))).build();
            // Same cross RPC as the BICriteria overload, carrying a serialized HyperCriteria task
            // instead.
            TaskExecResultStruct response = blockingStub.executeCross(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Tree> executeText(BICriteria biCriteria) {
        Task<BICriteria> biCriteriaTask = TaskBuilders.biCriteria().setPlan(biCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(biCriteriaTask))).build();
            // Maps to the remote executeText RPC, with no cancel registration.
            TaskExecResultStruct response = blockingStub.executeText(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Tree> executeText(HyperCriteria hyperCriteria) {
        Task<HyperCriteria> hyperCriteriaTask = TaskBuilders.hyperCriteria().setPlan(hyperCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(hyperCriteriaTask))).build();
            TaskExecResultStruct response = blockingStub.executeText(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Tree> executeMinMax(BICriteria biCriteria) {
        Task<BICriteria> biCriteriaTask = TaskBuilders.biCriteria().setPlan(biCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(biCriteriaTask))).build();
            // Maps to the remote executeMinMax RPC; both criteria kinds share this single RPC.
            TaskExecResultStruct response = blockingStub.executeMinMax(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Tree> executeMinMax(HyperCriteria hyperCriteria) {
        Task<HyperCriteria> hyperCriteriaTask = TaskBuilders.hyperCriteria().setPlan(hyperCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(hyperCriteriaTask))).build();
            TaskExecResultStruct response = blockingStub.executeMinMax(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Tree> executeTreeController(BICriteria biCriteria) {
        Task<BICriteria> biCriteriaTask = TaskBuilders.biCriteria().setPlan(biCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(biCriteriaTask))).build();
            // Maps to the remote executeTreeController RPC, with the same serialize, call and
            // decode sequence as the other methods.
            TaskExecResultStruct response = blockingStub.executeTreeController(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    public TaskExecResult<Tree> executeTreeController(HyperCriteria hyperCriteria) {
        Task<HyperCriteria> hyperCriteriaTask = TaskBuilders.hyperCriteria().setPlan(hyperCriteria).build();
        try {
            DashboardProto.BICriteriaTaskStruct request = DashboardProto.BICriteriaTaskStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(hyperCriteriaTask))).build();
            TaskExecResultStruct response = blockingStub.executeTreeController(request);
            return (TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Reached through the cancel action registered for a group query. It logs the task id, sends
     * it in a LongInfo message and returns the boolean the remote side reports. A
     * StatusRuntimeException here is not translated by RPCExceptionUtils.
     */
    private boolean cancel(long taskId) {
        FineLoggerFactory.getLogger().info("[DashBoard] Cancel Task {} send", taskId);
        LongInfo request = LongInfo.newBuilder().setData(taskId).build();
        return blockingStub.cancel(request).getData();
    }

    /**
     * Reached through the callback registered with TaskInEngineManager. Each call is a separate
     * blocking RPC that returns the remote long value for taskId.
     */
    private long getCurrentMemory(long taskId) {
        LongInfo request = LongInfo.newBuilder().setData(taskId).build();
        return blockingStub.getCurrentMemory(request).getData();
    }

}
