/*
 * Serves the same three execution entry points over gRPC through a blocking stub kept by the
 * superclass. The default engine and the strategy both delegate to one chain of strategy
 * procedures that the constructor builds. The chain's last link is given a supplier of the stub
 * and this connector's cancel method. The stream engine serializes the criteria, opens a server
 * stream under a cancellable context, and reads the column count from the first message. It then
 * wraps the rest of the stream in a data model along with that context's close.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.io.grpc.Context;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.DataModel;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.SpiderExecConnector;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.exception.RPCWrapException;
import com.solberix.spider.impl.data.RPCStreamDataModel;
import com.solberix.spider.impl.strategy.procedure.AbstractPipeStrategyProcedure;
import com.solberix.spider.impl.strategy.procedure.AnalysisStrategyProcedure;
import com.solberix.spider.impl.strategy.procedure.SourceEntityStrategyProcedure;
import com.solberix.spider.impl.strategy.procedure.SpiderDataModelEntityStrategyProcedure;
import com.solberix.spider.impl.strategy.procedure.SpiderRPCStrategyProcedure;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.SpiderExecProto;
import com.solberix.spider.rpc.generated.SpiderExecServiceGrpc;
import com.fr.log.FineLoggerFactory;

import java.util.Iterator;
import java.util.function.Function;
import java.util.function.Predicate;

public class SpiderExecRPCConnector extends AbstractBlockRPCConnector<SpiderExecServiceGrpc.SpiderExecServiceBlockingStub> implements SpiderExecConnector {

    /**
     * Head of the procedure chain; set once by init from the constructor and shared by
     * defaultEngine and defaultStrategy.
     */
    private AbstractPipeStrategyProcedure<BaseCriteria, DataModel> procedure;

    public SpiderExecRPCConnector(SpiderExecServiceGrpc.SpiderExecServiceBlockingStub blockingStub) {
        super(blockingStub);
        init();
    }

    private void init() {
        this.procedure = new AnalysisStrategyProcedure();
        // Links run as analysis, source entity, spider data model entity, then RPC; the RPC link
        // gets method references instead of the stub itself.
        this.procedure.setNext(new SourceEntityStrategyProcedure()).setNext(new SpiderDataModelEntityStrategyProcedure())
                .setNext(new SpiderRPCStrategyProcedure(this::getBlockingStub, this::cancel));
    }

    @Override
    public Function<BaseCriteria, DataModel> defaultEngine() {
        // Both returned functions are bound to the same procedure instance, so matching and
        // processing use one chain.
        return procedure::process;
    }

    @Override
    public Predicate<BaseCriteria> defaultStrategy() {
        return procedure::match;
    }

    @Override
    public Function<StreamCriteria, StreamDataModel> streamEngine() {
        return streamCriteria -> {
            // Criteria are sent as Java-serialized bytes, while reply payloads are decoded with
            // Kryo.
            SpiderExecProto.StreamCriteriaStruct request = SpiderExecProto.StreamCriteriaStruct.newBuilder().setData(SerializeUtils.javaSerializeToByteString(streamCriteria)).build();
            Context current = Context.current();
            Context.CancellableContext cancellableContext = current.withCancellation();
            // Attaching makes the cancellable context current, so the stub call below runs under
            // it and is cancelled when it is closed.
            Context attach = cancellableContext.attach();
            try {
                Iterator<SpiderExecProto.StreamDataStruct> iterator = blockingStub.streamEngine(request);
                int col = 0;
                // If the stream yields nothing, col stays 0 and the model wraps an already
                // exhausted iterator.
                if (iterator.hasNext()) {
                    col = SerializeUtils.kryoDeserialize(iterator.next().getData());
                }
                // On success the context is left open and its close is handed to the model; only
                // the failure path closes it here.
                return new RPCStreamDataModel(col, iterator, cancellableContext::close);
            } catch (Throwable t) {
                cancellableContext.close();
                throw new RPCWrapException(t);
            } finally {
                // Detach restores the previous context on every path; detaching does not cancel,
                // so the returned stream keeps reading.
                cancellableContext.detach(attach);
            }
        };
    }

    /**
     * Sends the task id to the service and returns the boolean it reports; the RPC procedure calls
     * this as its cancel hook.
     */
    private boolean cancel(long taskId) {
        FineLoggerFactory.getLogger().info("[SpiderEtlEdit] Cancel Task {} send", taskId);
        LongInfo request = LongInfo.newBuilder().setData(taskId).build();
        return blockingStub.cancel(request).getData();
    }
}
