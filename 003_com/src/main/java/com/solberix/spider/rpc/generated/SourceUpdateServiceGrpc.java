/*
 * Defines the gRPC client and server bindings for a service named SourceUpdateService with six
 * unary RPCs: ExistTable, DeleteTable, ReadVersionDigest, ReadTableColumnInfo, WriteVersionDigest
 * and BuildVersionFilePath. Each method descriptor is built lazily on first request and cached in
 * a volatile static field. Every stub, the server binding and getServiceDescriptor fetch
 * descriptors only through these getters, so client and server share one full name and one pair of
 * protobuf marshallers per method. Clients create an async, blocking or future stub over a
 * Channel. Servers subclass SourceUpdateServiceImplBase, override the handlers they support, and
 * register the result of bindService, which routes each incoming call through MethodHandlers by an
 * integer method id.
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
 * Interface exported by the server.
 * </pre>
 */
public final class SourceUpdateServiceGrpc {

  /**
   * The constructor is private because the class serves only as a holder for static members and
   * nested types, so it is never instantiated.
   */
  private SourceUpdateServiceGrpc() {}

  public static final String SERVICE_NAME = "SourceUpdateService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getExistTableMethod;

  /**
   * Returns the shared ExistTable descriptor, which maps a StringInfo request to a BoolInfo reply.
   * The descriptor is created on the first call and the same instance is returned afterwards.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExistTable",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getExistTableMethod() {
    // The volatile field is copied into this local, so each check and the final return use the
    // value that was actually tested instead of reading the field again.
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.BoolInfo> getExistTableMethod;
    // This is the fast path. Once the field is set, callers return without taking the lock.
    if ((getExistTableMethod = SourceUpdateServiceGrpc.getExistTableMethod) == null) {
      // The lock is the class object. It is shared with every other descriptor getter and with
      // getServiceDescriptor, so at most one of them builds at a time.
      synchronized (SourceUpdateServiceGrpc.class) {
        // The field is checked again under the lock because another thread may have finished
        // building while this one waited. Without this second check, two different descriptor
        // instances could be published.
        if ((getExistTableMethod = SourceUpdateServiceGrpc.getExistTableMethod) == null) {
          // The assignment to the volatile field happens only after build() returns, so other
          // threads never see a partly built descriptor. The marshallers come from each message's
          // default instance. The schema supplier lets reflection find the proto method named
          // "ExistTable".
          SourceUpdateServiceGrpc.getExistTableMethod = getExistTableMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "SourceUpdateService", "ExistTable"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceUpdateServiceMethodDescriptorSupplier("ExistTable"))
              .build();
        }
      }
    }
    return getExistTableMethod;
  }

  /**
   * This cache holds the DeleteTable descriptor. It has the same StringInfo to BoolInfo types as
   * ExistTable, so the compiler cannot catch a mix-up between these two methods; only the method
   * name distinguishes them.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getDeleteTableMethod;

  /**
   * Returns the DeleteTable descriptor, using the same lazy, lock-guarded construction as
   * getExistTableMethod.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteTable",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getDeleteTableMethod() {
    // A local copy of the volatile field keeps the null checks and the return consistent.
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.BoolInfo> getDeleteTableMethod;
    if ((getDeleteTableMethod = SourceUpdateServiceGrpc.getDeleteTableMethod) == null) {
      // This block shares the class-wide lock with the other descriptor getters.
      synchronized (SourceUpdateServiceGrpc.class) {
        if ((getDeleteTableMethod = SourceUpdateServiceGrpc.getDeleteTableMethod) == null) {
          // The full name becomes "SourceUpdateService/DeleteTable". This string must match the
          // method name in the proto file for the schema supplier's lookup to succeed.
          SourceUpdateServiceGrpc.getDeleteTableMethod = getDeleteTableMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "SourceUpdateService", "DeleteTable"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceUpdateServiceMethodDescriptorSupplier("DeleteTable"))
              .build();
        }
      }
    }
    return getDeleteTableMethod;
  }

  /**
   * This cache holds the ReadVersionDigest descriptor. Its reply type is the nested message
   * SourceUpdateProto.VersionDataStruct rather than a top-level message class.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      SourceUpdateProto.VersionDataStruct> getReadVersionDigestMethod;

  /**
   * Returns the ReadVersionDigest descriptor, building it once on first use.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ReadVersionDigest",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = SourceUpdateProto.VersionDataStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      SourceUpdateProto.VersionDataStruct> getReadVersionDigestMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, SourceUpdateProto.VersionDataStruct> getReadVersionDigestMethod;
    // Same double-checked pattern: an unlocked read first, then a recheck under the lock.
    if ((getReadVersionDigestMethod = SourceUpdateServiceGrpc.getReadVersionDigestMethod) == null) {
      synchronized (SourceUpdateServiceGrpc.class) {
        if ((getReadVersionDigestMethod = SourceUpdateServiceGrpc.getReadVersionDigestMethod) == null) {
          // The response marshaller is built from VersionDataStruct's default instance, so replies
          // are parsed as that message type.
          SourceUpdateServiceGrpc.getReadVersionDigestMethod = getReadVersionDigestMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, SourceUpdateProto.VersionDataStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "SourceUpdateService", "ReadVersionDigest"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SourceUpdateProto.VersionDataStruct.getDefaultInstance()))
              .setSchemaDescriptor(new SourceUpdateServiceMethodDescriptorSupplier("ReadVersionDigest"))
              .build();
        }
      }
    }
    return getReadVersionDigestMethod;
  }

  /**
   * This cache holds the ReadTableColumnInfo descriptor, which takes a StringInfo and replies with
   * SourceUpdateProto.ColumnInfoStruct.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      SourceUpdateProto.ColumnInfoStruct> getReadTableColumnInfoMethod;

  /**
   * Returns the ReadTableColumnInfo descriptor, creating it lazily under the class lock.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ReadTableColumnInfo",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = SourceUpdateProto.ColumnInfoStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      SourceUpdateProto.ColumnInfoStruct> getReadTableColumnInfoMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, SourceUpdateProto.ColumnInfoStruct> getReadTableColumnInfoMethod;
    // If the field is already set, the method returns without locking.
    if ((getReadTableColumnInfoMethod = SourceUpdateServiceGrpc.getReadTableColumnInfoMethod) == null) {
      synchronized (SourceUpdateServiceGrpc.class) {
        if ((getReadTableColumnInfoMethod = SourceUpdateServiceGrpc.getReadTableColumnInfoMethod) == null) {
          // The full name becomes "SourceUpdateService/ReadTableColumnInfo", and the schema
          // supplier looks up the same name in the proto file.
          SourceUpdateServiceGrpc.getReadTableColumnInfoMethod = getReadTableColumnInfoMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, SourceUpdateProto.ColumnInfoStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "SourceUpdateService", "ReadTableColumnInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SourceUpdateProto.ColumnInfoStruct.getDefaultInstance()))
              .setSchemaDescriptor(new SourceUpdateServiceMethodDescriptorSupplier("ReadTableColumnInfo"))
              .build();
        }
      }
    }
    return getReadTableColumnInfoMethod;
  }

  /**
   * This cache holds the WriteVersionDigest descriptor. It is the only method here whose reply
   * type is VoidInfo.
   */
  private static volatile MethodDescriptor<SourceUpdateProto.VersionStruct,
      com.solberix.spider.rpc.generated.VoidInfo> getWriteVersionDigestMethod;

  /**
   * Returns the WriteVersionDigest descriptor, which takes a SourceUpdateProto.VersionStruct
   * request.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "WriteVersionDigest",
      requestType = SourceUpdateProto.VersionStruct.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SourceUpdateProto.VersionStruct,
      com.solberix.spider.rpc.generated.VoidInfo> getWriteVersionDigestMethod() {
    MethodDescriptor<SourceUpdateProto.VersionStruct, com.solberix.spider.rpc.generated.VoidInfo> getWriteVersionDigestMethod;
    // Unlocked first check, followed by a recheck inside the synchronized block.
    if ((getWriteVersionDigestMethod = SourceUpdateServiceGrpc.getWriteVersionDigestMethod) == null) {
      synchronized (SourceUpdateServiceGrpc.class) {
        if ((getWriteVersionDigestMethod = SourceUpdateServiceGrpc.getWriteVersionDigestMethod) == null) {
          // The request marshaller is built from VersionStruct's default instance, so the server
          // decodes incoming bytes as that message type.
          SourceUpdateServiceGrpc.getWriteVersionDigestMethod = getWriteVersionDigestMethod = 
              MethodDescriptor.<SourceUpdateProto.VersionStruct, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "SourceUpdateService", "WriteVersionDigest"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SourceUpdateProto.VersionStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceUpdateServiceMethodDescriptorSupplier("WriteVersionDigest"))
              .build();
        }
      }
    }
    return getWriteVersionDigestMethod;
  }

  /**
   * This cache holds the BuildVersionFilePath descriptor, which takes a
   * SourceUpdateProto.VersionBuildStruct and replies with StringInfo.
   */
  private static volatile MethodDescriptor<SourceUpdateProto.VersionBuildStruct,
      com.solberix.spider.rpc.generated.StringInfo> getBuildVersionFilePathMethod;

  /**
   * Returns the BuildVersionFilePath descriptor, building it once and then reusing it.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "BuildVersionFilePath",
      requestType = SourceUpdateProto.VersionBuildStruct.class,
      responseType = com.solberix.spider.rpc.generated.StringInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SourceUpdateProto.VersionBuildStruct,
      com.solberix.spider.rpc.generated.StringInfo> getBuildVersionFilePathMethod() {
    MethodDescriptor<SourceUpdateProto.VersionBuildStruct, com.solberix.spider.rpc.generated.StringInfo> getBuildVersionFilePathMethod;
    // Once the field is set, later calls return immediately without taking the lock.
    if ((getBuildVersionFilePathMethod = SourceUpdateServiceGrpc.getBuildVersionFilePathMethod) == null) {
      synchronized (SourceUpdateServiceGrpc.class) {
        if ((getBuildVersionFilePathMethod = SourceUpdateServiceGrpc.getBuildVersionFilePathMethod) == null) {
          // The full name becomes "SourceUpdateService/BuildVersionFilePath". Both the annotation
          // and the schema lookup rely on this exact spelling.
          SourceUpdateServiceGrpc.getBuildVersionFilePathMethod = getBuildVersionFilePathMethod = 
              MethodDescriptor.<SourceUpdateProto.VersionBuildStruct, com.solberix.spider.rpc.generated.StringInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "SourceUpdateService", "BuildVersionFilePath"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SourceUpdateProto.VersionBuildStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceUpdateServiceMethodDescriptorSupplier("BuildVersionFilePath"))
              .build();
        }
      }
    }
    return getBuildVersionFilePathMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SourceUpdateServiceStub newStub(Channel channel) {
    // The anonymous factory gives AbstractStub.newStub a way to construct this stub type over the
    // channel with its default CallOptions.
    AbstractStub.StubFactory<SourceUpdateServiceStub> factory =
      new AbstractStub.StubFactory<SourceUpdateServiceStub>() {
        @java.lang.Override
        public SourceUpdateServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new SourceUpdateServiceStub(channel, callOptions);
        }
      };
    // The returned stub holds the channel. Its methods start calls lazily, one new call per
    // invocation.
    return SourceUpdateServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SourceUpdateServiceBlockingStub newBlockingStub(
      Channel channel) {
    // A factory for the blocking stub, handed to AbstractStub.newStub in the same way as the async
    // variant.
    AbstractStub.StubFactory<SourceUpdateServiceBlockingStub> factory =
      new AbstractStub.StubFactory<SourceUpdateServiceBlockingStub>() {
        @java.lang.Override
        public SourceUpdateServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new SourceUpdateServiceBlockingStub(channel, callOptions);
        }
      };
    // The blocking stub's methods hold the calling thread until the single reply or an error
    // arrives.
    return SourceUpdateServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SourceUpdateServiceFutureStub newFutureStub(
      Channel channel) {
    // A factory for the ListenableFuture stub, which exposes only unary calls; that covers all six
    // methods here.
    AbstractStub.StubFactory<SourceUpdateServiceFutureStub> factory =
      new AbstractStub.StubFactory<SourceUpdateServiceFutureStub>() {
        @java.lang.Override
        public SourceUpdateServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new SourceUpdateServiceFutureStub(channel, callOptions);
        }
      };
    // Each method on the returned stub starts its call right away and hands back a future.
    return SourceUpdateServiceFutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   * Interface exported by the server.
   * </pre>
   */
  public static abstract class SourceUpdateServiceImplBase implements BindableService {

    /**
     * Default handler for ExistTable. Unless a subclass overrides it, asyncUnimplementedUnaryCall
     * completes the call with an UNIMPLEMENTED status.
     */
    public void existTable(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getExistTableMethod(), responseObserver);
    }

    /**
     * Default DeleteTable handler. It replies UNIMPLEMENTED until a subclass overrides it.
     */
    public void deleteTable(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDeleteTableMethod(), responseObserver);
    }

    /**
     * Default ReadVersionDigest handler. Unless overridden, clients receive UNIMPLEMENTED instead
     * of a VersionDataStruct.
     */
    public void readVersionDigest(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<SourceUpdateProto.VersionDataStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getReadVersionDigestMethod(), responseObserver);
    }

    /**
     * Default ReadTableColumnInfo handler, which answers UNIMPLEMENTED when not overridden.
     */
    public void readTableColumnInfo(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<SourceUpdateProto.ColumnInfoStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getReadTableColumnInfoMethod(), responseObserver);
    }

    /**
     * Default WriteVersionDigest handler. Because it answers UNIMPLEMENTED, the write is not
     * acknowledged unless a subclass implements it.
     */
    public void writeVersionDigest(SourceUpdateProto.VersionStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getWriteVersionDigestMethod(), responseObserver);
    }

    /**
     * Default BuildVersionFilePath handler, which replies UNIMPLEMENTED until overridden.
     */
    public void buildVersionFilePath(SourceUpdateProto.VersionBuildStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.StringInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getBuildVersionFilePathMethod(), responseObserver);
    }

    /**
     * Pairs each descriptor with a MethodHandlers that holds this instance and a method id. Each
     * id must match the case in MethodHandlers.invoke that casts to that descriptor's types;
     * otherwise a call reaches the wrong handler or fails with a ClassCastException or
     * AssertionError. The gRPC definition builder checks this list against getServiceDescriptor,
     * so every one of the six methods needs its own addMethod entry.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getExistTableMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_EXIST_TABLE)))
          .addMethod(
            getDeleteTableMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_DELETE_TABLE)))
          .addMethod(
            getReadVersionDigestMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                SourceUpdateProto.VersionDataStruct>(
                  this, METHODID_READ_VERSION_DIGEST)))
          .addMethod(
            getReadTableColumnInfoMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                SourceUpdateProto.ColumnInfoStruct>(
                  this, METHODID_READ_TABLE_COLUMN_INFO)))
          .addMethod(
            getWriteVersionDigestMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SourceUpdateProto.VersionStruct,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_WRITE_VERSION_DIGEST)))
          .addMethod(
            getBuildVersionFilePathMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SourceUpdateProto.VersionBuildStruct,
                com.solberix.spider.rpc.generated.StringInfo>(
                  this, METHODID_BUILD_VERSION_FILE_PATH)))
          .build();
    }
  }

  /**
   * <pre>
   * Interface exported by the server.
   * </pre>
   */
  public static final class SourceUpdateServiceStub extends AbstractAsyncStub<SourceUpdateServiceStub> {
    /**
     * The constructor is private, so instances come only from newStub's factory or from build.
     */
    private SourceUpdateServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when deriving a copy with changed options, for example a deadline,
     * so the copy keeps this concrete type.
     */
    @java.lang.Override
    protected SourceUpdateServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new SourceUpdateServiceStub(channel, callOptions);
    }

    /**
     * The async stub's ExistTable method returns at once. The reply or error is delivered later to
     * responseObserver.
     */
    public void existTable(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      // A fresh ClientCall is created from the stub's current CallOptions for every invocation.
      // Options set on a derived stub therefore apply only to calls made through that stub.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExistTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async DeleteTable. The BoolInfo reply or the failure status is delivered to the observer.
     */
    public void deleteTable(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async ReadVersionDigest. The VersionDataStruct reply is delivered through onNext, followed
     * by onCompleted.
     */
    public void readVersionDigest(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<SourceUpdateProto.VersionDataStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReadVersionDigestMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async ReadTableColumnInfo. It follows the same non-blocking pattern as the other methods.
     */
    public void readTableColumnInfo(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<SourceUpdateProto.ColumnInfoStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReadTableColumnInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async WriteVersionDigest. An empty VoidInfo reply signals completion.
     */
    public void writeVersionDigest(SourceUpdateProto.VersionStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getWriteVersionDigestMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async BuildVersionFilePath. The path arrives as a StringInfo on the observer.
     */
    public void buildVersionFilePath(SourceUpdateProto.VersionBuildStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.StringInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getBuildVersionFilePathMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   * Interface exported by the server.
   * </pre>
   */
  public static final class SourceUpdateServiceBlockingStub extends AbstractBlockingStub<SourceUpdateServiceBlockingStub> {
    /**
     * Private constructor; instances come from newBlockingStub or from build.
     */
    private SourceUpdateServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Recreates the blocking stub when AbstractStub derives a copy with new CallOptions.
     */
    @java.lang.Override
    protected SourceUpdateServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new SourceUpdateServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the reply arrives. A non-OK status surfaces as a StatusRuntimeException thrown
     * from this call.
     */
    public com.solberix.spider.rpc.generated.BoolInfo existTable(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExistTableMethod(), getCallOptions(), request);
    }

    /**
     * Blocking DeleteTable. It returns the server's BoolInfo or throws on failure.
     */
    public com.solberix.spider.rpc.generated.BoolInfo deleteTable(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteTableMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ReadVersionDigest, which waits for a single VersionDataStruct.
     */
    public SourceUpdateProto.VersionDataStruct readVersionDigest(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getReadVersionDigestMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ReadTableColumnInfo, which returns the ColumnInfoStruct directly.
     */
    public SourceUpdateProto.ColumnInfoStruct readTableColumnInfo(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getReadTableColumnInfoMethod(), getCallOptions(), request);
    }

    /**
     * Blocking WriteVersionDigest. The returned VoidInfo carries no data; returning without an
     * exception means the call succeeded.
     */
    public com.solberix.spider.rpc.generated.VoidInfo writeVersionDigest(SourceUpdateProto.VersionStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getWriteVersionDigestMethod(), getCallOptions(), request);
    }

    /**
     * Blocking BuildVersionFilePath, which returns the StringInfo built by the server.
     */
    public com.solberix.spider.rpc.generated.StringInfo buildVersionFilePath(SourceUpdateProto.VersionBuildStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getBuildVersionFilePathMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   * Interface exported by the server.
   * </pre>
   */
  public static final class SourceUpdateServiceFutureStub extends AbstractFutureStub<SourceUpdateServiceFutureStub> {
    /**
     * Private constructor, reached only through newFutureStub or build.
     */
    private SourceUpdateServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps the future stub type when options are changed on a derived copy.
     */
    @java.lang.Override
    protected SourceUpdateServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new SourceUpdateServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts the call immediately. The future completes with the BoolInfo, or fails with the
     * call's status; cancelling the future cancels the call.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> existTable(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExistTableMethod(), getCallOptions()), request);
    }

    /**
     * Future-style DeleteTable. Callers attach listeners or block on get().
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> deleteTable(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteTableMethod(), getCallOptions()), request);
    }

    /**
     * Future-style ReadVersionDigest, whose future yields a VersionDataStruct.
     */
    public ListenableFuture<SourceUpdateProto.VersionDataStruct> readVersionDigest(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getReadVersionDigestMethod(), getCallOptions()), request);
    }

    /**
     * Future-style ReadTableColumnInfo, whose future yields a ColumnInfoStruct.
     */
    public ListenableFuture<SourceUpdateProto.ColumnInfoStruct> readTableColumnInfo(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getReadTableColumnInfoMethod(), getCallOptions()), request);
    }

    /**
     * Future-style WriteVersionDigest. The future resolves to an empty VoidInfo once the server
     * answers.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> writeVersionDigest(
        SourceUpdateProto.VersionStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getWriteVersionDigestMethod(), getCallOptions()), request);
    }

    /**
     * Future-style BuildVersionFilePath, whose future yields the StringInfo reply.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.StringInfo> buildVersionFilePath(
        SourceUpdateProto.VersionBuildStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getBuildVersionFilePathMethod(), getCallOptions()), request);
    }
  }

  /**
   * Method ids 0 to 5 link the bindService entries to the invoke switch. Each must be distinct,
   * and adding a method needs a new id, a new case and a new addMethod entry.
   */
  private static final int METHODID_EXIST_TABLE = 0;
  private static final int METHODID_DELETE_TABLE = 1;
  private static final int METHODID_READ_VERSION_DIGEST = 2;
  private static final int METHODID_READ_TABLE_COLUMN_INFO = 3;
  private static final int METHODID_WRITE_VERSION_DIGEST = 4;
  private static final int METHODID_BUILD_VERSION_FILE_PATH = 5;

  /**
   * One adapter type serves every method. Its methodId decides which ImplBase method a call
   * reaches, and the generic types are checked only by the casts in invoke.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service instance whose overridden (or default UNIMPLEMENTED) methods receive the calls.
     */
    private final SourceUpdateServiceImplBase serviceImpl;
    /**
     * Chosen by bindService from the METHODID constants; it is fixed for the lifetime of the
     * handler.
     */
    private final int methodId;

    MethodHandlers(SourceUpdateServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_EXIST_TABLE:
          serviceImpl.existTable((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        case METHODID_DELETE_TABLE:
          serviceImpl.deleteTable((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        case METHODID_READ_VERSION_DIGEST:
          serviceImpl.readVersionDigest((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<SourceUpdateProto.VersionDataStruct>) responseObserver);
          break;
        case METHODID_READ_TABLE_COLUMN_INFO:
          serviceImpl.readTableColumnInfo((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<SourceUpdateProto.ColumnInfoStruct>) responseObserver);
          break;
        case METHODID_WRITE_VERSION_DIGEST:
          serviceImpl.writeVersionDigest((SourceUpdateProto.VersionStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_BUILD_VERSION_FILE_PATH:
          serviceImpl.buildVersionFilePath((SourceUpdateProto.VersionBuildStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.StringInfo>) responseObserver);
          break;
        // An id outside 0 to 5 can only come from a bindService entry without a matching case, and
        // it is reported as an AssertionError.
        default:
          throw new AssertionError();
      }
    }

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
   * Gives gRPC reflection the protobuf file descriptor and, from it, the service's descriptor.
   * Both subclasses reuse this lookup.
   */
  private static abstract class SourceUpdateServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    SourceUpdateServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // SourceUpdateProto.getDescriptor() supplies the file-level schema that holds the service
      // and its message types.
      return SourceUpdateProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null if the file declares no service with this exact name.
      return getFileDescriptor().findServiceByName("SourceUpdateService");
    }
  }

  /**
   * Used only as the service-level schema descriptor in getServiceDescriptor; it adds nothing to
   * the base lookup.
   */
  private static final class SourceUpdateServiceFileDescriptorSupplier
      extends SourceUpdateServiceBaseDescriptorSupplier {
    SourceUpdateServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds a method-level lookup and is attached to each MethodDescriptor. The name given must match
   * the proto method, for example "ReadTableColumnInfo".
   */
  private static final class SourceUpdateServiceMethodDescriptorSupplier
      extends SourceUpdateServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * The proto method name that this supplier looks up; it is set once by the constructor.
     */
    private final String methodName;

    SourceUpdateServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when the service has no method with this name, so a
      // misspelled name shows up only when reflection asks for it.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the combined service descriptor, built under the same lock as the method
   * descriptors.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor once, using double-checked locking on the class object like the
   * method getters.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SourceUpdateServiceGrpc.class) {
        // The field is read again inside the lock, because another thread may have built the
        // descriptor while this one waited.
        result = serviceDescriptor;
        if (result == null) {
          // The six method getters run while this thread already holds the class lock. Java
          // monitors are reentrant, so their own synchronized blocks do not deadlock. bindService
          // builds its definition from this descriptor, so the list here and the handlers there
          // must cover the same six methods.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SourceUpdateServiceFileDescriptorSupplier())
              .addMethod(getExistTableMethod())
              .addMethod(getDeleteTableMethod())
              .addMethod(getReadVersionDigestMethod())
              .addMethod(getReadTableColumnInfoMethod())
              .addMethod(getWriteVersionDigestMethod())
              .addMethod(getBuildVersionFilePathMethod())
              .build();
        }
      }
    }
    // All callers receive the same cached instance after the first build.
    return result;
  }
}
