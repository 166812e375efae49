/*
 * Handles one decrement request. The source entity and options are Java-deserialized. The entity's
 * rows, the given column names and the iterator's types are passed to
 * UpdateInProcessConnector.decrement. The handler waits for the result and replies with it
 * Java-serialized, then completes the call.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.datamodel.TypedRowIterator;
import com.solberix.base.concurrent.future.Future;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.rpc.UpdateServiceImpl;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public class DecrementUpdateServerObserver extends UpdateServerObserver<UpdateProto.DecrementInfo, UpdateProto.DecrementResult> {

    public DecrementUpdateServerObserver(StreamObserver<UpdateProto.DecrementResult> responseObserver) {
        super(responseObserver);
    }

    @Override
    protected void handler(UpdateProto.DecrementInfo request) {
        // Decoding happens before the try, so a malformed entity or options payload throws out of
        // handler instead of reaching the client as an error.
        SourceEntity entity = (SourceEntity) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        String reqId = request.getReqId();
        List<String> columnNames = request.getColumnNamesList();
        IncreaseLoadOptions options = (IncreaseLoadOptions) SerializeUtils.javaDeserialize(request.getOptions().toByteArray());
        try {
            // The entity's row iterator must be a TypedRowIterator; a failed cast is caught below
            // and reported to the client.
            Future<LoadResultInfo> future = new UpdateInProcessConnector().decrement(new RowIteratorAdapter(entity.getRowIterator()), columnNames, ((TypedRowIterator) entity.getRowIterator()).getTypes(), options);
            // Registered under the request id while the load runs, and removed in the finally
            // whether it succeeds or fails.
            UpdateServiceImpl.addReqFuture(reqId, future);
            LoadResultInfo loadResultInfo = future.getUntilEnd();
            UpdateProto.DecrementResult reply = UpdateProto.DecrementResult.newBuilder()
                    .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(loadResultInfo)))
                    .build();
            responseObserver.onNext(reply);
            responseObserver.onCompleted();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "decrementLoad error");
            // RPCExceptionUtils sends the error on the response stream, so the call ends in
            // failure rather than with a reply.
            RPCExceptionUtils.onError(responseObserver, e);
        } finally {
            UpdateServiceImpl.removeReqFuture(reqId);
        }
    }

    @Override
    protected String getLogPrefix() {
        return "decrementLoad";
    }
}
