/*
 * Defines the client and server bindings for a remote service named SpaceService with four unary
 * calls, each sending one request message and getting back one LongInfo. Each call has a lazily
 * built, cached MethodDescriptor that fixes its wire name and its protobuf marshallers. Client
 * stubs and the server binding both fetch descriptors through these getters, so both sides use the
 * same names and encodings. Clients get one of three stub styles (callback, blocking, future) from
 * a Channel. Servers subclass SpaceServiceImplBase, override the calls they support, and register
 * the result of bindService, which routes each incoming call through MethodHandlers by a numeric
 * method id.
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

public final class SpaceServiceGrpc {

  /**
   * Never instantiated; every member of the class is static.
   */
  private SpaceServiceGrpc() {}

  /**
   * Used unqualified as the service part of every full method name, so the first call travels as
   * SpaceService/GetTableSpaceUsed with no package prefix.
   */
  public static final String SERVICE_NAME = "SpaceService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetTableSpaceUsedMethod;

  /**
   * The annotation repeats the name, types and call kind that the builder below sets, so tools can
   * read them without calling the getter; keep both in step when editing.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableSpaceUsed",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetTableSpaceUsedMethod() {
    // Reads the volatile field once into a local, so the fast path costs a single volatile read
    // and the value returned is the one that was checked.
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo> getGetTableSpaceUsedMethod;
    // Fast path: once the descriptor is built, it is returned without locking.
    if ((getGetTableSpaceUsedMethod = SpaceServiceGrpc.getGetTableSpaceUsedMethod) == null) {
      // Locks on the class object, the same monitor that getServiceDescriptor holds while it calls
      // this getter; Java monitors are reentrant, so that nesting cannot deadlock.
      synchronized (SpaceServiceGrpc.class) {
        // Second check under the lock, because another thread may have built the descriptor while
        // this one waited; without it two different descriptor objects could be published.
        if ((getGetTableSpaceUsedMethod = SpaceServiceGrpc.getGetTableSpaceUsedMethod) == null) {
          // The field is assigned only after build() returns a finished object, and because the
          // field is volatile, any thread that sees it non-null also sees the complete descriptor.
          // The request marshaller parses StringInfo bytes, the response marshaller parses
          // LongInfo bytes, and the schema supplier lets reflection find this method by name in
          // the proto file.
          SpaceServiceGrpc.getGetTableSpaceUsedMethod = getGetTableSpaceUsedMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetTableSpaceUsed"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SpaceServiceMethodDescriptorSupplier("GetTableSpaceUsed"))
              .build();
        }
      }
    }
    return getGetTableSpaceUsedMethod;
  }

  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetDBSpaceUsedMethod;

  /**
   * Follows the same lazy pattern as the first call, but the request type is VoidInfo.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetDBSpaceUsed",
      requestType = com.solberix.spider.rpc.generated.VoidInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetDBSpaceUsedMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.LongInfo> getGetDBSpaceUsedMethod;
    if ((getGetDBSpaceUsedMethod = SpaceServiceGrpc.getGetDBSpaceUsedMethod) == null) {
      synchronized (SpaceServiceGrpc.class) {
        if ((getGetDBSpaceUsedMethod = SpaceServiceGrpc.getGetDBSpaceUsedMethod) == null) {
          SpaceServiceGrpc.getGetDBSpaceUsedMethod = getGetDBSpaceUsedMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetDBSpaceUsed"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SpaceServiceMethodDescriptorSupplier("GetDBSpaceUsed"))
              .build();
        }
      }
    }
    return getGetDBSpaceUsedMethod;
  }

  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetPartitionTotalSizeMethod;

  /**
   * Unlike the first two calls, this wire name begins with a lower-case letter, giving
   * SpaceService/getPartitionTotalSize; the string must match the server's registration character
   * for character.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPartitionTotalSize",
      requestType = com.solberix.spider.rpc.generated.VoidInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetPartitionTotalSizeMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.LongInfo> getGetPartitionTotalSizeMethod;
    if ((getGetPartitionTotalSizeMethod = SpaceServiceGrpc.getGetPartitionTotalSizeMethod) == null) {
      synchronized (SpaceServiceGrpc.class) {
        if ((getGetPartitionTotalSizeMethod = SpaceServiceGrpc.getGetPartitionTotalSizeMethod) == null) {
          SpaceServiceGrpc.getGetPartitionTotalSizeMethod = getGetPartitionTotalSizeMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getPartitionTotalSize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SpaceServiceMethodDescriptorSupplier("getPartitionTotalSize"))
              .build();
        }
      }
    }
    return getGetPartitionTotalSizeMethod;
  }

  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetPartitionUsableSizeMethod;

  /**
   * Also lower-case on the wire, giving SpaceService/getPartitionUsableSize; VoidInfo in, LongInfo
   * out, like the previous call.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPartitionUsableSize",
      requestType = com.solberix.spider.rpc.generated.VoidInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetPartitionUsableSizeMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.LongInfo> getGetPartitionUsableSizeMethod;
    if ((getGetPartitionUsableSizeMethod = SpaceServiceGrpc.getGetPartitionUsableSizeMethod) == null) {
      synchronized (SpaceServiceGrpc.class) {
        if ((getGetPartitionUsableSizeMethod = SpaceServiceGrpc.getGetPartitionUsableSizeMethod) == null) {
          SpaceServiceGrpc.getGetPartitionUsableSizeMethod = getGetPartitionUsableSizeMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getPartitionUsableSize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SpaceServiceMethodDescriptorSupplier("getPartitionUsableSize"))
              .build();
        }
      }
    }
    return getGetPartitionUsableSizeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SpaceServiceStub newStub(Channel channel) {
    // The stub constructors are private, so this anonymous factory is the only way in from outside
    // the stub class; AbstractStub.newStub calls it with default call options.
    AbstractStub.StubFactory<SpaceServiceStub> factory =
      new AbstractStub.StubFactory<SpaceServiceStub>() {
        @java.lang.Override
        public SpaceServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new SpaceServiceStub(channel, callOptions);
        }
      };
    return SpaceServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static SpaceServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Built the same way as newStub, but yields a stub whose calls hold the calling thread until
    // the response or an error arrives.
    AbstractStub.StubFactory<SpaceServiceBlockingStub> factory =
      new AbstractStub.StubFactory<SpaceServiceBlockingStub>() {
        @java.lang.Override
        public SpaceServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new SpaceServiceBlockingStub(channel, callOptions);
        }
      };
    return SpaceServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SpaceServiceFutureStub newFutureStub(
      Channel channel) {
    // Built the same way again; each call on this stub returns at once with a future.
    AbstractStub.StubFactory<SpaceServiceFutureStub> factory =
      new AbstractStub.StubFactory<SpaceServiceFutureStub>() {
        @java.lang.Override
        public SpaceServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new SpaceServiceFutureStub(channel, callOptions);
        }
      };
    return SpaceServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server base class: each call defaults to answering with an UNIMPLEMENTED status, so a subclass
   * overrides only the calls it serves. An override should finish the observer with one onNext
   * followed by onCompleted, or with onError.
   */
  public static abstract class SpaceServiceImplBase implements BindableService {

    public void getTableSpaceUsed(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      // The default ignores the request; the client sees UNIMPLEMENTED for the full method name.
      ServerCalls.asyncUnimplementedUnaryCall(getGetTableSpaceUsedMethod(), responseObserver);
    }

    public void getDBSpaceUsed(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetDBSpaceUsedMethod(), responseObserver);
    }

    public void getPartitionTotalSize(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetPartitionTotalSizeMethod(), responseObserver);
    }

    public void getPartitionUsableSize(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetPartitionUsableSizeMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing. Each descriptor is paired with a handler
     * that carries its method id, and ServerCalls.asyncUnaryCall adapts that handler to the server
     * call machinery.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      // Starts from the shared service descriptor, which lists the same four methods; the builder
      // checks the added methods against that list when build() runs.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetTableSpaceUsedMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_TABLE_SPACE_USED)))
          .addMethod(
            getGetDBSpaceUsedMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.VoidInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_DBSPACE_USED)))
          .addMethod(
            getGetPartitionTotalSizeMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.VoidInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_PARTITION_TOTAL_SIZE)))
          .addMethod(
            getGetPartitionUsableSizeMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.VoidInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_PARTITION_USABLE_SIZE)))
          .build();
    }
  }

  /**
   * Callback-style client: each call returns immediately and later delivers the LongInfo to the
   * observer's onNext, then onCompleted, or passes a failure to onError.
   */
  public static final class SpaceServiceStub extends AbstractAsyncStub<SpaceServiceStub> {
    private SpaceServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by the base class whenever options change, for example through withDeadlineAfter, to
     * return a new stub on the same channel; the stub it was called on keeps its old options.
     */
    @java.lang.Override
    protected SpaceServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new SpaceServiceStub(channel, callOptions);
    }

    public void getTableSpaceUsed(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      // Opens a new ClientCall for each invocation, using this stub's current call options such as
      // deadline or compression.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetTableSpaceUsedMethod(), getCallOptions()), request, responseObserver);
    }

    public void getDBSpaceUsed(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDBSpaceUsedMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPartitionTotalSize(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPartitionTotalSizeMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPartitionUsableSize(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPartitionUsableSizeMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client: each method waits on the calling thread and returns the response, and a
   * non-OK status is thrown as a StatusRuntimeException.
   */
  public static final class SpaceServiceBlockingStub extends AbstractBlockingStub<SpaceServiceBlockingStub> {
    private SpaceServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SpaceServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new SpaceServiceBlockingStub(channel, callOptions);
    }

    public com.solberix.spider.rpc.generated.LongInfo getTableSpaceUsed(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetTableSpaceUsedMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.LongInfo getDBSpaceUsed(com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetDBSpaceUsedMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.LongInfo getPartitionTotalSize(com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetPartitionTotalSizeMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.LongInfo getPartitionUsableSize(com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetPartitionUsableSizeMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-style client: each method returns a ListenableFuture at once, which completes with the
   * response or fails with the call's status.
   */
  public static final class SpaceServiceFutureStub extends AbstractFutureStub<SpaceServiceFutureStub> {
    private SpaceServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SpaceServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new SpaceServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getTableSpaceUsed(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetTableSpaceUsedMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getDBSpaceUsed(
        com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDBSpaceUsedMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getPartitionTotalSize(
        com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPartitionTotalSizeMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getPartitionUsableSize(
        com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPartitionUsableSizeMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids shared by bindService and MethodHandlers.invoke. Each must be unique and have a
   * matching case in invoke; otherwise the call throws AssertionError when it arrives, not at
   * startup.
   */
  private static final int METHODID_GET_TABLE_SPACE_USED = 0;
  private static final int METHODID_GET_DBSPACE_USED = 1;
  private static final int METHODID_GET_PARTITION_TOTAL_SIZE = 2;
  private static final int METHODID_GET_PARTITION_USABLE_SIZE = 3;

  /**
   * One instance per registered method, holding the service implementation and the id that picks
   * the target method. It implements all four handler shapes, but bindService wraps it only with
   * asyncUnaryCall, so only the unary invoke is reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final SpaceServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(SpaceServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The casts are unchecked because Req and Resp are erased at run time; they hold because
     * bindService pairs each id with the descriptor whose marshallers produce exactly these
     * message types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_TABLE_SPACE_USED:
          serviceImpl.getTableSpaceUsed((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        case METHODID_GET_DBSPACE_USED:
          serviceImpl.getDBSpaceUsed((com.solberix.spider.rpc.generated.VoidInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        case METHODID_GET_PARTITION_TOTAL_SIZE:
          serviceImpl.getPartitionTotalSize((com.solberix.spider.rpc.generated.VoidInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        case METHODID_GET_PARTITION_USABLE_SIZE:
          serviceImpl.getPartitionUsableSize((com.solberix.spider.rpc.generated.VoidInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        // Reached only for an id that has no case here.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point. The service defines no streaming calls, so every id falls to the
     * default and throws.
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
   * Shared base of the schema suppliers that give reflection access to the proto definitions: the
   * file comes from SpaceProto, and the service is looked up in it by name.
   */
  private static abstract class SpaceServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    SpaceServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return com.solberix.spider.rpc.generated.SpaceProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the literal name SpaceService, which must match the service name in the proto
      // file; the protobuf lookup returns null when no service has that name.
      return getFileDescriptor().findServiceByName("SpaceService");
    }
  }

  /**
   * Attached to the service descriptor. It adds nothing to the base class; its type alone marks it
   * as the file-level and service-level schema.
   */
  private static final class SpaceServiceFileDescriptorSupplier
      extends SpaceServiceBaseDescriptorSupplier {
    SpaceServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor, holding the wire method name so it can resolve the
   * matching proto method.
   */
  private static final class SpaceServiceMethodDescriptorSupplier
      extends SpaceServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    SpaceServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // The name arrives exactly as written in the descriptor builders, for example
      // getPartitionTotalSize with its lower-case first letter.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built once and shared by bindService and by schema reflection.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked locking as the method getters. Building it calls the four method
   * getters, which take the same class monitor; reentrancy allows that nesting, and it ensures the
   * service lists the very descriptor instances that the stubs and handlers use.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SpaceServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Adding a method here is what lets bindService register it. A new call needs a
          // descriptor getter, an entry here, an id, a case in invoke and an addMethod in
          // bindService.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SpaceServiceFileDescriptorSupplier())
              .addMethod(getGetTableSpaceUsedMethod())
              .addMethod(getGetDBSpaceUsedMethod())
              .addMethod(getGetPartitionTotalSizeMethod())
              .addMethod(getGetPartitionUsableSizeMethod())
              .build();
        }
      }
    }
    return result;
  }
}
