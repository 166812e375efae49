/*
 * Defines the client and server bindings for a gRPC service named matrix.SyncDataBenchMarkService
 * with five unary calls: ensureMeta, deleteMeta, writeLocalData, readRemoteData and
 * deleteLocalData. Each call's MethodDescriptor is built on first use and cached in a volatile
 * static field, and the async, blocking and future stubs all send requests through those shared
 * descriptors over a Channel. On the server, a subclass of SyncDataBenchMarkServiceImplBase
 * overrides the calls it serves. Its bindService pairs each descriptor with a MethodHandlers
 * object that routes by integer id back to the matching override. The service descriptor gathers
 * all five method descriptors and links them to the protobuf file descriptor through small
 * supplier classes.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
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

/**
 * All state is static: five method descriptors and one service descriptor, each built once and
 * then shared by every stub and server binding in the process.
 */
public final class SyncDataBenchMarkServiceGrpc {

  private SyncDataBenchMarkServiceGrpc() {}

  public static final String SERVICE_NAME = "matrix.SyncDataBenchMarkService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<EnsureMetaRequest,
      Empty> getEnsureMetaMethod;

  /**
   * Returns the cached ensureMeta descriptor, building it with double-checked locking: a lock-free
   * read of the volatile field, then a second read under the class lock, so two threads racing on
   * first use still build only one instance. The marshallers are made from the default instances
   * of the request and response types, and the schema supplier lets the descriptor find ensureMeta
   * inside the protobuf service when asked.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ensureMeta",
      requestType = EnsureMetaRequest.class,
      responseType = Empty.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<EnsureMetaRequest,
      Empty> getEnsureMetaMethod() {
    // A local copy means the volatile field is read once on the fast path, and the value returned
    // is exactly the one this thread saw or built.
    MethodDescriptor<EnsureMetaRequest, Empty> getEnsureMetaMethod;
    if ((getEnsureMetaMethod = SyncDataBenchMarkServiceGrpc.getEnsureMetaMethod) == null) {
      synchronized (SyncDataBenchMarkServiceGrpc.class) {
        if ((getEnsureMetaMethod = SyncDataBenchMarkServiceGrpc.getEnsureMetaMethod) == null) {
          // The chained assignment stores into both the field and the local; the volatile write
          // publishes the fully built descriptor to threads that skip the lock.
          SyncDataBenchMarkServiceGrpc.getEnsureMetaMethod = getEnsureMetaMethod =
              MethodDescriptor.<EnsureMetaRequest, Empty>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ensureMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  EnsureMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncDataBenchMarkServiceMethodDescriptorSupplier("ensureMeta"))
              .build();
        }
      }
    }
    return getEnsureMetaMethod;
  }

  private static volatile MethodDescriptor<DeleteMetaRequest,
      Empty> getDeleteMetaMethod;

  /**
   * Same lazy, locked build as getEnsureMetaMethod, for deleteMeta; its response is also Empty.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deleteMeta",
      requestType = DeleteMetaRequest.class,
      responseType = Empty.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<DeleteMetaRequest,
      Empty> getDeleteMetaMethod() {
    MethodDescriptor<DeleteMetaRequest, Empty> getDeleteMetaMethod;
    if ((getDeleteMetaMethod = SyncDataBenchMarkServiceGrpc.getDeleteMetaMethod) == null) {
      synchronized (SyncDataBenchMarkServiceGrpc.class) {
        if ((getDeleteMetaMethod = SyncDataBenchMarkServiceGrpc.getDeleteMetaMethod) == null) {
          SyncDataBenchMarkServiceGrpc.getDeleteMetaMethod = getDeleteMetaMethod =
              MethodDescriptor.<DeleteMetaRequest, Empty>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "deleteMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  DeleteMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncDataBenchMarkServiceMethodDescriptorSupplier("deleteMeta"))
              .build();
        }
      }
    }
    return getDeleteMetaMethod;
  }

  private static volatile MethodDescriptor<WriteLocalDataRequest,
      WriteLocalDataResponse> getWriteLocalDataMethod;

  /**
   * Same lazy build, for writeLocalData; unlike the other calls it has its own response type, so
   * both marshallers use that call's own messages.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "writeLocalData",
      requestType = WriteLocalDataRequest.class,
      responseType = WriteLocalDataResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<WriteLocalDataRequest,
      WriteLocalDataResponse> getWriteLocalDataMethod() {
    MethodDescriptor<WriteLocalDataRequest, WriteLocalDataResponse> getWriteLocalDataMethod;
    if ((getWriteLocalDataMethod = SyncDataBenchMarkServiceGrpc.getWriteLocalDataMethod) == null) {
      synchronized (SyncDataBenchMarkServiceGrpc.class) {
        if ((getWriteLocalDataMethod = SyncDataBenchMarkServiceGrpc.getWriteLocalDataMethod) == null) {
          SyncDataBenchMarkServiceGrpc.getWriteLocalDataMethod = getWriteLocalDataMethod =
              MethodDescriptor.<WriteLocalDataRequest, WriteLocalDataResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "writeLocalData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  WriteLocalDataRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  WriteLocalDataResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SyncDataBenchMarkServiceMethodDescriptorSupplier("writeLocalData"))
              .build();
        }
      }
    }
    return getWriteLocalDataMethod;
  }

  private static volatile MethodDescriptor<ReadRemoteDataRequest,
      ReadRemoteDataResponse> getReadRemoteDataMethod;

  /**
   * Same lazy build, for readRemoteData, with its own request and response messages.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "readRemoteData",
      requestType = ReadRemoteDataRequest.class,
      responseType = ReadRemoteDataResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ReadRemoteDataRequest,
      ReadRemoteDataResponse> getReadRemoteDataMethod() {
    MethodDescriptor<ReadRemoteDataRequest, ReadRemoteDataResponse> getReadRemoteDataMethod;
    if ((getReadRemoteDataMethod = SyncDataBenchMarkServiceGrpc.getReadRemoteDataMethod) == null) {
      synchronized (SyncDataBenchMarkServiceGrpc.class) {
        if ((getReadRemoteDataMethod = SyncDataBenchMarkServiceGrpc.getReadRemoteDataMethod) == null) {
          SyncDataBenchMarkServiceGrpc.getReadRemoteDataMethod = getReadRemoteDataMethod =
              MethodDescriptor.<ReadRemoteDataRequest, ReadRemoteDataResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "readRemoteData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ReadRemoteDataRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ReadRemoteDataResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SyncDataBenchMarkServiceMethodDescriptorSupplier("readRemoteData"))
              .build();
        }
      }
    }
    return getReadRemoteDataMethod;
  }

  private static volatile MethodDescriptor<Empty,
      Empty> getDeleteLocalDataMethod;

  /**
   * Same lazy build, for deleteLocalData; it takes and returns Empty, so both marshallers come
   * from Empty's default instance.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deleteLocalData",
      requestType = Empty.class,
      responseType = Empty.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<Empty,
      Empty> getDeleteLocalDataMethod() {
    MethodDescriptor<Empty, Empty> getDeleteLocalDataMethod;
    if ((getDeleteLocalDataMethod = SyncDataBenchMarkServiceGrpc.getDeleteLocalDataMethod) == null) {
      synchronized (SyncDataBenchMarkServiceGrpc.class) {
        if ((getDeleteLocalDataMethod = SyncDataBenchMarkServiceGrpc.getDeleteLocalDataMethod) == null) {
          SyncDataBenchMarkServiceGrpc.getDeleteLocalDataMethod = getDeleteLocalDataMethod =
              MethodDescriptor.<Empty, Empty>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "deleteLocalData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncDataBenchMarkServiceMethodDescriptorSupplier("deleteLocalData"))
              .build();
        }
      }
    }
    return getDeleteLocalDataMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SyncDataBenchMarkServiceStub newStub(Channel channel) {
    // The anonymous factory tells the base class how to build this stub type; AbstractStub.newStub
    // then calls it with the given channel and default call options.
    AbstractStub.StubFactory<SyncDataBenchMarkServiceStub> factory =
      new AbstractStub.StubFactory<SyncDataBenchMarkServiceStub>() {
        @Override
        public SyncDataBenchMarkServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new SyncDataBenchMarkServiceStub(channel, callOptions);
        }
      };
    return SyncDataBenchMarkServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SyncDataBenchMarkServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Same factory pattern as newStub, for the blocking stub.
    AbstractStub.StubFactory<SyncDataBenchMarkServiceBlockingStub> factory =
      new AbstractStub.StubFactory<SyncDataBenchMarkServiceBlockingStub>() {
        @Override
        public SyncDataBenchMarkServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new SyncDataBenchMarkServiceBlockingStub(channel, callOptions);
        }
      };
    return SyncDataBenchMarkServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SyncDataBenchMarkServiceFutureStub newFutureStub(
      Channel channel) {
    // Same factory pattern as newStub, for the future stub.
    AbstractStub.StubFactory<SyncDataBenchMarkServiceFutureStub> factory =
      new AbstractStub.StubFactory<SyncDataBenchMarkServiceFutureStub>() {
        @Override
        public SyncDataBenchMarkServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new SyncDataBenchMarkServiceFutureStub(channel, callOptions);
        }
      };
    return SyncDataBenchMarkServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class: each call replies UNIMPLEMENTED unless overridden, so a subclass only
   * needs to override the calls it actually serves.
   */
  public static abstract class SyncDataBenchMarkServiceImplBase implements BindableService {

    public void ensureMeta(EnsureMetaRequest request,
        StreamObserver<Empty> responseObserver) {
      // Closes the call with status UNIMPLEMENTED, naming the method, instead of throwing.
      ServerCalls.asyncUnimplementedUnaryCall(getEnsureMetaMethod(), responseObserver);
    }

    public void deleteMeta(DeleteMetaRequest request,
        StreamObserver<Empty> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDeleteMetaMethod(), responseObserver);
    }

    public void writeLocalData(WriteLocalDataRequest request,
        StreamObserver<WriteLocalDataResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getWriteLocalDataMethod(), responseObserver);
    }

    public void readRemoteData(ReadRemoteDataRequest request,
        StreamObserver<ReadRemoteDataResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getReadRemoteDataMethod(), responseObserver);
    }

    public void deleteLocalData(Empty request,
        StreamObserver<Empty> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDeleteLocalDataMethod(), responseObserver);
    }

    /**
     * Registers all five methods under the service descriptor. Each handler carries this instance
     * and a METHODID constant, and MethodHandlers.invoke switches on that id. The id given here
     * must therefore match the descriptor beside it, or requests reach the wrong override with a
     * message type its cast cannot accept. The method is final, so subclasses cannot change the
     * method table.
     */
    @Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getEnsureMetaMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                EnsureMetaRequest,
                Empty>(
                  this, METHODID_ENSURE_META)))
          .addMethod(
            getDeleteMetaMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                DeleteMetaRequest,
                Empty>(
                  this, METHODID_DELETE_META)))
          .addMethod(
            getWriteLocalDataMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                WriteLocalDataRequest,
                WriteLocalDataResponse>(
                  this, METHODID_WRITE_LOCAL_DATA)))
          .addMethod(
            getReadRemoteDataMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ReadRemoteDataRequest,
                ReadRemoteDataResponse>(
                  this, METHODID_READ_REMOTE_DATA)))
          .addMethod(
            getDeleteLocalDataMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                Empty>(
                  this, METHODID_DELETE_LOCAL_DATA)))
          .build();
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service SyncDataBenchMarkService.
   */
  public static final class SyncDataBenchMarkServiceStub extends AbstractAsyncStub<SyncDataBenchMarkServiceStub> {
    /**
     * Constructors are private; instances come from newStub or from build, which the base class's
     * with... methods call to make copies with changed call options.
     */
    private SyncDataBenchMarkServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by the base class whenever options change; returning the concrete type keeps the
     * with... methods typed as this stub.
     */
    @Override
    protected SyncDataBenchMarkServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new SyncDataBenchMarkServiceStub(channel, callOptions);
    }

    /**
     * Returns at once; the single response or the error arrives later on responseObserver.
     */
    public void ensureMeta(EnsureMetaRequest request,
        StreamObserver<Empty> responseObserver) {
      // A fresh ClientCall is made for each request from this stub's channel and options, so a
      // deadline set with the with... methods applies to it.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getEnsureMetaMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteMeta(DeleteMetaRequest request,
        StreamObserver<Empty> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteMetaMethod(), getCallOptions()), request, responseObserver);
    }

    public void writeLocalData(WriteLocalDataRequest request,
        StreamObserver<WriteLocalDataResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getWriteLocalDataMethod(), getCallOptions()), request, responseObserver);
    }

    public void readRemoteData(ReadRemoteDataRequest request,
        StreamObserver<ReadRemoteDataResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReadRemoteDataMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteLocalData(Empty request,
        StreamObserver<Empty> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteLocalDataMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service SyncDataBenchMarkService.
   */
  public static final class SyncDataBenchMarkServiceBlockingStub extends AbstractBlockingStub<SyncDataBenchMarkServiceBlockingStub> {
    private SyncDataBenchMarkServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected SyncDataBenchMarkServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new SyncDataBenchMarkServiceBlockingStub(channel, callOptions);
    }

    /**
     * Waits on the calling thread for the single reply; a failed call surfaces as a
     * StatusRuntimeException instead of a return value.
     */
    public Empty ensureMeta(EnsureMetaRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getEnsureMetaMethod(), getCallOptions(), request);
    }

    /**
     * Same blocking pattern as ensureMeta, for deleteMeta.
     */
    public Empty deleteMeta(DeleteMetaRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteMetaMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until writeLocalData returns its response message.
     */
    public WriteLocalDataResponse writeLocalData(WriteLocalDataRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getWriteLocalDataMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until readRemoteData returns its response message.
     */
    public ReadRemoteDataResponse readRemoteData(ReadRemoteDataRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getReadRemoteDataMethod(), getCallOptions(), request);
    }

    /**
     * Sends an Empty request and blocks until the Empty reply arrives.
     */
    public Empty deleteLocalData(Empty request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteLocalDataMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service SyncDataBenchMarkService.
   */
  public static final class SyncDataBenchMarkServiceFutureStub extends AbstractFutureStub<SyncDataBenchMarkServiceFutureStub> {
    /**
     * Private like the other stubs; built through newFutureStub or build.
     */
    private SyncDataBenchMarkServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected SyncDataBenchMarkServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new SyncDataBenchMarkServiceFutureStub(channel, callOptions);
    }

    /**
     * Returns at once with a future that completes with the reply or fails with the call's status.
     */
    public ListenableFuture<Empty> ensureMeta(
        EnsureMetaRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getEnsureMetaMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> deleteMeta(
        DeleteMetaRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteMetaMethod(), getCallOptions()), request);
    }

    public ListenableFuture<WriteLocalDataResponse> writeLocalData(
        WriteLocalDataRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getWriteLocalDataMethod(), getCallOptions()), request);
    }

    /**
     * Same future pattern, yielding the readRemoteData response.
     */
    public ListenableFuture<ReadRemoteDataResponse> readRemoteData(
        ReadRemoteDataRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getReadRemoteDataMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> deleteLocalData(
        Empty request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteLocalDataMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids used only inside this class to pick the override in MethodHandlers.invoke; each must be
   * unique, and bindService pairs each one with its descriptor.
   */
  private static final int METHODID_ENSURE_META = 0;
  private static final int METHODID_DELETE_META = 1;
  private static final int METHODID_WRITE_LOCAL_DATA = 2;
  private static final int METHODID_READ_REMOTE_DATA = 3;
  private static final int METHODID_DELETE_LOCAL_DATA = 4;

  /**
   * One adapter class serves every method: it implements all four ServerCalls handler shapes, and
   * the id fixed in bindService decides which override runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Receives every dispatched call; the same instance is shared by all five handlers.
     */
    private final SyncDataBenchMarkServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(SyncDataBenchMarkServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs each id with the descriptor whose
      // marshaller produces exactly this request type.
      switch (methodId) {
        case METHODID_ENSURE_META:
          serviceImpl.ensureMeta((EnsureMetaRequest) request,
              (StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_DELETE_META:
          serviceImpl.deleteMeta((DeleteMetaRequest) request,
              (StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_WRITE_LOCAL_DATA:
          serviceImpl.writeLocalData((WriteLocalDataRequest) request,
              (StreamObserver<WriteLocalDataResponse>) responseObserver);
          break;
        case METHODID_READ_REMOTE_DATA:
          serviceImpl.readRemoteData((ReadRemoteDataRequest) request,
              (StreamObserver<ReadRemoteDataResponse>) responseObserver);
          break;
        case METHODID_DELETE_LOCAL_DATA:
          serviceImpl.deleteLocalData((Empty) request,
              (StreamObserver<Empty>) responseObserver);
          break;
        // Reached only if an id has no case, for example a new METHODID constant added without a
        // branch here.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Used only for client-streaming and bidirectional calls; this service has none, so every id
     * falls to the default.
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
   * Supplies the protobuf file and service descriptors for schema lookups; the service is looked
   * up by its short name, SyncDataBenchMarkService, without the matrix prefix used in
   * SERVICE_NAME.
   */
  private static abstract class SyncDataBenchMarkServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    SyncDataBenchMarkServiceBaseDescriptorSupplier() {}

    @Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // Every supplier resolves against the same file descriptor held by SyncBenchmarkService.
      return SyncBenchmarkService.getDescriptor();
    }

    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("SyncDataBenchMarkService");
    }
  }

  /**
   * Attached to the service descriptor; it adds nothing beyond the base lookups.
   */
  private static final class SyncDataBenchMarkServiceFileDescriptorSupplier
      extends SyncDataBenchMarkServiceBaseDescriptorSupplier {
    SyncDataBenchMarkServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor; it keeps the method's short name, such as
   * "writeLocalData", and resolves it inside the service each time getMethodDescriptor is called.
   */
  private static final class SyncDataBenchMarkServiceMethodDescriptorSupplier
      extends SyncDataBenchMarkServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    SyncDataBenchMarkServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Built by getServiceDescriptor under the same class lock that guards the method descriptors.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor once with the same double-checked pattern. The five getters it
   * calls may take the class lock again, which works because Java monitors are reentrant. The
   * builder checks that each method's full name starts with SERVICE_NAME.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SyncDataBenchMarkServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SyncDataBenchMarkServiceFileDescriptorSupplier())
              .addMethod(getEnsureMetaMethod())
              .addMethod(getDeleteMetaMethod())
              .addMethod(getWriteLocalDataMethod())
              .addMethod(getReadRemoteDataMethod())
              .addMethod(getDeleteLocalDataMethod())
              .build();
        }
      }
    }
    return result;
  }
}
