/*
 * Defines the gRPC client and server bindings for the service named DataPrepareService. The
 * service has three calls, and each returns a TaskExecResultStruct: ETLExecute and
 * ExecFastEtlPreview are unary, while ExecEtl is client-streaming and takes a stream of EtlReq
 * messages. Each call's method descriptor is built on first use and cached in a volatile static
 * field, and the cached service descriptor gathers all three. Clients build a stub from a Channel:
 * the async stub covers all three calls, while the blocking and future stubs expose only the two
 * unary ones. Servers subclass the abstract base, and bindService routes each incoming call
 * through MethodHandlers by an integer method id.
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
 * <pre>
 *数据准备
 * </pre>
 */
public final class DataPrepareServiceGrpc {

  /**
   * The private constructor stops instantiation, so callers use only the static factories, getters
   * and nested types.
   */
  private DataPrepareServiceGrpc() {}

  /**
   * Each full method name is built from this service name, for example
   * "DataPrepareService/ETLExecute".
   */
  public static final String SERVICE_NAME = "DataPrepareService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<ETLContextTaskStruct,
      TaskExecResultStruct> getETLExecuteMethod;

  /**
   * Returns the unary ETLExecute descriptor, creating it once with double-checked locking on the
   * class monitor so that every caller shares one instance.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ETLExecute",
      requestType = ETLContextTaskStruct.class,
      responseType = TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ETLContextTaskStruct,
      TaskExecResultStruct> getETLExecuteMethod() {
    // Copying to a local means the volatile field is read only once on the fast path when the
    // descriptor already exists.
    MethodDescriptor<ETLContextTaskStruct, TaskExecResultStruct> getETLExecuteMethod;
    // This first check runs without the lock, so after initialisation no thread ever blocks here.
    if ((getETLExecuteMethod = DataPrepareServiceGrpc.getETLExecuteMethod) == null) {
      synchronized (DataPrepareServiceGrpc.class) {
        // The second check inside the lock is needed because another thread may have built the
        // descriptor between the first check and taking the lock; without it, two different
        // descriptors could be published.
        if ((getETLExecuteMethod = DataPrepareServiceGrpc.getETLExecuteMethod) == null) {
          // The marshallers take default instances as prototypes for parsing bytes into messages.
          // The schema supplier lets tools look up the proto method by its name, "ETLExecute".
          DataPrepareServiceGrpc.getETLExecuteMethod = getETLExecuteMethod = 
              MethodDescriptor.<ETLContextTaskStruct, TaskExecResultStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "DataPrepareService", "ETLExecute"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ETLContextTaskStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TaskExecResultStruct.getDefaultInstance()))
              .setSchemaDescriptor(new DataPrepareServiceMethodDescriptorSupplier("ETLExecute"))
              .build();
        }
      }
    }
    return getETLExecuteMethod;
  }

  private static volatile MethodDescriptor<DataPrepareProto.EtlReq,
      TaskExecResultStruct> getExecEtlMethod;

  /**
   * ExecEtl is client-streaming: the client sends any number of EtlReq messages and the server
   * answers with a single TaskExecResultStruct.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecEtl",
      requestType = DataPrepareProto.EtlReq.class,
      responseType = TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.CLIENT_STREAMING)
  public static MethodDescriptor<DataPrepareProto.EtlReq,
      TaskExecResultStruct> getExecEtlMethod() {
    // This uses the same local-copy and double-check pattern as ETLExecute, guarding a different
    // field under the same class lock.
    MethodDescriptor<DataPrepareProto.EtlReq, TaskExecResultStruct> getExecEtlMethod;
    if ((getExecEtlMethod = DataPrepareServiceGrpc.getExecEtlMethod) == null) {
      synchronized (DataPrepareServiceGrpc.class) {
        if ((getExecEtlMethod = DataPrepareServiceGrpc.getExecEtlMethod) == null) {
          DataPrepareServiceGrpc.getExecEtlMethod = getExecEtlMethod = 
              MethodDescriptor.<DataPrepareProto.EtlReq, TaskExecResultStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.CLIENT_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "DataPrepareService", "ExecEtl"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  DataPrepareProto.EtlReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TaskExecResultStruct.getDefaultInstance()))
              .setSchemaDescriptor(new DataPrepareServiceMethodDescriptorSupplier("ExecEtl"))
              .build();
        }
      }
    }
    return getExecEtlMethod;
  }

  private static volatile MethodDescriptor<BaseCriteriaTaskStruct,
      TaskExecResultStruct> getExecFastEtlPreviewMethod;

  /**
   * ExecFastEtlPreview is unary and takes a BaseCriteriaTaskStruct, but its response type is
   * shared with the other two calls.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecFastEtlPreview",
      requestType = BaseCriteriaTaskStruct.class,
      responseType = TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<BaseCriteriaTaskStruct,
      TaskExecResultStruct> getExecFastEtlPreviewMethod() {
    MethodDescriptor<BaseCriteriaTaskStruct, TaskExecResultStruct> getExecFastEtlPreviewMethod;
    if ((getExecFastEtlPreviewMethod = DataPrepareServiceGrpc.getExecFastEtlPreviewMethod) == null) {
      synchronized (DataPrepareServiceGrpc.class) {
        if ((getExecFastEtlPreviewMethod = DataPrepareServiceGrpc.getExecFastEtlPreviewMethod) == null) {
          DataPrepareServiceGrpc.getExecFastEtlPreviewMethod = getExecFastEtlPreviewMethod = 
              MethodDescriptor.<BaseCriteriaTaskStruct, TaskExecResultStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "DataPrepareService", "ExecFastEtlPreview"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BaseCriteriaTaskStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TaskExecResultStruct.getDefaultInstance()))
              .setSchemaDescriptor(new DataPrepareServiceMethodDescriptorSupplier("ExecFastEtlPreview"))
              .build();
        }
      }
    }
    return getExecFastEtlPreviewMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static DataPrepareServiceStub newStub(Channel channel) {
    // The anonymous factory is handed to AbstractStub.newStub, which calls it with default
    // CallOptions to produce the first stub bound to this channel.
    AbstractStub.StubFactory<DataPrepareServiceStub> factory =
      new AbstractStub.StubFactory<DataPrepareServiceStub>() {
        @java.lang.Override
        public DataPrepareServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new DataPrepareServiceStub(channel, callOptions);
        }
      };
    return DataPrepareServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static DataPrepareServiceBlockingStub newBlockingStub(
      Channel channel) {
    // The blocking stub is built the same way. It has no execEtl method because a blocking call
    // cannot send a request stream.
    AbstractStub.StubFactory<DataPrepareServiceBlockingStub> factory =
      new AbstractStub.StubFactory<DataPrepareServiceBlockingStub>() {
        @java.lang.Override
        public DataPrepareServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new DataPrepareServiceBlockingStub(channel, callOptions);
        }
      };
    return DataPrepareServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static DataPrepareServiceFutureStub newFutureStub(
      Channel channel) {
    // The future stub is built the same way and offers only the two unary calls, each returning a
    // ListenableFuture.
    AbstractStub.StubFactory<DataPrepareServiceFutureStub> factory =
      new AbstractStub.StubFactory<DataPrepareServiceFutureStub>() {
        @java.lang.Override
        public DataPrepareServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new DataPrepareServiceFutureStub(channel, callOptions);
        }
      };
    return DataPrepareServiceFutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   *数据准备
   * </pre>
   */
  public static abstract class DataPrepareServiceImplBase implements BindableService {

    /**
     * Unless overridden, this handler ends the call with an UNIMPLEMENTED status. Subclasses
     * override only the calls they serve.
     */
    public void eTLExecute(ETLContextTaskStruct request,
        StreamObserver<TaskExecResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getETLExecuteMethod(), responseObserver);
    }

    /**
     * Unless overridden, this returns a request observer while failing the call with
     * UNIMPLEMENTED, so any EtlReq messages the client streams get no result.
     */
    public StreamObserver<DataPrepareProto.EtlReq> execEtl(
        StreamObserver<TaskExecResultStruct> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getExecEtlMethod(), responseObserver);
    }

    /**
     * Like eTLExecute, this handler answers UNIMPLEMENTED until a subclass overrides it.
     */
    public void execFastEtlPreview(BaseCriteriaTaskStruct request,
        StreamObserver<TaskExecResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getExecFastEtlPreviewMethod(), responseObserver);
    }

    /**
     * Each descriptor is paired with a MethodHandlers holding this instance and a method id. The
     * adapter chosen must match the method type: unary ids go through asyncUnaryCall and the
     * streaming id through asyncClientStreamingCall. A mismatch would reach the AssertionError
     * branch in MethodHandlers.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getETLExecuteMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ETLContextTaskStruct,
                TaskExecResultStruct>(
                  this, METHODID_ETLEXECUTE)))
          .addMethod(
            getExecEtlMethod(),
            ServerCalls.asyncClientStreamingCall(
              new MethodHandlers<
                DataPrepareProto.EtlReq,
                TaskExecResultStruct>(
                  this, METHODID_EXEC_ETL)))
          .addMethod(
            getExecFastEtlPreviewMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BaseCriteriaTaskStruct,
                TaskExecResultStruct>(
                  this, METHODID_EXEC_FAST_ETL_PREVIEW)))
          .build();
    }
  }

  /**
   * <pre>
   *数据准备
   * </pre>
   */
  public static final class DataPrepareServiceStub extends AbstractAsyncStub<DataPrepareServiceStub> {
    /**
     * The constructor is private, so instances come only from newStub or from build.
     */
    private DataPrepareServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Stub options methods such as withDeadline call build to return a copy with the changed
     * CallOptions, keeping the concrete stub type.
     */
    @java.lang.Override
    protected DataPrepareServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new DataPrepareServiceStub(channel, callOptions);
    }

    /**
     * This returns at once; the response or error arrives later on responseObserver.
     */
    public void eTLExecute(ETLContextTaskStruct request,
        StreamObserver<TaskExecResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getETLExecuteMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * The caller streams requests through the returned observer with onNext and must call
     * onCompleted before the server replies once on responseObserver.
     */
    public StreamObserver<DataPrepareProto.EtlReq> execEtl(
        StreamObserver<TaskExecResultStruct> responseObserver) {
      return ClientCalls.asyncClientStreamingCall(
          getChannel().newCall(getExecEtlMethod(), getCallOptions()), responseObserver);
    }

    /**
     * This is an asynchronous unary call that uses this stub's current CallOptions, for example
     * its deadline.
     */
    public void execFastEtlPreview(BaseCriteriaTaskStruct request,
        StreamObserver<TaskExecResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecFastEtlPreviewMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   *数据准备
   * </pre>
   */
  public static final class DataPrepareServiceBlockingStub extends AbstractBlockingStub<DataPrepareServiceBlockingStub> {
    /**
     * The constructor is private; instances come only from newBlockingStub or from build when
     * options change.
     */
    private DataPrepareServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected DataPrepareServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new DataPrepareServiceBlockingStub(channel, callOptions);
    }

    /**
     * This blocks the calling thread until the server responds. A failed call surfaces as a
     * StatusRuntimeException rather than through an observer.
     */
    public TaskExecResultStruct eTLExecute(ETLContextTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getETLExecuteMethod(), getCallOptions(), request);
    }

    /**
     * This blocks like eTLExecute but sends a BaseCriteriaTaskStruct over the ExecFastEtlPreview
     * descriptor.
     */
    public TaskExecResultStruct execFastEtlPreview(BaseCriteriaTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecFastEtlPreviewMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   *数据准备
   * </pre>
   */
  public static final class DataPrepareServiceFutureStub extends AbstractFutureStub<DataPrepareServiceFutureStub> {
    /**
     * The constructor is private; instances come only from newFutureStub or from build.
     */
    private DataPrepareServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected DataPrepareServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new DataPrepareServiceFutureStub(channel, callOptions);
    }

    /**
     * The returned future completes with the response or fails with the call's status; the calling
     * thread is not blocked.
     */
    public ListenableFuture<TaskExecResultStruct> eTLExecute(
        ETLContextTaskStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getETLExecuteMethod(), getCallOptions()), request);
    }

    public ListenableFuture<TaskExecResultStruct> execFastEtlPreview(
        BaseCriteriaTaskStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecFastEtlPreviewMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids are used only for server dispatch in MethodHandlers and must be distinct. Their
   * order is independent of the order in which the descriptors are registered.
   */
  private static final int METHODID_ETLEXECUTE = 0;
  private static final int METHODID_EXEC_FAST_ETL_PREVIEW = 1;
  private static final int METHODID_EXEC_ETL = 2;

  /**
   * One class implements all four server-call interfaces so a single type can back every adapter.
   * Unary and server-streaming share invoke(request, observer), and client- and bidi-streaming
   * share invoke(observer).
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * This field holds the user's implementation, which receives the dispatched calls.
     */
    private final DataPrepareServiceImplBase serviceImpl;
    /**
     * This field holds the id that selects which handler method a switch forwards to.
     */
    private final int methodId;

    MethodHandlers(DataPrepareServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Only the two unary ids are valid here. The unchecked casts hold because bindService pairs
      // each id with the matching descriptor types.
      switch (methodId) {
        case METHODID_ETLEXECUTE:
          serviceImpl.eTLExecute((ETLContextTaskStruct) request,
              (StreamObserver<TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_EXEC_FAST_ETL_PREVIEW:
          serviceImpl.execFastEtlPreview((BaseCriteriaTaskStruct) request,
              (StreamObserver<TaskExecResultStruct>) responseObserver);
          break;
        // This branch is reached only if a non-unary id were wired to a unary adapter.
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // Only ExecEtl takes a request stream, so it is the single valid case. The observer returned
      // by the implementation receives the client's EtlReq messages.
      switch (methodId) {
        case METHODID_EXEC_ETL:
          return (StreamObserver<Req>) serviceImpl.execEtl(
              (StreamObserver<TaskExecResultStruct>) responseObserver);
        // Any other id reaching the streaming entry point means the wiring in bindService is
        // wrong, so this fails immediately.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * This base class exposes the proto file descriptor from DataPrepareProto and the service
   * descriptor found in it, so schema-aware tools can inspect the service.
   */
  private static abstract class DataPrepareServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    DataPrepareServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return com.solberix.spider.rpc.generated.DataPrepareProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup uses the literal service name and yields null if the file declares no service
      // by that name.
      return getFileDescriptor().findServiceByName("DataPrepareService");
    }
  }

  /**
   * This supplier is attached at service level, where no particular method is named.
   */
  private static final class DataPrepareServiceFileDescriptorSupplier
      extends DataPrepareServiceBaseDescriptorSupplier {
    DataPrepareServiceFileDescriptorSupplier() {}
  }

  /**
   * This supplier is attached to each method descriptor; it adds the name used to find that method
   * within the service.
   */
  private static final class DataPrepareServiceMethodDescriptorSupplier
      extends DataPrepareServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    DataPrepareServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // The method is resolved by the name given at construction, for example
      // "ExecFastEtlPreview", through the service descriptor.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * The service descriptor is cached once built; volatile makes the fully built object visible to
   * threads that skip the lock.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * This builds the descriptor once with double-checked locking. Inside the lock it calls the
   * three method getters, which may take the same class monitor again; Java monitors are
   * reentrant, so this cannot deadlock.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (DataPrepareServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new DataPrepareServiceFileDescriptorSupplier())
              .addMethod(getETLExecuteMethod())
              .addMethod(getExecEtlMethod())
              .addMethod(getExecFastEtlPreviewMethod())
              .build();
        }
      }
    }
    return result;
  }
}
