/*
 * Defines the client and server plumbing for the gRPC service "EngineMigrateService" and its four
 * calls: the bidirectional stream GetTableData, and the unary calls GetTableInfo, RetainEngine and
 * CloseEngine. Each call's MethodDescriptor is built once, on first use, with double-checked
 * locking on the class monitor. The async stub, blocking stub, future stub, server base class and
 * service descriptor all share those descriptors. Clients get a stub from a Channel; servers
 * subclass EngineMigrateServiceImplBase, whose bindService routes each incoming call through
 * MethodHandlers by an integer id. Descriptor suppliers link the service and its methods back to
 * the protobuf file descriptor in EngineMigrateProto.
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
 * Suppresses the raw-type and unchecked warnings raised by the generic casts in MethodHandlers and
 * elsewhere in the class.
 */
@SuppressWarnings({"rawtypes", "unchecked", "all"})
public final class EngineMigrateServiceGrpc {

  // The class only holds static members and nested types, so it is never instantiated.
  private EngineMigrateServiceGrpc() {}

  // Has no package prefix, so generateFullMethodName yields names such as
  // "EngineMigrateService/GetTableData". Client and server must both use this exact string, or
  // calls will not match a registered method.
  public static final java.lang.String SERVICE_NAME = "EngineMigrateService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<EngineMigrateProto.GetTableDataRequest,
      EngineMigrateProto.TableDataBlock> getGetTableDataMethod;

  // Returns the BIDI_STREAMING descriptor for GetTableData, building it on the first call. The
  // annotation values repeat what the builder sets, so a change to one must be made to both.
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableData",
      requestType = EngineMigrateProto.GetTableDataRequest.class,
      responseType = EngineMigrateProto.TableDataBlock.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<EngineMigrateProto.GetTableDataRequest,
      EngineMigrateProto.TableDataBlock> getGetTableDataMethod() {
    // The volatile field is read once into this local, so a call that finds the descriptor already
    // built pays for a single volatile read.
    MethodDescriptor<EngineMigrateProto.GetTableDataRequest, EngineMigrateProto.TableDataBlock> getGetTableDataMethod;
    // The first check runs without the lock; once the field is set, later calls never synchronize.
    if ((getGetTableDataMethod = EngineMigrateServiceGrpc.getGetTableDataMethod) == null) {
      synchronized (EngineMigrateServiceGrpc.class) {
        // The check is repeated under the lock because another thread may have built and stored
        // the descriptor between the first check and taking the monitor.
        if ((getGetTableDataMethod = EngineMigrateServiceGrpc.getGetTableDataMethod) == null) {
          // Both the static field and the local are assigned. Because the field is volatile, a
          // thread that reads a non-null value also sees the fully built descriptor. The
          // marshallers take default instances as prototypes for parsing incoming bytes.
          EngineMigrateServiceGrpc.getGetTableDataMethod = getGetTableDataMethod =
              MethodDescriptor.<EngineMigrateProto.GetTableDataRequest, EngineMigrateProto.TableDataBlock>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetTableData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  EngineMigrateProto.GetTableDataRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  EngineMigrateProto.TableDataBlock.getDefaultInstance()))
              .setSchemaDescriptor(new EngineMigrateServiceMethodDescriptorSupplier("GetTableData"))
              .build();
        }
      }
    }
    // Returns the local instead of rereading the field, which avoids a second volatile read.
    return getGetTableDataMethod;
  }

  private static volatile MethodDescriptor<EngineMigrateProto.GetTableInfoRequest,
      EngineMigrateProto.TableInfo> getGetTableInfoMethod;

  // Uses the same lazy, locked construction as GetTableData, but the call type is UNARY: one
  // GetTableInfoRequest in, one TableInfo out.
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableInfo",
      requestType = EngineMigrateProto.GetTableInfoRequest.class,
      responseType = EngineMigrateProto.TableInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<EngineMigrateProto.GetTableInfoRequest,
      EngineMigrateProto.TableInfo> getGetTableInfoMethod() {
    MethodDescriptor<EngineMigrateProto.GetTableInfoRequest, EngineMigrateProto.TableInfo> getGetTableInfoMethod;
    if ((getGetTableInfoMethod = EngineMigrateServiceGrpc.getGetTableInfoMethod) == null) {
      synchronized (EngineMigrateServiceGrpc.class) {
        if ((getGetTableInfoMethod = EngineMigrateServiceGrpc.getGetTableInfoMethod) == null) {
          EngineMigrateServiceGrpc.getGetTableInfoMethod = getGetTableInfoMethod =
              MethodDescriptor.<EngineMigrateProto.GetTableInfoRequest, EngineMigrateProto.TableInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetTableInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  EngineMigrateProto.GetTableInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  EngineMigrateProto.TableInfo.getDefaultInstance()))
              .setSchemaDescriptor(new EngineMigrateServiceMethodDescriptorSupplier("GetTableInfo"))
              .build();
        }
      }
    }
    return getGetTableInfoMethod;
  }

  private static volatile MethodDescriptor<EngineMigrateProto.RetainEngineRequest,
      VoidInfo> getRetainEngineMethod;

  // Another lazily built UNARY descriptor. RetainEngine answers with VoidInfo, which carries no
  // result data of interest to the caller.
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RetainEngine",
      requestType = EngineMigrateProto.RetainEngineRequest.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<EngineMigrateProto.RetainEngineRequest,
      VoidInfo> getRetainEngineMethod() {
    MethodDescriptor<EngineMigrateProto.RetainEngineRequest, VoidInfo> getRetainEngineMethod;
    if ((getRetainEngineMethod = EngineMigrateServiceGrpc.getRetainEngineMethod) == null) {
      synchronized (EngineMigrateServiceGrpc.class) {
        if ((getRetainEngineMethod = EngineMigrateServiceGrpc.getRetainEngineMethod) == null) {
          EngineMigrateServiceGrpc.getRetainEngineMethod = getRetainEngineMethod =
              MethodDescriptor.<EngineMigrateProto.RetainEngineRequest, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "RetainEngine"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  EngineMigrateProto.RetainEngineRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new EngineMigrateServiceMethodDescriptorSupplier("RetainEngine"))
              .build();
        }
      }
    }
    return getRetainEngineMethod;
  }

  private static volatile MethodDescriptor<EngineMigrateProto.CloseEngineRequest,
      VoidInfo> getCloseEngineMethod;

  // Another lazily built UNARY descriptor. CloseEngine also replies with VoidInfo and shares the
  // same locking pattern.
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CloseEngine",
      requestType = EngineMigrateProto.CloseEngineRequest.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<EngineMigrateProto.CloseEngineRequest,
      VoidInfo> getCloseEngineMethod() {
    MethodDescriptor<EngineMigrateProto.CloseEngineRequest, VoidInfo> getCloseEngineMethod;
    if ((getCloseEngineMethod = EngineMigrateServiceGrpc.getCloseEngineMethod) == null) {
      synchronized (EngineMigrateServiceGrpc.class) {
        if ((getCloseEngineMethod = EngineMigrateServiceGrpc.getCloseEngineMethod) == null) {
          EngineMigrateServiceGrpc.getCloseEngineMethod = getCloseEngineMethod =
              MethodDescriptor.<EngineMigrateProto.CloseEngineRequest, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "CloseEngine"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  EngineMigrateProto.CloseEngineRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new EngineMigrateServiceMethodDescriptorSupplier("CloseEngine"))
              .build();
        }
      }
    }
    return getCloseEngineMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static EngineMigrateServiceStub newStub(Channel channel) {
    // The anonymous factory lets the stub base class create the concrete stub type, since the
    // constructor is private to this class.
    AbstractStub.StubFactory<EngineMigrateServiceStub> factory =
      new AbstractStub.StubFactory<EngineMigrateServiceStub>() {
        @java.lang.Override
        public EngineMigrateServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new EngineMigrateServiceStub(channel, callOptions);
        }
      };
    // Creates the stub with default CallOptions; options such as deadlines are added later through
    // the stub's with-methods, which go through build().
    return EngineMigrateServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static EngineMigrateServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Mirrors newStub for the blocking stub. Only the three unary calls are offered there, because
    // a bidirectional stream cannot be driven by blocking calls.
    AbstractStub.StubFactory<EngineMigrateServiceBlockingStub> factory =
      new AbstractStub.StubFactory<EngineMigrateServiceBlockingStub>() {
        @java.lang.Override
        public EngineMigrateServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new EngineMigrateServiceBlockingStub(channel, callOptions);
        }
      };
    return EngineMigrateServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports
   * unary and streaming output calls on the service
   */
  public static EngineMigrateServiceFutureStub newFutureStub(
      Channel channel) {
    // Mirrors newStub for the ListenableFuture stub, which likewise exposes only the three unary
    // calls.
    AbstractStub.StubFactory<EngineMigrateServiceFutureStub> factory =
      new AbstractStub.StubFactory<EngineMigrateServiceFutureStub>() {
        @java.lang.Override
        public EngineMigrateServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new EngineMigrateServiceFutureStub(channel, callOptions);
        }
      };
    return EngineMigrateServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Base class for the server implementation of the service EngineMigrateService.
   */
  public static abstract class EngineMigrateServiceImplBase
      implements BindableService {

    /**
     * By default this answers the stream with an UNIMPLEMENTED status through responseObserver.
     * Subclasses override it and return the observer that will receive the client's
     * GetTableDataRequest messages.
     */
    public StreamObserver<EngineMigrateProto.GetTableDataRequest> getTableData(
        StreamObserver<EngineMigrateProto.TableDataBlock> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(EngineMigrateServiceGrpc.getGetTableDataMethod(), responseObserver);
    }

    /**
     * The default replies UNIMPLEMENTED; an override must finish the call with onNext and
     * onCompleted, or with onError.
     */
    public void getTableInfo(EngineMigrateProto.GetTableInfoRequest request,
        StreamObserver<EngineMigrateProto.TableInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(EngineMigrateServiceGrpc.getGetTableInfoMethod(), responseObserver);
    }

    /**
     * The default replies UNIMPLEMENTED until a subclass supplies the RetainEngine behavior.
     */
    public void retainEngine(EngineMigrateProto.RetainEngineRequest request,
        StreamObserver<VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(EngineMigrateServiceGrpc.getRetainEngineMethod(), responseObserver);
    }

    /**
     * The default replies UNIMPLEMENTED until a subclass supplies the CloseEngine behavior.
     */
    public void closeEngine(EngineMigrateProto.CloseEngineRequest request,
        StreamObserver<VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(EngineMigrateServiceGrpc.getCloseEngineMethod(), responseObserver);
    }

    /**
     * This method is final, so subclasses change behavior only by overriding the four call
     * methods. Each descriptor is paired with a MethodHandlers carrying the matching METHODID. The
     * ServerCalls wrapper chosen for each entry decides which invoke overload runs: the bidi
     * wrapper uses the streaming overload, the unary wrapper the request overload.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(EngineMigrateServiceGrpc.getServiceDescriptor())
          .addMethod(
            EngineMigrateServiceGrpc.getGetTableDataMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                EngineMigrateProto.GetTableDataRequest,
                EngineMigrateProto.TableDataBlock>(
                  this, METHODID_GET_TABLE_DATA)))
          .addMethod(
            EngineMigrateServiceGrpc.getGetTableInfoMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                EngineMigrateProto.GetTableInfoRequest,
                EngineMigrateProto.TableInfo>(
                  this, METHODID_GET_TABLE_INFO)))
          .addMethod(
            EngineMigrateServiceGrpc.getRetainEngineMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                EngineMigrateProto.RetainEngineRequest,
                VoidInfo>(
                  this, METHODID_RETAIN_ENGINE)))
          .addMethod(
            EngineMigrateServiceGrpc.getCloseEngineMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                EngineMigrateProto.CloseEngineRequest,
                VoidInfo>(
                  this, METHODID_CLOSE_ENGINE)))
          .build();
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service EngineMigrateService.
   */
  public static final class EngineMigrateServiceStub
      extends AbstractAsyncStub<EngineMigrateServiceStub> {
    /**
     * This constructor is private; instances come only from newStub or from build.
     */
    private EngineMigrateServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The stub base class calls this to make a copy with new CallOptions, for example when a
     * deadline is attached, so every with-method returns this concrete type.
     */
    @java.lang.Override
    protected EngineMigrateServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new EngineMigrateServiceStub(channel, callOptions);
    }

    /**
     * Returns the observer the caller writes GetTableDataRequest messages to, while TableDataBlock
     * replies arrive on responseObserver. The caller must call onCompleted or onError on the
     * returned observer to end its side of the stream.
     */
    public StreamObserver<EngineMigrateProto.GetTableDataRequest> getTableData(
        StreamObserver<EngineMigrateProto.TableDataBlock> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getGetTableDataMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Starts the call and returns at once; the TableInfo, or the error status, is delivered to
     * responseObserver.
     */
    public void getTableInfo(EngineMigrateProto.GetTableInfoRequest request,
        StreamObserver<EngineMigrateProto.TableInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetTableInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Works asynchronously like getTableInfo; responseObserver receives VoidInfo on success or
     * onError on failure.
     */
    public void retainEngine(EngineMigrateProto.RetainEngineRequest request,
        StreamObserver<VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRetainEngineMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * The async CloseEngine call returns before the server replies.
     */
    public void closeEngine(EngineMigrateProto.CloseEngineRequest request,
        StreamObserver<VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCloseEngineMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service EngineMigrateService.
   */
  public static final class EngineMigrateServiceBlockingStub
      extends AbstractBlockingStub<EngineMigrateServiceBlockingStub> {
    /**
     * This constructor is private; instances come only from newBlockingStub or from build.
     */
    private EngineMigrateServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a blocking stub carrying the new CallOptions, so a deadline set through a
     * with-method limits how long the calls below wait.
     */
    @java.lang.Override
    protected EngineMigrateServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new EngineMigrateServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until TableInfo arrives; a failed call surfaces as a
     * StatusRuntimeException rather than a return value.
     */
    public EngineMigrateProto.TableInfo getTableInfo(EngineMigrateProto.GetTableInfoRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetTableInfoMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until the server replies to RetainEngine, with the same exception behavior on
     * failure.
     */
    public VoidInfo retainEngine(EngineMigrateProto.RetainEngineRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getRetainEngineMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until the server replies to CloseEngine.
     */
    public VoidInfo closeEngine(EngineMigrateProto.CloseEngineRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCloseEngineMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service EngineMigrateService.
   */
  public static final class EngineMigrateServiceFutureStub
      extends AbstractFutureStub<EngineMigrateServiceFutureStub> {
    /**
     * This constructor is private; instances come only from newFutureStub or from build.
     */
    private EngineMigrateServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps the future stub type when call options are changed.
     */
    @java.lang.Override
    protected EngineMigrateServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new EngineMigrateServiceFutureStub(channel, callOptions);
    }

    /**
     * Returns at once with a future that completes with the TableInfo, or fails with the call's
     * status.
     */
    public ListenableFuture<EngineMigrateProto.TableInfo> getTableInfo(
        EngineMigrateProto.GetTableInfoRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetTableInfoMethod(), getCallOptions()), request);
    }

    /**
     * The returned future completes when the server answers RetainEngine.
     */
    public ListenableFuture<VoidInfo> retainEngine(
        EngineMigrateProto.RetainEngineRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getRetainEngineMethod(), getCallOptions()), request);
    }

    /**
     * The returned future completes when the server answers CloseEngine.
     */
    public ListenableFuture<VoidInfo> closeEngine(
        EngineMigrateProto.CloseEngineRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCloseEngineMethod(), getCallOptions()), request);
    }
  }

  // The ids only need to be distinct and to match the cases in MethodHandlers.invoke.
  private static final int METHODID_GET_TABLE_INFO = 0;
  private static final int METHODID_RETAIN_ENGINE = 1;
  private static final int METHODID_CLOSE_ENGINE = 2;
  // GetTableData is the only streaming id, so only the streaming invoke overload handles it; the
  // request overload would reject it.
  private static final int METHODID_GET_TABLE_DATA = 3;

  // A single class implements every ServerCalls handler interface, so one type can serve any call
  // type. With the current methods, only the unary and bidirectional paths are reached.
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final EngineMigrateServiceImplBase serviceImpl;
    private final int methodId;

    /**
     * Keeps the server implementation and the id that bindService chose for this registration.
     */
    MethodHandlers(EngineMigrateServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Handles the three unary calls. The casts hold because bindService pairs each id with the
     * descriptor of the same request and response types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_TABLE_INFO:
          serviceImpl.getTableInfo((EngineMigrateProto.GetTableInfoRequest) request,
              (StreamObserver<EngineMigrateProto.TableInfo>) responseObserver);
          break;
        case METHODID_RETAIN_ENGINE:
          serviceImpl.retainEngine((EngineMigrateProto.RetainEngineRequest) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        case METHODID_CLOSE_ENGINE:
          serviceImpl.closeEngine((EngineMigrateProto.CloseEngineRequest) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        // This is reached only if an id is paired with the wrong wrapper, for example
        // GetTableData's id 3 with a unary wrapper.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Handles the streaming calls and hands back the implementation's request observer, so the
     * framework can feed it the client's messages.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_TABLE_DATA:
          return (StreamObserver<Req>) serviceImpl.getTableData(
              (StreamObserver<EngineMigrateProto.TableDataBlock>) responseObserver);
        // Any unary id arriving here means bindService paired it with a streaming wrapper.
        default:
          throw new AssertionError();
      }
    }
  }

  // Supplies the protobuf file and service descriptors that reflection-based tools read from the
  // ServiceDescriptor.
  private static abstract class EngineMigrateServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    EngineMigrateServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return EngineMigrateProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up by name in the file descriptor; protobuf returns null if the name is
      // not declared there.
      return getFileDescriptor().findServiceByName("EngineMigrateService");
    }
  }

  // Carries only the file and service view; it is attached to the whole ServiceDescriptor in
  // getServiceDescriptor.
  private static final class EngineMigrateServiceFileDescriptorSupplier
      extends EngineMigrateServiceBaseDescriptorSupplier {
    EngineMigrateServiceFileDescriptorSupplier() {}
  }

  // Adds a per-method lookup; one instance is attached to each MethodDescriptor through
  // setSchemaDescriptor.
  private static final class EngineMigrateServiceMethodDescriptorSupplier
      extends EngineMigrateServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    EngineMigrateServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method by its short name, such as "GetTableInfo", within the service found
      // above.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  // This is set once by getServiceDescriptor and read without locking afterward; volatile
  // publishes it fully built.
  private static volatile ServiceDescriptor serviceDescriptor;

  // Builds the ServiceDescriptor lazily under the same class monitor as the method getters. Java
  // monitors are reentrant, so calling those getters while holding the lock does not deadlock.
  // bindService needs this descriptor, which lists all four methods.
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (EngineMigrateServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new EngineMigrateServiceFileDescriptorSupplier())
              .addMethod(getGetTableDataMethod())
              .addMethod(getGetTableInfoMethod())
              .addMethod(getRetainEngineMethod())
              .addMethod(getCloseEngineMethod())
              .build();
        }
      }
    }
    // Every caller gets the same ServiceDescriptor instance once it has been built.
    return result;
  }
}
