/*
 * Defines the client and server plumbing for a gRPC service with two unary calls, runQuery and
 * cancel, each sending one request message and receiving one Empty message. Each method descriptor
 * and the service descriptor are built on first use and cached in static volatile fields. The
 * stubs, the server base class and the service descriptor all read these through the getter
 * methods, so they share one cached instance. Clients pick an async, blocking or future stub over
 * a Channel. Servers subclass NativeQueryServiceImplBase, whose bindService sends each incoming
 * call through MethodHandlers by a numeric id to the overridden handler.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

public final class NativeQueryServiceGrpc {

  /**
   * The private constructor prevents instances, since everything here is reached through static
   * members and nested types.
   */
  private NativeQueryServiceGrpc() {}

  /**
   * Combined with a method name by generateFullMethodName, this gives wire names such as
   * "nativebridge.NativeQueryService/runQuery", which client and server must agree on exactly.
   */
  public static final String SERVICE_NAME = "nativebridge.NativeQueryService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.nativebridge.NativeQueryRequest,
      com.lorbenex.polars.protobuf.Empty> getRunQueryMethod;

  /**
   * Returns the runQuery descriptor, creating it once with double-checked locking on the class
   * object; the annotation records the same name, types and call type for tooling.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "runQuery",
      requestType = com.lorbenex.polars.nativebridge.NativeQueryRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.nativebridge.NativeQueryRequest,
      com.lorbenex.polars.protobuf.Empty> getRunQueryMethod() {
    // The volatile field is copied into a local so that, once it is set, the fast path reads it
    // only once.
    io.grpc.MethodDescriptor<com.lorbenex.polars.nativebridge.NativeQueryRequest, com.lorbenex.polars.protobuf.Empty> getRunQueryMethod;
    // The first check runs without the lock, so later callers skip synchronization once the
    // descriptor exists.
    if ((getRunQueryMethod = NativeQueryServiceGrpc.getRunQueryMethod) == null) {
      synchronized (NativeQueryServiceGrpc.class) {
        // The check is repeated inside the lock because another thread may have built and stored
        // the descriptor while this one waited.
        if ((getRunQueryMethod = NativeQueryServiceGrpc.getRunQueryMethod) == null) {
          // Both the field and the local get the new descriptor. The marshallers take the default
          // instances of the request and response types so that messages can be turned into bytes
          // and parsed back. The schema supplier lets reflection find the protobuf method named
          // "runQuery".
          NativeQueryServiceGrpc.getRunQueryMethod = getRunQueryMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.nativebridge.NativeQueryRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "runQuery"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.nativebridge.NativeQueryRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeQueryServiceMethodDescriptorSupplier("runQuery"))
              .build();
        }
      }
    }
    return getRunQueryMethod;
  }

  /**
   * Cached cancel descriptor; it is null until getCancelMethod first runs and is written only
   * under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.nativebridge.NativeCancelRequest,
      com.lorbenex.polars.protobuf.Empty> getCancelMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "cancel",
      requestType = com.lorbenex.polars.nativebridge.NativeCancelRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.nativebridge.NativeCancelRequest,
      com.lorbenex.polars.protobuf.Empty> getCancelMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.nativebridge.NativeCancelRequest, com.lorbenex.polars.protobuf.Empty> getCancelMethod;
    // Same double-checked pattern as getRunQueryMethod, keyed to the method name "cancel".
    if ((getCancelMethod = NativeQueryServiceGrpc.getCancelMethod) == null) {
      synchronized (NativeQueryServiceGrpc.class) {
        if ((getCancelMethod = NativeQueryServiceGrpc.getCancelMethod) == null) {
          NativeQueryServiceGrpc.getCancelMethod = getCancelMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.nativebridge.NativeCancelRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "cancel"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.nativebridge.NativeCancelRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeQueryServiceMethodDescriptorSupplier("cancel"))
              .build();
        }
      }
    }
    return getCancelMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static NativeQueryServiceStub newStub(io.grpc.Channel channel) {
    // The factory tells the library how to construct this stub type; newStub then creates it on
    // the channel with default call options.
    io.grpc.stub.AbstractStub.StubFactory<NativeQueryServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<NativeQueryServiceStub>() {
        @java.lang.Override
        public NativeQueryServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new NativeQueryServiceStub(channel, callOptions);
        }
      };
    return NativeQueryServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static NativeQueryServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same as newStub but yields a stub whose calls block the caller until the response or an
    // error arrives.
    io.grpc.stub.AbstractStub.StubFactory<NativeQueryServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<NativeQueryServiceBlockingStub>() {
        @java.lang.Override
        public NativeQueryServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new NativeQueryServiceBlockingStub(channel, callOptions);
        }
      };
    return NativeQueryServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static NativeQueryServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same pattern again; each call on the resulting stub returns a future instead of blocking or
    // taking an observer.
    io.grpc.stub.AbstractStub.StubFactory<NativeQueryServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<NativeQueryServiceFutureStub>() {
        @java.lang.Override
        public NativeQueryServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new NativeQueryServiceFutureStub(channel, callOptions);
        }
      };
    return NativeQueryServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Base class for the server implementation of the service NativeQueryService.
   */
  public static abstract class NativeQueryServiceImplBase
      implements io.grpc.BindableService {

    /**
     * When not overridden, it answers the caller with an UNIMPLEMENTED status instead of throwing,
     * so a subclass may implement only some methods.
     */
    public void runQuery(com.lorbenex.polars.nativebridge.NativeQueryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRunQueryMethod(), responseObserver);
    }

    /**
     * Default cancel handler, likewise answering with UNIMPLEMENTED until a subclass overrides it.
     */
    public void cancel(com.lorbenex.polars.nativebridge.NativeCancelRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCancelMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the binding. Each descriptor is paired with a
     * MethodHandlers that carries that method's id, and the id later picks which overridden method
     * runs.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getRunQueryMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.nativebridge.NativeQueryRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_RUN_QUERY)))
          .addMethod(
            getCancelMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.nativebridge.NativeCancelRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_CANCEL)))
          .build();
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service NativeQueryService.
   */
  public static final class NativeQueryServiceStub
      extends io.grpc.stub.AbstractAsyncStub<NativeQueryServiceStub> {
    /**
     * Stubs are made only through the static factory methods or through build when options change.
     */
    private NativeQueryServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The stub base class calls this to make a copy with changed call options, for example a
     * deadline, while keeping the same channel.
     */
    @java.lang.Override
    protected NativeQueryServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new NativeQueryServiceStub(channel, callOptions);
    }

    /**
     * Starts the call and returns at once; the single Empty response, or the error, is delivered
     * to responseObserver.
     */
    public void runQuery(com.lorbenex.polars.nativebridge.NativeQueryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRunQueryMethod(), getCallOptions()), request, responseObserver);
    }

    public void cancel(com.lorbenex.polars.nativebridge.NativeCancelRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service NativeQueryService.
   */
  public static final class NativeQueryServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<NativeQueryServiceBlockingStub> {
    private NativeQueryServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected NativeQueryServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new NativeQueryServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the server replies; a failed call surfaces as an exception rather than a return
     * value.
     */
    public com.lorbenex.polars.protobuf.Empty runQuery(com.lorbenex.polars.nativebridge.NativeQueryRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRunQueryMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.protobuf.Empty cancel(com.lorbenex.polars.nativebridge.NativeCancelRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCancelMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service NativeQueryService.
   */
  public static final class NativeQueryServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<NativeQueryServiceFutureStub> {
    private NativeQueryServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected NativeQueryServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new NativeQueryServiceFutureStub(channel, callOptions);
    }

    /**
     * The returned future completes with the Empty response or fails with the call's error.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> runQuery(
        com.lorbenex.polars.nativebridge.NativeQueryRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRunQueryMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> cancel(
        com.lorbenex.polars.nativebridge.NativeCancelRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids are the keys used in the switch in MethodHandlers.invoke; each method needs its own
   * distinct value, or calls would go to the wrong handler.
   */
  private static final int METHODID_RUN_QUERY = 0;
  private static final int METHODID_CANCEL = 1;

  /**
   * A single adapter class serves every method, and the id given at construction chooses the
   * target. It implements the streaming interfaces as well, but bindService registers it only as a
   * unary handler.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final NativeQueryServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(NativeQueryServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Casts are unchecked, and they hold only because bindService pairs each id with the
      // descriptor of the matching request and response types.
      switch (methodId) {
        case METHODID_RUN_QUERY:
          serviceImpl.runQuery((com.lorbenex.polars.nativebridge.NativeQueryRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_CANCEL:
          serviceImpl.cancel((com.lorbenex.polars.nativebridge.NativeCancelRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        default:
          // Reached only for an id with no case, which bindService never supplies.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Both methods are unary, so this streaming entry has no cases and any call to it throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies protobuf descriptors, taken from NativeServiceProto, for tools that inspect the
   * service at runtime. The service is looked up by the name "NativeQueryService" in that file's
   * descriptor.
   */
  private static abstract class NativeQueryServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    NativeQueryServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return NativeServiceProto.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("NativeQueryService");
    }
  }

  /**
   * Adds nothing to the base class; it is attached to the service-level descriptor, where no
   * single method applies.
   */
  private static final class NativeQueryServiceFileDescriptorSupplier
      extends NativeQueryServiceBaseDescriptorSupplier {
    NativeQueryServiceFileDescriptorSupplier() {}
  }

  /**
   * Extends the base class with a lookup of one method, so each descriptor's schema points at its
   * own protobuf method.
   */
  private static final class NativeQueryServiceMethodDescriptorSupplier
      extends NativeQueryServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    NativeQueryServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The stored name, "runQuery" or "cancel", must match a method declared in the service's
      // protobuf definition.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor; it stays null until getServiceDescriptor first runs.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor once, using the same double-checked locking as the method
   * getters.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (NativeQueryServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Calling the two getters here creates both method descriptors, if they are not yet
          // cached, before the service descriptor that lists them is published.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new NativeQueryServiceFileDescriptorSupplier())
              .addMethod(getRunQueryMethod())
              .addMethod(getCancelMethod())
              .build();
        }
      }
    }
    return result;
  }
}
