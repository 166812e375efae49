/*
 * Wires up the gRPC service "UpdateService" for both clients and servers: 34 RPCs, 10 of them
 * bidirectional streams and 24 unary calls, each with a MethodDescriptor that pairs its wire name
 * with protobuf marshallers for its request and response messages. Each descriptor is built on
 * first use, cached in a volatile static field under the class lock, and then shared by every
 * stub, by the server binding and by the service descriptor that lists all 34. Clients reach the
 * service through stubs made over a Channel: the async stub exposes every RPC, while the blocking
 * and future stubs expose only the unary ones. On the server, a subclass of UpdateServiceImplBase
 * overrides the handlers it supports, and bindService registers each descriptor with a
 * MethodHandlers object whose integer id routes incoming calls back to the matching handler
 * method.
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
 * A holder of static members only; nothing here has per-instance state, so the descriptor caches
 * below are shared by every stub and server binding that loads this class.
 */
public final class UpdateServiceGrpc {

  /**
   * The private constructor keeps callers to the static factories and nested types.
   */
  private UpdateServiceGrpc() {}

  /**
   * The name has no package prefix, so every full method name comes out as
   * "UpdateService/<Method>", for example "UpdateService/UpdateETL". Client and server must agree
   * on it character for character, and UpdateServiceBaseDescriptorSupplier looks the service up in
   * the file descriptor by the same literal, so changing one without the other breaks both routing
   * and reflection.
   */
  public static final String SERVICE_NAME = "UpdateService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<UpdateProto.ETLInfo,
      UpdateProto.ETLResult> getUpdateETLMethod;

  /**
   * The annotation repeats the wire name, message types and call kind as constants so tools can
   * read them without running the getter; they must stay equal to what the builder below sets, or
   * annotation-driven tools and the runtime disagree.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UpdateETL",
      requestType = UpdateProto.ETLInfo.class,
      responseType = UpdateProto.ETLResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.ETLInfo,
      UpdateProto.ETLResult> getUpdateETLMethod() {
    // The volatile field is read once into this local, so after the first build the fast path
    // costs a single volatile read and returns exactly the reference it tested.
    MethodDescriptor<UpdateProto.ETLInfo, UpdateProto.ETLResult> getUpdateETLMethod;
    // First check without locking: once the descriptor exists, callers never contend for the class
    // monitor.
    if ((getUpdateETLMethod = UpdateServiceGrpc.getUpdateETLMethod) == null) {
      // All descriptor getters and getServiceDescriptor lock the same class monitor; Java monitors
      // are reentrant, which lets getServiceDescriptor call these getters while it already holds
      // the lock.
      synchronized (UpdateServiceGrpc.class) {
        // Second check under the lock: another thread may have finished the build while this one
        // waited, and skipping it would hand out two different descriptor objects for one RPC.
        if ((getUpdateETLMethod = UpdateServiceGrpc.getUpdateETLMethod) == null) {
          // The descriptor is built completely by build() before the volatile write publishes it,
          // so no reader ever sees a half-built object. BIDI_STREAMING means both sides send any
          // number of ETLInfo and ETLResult messages; each marshaller parses with the parser of
          // the default instance it is given; the schema supplier lets reflection find "UpdateETL"
          // in the file descriptor.
          UpdateServiceGrpc.getUpdateETLMethod = getUpdateETLMethod = 
              MethodDescriptor.<UpdateProto.ETLInfo, UpdateProto.ETLResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "UpdateETL"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.ETLInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.ETLResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("UpdateETL"))
              .build();
        }
      }
    }
    // Returns the same cached instance on every call after the first, so descriptors can be
    // compared by reference.
    return getUpdateETLMethod;
  }

  /**
   * Cache for the bidirectional SourceLoad call (SourceInfo in, SourceResult out), filled by the
   * getter below with the same double-checked pattern as getUpdateETLMethod; the server routes it
   * through METHODID_SOURCE_LOAD (25).
   */
  private static volatile MethodDescriptor<UpdateProto.SourceInfo,
      UpdateProto.SourceResult> getSourceLoadMethod;

  /**
   * Only the async stub can call this RPC, because the blocking and future stubs have no streaming
   * methods.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SourceLoad",
      requestType = UpdateProto.SourceInfo.class,
      responseType = UpdateProto.SourceResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.SourceInfo,
      UpdateProto.SourceResult> getSourceLoadMethod() {
    MethodDescriptor<UpdateProto.SourceInfo, UpdateProto.SourceResult> getSourceLoadMethod;
    if ((getSourceLoadMethod = UpdateServiceGrpc.getSourceLoadMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getSourceLoadMethod = UpdateServiceGrpc.getSourceLoadMethod) == null) {
          // Built exactly like UpdateETL except for the name and the SourceInfo and SourceResult
          // marshallers; the name string passed to the schema supplier must match the method name
          // in the file descriptor.
          UpdateServiceGrpc.getSourceLoadMethod = getSourceLoadMethod = 
              MethodDescriptor.<UpdateProto.SourceInfo, UpdateProto.SourceResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "SourceLoad"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.SourceInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.SourceResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("SourceLoad"))
              .build();
        }
      }
    }
    return getSourceLoadMethod;
  }

  /**
   * Cache for the bidirectional IncreaseLoad call, which uses its own IncreaseInfo and
   * IncreaseResult messages; it is distinct from the Increase call further down, which carries
   * FullReq and FullResult. The server id is METHODID_INCREASE_LOAD (26).
   */
  private static volatile MethodDescriptor<UpdateProto.IncreaseInfo,
      UpdateProto.IncreaseResult> getIncreaseLoadMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "IncreaseLoad",
      requestType = UpdateProto.IncreaseInfo.class,
      responseType = UpdateProto.IncreaseResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.IncreaseInfo,
      UpdateProto.IncreaseResult> getIncreaseLoadMethod() {
    MethodDescriptor<UpdateProto.IncreaseInfo, UpdateProto.IncreaseResult> getIncreaseLoadMethod;
    if ((getIncreaseLoadMethod = UpdateServiceGrpc.getIncreaseLoadMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getIncreaseLoadMethod = UpdateServiceGrpc.getIncreaseLoadMethod) == null) {
          // Published under the class lock only after build() returns, like every other descriptor
          // here.
          UpdateServiceGrpc.getIncreaseLoadMethod = getIncreaseLoadMethod = 
              MethodDescriptor.<UpdateProto.IncreaseInfo, UpdateProto.IncreaseResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "IncreaseLoad"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.IncreaseInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.IncreaseResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("IncreaseLoad"))
              .build();
        }
      }
    }
    return getIncreaseLoadMethod;
  }

  /**
   * Cache for the bidirectional DecrementLoad call (DecrementInfo in, DecrementResult out), routed
   * on the server through METHODID_DECREMENT_LOAD (27).
   */
  private static volatile MethodDescriptor<UpdateProto.DecrementInfo,
      UpdateProto.DecrementResult> getDecrementLoadMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DecrementLoad",
      requestType = UpdateProto.DecrementInfo.class,
      responseType = UpdateProto.DecrementResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.DecrementInfo,
      UpdateProto.DecrementResult> getDecrementLoadMethod() {
    MethodDescriptor<UpdateProto.DecrementInfo, UpdateProto.DecrementResult> getDecrementLoadMethod;
    if ((getDecrementLoadMethod = UpdateServiceGrpc.getDecrementLoadMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getDecrementLoadMethod = UpdateServiceGrpc.getDecrementLoadMethod) == null) {
          // The wire name "UpdateService/DecrementLoad" comes from generateFullMethodName joining
          // the two strings with a slash.
          UpdateServiceGrpc.getDecrementLoadMethod = getDecrementLoadMethod = 
              MethodDescriptor.<UpdateProto.DecrementInfo, UpdateProto.DecrementResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "DecrementLoad"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.DecrementInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.DecrementResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("DecrementLoad"))
              .build();
        }
      }
    }
    return getDecrementLoadMethod;
  }

  /**
   * Cache for the bidirectional DecrementAndIncreaseLoad call, with its own
   * DecrementAndIncreaseInfo and DecrementAndIncreaseResult messages; the server id is
   * METHODID_DECREMENT_AND_INCREASE_LOAD (28).
   */
  private static volatile MethodDescriptor<UpdateProto.DecrementAndIncreaseInfo,
      UpdateProto.DecrementAndIncreaseResult> getDecrementAndIncreaseLoadMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DecrementAndIncreaseLoad",
      requestType = UpdateProto.DecrementAndIncreaseInfo.class,
      responseType = UpdateProto.DecrementAndIncreaseResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.DecrementAndIncreaseInfo,
      UpdateProto.DecrementAndIncreaseResult> getDecrementAndIncreaseLoadMethod() {
    MethodDescriptor<UpdateProto.DecrementAndIncreaseInfo, UpdateProto.DecrementAndIncreaseResult> getDecrementAndIncreaseLoadMethod;
    if ((getDecrementAndIncreaseLoadMethod = UpdateServiceGrpc.getDecrementAndIncreaseLoadMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getDecrementAndIncreaseLoadMethod = UpdateServiceGrpc.getDecrementAndIncreaseLoadMethod) == null) {
          // Same construction as the other streaming descriptors; only the name and the two
          // marshalled message types differ.
          UpdateServiceGrpc.getDecrementAndIncreaseLoadMethod = getDecrementAndIncreaseLoadMethod = 
              MethodDescriptor.<UpdateProto.DecrementAndIncreaseInfo, UpdateProto.DecrementAndIncreaseResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "DecrementAndIncreaseLoad"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.DecrementAndIncreaseInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.DecrementAndIncreaseResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("DecrementAndIncreaseLoad"))
              .build();
        }
      }
    }
    return getDecrementAndIncreaseLoadMethod;
  }

  /**
   * Cache for UpdateFast, the first unary RPC in declaration order and so METHODID_UPDATE_FAST
   * (0): one FastReq in, one FastResult out. Because it is unary, the async, blocking and future
   * stubs all offer it.
   */
  private static volatile MethodDescriptor<UpdateProto.FastReq,
      UpdateProto.FastResult> getUpdateFastMethod;

  /**
   * The annotation's methodType is UNARY here, which must agree with setType below and with the
   * server registering it through asyncUnaryCall.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UpdateFast",
      requestType = UpdateProto.FastReq.class,
      responseType = UpdateProto.FastResult.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.FastReq,
      UpdateProto.FastResult> getUpdateFastMethod() {
    MethodDescriptor<UpdateProto.FastReq, UpdateProto.FastResult> getUpdateFastMethod;
    if ((getUpdateFastMethod = UpdateServiceGrpc.getUpdateFastMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getUpdateFastMethod = UpdateServiceGrpc.getUpdateFastMethod) == null) {
          // A unary descriptor: exactly one request and one response per call, so the blocking
          // stub can return the FastResult directly.
          UpdateServiceGrpc.getUpdateFastMethod = getUpdateFastMethod = 
              MethodDescriptor.<UpdateProto.FastReq, UpdateProto.FastResult>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "UpdateFast"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FastReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FastResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("UpdateFast"))
              .build();
        }
      }
    }
    return getUpdateFastMethod;
  }

  /**
   * Cache for GetProcessedRowCount, StringInfo in and LongInfo out, server id 1. StringInfo,
   * LongInfo, VoidInfo, BoolInfo and SetStringInfo are written fully qualified throughout but live
   * in this same package rather than inside UpdateProto. GetTotalRowCount and GetTableModifyTime
   * use the same pair of types, so only the wire name tells these three calls apart.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetProcessedRowCountMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetProcessedRowCount",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetProcessedRowCountMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo> getGetProcessedRowCountMethod;
    if ((getGetProcessedRowCountMethod = UpdateServiceGrpc.getGetProcessedRowCountMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getGetProcessedRowCountMethod = UpdateServiceGrpc.getGetProcessedRowCountMethod) == null) {
          // The marshallers come from StringInfo and LongInfo default instances; a server reading
          // this name with different message types would fail to parse the bytes.
          UpdateServiceGrpc.getGetProcessedRowCountMethod = getGetProcessedRowCountMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "GetProcessedRowCount"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("GetProcessedRowCount"))
              .build();
        }
      }
    }
    return getGetProcessedRowCountMethod;
  }

  /**
   * Cache for the bidirectional Delete call (DeleteReq in, DeleteResult out), server id
   * METHODID_DELETE (29); it is separate from the unary DeleteTable and DeleteRelation calls,
   * which take a StringInfo.
   */
  private static volatile MethodDescriptor<UpdateProto.DeleteReq,
      UpdateProto.DeleteResult> getDeleteMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Delete",
      requestType = UpdateProto.DeleteReq.class,
      responseType = UpdateProto.DeleteResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.DeleteReq,
      UpdateProto.DeleteResult> getDeleteMethod() {
    MethodDescriptor<UpdateProto.DeleteReq, UpdateProto.DeleteResult> getDeleteMethod;
    if ((getDeleteMethod = UpdateServiceGrpc.getDeleteMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getDeleteMethod = UpdateServiceGrpc.getDeleteMethod) == null) {
          // The generic arguments split across two lines but build the same kind of descriptor as
          // the other streaming calls.
          UpdateServiceGrpc.getDeleteMethod = getDeleteMethod = 
              MethodDescriptor.<UpdateProto.DeleteReq,
                  UpdateProto.DeleteResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "Delete"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.DeleteReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.DeleteResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("Delete"))
              .build();
        }
      }
    }
    return getDeleteMethod;
  }

  /**
   * Cache for the bidirectional Full call, server id 30. Full, source and Increase all carry
   * FullReq in and FullResult out, so one client observer type works for any of them and only the
   * wire name picks the server handler.
   */
  private static volatile MethodDescriptor<UpdateProto.FullReq,
      UpdateProto.FullResult> getFullMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Full",
      requestType = UpdateProto.FullReq.class,
      responseType = UpdateProto.FullResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.FullReq,
      UpdateProto.FullResult> getFullMethod() {
    MethodDescriptor<UpdateProto.FullReq, UpdateProto.FullResult> getFullMethod;
    if ((getFullMethod = UpdateServiceGrpc.getFullMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getFullMethod = UpdateServiceGrpc.getFullMethod) == null) {
          // The FullReq and FullResult marshallers built here are separate objects from those
          // built for source and Increase, but parse the same message types.
          UpdateServiceGrpc.getFullMethod = getFullMethod = 
              MethodDescriptor.<UpdateProto.FullReq, UpdateProto.FullResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "Full"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FullReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FullResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("Full"))
              .build();
        }
      }
    }
    return getFullMethod;
  }

  /**
   * Cache for the bidirectional call whose wire name is the lowercase "source", server id 31.
   * Method names are matched exactly, so a peer asking for "UpdateService/Source" would not reach
   * this handler.
   */
  private static volatile MethodDescriptor<UpdateProto.FullReq,
      UpdateProto.FullResult> getSourceMethod;

  /**
   * The annotation, the builder and the schema supplier all spell the name "source" in lowercase;
   * all three must stay identical.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "source",
      requestType = UpdateProto.FullReq.class,
      responseType = UpdateProto.FullResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.FullReq,
      UpdateProto.FullResult> getSourceMethod() {
    MethodDescriptor<UpdateProto.FullReq, UpdateProto.FullResult> getSourceMethod;
    if ((getSourceMethod = UpdateServiceGrpc.getSourceMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getSourceMethod = UpdateServiceGrpc.getSourceMethod) == null) {
          // Same FullReq and FullResult types as Full and Increase.
          UpdateServiceGrpc.getSourceMethod = getSourceMethod = 
              MethodDescriptor.<UpdateProto.FullReq, UpdateProto.FullResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "source"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FullReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FullResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("source"))
              .build();
        }
      }
    }
    return getSourceMethod;
  }

  /**
   * Cache for the bidirectional EditFull call, with its own EditFullReq and EditFullResult
   * messages rather than the FullReq pair; server id 32.
   */
  private static volatile MethodDescriptor<UpdateProto.EditFullReq,
      UpdateProto.EditFullResult> getEditFullMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "EditFull",
      requestType = UpdateProto.EditFullReq.class,
      responseType = UpdateProto.EditFullResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.EditFullReq,
      UpdateProto.EditFullResult> getEditFullMethod() {
    MethodDescriptor<UpdateProto.EditFullReq, UpdateProto.EditFullResult> getEditFullMethod;
    if ((getEditFullMethod = UpdateServiceGrpc.getEditFullMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getEditFullMethod = UpdateServiceGrpc.getEditFullMethod) == null) {
          // Built like the other streaming descriptors, with EditFull-specific marshallers.
          UpdateServiceGrpc.getEditFullMethod = getEditFullMethod = 
              MethodDescriptor.<UpdateProto.EditFullReq, UpdateProto.EditFullResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "EditFull"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.EditFullReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.EditFullResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("EditFull"))
              .build();
        }
      }
    }
    return getEditFullMethod;
  }

  /**
   * Cache for the bidirectional Increase call, server id 33, the last id in use. It shares FullReq
   * and FullResult with Full and source, and is not the same RPC as IncreaseLoad.
   */
  private static volatile MethodDescriptor<UpdateProto.FullReq,
      UpdateProto.FullResult> getIncreaseMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Increase",
      requestType = UpdateProto.FullReq.class,
      responseType = UpdateProto.FullResult.class,
      methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
  public static MethodDescriptor<UpdateProto.FullReq,
      UpdateProto.FullResult> getIncreaseMethod() {
    MethodDescriptor<UpdateProto.FullReq, UpdateProto.FullResult> getIncreaseMethod;
    if ((getIncreaseMethod = UpdateServiceGrpc.getIncreaseMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getIncreaseMethod = UpdateServiceGrpc.getIncreaseMethod) == null) {
          // The wire name is "UpdateService/Increase"; the server switch routes it through
          // METHODID_INCREASE, not METHODID_INCREASE_LOAD.
          UpdateServiceGrpc.getIncreaseMethod = getIncreaseMethod = 
              MethodDescriptor.<UpdateProto.FullReq, UpdateProto.FullResult>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "Increase"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FullReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.FullResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("Increase"))
              .build();
        }
      }
    }
    return getIncreaseMethod;
  }

  /**
   * Cache for the unary call whose wire name is the lowercase "cancel", StringInfo in and VoidInfo
   * out, server id 2. A VoidInfo response still travels as a real message, so callers get an
   * object, not null.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getCancelMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "cancel",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getCancelMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo> getCancelMethod;
    if ((getCancelMethod = UpdateServiceGrpc.getCancelMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getCancelMethod = UpdateServiceGrpc.getCancelMethod) == null) {
          // The lowercase name is passed identically to generateFullMethodName and to the schema
          // supplier.
          UpdateServiceGrpc.getCancelMethod = getCancelMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "cancel"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("cancel"))
              .build();
        }
      }
    }
    return getCancelMethod;
  }

  /**
   * Cache for the unary Rename call, RenameReq in and VoidInfo out, server id 3; it is a different
   * call from RenameRelation, which takes a plain StringInfo.
   */
  private static volatile MethodDescriptor<UpdateProto.RenameReq,
      com.solberix.spider.rpc.generated.VoidInfo> getRenameMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Rename",
      requestType = UpdateProto.RenameReq.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.RenameReq,
      com.solberix.spider.rpc.generated.VoidInfo> getRenameMethod() {
    MethodDescriptor<UpdateProto.RenameReq, com.solberix.spider.rpc.generated.VoidInfo> getRenameMethod;
    if ((getRenameMethod = UpdateServiceGrpc.getRenameMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getRenameMethod = UpdateServiceGrpc.getRenameMethod) == null) {
          // RenameReq has its own marshaller; no other RPC here uses that type.
          UpdateServiceGrpc.getRenameMethod = getRenameMethod = 
              MethodDescriptor.<UpdateProto.RenameReq, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "Rename"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.RenameReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("Rename"))
              .build();
        }
      }
    }
    return getRenameMethod;
  }

  /**
   * Cache for the unary SpecifyRelationLoad call, RelationReq in and CommitMetaStruct out, server
   * id 4. CommitMetaStruct is also the request type of Commit, FinallyCommit, IsTableDataUpdate
   * and RollbackCommit, so a result from this call matches those requests in type without
   * conversion.
   */
  private static volatile MethodDescriptor<UpdateProto.RelationReq,
      UpdateProto.CommitMetaStruct> getSpecifyRelationLoadMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SpecifyRelationLoad",
      requestType = UpdateProto.RelationReq.class,
      responseType = UpdateProto.CommitMetaStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.RelationReq,
      UpdateProto.CommitMetaStruct> getSpecifyRelationLoadMethod() {
    MethodDescriptor<UpdateProto.RelationReq, UpdateProto.CommitMetaStruct> getSpecifyRelationLoadMethod;
    if ((getSpecifyRelationLoadMethod = UpdateServiceGrpc.getSpecifyRelationLoadMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getSpecifyRelationLoadMethod = UpdateServiceGrpc.getSpecifyRelationLoadMethod) == null) {
          // The response marshaller parses with CommitMetaStruct's default instance, the same
          // message type the commit-family calls send.
          UpdateServiceGrpc.getSpecifyRelationLoadMethod = getSpecifyRelationLoadMethod = 
              MethodDescriptor.<UpdateProto.RelationReq, UpdateProto.CommitMetaStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "SpecifyRelationLoad"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.RelationReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.CommitMetaStruct.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("SpecifyRelationLoad"))
              .build();
        }
      }
    }
    return getSpecifyRelationLoadMethod;
  }

  /**
   * Cache for the unary GetTotalRowCount call, StringInfo in and LongInfo out, server id 5; same
   * types as GetProcessedRowCount and GetTableModifyTime.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetTotalRowCountMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTotalRowCount",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetTotalRowCountMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo> getGetTotalRowCountMethod;
    if ((getGetTotalRowCountMethod = UpdateServiceGrpc.getGetTotalRowCountMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getGetTotalRowCountMethod = UpdateServiceGrpc.getGetTotalRowCountMethod) == null) {
          // Only the name differs from the other StringInfo to LongInfo descriptors.
          UpdateServiceGrpc.getGetTotalRowCountMethod = getGetTotalRowCountMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "GetTotalRowCount"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("GetTotalRowCount"))
              .build();
        }
      }
    }
    return getGetTotalRowCountMethod;
  }

  /**
   * Cache for the unary GetRootPath call, server id 6. It takes a VoidInfo, so a caller passes an
   * empty message (for example VoidInfo.getDefaultInstance()) and receives a StringInfo.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.StringInfo> getGetRootPathMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetRootPath",
      requestType = com.solberix.spider.rpc.generated.VoidInfo.class,
      responseType = com.solberix.spider.rpc.generated.StringInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.StringInfo> getGetRootPathMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.StringInfo> getGetRootPathMethod;
    if ((getGetRootPathMethod = UpdateServiceGrpc.getGetRootPathMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getGetRootPathMethod = UpdateServiceGrpc.getGetRootPathMethod) == null) {
          // The request marshaller still encodes the VoidInfo message; a unary call always has
          // exactly one request even when it carries no fields.
          UpdateServiceGrpc.getGetRootPathMethod = getGetRootPathMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.StringInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "GetRootPath"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("GetRootPath"))
              .build();
        }
      }
    }
    return getGetRootPathMethod;
  }

  /**
   * Cache for the unary UpdateRootPath call, server id 7; its types are the reverse of
   * GetRootPath, a StringInfo in and a VoidInfo out.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getUpdateRootPathMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UpdateRootPath",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getUpdateRootPathMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo> getUpdateRootPathMethod;
    if ((getUpdateRootPathMethod = UpdateServiceGrpc.getUpdateRootPathMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getUpdateRootPathMethod = UpdateServiceGrpc.getUpdateRootPathMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getUpdateRootPathMethod = getUpdateRootPathMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "UpdateRootPath"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("UpdateRootPath"))
              .build();
        }
      }
    }
    return getUpdateRootPathMethod;
  }

  /**
   * Cache for the unary CheckTableJoinTypeOne call, CheckJoinTypeOneReq in and BoolInfo out,
   * server id 8.
   */
  private static volatile MethodDescriptor<UpdateProto.CheckJoinTypeOneReq,
      com.solberix.spider.rpc.generated.BoolInfo> getCheckTableJoinTypeOneMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CheckTableJoinTypeOne",
      requestType = UpdateProto.CheckJoinTypeOneReq.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.CheckJoinTypeOneReq,
      com.solberix.spider.rpc.generated.BoolInfo> getCheckTableJoinTypeOneMethod() {
    MethodDescriptor<UpdateProto.CheckJoinTypeOneReq, com.solberix.spider.rpc.generated.BoolInfo> getCheckTableJoinTypeOneMethod;
    if ((getCheckTableJoinTypeOneMethod = UpdateServiceGrpc.getCheckTableJoinTypeOneMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getCheckTableJoinTypeOneMethod = UpdateServiceGrpc.getCheckTableJoinTypeOneMethod) == null) {
          // CheckJoinTypeOneReq is used by this RPC alone.
          UpdateServiceGrpc.getCheckTableJoinTypeOneMethod = getCheckTableJoinTypeOneMethod = 
              MethodDescriptor.<UpdateProto.CheckJoinTypeOneReq, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "CheckTableJoinTypeOne"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.CheckJoinTypeOneReq.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("CheckTableJoinTypeOne"))
              .build();
        }
      }
    }
    return getCheckTableJoinTypeOneMethod;
  }

  /**
   * Cache for the unary DeleteTable call, StringInfo in and VoidInfo out, server id 9.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getDeleteTableMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteTable",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getDeleteTableMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo> getDeleteTableMethod;
    if ((getDeleteTableMethod = UpdateServiceGrpc.getDeleteTableMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getDeleteTableMethod = UpdateServiceGrpc.getDeleteTableMethod) == null) {
          // Shares its type pair with cancel, UpdateRootPath, DeleteRelation and RenameRelation;
          // only the name routes it.
          UpdateServiceGrpc.getDeleteTableMethod = getDeleteTableMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "DeleteTable"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("DeleteTable"))
              .build();
        }
      }
    }
    return getDeleteTableMethod;
  }

  /**
   * Cache for the unary IsTableFileExist call, StringInfo in and BoolInfo out, server id 10.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getIsTableFileExistMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "IsTableFileExist",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getIsTableFileExistMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.BoolInfo> getIsTableFileExistMethod;
    if ((getIsTableFileExistMethod = UpdateServiceGrpc.getIsTableFileExistMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getIsTableFileExistMethod = UpdateServiceGrpc.getIsTableFileExistMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getIsTableFileExistMethod = getIsTableFileExistMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "IsTableFileExist"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("IsTableFileExist"))
              .build();
        }
      }
    }
    return getIsTableFileExistMethod;
  }

  /**
   * Cache for the unary GetColumnNames call, StringInfo in and GetColumnNamesResult out, server id
   * 11.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      UpdateProto.GetColumnNamesResult> getGetColumnNamesMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetColumnNames",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = UpdateProto.GetColumnNamesResult.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      UpdateProto.GetColumnNamesResult> getGetColumnNamesMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, UpdateProto.GetColumnNamesResult> getGetColumnNamesMethod;
    if ((getGetColumnNamesMethod = UpdateServiceGrpc.getGetColumnNamesMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getGetColumnNamesMethod = UpdateServiceGrpc.getGetColumnNamesMethod) == null) {
          // The response marshaller uses the UpdateProto.GetColumnNamesResult default instance.
          UpdateServiceGrpc.getGetColumnNamesMethod = getGetColumnNamesMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, UpdateProto.GetColumnNamesResult>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "GetColumnNames"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.GetColumnNamesResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("GetColumnNames"))
              .build();
        }
      }
    }
    return getGetColumnNamesMethod;
  }

  /**
   * Cache for the unary DeleteRelationDBFilesIfNotExist call, server id 12 under the constant
   * METHODID_DELETE_RELATION_DBFILES_IF_NOT_EXIST. It is the only RPC that takes a SetStringInfo
   * request.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.SetStringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getDeleteRelationDBFilesIfNotExistMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteRelationDBFilesIfNotExist",
      requestType = com.solberix.spider.rpc.generated.SetStringInfo.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.SetStringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getDeleteRelationDBFilesIfNotExistMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.SetStringInfo, com.solberix.spider.rpc.generated.VoidInfo> getDeleteRelationDBFilesIfNotExistMethod;
    if ((getDeleteRelationDBFilesIfNotExistMethod = UpdateServiceGrpc.getDeleteRelationDBFilesIfNotExistMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getDeleteRelationDBFilesIfNotExistMethod = UpdateServiceGrpc.getDeleteRelationDBFilesIfNotExistMethod) == null) {
          // Built like the other unary descriptors; the long name is repeated verbatim in the
          // annotation, builder and supplier.
          UpdateServiceGrpc.getDeleteRelationDBFilesIfNotExistMethod = getDeleteRelationDBFilesIfNotExistMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.SetStringInfo, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "DeleteRelationDBFilesIfNotExist"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.SetStringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("DeleteRelationDBFilesIfNotExist"))
              .build();
        }
      }
    }
    return getDeleteRelationDBFilesIfNotExistMethod;
  }

  /**
   * Cache for the unary DeleteRelation call, StringInfo in and VoidInfo out, server id 13.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getDeleteRelationMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteRelation",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getDeleteRelationMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo> getDeleteRelationMethod;
    if ((getDeleteRelationMethod = UpdateServiceGrpc.getDeleteRelationMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getDeleteRelationMethod = UpdateServiceGrpc.getDeleteRelationMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getDeleteRelationMethod = getDeleteRelationMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "DeleteRelation"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("DeleteRelation"))
              .build();
        }
      }
    }
    return getDeleteRelationMethod;
  }

  /**
   * Cache for the unary RenameRelation call, StringInfo in and VoidInfo out, server id 14; the
   * request is a single StringInfo, unlike Rename's RenameReq.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getRenameRelationMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RenameRelation",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getRenameRelationMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo> getRenameRelationMethod;
    if ((getRenameRelationMethod = UpdateServiceGrpc.getRenameRelationMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getRenameRelationMethod = UpdateServiceGrpc.getRenameRelationMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getRenameRelationMethod = getRenameRelationMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "RenameRelation"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("RenameRelation"))
              .build();
        }
      }
    }
    return getRenameRelationMethod;
  }

  /**
   * Cache for the unary GetAllTableName call, VoidInfo in and GetAllTableNameResult out, server id
   * 15.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      UpdateProto.GetAllTableNameResult> getGetAllTableNameMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAllTableName",
      requestType = com.solberix.spider.rpc.generated.VoidInfo.class,
      responseType = UpdateProto.GetAllTableNameResult.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      UpdateProto.GetAllTableNameResult> getGetAllTableNameMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo, UpdateProto.GetAllTableNameResult> getGetAllTableNameMethod;
    if ((getGetAllTableNameMethod = UpdateServiceGrpc.getGetAllTableNameMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getGetAllTableNameMethod = UpdateServiceGrpc.getGetAllTableNameMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getGetAllTableNameMethod = getGetAllTableNameMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.VoidInfo, UpdateProto.GetAllTableNameResult>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "GetAllTableName"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.GetAllTableNameResult.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("GetAllTableName"))
              .build();
        }
      }
    }
    return getGetAllTableNameMethod;
  }

  /**
   * Cache for the unary Commit call, CommitMetaStruct in and CommitResultStruct out, server id 16;
   * it is the only commit-family call whose response is not VoidInfo or BoolInfo.
   */
  private static volatile MethodDescriptor<UpdateProto.CommitMetaStruct,
      UpdateProto.CommitResultStruct> getCommitMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Commit",
      requestType = UpdateProto.CommitMetaStruct.class,
      responseType = UpdateProto.CommitResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.CommitMetaStruct,
      UpdateProto.CommitResultStruct> getCommitMethod() {
    MethodDescriptor<UpdateProto.CommitMetaStruct, UpdateProto.CommitResultStruct> getCommitMethod;
    if ((getCommitMethod = UpdateServiceGrpc.getCommitMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getCommitMethod = UpdateServiceGrpc.getCommitMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getCommitMethod = getCommitMethod = 
              MethodDescriptor.<UpdateProto.CommitMetaStruct, UpdateProto.CommitResultStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "Commit"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.CommitMetaStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  UpdateProto.CommitResultStruct.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("Commit"))
              .build();
        }
      }
    }
    return getCommitMethod;
  }

  /**
   * Cache for the unary GetTableModifyTime call, StringInfo in and LongInfo out, server id 17.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetTableModifyTimeMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableModifyTime",
      requestType = com.solberix.spider.rpc.generated.StringInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetTableModifyTimeMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo> getGetTableModifyTimeMethod;
    if ((getGetTableModifyTimeMethod = UpdateServiceGrpc.getGetTableModifyTimeMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getGetTableModifyTimeMethod = UpdateServiceGrpc.getGetTableModifyTimeMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getGetTableModifyTimeMethod = getGetTableModifyTimeMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.StringInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "GetTableModifyTime"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("GetTableModifyTime"))
              .build();
        }
      }
    }
    return getGetTableModifyTimeMethod;
  }

  /**
   * Cache for the unary CheckRelationUsable call, server id 18. JoinEntityStruct is named without
   * a package and is not imported, so it resolves to this same package; GetRelationUpdateTime is
   * the only other call that takes it.
   */
  private static volatile MethodDescriptor<JoinEntityStruct,
      com.solberix.spider.rpc.generated.BoolInfo> getCheckRelationUsableMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CheckRelationUsable",
      requestType = JoinEntityStruct.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<JoinEntityStruct,
      com.solberix.spider.rpc.generated.BoolInfo> getCheckRelationUsableMethod() {
    MethodDescriptor<JoinEntityStruct, com.solberix.spider.rpc.generated.BoolInfo> getCheckRelationUsableMethod;
    if ((getCheckRelationUsableMethod = UpdateServiceGrpc.getCheckRelationUsableMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getCheckRelationUsableMethod = UpdateServiceGrpc.getCheckRelationUsableMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getCheckRelationUsableMethod = getCheckRelationUsableMethod = 
              MethodDescriptor.<JoinEntityStruct, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "CheckRelationUsable"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  JoinEntityStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("CheckRelationUsable"))
              .build();
        }
      }
    }
    return getCheckRelationUsableMethod;
  }

  /**
   * Cache for the unary FinallyCommit call, CommitMetaStruct in and VoidInfo out, server id 19.
   */
  private static volatile MethodDescriptor<UpdateProto.CommitMetaStruct,
      com.solberix.spider.rpc.generated.VoidInfo> getFinallyCommitMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "FinallyCommit",
      requestType = UpdateProto.CommitMetaStruct.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.CommitMetaStruct,
      com.solberix.spider.rpc.generated.VoidInfo> getFinallyCommitMethod() {
    MethodDescriptor<UpdateProto.CommitMetaStruct, com.solberix.spider.rpc.generated.VoidInfo> getFinallyCommitMethod;
    if ((getFinallyCommitMethod = UpdateServiceGrpc.getFinallyCommitMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getFinallyCommitMethod = UpdateServiceGrpc.getFinallyCommitMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getFinallyCommitMethod = getFinallyCommitMethod = 
              MethodDescriptor.<UpdateProto.CommitMetaStruct, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "FinallyCommit"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.CommitMetaStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("FinallyCommit"))
              .build();
        }
      }
    }
    return getFinallyCommitMethod;
  }

  /**
   * Cache for the unary IsTableDataUpdate call, CommitMetaStruct in and BoolInfo out, server id
   * 20.
   */
  private static volatile MethodDescriptor<UpdateProto.CommitMetaStruct,
      com.solberix.spider.rpc.generated.BoolInfo> getIsTableDataUpdateMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "IsTableDataUpdate",
      requestType = UpdateProto.CommitMetaStruct.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.CommitMetaStruct,
      com.solberix.spider.rpc.generated.BoolInfo> getIsTableDataUpdateMethod() {
    MethodDescriptor<UpdateProto.CommitMetaStruct, com.solberix.spider.rpc.generated.BoolInfo> getIsTableDataUpdateMethod;
    if ((getIsTableDataUpdateMethod = UpdateServiceGrpc.getIsTableDataUpdateMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getIsTableDataUpdateMethod = UpdateServiceGrpc.getIsTableDataUpdateMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getIsTableDataUpdateMethod = getIsTableDataUpdateMethod = 
              MethodDescriptor.<UpdateProto.CommitMetaStruct, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "IsTableDataUpdate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.CommitMetaStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("IsTableDataUpdate"))
              .build();
        }
      }
    }
    return getIsTableDataUpdateMethod;
  }

  /**
   * Cache for the unary RollbackCommit call, CommitMetaStruct in and VoidInfo out, server id 21.
   */
  private static volatile MethodDescriptor<UpdateProto.CommitMetaStruct,
      com.solberix.spider.rpc.generated.VoidInfo> getRollbackCommitMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RollbackCommit",
      requestType = UpdateProto.CommitMetaStruct.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProto.CommitMetaStruct,
      com.solberix.spider.rpc.generated.VoidInfo> getRollbackCommitMethod() {
    MethodDescriptor<UpdateProto.CommitMetaStruct, com.solberix.spider.rpc.generated.VoidInfo> getRollbackCommitMethod;
    if ((getRollbackCommitMethod = UpdateServiceGrpc.getRollbackCommitMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getRollbackCommitMethod = UpdateServiceGrpc.getRollbackCommitMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getRollbackCommitMethod = getRollbackCommitMethod = 
              MethodDescriptor.<UpdateProto.CommitMetaStruct, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "RollbackCommit"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  UpdateProto.CommitMetaStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("RollbackCommit"))
              .build();
        }
      }
    }
    return getRollbackCommitMethod;
  }

  /**
   * Cache for the unary GetRelationUpdateTime call, JoinEntityStruct in and LongInfo out, server
   * id 22.
   */
  private static volatile MethodDescriptor<JoinEntityStruct,
      com.solberix.spider.rpc.generated.LongInfo> getGetRelationUpdateTimeMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetRelationUpdateTime",
      requestType = JoinEntityStruct.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<JoinEntityStruct,
      com.solberix.spider.rpc.generated.LongInfo> getGetRelationUpdateTimeMethod() {
    MethodDescriptor<JoinEntityStruct, com.solberix.spider.rpc.generated.LongInfo> getGetRelationUpdateTimeMethod;
    if ((getGetRelationUpdateTimeMethod = UpdateServiceGrpc.getGetRelationUpdateTimeMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getGetRelationUpdateTimeMethod = UpdateServiceGrpc.getGetRelationUpdateTimeMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getGetRelationUpdateTimeMethod = getGetRelationUpdateTimeMethod = 
              MethodDescriptor.<JoinEntityStruct, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "GetRelationUpdateTime"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  JoinEntityStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("GetRelationUpdateTime"))
              .build();
        }
      }
    }
    return getGetRelationUpdateTimeMethod;
  }

  /**
   * Cache for the unary RestartSpark call, server id 23, the last unary id. Both request and
   * response are VoidInfo, so the caller learns only whether the call succeeded.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getRestartSparkMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RestartSpark",
      requestType = com.solberix.spider.rpc.generated.VoidInfo.class,
      responseType = com.solberix.spider.rpc.generated.VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo,
      com.solberix.spider.rpc.generated.VoidInfo> getRestartSparkMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.VoidInfo> getRestartSparkMethod;
    if ((getRestartSparkMethod = UpdateServiceGrpc.getRestartSparkMethod) == null) {
      synchronized (UpdateServiceGrpc.class) {
        if ((getRestartSparkMethod = UpdateServiceGrpc.getRestartSparkMethod) == null) {
          // Built like the other unary descriptors.
          UpdateServiceGrpc.getRestartSparkMethod = getRestartSparkMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.VoidInfo, com.solberix.spider.rpc.generated.VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "UpdateService", "RestartSpark"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new UpdateServiceMethodDescriptorSupplier("RestartSpark"))
              .build();
        }
      }
    }
    // After this getter, every RPC has a descriptor getter; getServiceDescriptor and bindService
    // each call all 34 of them.
    return getRestartSparkMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static UpdateServiceStub newStub(Channel channel) {
    // The factory lets the library's static AbstractStub.newStub create the stub through the
    // private constructor, which outside code cannot reach.
    AbstractStub.StubFactory<UpdateServiceStub> factory =
      new AbstractStub.StubFactory<UpdateServiceStub>() {
        @java.lang.Override
        public UpdateServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new UpdateServiceStub(channel, callOptions);
        }
      };
    // The returned stub can issue every RPC, streaming and unary; copies with other call options
    // are made through build() in UpdateServiceStub.
    return UpdateServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static UpdateServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Same factory pattern for the blocking stub, which in this service exposes only the 24 unary
    // calls.
    AbstractStub.StubFactory<UpdateServiceBlockingStub> factory =
      new AbstractStub.StubFactory<UpdateServiceBlockingStub>() {
        @java.lang.Override
        public UpdateServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new UpdateServiceBlockingStub(channel, callOptions);
        }
      };
    // Each blocking call holds the calling thread until the server answers or the call fails.
    return UpdateServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static UpdateServiceFutureStub newFutureStub(
      Channel channel) {
    // Same factory pattern for the future stub, which also exposes only the unary calls.
    AbstractStub.StubFactory<UpdateServiceFutureStub> factory =
      new AbstractStub.StubFactory<UpdateServiceFutureStub>() {
        @java.lang.Override
        public UpdateServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new UpdateServiceFutureStub(channel, callOptions);
        }
      };
    // Each future stub call returns at once with a ListenableFuture that completes when the
    // response or error arrives.
    return UpdateServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server base class: extend it, override the handlers to implement, and hand the instance to a
   * gRPC server, which calls bindService. A handler left alone answers its caller with an
   * UNIMPLEMENTED status instead of failing the whole service.
   */
  public static abstract class UpdateServiceImplBase implements BindableService {

    /**
     * Streaming handler contract: return an observer that receives the client's ETLInfo messages,
     * and write ETLResult messages to responseObserver, ending with onCompleted or onError.
     */
    public StreamObserver<UpdateProto.ETLInfo> updateETL(
        StreamObserver<UpdateProto.ETLResult> responseObserver) {
      // The default reports UNIMPLEMENTED through responseObserver and returns an observer that
      // drops any messages still sent.
      return ServerCalls.asyncUnimplementedStreamingCall(getUpdateETLMethod(), responseObserver);
    }

    /**
     * Same streaming contract as updateETL, for SourceInfo in and SourceResult out.
     */
    public StreamObserver<UpdateProto.SourceInfo> sourceLoad(
        StreamObserver<UpdateProto.SourceResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getSourceLoadMethod(), responseObserver);
    }

    /**
     * Same streaming contract, for IncreaseInfo in and IncreaseResult out.
     */
    public StreamObserver<UpdateProto.IncreaseInfo> increaseLoad(
        StreamObserver<UpdateProto.IncreaseResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getIncreaseLoadMethod(), responseObserver);
    }

    /**
     * Same streaming contract, for DecrementInfo in and DecrementResult out.
     */
    public StreamObserver<UpdateProto.DecrementInfo> decrementLoad(
        StreamObserver<UpdateProto.DecrementResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getDecrementLoadMethod(), responseObserver);
    }

    /**
     * Same streaming contract, for DecrementAndIncreaseInfo in and DecrementAndIncreaseResult out.
     */
    public StreamObserver<UpdateProto.DecrementAndIncreaseInfo> decrementAndIncreaseLoad(
        StreamObserver<UpdateProto.DecrementAndIncreaseResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getDecrementAndIncreaseLoadMethod(), responseObserver);
    }

    /**
     * Unary handler contract: the whole request arrives at once; an override answers by calling
     * onNext once and then onCompleted, or by calling onError.
     */
    public void updateFast(UpdateProto.FastReq request,
        StreamObserver<UpdateProto.FastResult> responseObserver) {
      // The default sends UNIMPLEMENTED through responseObserver and returns without touching the
      // request.
      ServerCalls.asyncUnimplementedUnaryCall(getUpdateFastMethod(), responseObserver);
    }

    /**
     * Unary; an override sends one LongInfo back.
     */
    public void getProcessedRowCount(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetProcessedRowCountMethod(), responseObserver);
    }

    /**
     * Streaming; the name delete is allowed here because it is a method, not a Java keyword.
     */
    public StreamObserver<UpdateProto.DeleteReq> delete(
        StreamObserver<UpdateProto.DeleteResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getDeleteMethod(), responseObserver);
    }

    /**
     * Streaming with FullReq and FullResult, the same types as source and increase.
     */
    public StreamObserver<UpdateProto.FullReq> full(
        StreamObserver<UpdateProto.FullResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getFullMethod(), responseObserver);
    }

    /**
     * Streaming; called for the lowercase wire name "source".
     */
    public StreamObserver<UpdateProto.FullReq> source(
        StreamObserver<UpdateProto.FullResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getSourceMethod(), responseObserver);
    }

    /**
     * Streaming with EditFullReq and EditFullResult.
     */
    public StreamObserver<UpdateProto.EditFullReq> editFull(
        StreamObserver<UpdateProto.EditFullResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getEditFullMethod(), responseObserver);
    }

    /**
     * Streaming with FullReq and FullResult; served under the wire name "Increase", not
     * "IncreaseLoad".
     */
    public StreamObserver<UpdateProto.FullReq> increase(
        StreamObserver<UpdateProto.FullResult> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getIncreaseMethod(), responseObserver);
    }

    /**
     * Unary; called for the lowercase wire name "cancel".
     */
    public void cancel(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getCancelMethod(), responseObserver);
    }

    /**
     * Unary; an override replies with a VoidInfo, such as the default instance, before completing.
     */
    public void rename(UpdateProto.RenameReq request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getRenameMethod(), responseObserver);
    }

    /**
     * Unary; an override replies with a CommitMetaStruct.
     */
    public void specifyRelationLoad(UpdateProto.RelationReq request,
        StreamObserver<UpdateProto.CommitMetaStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getSpecifyRelationLoadMethod(), responseObserver);
    }

    /**
     * Unary; an override replies with one LongInfo.
     */
    public void getTotalRowCount(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetTotalRowCountMethod(), responseObserver);
    }

    /**
     * Unary; the VoidInfo request carries nothing for the handler to read.
     */
    public void getRootPath(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.StringInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetRootPathMethod(), responseObserver);
    }

    /**
     * Unary; an override takes the new value from the StringInfo request.
     */
    public void updateRootPath(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getUpdateRootPathMethod(), responseObserver);
    }

    /**
     * Unary; an override replies with one BoolInfo.
     */
    public void checkTableJoinTypeOne(UpdateProto.CheckJoinTypeOneReq request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getCheckTableJoinTypeOneMethod(), responseObserver);
    }

    /**
     * Unary; StringInfo in, VoidInfo out.
     */
    public void deleteTable(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDeleteTableMethod(), responseObserver);
    }

    /**
     * Unary; StringInfo in, BoolInfo out.
     */
    public void isTableFileExist(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getIsTableFileExistMethod(), responseObserver);
    }

    /**
     * Unary; StringInfo in, GetColumnNamesResult out.
     */
    public void getColumnNames(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<UpdateProto.GetColumnNamesResult> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetColumnNamesMethod(), responseObserver);
    }

    /**
     * Unary; the only handler that receives a SetStringInfo.
     */
    public void deleteRelationDBFilesIfNotExist(com.solberix.spider.rpc.generated.SetStringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDeleteRelationDBFilesIfNotExistMethod(), responseObserver);
    }

    /**
     * Unary; StringInfo in, VoidInfo out.
     */
    public void deleteRelation(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDeleteRelationMethod(), responseObserver);
    }

    /**
     * Unary; StringInfo in, VoidInfo out.
     */
    public void renameRelation(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getRenameRelationMethod(), responseObserver);
    }

    /**
     * Unary; VoidInfo in, GetAllTableNameResult out.
     */
    public void getAllTableName(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<UpdateProto.GetAllTableNameResult> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetAllTableNameMethod(), responseObserver);
    }

    /**
     * Unary; CommitMetaStruct in, CommitResultStruct out.
     */
    public void commit(UpdateProto.CommitMetaStruct request,
        StreamObserver<UpdateProto.CommitResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getCommitMethod(), responseObserver);
    }

    /**
     * Unary; StringInfo in, LongInfo out.
     */
    public void getTableModifyTime(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetTableModifyTimeMethod(), responseObserver);
    }

    /**
     * Unary; JoinEntityStruct in, BoolInfo out.
     */
    public void checkRelationUsable(JoinEntityStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getCheckRelationUsableMethod(), responseObserver);
    }

    /**
     * Unary; CommitMetaStruct in, VoidInfo out.
     */
    public void finallyCommit(UpdateProto.CommitMetaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getFinallyCommitMethod(), responseObserver);
    }

    /**
     * Unary; CommitMetaStruct in, BoolInfo out.
     */
    public void isTableDataUpdate(UpdateProto.CommitMetaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getIsTableDataUpdateMethod(), responseObserver);
    }

    /**
     * Unary; CommitMetaStruct in, VoidInfo out.
     */
    public void rollbackCommit(UpdateProto.CommitMetaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getRollbackCommitMethod(), responseObserver);
    }

    /**
     * Unary; JoinEntityStruct in, LongInfo out.
     */
    public void getRelationUpdateTime(JoinEntityStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetRelationUpdateTimeMethod(), responseObserver);
    }

    /**
     * Unary; both sides are VoidInfo.
     */
    public void restartSpark(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getRestartSparkMethod(), responseObserver);
    }

    /**
     * Final so subclasses cannot change the routing table; they override only the handler methods,
     * and every registration below points back at this object.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      // Each addMethod pairs a descriptor with a MethodHandlers wrapper of the matching kind: the
      // 10 streaming RPCs go through asyncBidiStreamingCall, which calls
      // MethodHandlers.invoke(observer), and the 24 unary ones through asyncUnaryCall, which calls
      // invoke(request, observer). Building from getServiceDescriptor ties the definition to the
      // full method list, so a new RPC needs a line here as well as in that list.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getUpdateETLMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.ETLInfo,
                UpdateProto.ETLResult>(
                  this, METHODID_UPDATE_ETL)))
          .addMethod(
            getSourceLoadMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.SourceInfo,
                UpdateProto.SourceResult>(
                  this, METHODID_SOURCE_LOAD)))
          .addMethod(
            getIncreaseLoadMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.IncreaseInfo,
                UpdateProto.IncreaseResult>(
                  this, METHODID_INCREASE_LOAD)))
          .addMethod(
            getDecrementLoadMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.DecrementInfo,
                UpdateProto.DecrementResult>(
                  this, METHODID_DECREMENT_LOAD)))
          .addMethod(
            getDecrementAndIncreaseLoadMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.DecrementAndIncreaseInfo,
                UpdateProto.DecrementAndIncreaseResult>(
                  this, METHODID_DECREMENT_AND_INCREASE_LOAD)))
          .addMethod(
            getUpdateFastMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.FastReq,
                UpdateProto.FastResult>(
                  this, METHODID_UPDATE_FAST)))
          .addMethod(
            getGetProcessedRowCountMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_PROCESSED_ROW_COUNT)))
          .addMethod(
            getDeleteMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.DeleteReq,
                UpdateProto.DeleteResult>(
                  this, METHODID_DELETE)))
          .addMethod(
            getFullMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.FullReq,
                UpdateProto.FullResult>(
                  this, METHODID_FULL)))
          .addMethod(
            getSourceMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.FullReq,
                UpdateProto.FullResult>(
                  this, METHODID_SOURCE)))
          .addMethod(
            getEditFullMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.EditFullReq,
                UpdateProto.EditFullResult>(
                  this, METHODID_EDIT_FULL)))
          .addMethod(
            getIncreaseMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                UpdateProto.FullReq,
                UpdateProto.FullResult>(
                  this, METHODID_INCREASE)))
          .addMethod(
            getCancelMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_CANCEL)))
          .addMethod(
            getRenameMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.RenameReq,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_RENAME)))
          .addMethod(
            getSpecifyRelationLoadMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.RelationReq,
                UpdateProto.CommitMetaStruct>(
                  this, METHODID_SPECIFY_RELATION_LOAD)))
          .addMethod(
            getGetTotalRowCountMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_TOTAL_ROW_COUNT)))
          .addMethod(
            getGetRootPathMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.VoidInfo,
                com.solberix.spider.rpc.generated.StringInfo>(
                  this, METHODID_GET_ROOT_PATH)))
          .addMethod(
            getUpdateRootPathMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_UPDATE_ROOT_PATH)))
          .addMethod(
            getCheckTableJoinTypeOneMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.CheckJoinTypeOneReq,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_CHECK_TABLE_JOIN_TYPE_ONE)))
          .addMethod(
            getDeleteTableMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_DELETE_TABLE)))
          .addMethod(
            getIsTableFileExistMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_IS_TABLE_FILE_EXIST)))
          .addMethod(
            getGetColumnNamesMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                UpdateProto.GetColumnNamesResult>(
                  this, METHODID_GET_COLUMN_NAMES)))
          .addMethod(
            getDeleteRelationDBFilesIfNotExistMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.SetStringInfo,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_DELETE_RELATION_DBFILES_IF_NOT_EXIST)))
          .addMethod(
            getDeleteRelationMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_DELETE_RELATION)))
          .addMethod(
            getRenameRelationMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_RENAME_RELATION)))
          .addMethod(
            getGetAllTableNameMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.VoidInfo,
                UpdateProto.GetAllTableNameResult>(
                  this, METHODID_GET_ALL_TABLE_NAME)))
          .addMethod(
            getCommitMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.CommitMetaStruct,
                UpdateProto.CommitResultStruct>(
                  this, METHODID_COMMIT)))
          .addMethod(
            getGetTableModifyTimeMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.StringInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_TABLE_MODIFY_TIME)))
          .addMethod(
            getCheckRelationUsableMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                JoinEntityStruct,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_CHECK_RELATION_USABLE)))
          .addMethod(
            getFinallyCommitMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.CommitMetaStruct,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_FINALLY_COMMIT)))
          .addMethod(
            getIsTableDataUpdateMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.CommitMetaStruct,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_IS_TABLE_DATA_UPDATE)))
          .addMethod(
            getRollbackCommitMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UpdateProto.CommitMetaStruct,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_ROLLBACK_COMMIT)))
          .addMethod(
            getGetRelationUpdateTimeMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                JoinEntityStruct,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_RELATION_UPDATE_TIME)))
          .addMethod(
            getRestartSparkMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.VoidInfo,
                com.solberix.spider.rpc.generated.VoidInfo>(
                  this, METHODID_RESTART_SPARK)))
          .build();
    }
  }

  /**
   * Async client stub: every call returns at once and results arrive on the StreamObserver the
   * caller supplies. Instances are immutable; options such as deadlines come from the stub's
   * CallOptions.
   */
  public static final class UpdateServiceStub extends AbstractAsyncStub<UpdateServiceStub> {
    /**
     * Private, so callers obtain one only through UpdateServiceGrpc.newStub.
     */
    private UpdateServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The library calls this to make a copy with new CallOptions (for example when the caller sets
     * a deadline), leaving the original stub unchanged.
     */
    @java.lang.Override
    protected UpdateServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new UpdateServiceStub(channel, callOptions);
    }

    /**
     * Opens a bidirectional stream. The caller sends ETLInfo messages through the returned
     * observer and ends with onCompleted; ETLResult messages and the final status arrive on
     * responseObserver.
     */
    public StreamObserver<UpdateProto.ETLInfo> updateETL(
        StreamObserver<UpdateProto.ETLResult> responseObserver) {
      // getChannel().newCall creates a fresh ClientCall per invocation with this stub's current
      // CallOptions, so each call carries the deadline and options in force when it starts.
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getUpdateETLMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming, like updateETL, with SourceInfo and SourceResult.
     */
    public StreamObserver<UpdateProto.SourceInfo> sourceLoad(
        StreamObserver<UpdateProto.SourceResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getSourceLoadMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming, with IncreaseInfo and IncreaseResult.
     */
    public StreamObserver<UpdateProto.IncreaseInfo> increaseLoad(
        StreamObserver<UpdateProto.IncreaseResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getIncreaseLoadMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming, with DecrementInfo and DecrementResult.
     */
    public StreamObserver<UpdateProto.DecrementInfo> decrementLoad(
        StreamObserver<UpdateProto.DecrementResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getDecrementLoadMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming, with DecrementAndIncreaseInfo and DecrementAndIncreaseResult.
     */
    public StreamObserver<UpdateProto.DecrementAndIncreaseInfo> decrementAndIncreaseLoad(
        StreamObserver<UpdateProto.DecrementAndIncreaseResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getDecrementAndIncreaseLoadMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Unary in async form: sends the single request and returns; the FastResult, or an error, is
     * delivered to responseObserver later.
     */
    public void updateFast(UpdateProto.FastReq request,
        StreamObserver<UpdateProto.FastResult> responseObserver) {
      // Unlike the streaming calls, the request is handed over here, and nothing is returned for
      // sending more.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUpdateFastMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; the LongInfo answer arrives on responseObserver.
     */
    public void getProcessedRowCount(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetProcessedRowCountMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Streaming with DeleteReq and DeleteResult.
     */
    public StreamObserver<UpdateProto.DeleteReq> delete(
        StreamObserver<UpdateProto.DeleteResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getDeleteMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming with FullReq and FullResult.
     */
    public StreamObserver<UpdateProto.FullReq> full(
        StreamObserver<UpdateProto.FullResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getFullMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming, reaching the lowercase "source" method on the server.
     */
    public StreamObserver<UpdateProto.FullReq> source(
        StreamObserver<UpdateProto.FullResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getSourceMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming with EditFullReq and EditFullResult.
     */
    public StreamObserver<UpdateProto.EditFullReq> editFull(
        StreamObserver<UpdateProto.EditFullResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getEditFullMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Streaming with FullReq and FullResult under the name "Increase".
     */
    public StreamObserver<UpdateProto.FullReq> increase(
        StreamObserver<UpdateProto.FullResult> responseObserver) {
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getIncreaseMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Async unary, reaching the lowercase "cancel" method.
     */
    public void cancel(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; RenameReq in, VoidInfo out.
     */
    public void rename(UpdateProto.RenameReq request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRenameMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; the CommitMetaStruct answer arrives on responseObserver.
     */
    public void specifyRelationLoad(UpdateProto.RelationReq request,
        StreamObserver<UpdateProto.CommitMetaStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSpecifyRelationLoadMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; LongInfo answer.
     */
    public void getTotalRowCount(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetTotalRowCountMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; pass an empty VoidInfo, receive a StringInfo.
     */
    public void getRootPath(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.StringInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetRootPathMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; StringInfo in, VoidInfo out.
     */
    public void updateRootPath(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUpdateRootPathMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; BoolInfo answer.
     */
    public void checkTableJoinTypeOne(UpdateProto.CheckJoinTypeOneReq request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckTableJoinTypeOneMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; VoidInfo answer.
     */
    public void deleteTable(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; BoolInfo answer.
     */
    public void isTableFileExist(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getIsTableFileExistMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; GetColumnNamesResult answer.
     */
    public void getColumnNames(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<UpdateProto.GetColumnNamesResult> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetColumnNamesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; SetStringInfo in, VoidInfo out.
     */
    public void deleteRelationDBFilesIfNotExist(com.solberix.spider.rpc.generated.SetStringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteRelationDBFilesIfNotExistMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; StringInfo in, VoidInfo out.
     */
    public void deleteRelation(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteRelationMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; StringInfo in, VoidInfo out.
     */
    public void renameRelation(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRenameRelationMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; GetAllTableNameResult answer.
     */
    public void getAllTableName(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<UpdateProto.GetAllTableNameResult> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllTableNameMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; CommitResultStruct answer.
     */
    public void commit(UpdateProto.CommitMetaStruct request,
        StreamObserver<UpdateProto.CommitResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCommitMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; LongInfo answer.
     */
    public void getTableModifyTime(com.solberix.spider.rpc.generated.StringInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetTableModifyTimeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; JoinEntityStruct in, BoolInfo out.
     */
    public void checkRelationUsable(JoinEntityStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckRelationUsableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; CommitMetaStruct in, VoidInfo out.
     */
    public void finallyCommit(UpdateProto.CommitMetaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFinallyCommitMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; CommitMetaStruct in, BoolInfo out.
     */
    public void isTableDataUpdate(UpdateProto.CommitMetaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getIsTableDataUpdateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; CommitMetaStruct in, VoidInfo out.
     */
    public void rollbackCommit(UpdateProto.CommitMetaStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRollbackCommitMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; JoinEntityStruct in, LongInfo out.
     */
    public void getRelationUpdateTime(JoinEntityStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetRelationUpdateTimeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async unary; VoidInfo both ways.
     */
    public void restartSpark(com.solberix.spider.rpc.generated.VoidInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRestartSparkMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method returns the response directly and reports a failed call as a
   * StatusRuntimeException. It has no methods for the 10 streaming RPCs, which only
   * UpdateServiceStub can make.
   */
  public static final class UpdateServiceBlockingStub extends AbstractBlockingStub<UpdateServiceBlockingStub> {
    /**
     * Private; created through UpdateServiceGrpc.newBlockingStub.
     */
    private UpdateServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets the library copy the stub with new CallOptions, as in the async stub.
     */
    @java.lang.Override
    protected UpdateServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new UpdateServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the FastResult arrives or the call ends with an error status.
     */
    public UpdateProto.FastResult updateFast(UpdateProto.FastReq request) {
      // blockingUnaryCall takes the channel itself and creates the ClientCall internally, unlike
      // the async and future stubs, which call newCall here.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getUpdateFastMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns the LongInfo or throws on failure.
     */
    public com.solberix.spider.rpc.generated.LongInfo getProcessedRowCount(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetProcessedRowCountMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; reaches the lowercase "cancel" method.
     */
    public com.solberix.spider.rpc.generated.VoidInfo cancel(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCancelMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; the VoidInfo return carries no data, so reaching the return means the call
     * succeeded.
     */
    public com.solberix.spider.rpc.generated.VoidInfo rename(UpdateProto.RenameReq request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getRenameMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns the CommitMetaStruct answer.
     */
    public UpdateProto.CommitMetaStruct specifyRelationLoad(UpdateProto.RelationReq request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getSpecifyRelationLoadMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns the LongInfo answer.
     */
    public com.solberix.spider.rpc.generated.LongInfo getTotalRowCount(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetTotalRowCountMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; pass an empty VoidInfo, get a StringInfo.
     */
    public com.solberix.spider.rpc.generated.StringInfo getRootPath(com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetRootPathMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; StringInfo in, VoidInfo out.
     */
    public com.solberix.spider.rpc.generated.VoidInfo updateRootPath(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getUpdateRootPathMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a BoolInfo.
     */
    public com.solberix.spider.rpc.generated.BoolInfo checkTableJoinTypeOne(UpdateProto.CheckJoinTypeOneReq request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCheckTableJoinTypeOneMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a VoidInfo.
     */
    public com.solberix.spider.rpc.generated.VoidInfo deleteTable(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteTableMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a BoolInfo.
     */
    public com.solberix.spider.rpc.generated.BoolInfo isTableFileExist(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getIsTableFileExistMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a GetColumnNamesResult.
     */
    public UpdateProto.GetColumnNamesResult getColumnNames(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetColumnNamesMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; SetStringInfo in, VoidInfo out.
     */
    public com.solberix.spider.rpc.generated.VoidInfo deleteRelationDBFilesIfNotExist(com.solberix.spider.rpc.generated.SetStringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteRelationDBFilesIfNotExistMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a VoidInfo.
     */
    public com.solberix.spider.rpc.generated.VoidInfo deleteRelation(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteRelationMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a VoidInfo.
     */
    public com.solberix.spider.rpc.generated.VoidInfo renameRelation(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getRenameRelationMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a GetAllTableNameResult.
     */
    public UpdateProto.GetAllTableNameResult getAllTableName(com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllTableNameMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a CommitResultStruct.
     */
    public UpdateProto.CommitResultStruct commit(UpdateProto.CommitMetaStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCommitMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; returns a LongInfo.
     */
    public com.solberix.spider.rpc.generated.LongInfo getTableModifyTime(com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetTableModifyTimeMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; JoinEntityStruct in, BoolInfo out.
     */
    public com.solberix.spider.rpc.generated.BoolInfo checkRelationUsable(JoinEntityStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCheckRelationUsableMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; CommitMetaStruct in, VoidInfo out.
     */
    public com.solberix.spider.rpc.generated.VoidInfo finallyCommit(UpdateProto.CommitMetaStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getFinallyCommitMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; CommitMetaStruct in, BoolInfo out.
     */
    public com.solberix.spider.rpc.generated.BoolInfo isTableDataUpdate(UpdateProto.CommitMetaStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getIsTableDataUpdateMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; CommitMetaStruct in, VoidInfo out.
     */
    public com.solberix.spider.rpc.generated.VoidInfo rollbackCommit(UpdateProto.CommitMetaStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getRollbackCommitMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; JoinEntityStruct in, LongInfo out.
     */
    public com.solberix.spider.rpc.generated.LongInfo getRelationUpdateTime(JoinEntityStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetRelationUpdateTimeMethod(), getCallOptions(), request);
    }

    /**
     * Blocking; VoidInfo both ways.
     */
    public com.solberix.spider.rpc.generated.VoidInfo restartSpark(com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getRestartSparkMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each unary call returns a ListenableFuture at once, and a failed call
   * makes the future fail. Like the blocking stub, it has no methods for the streaming RPCs.
   */
  public static final class UpdateServiceFutureStub extends AbstractFutureStub<UpdateServiceFutureStub> {
    /**
     * Private; created through UpdateServiceGrpc.newFutureStub.
     */
    private UpdateServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets the library copy the stub with new CallOptions.
     */
    @java.lang.Override
    protected UpdateServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new UpdateServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts the call and returns a future for its FastResult; the future completes when the
     * server answers or the call fails.
     */
    public ListenableFuture<UpdateProto.FastResult> updateFast(
        UpdateProto.FastReq request) {
      // futureUnaryCall sends the request on the fresh ClientCall and links the reply to the
      // returned future.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getUpdateFastMethod(), getCallOptions()), request);
    }

    /**
     * Future of the LongInfo answer.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getProcessedRowCount(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetProcessedRowCountMethod(), getCallOptions()), request);
    }

    /**
     * Future for the lowercase "cancel" call.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> cancel(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo; its successful completion is the only result.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> rename(
        UpdateProto.RenameReq request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getRenameMethod(), getCallOptions()), request);
    }

    /**
     * Future of the CommitMetaStruct answer.
     */
    public ListenableFuture<UpdateProto.CommitMetaStruct> specifyRelationLoad(
        UpdateProto.RelationReq request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getSpecifyRelationLoadMethod(), getCallOptions()), request);
    }

    /**
     * Future of the LongInfo answer.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getTotalRowCount(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetTotalRowCountMethod(), getCallOptions()), request);
    }

    /**
     * Future of the StringInfo answer to an empty VoidInfo request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.StringInfo> getRootPath(
        com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetRootPathMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> updateRootPath(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getUpdateRootPathMethod(), getCallOptions()), request);
    }

    /**
     * Future of a BoolInfo.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> checkTableJoinTypeOne(
        UpdateProto.CheckJoinTypeOneReq request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckTableJoinTypeOneMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> deleteTable(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteTableMethod(), getCallOptions()), request);
    }

    /**
     * Future of a BoolInfo.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> isTableFileExist(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getIsTableFileExistMethod(), getCallOptions()), request);
    }

    /**
     * Future of a GetColumnNamesResult.
     */
    public ListenableFuture<UpdateProto.GetColumnNamesResult> getColumnNames(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetColumnNamesMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo for a SetStringInfo request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> deleteRelationDBFilesIfNotExist(
        com.solberix.spider.rpc.generated.SetStringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteRelationDBFilesIfNotExistMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> deleteRelation(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteRelationMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> renameRelation(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getRenameRelationMethod(), getCallOptions()), request);
    }

    /**
     * Future of a GetAllTableNameResult.
     */
    public ListenableFuture<UpdateProto.GetAllTableNameResult> getAllTableName(
        com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllTableNameMethod(), getCallOptions()), request);
    }

    /**
     * Future of a CommitResultStruct.
     */
    public ListenableFuture<UpdateProto.CommitResultStruct> commit(
        UpdateProto.CommitMetaStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCommitMethod(), getCallOptions()), request);
    }

    /**
     * Future of a LongInfo.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getTableModifyTime(
        com.solberix.spider.rpc.generated.StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetTableModifyTimeMethod(), getCallOptions()), request);
    }

    /**
     * Future of a BoolInfo for a JoinEntityStruct request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> checkRelationUsable(
        JoinEntityStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckRelationUsableMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo for a CommitMetaStruct request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> finallyCommit(
        UpdateProto.CommitMetaStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getFinallyCommitMethod(), getCallOptions()), request);
    }

    /**
     * Future of a BoolInfo for a CommitMetaStruct request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> isTableDataUpdate(
        UpdateProto.CommitMetaStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getIsTableDataUpdateMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo for a CommitMetaStruct request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> rollbackCommit(
        UpdateProto.CommitMetaStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getRollbackCommitMethod(), getCallOptions()), request);
    }

    /**
     * Future of a LongInfo for a JoinEntityStruct request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getRelationUpdateTime(
        JoinEntityStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetRelationUpdateTimeMethod(), getCallOptions()), request);
    }

    /**
     * Future of a VoidInfo for a VoidInfo request.
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.VoidInfo> restartSpark(
        com.solberix.spider.rpc.generated.VoidInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getRestartSparkMethod(), getCallOptions()), request);
    }
  }

  /**
   * Local routing ids, used only between bindService and MethodHandlers and never sent on the
   * wire. Unary calls take 0 to 23 in declaration order and streaming calls 24 to 33, so
   * UpdateFast, the first unary declared, is 0 and UpdateETL, the first stream, is 24. Ids must be
   * unique, and each must appear in the invoke switch that matches its call kind.
   */
  private static final int METHODID_UPDATE_FAST = 0;
  /**
   * Declared second among the unary calls, after UpdateFast.
   */
  private static final int METHODID_GET_PROCESSED_ROW_COUNT = 1;
  /**
   * Id for the lowercase "cancel" call.
   */
  private static final int METHODID_CANCEL = 2;
  private static final int METHODID_RENAME = 3;
  /**
   * Id 4 routes RelationReq requests to specifyRelationLoad.
   */
  private static final int METHODID_SPECIFY_RELATION_LOAD = 4;
  private static final int METHODID_GET_TOTAL_ROW_COUNT = 5;
  /**
   * Id for the VoidInfo-to-StringInfo call.
   */
  private static final int METHODID_GET_ROOT_PATH = 6;
  private static final int METHODID_UPDATE_ROOT_PATH = 7;
  private static final int METHODID_CHECK_TABLE_JOIN_TYPE_ONE = 8;
  private static final int METHODID_DELETE_TABLE = 9;
  private static final int METHODID_IS_TABLE_FILE_EXIST = 10;
  private static final int METHODID_GET_COLUMN_NAMES = 11;
  /**
   * The constant writes DBFILES as one word, while the method it routes is
   * deleteRelationDBFilesIfNotExist.
   */
  private static final int METHODID_DELETE_RELATION_DBFILES_IF_NOT_EXIST = 12;
  private static final int METHODID_DELETE_RELATION = 13;
  private static final int METHODID_RENAME_RELATION = 14;
  private static final int METHODID_GET_ALL_TABLE_NAME = 15;
  /**
   * Ids 16 and 19 to 21 are the unary calls whose request is a CommitMetaStruct.
   */
  private static final int METHODID_COMMIT = 16;
  private static final int METHODID_GET_TABLE_MODIFY_TIME = 17;
  private static final int METHODID_CHECK_RELATION_USABLE = 18;
  private static final int METHODID_FINALLY_COMMIT = 19;
  private static final int METHODID_IS_TABLE_DATA_UPDATE = 20;
  private static final int METHODID_ROLLBACK_COMMIT = 21;
  private static final int METHODID_GET_RELATION_UPDATE_TIME = 22;
  /**
   * The highest unary id; anything above belongs to the streaming switch.
   */
  private static final int METHODID_RESTART_SPARK = 23;
  /**
   * First streaming id; ids 24 to 33 are handled only by invoke(StreamObserver).
   */
  private static final int METHODID_UPDATE_ETL = 24;
  private static final int METHODID_SOURCE_LOAD = 25;
  private static final int METHODID_INCREASE_LOAD = 26;
  private static final int METHODID_DECREMENT_LOAD = 27;
  private static final int METHODID_DECREMENT_AND_INCREASE_LOAD = 28;
  /**
   * Delete is a streaming call, so it sits in this range, away from the unary DeleteTable (9) and
   * DeleteRelation (13).
   */
  private static final int METHODID_DELETE = 29;
  private static final int METHODID_FULL = 30;
  private static final int METHODID_SOURCE = 31;
  private static final int METHODID_EDIT_FULL = 32;
  /**
   * The highest id in use; a new RPC takes the next free number and needs a matching case added.
   */
  private static final int METHODID_INCREASE = 33;

  /**
   * One adapter class serves every RPC: it implements all four ServerCalls method interfaces, and
   * since UnaryMethod and ServerStreamingMethod share invoke(request, observer) while
   * ClientStreamingMethod and BidiStreamingMethod share invoke(observer), two methods cover them
   * all. Which one runs depends on the ServerCalls wrapper chosen in bindService.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service object whose handler methods receive the calls; set once and never changed.
     */
    private final UpdateServiceImplBase serviceImpl;
    /**
     * Selects the handler inside invoke; must be one of the METHODID constants.
     */
    private final int methodId;

    /**
     * Package-private constructor; bindService makes one instance per registered RPC.
     */
    MethodHandlers(UpdateServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unchecked casts are needed because Req and Resp are erased type variables; they hold because
     * bindService pairs each id with the descriptor whose message types match the target handler.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Only the 24 unary ids appear here, since asyncUnaryCall reaches only this overload.
      switch (methodId) {
        // For example, a call to "UpdateService/UpdateFast" was registered with id 0, lands here,
        // and is passed to updateFast with its types restored.
        case METHODID_UPDATE_FAST:
          serviceImpl.updateFast((UpdateProto.FastReq) request,
              (StreamObserver<UpdateProto.FastResult>) responseObserver);
          break;
        case METHODID_GET_PROCESSED_ROW_COUNT:
          serviceImpl.getProcessedRowCount((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        case METHODID_CANCEL:
          serviceImpl.cancel((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_RENAME:
          serviceImpl.rename((UpdateProto.RenameReq) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_SPECIFY_RELATION_LOAD:
          serviceImpl.specifyRelationLoad((UpdateProto.RelationReq) request,
              (StreamObserver<UpdateProto.CommitMetaStruct>) responseObserver);
          break;
        case METHODID_GET_TOTAL_ROW_COUNT:
          serviceImpl.getTotalRowCount((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        case METHODID_GET_ROOT_PATH:
          serviceImpl.getRootPath((com.solberix.spider.rpc.generated.VoidInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.StringInfo>) responseObserver);
          break;
        case METHODID_UPDATE_ROOT_PATH:
          serviceImpl.updateRootPath((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_CHECK_TABLE_JOIN_TYPE_ONE:
          serviceImpl.checkTableJoinTypeOne((UpdateProto.CheckJoinTypeOneReq) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        case METHODID_DELETE_TABLE:
          serviceImpl.deleteTable((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_IS_TABLE_FILE_EXIST:
          serviceImpl.isTableFileExist((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        case METHODID_GET_COLUMN_NAMES:
          serviceImpl.getColumnNames((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<UpdateProto.GetColumnNamesResult>) responseObserver);
          break;
        case METHODID_DELETE_RELATION_DBFILES_IF_NOT_EXIST:
          serviceImpl.deleteRelationDBFilesIfNotExist((com.solberix.spider.rpc.generated.SetStringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_DELETE_RELATION:
          serviceImpl.deleteRelation((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_RENAME_RELATION:
          serviceImpl.renameRelation((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_GET_ALL_TABLE_NAME:
          serviceImpl.getAllTableName((com.solberix.spider.rpc.generated.VoidInfo) request,
              (StreamObserver<UpdateProto.GetAllTableNameResult>) responseObserver);
          break;
        case METHODID_COMMIT:
          serviceImpl.commit((UpdateProto.CommitMetaStruct) request,
              (StreamObserver<UpdateProto.CommitResultStruct>) responseObserver);
          break;
        case METHODID_GET_TABLE_MODIFY_TIME:
          serviceImpl.getTableModifyTime((com.solberix.spider.rpc.generated.StringInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        case METHODID_CHECK_RELATION_USABLE:
          serviceImpl.checkRelationUsable((JoinEntityStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        case METHODID_FINALLY_COMMIT:
          serviceImpl.finallyCommit((UpdateProto.CommitMetaStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_IS_TABLE_DATA_UPDATE:
          serviceImpl.isTableDataUpdate((UpdateProto.CommitMetaStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        case METHODID_ROLLBACK_COMMIT:
          serviceImpl.rollbackCommit((UpdateProto.CommitMetaStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        case METHODID_GET_RELATION_UPDATE_TIME:
          serviceImpl.getRelationUpdateTime((JoinEntityStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        case METHODID_RESTART_SPARK:
          serviceImpl.restartSpark((com.solberix.spider.rpc.generated.VoidInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.VoidInfo>) responseObserver);
          break;
        // Reaching default means a streaming id, or an id with no case, was wired to a unary call;
        // the AssertionError makes that wiring mistake fail loudly instead of dropping the call.
        default:
          // Thrown on the server thread handling the call, which ends that call with an error.
          throw new AssertionError();
      }
    }

    /**
     * Streaming overload: returns the handler's request observer, which the library feeds with
     * each incoming client message.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // Only the 10 streaming ids, 24 to 33, are handled here.
      switch (methodId) {
        // For example, id 24 returns the ETLInfo observer from updateETL, cast back to the erased
        // Req type.
        case METHODID_UPDATE_ETL:
          return (StreamObserver<Req>) serviceImpl.updateETL(
              (StreamObserver<UpdateProto.ETLResult>) responseObserver);
        case METHODID_SOURCE_LOAD:
          return (StreamObserver<Req>) serviceImpl.sourceLoad(
              (StreamObserver<UpdateProto.SourceResult>) responseObserver);
        case METHODID_INCREASE_LOAD:
          return (StreamObserver<Req>) serviceImpl.increaseLoad(
              (StreamObserver<UpdateProto.IncreaseResult>) responseObserver);
        case METHODID_DECREMENT_LOAD:
          return (StreamObserver<Req>) serviceImpl.decrementLoad(
              (StreamObserver<UpdateProto.DecrementResult>) responseObserver);
        case METHODID_DECREMENT_AND_INCREASE_LOAD:
          return (StreamObserver<Req>) serviceImpl.decrementAndIncreaseLoad(
              (StreamObserver<UpdateProto.DecrementAndIncreaseResult>) responseObserver);
        case METHODID_DELETE:
          return (StreamObserver<Req>) serviceImpl.delete(
              (StreamObserver<UpdateProto.DeleteResult>) responseObserver);
        case METHODID_FULL:
          return (StreamObserver<Req>) serviceImpl.full(
              (StreamObserver<UpdateProto.FullResult>) responseObserver);
        // Id 31 routes to source(), the handler for the lowercase "source" wire name.
        case METHODID_SOURCE:
          return (StreamObserver<Req>) serviceImpl.source(
              (StreamObserver<UpdateProto.FullResult>) responseObserver);
        case METHODID_EDIT_FULL:
          return (StreamObserver<Req>) serviceImpl.editFull(
              (StreamObserver<UpdateProto.EditFullResult>) responseObserver);
        case METHODID_INCREASE:
          return (StreamObserver<Req>) serviceImpl.increase(
              (StreamObserver<UpdateProto.FullResult>) responseObserver);
        // A unary id arriving here means bindService wrapped it in the wrong ServerCalls helper,
        // and this fails at once.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared base for the schema suppliers: it gives the library the protobuf file and service
   * descriptors from UpdateProto so that tools such as server reflection can describe this
   * service.
   */
  private static abstract class UpdateServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    /**
     * Package-private no-argument constructor; only the nested subclasses below use it.
     */
    UpdateServiceBaseDescriptorSupplier() {}

    /**
     * The file descriptor comes from UpdateProto, so every supplier points into the same parsed
     * file.
     */
    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return UpdateProto.getDescriptor();
    }

    /**
     * Looks the service up by its plain name "UpdateService", which must match SERVICE_NAME;
     * protobuf's findServiceByName returns null when no service has that name.
     */
    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("UpdateService");
    }
  }

  /**
   * Service-level supplier, attached to the ServiceDescriptor in getServiceDescriptor; it needs
   * nothing beyond the base behaviour.
   */
  private static final class UpdateServiceFileDescriptorSupplier
      extends UpdateServiceBaseDescriptorSupplier {
    UpdateServiceFileDescriptorSupplier() {}
  }

  /**
   * Method-level supplier attached to each MethodDescriptor; it adds the lookup of one method by
   * name.
   */
  private static final class UpdateServiceMethodDescriptorSupplier
      extends UpdateServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * The method's short name as written in the descriptor builders, for example "UpdateETL" or
     * the lowercase "source".
     */
    private final String methodName;

    /**
     * One supplier is made per descriptor, only while that descriptor is first built.
     */
    UpdateServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    /**
     * Resolves the method inside the service found by the base class; a name that is not in the
     * file gives null, as with findMethodByName.
     */
    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Looked up on each call rather than stored, so the supplier holds only the name string.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the descriptor of the whole service, filled lazily by getServiceDescriptor and
   * guarded the same way as the method descriptor fields.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor once and returns the cached copy afterwards; bindService calls
   * it to start every server definition.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    // Single volatile read, copied to a local so the checks and the return see the same reference.
    ServiceDescriptor result = serviceDescriptor;
    // Fast path: once built, the descriptor is returned without locking.
    if (result == null) {
      // Locks the same class monitor as the method getters; because Java monitors are reentrant,
      // the getter calls inside the builder do not deadlock when they lock it again.
      synchronized (UpdateServiceGrpc.class) {
        // Re-reads the field under the lock in case another thread finished the build first.
        result = serviceDescriptor;
        if (result == null) {
          // Lists all 34 method descriptors, each built on demand by its getter if not yet cached.
          // gRPC's ServiceDescriptor rejects a method whose service name differs from SERVICE_NAME
          // or whose name appears twice, so a new RPC must be added here and in bindService, or
          // the server definition will not build.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new UpdateServiceFileDescriptorSupplier())
              .addMethod(getUpdateETLMethod())
              .addMethod(getSourceLoadMethod())
              .addMethod(getIncreaseLoadMethod())
              .addMethod(getDecrementLoadMethod())
              .addMethod(getDecrementAndIncreaseLoadMethod())
              .addMethod(getUpdateFastMethod())
              .addMethod(getGetProcessedRowCountMethod())
              .addMethod(getDeleteMethod())
              .addMethod(getFullMethod())
              .addMethod(getSourceMethod())
              .addMethod(getEditFullMethod())
              .addMethod(getIncreaseMethod())
              .addMethod(getCancelMethod())
              .addMethod(getRenameMethod())
              .addMethod(getSpecifyRelationLoadMethod())
              .addMethod(getGetTotalRowCountMethod())
              .addMethod(getGetRootPathMethod())
              .addMethod(getUpdateRootPathMethod())
              .addMethod(getCheckTableJoinTypeOneMethod())
              .addMethod(getDeleteTableMethod())
              .addMethod(getIsTableFileExistMethod())
              .addMethod(getGetColumnNamesMethod())
              .addMethod(getDeleteRelationDBFilesIfNotExistMethod())
              .addMethod(getDeleteRelationMethod())
              .addMethod(getRenameRelationMethod())
              .addMethod(getGetAllTableNameMethod())
              .addMethod(getCommitMethod())
              .addMethod(getGetTableModifyTimeMethod())
              .addMethod(getCheckRelationUsableMethod())
              .addMethod(getFinallyCommitMethod())
              .addMethod(getIsTableDataUpdateMethod())
              .addMethod(getRollbackCommitMethod())
              .addMethod(getGetRelationUpdateTimeMethod())
              .addMethod(getRestartSparkMethod())
              .build();
        }
      }
    }
    // Every caller gets the same instance once it is built.
    return result;
  }
}
