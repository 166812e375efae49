/*
 * Defines the one unary method, blockInvoke, of the BaseRpcService gRPC service, which takes one
 * Base.Message and returns one, along with the client stubs and the server binding around it.
 * Clients create an async, blocking or future stub on a Channel. Servers extend
 * BaseRpcServiceImplBase, whose bindService routes incoming calls through MethodHandlers to the
 * overridden blockInvoke. The method and service descriptors are built lazily and once, behind
 * double-checked locking on the class, and carry protobuf schema suppliers that point at the Base
 * proto definitions.
 */
package com.lorbenex.rpc.common.grpc;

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
 * Holds static members only; the private constructor prevents instances.
 */
public final class BaseRpcServiceGrpc {

    private BaseRpcServiceGrpc() {
    }

    /**
     * Prefix of every full method name, giving BaseRpcService/blockInvoke for the one method.
     */
    public static final String SERVICE_NAME = "BaseRpcService";


    /**
     * Volatile, so a thread that reads it as non-null also sees a fully built descriptor without
     * taking the lock.
     */
    private static volatile MethodDescriptor<Base.Message,
            Base.Message> getBlockInvokeMethod;

    /**
     * Builds the descriptor on first use. The unlocked read skips the lock once the field is set,
     * and the second check inside the lock stops two racing threads from both building it. Both
     * marshallers use Base.Message's default instance as the prototype for parsing and writing.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "blockInvoke",
            requestType = Base.Message.class,
            responseType = Base.Message.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<Base.Message,
            Base.Message> getBlockInvokeMethod() {
        MethodDescriptor<Base.Message, Base.Message> getBlockInvokeMethod;
        if ((getBlockInvokeMethod = BaseRpcServiceGrpc.getBlockInvokeMethod) == null) {
            synchronized (BaseRpcServiceGrpc.class) {
                if ((getBlockInvokeMethod = BaseRpcServiceGrpc.getBlockInvokeMethod) == null) {
                    // Assigns the field and the local together, so the method returns exactly the
                    // instance it published.
                    BaseRpcServiceGrpc.getBlockInvokeMethod = getBlockInvokeMethod =
                            MethodDescriptor.<Base.Message, Base.Message>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "blockInvoke"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            Base.Message.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Base.Message.getDefaultInstance()))
                                    .setSchemaDescriptor(new BaseRpcServiceMethodDescriptorSupplier("blockInvoke"))
                                    .build();
                }
            }
        }
        return getBlockInvokeMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static BaseRpcServiceStub newStub(Channel channel) {
        // The library creates the stub through this factory with default call options.
        AbstractStub.StubFactory<BaseRpcServiceStub> factory =
                new AbstractStub.StubFactory<BaseRpcServiceStub>() {
                    @Override
                    public BaseRpcServiceStub newStub(Channel channel, CallOptions callOptions) {
                        return new BaseRpcServiceStub(channel, callOptions);
                    }
                };
        return BaseRpcServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static BaseRpcServiceBlockingStub newBlockingStub(
            Channel channel) {
        AbstractStub.StubFactory<BaseRpcServiceBlockingStub> factory =
                new AbstractStub.StubFactory<BaseRpcServiceBlockingStub>() {
                    @Override
                    public BaseRpcServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                        return new BaseRpcServiceBlockingStub(channel, callOptions);
                    }
                };
        return BaseRpcServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static BaseRpcServiceFutureStub newFutureStub(
            Channel channel) {
        AbstractStub.StubFactory<BaseRpcServiceFutureStub> factory =
                new AbstractStub.StubFactory<BaseRpcServiceFutureStub>() {
                    @Override
                    public BaseRpcServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                        return new BaseRpcServiceFutureStub(channel, callOptions);
                    }
                };
        return BaseRpcServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Servers subclass this and override blockInvoke; without an override, each call is answered
     * with UNIMPLEMENTED status.
     */
    public static abstract class BaseRpcServiceImplBase implements BindableService {

        public void blockInvoke(Base.Message request,
                                StreamObserver<Base.Message> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getBlockInvokeMethod(), responseObserver);
        }

        /**
         * Final, so every subclass is bound the same way: the service descriptor plus blockInvoke
         * wrapped as a unary handler that dispatches back to this instance by
         * METHODID_BLOCK_INVOKE.
         */
        @java.lang.Override
        public final ServerServiceDefinition bindService() {
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getBlockInvokeMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            Base.Message,
                                            Base.Message>(
                                            this, METHODID_BLOCK_INVOKE)))
                    .build();
        }
    }

    /**
     * Async stub: blockInvoke returns at once and later delivers the response or the error to the
     * given StreamObserver.
     */
    public static final class BaseRpcServiceStub extends AbstractAsyncStub<BaseRpcServiceStub> {
        private BaseRpcServiceStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * The library calls build to derive copies with changed call options, such as a deadline,
         * on the same channel.
         */
        @java.lang.Override
        protected BaseRpcServiceStub build(
                Channel channel, CallOptions callOptions) {
            return new BaseRpcServiceStub(channel, callOptions);
        }

        public void blockInvoke(Base.Message request,
                                StreamObserver<Base.Message> responseObserver) {
            // Creates a new ClientCall for each invocation from the channel and the stub's current
            // call options.
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getBlockInvokeMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Blocking stub: blockInvoke waits on the calling thread, then returns the response or throws
     * a StatusRuntimeException.
     */
    public static final class BaseRpcServiceBlockingStub extends AbstractBlockingStub<BaseRpcServiceBlockingStub> {
        private BaseRpcServiceBlockingStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @java.lang.Override
        protected BaseRpcServiceBlockingStub build(
                Channel channel, CallOptions callOptions) {
            return new BaseRpcServiceBlockingStub(channel, callOptions);
        }

        public Base.Message blockInvoke(Base.Message request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getBlockInvokeMethod(), getCallOptions(), request);
        }
    }

    /**
     * Future stub: blockInvoke returns a ListenableFuture that completes with the response or
     * fails with the call's status.
     */
    public static final class BaseRpcServiceFutureStub extends AbstractFutureStub<BaseRpcServiceFutureStub> {
        private BaseRpcServiceFutureStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @java.lang.Override
        protected BaseRpcServiceFutureStub build(
                Channel channel, CallOptions callOptions) {
            return new BaseRpcServiceFutureStub(channel, callOptions);
        }

        public ListenableFuture<Base.Message> blockInvoke(
                Base.Message request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getBlockInvokeMethod(), getCallOptions()), request);
        }
    }

    /**
     * The id MethodHandlers switches on; with one method, this is the only valid value.
     */
    private static final int METHODID_BLOCK_INVOKE = 0;

    /**
     * One handler type implements all four gRPC call shapes, but bindService registers it only
     * through asyncUnaryCall, so the unary invoke is the one that runs.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp>,
            ServerCalls.ClientStreamingMethod<Req, Resp>,
            ServerCalls.BidiStreamingMethod<Req, Resp> {
        private final BaseRpcServiceImplBase serviceImpl;
        private final int methodId;

        MethodHandlers(BaseRpcServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        @java.lang.Override
        @java.lang.SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // The request and observer are cast to Base.Message types, which the method's
            // marshallers guarantee.
            switch (methodId) {
                case METHODID_BLOCK_INVOKE:
                    serviceImpl.blockInvoke((Base.Message) request,
                            (StreamObserver<Base.Message>) responseObserver);
                    break;
                default:
                    // Reached only by a handler built with an id other than METHODID_BLOCK_INVOKE.
                    throw new AssertionError();
            }
        }

        /**
         * Streaming entry point required by the streaming interfaces; this service has no
         * streaming method, so every id ends in AssertionError.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(
                StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Gives the schema suppliers the protobuf file descriptor generated for Base and finds the
     * service in it by name.
     */
    private static abstract class BaseRpcServiceBaseDescriptorSupplier
            implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        BaseRpcServiceBaseDescriptorSupplier() {
        }

        @java.lang.Override
        public Descriptors.FileDescriptor getFileDescriptor() {
            return Base.getDescriptor();
        }

        @java.lang.Override
        public Descriptors.ServiceDescriptor getServiceDescriptor() {
            // Returns null if the file defines no service with this name.
            return getFileDescriptor().findServiceByName("BaseRpcService");
        }
    }

    /**
     * Attached to the whole service and adds nothing to the base supplier.
     */
    private static final class BaseRpcServiceFileDescriptorSupplier
            extends BaseRpcServiceBaseDescriptorSupplier {
        BaseRpcServiceFileDescriptorSupplier() {
        }
    }

    /**
     * Attached to one method descriptor and resolves that method by name inside the service.
     */
    private static final class BaseRpcServiceMethodDescriptorSupplier
            extends BaseRpcServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        private final String methodName;

        BaseRpcServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        @java.lang.Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Built once on demand and made volatile for the same publication guarantee as the method
     * descriptor.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    public static ServiceDescriptor getServiceDescriptor() {
        // Reads the field once into a local, so the fast path makes a single volatile read.
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            synchronized (BaseRpcServiceGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    // Calls getBlockInvokeMethod while the class lock is already held; the lock is
                    // reentrant, so that nested synchronized block does not deadlock.
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .setSchemaDescriptor(new BaseRpcServiceFileDescriptorSupplier())
                            .addMethod(getBlockInvokeMethod())
                            .build();
                }
            }
        }
        return result;
    }
}
