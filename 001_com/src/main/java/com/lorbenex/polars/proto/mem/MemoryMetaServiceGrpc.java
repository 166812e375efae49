/*
 * Defines the gRPC client and server plumbing for a memory service with three unary calls:
 * reporting current memory info, releasing a memory area identified by a Value, and registering a
 * memory area, each answered with Empty. Method descriptors and the service descriptor are built
 * lazily on first use. They are cached in volatile static fields under double-checked locking on
 * the class monitor, so every caller shares one instance of each. Clients get an async, blocking
 * or future stub over a Channel. Servers subclass MemoryMetaServiceImplBase, whose bindService
 * routes each incoming call through MethodHandlers, by a numeric method id, to the matching
 * overridden method.
 */
package com.lorbenex.polars.proto.mem;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.stub.StreamObserver;

/**
 * <pre>
 * 内存交互 Service.
 * </pre>
 */
public final class MemoryMetaServiceGrpc {

    /**
     * Private constructor: the class holds only static members and nested types, so nothing ever
     * instantiates it.
     */
    private MemoryMetaServiceGrpc() {
    }

    /**
     * Fully qualified service name. generateFullMethodName joins it to a method name with a slash,
     * so "mem.MemoryMetaService" and "ReportCurrentMem" give
     * "mem.MemoryMetaService/ReportCurrentMem", which matches the annotation's fullMethodName.
     */
    public static final String SERVICE_NAME = "mem.MemoryMetaService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile io.grpc.MethodDescriptor<MemTracking.CurrentMemInfo,
            Empty> getReportCurrentMemMethod;

    /**
     * The annotation records the same name, request and response types and UNARY kind that the
     * builder below sets at runtime, so change both together.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "ReportCurrentMem",
            requestType = MemTracking.CurrentMemInfo.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<MemTracking.CurrentMemInfo,
            Empty> getReportCurrentMemMethod() {
        // Local copy, so the volatile field is read only once on the fast path and the method
        // returns exactly the value it checked.
        io.grpc.MethodDescriptor<MemTracking.CurrentMemInfo, Empty> getReportCurrentMemMethod;
        // Fast path: once the descriptor is published, it is returned without taking the lock.
        if ((getReportCurrentMemMethod = MemoryMetaServiceGrpc.getReportCurrentMemMethod) == null) {
            // This class monitor is shared by all three method getters and by
            // getServiceDescriptor, so only one of them builds at a time. Java monitors are
            // reentrant, which lets getServiceDescriptor call these getters while it already holds
            // the lock.
            synchronized (MemoryMetaServiceGrpc.class) {
                // Second check inside the lock: another thread may have built and published the
                // descriptor between the first check and this point, and building again would hand
                // out a second, different instance.
                if ((getReportCurrentMemMethod = MemoryMetaServiceGrpc.getReportCurrentMemMethod) == null) {
                    // Assigns the volatile field and the local in one expression; the volatile
                    // write publishes the fully built descriptor to other threads. Both
                    // marshallers are built from the messages' default instances, and the schema
                    // supplier lets tools resolve the proto method by name.
                    MemoryMetaServiceGrpc.getReportCurrentMemMethod = getReportCurrentMemMethod =
                            io.grpc.MethodDescriptor.<MemTracking.CurrentMemInfo, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReportCurrentMem"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            MemTracking.CurrentMemInfo.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new MemoryMetaServiceMethodDescriptorSupplier("ReportCurrentMem"))
                                    .build();
                }
            }
        }
        // Never null at this point, and the same instance is returned on every later call.
        return getReportCurrentMemMethod;
    }

    /**
     * Cached descriptor for ReleaseMemArea. It stays null until its getter first runs and is
     * written only while the class monitor is held.
     */
    private static volatile io.grpc.MethodDescriptor<Value,
            Empty> getReleaseMemAreaMethod;

    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "ReleaseMemArea",
            requestType = Value.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<Value,
            Empty> getReleaseMemAreaMethod() {
        // Same double-checked lazy build as getReportCurrentMemMethod; the request type here is
        // Value.
        io.grpc.MethodDescriptor<Value, Empty> getReleaseMemAreaMethod;
        if ((getReleaseMemAreaMethod = MemoryMetaServiceGrpc.getReleaseMemAreaMethod) == null) {
            synchronized (MemoryMetaServiceGrpc.class) {
                if ((getReleaseMemAreaMethod = MemoryMetaServiceGrpc.getReleaseMemAreaMethod) == null) {
                    MemoryMetaServiceGrpc.getReleaseMemAreaMethod = getReleaseMemAreaMethod =
                            io.grpc.MethodDescriptor.<Value, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReleaseMemArea"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            Value.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new MemoryMetaServiceMethodDescriptorSupplier("ReleaseMemArea"))
                                    .build();
                }
            }
        }
        return getReleaseMemAreaMethod;
    }

    /**
     * Cached descriptor for RegisterMemArea, with the same publication rules as the other two
     * method fields.
     */
    private static volatile io.grpc.MethodDescriptor<MemTracking.RegisterRequestProto,
            Empty> getRegisterMemAreaMethod;

    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "RegisterMemArea",
            requestType = MemTracking.RegisterRequestProto.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<MemTracking.RegisterRequestProto,
            Empty> getRegisterMemAreaMethod() {
        // Same lazy build pattern as the other getters; the request is RegisterRequestProto and
        // the response is Empty.
        io.grpc.MethodDescriptor<MemTracking.RegisterRequestProto, Empty> getRegisterMemAreaMethod;
        if ((getRegisterMemAreaMethod = MemoryMetaServiceGrpc.getRegisterMemAreaMethod) == null) {
            synchronized (MemoryMetaServiceGrpc.class) {
                if ((getRegisterMemAreaMethod = MemoryMetaServiceGrpc.getRegisterMemAreaMethod) == null) {
                    MemoryMetaServiceGrpc.getRegisterMemAreaMethod = getRegisterMemAreaMethod =
                            io.grpc.MethodDescriptor.<MemTracking.RegisterRequestProto, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "RegisterMemArea"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            MemTracking.RegisterRequestProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new MemoryMetaServiceMethodDescriptorSupplier("RegisterMemArea"))
                                    .build();
                }
            }
        }
        return getRegisterMemAreaMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static MemoryMetaServiceStub newStub(io.grpc.Channel channel) {
        // The stub constructors are private, so AbstractStub.newStub reaches them through this
        // factory, passing the channel and default call options.
        io.grpc.stub.AbstractStub.StubFactory<MemoryMetaServiceStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<MemoryMetaServiceStub>() {
                    @Override
                    public MemoryMetaServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                        return new MemoryMetaServiceStub(channel, callOptions);
                    }
                };
        // Each call of this method returns a fresh async stub bound to the given channel.
        return MemoryMetaServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static MemoryMetaServiceBlockingStub newBlockingStub(
            io.grpc.Channel channel) {
        // Same factory pattern as newStub, but it produces a stub whose calls block the calling
        // thread until the reply arrives.
        io.grpc.stub.AbstractStub.StubFactory<MemoryMetaServiceBlockingStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<MemoryMetaServiceBlockingStub>() {
                    @Override
                    public MemoryMetaServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                        return new MemoryMetaServiceBlockingStub(channel, callOptions);
                    }
                };
        return MemoryMetaServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static MemoryMetaServiceFutureStub newFutureStub(
            io.grpc.Channel channel) {
        // Factory for the future-style stub, whose calls return a ListenableFuture instead of
        // blocking or taking an observer.
        io.grpc.stub.AbstractStub.StubFactory<MemoryMetaServiceFutureStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<MemoryMetaServiceFutureStub>() {
                    @Override
                    public MemoryMetaServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                        return new MemoryMetaServiceFutureStub(channel, callOptions);
                    }
                };
        return MemoryMetaServiceFutureStub.newStub(factory, channel);
    }

    /**
     * <pre>
     * 内存交互 Service.
     * </pre>
     */
    public static abstract class MemoryMetaServiceImplBase implements io.grpc.BindableService {

        /**
         * <pre>
         * 汇报当前状态内存情况
         * </pre>
         */
        public void reportCurrentMem(MemTracking.CurrentMemInfo request,
                                     StreamObserver<Empty> responseObserver) {
            // Default body: if a subclass does not override this method, the client gets gRPC's
            // UNIMPLEMENTED status instead of a call that never completes.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReportCurrentMemMethod(), responseObserver);
        }

        /**
         * <pre>
         * 释放一块内存区域
         * </pre>
         */
        public void releaseMemArea(Value request,
                                   StreamObserver<Empty> responseObserver) {
            // Same default as reportCurrentMem: the call gets UNIMPLEMENTED unless a subclass
            // overrides it.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReleaseMemAreaMethod(), responseObserver);
        }

        /**
         * <pre>
         * 注册一段内存区域
         * </pre>
         */
        public void registerMemArea(MemTracking.RegisterRequestProto request,
                                    StreamObserver<Empty> responseObserver) {
            // Same default: the call gets UNIMPLEMENTED unless a subclass overrides it.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRegisterMemAreaMethod(), responseObserver);
        }

        /**
         * Final, so subclasses cannot change the routing; they only override the three handler
         * methods above.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            // Pairs each cached method descriptor with a unary server handler. The METHODID
            // constant given to MethodHandlers decides which overridden method a call reaches, so
            // a wrong id would send a request to the wrong method and fail its cast.
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getReportCurrentMemMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            MemTracking.CurrentMemInfo,
                                            Empty>(
                                            this, METHODID_REPORT_CURRENT_MEM)))
                    .addMethod(
                            getReleaseMemAreaMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            Value,
                                            Empty>(
                                            this, METHODID_RELEASE_MEM_AREA)))
                    .addMethod(
                            getRegisterMemAreaMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            MemTracking.RegisterRequestProto,
                                            Empty>(
                                            this, METHODID_REGISTER_MEM_AREA)))
                    .build();
        }
    }

    /**
     * <pre>
     * 内存交互 Service.
     * </pre>
     */
    public static final class MemoryMetaServiceStub extends io.grpc.stub.AbstractAsyncStub<MemoryMetaServiceStub> {
        /**
         * Private: instances come only from MemoryMetaServiceGrpc.newStub or from build below.
         */
        private MemoryMetaServiceStub(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * gRPC calls build when it derives a copy with changed call options, such as a deadline,
         * so the copy keeps this stub type.
         */
        @Override
        protected MemoryMetaServiceStub build(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new MemoryMetaServiceStub(channel, callOptions);
        }

        /**
         * <pre>
         * 汇报当前状态内存情况
         * </pre>
         */
        public void reportCurrentMem(MemTracking.CurrentMemInfo request,
                                     StreamObserver<Empty> responseObserver) {
            // Starts a new call with this stub's current options and returns at once; the reply or
            // error arrives later on responseObserver.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportCurrentMemMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         * 释放一块内存区域
         * </pre>
         */
        public void releaseMemArea(Value request,
                                   StreamObserver<Empty> responseObserver) {
            // Same non-blocking pattern as reportCurrentMem, with the area given as a Value.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReleaseMemAreaMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         * 注册一段内存区域
         * </pre>
         */
        public void registerMemArea(MemTracking.RegisterRequestProto request,
                                    StreamObserver<Empty> responseObserver) {
            // Same non-blocking pattern; the result is delivered only through responseObserver.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getRegisterMemAreaMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * <pre>
     * 内存交互 Service.
     * </pre>
     */
    public static final class MemoryMetaServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<MemoryMetaServiceBlockingStub> {
        /**
         * Private: instances come from newBlockingStub or from build.
         */
        private MemoryMetaServiceBlockingStub(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Keeps the blocking stub type when gRPC derives copies with new call options.
         */
        @Override
        protected MemoryMetaServiceBlockingStub build(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new MemoryMetaServiceBlockingStub(channel, callOptions);
        }

        /**
         * <pre>
         * 汇报当前状态内存情况
         * </pre>
         */
        public Empty reportCurrentMem(MemTracking.CurrentMemInfo request) {
            // Blocks until the server replies. A failed call surfaces from the gRPC library as a
            // StatusRuntimeException, not as a return value.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getReportCurrentMemMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         * 释放一块内存区域
         * </pre>
         */
        public Empty releaseMemArea(Value request) {
            // Blocking call; it returns only after the server answers or the call fails.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getReleaseMemAreaMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         * 注册一段内存区域
         * </pre>
         */
        public Empty registerMemArea(MemTracking.RegisterRequestProto request) {
            // Blocking call; the Empty reply carries no data, so returning normally is the success
            // signal.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getRegisterMemAreaMethod(), getCallOptions(), request);
        }
    }

    /**
     * <pre>
     * 内存交互 Service.
     * </pre>
     */
    public static final class MemoryMetaServiceFutureStub extends io.grpc.stub.AbstractFutureStub<MemoryMetaServiceFutureStub> {
        /**
         * Private: instances come from newFutureStub or from build.
         */
        private MemoryMetaServiceFutureStub(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Keeps the future stub type when gRPC derives copies with new call options.
         */
        @Override
        protected MemoryMetaServiceFutureStub build(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new MemoryMetaServiceFutureStub(channel, callOptions);
        }

        /**
         * <pre>
         * 汇报当前状态内存情况
         * </pre>
         */
        public ListenableFuture<Empty> reportCurrentMem(
                MemTracking.CurrentMemInfo request) {
            // Returns at once. The future completes with the Empty reply or fails with the call's
            // status.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportCurrentMemMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         * 释放一块内存区域
         * </pre>
         */
        public ListenableFuture<Empty> releaseMemArea(
                Value request) {
            // Future-style call; callers attach listeners to the future or wait on it.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReleaseMemAreaMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         * 注册一段内存区域
         * </pre>
         */
        public ListenableFuture<Empty> registerMemArea(
                MemTracking.RegisterRequestProto request) {
            // Future-style call; failures are reported through the future, not thrown here.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getRegisterMemAreaMethod(), getCallOptions()), request);
        }
    }

    /**
     * Ids that bindService passes to MethodHandlers and that invoke switches on. Each must be
     * unique and match its case label.
     */
    private static final int METHODID_REPORT_CURRENT_MEM = 0;
    private static final int METHODID_RELEASE_MEM_AREA = 1;
    private static final int METHODID_REGISTER_MEM_AREA = 2;

    /**
     * One handler class serves all three methods by id. It also implements the streaming
     * interfaces, but bindService registers only unary calls.
     */
    private static final class MethodHandlers<Req, Resp> implements
            io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
        /**
         * The service object whose overridden methods receive the routed calls.
         */
        private final MemoryMetaServiceImplBase serviceImpl;
        /**
         * Fixed at construction, it selects the branch taken in invoke.
         */
        private final int methodId;

        MethodHandlers(MemoryMetaServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * The unchecked casts hold because bindService pairs each id with the descriptor whose
         * request and response types match that branch.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // For example, METHODID_RELEASE_MEM_AREA (1) casts the request to Value and calls
            // releaseMemArea.
            switch (methodId) {
                case METHODID_REPORT_CURRENT_MEM:
                    serviceImpl.reportCurrentMem((MemTracking.CurrentMemInfo) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_RELEASE_MEM_AREA:
                    serviceImpl.releaseMemArea((Value) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_REGISTER_MEM_AREA:
                    serviceImpl.registerMemArea((MemTracking.RegisterRequestProto) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                // Reached only for an id with no case, and bindService never passes such an id.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Streaming entry point. No streaming methods exist, so every id throws, and the unary
         * registrations in bindService never call it.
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
     * Supplies proto reflection data: the file descriptor from MemTracking and, through it, this
     * service found by name.
     */
    private static abstract class MemoryMetaServiceBaseDescriptorSupplier
            implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        MemoryMetaServiceBaseDescriptorSupplier() {
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
            // Every supplier subclass shares this one file-level lookup.
            return MemTracking.getDescriptor();
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
            // Looks the service up by its short name, without the "mem." prefix that SERVICE_NAME
            // carries.
            return getFileDescriptor().findServiceByName("MemoryMetaService");
        }
    }

    /**
     * Attached to the whole service descriptor; it adds nothing beyond the base lookups.
     */
    private static final class MemoryMetaServiceFileDescriptorSupplier
            extends MemoryMetaServiceBaseDescriptorSupplier {
        MemoryMetaServiceFileDescriptorSupplier() {
        }
    }

    /**
     * Attached to each method descriptor; it adds a lookup of the one proto method it was created
     * for.
     */
    private static final class MemoryMetaServiceMethodDescriptorSupplier
            extends MemoryMetaServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        /**
         * Short method name, such as "ReleaseMemArea", given when the descriptor is built.
         */
        private final String methodName;

        MemoryMetaServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
            // Resolves the method on every call, through the service lookup, by the name stored at
            // construction.
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Cached service descriptor. getServiceDescriptor builds it once, under the class monitor.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    public static ServiceDescriptor getServiceDescriptor() {
        // Local copy keeps to a single volatile read on the fast path, as in the method getters.
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            synchronized (MemoryMetaServiceGrpc.class) {
                // Re-read under the lock, because another thread may have published the descriptor
                // meanwhile.
                result = serviceDescriptor;
                if (result == null) {
                    // Calls the three method getters while holding the class monitor. They take
                    // the same monitor reentrantly, so the service descriptor holds the same
                    // cached method instances that bindService and the stubs use.
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .setSchemaDescriptor(new MemoryMetaServiceFileDescriptorSupplier())
                            .addMethod(getReportCurrentMemMethod())
                            .addMethod(getReleaseMemAreaMethod())
                            .addMethod(getRegisterMemAreaMethod())
                            .build();
                }
            }
        }
        // Never null here, and the same instance on every later call.
        return result;
    }
}
