/*
 * Handles one increase-load RPC on the server. It rebuilds a source entity and the load options
 * from Java-serialized bytes, runs an incremental load in process, blocks until it ends and sends
 * the result back as one serialized reply. While the load runs, its result future and its
 * UpdatingProcess are stored in UpdateServiceImpl under the request id. The finally block removes
 * both entries whether the load succeeds or fails. Failures are logged and reported through the
 * response observer instead of a reply.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.db.table.sync.loading.TableInfoUtil;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.rpc.UpdateServiceImpl;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.fr.log.FineLoggerFactory;

@SuppressWarnings("all")
public class IncreaseUpdateServerObserver extends UpdateServerObserver<UpdateProto.IncreaseInfo, UpdateProto.IncreaseResult> {
    public IncreaseUpdateServerObserver(StreamObserver<UpdateProto.IncreaseResult> responseObserver) {
        super(responseObserver);
    }

    @Override
    protected void handler(UpdateProto.IncreaseInfo request) {
        // The data bytes hold a Java-serialized SourceEntity, whose row iterator feeds the load;
        // the options arrive as a separate Java-serialized IncreaseLoadOptions.
        SourceEntity entity = SerializeUtils.javaDeserialize(request.getData().toByteArray());
        String reqId = request.getReqId();
        int baseThreadSize = request.getBaseThreadSize();
        IncreaseLoadOptions options = SerializeUtils.javaDeserialize(request.getOptions().toByteArray());
        try {
            // increase returns both the result future and the running UpdatingProcess; the column
            // type info is derived from the entity itself.
            Pair<Future<LoadResultInfo>, UpdatingProcess> future = new UpdateInProcessConnector().increase(new RowIteratorAdapter(entity.getRowIterator()),
                    TableInfoUtil.getTableTypeInfo(entity), options, baseThreadSize);
            UpdateServiceImpl.addReqFuture(reqId, future.getFirst());
            // 缓存结束进程
            UpdateServiceImpl.getRequestMap().put(reqId, future.getSecond());
            // getUntilEnd blocks this thread until the load finishes, so onNext and onCompleted
            // run once, after completion.
            LoadResultInfo loadResultInfo = future.getFirst().getUntilEnd();
            UpdateProto.IncreaseResult reply = UpdateProto.IncreaseResult.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(loadResultInfo))).build();
            this.responseObserver.onNext(reply);
            this.responseObserver.onCompleted();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "increaseLoad error");
            RPCExceptionUtils.onError(responseObserver, e);
        } finally {
            // Runs on success and failure alike, so both entries keyed by reqId are dropped once
            // the call has answered.
            UpdateServiceImpl.removeReqFuture(reqId);
            // 结束进程缓存移除
            UpdateServiceImpl.getRequestMap().remove(reqId);
        }

    }

    @Override
    protected String getLogPrefix() {
        // The base class gets this value as the log prefix for this observer.
        return "increaseLoad";
    }
}
