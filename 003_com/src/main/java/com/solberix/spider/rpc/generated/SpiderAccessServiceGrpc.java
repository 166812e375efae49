/*
 * Defines the gRPC binding for a service named SpiderAccessService with one unary call,
 * QueryDetail, and three client-streaming calls, LoadData, AppendData and IncrementalDelete, each
 * answered with one TaskExecResultStruct. Method descriptors and the service descriptor are built
 * lazily, once, and kept in static volatile fields. Client stubs and the server binding both read
 * them through the static getters, so both sides agree on names, call types and protobuf
 * marshallers. On the server, bindService pairs each descriptor with a MethodHandlers instance
 * carrying a numeric id, and MethodHandlers routes calls by that id to the overridable methods of
 * SpiderAccessServiceImplBase.
 */
package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.common.util.concurrent.ListenableFuture;
import com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors;
import com.lorbenex.grpc.shaded.io.grpc.BindableService;
import com.lorbenex.grpc.shaded.io.grpc.CallOptions;
import com.lorbenex.grpc.shaded.io.grpc.Channel;
import com.lorbenex.grpc.shaded.io.grpc.MethodDescriptor;
import com.lorbenex.grpc.shaded.io.grpc.ServerServiceDefinition;
import com.lorbenex.grpc.shaded.io.grpc.ServiceDescriptor;
import com.lorbenex.grpc.shaded.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.grpc.shaded.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.grpc.shaded.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.grpc.shaded.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.grpc.shaded.io.grpc.stub.AbstractAsyncStub;
import com.lorbenex.grpc.shaded.io.grpc.stub.AbstractBlockingStub;
import com.lorbenex.grpc.shaded.io.grpc.stub.AbstractFutureStub;
import com.lorbenex.grpc.shaded.io.grpc.stub.AbstractStub;
import com.lorbenex.grpc.shaded.io.grpc.stub.ClientCalls;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCalls;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.annotations.RpcMethod;

/**
 * Holds only static members and nested types; the private constructor below keeps it from being
 * instantiated.
 */
public final class SpiderAccessServiceGrpc {
    /**
     * The name has no package prefix, so full method names come out as
     * "SpiderAccessService/QueryDetail" and so on; server and clients must build the same string
     * or the server cannot find the method.
     */
    public static final String SERVICE_NAME = "SpiderAccessService";
    /**
     * These ids link each entry in bindService to a switch case in MethodHandlers; each must stay
     * distinct and must sit in the invoke overload that matches its call type.
     */
    private static final int METHODID_QUERY_DETAIL = 0;
    private static final int METHODID_LOAD_DATA = 1;
    private static final int METHODID_APPEND_DATA = 2;
    private static final int METHODID_INCREMENTAL_DELETE = 3;
    /**
     * Null until the first call to its getter; volatile so a thread that reads a non-null value
     * without the lock also sees the fully built descriptor.
     */
    private static volatile MethodDescriptor<SpiderAccessProto.CommonCriteriaStruct,
            TaskExecResultStruct> getQueryDetailMethod;
    private static volatile MethodDescriptor<SpiderAccessProto.CommonStreamRows,
            TaskExecResultStruct> getLoadDataMethod;
    private static volatile MethodDescriptor<SpiderAccessProto.CommonStreamRows,
            TaskExecResultStruct> getAppendDataMethod;
    private static volatile MethodDescriptor<SpiderAccessProto.CommonStreamRows,
            TaskExecResultStruct> getIncrementalDeleteMethod;
    /**
     * Built on first use by getServiceDescriptor from the four method descriptors; shares the
     * class-level lock with them.
     */
    private static volatile ServiceDescriptor serviceDescriptor;
    private SpiderAccessServiceGrpc() {
    }

    /**
     * Returns the QueryDetail descriptor, building it on first use with double-checked locking so
     * that every caller afterwards gets the same instance.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "QueryDetail",
            requestType = SpiderAccessProto.CommonCriteriaStruct.class,
            responseType = TaskExecResultStruct.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<SpiderAccessProto.CommonCriteriaStruct,
            TaskExecResultStruct> getQueryDetailMethod() {
        // A local copy lets the fast path read the volatile field once and return without locking.
        MethodDescriptor<SpiderAccessProto.CommonCriteriaStruct, TaskExecResultStruct> getQueryDetailMethod;
        if ((getQueryDetailMethod = SpiderAccessServiceGrpc.getQueryDetailMethod) == null) {
            // The lock is the class object, the same monitor used by the other getters and by
            // getServiceDescriptor.
            synchronized (SpiderAccessServiceGrpc.class) {
                // The second check is needed because another thread may have built the descriptor
                // while this one waited for the lock; without it two different instances could be
                // published.
                if ((getQueryDetailMethod = SpiderAccessServiceGrpc.getQueryDetailMethod) == null) {
                    // Assigns the field and the local in one step; the default instance serves as
                    // the protobuf prototype for parsing, and the schema supplier is keyed by the
                    // exact proto method name.
                    SpiderAccessServiceGrpc.getQueryDetailMethod = getQueryDetailMethod =
                            MethodDescriptor.<SpiderAccessProto.CommonCriteriaStruct, TaskExecResultStruct>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "QueryDetail"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            SpiderAccessProto.CommonCriteriaStruct.getDefaultInstance()))
                                    .setResponseMarshaller(
                                            ProtoUtils.marshaller(TaskExecResultStruct.getDefaultInstance()))
                                    .setSchemaDescriptor(new SpiderAccessServiceMethodDescriptorSupplier(
                                            "QueryDetail"))
                                    .build();
                }
            }
        }
        return getQueryDetailMethod;
    }

    /**
     * LoadData is client-streaming: the client sends any number of CommonStreamRows and the server
     * answers once; built with the same lazy, locked pattern as getQueryDetailMethod.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "LoadData",
            requestType = SpiderAccessProto.CommonStreamRows.class,
            responseType = TaskExecResultStruct.class,
            methodType = MethodDescriptor.MethodType.CLIENT_STREAMING)
    public static MethodDescriptor<SpiderAccessProto.CommonStreamRows,
            TaskExecResultStruct> getLoadDataMethod() {
        MethodDescriptor<SpiderAccessProto.CommonStreamRows, TaskExecResultStruct> getLoadDataMethod;
        // Fast path with no locking once the descriptor exists.
        if ((getLoadDataMethod = SpiderAccessServiceGrpc.getLoadDataMethod) == null) {
            synchronized (SpiderAccessServiceGrpc.class) {
                // Re-check under the lock so only one descriptor is ever stored.
                if ((getLoadDataMethod = SpiderAccessServiceGrpc.getLoadDataMethod) == null) {
                    SpiderAccessServiceGrpc.getLoadDataMethod = getLoadDataMethod =
                            MethodDescriptor.<SpiderAccessProto.CommonStreamRows, TaskExecResultStruct>newBuilder()
                                    .setType(MethodDescriptor.MethodType.CLIENT_STREAMING)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "LoadData"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(
                                            ProtoUtils.marshaller(SpiderAccessProto.CommonStreamRows.getDefaultInstance()))
                                    .setResponseMarshaller(
                                            ProtoUtils.marshaller(TaskExecResultStruct.getDefaultInstance()))
                                    .setSchemaDescriptor(new SpiderAccessServiceMethodDescriptorSupplier("LoadData"))
                                    .build();
                }
            }
        }
        return getLoadDataMethod;
    }

    /**
     * AppendData uses the same request and response types and the same client-streaming shape as
     * LoadData; only the method name differs.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "AppendData",
            requestType = SpiderAccessProto.CommonStreamRows.class,
            responseType = TaskExecResultStruct.class,
            methodType = MethodDescriptor.MethodType.CLIENT_STREAMING)
    public static MethodDescriptor<SpiderAccessProto.CommonStreamRows,
            TaskExecResultStruct> getAppendDataMethod() {
        MethodDescriptor<SpiderAccessProto.CommonStreamRows, TaskExecResultStruct> getAppendDataMethod;
        if ((getAppendDataMethod = SpiderAccessServiceGrpc.getAppendDataMethod) == null) {
            synchronized (SpiderAccessServiceGrpc.class) {
                // Re-check under the lock so only one descriptor is ever stored.
                if ((getAppendDataMethod = SpiderAccessServiceGrpc.getAppendDataMethod) == null) {
                    SpiderAccessServiceGrpc.getAppendDataMethod = getAppendDataMethod =
                            MethodDescriptor.<SpiderAccessProto.CommonStreamRows, TaskExecResultStruct>newBuilder()
                                    .setType(MethodDescriptor.MethodType.CLIENT_STREAMING)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "AppendData"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(
                                            ProtoUtils.marshaller(SpiderAccessProto.CommonStreamRows.getDefaultInstance()))
                                    .setResponseMarshaller(
                                            ProtoUtils.marshaller(TaskExecResultStruct.getDefaultInstance()))
                                    .setSchemaDescriptor(new SpiderAccessServiceMethodDescriptorSupplier("AppendData"))
                                    .build();
                }
            }
        }
        return getAppendDataMethod;
    }

    /**
     * IncrementalDelete also streams CommonStreamRows to the server and receives one
     * TaskExecResultStruct.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "IncrementalDelete",
            requestType = SpiderAccessProto.CommonStreamRows.class,
            responseType = TaskExecResultStruct.class,
            methodType = MethodDescriptor.MethodType.CLIENT_STREAMING)
    public static MethodDescriptor<SpiderAccessProto.CommonStreamRows,
            TaskExecResultStruct> getIncrementalDeleteMethod() {
        MethodDescriptor<SpiderAccessProto.CommonStreamRows, TaskExecResultStruct> getIncrementalDeleteMethod;
        if ((getIncrementalDeleteMethod = SpiderAccessServiceGrpc.getIncrementalDeleteMethod) == null) {
            synchronized (SpiderAccessServiceGrpc.class) {
                // Re-check under the lock so only one descriptor is ever stored.
                if ((getIncrementalDeleteMethod = SpiderAccessServiceGrpc.getIncrementalDeleteMethod) == null) {
                    SpiderAccessServiceGrpc.getIncrementalDeleteMethod = getIncrementalDeleteMethod =
                            MethodDescriptor.<SpiderAccessProto.CommonStreamRows, TaskExecResultStruct>newBuilder()
                                    .setType(MethodDescriptor.MethodType.CLIENT_STREAMING)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "IncrementalDelete"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(
                                            ProtoUtils.marshaller(SpiderAccessProto.CommonStreamRows.getDefaultInstance()))
                                    .setResponseMarshaller(
                                            ProtoUtils.marshaller(TaskExecResultStruct.getDefaultInstance()))
                                    .setSchemaDescriptor(
                                            new SpiderAccessServiceMethodDescriptorSupplier("IncrementalDelete"))
                                    .build();
                }
            }
        }
        return getIncrementalDeleteMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static SpiderAccessServiceStub newStub(Channel channel) {
        // The factory lets the base class construct the stub, since the stub constructor is
        // private; AbstractStub.newStub pairs it with the channel and default call options.
        AbstractStub.StubFactory<SpiderAccessServiceStub> factory =
                new AbstractStub.StubFactory<SpiderAccessServiceStub>() {
                    @Override
                    public SpiderAccessServiceStub newStub(Channel channel, CallOptions callOptions) {
                        return new SpiderAccessServiceStub(channel, callOptions);
                    }
                };
        // Further options such as deadlines are applied later through the stub's with-methods,
        // which produce copies via build.
        return SpiderAccessServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static SpiderAccessServiceBlockingStub newBlockingStub(Channel channel) {
        // The blocking stub exposes only queryDetail; the three client-streaming calls are
        // available only on the async stub.
        AbstractStub.StubFactory<SpiderAccessServiceBlockingStub> factory =
                new AbstractStub.StubFactory<SpiderAccessServiceBlockingStub>() {
                    @Override
                    public SpiderAccessServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                        return new SpiderAccessServiceBlockingStub(channel, callOptions);
                    }
                };
        return SpiderAccessServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static SpiderAccessServiceFutureStub newFutureStub(Channel channel) {
        // As with the blocking stub, only the unary queryDetail call is offered here.
        AbstractStub.StubFactory<SpiderAccessServiceFutureStub> factory =
                new AbstractStub.StubFactory<SpiderAccessServiceFutureStub>() {
                    @Override
                    public SpiderAccessServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                        return new SpiderAccessServiceFutureStub(channel, callOptions);
                    }
                };
        return SpiderAccessServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Returns the service descriptor
     */
    public static ServiceDescriptor getServiceDescriptor() {
        // Same double-checked locking as the method getters, reading the volatile field once on
        // the fast path.
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            // The four getters called inside take this same monitor again; Java monitors are
            // reentrant, so this does not deadlock.
            synchronized (SpiderAccessServiceGrpc.class) {
                if ((result = serviceDescriptor) == null) {
                    // Lists all four methods; ServerServiceDefinition checks bound handlers
                    // against this list, so bindService must register exactly these four.
                    serviceDescriptor = result =
                            ServiceDescriptor.newBuilder(SERVICE_NAME)
                                    .setSchemaDescriptor(new SpiderAccessServiceFileDescriptorSupplier())
                                    .addMethod(getQueryDetailMethod())
                                    .addMethod(getLoadDataMethod())
                                    .addMethod(getAppendDataMethod())
                                    .addMethod(getIncrementalDeleteMethod())
                                    .build();
                }
            }
        }
        return result;
    }

    /**
     * Server implementations extend this class and override the calls they support; any call left
     * as is answers the client with an UNIMPLEMENTED status.
     */
    public static abstract class SpiderAccessServiceImplBase implements BindableService {
        public void queryDetail(SpiderAccessProto.CommonCriteriaStruct request,
                                StreamObserver<TaskExecResultStruct> responseObserver) {
            // Ends the call at once with UNIMPLEMENTED; nothing is passed to onNext.
            ServerCalls.asyncUnimplementedUnaryCall(getQueryDetailMethod(), responseObserver);
        }

        public StreamObserver<SpiderAccessProto.CommonStreamRows> loadData(
                StreamObserver<TaskExecResultStruct> responseObserver) {
            // Answers UNIMPLEMENTED and hands back an observer for the incoming rows, so the call
            // gets a request observer even though nothing processes the rows.
            return ServerCalls.asyncUnimplementedStreamingCall(getLoadDataMethod(), responseObserver);
        }

        public StreamObserver<SpiderAccessProto.CommonStreamRows> appendData(
                StreamObserver<TaskExecResultStruct> responseObserver) {
            return ServerCalls.asyncUnimplementedStreamingCall(getAppendDataMethod(), responseObserver);
        }

        public StreamObserver<SpiderAccessProto.CommonStreamRows> incrementalDelete(
                StreamObserver<TaskExecResultStruct> responseObserver) {
            return ServerCalls.asyncUnimplementedStreamingCall(getIncrementalDeleteMethod(), responseObserver);
        }

        /**
         * Final, so subclasses change behaviour only through the four call methods and cannot
         * alter which adapter or id each method is bound with.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            // Each method is paired with the adapter for its call type; for example AppendData
            // goes to asyncClientStreamingCall with id 2, and a call then reaches
            // MethodHandlers.invoke(responseObserver), case 2, then appendData.
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getQueryDetailMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            SpiderAccessProto.CommonCriteriaStruct,
                                            TaskExecResultStruct>(
                                            this, METHODID_QUERY_DETAIL)))
                    .addMethod(
                            getLoadDataMethod(),
                            ServerCalls.asyncClientStreamingCall(
                                    new MethodHandlers<
                                            SpiderAccessProto.CommonStreamRows,
                                            TaskExecResultStruct>(
                                            this, METHODID_LOAD_DATA)))
                    .addMethod(
                            getAppendDataMethod(),
                            ServerCalls.asyncClientStreamingCall(
                                    new MethodHandlers<
                                            SpiderAccessProto.CommonStreamRows,
                                            TaskExecResultStruct>(
                                            this, METHODID_APPEND_DATA)))
                    .addMethod(
                            getIncrementalDeleteMethod(),
                            ServerCalls.asyncClientStreamingCall(
                                    new MethodHandlers<
                                            SpiderAccessProto.CommonStreamRows,
                                            TaskExecResultStruct>(
                                            this, METHODID_INCREMENTAL_DELETE)))
                    .build();
        }
    }

    /**
     * A stub to allow clients to do asynchronous rpc calls to service SpiderAccessService.
     */
    public static final class SpiderAccessServiceStub
            extends AbstractAsyncStub<SpiderAccessServiceStub> {
        /**
         * Private; instances come only from newStub's factory or from build.
         */
        private SpiderAccessServiceStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Called by the inherited with-methods to make a copy that keeps the channel but carries
         * the changed call options.
         */
        @Override
        protected SpiderAccessServiceStub build(
                Channel channel, CallOptions callOptions) {
            return new SpiderAccessServiceStub(channel, callOptions);
        }

        /**
         * <pre>
         * 详细数据查询API
         * </pre>
         */
        public void queryDetail(SpiderAccessProto.CommonCriteriaStruct request,
                                StreamObserver<TaskExecResultStruct> responseObserver) {
            // The reply arrives on responseObserver through onNext and onCompleted, or through
            // onError if the call fails; this method returns without waiting.
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getQueryDetailMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         * 数据导入
         * </pre>
         */
        public StreamObserver<SpiderAccessProto.CommonStreamRows> loadData(
                StreamObserver<TaskExecResultStruct> responseObserver) {
            // Returns the observer the caller writes rows to with onNext and closes with
            // onCompleted; the single result comes back on responseObserver, and a failure on
            // either side ends the call with onError.
            return ClientCalls.asyncClientStreamingCall(
                    getChannel().newCall(getLoadDataMethod(), getCallOptions()), responseObserver);
        }

        /**
         * <pre>
         * 增量导入
         * </pre>
         */
        public StreamObserver<SpiderAccessProto.CommonStreamRows> appendData(
                StreamObserver<TaskExecResultStruct> responseObserver) {
            // Same flow as loadData, on the AppendData method.
            return ClientCalls.asyncClientStreamingCall(
                    getChannel().newCall(getAppendDataMethod(), getCallOptions()), responseObserver);
        }

        /**
         * <pre>
         * 增量删除
         * </pre>
         */
        public StreamObserver<SpiderAccessProto.CommonStreamRows> incrementalDelete(
                StreamObserver<TaskExecResultStruct> responseObserver) {
            // Same flow as loadData, on the IncrementalDelete method.
            return ClientCalls.asyncClientStreamingCall(
                    getChannel().newCall(getIncrementalDeleteMethod(), getCallOptions()), responseObserver);
        }
    }

    /**
     * A stub to allow clients to do synchronous rpc calls to service SpiderAccessService.
     */
    public static final class SpiderAccessServiceBlockingStub
            extends AbstractBlockingStub<SpiderAccessServiceBlockingStub> {
        /**
         * Private; instances come only from newBlockingStub's factory or from build.
         */
        private SpiderAccessServiceBlockingStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Keeps the stub type when options are changed through the with-methods.
         */
        @Override
        protected SpiderAccessServiceBlockingStub build(
                Channel channel, CallOptions callOptions) {
            return new SpiderAccessServiceBlockingStub(channel, callOptions);
        }

        /**
         * <pre>
         * 详细数据查询API
         * </pre>
         */
        public TaskExecResultStruct queryDetail(SpiderAccessProto.CommonCriteriaStruct request) {
            // Blocks the calling thread until the server replies; a failed call is thrown as a
            // StatusRuntimeException instead of returning a result.
            return ClientCalls.blockingUnaryCall(getChannel(), getQueryDetailMethod(), getCallOptions(), request);
        }
    }

    /**
     * A stub to allow clients to do ListenableFuture-style rpc calls to service SpiderAccessService.
     */
    public static final class SpiderAccessServiceFutureStub
            extends AbstractFutureStub<SpiderAccessServiceFutureStub> {
        /**
         * Private; instances come only from newFutureStub's factory or from build.
         */
        private SpiderAccessServiceFutureStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Keeps the stub type when options are changed through the with-methods.
         */
        @Override
        protected SpiderAccessServiceFutureStub build(
                Channel channel, CallOptions callOptions) {
            return new SpiderAccessServiceFutureStub(channel, callOptions);
        }

        /**
         * <pre>
         * 详细数据查询API
         * </pre>
         */
        public ListenableFuture<TaskExecResultStruct> queryDetail(
                SpiderAccessProto.CommonCriteriaStruct request) {
            // The returned future completes with the result, or fails with the call's status
            // error; cancelling it cancels the call.
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getQueryDetailMethod(), getCallOptions()), request);
        }
    }

    /**
     * One class implements all four server method interfaces so a single type can be handed to
     * whichever ServerCalls adapter bindService chooses; only the unary and client-streaming paths
     * are reached by this service.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp>,
            ServerCalls.ClientStreamingMethod<Req, Resp>,
            ServerCalls.BidiStreamingMethod<Req, Resp> {
        /**
         * The implementation the calls are delegated to; bindService passes this as the owning
         * ImplBase instance.
         */
        private final SpiderAccessServiceImplBase serviceImpl;
        /**
         * Chooses the branch in invoke; set from the METHODID constants in bindService.
         */
        private final int methodId;

        MethodHandlers(SpiderAccessServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * Entry point for unary calls; the casts hold because bindService registers id 0 only with
         * the QueryDetail descriptor, whose types match.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                case METHODID_QUERY_DETAIL:
                    serviceImpl.queryDetail((SpiderAccessProto.CommonCriteriaStruct) request,
                            (StreamObserver<TaskExecResultStruct>) responseObserver);
                    break;
                // Reached only if an id other than 0 were registered with a unary adapter.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Entry point for streaming calls; the observer returned by the service method receives
         * the rows the client sends.
         */
        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(StreamObserver<Resp> responseObserver) {
            // For example id 1 returns the observer from loadData, so each CommonStreamRows
            // message the client sends lands in that observer's onNext.
            switch (methodId) {
                case METHODID_LOAD_DATA:
                    return (StreamObserver<Req>) serviceImpl.loadData(
                            (StreamObserver<TaskExecResultStruct>) responseObserver);
                case METHODID_APPEND_DATA:
                    return (StreamObserver<Req>) serviceImpl.appendData(
                            (StreamObserver<TaskExecResultStruct>) responseObserver);
                case METHODID_INCREMENTAL_DELETE:
                    return (StreamObserver<Req>) serviceImpl.incrementalDelete(
                            (StreamObserver<TaskExecResultStruct>) responseObserver);
                // Reached for id 0 or any unknown id, which bindService never sends down this
                // path.
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Connects the descriptors to the protobuf file descriptor from SpiderAccessProto so that
     * tools reading schema descriptors, such as server reflection, can find the proto definitions.
     */
    private static abstract class SpiderAccessServiceBaseDescriptorSupplier
            implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        SpiderAccessServiceBaseDescriptorSupplier() {
        }

        @Override
        public Descriptors.FileDescriptor getFileDescriptor() {
            return SpiderAccessProto.getDescriptor();
        }

        @Override
        public Descriptors.ServiceDescriptor getServiceDescriptor() {
            // Looks the service up by its proto name; findServiceByName yields null if the file
            // has no service with this name, and it must stay in line with SERVICE_NAME.
            return getFileDescriptor().findServiceByName("SpiderAccessService");
        }
    }

    /**
     * Supplier for the service descriptor itself; it adds no behaviour to the base class.
     */
    private static final class SpiderAccessServiceFileDescriptorSupplier
            extends SpiderAccessServiceBaseDescriptorSupplier {
        SpiderAccessServiceFileDescriptorSupplier() {
        }
    }

    /**
     * Per-method supplier; each of the four method descriptors gets its own instance keyed by
     * name.
     */
    private static final class SpiderAccessServiceMethodDescriptorSupplier
            extends SpiderAccessServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        /**
         * Proto method name, for example "IncrementalDelete"; it must match the proto definition
         * exactly.
         */
        private final String methodName;

        SpiderAccessServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            // Looks up the method within the service; findMethodByName yields null if the name is
            // not declared there.
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }
}
