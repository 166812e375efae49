/*
 * Runs a streamed load for AbstractUpdateStreamObserver, covering three kinds of load with one
 * request type. The UpdateType given at construction picks full, increase or source when
 * getLoadResult runs. Rows come from the inherited rowIterator, and the UpdatingProcess is stored
 * in UpdateServiceImpl's request map under the request id while the load runs. afterHandler
 * removes that entry later. The final reply is COMPLETE, with the LoadResultInfo Kryo-serialized,
 * unlike the Java serialization used by the delete and ETL observers.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.rpc.UpdateServiceImpl;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.UpdateProto;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("all")
public class UpdateFullReqObserver extends AbstractUpdateStreamObserver<UpdateProto.FullReq, UpdateProto.FullResult> {

    /**
     * Fixed for this observer's lifetime; every request on it uses the same branch.
     */
    private final UpdateType type;

    public UpdateFullReqObserver(ServerCallStreamObserver<UpdateProto.FullResult> responseObserver, UpdateType type) {
        super(responseObserver);
        this.type = type;
    }

    @Override
    @NotNull
    protected UpdateProto.FullResult createOpenMsg() {
        return UpdateProto.FullResult.newBuilder().setState(DataState.OPEN).build();
    }

    @Override
    protected String getReqId(UpdateProto.FullReq fullReq) {
        return SerializeUtils.javaDeserialize(fullReq.getReqId().toByteArray());
    }

    @Override
    protected UpdateProto.FullResult getLoadResult(UpdateProto.FullReq fullReq) {
        String tableName = SerializeUtils.javaDeserialize(fullReq.getTableName().toByteArray());
        // Decodes the same Java-serialized id that getReqId reads, so the map key matches the id
        // the base class uses.
        String reqId = SerializeUtils.javaDeserialize(fullReq.getReqId().toByteArray());
        String dbName = SerializeUtils.javaDeserialize(fullReq.getDbName().toByteArray());
        // The size field carries the thread count handed to the connector.
        int baseThreadSize = fullReq.getSize();
        RowIteratorAdapter adapter = new RowIteratorAdapter(rowIterator);
        UpdateInProcessConnector update = new UpdateInProcessConnector();
        Pair<Future<LoadResultInfo>, UpdatingProcess> pair;
        // The info bytes are Java-serialized and decoded in each branch. The target type is
        // inferred from the connector parameter they are passed to.
        switch (type) {
            case FULL:
                pair = update.full(adapter, SerializeUtils.javaDeserialize(fullReq.getInfo().toByteArray()), tableName, baseThreadSize);
                break;
            case INCREASE:
                // Increase is the only branch that builds options, taking the table name,
                // database, id and deleted flag from the request.
                pair = update.increase(adapter, SerializeUtils.javaDeserialize(fullReq.getInfo().toByteArray()),
                        IncreaseLoadOptions.Builder.builder().tableName(tableName).db(dbName).id(fullReq.getId()).deleted(fullReq.getDeleted()).build(), baseThreadSize);
                break;
            case SOURCE:
                // Source takes both the database and the table name, while full takes only the
                // table name.
                pair = update.source(adapter, SerializeUtils.javaDeserialize(fullReq.getInfo().toByteArray()), dbName, tableName, baseThreadSize);
                break;
            default:
                // Any other UpdateType fails before a process is created or stored.
                throw new UnsupportedOperationException("current type " + type + " is not supported");
        }
        UpdatingProcess process = pair.getSecond();
        // 暂存process
        UpdateServiceImpl.getRequestMap().put(reqId, process);
        // get blocks this thread until the load ends.
        LoadResultInfo load = pair.getFirst().get();
        return UpdateProto.FullResult.newBuilder().setState(DataState.COMPLETE)
                .setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(load))).build();
    }

    @Override
    protected Object[] getData(UpdateProto.FullReq fullReq) {
        // Each message's data bytes are Kryo-serialized into an Object array.
        return SerializeUtils.kryoDeserialize(fullReq.getData().toByteArray());
    }

    @Override
    protected DataState getState(UpdateProto.FullReq fullReq) {
        return fullReq.getState();
    }

    @Override
    protected void afterHandler(String cwId) {
        // Drops the UpdatingProcess stored under this id in getLoadResult, so the map does not
        // keep it after the base class finishes handling.
        UpdateServiceImpl.getRequestMap().remove(cwId);
    }
}
