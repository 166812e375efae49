/*
 * Defines the client and server bindings for the gRPC service gc.WorkerGCService, which has four
 * unary calls that each take a TableGc request message and answer with an Empty message. Static
 * getters build each call's MethodDescriptor once, on first use, and getServiceDescriptor gathers
 * all four into one ServiceDescriptor. Clients get an async, blocking or future stub from a
 * Channel, and each stub method opens a call on that channel with the matching descriptor. Servers
 * subclass WorkerGCServiceImplBase and override the calls they serve; bindService routes incoming
 * calls through MethodHandlers, which dispatches on an integer method id back to those overrides.
 */
package com.lorbenex.polars.core.gc.proto;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

public final class WorkerGCServiceGrpc {
    /**
     * Fully qualified service name, made of the proto package gc and the service WorkerGCService.
     * getServiceDescriptor registers under it, and it must equal the prefix before the slash in
     * every full method name below, or building the service descriptor fails.
     */
    public static final String SERVICE_NAME = "gc.WorkerGCService";

    /**
     * Private so the holder of static members and nested types is never instantiated.
     */
    private WorkerGCServiceGrpc() {
    }

    /**
     * Cached descriptor for DropColumnsBlockData, null until its getter first runs. It is volatile
     * so a thread that reads it as non-null also sees the descriptor fully built, since it is
     * written only under the class lock after build() returns.
     */
    private static volatile MethodDescriptor<TableGc.DroppedTableBlockProto, Empty> getDropColumnsBlockDataMethod;

    /**
     * Returns the DropColumnsBlockData descriptor, building it on first call with double-checked
     * locking: the unlocked test is the fast path once the field is set, and the second test
     * inside the lock stops two racing threads from each building and publishing their own copy.
     * The annotation records the same name, types and UNARY kind as metadata readable without
     * calling the method.
     */
    @RpcMethod(
            fullMethodName = "gc.WorkerGCService/DropColumnsBlockData",
            requestType = TableGc.DroppedTableBlockProto.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY
    )
    public static MethodDescriptor<TableGc.DroppedTableBlockProto, Empty> getDropColumnsBlockDataMethod() {
        MethodDescriptor<TableGc.DroppedTableBlockProto, Empty> getDropColumnsBlockDataMethod;
        // Copies the volatile field into the local once, so the fast path costs a single volatile
        // read and the method returns that same snapshot.
        if ((getDropColumnsBlockDataMethod = WorkerGCServiceGrpc.getDropColumnsBlockDataMethod) == null) {
            synchronized (WorkerGCServiceGrpc.class) {
                // Re-reads under the lock because another thread may have finished the build while
                // this one waited to enter.
                if ((getDropColumnsBlockDataMethod = WorkerGCServiceGrpc.getDropColumnsBlockDataMethod) == null) {
                    // The field is assigned only after build() returns, so readers never see a
                    // half-configured descriptor. generateFullMethodName joins service and method
                    // with a slash, giving gc.WorkerGCService/DropColumnsBlockData. Each
                    // marshaller is built from a default instance that serves as the prototype for
                    // parsing, and the schema supplier lets server reflection find the proto
                    // method by the name passed here.
                    WorkerGCServiceGrpc.getDropColumnsBlockDataMethod = getDropColumnsBlockDataMethod = MethodDescriptor.<TableGc.DroppedTableBlockProto, Empty>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName("gc.WorkerGCService", "DropColumnsBlockData"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoUtils.marshaller(TableGc.DroppedTableBlockProto.getDefaultInstance()))
                            .setResponseMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()))
                            .setSchemaDescriptor(new WorkerGCServiceMethodDescriptorSupplier("DropColumnsBlockData"))
                            .build();
                }
            }
        }
        return getDropColumnsBlockDataMethod;
    }

    /**
     * Cached DropTableData descriptor, published the same way as the field for
     * DropColumnsBlockData.
     */
    private static volatile MethodDescriptor<TableGc.DroppedTableDataArgumentProto, Empty> getDropTableDataMethod;

    /**
     * Same lazy double-checked build as getDropColumnsBlockDataMethod, here for DropTableData with
     * a DroppedTableDataArgumentProto request; its full name is gc.WorkerGCService/DropTableData.
     */
    @RpcMethod(
            fullMethodName = "gc.WorkerGCService/DropTableData",
            requestType = TableGc.DroppedTableDataArgumentProto.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY
    )
    public static MethodDescriptor<TableGc.DroppedTableDataArgumentProto, Empty> getDropTableDataMethod() {
        MethodDescriptor<TableGc.DroppedTableDataArgumentProto, Empty> getDropTableDataMethod;
        if ((getDropTableDataMethod = WorkerGCServiceGrpc.getDropTableDataMethod) == null) {
            synchronized (WorkerGCServiceGrpc.class) {
                if ((getDropTableDataMethod = WorkerGCServiceGrpc.getDropTableDataMethod) == null) {
                    WorkerGCServiceGrpc.getDropTableDataMethod = getDropTableDataMethod = MethodDescriptor.<TableGc.DroppedTableDataArgumentProto, Empty>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName("gc.WorkerGCService", "DropTableData"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoUtils.marshaller(TableGc.DroppedTableDataArgumentProto.getDefaultInstance()))
                            .setResponseMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()))
                            .setSchemaDescriptor(new WorkerGCServiceMethodDescriptorSupplier("DropTableData"))
                            .build();
                }
            }
        }
        return getDropTableDataMethod;
    }

    /**
     * Cached DropDictionaryData descriptor, null until its getter first runs.
     */
    private static volatile MethodDescriptor<TableGc.DroppedDictionaryIdProto, Empty> getDropDictionaryDataMethod;

    /**
     * Same lazy double-checked build, for DropDictionaryData with a DroppedDictionaryIdProto
     * request and an Empty reply.
     */
    @RpcMethod(
            fullMethodName = "gc.WorkerGCService/DropDictionaryData",
            requestType = TableGc.DroppedDictionaryIdProto.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY
    )
    public static MethodDescriptor<TableGc.DroppedDictionaryIdProto, Empty> getDropDictionaryDataMethod() {
        MethodDescriptor<TableGc.DroppedDictionaryIdProto, Empty> getDropDictionaryDataMethod;
        if ((getDropDictionaryDataMethod = WorkerGCServiceGrpc.getDropDictionaryDataMethod) == null) {
            synchronized (WorkerGCServiceGrpc.class) {
                if ((getDropDictionaryDataMethod = WorkerGCServiceGrpc.getDropDictionaryDataMethod) == null) {
                    WorkerGCServiceGrpc.getDropDictionaryDataMethod = getDropDictionaryDataMethod = MethodDescriptor.<TableGc.DroppedDictionaryIdProto, Empty>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName("gc.WorkerGCService", "DropDictionaryData"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoUtils.marshaller(TableGc.DroppedDictionaryIdProto.getDefaultInstance()))
                            .setResponseMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()))
                            .setSchemaDescriptor(new WorkerGCServiceMethodDescriptorSupplier("DropDictionaryData"))
                            .build();
                }
            }
        }
        return getDropDictionaryDataMethod;
    }

    /**
     * Cached DropIndexData descriptor, null until its getter first runs.
     */
    private static volatile MethodDescriptor<TableGc.DroppedIndexIdProto, Empty> getDropIndexDataMethod;

    /**
     * Same lazy double-checked build, for DropIndexData with a DroppedIndexIdProto request and an
     * Empty reply.
     */
    @RpcMethod(
            fullMethodName = "gc.WorkerGCService/DropIndexData",
            requestType = TableGc.DroppedIndexIdProto.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY
    )
    public static MethodDescriptor<TableGc.DroppedIndexIdProto, Empty> getDropIndexDataMethod() {
        MethodDescriptor<TableGc.DroppedIndexIdProto, Empty> getDropIndexDataMethod;
        if ((getDropIndexDataMethod = WorkerGCServiceGrpc.getDropIndexDataMethod) == null) {
            synchronized (WorkerGCServiceGrpc.class) {
                if ((getDropIndexDataMethod = WorkerGCServiceGrpc.getDropIndexDataMethod) == null) {
                    WorkerGCServiceGrpc.getDropIndexDataMethod = getDropIndexDataMethod = MethodDescriptor.<TableGc.DroppedIndexIdProto, Empty>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName("gc.WorkerGCService", "DropIndexData"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoUtils.marshaller(TableGc.DroppedIndexIdProto.getDefaultInstance()))
                            .setResponseMarshaller(ProtoUtils.marshaller(Empty.getDefaultInstance()))
                            .setSchemaDescriptor(new WorkerGCServiceMethodDescriptorSupplier("DropIndexData"))
                            .build();
                }
            }
        }
        return getDropIndexDataMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static WorkerGCServiceStub newStub(Channel channel) {
        // AbstractStub.newStub calls this factory with the channel and default call options to
        // make the first stub; later copies with changed options, such as a deadline, go through
        // the stub's own build method instead.
        AbstractStub.StubFactory<WorkerGCServiceStub> factory =
                new AbstractStub.StubFactory<WorkerGCServiceStub>() {
                    @Override
                    public WorkerGCServiceStub newStub(Channel channel, CallOptions callOptions) {
                        return new WorkerGCServiceStub(channel, callOptions);
                    }
                };
        return WorkerGCServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary calls on the service
     */
    public static WorkerGCServiceBlockingStub newBlockingStub(
            Channel channel) {
        // Factory handed to AbstractBlockingStub so it can create the first blocking stub with
        // default call options.
        AbstractStub.StubFactory<WorkerGCServiceBlockingStub> factory =
                new AbstractStub.StubFactory<WorkerGCServiceBlockingStub>() {
                    @Override
                    public WorkerGCServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                        return new WorkerGCServiceBlockingStub(channel, callOptions);
                    }
                };
        return WorkerGCServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static WorkerGCServiceFutureStub newFutureStub(
            Channel channel) {
        // Factory handed to AbstractFutureStub so it can create the first future stub with default
        // call options.
        AbstractStub.StubFactory<WorkerGCServiceFutureStub> factory =
                new AbstractStub.StubFactory<WorkerGCServiceFutureStub>() {
                    @Override
                    public WorkerGCServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                        return new WorkerGCServiceFutureStub(channel, callOptions);
                    }
                };
        return WorkerGCServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Server base class. By default each call answers with an UNIMPLEMENTED status, so a subclass
     * overrides only the calls it serves; the others stay registered through bindService and fail
     * with that status instead of being unknown to the server.
     */
    public static abstract class WorkerGCServiceImplBase implements BindableService {

        public void dropColumnsBlockData(TableGc.DroppedTableBlockProto request,
                                         StreamObserver<Empty> responseObserver) {
            // Sends UNIMPLEMENTED for this method through the observer and ignores the request;
            // the other three defaults below do the same for their own method.
            ServerCalls.asyncUnimplementedUnaryCall(getDropColumnsBlockDataMethod(), responseObserver);
        }

        public void dropTableData(TableGc.DroppedTableDataArgumentProto request,
                                  StreamObserver<Empty> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getDropTableDataMethod(), responseObserver);
        }

        public void dropDictionaryData(TableGc.DroppedDictionaryIdProto request,
                                       StreamObserver<Empty> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getDropDictionaryDataMethod(), responseObserver);
        }

        public void dropIndexData(TableGc.DroppedIndexIdProto request,
                                  StreamObserver<Empty> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getDropIndexDataMethod(), responseObserver);
        }

        /**
         * bindService is final so subclasses cannot alter registration. It pairs each method
         * descriptor with a MethodHandlers holding the id that invoke later switches on; if a
         * descriptor were paired with the wrong id, calls would reach the wrong override and fail
         * the cast there. Each entry is wrapped with asyncUnaryCall, so only the unary invoke of
         * MethodHandlers is ever used.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getDropColumnsBlockDataMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TableGc.DroppedTableBlockProto,
                                            Empty>(
                                            this, METHODID_DROP_COLUMNS_BLOCK_DATA)))
                    .addMethod(
                            getDropTableDataMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TableGc.DroppedTableDataArgumentProto,
                                            Empty>(
                                            this, METHODID_DROP_TABLE_DATA)))
                    .addMethod(
                            getDropDictionaryDataMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TableGc.DroppedDictionaryIdProto,
                                            Empty>(
                                            this, METHODID_DROP_DICTIONARY_DATA)))
                    .addMethod(
                            getDropIndexDataMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TableGc.DroppedIndexIdProto,
                                            Empty>(
                                            this, METHODID_DROP_INDEX_DATA)))
                    .build();
        }
    }

    /**
     * Non-blocking client: each call returns at once, and the single Empty reply or the error
     * arrives later on the observer the caller passes in.
     */
    public static final class WorkerGCServiceStub extends AbstractAsyncStub<WorkerGCServiceStub> {
        private WorkerGCServiceStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub calls build to make a copy with new CallOptions, for example after a
         * deadline is set, keeping the same channel.
         */
        @Override
        protected WorkerGCServiceStub build(
                Channel channel, CallOptions callOptions) {
            return new WorkerGCServiceStub(channel, callOptions);
        }

        public void dropColumnsBlockData(TableGc.DroppedTableBlockProto request,
                                         StreamObserver<Empty> responseObserver) {
            // Opens a fresh ClientCall on each invocation using this stub's current options; the
            // observer gets onNext and then onCompleted, or a single onError if the call fails.
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDropColumnsBlockDataMethod(), getCallOptions()), request, responseObserver);
        }

        public void dropTableData(TableGc.DroppedTableDataArgumentProto request,
                                  StreamObserver<Empty> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDropTableDataMethod(), getCallOptions()), request, responseObserver);
        }

        public void dropDictionaryData(TableGc.DroppedDictionaryIdProto request,
                                       StreamObserver<Empty> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDropDictionaryDataMethod(), getCallOptions()), request, responseObserver);
        }

        public void dropIndexData(TableGc.DroppedIndexIdProto request,
                                  StreamObserver<Empty> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDropIndexDataMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Blocking client: each call waits on the calling thread for the reply and returns the Empty
     * message, while a failed call comes back as a StatusRuntimeException thrown by
     * ClientCalls.blockingUnaryCall.
     */
    public static final class WorkerGCServiceBlockingStub extends AbstractBlockingStub<WorkerGCServiceBlockingStub> {
        private WorkerGCServiceBlockingStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Lets AbstractStub copy this blocking stub with new call options on the same channel.
         */
        @Override
        protected WorkerGCServiceBlockingStub build(
                Channel channel, CallOptions callOptions) {
            return new WorkerGCServiceBlockingStub(channel, callOptions);
        }

        /**
         * Passes the channel itself rather than a ClientCall; blockingUnaryCall creates the call
         * from the descriptor and options and then waits for it.
         */
        public Empty dropColumnsBlockData(TableGc.DroppedTableBlockProto request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getDropColumnsBlockDataMethod(), getCallOptions(), request);
        }

        public Empty dropTableData(TableGc.DroppedTableDataArgumentProto request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getDropTableDataMethod(), getCallOptions(), request);
        }

        public Empty dropDictionaryData(TableGc.DroppedDictionaryIdProto request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getDropDictionaryDataMethod(), getCallOptions(), request);
        }

        public Empty dropIndexData(TableGc.DroppedIndexIdProto request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getDropIndexDataMethod(), getCallOptions(), request);
        }
    }

    /**
     * Future client: each call returns a ListenableFuture that completes with the Empty reply or
     * fails with the call's status.
     */
    public static final class WorkerGCServiceFutureStub extends AbstractFutureStub<WorkerGCServiceFutureStub> {
        private WorkerGCServiceFutureStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Lets AbstractStub copy this future stub with new call options on the same channel.
         */
        @Override
        protected WorkerGCServiceFutureStub build(
                Channel channel, CallOptions callOptions) {
            return new WorkerGCServiceFutureStub(channel, callOptions);
        }

        public ListenableFuture<Empty> dropColumnsBlockData(
                TableGc.DroppedTableBlockProto request) {
            // futureUnaryCall starts the call at once, and cancelling the returned future cancels
            // the call.
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDropColumnsBlockDataMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Empty> dropTableData(
                TableGc.DroppedTableDataArgumentProto request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDropTableDataMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Empty> dropDictionaryData(
                TableGc.DroppedDictionaryIdProto request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDropDictionaryDataMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Empty> dropIndexData(
                TableGc.DroppedIndexIdProto request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDropIndexDataMethod(), getCallOptions()), request);
        }
    }

    /**
     * Ids that bindService hands to MethodHandlers and that invoke matches. Each must be distinct
     * and have a case in the unary switch; they have meaning only inside this class.
     */
    private static final int METHODID_DROP_COLUMNS_BLOCK_DATA = 0;
    private static final int METHODID_DROP_TABLE_DATA = 1;
    private static final int METHODID_DROP_DICTIONARY_DATA = 2;
    private static final int METHODID_DROP_INDEX_DATA = 3;

    /**
     * One handler type serves every method by carrying the target service object and a method id.
     * It implements all four ServerCalls handler interfaces, but only the unary invoke has real
     * cases, since each method of this service is unary.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp>,
            ServerCalls.ClientStreamingMethod<Req, Resp>,
            ServerCalls.BidiStreamingMethod<Req, Resp> {
        private final WorkerGCServiceImplBase serviceImpl;
        private final int methodId;

        MethodHandlers(WorkerGCServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * Picks the override by methodId and casts the request and observer to its concrete types.
         * The casts are unchecked, so correctness rests on bindService pairing each id with the
         * descriptor of the same request type.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                case METHODID_DROP_COLUMNS_BLOCK_DATA:
                    serviceImpl.dropColumnsBlockData((TableGc.DroppedTableBlockProto) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_DROP_TABLE_DATA:
                    serviceImpl.dropTableData((TableGc.DroppedTableDataArgumentProto) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_DROP_DICTIONARY_DATA:
                    serviceImpl.dropDictionaryData((TableGc.DroppedDictionaryIdProto) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_DROP_INDEX_DATA:
                    serviceImpl.dropIndexData((TableGc.DroppedIndexIdProto) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                // Reached only by an id without a case, which the four constants used in
                // bindService never produce.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Streaming entry point required by the client-streaming, server-streaming and
         * bidirectional interfaces. With no streaming methods, every id falls to the default and
         * throws, and bindService never registers this path.
         */
        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(
                StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Supplies the proto schema behind the descriptors, for reflection. The file descriptor comes
     * from TableGc, and the service is looked up in it by the short name WorkerGCService, which
     * must match the service declared in that file, since findServiceByName returns null for an
     * unknown name.
     */
    private static abstract class WorkerGCServiceBaseDescriptorSupplier
            implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        WorkerGCServiceBaseDescriptorSupplier() {
        }

        @Override
        public Descriptors.FileDescriptor getFileDescriptor() {
            return TableGc.getDescriptor();
        }

        @Override
        public Descriptors.ServiceDescriptor getServiceDescriptor() {
            return getFileDescriptor().findServiceByName("WorkerGCService");
        }
    }

    /**
     * Schema supplier attached to the whole ServiceDescriptor; it adds nothing to the base
     * lookups.
     */
    private static final class WorkerGCServiceFileDescriptorSupplier
            extends WorkerGCServiceBaseDescriptorSupplier {
        WorkerGCServiceFileDescriptorSupplier() {
        }
    }

    /**
     * Per-method schema supplier, one per method descriptor, carrying the proto method name given
     * when the descriptor was built.
     */
    private static final class WorkerGCServiceMethodDescriptorSupplier
            extends WorkerGCServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        private final String methodName;

        WorkerGCServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            // Resolves the method afresh on every call rather than caching it; findMethodByName
            // returns null if the name is not in the service.
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Cached descriptor for the whole service, null until the first getServiceDescriptor call,
     * published like the method descriptors.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Builds the service descriptor once, with the same double-checked locking. It calls the four
     * method getters while holding the class lock that those getters also take; Java monitors are
     * reentrant, so the nested locking cannot deadlock. ServiceDescriptor.build checks that each
     * method's service part equals SERVICE_NAME and that no method repeats, so renaming one
     * without the other fails here.
     */
    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            synchronized (WorkerGCServiceGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .setSchemaDescriptor(new WorkerGCServiceFileDescriptorSupplier())
                            .addMethod(getDropColumnsBlockDataMethod())
                            .addMethod(getDropTableDataMethod())
                            .addMethod(getDropDictionaryDataMethod())
                            .addMethod(getDropIndexDataMethod())
                            .build();
                }
            }
        }
        // Returns the local copy so a caller on the fast path reads the volatile field only once.
        return result;
    }
}
