/*
 * Defines the client and server bindings for the gRPC service grpc.OperationService, which has two
 * unary calls: sendCustomOperation and sendOperation. Method descriptors and the service
 * descriptor are built lazily under a lock on this class and cached in volatile fields, so all
 * stubs and server bindings share the same instances. Clients choose an async, blocking or future
 * stub, and each stub opens a call on its Channel with the cached descriptor. Servers subclass
 * OperationServiceImplBase, whose bindService routes each incoming call through MethodHandlers by
 * integer method id to the overriding method. Schema suppliers link the descriptors back to
 * OperationServiceProto's file descriptor for reflection.
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;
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

public final class OperationServiceGrpc {
    /**
     * Private constructor: the class only holds static members and nested types, so it cannot be
     * instantiated.
     */
    private OperationServiceGrpc() {
    }

    /**
     * Prefix of every full method name, producing for example
     * "grpc.OperationService/sendOperation", and also the name given to the ServiceDescriptor.
     */
    public static final String SERVICE_NAME = "grpc.OperationService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile MethodDescriptor<CustomOperationProto, CustomOperationResultProto> getSendCustomOperationMethod;

    /**
     * The annotation repeats the name, request and response types and call kind for tooling; the
     * descriptor that is actually used comes from the builder below.
     */
    @RpcMethod(
        fullMethodName = SERVICE_NAME + '/' + "sendCustomOperation",
        requestType = CustomOperationProto.class,
        responseType = CustomOperationResultProto.class,
        methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CustomOperationProto, CustomOperationResultProto> getSendCustomOperationMethod() {
        // Double-checked locking: the volatile field is read once into a local, and the class lock
        // is taken only when it is null. After the lock is taken the field is checked again, so
        // concurrent first callers build exactly one descriptor and later callers never lock.
        MethodDescriptor<CustomOperationProto, CustomOperationResultProto> getSendCustomOperationMethod;
        if ((getSendCustomOperationMethod = OperationServiceGrpc.getSendCustomOperationMethod) == null) {
            synchronized (OperationServiceGrpc.class) {
                if ((getSendCustomOperationMethod = OperationServiceGrpc.getSendCustomOperationMethod) == null) {
                    // The descriptor is unary and marshals each message by parsing it against that
                    // type's default instance. Its schema supplier later resolves the matching
                    // method in the proto file descriptor by name.
                    OperationServiceGrpc.getSendCustomOperationMethod = getSendCustomOperationMethod =
                        MethodDescriptor.<CustomOperationProto, CustomOperationResultProto>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "sendCustomOperation"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoUtils.marshaller(
                                CustomOperationProto.getDefaultInstance()))
                            .setResponseMarshaller(ProtoUtils.marshaller(
                                CustomOperationResultProto.getDefaultInstance()))
                            .setSchemaDescriptor(new OperationServiceMethodDescriptorSupplier("sendCustomOperation"))
                            .build();
                }
            }
        }
        // Returns the local copy instead of reading the volatile field a second time.
        return getSendCustomOperationMethod;
    }

    /**
     * Cached sendOperation descriptor, null until its getter is first called.
     */
    private static volatile MethodDescriptor<OperationProto, OperationResultProto> getSendOperationMethod;

    @RpcMethod(
        fullMethodName = SERVICE_NAME + '/' + "sendOperation",
        requestType = OperationProto.class,
        responseType = OperationResultProto.class,
        methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<OperationProto, OperationResultProto> getSendOperationMethod() {
        MethodDescriptor<OperationProto, OperationResultProto> getSendOperationMethod;
        // Same double-checked pattern as the custom-operation getter, guarded by the same class
        // lock.
        if ((getSendOperationMethod = OperationServiceGrpc.getSendOperationMethod) == null) {
            synchronized (OperationServiceGrpc.class) {
                if ((getSendOperationMethod = OperationServiceGrpc.getSendOperationMethod) == null) {
                    OperationServiceGrpc.getSendOperationMethod = getSendOperationMethod =
                        MethodDescriptor.<OperationProto, OperationResultProto>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "sendOperation"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoUtils.marshaller(
                                OperationProto.getDefaultInstance()))
                            .setResponseMarshaller(ProtoUtils.marshaller(
                                OperationResultProto.getDefaultInstance()))
                            .setSchemaDescriptor(new OperationServiceMethodDescriptorSupplier("sendOperation"))
                            .build();
                }
            }
        }
        return getSendOperationMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static OperationServiceStub newStub(Channel channel) {
        // The factory lets the stub base class create both the first stub and any later copy made
        // with changed CallOptions.
        AbstractStub.StubFactory<OperationServiceStub> factory =
            new AbstractStub.StubFactory<OperationServiceStub>() {
                @Override
                public OperationServiceStub newStub(Channel channel, CallOptions callOptions) {
                    return new OperationServiceStub(channel, callOptions);
                }
            };
        // AbstractStub.newStub builds the stub on this channel with default CallOptions.
        return OperationServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static OperationServiceBlockingStub newBlockingStub(
        Channel channel) {
        // Same factory arrangement as newStub, producing stubs whose calls block the caller.
        AbstractStub.StubFactory<OperationServiceBlockingStub> factory =
            new AbstractStub.StubFactory<OperationServiceBlockingStub>() {
                @Override
                public OperationServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                    return new OperationServiceBlockingStub(channel, callOptions);
                }
            };
        return OperationServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static OperationServiceFutureStub newFutureStub(
        Channel channel) {
        // Same factory arrangement as newStub, producing stubs whose calls return futures.
        AbstractStub.StubFactory<OperationServiceFutureStub> factory =
            new AbstractStub.StubFactory<OperationServiceFutureStub>() {
                @Override
                public OperationServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                    return new OperationServiceFutureStub(channel, callOptions);
                }
            };
        return OperationServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Base class for the server implementation of the service OperationService.
     */
    public static abstract class OperationServiceImplBase
        implements BindableService {

        /**
         * Unless a subclass overrides this method, the call ends with an UNIMPLEMENTED status and
         * request is never read.
         */
        public void sendCustomOperation(CustomOperationProto request,
                                        StreamObserver<CustomOperationResultProto> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSendCustomOperationMethod(), responseObserver);
        }

        public void sendOperation(OperationProto request,
                                  StreamObserver<OperationResultProto> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSendOperationMethod(), responseObserver);
        }

        /**
         * Final, so subclasses cannot change the routing. Each method descriptor is paired with a
         * MethodHandlers that carries the matching method id, and the unary call handler forwards
         * to this instance's override.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getSendCustomOperationMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            CustomOperationProto,
                                            CustomOperationResultProto>(
                                            this, METHODID_SEND_CUSTOM_OPERATION)))
                    .addMethod(
                            getSendOperationMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            OperationProto,
                                            OperationResultProto>(
                                            this, METHODID_SEND_OPERATION)))
                    .build();
        }
    }

    /**
     * A stub to allow clients to do asynchronous rpc calls to service OperationService.
     */
    public static final class OperationServiceStub
        extends AbstractAsyncStub<OperationServiceStub> {
        /**
         * Private: instances come only from newStub's factory or from build.
         */
        private OperationServiceStub(
            Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Invoked by the stub base class whenever it makes a copy with different call options,
         * such as a deadline.
         */
        @Override
        protected OperationServiceStub build(
            Channel channel, CallOptions callOptions) {
            return new OperationServiceStub(channel, callOptions);
        }

        /**
         * Returns at once; the reply or the error is delivered to responseObserver instead of
         * being returned.
         */
        public void sendCustomOperation(CustomOperationProto request,
                                        StreamObserver<CustomOperationResultProto> responseObserver) {
            ClientCalls.asyncUnaryCall(
                getChannel().newCall(getSendCustomOperationMethod(), getCallOptions()), request, responseObserver);
        }

        public void sendOperation(OperationProto request,
                                  StreamObserver<OperationResultProto> responseObserver) {
            ClientCalls.asyncUnaryCall(
                getChannel().newCall(getSendOperationMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * A stub to allow clients to do synchronous rpc calls to service OperationService.
     */
    public static final class OperationServiceBlockingStub
        extends AbstractBlockingStub<OperationServiceBlockingStub> {
        private OperationServiceBlockingStub(
            Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected OperationServiceBlockingStub build(
            Channel channel, CallOptions callOptions) {
            return new OperationServiceBlockingStub(channel, callOptions);
        }

        /**
         * Blocks the calling thread until the reply arrives; a failed call is raised as a runtime
         * exception carrying the call status.
         */
        public CustomOperationResultProto sendCustomOperation(CustomOperationProto request) {
            return ClientCalls.blockingUnaryCall(
                getChannel(), getSendCustomOperationMethod(), getCallOptions(), request);
        }

        public OperationResultProto sendOperation(OperationProto request) {
            return ClientCalls.blockingUnaryCall(
                getChannel(), getSendOperationMethod(), getCallOptions(), request);
        }
    }

    /**
     * A stub to allow clients to do ListenableFuture-style rpc calls to service OperationService.
     */
    public static final class OperationServiceFutureStub
        extends AbstractFutureStub<OperationServiceFutureStub> {
        private OperationServiceFutureStub(
            Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected OperationServiceFutureStub build(
            Channel channel, CallOptions callOptions) {
            return new OperationServiceFutureStub(channel, callOptions);
        }

        /**
         * Returns at once; the future completes with the reply or fails with the call's status.
         */
        public ListenableFuture<CustomOperationResultProto> sendCustomOperation(
            CustomOperationProto request) {
            return ClientCalls.futureUnaryCall(
                getChannel().newCall(getSendCustomOperationMethod(), getCallOptions()), request);
        }

        public ListenableFuture<OperationResultProto> sendOperation(
            OperationProto request) {
            return ClientCalls.futureUnaryCall(
                getChannel().newCall(getSendOperationMethod(), getCallOptions()), request);
        }
    }

    /**
     * Ids that MethodHandlers switches on; they must stay distinct and match the cases in invoke.
     */
    private static final int METHODID_SEND_CUSTOM_OPERATION = 0;
    private static final int METHODID_SEND_OPERATION = 1;

    /**
     * One handler type implements every call kind, but only the unary invoke has cases, because
     * both methods of the service are unary.
     */
    private static final class MethodHandlers<Req, Resp> implements
        ServerCalls.UnaryMethod<Req, Resp>,
        ServerCalls.ServerStreamingMethod<Req, Resp>,
        ServerCalls.ClientStreamingMethod<Req, Resp>,
        ServerCalls.BidiStreamingMethod<Req, Resp> {
        private final OperationServiceImplBase serviceImpl;
        private final int methodId;

        MethodHandlers(OperationServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // The unchecked casts rely on bindService pairing each id with the descriptor whose
            // request and response types match. The default case is reached only by an id that was
            // never bound.
            switch (methodId) {
                case METHODID_SEND_CUSTOM_OPERATION:
                    serviceImpl.sendCustomOperation((CustomOperationProto) request,
                        (StreamObserver<CustomOperationResultProto>) responseObserver);
                    break;
                case METHODID_SEND_OPERATION:
                    serviceImpl.sendOperation((OperationProto) request,
                        (StreamObserver<OperationResultProto>) responseObserver);
                    break;
                default:
                    throw new AssertionError();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(
            StreamObserver<Resp> responseObserver) {
            // No method of this service streams, so this form has no cases and throws if it is
            // ever reached.
            switch (methodId) {
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Shared schema lookup: the file descriptor comes from OperationServiceProto, and the service
     * is found in it by the name "OperationService", which must match the service name in that
     * descriptor.
     */
    private static abstract class OperationServiceBaseDescriptorSupplier
        implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        OperationServiceBaseDescriptorSupplier() {
        }

        @Override
        public Descriptors.FileDescriptor getFileDescriptor() {
            return OperationServiceProto.getDescriptor();
        }

        @Override
        public Descriptors.ServiceDescriptor getServiceDescriptor() {
            return getFileDescriptor().findServiceByName("OperationService");
        }
    }

    /**
     * Attached to the ServiceDescriptor; it adds nothing beyond the inherited file and service
     * lookup.
     */
    private static final class OperationServiceFileDescriptorSupplier
        extends OperationServiceBaseDescriptorSupplier {
        OperationServiceFileDescriptorSupplier() {
        }
    }

    private static final class OperationServiceMethodDescriptorSupplier
        extends OperationServiceBaseDescriptorSupplier
        implements ProtoMethodDescriptorSupplier {
        private final String methodName;

        OperationServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            // Looks up the method by name on every call; protobuf's findMethodByName returns null
            // for a name the service does not declare.
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Cached service descriptor, null until getServiceDescriptor first runs.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            synchronized (OperationServiceGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    // Adding both methods also initialises their descriptors. The nested getters
                    // take the same class lock, and Java monitors are reentrant, so this thread
                    // does not deadlock.
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                        .setSchemaDescriptor(new OperationServiceFileDescriptorSupplier())
                        .addMethod(getSendCustomOperationMethod())
                        .addMethod(getSendOperationMethod())
                        .build();
                }
            }
        }
        return result;
    }
}
