/*
 * Defines the client and server bindings for the gRPC service "EtlEditService", which has six
 * unary calls: ExecuteWithCache, ForceCache, CheckCache, ExecuteETL, ReleaseCache and Cancel. Each
 * call's MethodDescriptor is built on first use and cached in a volatile static field with
 * double-checked locking, so every stub and server binding shares one instance per call. Clients
 * get an async, a blocking or a ListenableFuture stub, and each sends requests over a Channel
 * using those descriptors. Servers extend EtlEditServiceImplBase, whose bindService routes each
 * incoming call through a MethodHandlers object that switches on an integer id to the matching
 * overridable method. getServiceDescriptor gathers all six descriptors under SERVICE_NAME and
 * links them to the protobuf file descriptor from EtlEditProto.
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

public final class EtlEditServiceGrpc {

  private EtlEditServiceGrpc() {}

  /**
   * Used by the RpcMethod annotations and by getServiceDescriptor, but the descriptor builders
   * below pass the literal "EtlEditService" instead, so renaming the service means changing both
   * places or the full method names will no longer match the service name.
   */
  public static final String SERVICE_NAME = "EtlEditService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteWithCacheMethod;

  /**
   * Returns the shared descriptor for ExecuteWithCache, which takes an EtlEditParasTaskStruct and
   * answers with one TaskExecResultStruct; the annotation repeats the full name and types so tools
   * can find the call without running this method.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteWithCache",
      requestType = com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteWithCacheMethod() {
    // The cached value is read into a local so the volatile field is read once on the fast path
    // and the value checked is the value returned.
    MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteWithCacheMethod;
    // First check without a lock: once the descriptor exists, callers return it with a single
    // volatile read and no synchronization.
    if ((getExecuteWithCacheMethod = EtlEditServiceGrpc.getExecuteWithCacheMethod) == null) {
      // Locking on the class object ties this descriptor to the same lock as every other lazy
      // field here and as getServiceDescriptor, so those builds never run at the same time.
      synchronized (EtlEditServiceGrpc.class) {
        // Second check under the lock: another thread may have built the descriptor between the
        // first check and taking the lock, and building it twice would give callers two different
        // instances.
        if ((getExecuteWithCacheMethod = EtlEditServiceGrpc.getExecuteWithCacheMethod) == null) {
          // Both the field and the local are assigned in one step; because the field is volatile,
          // a thread that sees it non-null also sees the fully built descriptor, marshallers
          // included.
          EtlEditServiceGrpc.getExecuteWithCacheMethod = getExecuteWithCacheMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "EtlEditService", "ExecuteWithCache"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
              .setSchemaDescriptor(new EtlEditServiceMethodDescriptorSupplier("ExecuteWithCache"))
              .build();
        }
      }
    }
    // Holds the same instance on every call after the first, whichever path was taken.
    return getExecuteWithCacheMethod;
  }

  /**
   * Lazily set cache for the ForceCache descriptor; null until getForceCacheMethod first runs,
   * then fixed for the life of the class.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct,
      com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> getForceCacheMethod;

  /**
   * ForceCache takes the same request type as ExecuteWithCache but answers with a CacheTaskStruct
   * instead of a TaskExecResultStruct, so the two calls cannot share marshallers for the response
   * side.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ForceCache",
      requestType = com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct,
      com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> getForceCacheMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct, com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> getForceCacheMethod;
    // Same double-checked pattern as getExecuteWithCacheMethod; the ProtoUtils marshallers are
    // given default instances so they know which message type to parse incoming bytes into.
    if ((getForceCacheMethod = EtlEditServiceGrpc.getForceCacheMethod) == null) {
      synchronized (EtlEditServiceGrpc.class) {
        if ((getForceCacheMethod = EtlEditServiceGrpc.getForceCacheMethod) == null) {
          EtlEditServiceGrpc.getForceCacheMethod = getForceCacheMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct, com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "EtlEditService", "ForceCache"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct.getDefaultInstance()))
              .setSchemaDescriptor(new EtlEditServiceMethodDescriptorSupplier("ForceCache"))
              .build();
        }
      }
    }
    return getForceCacheMethod;
  }

  /**
   * Lazily set cache for the CheckCache descriptor, filled once by getCheckCacheMethod.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct,
      com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> getCheckCacheMethod;

  /**
   * CheckCache sends a CacheCheckStruct and gets back the same CacheTaskStruct type that
   * ForceCache returns.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CheckCache",
      requestType = com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct.class,
      responseType = com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct,
      com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> getCheckCacheMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct, com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> getCheckCacheMethod;
    // The schema supplier set below only holds the name "CheckCache" and looks the protobuf method
    // up when asked, so building this descriptor does not itself search the file descriptor.
    if ((getCheckCacheMethod = EtlEditServiceGrpc.getCheckCacheMethod) == null) {
      synchronized (EtlEditServiceGrpc.class) {
        if ((getCheckCacheMethod = EtlEditServiceGrpc.getCheckCacheMethod) == null) {
          EtlEditServiceGrpc.getCheckCacheMethod = getCheckCacheMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct, com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "EtlEditService", "CheckCache"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct.getDefaultInstance()))
              .setSchemaDescriptor(new EtlEditServiceMethodDescriptorSupplier("CheckCache"))
              .build();
        }
      }
    }
    return getCheckCacheMethod;
  }

  /**
   * Lazily set cache for the ExecuteETL descriptor; its request type lives outside EtlEditProto
   * while its response type is shared with ExecuteWithCache.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.ETLContextTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteETLMethod;

  /**
   * ExecuteETL sends an ETLContextTaskStruct and gets back a TaskExecResultStruct, the same
   * response type as ExecuteWithCache.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteETL",
      requestType = com.solberix.spider.rpc.generated.ETLContextTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.ETLContextTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteETLMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.ETLContextTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteETLMethod;
    // The method type is UNARY, so one request yields one response; the blocking and future stubs
    // below depend on this and would not fit a streaming type.
    if ((getExecuteETLMethod = EtlEditServiceGrpc.getExecuteETLMethod) == null) {
      synchronized (EtlEditServiceGrpc.class) {
        if ((getExecuteETLMethod = EtlEditServiceGrpc.getExecuteETLMethod) == null) {
          EtlEditServiceGrpc.getExecuteETLMethod = getExecuteETLMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.ETLContextTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "EtlEditService", "ExecuteETL"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.ETLContextTaskStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
              .setSchemaDescriptor(new EtlEditServiceMethodDescriptorSupplier("ExecuteETL"))
              .build();
        }
      }
    }
    return getExecuteETLMethod;
  }

  /**
   * Lazily set cache for the ReleaseCache descriptor, filled once by getReleaseCacheMethod.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct,
      com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct> getReleaseCacheMethod;

  /**
   * ReleaseCache sends a SessionStruct and gets back a ReleaseStruct, both nested in EtlEditProto.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ReleaseCache",
      requestType = com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct.class,
      responseType = com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct,
      com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct> getReleaseCacheMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct, com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct> getReleaseCacheMethod;
    // setSampledToLocalTracing(true), as in the other builders, marks this call for local tracing
    // sampling in gRPC's tracing support.
    if ((getReleaseCacheMethod = EtlEditServiceGrpc.getReleaseCacheMethod) == null) {
      synchronized (EtlEditServiceGrpc.class) {
        if ((getReleaseCacheMethod = EtlEditServiceGrpc.getReleaseCacheMethod) == null) {
          EtlEditServiceGrpc.getReleaseCacheMethod = getReleaseCacheMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct, com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "EtlEditService", "ReleaseCache"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct.getDefaultInstance()))
              .setSchemaDescriptor(new EtlEditServiceMethodDescriptorSupplier("ReleaseCache"))
              .build();
        }
      }
    }
    return getReleaseCacheMethod;
  }

  /**
   * Lazily set cache for the Cancel descriptor, the only call here whose request and response are
   * both types from outside EtlEditProto.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getCancelMethod;

  /**
   * Cancel sends a LongInfo and gets back a BoolInfo; what the long value means is set by the
   * server implementation, not here.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Cancel",
      requestType = com.solberix.spider.rpc.generated.LongInfo.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getCancelMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo, com.solberix.spider.rpc.generated.BoolInfo> getCancelMethod;
    // Same double-checked build as the other five; the name passed to generateFullMethodName must
    // match the protobuf method name, since the schema supplier looks it up by "Cancel".
    if ((getCancelMethod = EtlEditServiceGrpc.getCancelMethod) == null) {
      synchronized (EtlEditServiceGrpc.class) {
        if ((getCancelMethod = EtlEditServiceGrpc.getCancelMethod) == null) {
          EtlEditServiceGrpc.getCancelMethod = getCancelMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.LongInfo, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "EtlEditService", "Cancel"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new EtlEditServiceMethodDescriptorSupplier("Cancel"))
              .build();
        }
      }
    }
    return getCancelMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static EtlEditServiceStub newStub(Channel channel) {
    // The factory lets the library create the first stub; later copies made through the stub's
    // with* methods go through the stub's own build method instead.
    AbstractStub.StubFactory<EtlEditServiceStub> factory =
      new AbstractStub.StubFactory<EtlEditServiceStub>() {
        @java.lang.Override
        public EtlEditServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new EtlEditServiceStub(channel, callOptions);
        }
      };
    // AbstractStub.newStub calls the factory with default CallOptions, so deadlines, compression
    // and the like must be added afterwards on the returned stub.
    return EtlEditServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static EtlEditServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Factory for blocking stubs, built the same way as the async one but producing
    // EtlEditServiceBlockingStub.
    AbstractStub.StubFactory<EtlEditServiceBlockingStub> factory =
      new AbstractStub.StubFactory<EtlEditServiceBlockingStub>() {
        @java.lang.Override
        public EtlEditServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new EtlEditServiceBlockingStub(channel, callOptions);
        }
      };
    // The returned stub makes every call on the caller's thread and waits for the reply.
    return EtlEditServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static EtlEditServiceFutureStub newFutureStub(
      Channel channel) {
    // Factory for future stubs; each call on the result returns right away with a
    // ListenableFuture.
    AbstractStub.StubFactory<EtlEditServiceFutureStub> factory =
      new AbstractStub.StubFactory<EtlEditServiceFutureStub>() {
        @java.lang.Override
        public EtlEditServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new EtlEditServiceFutureStub(channel, callOptions);
        }
      };
    // The stub starts with default CallOptions, like the other two kinds.
    return EtlEditServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server base class: subclasses override the calls they support and register the instance with a
   * server through bindService. Calls left unoverridden still bind, but reply with an error
   * status.
   */
  public static abstract class EtlEditServiceImplBase implements BindableService {

    public void executeWithCache(com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      // Default reply: asyncUnimplementedUnaryCall ends the call with status UNIMPLEMENTED naming
      // this method, so a client of a server that does not override it gets that error, not a
      // hang.
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteWithCacheMethod(), responseObserver);
    }

    public void forceCache(com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> responseObserver) {
      // Same UNIMPLEMENTED default for ForceCache.
      ServerCalls.asyncUnimplementedUnaryCall(getForceCacheMethod(), responseObserver);
    }

    public void checkCache(com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> responseObserver) {
      // Same UNIMPLEMENTED default for CheckCache.
      ServerCalls.asyncUnimplementedUnaryCall(getCheckCacheMethod(), responseObserver);
    }

    public void executeETL(com.solberix.spider.rpc.generated.ETLContextTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      // Same UNIMPLEMENTED default for ExecuteETL.
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteETLMethod(), responseObserver);
    }

    public void releaseCache(com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct> responseObserver) {
      // Same UNIMPLEMENTED default for ReleaseCache.
      ServerCalls.asyncUnimplementedUnaryCall(getReleaseCacheMethod(), responseObserver);
    }

    public void cancel(com.solberix.spider.rpc.generated.LongInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      // Same UNIMPLEMENTED default for Cancel.
      ServerCalls.asyncUnimplementedUnaryCall(getCancelMethod(), responseObserver);
    }

    /**
     * Final so subclasses cannot change the mapping; each descriptor is paired with a
     * MethodHandlers whose id selects the matching overridable method, and the id and descriptor
     * on each addMethod must refer to the same call or requests would be cast to the wrong type.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      // Every call is wrapped with asyncUnaryCall, so at run time only the unary invoke of
      // MethodHandlers is used; the service descriptor passed in must list the same six methods,
      // which the builder checks when build runs.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getExecuteWithCacheMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_WITH_CACHE)))
          .addMethod(
            getForceCacheMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct,
                com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct>(
                  this, METHODID_FORCE_CACHE)))
          .addMethod(
            getCheckCacheMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct,
                com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct>(
                  this, METHODID_CHECK_CACHE)))
          .addMethod(
            getExecuteETLMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.ETLContextTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_ETL)))
          .addMethod(
            getReleaseCacheMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct,
                com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct>(
                  this, METHODID_RELEASE_CACHE)))
          .addMethod(
            getCancelMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.LongInfo,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_CANCEL)))
          .build();
    }
  }

  /**
   * Async client stub: each call returns at once and delivers the single reply, or the failure
   * status, to the given StreamObserver.
   */
  public static final class EtlEditServiceStub extends AbstractAsyncStub<EtlEditServiceStub> {
    private EtlEditServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub's with* methods to make a copy that shares the channel but uses new
     * CallOptions; the stub itself is never changed.
     */
    @java.lang.Override
    protected EtlEditServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new EtlEditServiceStub(channel, callOptions);
    }

    public void executeWithCache(com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      // A new ClientCall is made for each request with the stub's current CallOptions, so one stub
      // can run many calls at once.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteWithCacheMethod(), getCallOptions()), request, responseObserver);
    }

    public void forceCache(com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> responseObserver) {
      // Same pattern for ForceCache; the observer gets onNext once and then onCompleted, or
      // onError alone.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getForceCacheMethod(), getCallOptions()), request, responseObserver);
    }

    public void checkCache(com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> responseObserver) {
      // Same async pattern for CheckCache.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckCacheMethod(), getCallOptions()), request, responseObserver);
    }

    public void executeETL(com.solberix.spider.rpc.generated.ETLContextTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      // Same async pattern for ExecuteETL.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteETLMethod(), getCallOptions()), request, responseObserver);
    }

    public void releaseCache(com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct> responseObserver) {
      // Same async pattern for ReleaseCache.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReleaseCacheMethod(), getCallOptions()), request, responseObserver);
    }

    public void cancel(com.solberix.spider.rpc.generated.LongInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      // Same async pattern for Cancel.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits for the server's single reply and returns it.
   */
  public static final class EtlEditServiceBlockingStub extends AbstractBlockingStub<EtlEditServiceBlockingStub> {
    private EtlEditServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected EtlEditServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      // Makes a copy with new CallOptions for the with* methods, as in the async stub.
      return new EtlEditServiceBlockingStub(channel, callOptions);
    }

    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeWithCache(com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request) {
      // blockingUnaryCall waits on the calling thread; a non-OK status comes back as a
      // StatusRuntimeException, not as a return value.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteWithCacheMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct forceCache(com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request) {
      // Blocking ForceCache; failures are thrown the same way.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getForceCacheMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct checkCache(com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct request) {
      // Blocking CheckCache; failures are thrown the same way.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCheckCacheMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeETL(com.solberix.spider.rpc.generated.ETLContextTaskStruct request) {
      // Blocking ExecuteETL; without a deadline in the CallOptions the wait has no time limit.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteETLMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct releaseCache(com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct request) {
      // Blocking ReleaseCache; failures are thrown the same way.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getReleaseCacheMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.BoolInfo cancel(com.solberix.spider.rpc.generated.LongInfo request) {
      // Blocking Cancel; the BoolInfo is returned only when the call ends with OK status.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCancelMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each method starts the call and returns a ListenableFuture that completes
   * with the reply or fails with the call's status.
   */
  public static final class EtlEditServiceFutureStub extends AbstractFutureStub<EtlEditServiceFutureStub> {
    private EtlEditServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected EtlEditServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new EtlEditServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeWithCache(
        com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request) {
      // Cancelling the returned future cancels the underlying call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteWithCacheMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> forceCache(
        com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct request) {
      // Future form of ForceCache.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getForceCacheMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct> checkCache(
        com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct request) {
      // Future form of CheckCache.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckCacheMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeETL(
        com.solberix.spider.rpc.generated.ETLContextTaskStruct request) {
      // Future form of ExecuteETL.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteETLMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct> releaseCache(
        com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct request) {
      // Future form of ReleaseCache.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getReleaseCacheMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> cancel(
        com.solberix.spider.rpc.generated.LongInfo request) {
      // Future form of Cancel.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids for the switch in MethodHandlers.invoke, one per call, running from 0 to 5; each value
   * must be unique and must match the id paired with that call's descriptor in bindService.
   */
  private static final int METHODID_EXECUTE_WITH_CACHE = 0;
  private static final int METHODID_FORCE_CACHE = 1;
  private static final int METHODID_CHECK_CACHE = 2;
  private static final int METHODID_EXECUTE_ETL = 3;
  private static final int METHODID_RELEASE_CACHE = 4;
  /**
   * Highest id; a new call would need the next value, a case in invoke and an addMethod in
   * bindService.
   */
  private static final int METHODID_CANCEL = 5;

  /**
   * Shared adapter that gRPC's ServerCalls wrappers invoke; it implements all four handler
   * interfaces, but only the unary form is reached because bindService wraps every call with
   * asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The server object the calls are forwarded to; bindService passes this, so all six handlers
     * share one implementation instance.
     */
    private final EtlEditServiceImplBase serviceImpl;
    /**
     * Chooses which overridable method invoke calls; fixed when the handler is made.
     */
    private final int methodId;

    MethodHandlers(EtlEditServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The casts are unchecked, but they hold because bindService pairs each id with the
      // descriptor whose marshallers produce exactly this request type.
      switch (methodId) {
        case METHODID_EXECUTE_WITH_CACHE:
          serviceImpl.executeWithCache((com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_FORCE_CACHE:
          serviceImpl.forceCache((com.solberix.spider.rpc.generated.EtlEditProto.EtlEditParasTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct>) responseObserver);
          break;
        case METHODID_CHECK_CACHE:
          serviceImpl.checkCache((com.solberix.spider.rpc.generated.EtlEditProto.CacheCheckStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.CacheTaskStruct>) responseObserver);
          break;
        case METHODID_EXECUTE_ETL:
          serviceImpl.executeETL((com.solberix.spider.rpc.generated.ETLContextTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_RELEASE_CACHE:
          serviceImpl.releaseCache((com.solberix.spider.rpc.generated.EtlEditProto.SessionStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.EtlEditProto.ReleaseStruct>) responseObserver);
          break;
        case METHODID_CANCEL:
          serviceImpl.cancel((com.solberix.spider.rpc.generated.LongInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        // An id not listed above can only come from a mismatch inside this class, so it fails
        // loudly rather than dropping the call.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point required by the streaming handler interfaces; there are no cases
     * because the service has no streaming calls, so any call here throws.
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
   * Links the runtime descriptors to the protobuf schema so reflection and tooling can find the
   * file and service definitions.
   */
  private static abstract class EtlEditServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    EtlEditServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // EtlEditProto holds the file descriptor that declares this service.
      return com.solberix.spider.rpc.generated.EtlEditProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null if the file has no service of that name, so this string
      // must match the service declared in EtlEditProto.
      return getFileDescriptor().findServiceByName("EtlEditService");
    }
  }

  /**
   * Supplier attached to the service descriptor as a whole; it adds nothing to the base and exists
   * as a distinct type at service level.
   */
  private static final class EtlEditServiceFileDescriptorSupplier
      extends EtlEditServiceBaseDescriptorSupplier {
    EtlEditServiceFileDescriptorSupplier() {}
  }

  /**
   * Supplier attached to each method descriptor, holding the method name and resolving it only
   * when asked.
   */
  private static final class EtlEditServiceMethodDescriptorSupplier
      extends EtlEditServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    EtlEditServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Searches the service found by the base class; a name not declared in the service gives
      // null rather than an exception.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Lazily set cache for the service descriptor, guarded by the same class lock as the method
   * descriptor fields.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Returns the one ServiceDescriptor listing all six calls; bindService uses it, and it must list
   * the same methods that bindService adds.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    // Read the volatile field once into a local so the fast path needs one read and returns
    // exactly what it checked.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (EtlEditServiceGrpc.class) {
        // Re-read under the lock in case another thread finished the build while this one waited.
        result = serviceDescriptor;
        if (result == null) {
          // The six get*Method calls inside the lock may build their own descriptors; they take
          // the same class lock, which the current thread already holds, so no deadlock arises.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new EtlEditServiceFileDescriptorSupplier())
              .addMethod(getExecuteWithCacheMethod())
              .addMethod(getForceCacheMethod())
              .addMethod(getCheckCacheMethod())
              .addMethod(getExecuteETLMethod())
              .addMethod(getReleaseCacheMethod())
              .addMethod(getCancelMethod())
              .build();
        }
      }
    }
    // Returns the cached descriptor, the same instance on every call after the first.
    return result;
  }
}
