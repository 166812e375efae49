/*
 * Sends criteria to a remote Spider execution service over blocking gRPC calls. processMatch is
 * always true, so process always tries the remote engine, while match asks the remote strategy
 * service. A stub is taken from the supplier on each call, and gRPC status errors are converted
 * through RPCExceptionUtils.
 */
package com.solberix.spider.impl.strategy.procedure;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.task.Task;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.BaseCriteriaStruct;
import com.solberix.spider.rpc.generated.BaseCriteriaTaskStruct;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.DataModelStruct;
import com.solberix.spider.rpc.generated.SpiderExecServiceGrpc;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class SpiderRPCStrategyProcedure extends AbstractPipeStrategyProcedure<BaseCriteria, DataModel> {
    private final Supplier<SpiderExecServiceGrpc.SpiderExecServiceBlockingStub> blockingStub;
    private final Function<Long, Boolean> cancelFunction;

    public SpiderRPCStrategyProcedure(Supplier<SpiderExecServiceGrpc.SpiderExecServiceBlockingStub> blockingStub, Function<Long, Boolean> cancelFunction) {
        this.blockingStub = blockingStub;
        this.cancelFunction = cancelFunction;
    }

    @Override
    public Optional<DataModel> process0(BaseCriteria baseCriteria) {
        try {
            Task<BaseCriteria> baseCriteriaTask = TaskBuilders.baseCriteria().setPlan(baseCriteria).build();
            // If the current thread has a cancel context, cancelling it calls cancelFunction with
            // this task's id. The action is registered before the blocking call, so cancellation
            // can fire while the call is waiting.
            CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> cancelFunction.apply(baseCriteriaTask.id())));
            // The task is Java-serialized for the request, but the response below is
            // Kryo-deserialized, so each direction uses a different format.
            BaseCriteriaTaskStruct request = BaseCriteriaTaskStruct.newBuilder()
                    .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(baseCriteriaTask)))
                    .build();
            DataModelStruct response = blockingStub.get().defaultEngine(request);
            return Optional.of(SerializeUtils.kryoDeserialize(response.getData()));
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    @Override
    protected boolean processMatch(BaseCriteria baseCriteria) {
        return true;
    }

    @Override
    boolean match0(BaseCriteria baseCriteria) {
        try {
            // For the strategy query, the criteria itself is Java-serialized rather than wrapped
            // in a task. The boolean in the reply is the match result.
            BaseCriteriaStruct request = BaseCriteriaStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(baseCriteria))).build();
            BoolInfo response = blockingStub.get().defaultStrategy(request);
            return response.getData();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }
}
