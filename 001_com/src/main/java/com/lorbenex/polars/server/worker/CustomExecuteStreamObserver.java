/*
 * Serves one bidirectional gRPC stream that runs a custom worker task in phases. An init request
 * registers a job, picks a serializer from the request's serialize config and starts execution. A
 * later start request either returns all data in one response or streams it through an iterator,
 * and a cancel request tries to stop whichever phase is still pending. The observer and its
 * AsyncJob refer to each other, so build wires them before use, and errors raised on worker
 * threads go back to the client through the observer.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.cengine.base.CustomData;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.grpc.server.prepush.AbstractPrePushStreamObserver;
import com.lorbenex.polars.grpc.server.prepush.PrePushREQType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.custom.serializer.CustomDataSerializer;
import com.lorbenex.polars.server.custom.serializer.CustomDataSerializerFactory;

import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CustomExecuteStreamObserver extends
        AbstractPrePushStreamObserver<CustomExecuteResponse, CustomExecuteRequest> {

    CustomExecuteStreamObserver(ServerCallStreamObserver responseObserver,
                                boolean useConnectionBackPressureControl,
                                AbstractPrePushAsyncJob asyncJob) {
        super(responseObserver, useConnectionBackPressureControl, asyncJob);
    }

    /**
     * Creates the job first because the observer constructor needs it, then hands the observer
     * back through setObserver. The init, start and cancel callbacks all use requestObserver, so
     * without this step it would still be null when they run.
     */
    public static CustomExecuteStreamObserver build(DBManagerService dbManagerService,
                                                    WorkerAsyncExecutor workerAsyncExecutor,
                                                    long connectionTimeout, boolean useConnectionBackPressureControl,
                                                    ServerCallStreamObserver responseObserver) {
        AsyncJob asyncJob = new AsyncJob(dbManagerService, workerAsyncExecutor, connectionTimeout);
        CustomExecuteStreamObserver customExecuteStreamObserver = new CustomExecuteStreamObserver(responseObserver,
                useConnectionBackPressureControl, asyncJob);
        asyncJob.setObserver(customExecuteStreamObserver);
        return customExecuteStreamObserver;
    }

    private static class AsyncJob extends AbstractWorkerExecutePrePushAsyncJob<CustomExecuteResponse,
            CustomExecuteRequest, CustomData> {

        private CustomExecuteStreamObserver requestObserver;
        /**
         * Assigned during init from the serialize config and read by both start paths.
         */
        private CustomDataSerializer serializer;
        private final DBManagerService manager;

        public AsyncJob(DBManagerService dbManagerService, WorkerAsyncExecutor workerAsyncExecutor,
                        long connectionTimeout) {
            super(connectionTimeout, 2, workerAsyncExecutor);
            this.manager = dbManagerService;
        }

        public void setObserver(CustomExecuteStreamObserver requestObserver) {
            this.requestObserver = requestObserver;
        }

        @Override
        public PrePushREQType getReqType(CustomExecuteRequest customExecuteRequest) {
            switch (customExecuteRequest.getType()) {
                case INIT_CUSTOM:
                    return PrePushREQType.INIT;
                case START_ALLDATA_CUSTOM:
                case START_ITERABLE_CUSTOM:
                    return PrePushREQType.START;
                case NEXT_CUSTOM:
                    return PrePushREQType.NEXT;
                case CANCEL_CUSTOM:
                    return PrePushREQType.CUSTOM;
                default:
                    throw new UnsupportedOperationException("unsupported custom request Type"
                            + customExecuteRequest.getType());
            }
        }

        @Override
        protected boolean cancelJob() {
            try {
                executor.run(() -> {
                    super.cancelJob();
                }).get(connectionTimeout, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LOGGER.error("cancel custom task [{}] with error!", jobName, e);
                return false;
            }
            return getJob() != null;
        }

        @Override
        protected Future<CustomData> asyncInitJobAndReply(CustomExecuteRequest initRequest,
                                                          StreamObserver<CustomExecuteResponse> responseObserver) throws Exception {
            CustomExecuteInitRequest customExecuteInitProto = initRequest.getInit();
            List<CustomProcessorConfigProto> configsList = customExecuteInitProto.getConfigsList();
            serializer = CustomDataSerializerFactory.create(customExecuteInitProto.getSerializeConfig());
            TransactionProto transaction = customExecuteInitProto.getTransaction();
            setJob(WorkerServerUtils.genJob(manager, customExecuteInitProto.getTaskName(),
                    customExecuteInitProto.getTaskDetail(), transaction.getTableSpace(),
                    TaskType.CUSTOM_EXECUTE));
            LOGGER.info("init custom task [{}]", jobName);
            return executor.executeCustom(getJob(), configsList, customExecuteInitProto.getSerializeConfig(),
                    customExecuteInitProto.getQueryExecConfig(), customExecuteInitProto.getCustomExecConfig(),
                    transaction, connectionTimeout,
                    customData -> {
                        try {
                            responseObserver.onNext(CustomExecuteResponse.newBuilder()
                                    .setType(CustomExecutorResponseType.CUSTOM_INITED).build());
                            waitStart(requestObserver);
                        } catch (Exception e) {
                            requestObserver.onErrorSubThreadWithStackTrace("custom init failed", e);
                        }
                    }, throwable -> requestObserver.onErrorSubThreadWithStackTrace("custom init failed", throwable));
        }

        @Override
        protected Future asyncStartJobAndReply(CustomExecuteRequest request,
                                               StreamObserver<CustomExecuteResponse> responseObserver) throws Exception {
            if (request.getType() == CustomExecuteRequestType.START_ALLDATA_CUSTOM) {
                LOGGER.info("getAllData custom task [{}]", jobName);
                return executor.executeCustomTask(() -> {
                    try {
                        checkInitFinished();
                        responseObserver.onNext(CustomExecuteResponse.newBuilder()
                                .setType(CustomExecutorResponseType.CUSTOM_DATA)
                                .setData(serializer.serialize(resProvider.getAllData()))
                                .build());
                        // The provider is closed before onCompleted, so its resources are released
                        // before the client sees the stream end.
                        resProvider.close();
                        responseObserver.onCompleted();
                    } catch (Exception e) {
                        requestObserver.onErrorSubThreadWithStackTrace("custom get all data failed", e);
                    }
                });
            }
            Preconditions.checkArgument(request.getType() == CustomExecuteRequestType.START_ITERABLE_CUSTOM);
            LOGGER.info("iterate custom task [{}]", jobName);
            // The supplier sends CUSTOM_STARTED before it returns the iterator. The executor gets
            // the serializer, both observers and waitPushSignal to drive the streaming. Exceptions
            // inside the supplier are rethrown unchecked as IllegalStateException.
            return executor.executeCustomIterable(() -> {
                try {
                    checkInitFinished();
                    responseObserver.onNext(CustomExecuteResponse.newBuilder()
                            .setType(CustomExecutorResponseType.CUSTOM_STARTED).build());
                    return resProvider.getDataIterator();
                } catch (Exception e) {
                    throw new IllegalStateException("custom get iterable data failed", e);
                }
            }, serializer::serialize, responseObserver, requestObserver, this::waitPushSignal);
        }

        @Override
        public void custom(CustomExecuteRequest request,
                           StreamObserver<CustomExecuteResponse> responseObserver) throws Exception {
            Preconditions.checkArgument(request.getType() == CustomExecuteRequestType.CANCEL_CUSTOM, "unsupported type "
                    + request.getType().name());
            LOGGER.info("cancel custom task [{}]", jobName);
            if (initFuture != null && !initFuture.isDone()) {
                LOGGER.info("custom task : [{}] is not inited , cancel now!", jobName);
                cancelJob();
                if (initFuture.cancel(true)) {
                    responseObserver.onNext(CustomExecuteResponse.newBuilder()
                            .setType(CustomExecutorResponseType.CUSTOM_CANCELED).setCancelInfo(InfoResponse.newBuilder()
                                    .setDesc("cancel before init").setInfo("true").build()).build());
                    responseObserver.onCompleted();
                    return;
                }
            }
            if (runFuture != null && !runFuture.isDone()) {
                LOGGER.info("custom task : [{}] is not finished , cancel now!", jobName);
                cancelJob();
                resProvider.close();
                if (runFuture.cancel(true)) {
                    responseObserver.onNext(CustomExecuteResponse.newBuilder()
                            .setType(CustomExecutorResponseType.CUSTOM_CANCELED).setCancelInfo(InfoResponse.newBuilder()
                                    .setDesc("cancel while running").setInfo("true").build()).build());
                    responseObserver.onCompleted();
                    return;
                }
            }
            responseObserver.onNext(CustomExecuteResponse.newBuilder()
                    .setType(CustomExecutorResponseType.CUSTOM_CANCELED).setCancelInfo(InfoResponse.newBuilder()
                            .setDesc("already inited, cancel failed").setInfo("false").build()).build());
            responseObserver.onCompleted();
        }

        @Override
        protected void stopBeforeInitCheck() throws Exception {
            LOGGER.info("check custom task [{}] init status before close", jobName);
            if (initFuture != null && !initFuture.isDone()) {
                LOGGER.info("custom task : [{}] is not inited , cancel now!", jobName);
                cancelJob();
                initFuture.cancel(true);
            }
        }

        @Override
        protected void stopBetweenInitAndRunCheck() throws Exception {
            LOGGER.info("check custom task [{}] run status before close", jobName);
            if (runFuture != null && !runFuture.isDone()) {
                LOGGER.info("custom task : [{}] is not finished , cancel now!", jobName);
                cancelJob();
                runFuture.cancel(true);
            }
            try {
                executor.run(() -> {
                    if (resProvider != null) {
                        try {
                            resProvider.close();
                        } catch (IOException e1) {
                            throw new IllegalStateException(e1);
                        }
                    }
                }).get(connectionTimeout, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LOGGER.error("cancel custom task [{}] with error!", jobName, e);
            }
        }

    }

}
