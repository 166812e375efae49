/*
 * Handles one decrement-and-increase request. The decrement and increase source entities and their
 * options are Java-deserialized and run through UpdateInProcessConnector.decrementAndIncrease. The
 * reply is the Java-serialized LoadResultInfo. The running future is registered in
 * UpdateServiceImpl under the request id until the handler finishes.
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

public class DecrementAndIncreaseUpdateServerObserver extends UpdateServerObserver<UpdateProto.DecrementAndIncreaseInfo, UpdateProto.DecrementAndIncreaseResult> {
    public DecrementAndIncreaseUpdateServerObserver(StreamObserver<UpdateProto.DecrementAndIncreaseResult> responseObserver) {
        super(responseObserver);
    }

    @Override
    protected void handler(UpdateProto.DecrementAndIncreaseInfo request) {
        // These four decodes sit outside the try, so a bad payload throws out of handler with no
        // error reply and before any future is registered.
        SourceEntity decrementEntity = ((SourceEntity) SerializeUtils.javaDeserialize(request.getDecData().toByteArray()));
        IncreaseLoadOptions decreaseLoadOptions = (IncreaseLoadOptions) SerializeUtils.javaDeserialize(request.getDecOptions().toByteArray());
        SourceEntity increaseEntity = ((SourceEntity) SerializeUtils.javaDeserialize(request.getIncData().toByteArray()));
        IncreaseLoadOptions increaseLoadOptions = (IncreaseLoadOptions) SerializeUtils.javaDeserialize(request.getIncOptions().toByteArray());
        List<String> columnNames = request.getColumnNamesList();
        String reqId = request.getReqId();
        try {
            // Both row iterators are wrapped for the loader, and the column types come only from
            // the decrement entity. Its iterator must be a TypedRowIterator, or the failed cast
            // lands in the catch below.
            Future<LoadResultInfo> future = new UpdateInProcessConnector().decrementAndIncrease(
                    new RowIteratorAdapter(decrementEntity.getRowIterator()),
                    columnNames,
                    ((TypedRowIterator) decrementEntity.getRowIterator()).getTypes(),
                    decreaseLoadOptions,
                    new RowIteratorAdapter(increaseEntity.getRowIterator()),
                    increaseLoadOptions, 1
            );
            UpdateServiceImpl.addReqFuture(reqId, future);
            // Blocks until the load ends; any throwable from it goes to the catch, which sends the
            // error to the client.
            LoadResultInfo loadResultInfo = future.getUntilEnd();
            UpdateProto.DecrementAndIncreaseResult reply = UpdateProto.DecrementAndIncreaseResult.newBuilder()
                    .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(loadResultInfo)))
                    .build();
            responseObserver.onNext(reply);
            responseObserver.onCompleted();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "DecrementAndIncrease error");
            RPCExceptionUtils.onError(responseObserver, e);
        } finally {
            // Runs on success and failure alike once the try is entered, so the request id does
            // not stay registered after the handler ends.
            UpdateServiceImpl.removeReqFuture(reqId);
        }
    }

    @Override
    protected String getLogPrefix() {
        // Label used in log lines for this request type.
        return "DecrementAndIncrease";
    }
}
