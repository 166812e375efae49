/*
 * Handles one full-load RPC on the server. It rebuilds a source entity from Java-serialized bytes,
 * loads its rows in process into the table named in the request, waits for the result and sends it
 * back as one Java-serialized reply. While the load runs, its future and UpdatingProcess are kept
 * in UpdateServiceImpl under the request id. The finally block clears both entries whatever the
 * outcome.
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
import com.solberix.spider.db.table.sync.loading.SupplierRowIteratorAdapter;
import com.solberix.spider.db.table.sync.loading.TableInfoUtil;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.rpc.UpdateServiceImpl;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.fr.log.FineLoggerFactory;

@SuppressWarnings("all")
public class SourceUpdateServerObserver extends UpdateServerObserver<UpdateProto.SourceInfo, UpdateProto.SourceResult> {
    public SourceUpdateServerObserver(StreamObserver<UpdateProto.SourceResult> resStreamObserver) {
        super(resStreamObserver);
    }

    @Override
    protected void handler(UpdateProto.SourceInfo request) {
        // Unlike the increase handler, no options object is sent; only the target table name and
        // thread count come with the entity.
        SourceEntity entity = SerializeUtils.javaDeserialize(request.getData().toByteArray());
        String tableName = request.getTableName();
        String reqId = request.getReqId();
        int baseThreadSize = request.getBaseThreadSize();
        try {
            // The adapter gets a supplier, entity::getRowIterator, so the row iterator is fetched
            // when the adapter asks for it, not here.
            Pair<Future<LoadResultInfo>, UpdatingProcess> future = new UpdateInProcessConnector().full(new SupplierRowIteratorAdapter(entity::getRowIterator),
                    TableInfoUtil.getTableTypeInfo(entity), tableName, baseThreadSize);
            UpdateServiceImpl.addReqFuture(reqId, future.getFirst());
            // 缓存结束进程
            UpdateServiceImpl.getRequestMap().put(reqId, future.getSecond());
            // 阻塞直到有loadResult，且返回
            LoadResultInfo loadResultInfo = future.getFirst().getUntilEnd();
            // The LoadResultInfo is Java-serialized into the reply's data bytes.
            UpdateProto.SourceResult reply = UpdateProto.SourceResult.newBuilder().setData(ByteString.copyFrom(SerializeUtils.javaSerialize(loadResultInfo))).build();
            this.responseObserver.onNext(reply);
            this.responseObserver.onCompleted();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, "source error");
            RPCExceptionUtils.onError(responseObserver, e);
        } finally {
            // Cleanup runs after both the reply and the error path, so no entry for reqId remains
            // after the call.
            UpdateServiceImpl.removeReqFuture(reqId);
            // 结束进程缓存移除
            UpdateServiceImpl.getRequestMap().remove(reqId);
        }

    }

    @Override
    protected String getLogPrefix() {
        // Log prefix handed to the base class for this observer.
        return "source";
    }
}
