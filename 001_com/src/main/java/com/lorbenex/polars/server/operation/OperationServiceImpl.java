/*
 * Serves the two operation calls by passing each request to OperatorServiceUtils, sending the
 * single reply and completing the stream. sendCustomOperation uses the database manager;
 * sendOperation uses the registered server operations. Any Throwable is logged and turned into an
 * error on the observer, so the client gets an error instead of waiting.
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationServiceImpl extends OperationServiceGrpc.OperationServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperationServiceImpl.class);
    private final ServerOperations operations;
    private final DBManagerService manager;

    public OperationServiceImpl(DBManagerService manager, ServerOperations operations) {
        this.manager = manager;
        this.operations = operations;
    }

    @Override
    public void sendCustomOperation(CustomOperationProto request, StreamObserver<CustomOperationResultProto> responseObserver) {
        try {
            responseObserver.onNext(OperatorServiceUtils.sendCustomOperation(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void sendOperation(OperationProto request, StreamObserver<OperationResultProto> responseObserver) {
        try {
            responseObserver.onNext(OperatorServiceUtils.sendOperation(operations, request));
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
