/*
 * Describes a two-method unary RPC service named FormulaService and provides both its client and
 * its server side. Register takes a FormulaStruct and UnRegister takes a FormulaNameStruct; both
 * answer with a RegisterStruct. The method descriptors and the service descriptor are each built
 * once, on first use, under the class lock and cached in volatile fields, and the stubs and the
 * server binding always reach them through the getters. Clients wrap a Channel with newStub,
 * newBlockingStub or newFutureStub. Servers subclass FormulaServiceImplBase, whose bindService
 * routes each incoming call by a numeric method id through MethodHandlers.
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

public final class FormulaServiceGrpc {

  private FormulaServiceGrpc() {}

  public static final java.lang.String SERVICE_NAME = "FormulaService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct,
      com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> getRegisterMethod;

  /**
   * Returns the shared descriptor for FormulaService/Register, creating it on first use with
   * double-checked locking. A lock-free read of the volatile field serves every later call. A
   * second read under the class monitor makes sure that two threads racing past the first check
   * still produce only one instance.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Register",
      requestType = com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct.class,
      responseType = com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct,
      com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> getRegisterMethod() {
    // The volatile field is read into this local for each check, so the value returned is the one
    // that was tested for null, not a fresh second read.
    MethodDescriptor<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct, com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> getRegisterMethod;
    if ((getRegisterMethod = FormulaServiceGrpc.getRegisterMethod) == null) {
      // The class object is the monitor for every lazy descriptor here, including
      // getServiceDescriptor. That method calls this getter while already holding the monitor,
      // which works because Java monitors are reentrant.
      synchronized (FormulaServiceGrpc.class) {
        if ((getRegisterMethod = FormulaServiceGrpc.getRegisterMethod) == null) {
          // The descriptor is assigned to both the field and the local in one statement, and the
          // volatile write happens only after build() returns, so other threads never see a
          // half-built descriptor. The full name becomes FormulaService/Register. The protobuf
          // marshallers use the default instances as prototypes for parsing. The schema supplier
          // resolves the proto method only when it is asked.
          FormulaServiceGrpc.getRegisterMethod = getRegisterMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct, com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Register"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct.getDefaultInstance()))
              .setSchemaDescriptor(new FormulaServiceMethodDescriptorSupplier("Register"))
              .build();
        }
      }
    }
    return getRegisterMethod;
  }

  /**
   * Cached descriptor for UnRegister. It shares the RegisterStruct response type with Register but
   * takes a FormulaNameStruct request.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct,
      com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> getUnRegisterMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UnRegister",
      requestType = com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct.class,
      responseType = com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct,
      com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> getUnRegisterMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct, com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> getUnRegisterMethod;
    // Same double-checked pattern as getRegisterMethod, with its own field but the same class
    // lock.
    if ((getUnRegisterMethod = FormulaServiceGrpc.getUnRegisterMethod) == null) {
      synchronized (FormulaServiceGrpc.class) {
        if ((getUnRegisterMethod = FormulaServiceGrpc.getUnRegisterMethod) == null) {
          // Registered under the full name FormulaService/UnRegister; the client and the server
          // must use the same string for calls to match.
          FormulaServiceGrpc.getUnRegisterMethod = getUnRegisterMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct, com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UnRegister"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct.getDefaultInstance()))
              .setSchemaDescriptor(new FormulaServiceMethodDescriptorSupplier("UnRegister"))
              .build();
        }
      }
    }
    return getUnRegisterMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static FormulaServiceStub newStub(Channel channel) {
    // The anonymous factory lets the base stub construct this type through its private
    // constructor. FormulaServiceStub.newStub then creates the stub with default call options.
    AbstractStub.StubFactory<FormulaServiceStub> factory =
      new AbstractStub.StubFactory<FormulaServiceStub>() {
        @java.lang.Override
        public FormulaServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new FormulaServiceStub(channel, callOptions);
        }
      };
    return FormulaServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static FormulaServiceBlockingStub newBlockingStub(
      Channel channel) {
    AbstractStub.StubFactory<FormulaServiceBlockingStub> factory =
      new AbstractStub.StubFactory<FormulaServiceBlockingStub>() {
        @java.lang.Override
        public FormulaServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new FormulaServiceBlockingStub(channel, callOptions);
        }
      };
    return FormulaServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static FormulaServiceFutureStub newFutureStub(
      Channel channel) {
    // The future style offers only unary calls, which covers both methods here because neither of
    // them streams.
    AbstractStub.StubFactory<FormulaServiceFutureStub> factory =
      new AbstractStub.StubFactory<FormulaServiceFutureStub>() {
        @java.lang.Override
        public FormulaServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new FormulaServiceFutureStub(channel, callOptions);
        }
      };
    return FormulaServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server base class. A subclass overrides register and unRegister and is handed to a gRPC
   * server, which calls bindService to get the routing table. Any method that is not overridden
   * keeps its default body.
   */
  public static abstract class FormulaServiceImplBase implements BindableService {

    /**
     * <pre>
     *注册公式
     * </pre>
     */
    public void register(com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> responseObserver) {
      // The default body fails the call with an UNIMPLEMENTED status sent through the response
      // observer, rather than throwing, so the client receives an ordinary error reply.
      ServerCalls.asyncUnimplementedUnaryCall(getRegisterMethod(), responseObserver);
    }

    /**
     * <pre>
     *删除公式
     * </pre>
     */
    public void unRegister(com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getUnRegisterMethod(), responseObserver);
    }

    @java.lang.Override public final ServerServiceDefinition bindService() {
      // Pairs each method descriptor with a MethodHandlers tagged by that method's id, and
      // asyncUnaryCall adapts the handler to the server call. Each id passed here needs a matching
      // case in MethodHandlers.invoke. The server build also checks these methods against the
      // service descriptor.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getRegisterMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct,
                com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct>(
                  this, METHODID_REGISTER)))
          .addMethod(
            getUnRegisterMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct,
                com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct>(
                  this, METHODID_UN_REGISTER)))
          .build();
    }
  }

  /**
   * Asynchronous client whose results arrive on a StreamObserver. The protected build override is
   * how the base stub's with* methods return a copy that carries changed CallOptions, such as a
   * deadline.
   */
  public static final class FormulaServiceStub extends AbstractAsyncStub<FormulaServiceStub> {
    private FormulaServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected FormulaServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new FormulaServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     *注册公式
     * </pre>
     */
    public void register(com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> responseObserver) {
      // Starts a new call with this stub's options and returns at once. The observer later
      // receives onNext followed by onCompleted, or it receives onError with the failure status.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRegisterMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     *删除公式
     * </pre>
     */
    public void unRegister(com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUnRegisterMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client: each method waits on the calling thread for the single reply.
   */
  public static final class FormulaServiceBlockingStub extends AbstractBlockingStub<FormulaServiceBlockingStub> {
    private FormulaServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected FormulaServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new FormulaServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     *注册公式
     * </pre>
     */
    public com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct register(com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct request) {
      // Returns the decoded RegisterStruct, or throws StatusRuntimeException when the call ends
      // with a non-OK status.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getRegisterMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     *删除公式
     * </pre>
     */
    public com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct unRegister(com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getUnRegisterMethod(), getCallOptions(), request);
    }
  }

  public static final class FormulaServiceFutureStub extends AbstractFutureStub<FormulaServiceFutureStub> {
    private FormulaServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected FormulaServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new FormulaServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     *注册公式
     * </pre>
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> register(
        com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct request) {
      // The returned ListenableFuture completes with the reply or fails with the call's status;
      // cancelling the future cancels the call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getRegisterMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     *删除公式
     * </pre>
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct> unRegister(
        com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getUnRegisterMethod(), getCallOptions()), request);
    }
  }

  /**
   * Method ids used only inside this class to pick a branch in MethodHandlers.invoke. Each id must
   * be unique and must match the id given in bindService.
   */
  private static final int METHODID_REGISTER = 0;
  private static final int METHODID_UN_REGISTER = 1;

  /**
   * A single adapter type implements all four server handler shapes. Each instance holds the
   * service implementation and the id of the one method it forwards to.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final FormulaServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(FormulaServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Dispatches on the id fixed at construction. For example, a handler built with
      // METHODID_UN_REGISTER, which is 1, calls serviceImpl.unRegister. The unchecked casts match
      // because bindService creates each handler with the request and response types of its own
      // method.
      switch (methodId) {
        case METHODID_REGISTER:
          serviceImpl.register((com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct>) responseObserver);
          break;
        case METHODID_UN_REGISTER:
          serviceImpl.unRegister((com.solberix.spider.rpc.generated.SpiderFormulaProto.FormulaNameStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.SpiderFormulaProto.RegisterStruct>) responseObserver);
          break;
        default:
          // Reached only for an id that has no case. Because AssertionError is an Error, handlers
          // that catch Exception do not catch it.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // This streaming overload lists no cases because both methods of this service are unary, so
      // every id reaches the default branch.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Links the service to its protobuf schema. The file descriptor comes from SpiderFormulaProto,
   * and the service descriptor is then looked up in that file by name.
   */
  private static abstract class FormulaServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    FormulaServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return com.solberix.spider.rpc.generated.SpiderFormulaProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null if the file holds no service with exactly this name.
      return getFileDescriptor().findServiceByName("FormulaService");
    }
  }

  /**
   * Adds nothing to the base class; an instance becomes the schema attached to the service
   * descriptor in getServiceDescriptor.
   */
  private static final class FormulaServiceFileDescriptorSupplier
      extends FormulaServiceBaseDescriptorSupplier {
    FormulaServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method schema attached to each method descriptor. It stores only the short name, such as
   * Register, and repeats the service lookup on every call.
   */
  private static final class FormulaServiceMethodDescriptorSupplier
      extends FormulaServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    FormulaServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached result of getServiceDescriptor, written only once, under the class lock.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor on first use with the same double-checked locking. Because it
   * adds both method descriptors, calling this first also creates them. bindService depends on it.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (FormulaServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new FormulaServiceFileDescriptorSupplier())
              .addMethod(getRegisterMethod())
              .addMethod(getUnRegisterMethod())
              .build();
        }
      }
    }
    return result;
  }
}
