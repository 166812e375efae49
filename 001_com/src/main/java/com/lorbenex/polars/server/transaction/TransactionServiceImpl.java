/*
 * Serves four unary gRPC methods under one service name without generated stubs. unary builds each
 * MethodDescriptor by hand with protobuf marshallers, and bindService binds each descriptor to its
 * handler. Each handler passes its request and the shared manager to one MetaServiceUtils call,
 * sends the single reply and completes the call. Any Throwable is logged and passed to
 * ProtoThrowableUtils.onError instead, so the observer gets either one reply and completion or one
 * error.
 */
package com.lorbenex.polars.server.transaction;

import com.lorbenex.polars.api.proto.IdProto;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NameProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.server.meta.MetaServiceUtils;
import com.lorbenex.polars.server.meta.TransactionIdListProto;

import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * gRPC endpoint for transactions: begin, commit, rollback and the ids of the alive transactions.
 * Every call is delegated to the manager; a failure is logged and sent to the client as an error.
 */
public class TransactionServiceImpl implements BindableService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionServiceImpl.class);

    /**
     * This name is the prefix of every full method name, for example
     * "grpc.TransactionService/Begin", so clients must call under exactly this name.
     */
    public static final String SERVICE_NAME = "grpc.TransactionService";

    /**
     * Each descriptor pairs a method name with request and response prototypes. unary turns those
     * prototypes into marshallers, which fix the message types a call is parsed into.
     */
    public static final MethodDescriptor<NameProto, IdProto> BEGIN_METHOD =
            unary("Begin", NameProto.getDefaultInstance(), IdProto.getDefaultInstance());
    public static final MethodDescriptor<TransactionProto, InfoResponse> COMMIT_METHOD =
            unary("Commit", TransactionProto.getDefaultInstance(), InfoResponse.getDefaultInstance());
    public static final MethodDescriptor<TransactionProto, InfoResponse> ROLLBACK_METHOD =
            unary("Rollback", TransactionProto.getDefaultInstance(), InfoResponse.getDefaultInstance());
    public static final MethodDescriptor<Value, TransactionIdListProto> GET_ALIVE_TRANSACTIONS_METHOD =
            unary("GetAliveTransactions", Value.getDefaultInstance(), TransactionIdListProto.getDefaultInstance());

    private final DBManagerService manager;

    public TransactionServiceImpl(DBManagerService manager) {
        this.manager = manager;
    }

    /**
     * The default instances serve only as prototypes that tell the marshallers which message type
     * to parse. Every method built here is UNARY, meaning one request and one response.
     */
    private static <Q extends Message, R extends Message> MethodDescriptor<Q, R> unary(String name, Q request, R response) {
        return MethodDescriptor.<Q, R>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, name))
                .setRequestMarshaller(ProtoUtils.marshaller(request))
                .setResponseMarshaller(ProtoUtils.marshaller(response))
                .build();
    }

    /**
     * Replies with the id that the manager gives a new transaction for the requested name.
     * onCompleted is reached only if building that reply did not throw.
     */
    public void begin(NameProto request, StreamObserver<IdProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.beginTransaction(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Commit and rollback both take the transaction proto and answer with the InfoResponse that
     * MetaServiceUtils builds from the manager.
     */
    public void commit(TransactionProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.commit(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    public void rollback(TransactionProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.rollback(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The Value request goes to MetaServiceUtils unchanged. The reply lists the transaction ids
     * that the manager reports.
     */
    public void getAliveTransactions(Value request, StreamObserver<TransactionIdListProto> responseObserver) {
        try {
            responseObserver.onNext(MetaServiceUtils.getAllTransactionId(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The method references bind the handlers to this instance, so every call uses the one manager
     * given to the constructor.
     */
    @Override
    public ServerServiceDefinition bindService() {
        return ServerServiceDefinition.builder(SERVICE_NAME)
                .addMethod(BEGIN_METHOD, ServerCalls.asyncUnaryCall(this::begin))
                .addMethod(COMMIT_METHOD, ServerCalls.asyncUnaryCall(this::commit))
                .addMethod(ROLLBACK_METHOD, ServerCalls.asyncUnaryCall(this::rollback))
                .addMethod(GET_ALIVE_TRANSACTIONS_METHOD, ServerCalls.asyncUnaryCall(this::getAliveTransactions))
                .build();
    }
}
