/*
 * Client and server bindings for the gRPC service cluster.ClusterStorageMetaService, which has six
 * unary calls: ApplyBlockIds, AddBlockChecksum, GetBlockChecksums, DropBlockMeta, importMetaInfo
 * and exportMetaInfo. Each call has a MethodDescriptor that is built on first use and then cached.
 * The descriptor fixes the call's wire name, its request and response marshallers and a schema
 * supplier. On the client side, the async, blocking and future stubs pass these descriptors to a
 * Channel. On the server side, a subclass of ClusterStorageMetaServiceImplBase overrides the calls
 * it serves, and bindService routes each incoming call through a MethodHandlers instance chosen by
 * a METHODID constant. getServiceDescriptor gathers all six descriptors under SERVICE_NAME for
 * registration.
 */
package com.lorbenex.polars.proto.cluster;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;

/**
 * Holds only static members and nested types; the descriptor caches below are shared by every stub
 * and service instance in the process.
 */
public final class ClusterStorageMetaServiceGrpc {

  /**
   * The private constructor means the class is never instantiated; everything is reached through
   * its static methods and nested classes.
   */
  private ClusterStorageMetaServiceGrpc() {}

  /**
   * Prefix of every full method name, joined with a slash, e.g.
   * "cluster.ClusterStorageMetaService/ApplyBlockIds"; a server and its clients must agree on this
   * exact string or calls fail as unknown methods.
   */
  public static final String SERVICE_NAME = "cluster.ClusterStorageMetaService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<StorageInfo.ApplyBlockIdsArgumentsProto,
          StorageInfo.ApplyBlockIdsResultProto> getApplyBlockIdsMethod;

  /**
   * The annotation repeats the full name, types and call kind that the getter builds at run time;
   * if the descriptor changes, the annotation must be changed with it so the two stay identical.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "ApplyBlockIds",
          requestType = StorageInfo.ApplyBlockIdsArgumentsProto.class,
          responseType = StorageInfo.ApplyBlockIdsResultProto.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageInfo.ApplyBlockIdsArgumentsProto,
          StorageInfo.ApplyBlockIdsResultProto> getApplyBlockIdsMethod() {
    // A local copy lets the fast path read the volatile field once, and lets the method return
    // what it read even if the field is written in the meantime.
    io.grpc.MethodDescriptor<StorageInfo.ApplyBlockIdsArgumentsProto, StorageInfo.ApplyBlockIdsResultProto> getApplyBlockIdsMethod;
    // First, lock-free check: once the descriptor exists, callers return at once without taking
    // the class lock.
    if ((getApplyBlockIdsMethod = ClusterStorageMetaServiceGrpc.getApplyBlockIdsMethod) == null) {
      // Every descriptor getter and getServiceDescriptor lock on the same class monitor, so only
      // one of them builds at a time.
      synchronized (ClusterStorageMetaServiceGrpc.class) {
        // Second check under the lock: another thread may have built and stored the descriptor
        // between the first check and acquiring the lock, and building twice would hand out two
        // different instances.
        if ((getApplyBlockIdsMethod = ClusterStorageMetaServiceGrpc.getApplyBlockIdsMethod) == null) {
          // The field is assigned only after build() returns, and because it is volatile, a thread
          // that sees it non-null also sees the fully built descriptor. The marshallers use the
          // default instances as templates for parsing bytes into messages.
          ClusterStorageMetaServiceGrpc.getApplyBlockIdsMethod = getApplyBlockIdsMethod =
                  io.grpc.MethodDescriptor.<StorageInfo.ApplyBlockIdsArgumentsProto, StorageInfo.ApplyBlockIdsResultProto>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ApplyBlockIds"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  StorageInfo.ApplyBlockIdsArgumentsProto.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  StorageInfo.ApplyBlockIdsResultProto.getDefaultInstance()))
                          .setSchemaDescriptor(new ClusterStorageMetaServiceMethodDescriptorSupplier("ApplyBlockIds"))
                          .build();
        }
      }
    }
    // After the first successful call, every later call returns this same instance, so descriptors
    // can be compared by identity.
    return getApplyBlockIdsMethod;
  }

  /**
   * Cache for the AddBlockChecksum descriptor; it stays null until the getter below is first
   * called.
   */
  private static volatile io.grpc.MethodDescriptor<StorageInfo.AddBlockChecksumArgumentsProto,
          Empty> getAddBlockChecksumMethod;

  /**
   * The response type is Empty, so a caller learns only whether the call succeeded or which status
   * it failed with.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "AddBlockChecksum",
          requestType = StorageInfo.AddBlockChecksumArgumentsProto.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageInfo.AddBlockChecksumArgumentsProto,
          Empty> getAddBlockChecksumMethod() {
    // Same double-checked pattern as getApplyBlockIdsMethod: read once, check, lock, check again,
    // then build and publish.
    io.grpc.MethodDescriptor<StorageInfo.AddBlockChecksumArgumentsProto, Empty> getAddBlockChecksumMethod;
    if ((getAddBlockChecksumMethod = ClusterStorageMetaServiceGrpc.getAddBlockChecksumMethod) == null) {
      synchronized (ClusterStorageMetaServiceGrpc.class) {
        if ((getAddBlockChecksumMethod = ClusterStorageMetaServiceGrpc.getAddBlockChecksumMethod) == null) {
          ClusterStorageMetaServiceGrpc.getAddBlockChecksumMethod = getAddBlockChecksumMethod =
                  io.grpc.MethodDescriptor.<StorageInfo.AddBlockChecksumArgumentsProto, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "AddBlockChecksum"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  StorageInfo.AddBlockChecksumArgumentsProto.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new ClusterStorageMetaServiceMethodDescriptorSupplier("AddBlockChecksum"))
                          .build();
        }
      }
    }
    // Returns the cached descriptor; it is never rebuilt once set.
    return getAddBlockChecksumMethod;
  }

  /**
   * Cache for the GetBlockChecksums descriptor, published through the volatile write in its
   * getter.
   */
  private static volatile io.grpc.MethodDescriptor<StorageInfo.GetBlockChecksumsArgumentsProto,
          StorageInfo.GetBlockChecksumsResultProto> getGetBlockChecksumsMethod;

  /**
   * Unary call that takes GetBlockChecksumsArgumentsProto and returns
   * GetBlockChecksumsResultProto, with the wire name
   * "cluster.ClusterStorageMetaService/GetBlockChecksums".
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "GetBlockChecksums",
          requestType = StorageInfo.GetBlockChecksumsArgumentsProto.class,
          responseType = StorageInfo.GetBlockChecksumsResultProto.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageInfo.GetBlockChecksumsArgumentsProto,
          StorageInfo.GetBlockChecksumsResultProto> getGetBlockChecksumsMethod() {
    // Local copy of the volatile field, for the same single-read reason as in the other getters.
    io.grpc.MethodDescriptor<StorageInfo.GetBlockChecksumsArgumentsProto, StorageInfo.GetBlockChecksumsResultProto> getGetBlockChecksumsMethod;
    if ((getGetBlockChecksumsMethod = ClusterStorageMetaServiceGrpc.getGetBlockChecksumsMethod) == null) {
      synchronized (ClusterStorageMetaServiceGrpc.class) {
        if ((getGetBlockChecksumsMethod = ClusterStorageMetaServiceGrpc.getGetBlockChecksumsMethod) == null) {
          ClusterStorageMetaServiceGrpc.getGetBlockChecksumsMethod = getGetBlockChecksumsMethod =
                  io.grpc.MethodDescriptor.<StorageInfo.GetBlockChecksumsArgumentsProto, StorageInfo.GetBlockChecksumsResultProto>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetBlockChecksums"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  StorageInfo.GetBlockChecksumsArgumentsProto.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  StorageInfo.GetBlockChecksumsResultProto.getDefaultInstance()))
                          .setSchemaDescriptor(new ClusterStorageMetaServiceMethodDescriptorSupplier("GetBlockChecksums"))
                          .build();
        }
      }
    }
    // Returns the descriptor built either by this call or by an earlier one.
    return getGetBlockChecksumsMethod;
  }

  /**
   * Cache for the DropBlockMeta descriptor; like AddBlockChecksum, this call answers with Empty.
   */
  private static volatile io.grpc.MethodDescriptor<StorageInfo.DropBlockMetaArgumentsProto,
          Empty> getDropBlockMetaMethod;

  /**
   * The wire name is "cluster.ClusterStorageMetaService/DropBlockMeta"; the request type is
   * DropBlockMetaArgumentsProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "DropBlockMeta",
          requestType = StorageInfo.DropBlockMetaArgumentsProto.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageInfo.DropBlockMetaArgumentsProto,
          Empty> getDropBlockMetaMethod() {
    // Double-checked lazy build, identical in shape to the other descriptor getters.
    io.grpc.MethodDescriptor<StorageInfo.DropBlockMetaArgumentsProto, Empty> getDropBlockMetaMethod;
    if ((getDropBlockMetaMethod = ClusterStorageMetaServiceGrpc.getDropBlockMetaMethod) == null) {
      synchronized (ClusterStorageMetaServiceGrpc.class) {
        if ((getDropBlockMetaMethod = ClusterStorageMetaServiceGrpc.getDropBlockMetaMethod) == null) {
          ClusterStorageMetaServiceGrpc.getDropBlockMetaMethod = getDropBlockMetaMethod =
                  io.grpc.MethodDescriptor.<StorageInfo.DropBlockMetaArgumentsProto, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DropBlockMeta"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  StorageInfo.DropBlockMetaArgumentsProto.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new ClusterStorageMetaServiceMethodDescriptorSupplier("DropBlockMeta"))
                          .build();
        }
      }
    }
    // Returns the shared descriptor.
    return getDropBlockMetaMethod;
  }

  /**
   * Cache for the importMetaInfo descriptor; its request type, SunImportRequest, comes from
   * another package, unlike the StorageInfo types.
   */
  private static volatile io.grpc.MethodDescriptor<SunImportRequest,
          Empty> getImportMetaInfoMethod;

  /**
   * This wire name begins with a lower-case letter ("importMetaInfo"), unlike the first four
   * calls. Method names are matched exactly, so changing the case here breaks calls between this
   * code and peers that use the old name.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "importMetaInfo",
          requestType = SunImportRequest.class,
          responseType = Empty.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SunImportRequest,
          Empty> getImportMetaInfoMethod() {
    // Same read-once local variable as the other getters.
    io.grpc.MethodDescriptor<SunImportRequest, Empty> getImportMetaInfoMethod;
    if ((getImportMetaInfoMethod = ClusterStorageMetaServiceGrpc.getImportMetaInfoMethod) == null) {
      synchronized (ClusterStorageMetaServiceGrpc.class) {
        if ((getImportMetaInfoMethod = ClusterStorageMetaServiceGrpc.getImportMetaInfoMethod) == null) {
          ClusterStorageMetaServiceGrpc.getImportMetaInfoMethod = getImportMetaInfoMethod =
                  io.grpc.MethodDescriptor.<SunImportRequest, Empty>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "importMetaInfo"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  SunImportRequest.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  Empty.getDefaultInstance()))
                          .setSchemaDescriptor(new ClusterStorageMetaServiceMethodDescriptorSupplier("importMetaInfo"))
                          .build();
        }
      }
    }
    // Returns the cached importMetaInfo descriptor.
    return getImportMetaInfoMethod;
  }

  /**
   * Cache for the exportMetaInfo descriptor; the response is a BytesValue, so the exported data
   * reaches the caller as one opaque byte payload.
   */
  private static volatile io.grpc.MethodDescriptor<SunExportRequest,
          BytesValue> getExportMetaInfoMethod;

  /**
   * The wire name is lower-case "exportMetaInfo"; as with importMetaInfo, the exact case is part
   * of the contract with peers.
   */
  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "exportMetaInfo",
          requestType = SunExportRequest.class,
          responseType = BytesValue.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SunExportRequest,
          BytesValue> getExportMetaInfoMethod() {
    // Double-checked lazy build of the export descriptor.
    io.grpc.MethodDescriptor<SunExportRequest, BytesValue> getExportMetaInfoMethod;
    if ((getExportMetaInfoMethod = ClusterStorageMetaServiceGrpc.getExportMetaInfoMethod) == null) {
      synchronized (ClusterStorageMetaServiceGrpc.class) {
        if ((getExportMetaInfoMethod = ClusterStorageMetaServiceGrpc.getExportMetaInfoMethod) == null) {
          ClusterStorageMetaServiceGrpc.getExportMetaInfoMethod = getExportMetaInfoMethod =
                  io.grpc.MethodDescriptor.<SunExportRequest, BytesValue>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "exportMetaInfo"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  SunExportRequest.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  BytesValue.getDefaultInstance()))
                          .setSchemaDescriptor(new ClusterStorageMetaServiceMethodDescriptorSupplier("exportMetaInfo"))
                          .build();
        }
      }
    }
    // Returns the cached exportMetaInfo descriptor.
    return getExportMetaInfoMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ClusterStorageMetaServiceStub newStub(io.grpc.Channel channel) {
    // The stub constructors are private, so an anonymous StubFactory is how AbstractStub.newStub
    // obtains an instance; the factory is also passed a CallOptions value.
    io.grpc.stub.AbstractStub.StubFactory<ClusterStorageMetaServiceStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<ClusterStorageMetaServiceStub>() {
              @Override
              public ClusterStorageMetaServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new ClusterStorageMetaServiceStub(channel, callOptions);
              }
            };
    // The stub starts with default CallOptions; deadlines and other options are added later by the
    // stub's with-methods, which return new copies through build.
    return ClusterStorageMetaServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ClusterStorageMetaServiceBlockingStub newBlockingStub(
          io.grpc.Channel channel) {
    // Same factory arrangement as newStub, producing a stub whose calls block the calling thread.
    io.grpc.stub.AbstractStub.StubFactory<ClusterStorageMetaServiceBlockingStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<ClusterStorageMetaServiceBlockingStub>() {
              @Override
              public ClusterStorageMetaServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new ClusterStorageMetaServiceBlockingStub(channel, callOptions);
              }
            };
    // Returns a blocking stub bound to the given channel with default call options.
    return ClusterStorageMetaServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ClusterStorageMetaServiceFutureStub newFutureStub(
          io.grpc.Channel channel) {
    // Same factory arrangement, producing a stub whose calls return futures.
    io.grpc.stub.AbstractStub.StubFactory<ClusterStorageMetaServiceFutureStub> factory =
            new io.grpc.stub.AbstractStub.StubFactory<ClusterStorageMetaServiceFutureStub>() {
              @Override
              public ClusterStorageMetaServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new ClusterStorageMetaServiceFutureStub(channel, callOptions);
              }
            };
    // Returns a future stub bound to the channel with default call options.
    return ClusterStorageMetaServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class. A subclass overrides the calls it serves; any call it leaves alone
   * still answers, with an UNIMPLEMENTED status.
   */
  public static abstract class ClusterStorageMetaServiceImplBase implements io.grpc.BindableService {

    /**
     * <pre>
     * 申请数据块id
     * </pre>
     */
    public void applyBlockIds(StorageInfo.ApplyBlockIdsArgumentsProto request,
                              io.grpc.stub.StreamObserver<StorageInfo.ApplyBlockIdsResultProto> responseObserver) {
      // Default body: it replies UNIMPLEMENTED through the observer instead of throwing, so a
      // client gets a clean error status.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getApplyBlockIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * 添加校验和
     * </pre>
     */
    public void addBlockChecksum(StorageInfo.AddBlockChecksumArgumentsProto request,
                                 io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Default reply for AddBlockChecksum when a subclass does not override it.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAddBlockChecksumMethod(), responseObserver);
    }

    /**
     * <pre>
     * 通过块id获取校验和
     * </pre>
     */
    public void getBlockChecksums(StorageInfo.GetBlockChecksumsArgumentsProto request,
                                  io.grpc.stub.StreamObserver<StorageInfo.GetBlockChecksumsResultProto> responseObserver) {
      // Default reply for GetBlockChecksums when it is not overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetBlockChecksumsMethod(), responseObserver);
    }

    /**
     * <pre>
     * 删除块元
     * </pre>
     */
    public void dropBlockMeta(StorageInfo.DropBlockMetaArgumentsProto request,
                              io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Default reply for DropBlockMeta when it is not overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDropBlockMetaMethod(), responseObserver);
    }

    /**
     * <pre>
     *导入元数据
     * </pre>
     */
    public void importMetaInfo(SunImportRequest request,
                               io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Default reply for importMetaInfo when it is not overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getImportMetaInfoMethod(), responseObserver);
    }

    /**
     * <pre>
     *导出元数据
     * </pre>
     */
    public void exportMetaInfo(SunExportRequest request,
                               io.grpc.stub.StreamObserver<BytesValue> responseObserver) {
      // Default reply for exportMetaInfo when it is not overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getExportMetaInfoMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing. Each addMethod pairs a descriptor with a
     * MethodHandlers that carries the matching METHODID; if a pair is mismatched, invoke would
     * cast a request to the wrong type. The builder takes getServiceDescriptor, so the methods
     * added here must be the same descriptors listed there.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
              .addMethod(
                      getApplyBlockIdsMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      StorageInfo.ApplyBlockIdsArgumentsProto,
                                      StorageInfo.ApplyBlockIdsResultProto>(
                                      this, METHODID_APPLY_BLOCK_IDS)))
              .addMethod(
                      getAddBlockChecksumMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      StorageInfo.AddBlockChecksumArgumentsProto,
                                      Empty>(
                                      this, METHODID_ADD_BLOCK_CHECKSUM)))
              .addMethod(
                      getGetBlockChecksumsMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      StorageInfo.GetBlockChecksumsArgumentsProto,
                                      StorageInfo.GetBlockChecksumsResultProto>(
                                      this, METHODID_GET_BLOCK_CHECKSUMS)))
              .addMethod(
                      getDropBlockMetaMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      StorageInfo.DropBlockMetaArgumentsProto,
                                      Empty>(
                                      this, METHODID_DROP_BLOCK_META)))
              .addMethod(
                      getImportMetaInfoMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      SunImportRequest,
                                      Empty>(
                                      this, METHODID_IMPORT_META_INFO)))
              .addMethod(
                      getExportMetaInfoMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      SunExportRequest,
                                      BytesValue>(
                                      this, METHODID_EXPORT_META_INFO)))
              .build();
    }
  }

  /**
   * Asynchronous client stub: each call returns at once, and its result arrives on the supplied
   * StreamObserver.
   */
  public static final class ClusterStorageMetaServiceStub extends io.grpc.stub.AbstractAsyncStub<ClusterStorageMetaServiceStub> {
    private ClusterStorageMetaServiceStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // The channel and options are held by AbstractStub; this stub adds no state of its own.
      super(channel, callOptions);
    }

    /**
     * Used by AbstractStub's with-methods to make an altered copy, so an existing stub is never
     * changed in place.
     */
    @Override
    protected ClusterStorageMetaServiceStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Returns a new stub of this exact type with the given channel and options.
      return new ClusterStorageMetaServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * 申请数据块id
     * </pre>
     */
    public void applyBlockIds(StorageInfo.ApplyBlockIdsArgumentsProto request,
                              io.grpc.stub.StreamObserver<StorageInfo.ApplyBlockIdsResultProto> responseObserver) {
      // A new ClientCall is created per request with the stub's current options. On success the
      // observer gets one onNext followed by onCompleted; on failure it gets onError with the
      // status.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getApplyBlockIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 添加校验和
     * </pre>
     */
    public void addBlockChecksum(StorageInfo.AddBlockChecksumArgumentsProto request,
                                 io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Same async pattern; the Empty response only signals completion.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getAddBlockChecksumMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 通过块id获取校验和
     * </pre>
     */
    public void getBlockChecksums(StorageInfo.GetBlockChecksumsArgumentsProto request,
                                  io.grpc.stub.StreamObserver<StorageInfo.GetBlockChecksumsResultProto> responseObserver) {
      // Async GetBlockChecksums; the result proto is delivered to the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getGetBlockChecksumsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 删除块元
     * </pre>
     */
    public void dropBlockMeta(StorageInfo.DropBlockMetaArgumentsProto request,
                              io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Async DropBlockMeta; completes with Empty on success.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getDropBlockMetaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     *导入元数据
     * </pre>
     */
    public void importMetaInfo(SunImportRequest request,
                               io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Async importMetaInfo, using the lower-case wire name from its descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getImportMetaInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     *导出元数据
     * </pre>
     */
    public void exportMetaInfo(SunExportRequest request,
                               io.grpc.stub.StreamObserver<BytesValue> responseObserver) {
      // Async exportMetaInfo; the observer receives the BytesValue payload.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getExportMetaInfoMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each call waits for the response on the calling thread.
   */
  public static final class ClusterStorageMetaServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<ClusterStorageMetaServiceBlockingStub> {
    private ClusterStorageMetaServiceBlockingStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Holds only the channel and options kept by AbstractStub.
      super(channel, callOptions);
    }

    /**
     * Copy hook used by the with-methods, as in the async stub.
     */
    @Override
    protected ClusterStorageMetaServiceBlockingStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Creates the copy with the new channel and options.
      return new ClusterStorageMetaServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * 申请数据块id
     * </pre>
     */
    public StorageInfo.ApplyBlockIdsResultProto applyBlockIds(StorageInfo.ApplyBlockIdsArgumentsProto request) {
      // Blocks until the server answers; a non-OK status is thrown as a StatusRuntimeException
      // instead of being returned.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getApplyBlockIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 添加校验和
     * </pre>
     */
    public Empty addBlockChecksum(StorageInfo.AddBlockChecksumArgumentsProto request) {
      // Returns Empty on success; a failure is thrown rather than returned.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getAddBlockChecksumMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 通过块id获取校验和
     * </pre>
     */
    public StorageInfo.GetBlockChecksumsResultProto getBlockChecksums(StorageInfo.GetBlockChecksumsArgumentsProto request) {
      // Blocks, then returns the checksum result proto.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getGetBlockChecksumsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 删除块元
     * </pre>
     */
    public Empty dropBlockMeta(StorageInfo.DropBlockMetaArgumentsProto request) {
      // Blocks until DropBlockMeta finishes.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getDropBlockMetaMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     *导入元数据
     * </pre>
     */
    public Empty importMetaInfo(SunImportRequest request) {
      // Blocks until importMetaInfo finishes.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getImportMetaInfoMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     *导出元数据
     * </pre>
     */
    public BytesValue exportMetaInfo(SunExportRequest request) {
      // Blocks, then returns the exported bytes wrapped in BytesValue.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getExportMetaInfoMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-style stub. Its ListenableFuture type comes from
   * com.lorbenex.polars.report.common.util.concurrent, so callers must use that type and not
   * another copy.
   */
  public static final class ClusterStorageMetaServiceFutureStub extends io.grpc.stub.AbstractFutureStub<ClusterStorageMetaServiceFutureStub> {
    /**
     * Private: instances come only from newFutureStub or build.
     */
    private ClusterStorageMetaServiceFutureStub(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copy hook used by the with-methods to apply new call options.
     */
    @Override
    protected ClusterStorageMetaServiceFutureStub build(
            io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Returns a new future stub carrying the given channel and options.
      return new ClusterStorageMetaServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * 申请数据块id
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StorageInfo.ApplyBlockIdsResultProto> applyBlockIds(
            StorageInfo.ApplyBlockIdsArgumentsProto request) {
      // Returns at once. The future completes with the response, or fails with the call's status
      // error; cancelling the future also cancels the call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getApplyBlockIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 添加校验和
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> addBlockChecksum(
            StorageInfo.AddBlockChecksumArgumentsProto request) {
      // Future that completes with Empty once the checksum is added.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getAddBlockChecksumMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 通过块id获取校验和
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StorageInfo.GetBlockChecksumsResultProto> getBlockChecksums(
            StorageInfo.GetBlockChecksumsArgumentsProto request) {
      // Future for the checksum lookup result.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getGetBlockChecksumsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 删除块元
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> dropBlockMeta(
            StorageInfo.DropBlockMetaArgumentsProto request) {
      // Future that completes with Empty when DropBlockMeta returns.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getDropBlockMetaMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     *导入元数据
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> importMetaInfo(
            SunImportRequest request) {
      // Future for the importMetaInfo call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getImportMetaInfoMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     *导出元数据
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<BytesValue> exportMetaInfo(
            SunExportRequest request) {
      // Future carrying the exported BytesValue.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getExportMetaInfoMethod(), getCallOptions()), request);
    }
  }

  /**
   * Routing ids used only within this class: each must be distinct and must match both a case in
   * MethodHandlers.invoke and its pairing in bindService. The values are not sent on the wire.
   */
  private static final int METHODID_APPLY_BLOCK_IDS = 0;
  private static final int METHODID_ADD_BLOCK_CHECKSUM = 1;
  private static final int METHODID_GET_BLOCK_CHECKSUMS = 2;
  private static final int METHODID_DROP_BLOCK_META = 3;
  private static final int METHODID_IMPORT_META_INFO = 4;
  private static final int METHODID_EXPORT_META_INFO = 5;

  /**
   * A single adapter class for all six calls: the method id held in each instance selects which
   * ImplBase method runs. It implements all four gRPC handler interfaces, but only the unary path
   * has cases.
   */
  private static final class MethodHandlers<Req, Resp> implements
          io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service the handler forwards to; it is set once in the constructor.
     */
    private final ClusterStorageMetaServiceImplBase serviceImpl;
    /**
     * One of the METHODID constants, fixed when bindService creates the handler.
     */
    private final int methodId;

    MethodHandlers(ClusterStorageMetaServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Called once per unary request. The unchecked casts hold only because bindService pairs each
     * id with the descriptor of the same request and response types.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_APPLY_BLOCK_IDS:
          serviceImpl.applyBlockIds((StorageInfo.ApplyBlockIdsArgumentsProto) request,
                  (io.grpc.stub.StreamObserver<StorageInfo.ApplyBlockIdsResultProto>) responseObserver);
          break;
        case METHODID_ADD_BLOCK_CHECKSUM:
          serviceImpl.addBlockChecksum((StorageInfo.AddBlockChecksumArgumentsProto) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_GET_BLOCK_CHECKSUMS:
          serviceImpl.getBlockChecksums((StorageInfo.GetBlockChecksumsArgumentsProto) request,
                  (io.grpc.stub.StreamObserver<StorageInfo.GetBlockChecksumsResultProto>) responseObserver);
          break;
        case METHODID_DROP_BLOCK_META:
          serviceImpl.dropBlockMeta((StorageInfo.DropBlockMetaArgumentsProto) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_IMPORT_META_INFO:
          serviceImpl.importMetaInfo((SunImportRequest) request,
                  (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_EXPORT_META_INFO:
          serviceImpl.exportMetaInfo((SunExportRequest) request,
                  (io.grpc.stub.StreamObserver<BytesValue>) responseObserver);
          break;
        default:
          // Reached only if an id has no case here, which means the constants and the switch have
          // drifted apart.
          throw new AssertionError();
      }
    }

    /**
     * Entry point for streaming calls. All six calls are unary, so the switch has only a default
     * case and any call here fails.
     */
    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
            io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies protobuf schema objects for the service and its methods. The service is looked up by
   * its short name, without the "cluster." package prefix that SERVICE_NAME carries.
   */
  private static abstract class ClusterStorageMetaServiceBaseDescriptorSupplier
          implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    ClusterStorageMetaServiceBaseDescriptorSupplier() {}

    @Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // The file descriptor comes from StorageInfo, which also holds the message types of the
      // first four calls.
      return StorageInfo.getDescriptor();
    }

    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup is by exact name, so it must match the service name declared in the schema.
      return getFileDescriptor().findServiceByName("ClusterStorageMetaService");
    }
  }

  /**
   * Adds nothing to the base class; it is attached to the whole service in getServiceDescriptor.
   */
  private static final class ClusterStorageMetaServiceFileDescriptorSupplier
          extends ClusterStorageMetaServiceBaseDescriptorSupplier {
    ClusterStorageMetaServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor; it resolves that method's protobuf schema from its name.
   */
  private static final class ClusterStorageMetaServiceMethodDescriptorSupplier
          extends ClusterStorageMetaServiceBaseDescriptorSupplier
          implements ProtoMethodDescriptorSupplier {
    /**
     * Schema name of the method, passed in by the descriptor getter, e.g. "ApplyBlockIds" or
     * lower-case "importMetaInfo".
     */
    private final String methodName;

    ClusterStorageMetaServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Looks the method up each time it is called; the stored name must match the schema's method
      // name exactly, including case.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the service descriptor, published with the same volatile double-checked scheme as
   * the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the one service descriptor that lists all six methods; bindService uses it to build
   * the server definition.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The build below calls the six descriptor getters, which lock the same class monitor again
      // while it is held. Java monitors are reentrant, so this does not deadlock.
      synchronized (ClusterStorageMetaServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Each addMethod receives the cached method descriptor, so the service holds the same
          // instances that the stubs and bindService use.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
                  .setSchemaDescriptor(new ClusterStorageMetaServiceFileDescriptorSupplier())
                  .addMethod(getApplyBlockIdsMethod())
                  .addMethod(getAddBlockChecksumMethod())
                  .addMethod(getGetBlockChecksumsMethod())
                  .addMethod(getDropBlockMetaMethod())
                  .addMethod(getImportMetaInfoMethod())
                  .addMethod(getExportMetaInfoMethod())
                  .build();
        }
      }
    }
    // Returns the cached or newly built descriptor; later calls skip the lock.
    return result;
  }
}
