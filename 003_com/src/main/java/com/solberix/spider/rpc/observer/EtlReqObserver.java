/*
 * Runs an ETL described by the client over rows the client streams in afterwards. On OPEN the
 * task's plan is rebuilt with its source entity replaced by one that reads from rowIterator. The
 * ETL chain then runs on a separate task through TaskFutureManager and replies with the
 * Kryo-serialized result. DATA messages add row batches to the same iterator, and COMPLETE or
 * CANCEL end it. Only the async task sends the reply, so the client's half-close does nothing.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.model.DataModel;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.ETLInfoTask;
import com.solberix.spider.impl.bean.RPCSourceEntity;
import com.solberix.spider.impl.bean.RPCSourceLimitEntity;
import com.solberix.spider.impl.etl.DefaultETLInfo;
import com.solberix.spider.impl.etl.procedure.ETLProcedures;
import com.solberix.spider.rpc.data.RPCRowIterator;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.DataPrepareProto;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;

public class EtlReqObserver implements StreamObserver<DataPrepareProto.EtlReq> {
    /**
     * Shared by the entity substituted on OPEN and the DATA handler; the empty open callback sends
     * nothing to the client when reading starts.
     */
    private final RPCRowIterator rowIterator = new RPCRowIterator(() -> {
    });

    private StreamObserver<TaskExecResultStruct> responseObserver;

    public EtlReqObserver(StreamObserver<TaskExecResultStruct> responseObserver) {
        this.responseObserver = responseObserver;
    }


    @Override
    public void onNext(DataPrepareProto.EtlReq etlReq) {
        DataState dataState = etlReq.getDataState();
        switch (dataState) {
            case OPEN:
                ETLInfoTask etlInfoTask = (ETLInfoTask) SerializeUtils.javaDeserialize(etlReq.getEtlInfo().toByteArray());
                ETLInfo etlInfo = etlInfoTask.getPlan();
                Entity entity = etlInfo.getBasicTableCriteria().getEntity();
                //把原来的替换成rpc的
                Entity dataEntity = etlInfo.isPreview() ? new RPCSourceLimitEntity(rowIterator, entity.getFields(), entity.getAlias(), entity.getEntityType(), ((LimitEntity) entity).getLimit()) :
                        new RPCSourceEntity(rowIterator, entity.getFields(), entity.getAlias(), entity.getEntityType());
                BaseCriteria criteria = new BaseCriteriaBuilder(etlInfo.getBasicTableCriteria()).setEntity(dataEntity).build();
                ETLInfo serverEtlInfo = new DefaultETLInfo(criteria, etlInfo.getETLOperators(), etlInfo.getTableName(), etlInfo.isPreview());
                FutureFactory.runAsync(() -> {
                    try {

                        // The deserialized task is handed to TaskFutureManager with the chain to
                        // run, and the TaskExecResult it returns is what the client receives.
                        TaskExecResult<DataModel> dataModelTaskExecResult = TaskFutureManager.INSTANCE.get(etlInfoTask, () -> ETLProcedures.etlChain().process(serverEtlInfo));
                        responseObserver.onNext(
                                TaskExecResultStruct.newBuilder().setData(SerializeUtils.kryoSerializeToByteString(dataModelTaskExecResult)).build());
                        responseObserver.onCompleted();
                    } catch (Throwable throwable) {
                        RPCExceptionUtils.onError(responseObserver, throwable);
                    }
                });
                break;
            case DATA:
                // Each DATA message is one Kryo-serialized array added as a batch, unlike the
                // per-row decoding in AbstractSpiderAccessStreamObserver.
                rowIterator.addBatchData((Object[]) SerializeUtils.kryoDeserialize(etlReq.getData()));
                break;
            case COMPLETE:
            // A cancel only ends the rows; the running ETL is not cancelled here.
            case CANCEL:
                rowIterator.complete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Closes the iterator on a transport error; no reply is attempted.
        rowIterator.close();
    }

    @Override
    public void onCompleted() {

    }
}
