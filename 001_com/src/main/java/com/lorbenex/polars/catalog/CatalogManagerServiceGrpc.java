/*
 * Provides the client and server wiring for a remote catalog service with five unary calls:
 * register, drop, existence check, info lookup and alter. Each call's MethodDescriptor is built
 * lazily and cached in a volatile field. The async, blocking and future stubs send requests over a
 * Channel using those descriptors. On the server side, CatalogManagerServiceImplBase binds the
 * same descriptors to MethodHandlers, which route each incoming call back to an overridable
 * handler method by an integer id. getServiceDescriptor gathers all five descriptors, plus a
 * schema supplier that resolves protobuf descriptors by name. The getters may be called from any
 * thread in any order, and each field is assigned at most once under the class lock.
 */
package com.lorbenex.polars.catalog;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

public final class CatalogManagerServiceGrpc {

  /**
   * The private constructor means no instance is ever made; every member is static or a nested
   * type.
   */
  private CatalogManagerServiceGrpc() {}

  /**
   * This full service name is joined with each method name by generateFullMethodName to form the
   * wire path, for example "lake.CatalogManagerService/registerCatalog". Clients and servers must
   * use the same string, or calls will not be routed to a handler.
   */
  public static final java.lang.String SERVICE_NAME = "lake.CatalogManagerService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<RegisterCatalogRequest,
      com.lorbenex.polars.protobuf.Empty> getRegisterCatalogMethod;

  /**
   * The annotation repeats the full name, types and call kind given to the builder below, so a
   * rename must change both places.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "registerCatalog",
      requestType = RegisterCatalogRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<RegisterCatalogRequest,
      com.lorbenex.polars.protobuf.Empty> getRegisterCatalogMethod() {
    // A local copy is kept so the volatile field is read only once on the fast path and the method
    // returns a value that cannot change under it.
    io.grpc.MethodDescriptor<RegisterCatalogRequest, com.lorbenex.polars.protobuf.Empty> getRegisterCatalogMethod;
    // This first check takes no lock, so once the descriptor exists, later calls return without
    // synchronizing.
    if ((getRegisterCatalogMethod = CatalogManagerServiceGrpc.getRegisterCatalogMethod) == null) {
      // This class monitor is shared by all five descriptor getters and by getServiceDescriptor,
      // so only one of them builds at a time.
      synchronized (CatalogManagerServiceGrpc.class) {
        // The check is repeated under the lock because another thread may have built and stored
        // the descriptor between the first check and taking the lock; without it, two different
        // descriptors could be published.
        if ((getRegisterCatalogMethod = CatalogManagerServiceGrpc.getRegisterCatalogMethod) == null) {
          // The descriptor is fully built before it is written to the volatile field. The
          // marshallers parse incoming bytes using each message type's default instance as a
          // prototype. The schema supplier lets reflection look up the protobuf method by the
          // plain name "registerCatalog", which must match the method name in the service
          // definition.
          CatalogManagerServiceGrpc.getRegisterCatalogMethod = getRegisterCatalogMethod =
              io.grpc.MethodDescriptor.<RegisterCatalogRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "registerCatalog"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  RegisterCatalogRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new CatalogManagerServiceMethodDescriptorSupplier("registerCatalog"))
              .build();
        }
      }
    }
    // This returns the local variable, which after either branch holds the single cached
    // descriptor.
    return getRegisterCatalogMethod;
  }

  /**
   * This cached descriptor is for the drop call: a DropCatalogRequest in, an Empty out.
   */
  private static volatile io.grpc.MethodDescriptor<DropCatalogRequest,
      com.lorbenex.polars.protobuf.Empty> getDropCatalogMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "dropCatalog",
      requestType = DropCatalogRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DropCatalogRequest,
      com.lorbenex.polars.protobuf.Empty> getDropCatalogMethod() {
    io.grpc.MethodDescriptor<DropCatalogRequest, com.lorbenex.polars.protobuf.Empty> getDropCatalogMethod;
    // This uses the same double-checked lazy build as getRegisterCatalogMethod, with its own
    // field.
    if ((getDropCatalogMethod = CatalogManagerServiceGrpc.getDropCatalogMethod) == null) {
      synchronized (CatalogManagerServiceGrpc.class) {
        if ((getDropCatalogMethod = CatalogManagerServiceGrpc.getDropCatalogMethod) == null) {
          CatalogManagerServiceGrpc.getDropCatalogMethod = getDropCatalogMethod =
              io.grpc.MethodDescriptor.<DropCatalogRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "dropCatalog"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  DropCatalogRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new CatalogManagerServiceMethodDescriptorSupplier("dropCatalog"))
              .build();
        }
      }
    }
    return getDropCatalogMethod;
  }

  /**
   * This cached descriptor is for the existence check, which takes a string wrapper message and
   * answers with a boolean wrapper message.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.protobuf.BoolValue> getCheckCatalogExistsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "checkCatalogExists",
      requestType = com.lorbenex.polars.protobuf.StringValue.class,
      responseType = com.lorbenex.polars.protobuf.BoolValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.protobuf.BoolValue> getCheckCatalogExistsMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.protobuf.BoolValue> getCheckCatalogExistsMethod;
    // This uses the same double-checked lazy build. Only the types and the name
    // "checkCatalogExists" differ from the other getters.
    if ((getCheckCatalogExistsMethod = CatalogManagerServiceGrpc.getCheckCatalogExistsMethod) == null) {
      synchronized (CatalogManagerServiceGrpc.class) {
        if ((getCheckCatalogExistsMethod = CatalogManagerServiceGrpc.getCheckCatalogExistsMethod) == null) {
          CatalogManagerServiceGrpc.getCheckCatalogExistsMethod = getCheckCatalogExistsMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.protobuf.BoolValue>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "checkCatalogExists"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.BoolValue.getDefaultInstance()))
              .setSchemaDescriptor(new CatalogManagerServiceMethodDescriptorSupplier("checkCatalogExists"))
              .build();
        }
      }
    }
    return getCheckCatalogExistsMethod;
  }

  /**
   * This cached descriptor is for the info lookup, which takes a string wrapper message and
   * returns a CatalogInfoProto.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.api.proto.CatalogInfoProto> getGetCatalogInfoMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getCatalogInfo",
      requestType = com.lorbenex.polars.protobuf.StringValue.class,
      responseType = com.lorbenex.polars.api.proto.CatalogInfoProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.api.proto.CatalogInfoProto> getGetCatalogInfoMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.api.proto.CatalogInfoProto> getGetCatalogInfoMethod;
    // This uses the same double-checked lazy build, keyed on the method name "getCatalogInfo".
    if ((getGetCatalogInfoMethod = CatalogManagerServiceGrpc.getGetCatalogInfoMethod) == null) {
      synchronized (CatalogManagerServiceGrpc.class) {
        if ((getGetCatalogInfoMethod = CatalogManagerServiceGrpc.getGetCatalogInfoMethod) == null) {
          CatalogManagerServiceGrpc.getGetCatalogInfoMethod = getGetCatalogInfoMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.api.proto.CatalogInfoProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getCatalogInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.api.proto.CatalogInfoProto.getDefaultInstance()))
              .setSchemaDescriptor(new CatalogManagerServiceMethodDescriptorSupplier("getCatalogInfo"))
              .build();
        }
      }
    }
    return getGetCatalogInfoMethod;
  }

  /**
   * This cached descriptor is for the alter call, whose request is the same CatalogInfoProto type
   * that getCatalogInfo returns.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.CatalogInfoProto,
      com.lorbenex.polars.protobuf.Empty> getAlterCatalogMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "alterCatalog",
      requestType = com.lorbenex.polars.api.proto.CatalogInfoProto.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.CatalogInfoProto,
      com.lorbenex.polars.protobuf.Empty> getAlterCatalogMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.CatalogInfoProto, com.lorbenex.polars.protobuf.Empty> getAlterCatalogMethod;
    // This uses the same double-checked lazy build, keyed on the method name "alterCatalog".
    if ((getAlterCatalogMethod = CatalogManagerServiceGrpc.getAlterCatalogMethod) == null) {
      synchronized (CatalogManagerServiceGrpc.class) {
        if ((getAlterCatalogMethod = CatalogManagerServiceGrpc.getAlterCatalogMethod) == null) {
          CatalogManagerServiceGrpc.getAlterCatalogMethod = getAlterCatalogMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.CatalogInfoProto, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "alterCatalog"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.api.proto.CatalogInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new CatalogManagerServiceMethodDescriptorSupplier("alterCatalog"))
              .build();
        }
      }
    }
    return getAlterCatalogMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static CatalogManagerServiceStub newStub(io.grpc.Channel channel) {
    // AbstractStub.newStub calls this factory with the channel and default CallOptions. Later
    // copies made by methods such as withDeadline go through the stub's own build method instead.
    io.grpc.stub.AbstractStub.StubFactory<CatalogManagerServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<CatalogManagerServiceStub>() {
        @java.lang.Override
        public CatalogManagerServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new CatalogManagerServiceStub(channel, callOptions);
        }
      };
    return CatalogManagerServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static CatalogManagerServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // This factory builds the blocking stub in the same way, with default CallOptions.
    io.grpc.stub.AbstractStub.StubFactory<CatalogManagerServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<CatalogManagerServiceBlockingStub>() {
        @java.lang.Override
        public CatalogManagerServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new CatalogManagerServiceBlockingStub(channel, callOptions);
        }
      };
    return CatalogManagerServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static CatalogManagerServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // This factory builds the future stub in the same way. Only unary calls can be made through a
    // future stub, and all five calls here are unary.
    io.grpc.stub.AbstractStub.StubFactory<CatalogManagerServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<CatalogManagerServiceFutureStub>() {
        @java.lang.Override
        public CatalogManagerServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new CatalogManagerServiceFutureStub(channel, callOptions);
        }
      };
    return CatalogManagerServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server implementations extend this class and override the calls they support. Any call left as
   * it is replies to the client with an UNIMPLEMENTED status instead of hanging.
   */
  public static abstract class CatalogManagerServiceImplBase implements io.grpc.BindableService {

    public void registerCatalog(RegisterCatalogRequest request,
                                io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // asyncUnimplementedUnaryCall closes the call with an UNIMPLEMENTED error that names the
      // method from its descriptor. The request is ignored.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRegisterCatalogMethod(), responseObserver);
    }

    public void dropCatalog(DropCatalogRequest request,
                            io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDropCatalogMethod(), responseObserver);
    }

    public void checkCatalogExists(com.lorbenex.polars.protobuf.StringValue request,
                                   io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BoolValue> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCheckCatalogExistsMethod(), responseObserver);
    }

    public void getCatalogInfo(com.lorbenex.polars.protobuf.StringValue request,
                               io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.CatalogInfoProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetCatalogInfoMethod(), responseObserver);
    }

    public void alterCatalog(com.lorbenex.polars.api.proto.CatalogInfoProto request,
                             io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAlterCatalogMethod(), responseObserver);
    }

    /**
     * This pairs each method descriptor with a MethodHandlers that carries this instance and the
     * matching id. The id given here decides which branch of MethodHandlers.invoke runs, so a
     * descriptor paired with the wrong id would send requests to the wrong handler. The method is
     * final so subclasses cannot change how methods are registered.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      // The builder starts from the shared service descriptor, so the set of methods added below
      // must match the five listed in getServiceDescriptor.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getRegisterCatalogMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                RegisterCatalogRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_REGISTER_CATALOG)))
          .addMethod(
            getDropCatalogMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                DropCatalogRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_DROP_CATALOG)))
          .addMethod(
            getCheckCatalogExistsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.StringValue,
                com.lorbenex.polars.protobuf.BoolValue>(
                  this, METHODID_CHECK_CATALOG_EXISTS)))
          .addMethod(
            getGetCatalogInfoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.StringValue,
                com.lorbenex.polars.api.proto.CatalogInfoProto>(
                  this, METHODID_GET_CATALOG_INFO)))
          .addMethod(
            getAlterCatalogMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.CatalogInfoProto,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_ALTER_CATALOG)))
          .build();
    }
  }

  /**
   * Calls made on this stub return at once, and the reply or error arrives later on the given
   * StreamObserver.
   */
  public static final class CatalogManagerServiceStub extends io.grpc.stub.AbstractAsyncStub<CatalogManagerServiceStub> {
    private CatalogManagerServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build whenever options change, to return a new stub of the same type that
     * shares the channel.
     */
    @java.lang.Override
    protected CatalogManagerServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new CatalogManagerServiceStub(channel, callOptions);
    }

    public void registerCatalog(RegisterCatalogRequest request,
                                io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Each invocation opens a new ClientCall using the stub's current CallOptions, so deadlines
      // or credentials set on the stub apply to that call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRegisterCatalogMethod(), getCallOptions()), request, responseObserver);
    }

    public void dropCatalog(DropCatalogRequest request,
                            io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDropCatalogMethod(), getCallOptions()), request, responseObserver);
    }

    public void checkCatalogExists(com.lorbenex.polars.protobuf.StringValue request,
                                   io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BoolValue> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckCatalogExistsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getCatalogInfo(com.lorbenex.polars.protobuf.StringValue request,
                               io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.CatalogInfoProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetCatalogInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void alterCatalog(com.lorbenex.polars.api.proto.CatalogInfoProto request,
                             io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAlterCatalogMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Calls made on this stub block the caller until the single reply arrives. A failure is thrown
   * as a StatusRuntimeException instead of being returned.
   */
  public static final class CatalogManagerServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<CatalogManagerServiceBlockingStub> {
    private CatalogManagerServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected CatalogManagerServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new CatalogManagerServiceBlockingStub(channel, callOptions);
    }

    /**
     * The returned Empty carries no data. A normal return means the server completed the call
     * without error.
     */
    public com.lorbenex.polars.protobuf.Empty registerCatalog(RegisterCatalogRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRegisterCatalogMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.protobuf.Empty dropCatalog(DropCatalogRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDropCatalogMethod(), getCallOptions(), request);
    }

    /**
     * The result is the boolean wrapper message, so the caller reads its value to get the answer.
     */
    public com.lorbenex.polars.protobuf.BoolValue checkCatalogExists(com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCheckCatalogExistsMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.api.proto.CatalogInfoProto getCatalogInfo(com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetCatalogInfoMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.protobuf.Empty alterCatalog(com.lorbenex.polars.api.proto.CatalogInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAlterCatalogMethod(), getCallOptions(), request);
    }
  }

  /**
   * Calls made on this stub return a ListenableFuture that completes with the reply or fails with
   * the call's status.
   */
  public static final class CatalogManagerServiceFutureStub extends io.grpc.stub.AbstractFutureStub<CatalogManagerServiceFutureStub> {
    private CatalogManagerServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected CatalogManagerServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new CatalogManagerServiceFutureStub(channel, callOptions);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> registerCatalog(
        RegisterCatalogRequest request) {
      // futureUnaryCall starts the call at once. Cancelling the returned future cancels the
      // underlying call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRegisterCatalogMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> dropCatalog(
        DropCatalogRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDropCatalogMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.BoolValue> checkCatalogExists(
        com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckCatalogExistsMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.CatalogInfoProto> getCatalogInfo(
        com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetCatalogInfoMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> alterCatalog(
        com.lorbenex.polars.api.proto.CatalogInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAlterCatalogMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids exist only to choose a branch in MethodHandlers.invoke. Each must be unique and have
   * a matching case; a new method needs a new id, a case in the switch and an entry in
   * bindService.
   */
  private static final int METHODID_REGISTER_CATALOG = 0;
  private static final int METHODID_DROP_CATALOG = 1;
  private static final int METHODID_CHECK_CATALOG_EXISTS = 2;
  private static final int METHODID_GET_CATALOG_INFO = 3;
  private static final int METHODID_ALTER_CATALOG = 4;

  /**
   * One handler type implements all four server call shapes, so the same class could serve any
   * kind of method. Only the unary path is reached, because bindService registers every method
   * through asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * This is the service instance whose overridden methods receive the requests; it is set once
     * in the constructor.
     */
    private final CatalogManagerServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(CatalogManagerServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts below hold because bindService pairs each id with the descriptor whose
      // request marshaller produces that exact request type.
      switch (methodId) {
        case METHODID_REGISTER_CATALOG:
          serviceImpl.registerCatalog((RegisterCatalogRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_DROP_CATALOG:
          serviceImpl.dropCatalog((DropCatalogRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_CHECK_CATALOG_EXISTS:
          serviceImpl.checkCatalogExists((com.lorbenex.polars.protobuf.StringValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BoolValue>) responseObserver);
          break;
        case METHODID_GET_CATALOG_INFO:
          serviceImpl.getCatalogInfo((com.lorbenex.polars.protobuf.StringValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.CatalogInfoProto>) responseObserver);
          break;
        case METHODID_ALTER_CATALOG:
          serviceImpl.alterCatalog((com.lorbenex.polars.api.proto.CatalogInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        default:
          // Reaching this line means an id was registered without a matching case. It is raised as
          // an AssertionError rather than sent back to the client as a normal call failure.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // This streaming entry point has no cases, because no method here streams. Every id falls to
      // the default and throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * The base supplier gives protobuf reflection both the file descriptor from
   * CatalogManagerServiceOuterClass and this service's descriptor. The service is found by the
   * name "CatalogManagerService", and findServiceByName returns null if the file has no service by
   * that name.
   */
  private static abstract class CatalogManagerServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    CatalogManagerServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return CatalogManagerServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("CatalogManagerService");
    }
  }

  /**
   * This supplier adds nothing to its base class. It is attached at the service level in
   * getServiceDescriptor, where no single method applies.
   */
  private static final class CatalogManagerServiceFileDescriptorSupplier
      extends CatalogManagerServiceBaseDescriptorSupplier {
    CatalogManagerServiceFileDescriptorSupplier() {}
  }

  /**
   * This supplier is attached to each method descriptor. It keeps the method's plain name so
   * reflection can find the matching protobuf method on request.
   */
  private static final class CatalogManagerServiceMethodDescriptorSupplier
      extends CatalogManagerServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    CatalogManagerServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The lookup runs again on every call rather than being cached. findMethodByName returns
      // null when the service has no method with that name.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * This holds the cached service descriptor, written once under the class lock and read without
   * locking afterwards.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // A local copy is taken so the volatile field is read once when the descriptor already exists.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (CatalogManagerServiceGrpc.class) {
        // The field is read again under the lock because another thread may have built the
        // descriptor while this one waited.
        result = serviceDescriptor;
        if (result == null) {
          // The five method getters called here lock the same class monitor. Java monitors are
          // reentrant, so calling them from inside this synchronized block does not deadlock. Each
          // getter returns the cached descriptor, so the service lists the same instances that the
          // stubs and bindService use.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new CatalogManagerServiceFileDescriptorSupplier())
              .addMethod(getRegisterCatalogMethod())
              .addMethod(getDropCatalogMethod())
              .addMethod(getCheckCatalogExistsMethod())
              .addMethod(getGetCatalogInfoMethod())
              .addMethod(getAlterCatalogMethod())
              .build();
        }
      }
    }
    // This returns the single shared descriptor, which bindService uses as the basis for server
    // registration.
    return result;
  }
}
