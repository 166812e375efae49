/*
 * Runs data-preparation work (ETL runs and fast ETL previews) for remote callers. The unary
 * methods deserialize a task, pass it with a lambda to TaskFutureManager.INSTANCE.get, and send
 * back the Kryo-serialized TaskExecResult as one message. execEtl instead returns an
 * EtlReqObserver, which receives the client's EtlReq messages and writes to the response stream.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.model.DataModel;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.BaseCriteriaTask;
import com.solberix.spider.api.task.impl.ETLContextTask;
import com.solberix.spider.impl.etl.DefaultETLExecutor;
import com.solberix.spider.impl.procedure.SpiderBaseCriteriaStrategyProcedure;
import com.solberix.spider.rpc.generated.BaseCriteriaTaskStruct;
import com.solberix.spider.rpc.generated.DataPrepareProto;
import com.solberix.spider.rpc.generated.DataPrepareServiceGrpc;
import com.solberix.spider.rpc.generated.ETLContextTaskStruct;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.spider.rpc.observer.EtlReqObserver;

public class DataPrepareServiceImpl extends DataPrepareServiceGrpc.DataPrepareServiceImplBase {

    @Override
    public void eTLExecute(ETLContextTaskStruct request, StreamObserver<TaskExecResultStruct> responseObserver) {
        ETLContextTask etlContextTask = (ETLContextTask) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        // The lambda builds a DefaultETLExecutor over the task's plan and returns the DataModel it
        // produces; TaskFutureManager wraps that outcome in the TaskExecResult.
        TaskExecResult<DataModel> dataModelTaskExecResult = TaskFutureManager.INSTANCE.get(etlContextTask, () -> {
            return new DefaultETLExecutor(etlContextTask.getPlan()).execute();
        });
        TaskExecResultStruct taskExecResultStruct = TaskExecResultStruct.newBuilder().setData(SerializeUtils.kryoSerializeToByteString(dataModelTaskExecResult)).build();
        responseObserver.onNext(taskExecResultStruct);
        responseObserver.onCompleted();
    }

    @Override
    public StreamObserver<DataPrepareProto.EtlReq> execEtl(StreamObserver<TaskExecResultStruct> responseObserver) {
        // A new observer is made for each call, so per-stream state is kept inside EtlReqObserver
        // and never shared between calls.
        return new EtlReqObserver(responseObserver);
    }

    @Override
    public void execFastEtlPreview(BaseCriteriaTaskStruct request, StreamObserver<TaskExecResultStruct> responseObserver) {
        BaseCriteriaTask baseCriteriaTask = (BaseCriteriaTask) SerializeUtils.javaDeserialize(request.getData());
        TaskExecResult<DataModel> dataModelTaskExecResult = TaskFutureManager.INSTANCE.get(baseCriteriaTask, () -> {
            // The preview runs the plan through a new SpiderBaseCriteriaStrategyProcedure on each
            // request.
            return new SpiderBaseCriteriaStrategyProcedure().process(baseCriteriaTask.getPlan());
        });
        responseObserver.onNext(TaskExecResultStruct.newBuilder().setData(SerializeUtils.kryoSerializeToByteString(dataModelTaskExecResult)).build());
        responseObserver.onCompleted();
    }

}
