/*
 * Describes a four-call unary gRPC service named matrix.S3ChunkMetaService, with the calls
 * getChunkMetas, saveChunkMeta, deleteChunkMeta and deleteChunks, for both the client and the
 * server. Each call has a MethodDescriptor that is built lazily, cached in a volatile static field
 * and guarded by the class lock. That lock is also shared with the cached ServiceDescriptor that
 * bundles all four calls. Clients pick an async, blocking or future stub from the static
 * factories, and every stub sends its requests over the Channel with the same cached descriptors.
 * On the server, a subclass of the ImplBase is bound through bindService, which routes each
 * incoming call by an integer id through MethodHandlers back to the overridden method.
 */
package com.lorbenex.polars.ubs.proto;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

public final class S3ChunkMetaServiceGrpc {

  private S3ChunkMetaServiceGrpc() {}

  /**
   * The qualified service name is used in the RpcMethod annotations and in getServiceDescriptor,
   * but the generateFullMethodName calls below repeat the same text as a literal, so renaming the
   * service means editing both the constant and those literals.
   */
  public static final String SERVICE_NAME = "matrix.S3ChunkMetaService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ChunkMetaRequest,
      ChunkMetaResponse> getGetChunkMetasMethod;

  /**
   * Annotation metadata for tooling; its full method name resolves to
   * "matrix.S3ChunkMetaService/getChunkMetas" and must agree with what the builder below produces,
   * or reflection-based lookups and the wire path will disagree.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getChunkMetas",
      requestType = ChunkMetaRequest.class,
      responseType = ChunkMetaResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ChunkMetaRequest,
      ChunkMetaResponse> getGetChunkMetasMethod() {
    // Double-checked lazy init: the volatile field is read once into a local and tested without
    // locking, so every call after the first returns without contention. Only a thread that sees
    // null takes the class lock and re-reads, so two racing threads never publish two different
    // descriptors.
    io.grpc.MethodDescriptor<ChunkMetaRequest, ChunkMetaResponse> getGetChunkMetasMethod;
    if ((getGetChunkMetasMethod = S3ChunkMetaServiceGrpc.getGetChunkMetasMethod) == null) {
      synchronized (S3ChunkMetaServiceGrpc.class) {
        if ((getGetChunkMetasMethod = S3ChunkMetaServiceGrpc.getGetChunkMetasMethod) == null) {
          // Assigns the field and the local in one step, so the method returns exactly the
          // instance later readers will see. The marshallers are given each message's default
          // instance so they know which type to parse, and the schema supplier resolves the
          // proto-level method by the name "getChunkMetas" only when something asks for it.
          S3ChunkMetaServiceGrpc.getGetChunkMetasMethod = getGetChunkMetasMethod =
              io.grpc.MethodDescriptor.<ChunkMetaRequest, ChunkMetaResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "matrix.S3ChunkMetaService", "getChunkMetas"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ChunkMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ChunkMetaResponse.getDefaultInstance()))
              .setSchemaDescriptor(new S3ChunkMetaServiceMethodDescriptorSupplier("getChunkMetas"))
              .build();
        }
      }
    }
    // Returns the local rather than re-reading the volatile field, which saves a second volatile
    // read on the fast path.
    return getGetChunkMetasMethod;
  }

  /**
   * Cache for the saveChunkMeta descriptor; it is null until the first call to the getter below
   * and never reset afterwards.
   */
  private static volatile io.grpc.MethodDescriptor<ChunkMetaSaveRequest,
      ChunkMetaSaveResponse> getSaveChunkMetaMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "saveChunkMeta",
      requestType = ChunkMetaSaveRequest.class,
      responseType = ChunkMetaSaveResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ChunkMetaSaveRequest,
      ChunkMetaSaveResponse> getSaveChunkMetaMethod() {
    // Same locking pattern as getGetChunkMetasMethod, with the same class lock, so building one
    // descriptor blocks the first-time building of any other.
    io.grpc.MethodDescriptor<ChunkMetaSaveRequest, ChunkMetaSaveResponse> getSaveChunkMetaMethod;
    if ((getSaveChunkMetaMethod = S3ChunkMetaServiceGrpc.getSaveChunkMetaMethod) == null) {
      synchronized (S3ChunkMetaServiceGrpc.class) {
        if ((getSaveChunkMetaMethod = S3ChunkMetaServiceGrpc.getSaveChunkMetaMethod) == null) {
          S3ChunkMetaServiceGrpc.getSaveChunkMetaMethod = getSaveChunkMetaMethod =
              io.grpc.MethodDescriptor.<ChunkMetaSaveRequest, ChunkMetaSaveResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "matrix.S3ChunkMetaService", "saveChunkMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ChunkMetaSaveRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ChunkMetaSaveResponse.getDefaultInstance()))
              .setSchemaDescriptor(new S3ChunkMetaServiceMethodDescriptorSupplier("saveChunkMeta"))
              .build();
        }
      }
    }
    return getSaveChunkMetaMethod;
  }

  /**
   * The deleteChunkMeta call takes the same request type as getChunkMetas but answers with
   * ChunkMetaSaveResponse; the generic types here must match those used by the stubs and the
   * server handler casts.
   */
  private static volatile io.grpc.MethodDescriptor<ChunkMetaRequest,
      ChunkMetaSaveResponse> getDeleteChunkMetaMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deleteChunkMeta",
      requestType = ChunkMetaRequest.class,
      responseType = ChunkMetaSaveResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ChunkMetaRequest,
      ChunkMetaSaveResponse> getDeleteChunkMetaMethod() {
    // Lazily builds and caches the deleteChunkMeta descriptor under the class lock, exactly as the
    // other getters do.
    io.grpc.MethodDescriptor<ChunkMetaRequest, ChunkMetaSaveResponse> getDeleteChunkMetaMethod;
    if ((getDeleteChunkMetaMethod = S3ChunkMetaServiceGrpc.getDeleteChunkMetaMethod) == null) {
      synchronized (S3ChunkMetaServiceGrpc.class) {
        if ((getDeleteChunkMetaMethod = S3ChunkMetaServiceGrpc.getDeleteChunkMetaMethod) == null) {
          S3ChunkMetaServiceGrpc.getDeleteChunkMetaMethod = getDeleteChunkMetaMethod =
              io.grpc.MethodDescriptor.<ChunkMetaRequest, ChunkMetaSaveResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "matrix.S3ChunkMetaService", "deleteChunkMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ChunkMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ChunkMetaSaveResponse.getDefaultInstance()))
              .setSchemaDescriptor(new S3ChunkMetaServiceMethodDescriptorSupplier("deleteChunkMeta"))
              .build();
        }
      }
    }
    return getDeleteChunkMetaMethod;
  }

  /**
   * Cache for deleteChunks, the only call here that takes a DeleteChunksRequest; it also replies
   * with ChunkMetaSaveResponse.
   */
  private static volatile io.grpc.MethodDescriptor<DeleteChunksRequest,
      ChunkMetaSaveResponse> getDeleteChunksMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deleteChunks",
      requestType = DeleteChunksRequest.class,
      responseType = ChunkMetaSaveResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DeleteChunksRequest,
      ChunkMetaSaveResponse> getDeleteChunksMethod() {
    // Same double-checked initialisation; the full method name becomes
    // "matrix.S3ChunkMetaService/deleteChunks".
    io.grpc.MethodDescriptor<DeleteChunksRequest, ChunkMetaSaveResponse> getDeleteChunksMethod;
    if ((getDeleteChunksMethod = S3ChunkMetaServiceGrpc.getDeleteChunksMethod) == null) {
      synchronized (S3ChunkMetaServiceGrpc.class) {
        if ((getDeleteChunksMethod = S3ChunkMetaServiceGrpc.getDeleteChunksMethod) == null) {
          S3ChunkMetaServiceGrpc.getDeleteChunksMethod = getDeleteChunksMethod =
              io.grpc.MethodDescriptor.<DeleteChunksRequest, ChunkMetaSaveResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "matrix.S3ChunkMetaService", "deleteChunks"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  DeleteChunksRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ChunkMetaSaveResponse.getDefaultInstance()))
              .setSchemaDescriptor(new S3ChunkMetaServiceMethodDescriptorSupplier("deleteChunks"))
              .build();
        }
      }
    }
    return getDeleteChunksMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static S3ChunkMetaServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets AbstractStub.newStub create the stub through its private
    // constructor, starting from the default CallOptions; stubs made later with changed options
    // come from build instead.
    io.grpc.stub.AbstractStub.StubFactory<S3ChunkMetaServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<S3ChunkMetaServiceStub>() {
        @java.lang.Override
        public S3ChunkMetaServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new S3ChunkMetaServiceStub(channel, callOptions);
        }
      };
    return S3ChunkMetaServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static S3ChunkMetaServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern, producing the blocking variant whose calls return the response
    // directly.
    io.grpc.stub.AbstractStub.StubFactory<S3ChunkMetaServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<S3ChunkMetaServiceBlockingStub>() {
        @java.lang.Override
        public S3ChunkMetaServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new S3ChunkMetaServiceBlockingStub(channel, callOptions);
        }
      };
    return S3ChunkMetaServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static S3ChunkMetaServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern for the future variant, whose calls return without waiting for the
    // reply.
    io.grpc.stub.AbstractStub.StubFactory<S3ChunkMetaServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<S3ChunkMetaServiceFutureStub>() {
        @java.lang.Override
        public S3ChunkMetaServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new S3ChunkMetaServiceFutureStub(channel, callOptions);
        }
      };
    return S3ChunkMetaServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server base class: a subclass overrides the calls it supports. Any call that is not overridden
   * answers the client with an UNIMPLEMENTED status through asyncUnimplementedUnaryCall instead of
   * failing on the server side.
   */
  public static abstract class S3ChunkMetaServiceImplBase implements io.grpc.BindableService {

    public void getChunkMetas(ChunkMetaRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaResponse> responseObserver) {
      // The request is ignored; only the descriptor is needed to build the UNIMPLEMENTED reply
      // sent to the observer.
      asyncUnimplementedUnaryCall(getGetChunkMetasMethod(), responseObserver);
    }

    public void saveChunkMeta(ChunkMetaSaveRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaSaveResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getSaveChunkMetaMethod(), responseObserver);
    }

    public void deleteChunkMeta(ChunkMetaRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaSaveResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getDeleteChunkMetaMethod(), responseObserver);
    }

    public void deleteChunks(DeleteChunksRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaSaveResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getDeleteChunksMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing. Each of the four descriptors is paired with
     * a MethodHandlers carrying the matching METHODID constant, and a mismatched id would dispatch
     * a request to the wrong override and fail its cast.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetChunkMetasMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ChunkMetaRequest,
                ChunkMetaResponse>(
                  this, METHODID_GET_CHUNK_METAS)))
          .addMethod(
            getSaveChunkMetaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ChunkMetaSaveRequest,
                ChunkMetaSaveResponse>(
                  this, METHODID_SAVE_CHUNK_META)))
          .addMethod(
            getDeleteChunkMetaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                ChunkMetaRequest,
                ChunkMetaSaveResponse>(
                  this, METHODID_DELETE_CHUNK_META)))
          .addMethod(
            getDeleteChunksMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                DeleteChunksRequest,
                ChunkMetaSaveResponse>(
                  this, METHODID_DELETE_CHUNKS)))
          .build();
    }
  }

  /**
   * Async client stub whose calls return at once, with the result or error delivered to the
   * StreamObserver. Stubs are immutable, so changing deadlines or options yields a new instance
   * through build.
   */
  public static final class S3ChunkMetaServiceStub extends io.grpc.stub.AbstractAsyncStub<S3ChunkMetaServiceStub> {
    private S3ChunkMetaServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this to make the copy with altered channel or call options; it must
     * return the same concrete type.
     */
    @java.lang.Override
    protected S3ChunkMetaServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new S3ChunkMetaServiceStub(channel, callOptions);
    }

    public void getChunkMetas(ChunkMetaRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaResponse> responseObserver) {
      // A fresh ClientCall is created per request from the stub's current call options, so options
      // set with the with-style methods apply to each call made afterwards.
      asyncUnaryCall(
          getChannel().newCall(getGetChunkMetasMethod(), getCallOptions()), request, responseObserver);
    }

    public void saveChunkMeta(ChunkMetaSaveRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaSaveResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getSaveChunkMetaMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteChunkMeta(ChunkMetaRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaSaveResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDeleteChunkMetaMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteChunks(DeleteChunksRequest request,
        io.grpc.stub.StreamObserver<ChunkMetaSaveResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDeleteChunksMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class S3ChunkMetaServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<S3ChunkMetaServiceBlockingStub> {
    private S3ChunkMetaServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected S3ChunkMetaServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new S3ChunkMetaServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the server replies; an error status is raised as an
     * exception instead of being returned.
     */
    public ChunkMetaResponse getChunkMetas(ChunkMetaRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetChunkMetasMethod(), getCallOptions(), request);
    }

    /**
     * Same blocking pattern for saveChunkMeta; the reply type is ChunkMetaSaveResponse.
     */
    public ChunkMetaSaveResponse saveChunkMeta(ChunkMetaSaveRequest request) {
      return blockingUnaryCall(
          getChannel(), getSaveChunkMetaMethod(), getCallOptions(), request);
    }

    /**
     * The blocking deleteChunkMeta shares its request type with getChunkMetas but returns a
     * ChunkMetaSaveResponse.
     */
    public ChunkMetaSaveResponse deleteChunkMeta(ChunkMetaRequest request) {
      return blockingUnaryCall(
          getChannel(), getDeleteChunkMetaMethod(), getCallOptions(), request);
    }

    public ChunkMetaSaveResponse deleteChunks(DeleteChunksRequest request) {
      return blockingUnaryCall(
          getChannel(), getDeleteChunksMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each call starts the RPC and returns a ListenableFuture that completes
   * with the reply or fails with the error status.
   */
  public static final class S3ChunkMetaServiceFutureStub extends io.grpc.stub.AbstractFutureStub<S3ChunkMetaServiceFutureStub> {
    private S3ChunkMetaServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected S3ChunkMetaServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new S3ChunkMetaServiceFutureStub(channel, callOptions);
    }

    /**
     * The declared return type is the ListenableFuture from the project's own concurrent package,
     * which must be compatible with what futureUnaryCall returns.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<ChunkMetaResponse> getChunkMetas(
        ChunkMetaRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetChunkMetasMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<ChunkMetaSaveResponse> saveChunkMeta(
        ChunkMetaSaveRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getSaveChunkMetaMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<ChunkMetaSaveResponse> deleteChunkMeta(
        ChunkMetaRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getDeleteChunkMetaMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<ChunkMetaSaveResponse> deleteChunks(
        DeleteChunksRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getDeleteChunksMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch keys that link bindService to MethodHandlers.invoke; they only need to be distinct
   * and to match the switch cases, and their values are not sent on the wire.
   */
  private static final int METHODID_GET_CHUNK_METAS = 0;
  private static final int METHODID_SAVE_CHUNK_META = 1;
  private static final int METHODID_DELETE_CHUNK_META = 2;
  private static final int METHODID_DELETE_CHUNKS = 3;

  /**
   * One handler class covers all four call shapes, so a single type can be passed to
   * asyncUnaryCall whatever the method kind. This service only registers unary calls, so only the
   * request-taking invoke is reached in practice.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final S3ChunkMetaServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(S3ChunkMetaServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_CHUNK_METAS:
          serviceImpl.getChunkMetas((ChunkMetaRequest) request,
              (io.grpc.stub.StreamObserver<ChunkMetaResponse>) responseObserver);
          break;
        case METHODID_SAVE_CHUNK_META:
          serviceImpl.saveChunkMeta((ChunkMetaSaveRequest) request,
              (io.grpc.stub.StreamObserver<ChunkMetaSaveResponse>) responseObserver);
          break;
        case METHODID_DELETE_CHUNK_META:
          serviceImpl.deleteChunkMeta((ChunkMetaRequest) request,
              (io.grpc.stub.StreamObserver<ChunkMetaSaveResponse>) responseObserver);
          break;
        case METHODID_DELETE_CHUNKS:
          serviceImpl.deleteChunks((DeleteChunksRequest) request,
              (io.grpc.stub.StreamObserver<ChunkMetaSaveResponse>) responseObserver);
          break;
        // Reached only if a handler was built with an id outside 0 to 3, which bindService never
        // does.
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared base for the schema suppliers: both the file and service descriptors come from
   * S3StoreService. The service is looked up by its short name "S3ChunkMetaService", which must
   * match the service name in that file.
   */
  private static abstract class S3ChunkMetaServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    S3ChunkMetaServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return S3StoreService.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("S3ChunkMetaService");
    }
  }

  /**
   * Attached to the whole service descriptor in getServiceDescriptor; it adds nothing to the base
   * and exists so the service-level schema has its own supplier type.
   */
  private static final class S3ChunkMetaServiceFileDescriptorSupplier
      extends S3ChunkMetaServiceBaseDescriptorSupplier {
    S3ChunkMetaServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier attached to each MethodDescriptor; its name string must match the rpc name
   * in the proto, or the lookup finds nothing.
   */
  private static final class S3ChunkMetaServiceMethodDescriptorSupplier
      extends S3ChunkMetaServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    /**
     * Stores only the name; the descriptor lookup is deferred until getMethodDescriptor is called.
     */
    S3ChunkMetaServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, published once under the same class lock used by the method
   * descriptor getters.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor on first use from all four method descriptors. Inside the lock
   * it calls the method getters, which take the same lock again; Java monitors are re-entrant, so
   * this nesting cannot deadlock.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (S3ChunkMetaServiceGrpc.class) {
        // Re-reads inside the lock because another thread may have finished building while this
        // one waited.
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new S3ChunkMetaServiceFileDescriptorSupplier())
              .addMethod(getGetChunkMetasMethod())
              .addMethod(getSaveChunkMetaMethod())
              .addMethod(getDeleteChunkMetaMethod())
              .addMethod(getDeleteChunksMethod())
              .build();
        }
      }
    }
    // Every caller gets the same instance, so bindService on any number of ImplBase objects shares
    // one descriptor.
    return result;
  }
}
