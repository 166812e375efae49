/*
 * Supplies the per-message hooks for a streamed ETL request handled by
 * AbstractUpdateStreamObserver. The final step takes the client's Java-serialized ETLInfo and
 * swaps the entity of its base table criteria for one that reads the streamed rows. It then runs
 * the ETL in process and replies COMPLETE with the Java-serialized TableSavedInfo. The other hooks
 * return the OPEN reply, the plain-string request id, the Kryo-decoded row data and the message
 * state.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.etl.ETLInfo;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.impl.UpdateInProcessConnector;
import com.solberix.spider.impl.bean.RPCSourceEntity;
import com.solberix.spider.impl.etl.DefaultETLInfo;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.UpdateProto;

import org.jetbrains.annotations.NotNull;

public class UpdateEditBaseReqObserver extends AbstractUpdateStreamObserver<UpdateProto.EditFullReq, UpdateProto.EditFullResult> {

    public UpdateEditBaseReqObserver(ServerCallStreamObserver<UpdateProto.EditFullResult> responseObserver) {
        super(responseObserver);
    }

    @Override
    @NotNull
    protected UpdateProto.EditFullResult createOpenMsg() {
        return UpdateProto.EditFullResult.newBuilder().setState(DataState.OPEN).build();
    }

    @Override
    protected String getReqId(UpdateProto.EditFullReq editFullReq) {
        // Unlike the full and delete observers, the request id is a plain string field here.
        return editFullReq.getReqId();
    }

    @Override
    protected UpdateProto.EditFullResult getLoadResult(UpdateProto.EditFullReq editFullReq) {
        ETLInfo etlInfo = SerializeUtils.javaDeserialize(editFullReq.getEtlInfo().toByteArray());
        // The client's entity supplies the field list, alias and entity type for the replacement
        // entity.
        Entity temp = etlInfo.getBasicTableCriteria().getEntity();
        // RPCSourceEntity reads the streamed rows from the inherited rowIterator. The rest of the
        // base criteria is copied by the builder, and only the entity is replaced.
        BaseCriteria baseCriteria = new BaseCriteriaBuilder(etlInfo.getBasicTableCriteria()).setEntity(new RPCSourceEntity(rowIterator, temp.getFields(), temp.getAlias(), temp.getEntityType())).build();
        // Operators, table name and preview flag are carried over unchanged, so only the data
        // source differs from the client's ETLInfo.
        ETLInfo serverEtlInfo = new DefaultETLInfo(baseCriteria, etlInfo.getETLOperators(), etlInfo.getTableName(), etlInfo.isPreview());

        // get blocks until the ETL run produces its TableSavedInfo.
        TableSavedInfo tableSavedInfo = new UpdateInProcessConnector().etl(serverEtlInfo).get();
        return UpdateProto.EditFullResult.newBuilder().setState(DataState.COMPLETE)
                .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(tableSavedInfo)))
                .build();
    }

    @Override
    protected Object[] getData(UpdateProto.EditFullReq editFullReq) {
        // Row data in each message is Kryo-serialized into an Object array.
        return SerializeUtils.kryoDeserialize(editFullReq.getData().toByteArray());
    }

    @Override
    protected DataState getState(UpdateProto.EditFullReq editFullReq) {
        return editFullReq.getState();
    }


}
