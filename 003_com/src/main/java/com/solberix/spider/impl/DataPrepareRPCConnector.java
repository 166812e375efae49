/*
 * Sends data-preparation work to a remote gRPC service and turns the replies into DataModel
 * results. The fast-ETL preview and ETLContext paths each wrap their plan in a task and
 * Java-serialize it into a request struct. They then make one blocking call and Kryo-deserialize
 * the reply bytes, so both ends must agree on these two formats. The ETLInfo path uses the
 * streaming stub instead. It rebuilds the criteria around an RPC source entity, opens a stream
 * handled by EtlResultObserver, and waits on a latch until that observer stores a result or an
 * error.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.model.DataModel;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.DataPrepareConnector;
import com.solberix.spider.api.task.Task;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.exception.RPCWrapException;
import com.solberix.spider.impl.bean.RPCSourceEntity;
import com.solberix.spider.impl.bean.RPCSourceLimitEntity;
import com.solberix.spider.impl.etl.DefaultETLInfo;
import com.solberix.spider.impl.helper.RowStreamHelper;
import com.solberix.spider.impl.observer.EtlResultObserver;
import com.solberix.spider.rpc.generated.BaseCriteriaTaskStruct;
import com.solberix.spider.rpc.generated.DataPrepareProto;
import com.solberix.spider.rpc.generated.DataPrepareServiceGrpc;
import com.solberix.spider.rpc.generated.ETLContextTaskStruct;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class DataPrepareRPCConnector extends AbstractStreamRPCConnector<DataPrepareServiceGrpc.DataPrepareServiceBlockingStub, DataPrepareServiceGrpc.DataPrepareServiceStub> implements DataPrepareConnector {

    public DataPrepareRPCConnector(DataPrepareServiceGrpc.DataPrepareServiceBlockingStub blockingStub, DataPrepareServiceGrpc.DataPrepareServiceStub streamStub) {
        super(blockingStub, streamStub);
    }

    /**
     * fast etl 的预览流程
     */
    @Override
    public TaskExecResult<DataModel> fastEtlPreview(BaseCriteria baseCriteria) {
        // The plan is wrapped in a Task before serialization, and the request struct carries
        // nothing but those serialized bytes.
        Task<BaseCriteria> baseCriteriaTask = TaskBuilders.baseCriteria().setPlan(baseCriteria).build();
        BaseCriteriaTaskStruct baseCriteriaStruct = BaseCriteriaTaskStruct.newBuilder().setData(SerializeUtils.javaSerializeToByteString(baseCriteriaTask)).build();
        // The reply bytes are Kryo-decoded and cast. A decoded object that is not a TaskExecResult
        // makes the cast throw here, while its generic type goes unchecked.
        return (TaskExecResult<DataModel>) SerializeUtils.kryoDeserialize(blockingStub.execFastEtlPreview(baseCriteriaStruct).getData());
    }

    @Override
    public TaskExecResult<DataModel> execute(ETLContext etlContext) {
        Task<ETLContext> etlContextTask = TaskBuilders.etlContext().setPlan(etlContext).build();
        ETLContextTaskStruct build = ETLContextTaskStruct.newBuilder().setData(SerializeUtils.javaSerializeToByteString(etlContextTask)).build();
        // This follows the same round trip as the preview call: Java serialization out, Kryo back,
        // through the blocking stub.
        return (TaskExecResult<DataModel>) SerializeUtils.kryoDeserialize(blockingStub.eTLExecute(build).getData());
    }

    @Override
    public TaskExecResult<DataModel> execute(ETLInfo etlInfo) {
        // The client's entity is rebuilt from only its fields, alias and entity type. Every other
        // part of the entity is left out of the request.
        BaseCriteria clientCriteria = etlInfo.getBasicTableCriteria();
        Entity entity;
        // In preview mode the entity must be a LimitEntity so that its limit can be copied; any
        // other entity type makes the cast throw.
        if (etlInfo.isPreview()) {
            entity = new RPCSourceLimitEntity(clientCriteria.getEntity().getFields(), clientCriteria.getEntity().getAlias(), clientCriteria.getEntity().getEntityType(),
                    ((LimitEntity) clientCriteria.getEntity()).getLimit());
        } else {
            entity = new RPCSourceEntity(clientCriteria.getEntity().getFields(), clientCriteria.getEntity().getAlias(), clientCriteria.getEntity().getEntityType());
        }
        // The builder copies the rest of the client criteria, so only the entity differs from what
        // the caller passed.
        BaseCriteria serverCriteria = new BaseCriteriaBuilder(clientCriteria).setEntity(entity).build();
        // Operators, table name and preview flag pass through from the caller's ETLInfo unchanged.
        ETLInfo reqEtlInfo = new DefaultETLInfo(serverCriteria, etlInfo.getETLOperators(), etlInfo.getTableName(), etlInfo.isPreview());
        Task<ETLInfo> etlInfoTask = TaskBuilders.etlInfo().setPlan(reqEtlInfo).build();
        // These two references are the only channel between the observer's callbacks and this
        // thread; they are read only after the latch opens.
        AtomicReference<TaskExecResult<DataModel>> result = new AtomicReference<>();
        AtomicReference<Throwable> exceptionRef = new AtomicReference<>();
        // The row stream is built from the caller's own criteria, not the rewritten server
        // criteria, and is handed to the observer.
        RowStream rowStream = RowStreamHelper.createRowStream(clientCriteria);
        // The latch has a count of one, so a single countDown from the observer releases the wait.
        CountDownLatch completeCountDown = new CountDownLatch(1);
        // This method never writes to the returned request stream itself, except for onError on
        // failure. The task and row stream are given to EtlResultObserver.
        StreamObserver<DataPrepareProto.EtlReq> etlReqStreamObserver = streamStub.execEtl(new EtlResultObserver(completeCountDown, rowStream, result, exceptionRef, etlInfoTask));
        try {
            // This blocks until the observer signals completion. If the wait is interrupted, the
            // request stream is failed with that error, and the error is thrown to the caller.
            completeCountDown.await();
        } catch (Throwable e) {
            etlReqStreamObserver.onError(e);
            // This restores the interrupt flag that catching InterruptedException cleared, so
            // callers up the stack can still see it.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            throw new RPCWrapException(e);
        }
        // An error stored by the observer wins over any stored result. Without one, the method
        // returns whatever result the observer set, which is null if it set none.
        if (exceptionRef.get() != null) throw new RPCWrapException(exceptionRef.get());
        return result.get();
    }


}
