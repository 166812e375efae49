/*
 * Supplies the per-message hooks for a streamed delete request handled by
 * AbstractUpdateStreamObserver. These cover the OPEN reply, reading the request id, row data and
 * state from each DeleteReq, and building the final result. getLoadResult deletes the rows from
 * the inherited rowIterator through the in-process decrement connector, waits for it and returns a
 * COMPLETE reply. That reply carries the Java-serialized LoadResultInfo.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.client.TableLocation;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.UpdateProto;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("all")
public class UpdateDecrementReqObserver extends AbstractUpdateStreamObserver<UpdateProto.DeleteReq, UpdateProto.DeleteResult> {

    public UpdateDecrementReqObserver(ServerCallStreamObserver<UpdateProto.DeleteResult> responseObserver) {
        super(responseObserver);
    }

    @Override
    @NotNull
    protected UpdateProto.DeleteResult createOpenMsg() {
        // Reply with only the OPEN state and no data.
        return UpdateProto.DeleteResult.newBuilder().setState(DataState.OPEN).build();
    }

    @Override
    protected String getReqId(UpdateProto.DeleteReq req) {
        // Here the request id is Java-serialized bytes, not a plain string field as in the ETL
        // observer.
        return SerializeUtils.javaDeserialize(req.getReqId().toByteArray());
    }

    @Override
    protected UpdateProto.DeleteResult getLoadResult(UpdateProto.DeleteReq req) {
        // Table name, column names and types each arrive as separate Java-serialized byte fields.
        String tableName = SerializeUtils.javaDeserialize(req.getTableName().toByteArray());
        List<String> columnNames = SerializeUtils.javaDeserialize(req.getColumnNames().toByteArray());
        Type[] types = SerializeUtils.javaDeserialize(req.getTypes().toByteArray());
        TableLocation tableLocation = new TableLocation(ExecuteContext.getCacheDBName(), tableName);
        // The inherited rowIterator supplies the rows to delete.
        RowIteratorAdapter adapter = new RowIteratorAdapter(rowIterator);
        // Only the id and table name are set on the options; no database name or deleted flag is
        // given here.
        IncreaseLoadOptions increaseLoadOptions = IncreaseLoadOptions.Builder.builder().id(req.getId()).tableName(tableName).build();
        // get blocks this thread until the decrement finishes.
        LoadResultInfo loadResultInfo = new UpdateInProcessConnector().decrement(adapter, columnNames, types, increaseLoadOptions).get();
        return UpdateProto.DeleteResult.newBuilder().setState(DataState.COMPLETE).setData(SerializeUtils.javaSerializeToByteString(loadResultInfo)).build();
    }

    @Override
    protected Object[] getData(UpdateProto.DeleteReq req) {
        // Each message's data bytes are Kryo-serialized into an Object array.
        return SerializeUtils.kryoDeserialize(req.getData().toByteArray());
    }

    @Override
    protected DataState getState(UpdateProto.DeleteReq req) {
        // The state comes straight from the message, with no deserialization.
        return req.getState();
    }
}
