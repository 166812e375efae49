/*
 * Defines the client and server bindings for a unary-only RPC service named
 * matrix.SyncMetaService, whose eleven calls cover path and chunk metadata, node registration and
 * hotspot messages. Each call has a lazily built, cached MethodDescriptor that fixes its full
 * name, marshallers and schema lookup, and every stub and the server binding fetch descriptors
 * through these getters rather than building their own. Clients choose an async, blocking or
 * future stub, and each invocation on a stub opens a fresh call on the given Channel. Servers
 * subclass SyncMetaServiceImplBase, whose bindService routes each incoming call through
 * MethodHandlers by an integer method id to the matching override. getServiceDescriptor gathers
 * all eleven descriptors under one service name, and the descriptor suppliers resolve the proto
 * schema from SyncService's file descriptor.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;

/**
 * Holds only static members and nested types; its shared mutable state is the set of volatile
 * descriptor caches plus serviceDescriptor, all first written while holding this class's monitor.
 */
public final class SyncMetaServiceGrpc {

  /**
   * The private constructor rules out instances, so everything is reached through the static
   * getters and stub factories.
   */
  private SyncMetaServiceGrpc() {}

  /**
   * Used in every RpcMethod annotation and as the name of the ServiceDescriptor, while the
   * descriptor builders spell the same text as a literal, so both spellings must stay identical or
   * the annotated names would differ from the names sent on the wire.
   */
  public static final String SERVICE_NAME = "matrix.SyncMetaService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getEnsurePathMethod;

  /**
   * Returns the cached ensurePath descriptor, building it on first use with double-checked
   * locking: one volatile read on the fast path, and a locked second check only while the field is
   * still null, so concurrent first callers share a single instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ensurePath",
      requestType = SyncChunkMetaRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getEnsurePathMethod() {
    // The volatile field is read into this local once, so the null test and the returned value
    // refer to the same reference even if another thread publishes meanwhile.
    io.grpc.MethodDescriptor<SyncChunkMetaRequest, Empty> getEnsurePathMethod;
    // Fast path: after publication no lock is taken at all.
    if ((getEnsurePathMethod = SyncMetaServiceGrpc.getEnsurePathMethod) == null) {
      // Locks the class object, the same monitor used by every descriptor getter and by
      // getServiceDescriptor, so first builds of different methods are serialized as well.
      synchronized (SyncMetaServiceGrpc.class) {
        // The second check catches a descriptor another thread built while this one waited;
        // without it two distinct descriptor instances could be handed out.
        if ((getEnsurePathMethod = SyncMetaServiceGrpc.getEnsurePathMethod) == null) {
          // The chained assignment sets field and local together; the volatile write publishes the
          // descriptor only after build() has finished, so readers never see a half-built one.
          // Here the full name becomes "matrix.SyncMetaService/ensurePath", marshallers come from
          // each message type's default instance, tracing sampling is switched on, and the schema
          // supplier looks up the proto method named ensurePath.
          SyncMetaServiceGrpc.getEnsurePathMethod = getEnsurePathMethod = 
              io.grpc.MethodDescriptor.<SyncChunkMetaRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "ensurePath"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncChunkMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("ensurePath"))
              .build();
        }
      }
    }
    // Returns the local rather than re-reading the volatile field.
    return getEnsurePathMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getAddChunkMetasMethod;

  /**
   * Same lazy, locked construction as above for addChunkMetas, which shares its request and
   * response types with ensurePath; only the full method name tells the two apart on the wire and
   * at dispatch.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "addChunkMetas",
      requestType = SyncChunkMetaRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getAddChunkMetasMethod() {
    // Local snapshot of the cache, for the same single-read reason as in the ensurePath getter.
    io.grpc.MethodDescriptor<SyncChunkMetaRequest, Empty> getAddChunkMetasMethod;
    if ((getAddChunkMetasMethod = SyncMetaServiceGrpc.getAddChunkMetasMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getAddChunkMetasMethod = SyncMetaServiceGrpc.getAddChunkMetasMethod) == null) {
          // The string passed to the schema supplier must equal the proto method name, because the
          // supplier finds the method by that name in the service schema.
          SyncMetaServiceGrpc.getAddChunkMetasMethod = getAddChunkMetasMethod = 
              io.grpc.MethodDescriptor.<SyncChunkMetaRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "addChunkMetas"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncChunkMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("addChunkMetas"))
              .build();
        }
      }
    }
    // Every caller after the first receives this same cached instance.
    return getAddChunkMetasMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getRemoveChunkMetaMethod;

  /**
   * Lazily builds the removeChunkMeta descriptor; it is the third method that takes
   * SyncChunkMetaRequest and answers Empty, so callers get no payload back and learn of success
   * only by completion.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "removeChunkMeta",
      requestType = SyncChunkMetaRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getRemoveChunkMetaMethod() {
    io.grpc.MethodDescriptor<SyncChunkMetaRequest, Empty> getRemoveChunkMetaMethod;
    // A non-null read here skips synchronization entirely.
    if ((getRemoveChunkMetaMethod = SyncMetaServiceGrpc.getRemoveChunkMetaMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getRemoveChunkMetaMethod = SyncMetaServiceGrpc.getRemoveChunkMetaMethod) == null) {
          // Both marshallers come from default instances, which serve as prototypes for parsing
          // incoming bytes into SyncChunkMetaRequest and Empty.
          SyncMetaServiceGrpc.getRemoveChunkMetaMethod = getRemoveChunkMetaMethod = 
              io.grpc.MethodDescriptor.<SyncChunkMetaRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "removeChunkMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncChunkMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("removeChunkMeta"))
              .build();
        }
      }
    }
    // Returns the descriptor that both the stubs and bindService use, so client and server agree
    // on name and marshallers.
    return getRemoveChunkMetaMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SyncPathProto,
      SyncPathMetaResponse> getGetPathMetaMethod;

  /**
   * Lazily builds the getPathMeta descriptor, the first call here whose answer carries data: a
   * SyncPathProto request yields a SyncPathMetaResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPathMeta",
      requestType = SyncPathProto.class,
      responseType = SyncPathMetaResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncPathProto,
      SyncPathMetaResponse> getGetPathMetaMethod() {
    io.grpc.MethodDescriptor<SyncPathProto, SyncPathMetaResponse> getGetPathMetaMethod;
    // Unlocked read of the cache; null only until the first successful build.
    if ((getGetPathMetaMethod = SyncMetaServiceGrpc.getGetPathMetaMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getGetPathMetaMethod = SyncMetaServiceGrpc.getGetPathMetaMethod) == null) {
          // The response marshaller uses SyncPathMetaResponse, so this descriptor's generic types
          // must match the stub return types and the MethodHandlers cast for
          // METHODID_GET_PATH_META.
          SyncMetaServiceGrpc.getGetPathMetaMethod = getGetPathMetaMethod = 
              io.grpc.MethodDescriptor.<SyncPathProto, SyncPathMetaResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "getPathMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncPathProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SyncPathMetaResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("getPathMeta"))
              .build();
        }
      }
    }
    // Descriptor is immutable once built, so sharing it across threads needs no further locking.
    return getGetPathMetaMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SyncDeletePathRequest,
      Empty> getDeletePathMetaMethod;

  /**
   * Lazily builds the deletePathMeta descriptor; it has its own request type,
   * SyncDeletePathRequest, and an Empty reply.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "deletePathMeta",
      requestType = SyncDeletePathRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncDeletePathRequest,
      Empty> getDeletePathMetaMethod() {
    io.grpc.MethodDescriptor<SyncDeletePathRequest, Empty> getDeletePathMetaMethod;
    // Fast path read of the volatile cache.
    if ((getDeletePathMetaMethod = SyncMetaServiceGrpc.getDeletePathMetaMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getDeletePathMetaMethod = SyncMetaServiceGrpc.getDeletePathMetaMethod) == null) {
          // Setting the type to UNARY here must agree with the annotation's methodType and with
          // the asyncUnaryCall wrapper used in bindService.
          SyncMetaServiceGrpc.getDeletePathMetaMethod = getDeletePathMetaMethod = 
              io.grpc.MethodDescriptor.<SyncDeletePathRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "deletePathMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncDeletePathRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("deletePathMeta"))
              .build();
        }
      }
    }
    // Returns the cached deletePathMeta descriptor.
    return getDeletePathMetaMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SyncRegisterNodeRequest,
      SyncRegisterNodeResult> getRegisterNodeMethod;

  /**
   * Lazily builds the registerNode descriptor, mapping SyncRegisterNodeRequest to
   * SyncRegisterNodeResult.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "registerNode",
      requestType = SyncRegisterNodeRequest.class,
      responseType = SyncRegisterNodeResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncRegisterNodeRequest,
      SyncRegisterNodeResult> getRegisterNodeMethod() {
    io.grpc.MethodDescriptor<SyncRegisterNodeRequest, SyncRegisterNodeResult> getRegisterNodeMethod;
    // Skips the lock whenever the descriptor is already published.
    if ((getRegisterNodeMethod = SyncMetaServiceGrpc.getRegisterNodeMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getRegisterNodeMethod = SyncMetaServiceGrpc.getRegisterNodeMethod) == null) {
          // The schema supplier created here is consulted only when something asks for the proto
          // descriptor, so building this MethodDescriptor does not itself load the file schema.
          SyncMetaServiceGrpc.getRegisterNodeMethod = getRegisterNodeMethod = 
              io.grpc.MethodDescriptor.<SyncRegisterNodeRequest, SyncRegisterNodeResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "registerNode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncRegisterNodeRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SyncRegisterNodeResult.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("registerNode"))
              .build();
        }
      }
    }
    // Returns the cached registerNode descriptor.
    return getRegisterNodeMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SyncNodeInfo,
      Empty> getUnregisterNodeMethod;

  /**
   * Lazily builds the unregisterNode descriptor, which takes a SyncNodeInfo rather than the
   * registration request type and replies Empty.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "unregisterNode",
      requestType = SyncNodeInfo.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncNodeInfo,
      Empty> getUnregisterNodeMethod() {
    io.grpc.MethodDescriptor<SyncNodeInfo, Empty> getUnregisterNodeMethod;
    // Single volatile read before any locking.
    if ((getUnregisterNodeMethod = SyncMetaServiceGrpc.getUnregisterNodeMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getUnregisterNodeMethod = SyncMetaServiceGrpc.getUnregisterNodeMethod) == null) {
          // Request marshaller uses SyncNodeInfo, so a client must send that message type, not a
          // SyncRegisterNodeRequest, to unregister.
          SyncMetaServiceGrpc.getUnregisterNodeMethod = getUnregisterNodeMethod = 
              io.grpc.MethodDescriptor.<SyncNodeInfo, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "unregisterNode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncNodeInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("unregisterNode"))
              .build();
        }
      }
    }
    // Returns the cached unregisterNode descriptor.
    return getUnregisterNodeMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Empty,
      SyncGetNodeResult> getGetNodesMethod;

  /**
   * Lazily builds the getNodes descriptor; its request is Empty, so the call carries no parameters
   * and its result arrives as SyncGetNodeResult.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getNodes",
      requestType = Empty.class,
      responseType = SyncGetNodeResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
      SyncGetNodeResult> getGetNodesMethod() {
    io.grpc.MethodDescriptor<Empty, SyncGetNodeResult> getGetNodesMethod;
    // Unlocked check of the cache.
    if ((getGetNodesMethod = SyncMetaServiceGrpc.getGetNodesMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getGetNodesMethod = SyncMetaServiceGrpc.getGetNodesMethod) == null) {
          // With Empty as the request, the request marshaller parses to an Empty message
          // regardless of which client sent it.
          SyncMetaServiceGrpc.getGetNodesMethod = getGetNodesMethod = 
              io.grpc.MethodDescriptor.<Empty, SyncGetNodeResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "getNodes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SyncGetNodeResult.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("getNodes"))
              .build();
        }
      }
    }
    // Returns the cached getNodes descriptor.
    return getGetNodesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getSyncPathNodesMethod;

  /**
   * Lazily builds the syncPathNodes descriptor, the fourth method that takes SyncChunkMetaRequest
   * and replies Empty.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "syncPathNodes",
      requestType = SyncChunkMetaRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SyncChunkMetaRequest,
      Empty> getSyncPathNodesMethod() {
    io.grpc.MethodDescriptor<SyncChunkMetaRequest, Empty> getSyncPathNodesMethod;
    // Unlocked check of the cache.
    if ((getSyncPathNodesMethod = SyncMetaServiceGrpc.getSyncPathNodesMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getSyncPathNodesMethod = SyncMetaServiceGrpc.getSyncPathNodesMethod) == null) {
          // Full method name "matrix.SyncMetaService/syncPathNodes" is what distinguishes this
          // call from the other SyncChunkMetaRequest methods on the server.
          SyncMetaServiceGrpc.getSyncPathNodesMethod = getSyncPathNodesMethod = 
              io.grpc.MethodDescriptor.<SyncChunkMetaRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "syncPathNodes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SyncChunkMetaRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("syncPathNodes"))
              .build();
        }
      }
    }
    // Returns the cached syncPathNodes descriptor.
    return getSyncPathNodesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Empty,
      HotspotMessage> getGetHotspotMethod;

  /**
   * Lazily builds the getHotspot descriptor, which takes Empty and returns a HotspotMessage.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getHotspot",
      requestType = Empty.class,
      responseType = HotspotMessage.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
      HotspotMessage> getGetHotspotMethod() {
    io.grpc.MethodDescriptor<Empty, HotspotMessage> getGetHotspotMethod;
    // Unlocked check of the cache.
    if ((getGetHotspotMethod = SyncMetaServiceGrpc.getGetHotspotMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getGetHotspotMethod = SyncMetaServiceGrpc.getGetHotspotMethod) == null) {
          // Response marshaller parses HotspotMessage, the same type that pushHotspot accepts as
          // its request.
          SyncMetaServiceGrpc.getGetHotspotMethod = getGetHotspotMethod = 
              io.grpc.MethodDescriptor.<Empty, HotspotMessage>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "getHotspot"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  HotspotMessage.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("getHotspot"))
              .build();
        }
      }
    }
    // Returns the cached getHotspot descriptor.
    return getGetHotspotMethod;
  }

  private static volatile io.grpc.MethodDescriptor<HotspotMessage,
      Empty> getPushHotspotMethod;

  /**
   * Lazily builds the pushHotspot descriptor, the mirror of getHotspot: the client sends a
   * HotspotMessage and receives Empty.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "pushHotspot",
      requestType = HotspotMessage.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<HotspotMessage,
      Empty> getPushHotspotMethod() {
    io.grpc.MethodDescriptor<HotspotMessage, Empty> getPushHotspotMethod;
    // Unlocked check of the cache.
    if ((getPushHotspotMethod = SyncMetaServiceGrpc.getPushHotspotMethod) == null) {
      synchronized (SyncMetaServiceGrpc.class) {
        if ((getPushHotspotMethod = SyncMetaServiceGrpc.getPushHotspotMethod) == null) {
          // Last of the eleven descriptors; any new method needs its own getter like this, an
          // entry in getServiceDescriptor, a method id, a dispatch case and a bindService entry.
          SyncMetaServiceGrpc.getPushHotspotMethod = getPushHotspotMethod = 
              io.grpc.MethodDescriptor.<HotspotMessage, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "matrix.SyncMetaService", "pushHotspot"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  HotspotMessage.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new SyncMetaServiceMethodDescriptorSupplier("pushHotspot"))
              .build();
        }
      }
    }
    // Returns the cached pushHotspot descriptor.
    return getPushHotspotMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SyncMetaServiceStub newStub(io.grpc.Channel channel) {
    // The stub constructor is private, so creation goes through this StubFactory;
    // AbstractStub.newStub hands it the channel together with default call options.
    io.grpc.stub.AbstractStub.StubFactory<SyncMetaServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SyncMetaServiceStub>() {
        // Called by the gRPC stub machinery with the channel and options to use for the new stub.
        @java.lang.Override
        public SyncMetaServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SyncMetaServiceStub(channel, callOptions);
        }
      };
    // Options such as deadlines can be added later through the with-methods on the returned stub,
    // each of which yields a new stub via build.
    return SyncMetaServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static SyncMetaServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern for the blocking stub, whose calls hold the calling thread until a
    // reply or error.
    io.grpc.stub.AbstractStub.StubFactory<SyncMetaServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SyncMetaServiceBlockingStub>() {
        // Invoked by AbstractStub.newStub to construct the blocking stub instance.
        @java.lang.Override
        public SyncMetaServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SyncMetaServiceBlockingStub(channel, callOptions);
        }
      };
    // Returned stub has default call options, so calls have no deadline unless one is added with
    // withDeadline or similar.
    return SyncMetaServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SyncMetaServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern for the future stub; each unary call on it returns a future instead of
    // taking an observer.
    io.grpc.stub.AbstractStub.StubFactory<SyncMetaServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SyncMetaServiceFutureStub>() {
        // Invoked by AbstractStub.newStub to construct the future stub instance.
        @java.lang.Override
        public SyncMetaServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SyncMetaServiceFutureStub(channel, callOptions);
        }
      };
    // Returned stub starts with default call options.
    return SyncMetaServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base: each of the eleven handlers answers with UNIMPLEMENTED status until a
   * subclass overrides it, so an implementation may override only some methods and still bind all
   * eleven.
   */
  public static abstract class SyncMetaServiceImplBase implements io.grpc.BindableService {

    /**
     * Override to serve ensurePath; the override must end the exchange on responseObserver with
     * onNext then onCompleted, or with onError, or the client waits until its deadline.
     */
    public void ensurePath(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Sends UNIMPLEMENTED through responseObserver's onError, naming the method taken from the
      // descriptor.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEnsurePathMethod(), responseObserver);
    }

    /**
     * Override to serve addChunkMetas; the default fails the call rather than leaving it open.
     */
    public void addChunkMetas(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAddChunkMetasMethod(), responseObserver);
    }

    /**
     * Override to serve removeChunkMeta; same completion rules as ensurePath.
     */
    public void removeChunkMeta(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRemoveChunkMetaMethod(), responseObserver);
    }

    /**
     * Override to serve getPathMeta; a successful reply passes one SyncPathMetaResponse to onNext
     * before onCompleted.
     */
    public void getPathMeta(SyncPathProto request,
        io.grpc.stub.StreamObserver<SyncPathMetaResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPathMetaMethod(), responseObserver);
    }

    /**
     * Override to serve deletePathMeta; the default fails with UNIMPLEMENTED.
     */
    public void deletePathMeta(SyncDeletePathRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeletePathMetaMethod(), responseObserver);
    }

    /**
     * Override to serve registerNode; the reply is a single SyncRegisterNodeResult.
     */
    public void registerNode(SyncRegisterNodeRequest request,
        io.grpc.stub.StreamObserver<SyncRegisterNodeResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRegisterNodeMethod(), responseObserver);
    }

    /**
     * Override to serve unregisterNode; the default fails with UNIMPLEMENTED.
     */
    public void unregisterNode(SyncNodeInfo request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUnregisterNodeMethod(), responseObserver);
    }

    /**
     * Override to serve getNodes; the Empty request carries no input, so the reply depends only on
     * server state.
     */
    public void getNodes(Empty request,
        io.grpc.stub.StreamObserver<SyncGetNodeResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNodesMethod(), responseObserver);
    }

    /**
     * Override to serve syncPathNodes; the default fails with UNIMPLEMENTED.
     */
    public void syncPathNodes(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSyncPathNodesMethod(), responseObserver);
    }

    /**
     * Override to serve getHotspot; the reply is one HotspotMessage.
     */
    public void getHotspot(Empty request,
        io.grpc.stub.StreamObserver<HotspotMessage> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetHotspotMethod(), responseObserver);
    }

    /**
     * Override to serve pushHotspot; the default fails with UNIMPLEMENTED.
     */
    public void pushHotspot(HotspotMessage request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPushHotspotMethod(), responseObserver);
    }

    /**
     * Final so every subclass binds exactly these eleven methods; each pairs a cached descriptor
     * with a MethodHandlers that holds this instance and a method id, wrapped by asyncUnaryCall so
     * the server invokes the unary path.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Starting from getServiceDescriptor ties the definition to the full method list, and the
      // builder rejects a definition whose bound methods do not match that descriptor's methods
      // one for one.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getEnsurePathMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncChunkMetaRequest,
                Empty>(
                  this, METHODID_ENSURE_PATH)))
          .addMethod(
            getAddChunkMetasMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncChunkMetaRequest,
                Empty>(
                  this, METHODID_ADD_CHUNK_METAS)))
          .addMethod(
            getRemoveChunkMetaMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncChunkMetaRequest,
                Empty>(
                  this, METHODID_REMOVE_CHUNK_META)))
          .addMethod(
            getGetPathMetaMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncPathProto,
                SyncPathMetaResponse>(
                  this, METHODID_GET_PATH_META)))
          .addMethod(
            getDeletePathMetaMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncDeletePathRequest,
                Empty>(
                  this, METHODID_DELETE_PATH_META)))
          .addMethod(
            getRegisterNodeMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncRegisterNodeRequest,
                SyncRegisterNodeResult>(
                  this, METHODID_REGISTER_NODE)))
          .addMethod(
            getUnregisterNodeMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncNodeInfo,
                Empty>(
                  this, METHODID_UNREGISTER_NODE)))
          .addMethod(
            getGetNodesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                SyncGetNodeResult>(
                  this, METHODID_GET_NODES)))
          .addMethod(
            getSyncPathNodesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SyncChunkMetaRequest,
                Empty>(
                  this, METHODID_SYNC_PATH_NODES)))
          .addMethod(
            getGetHotspotMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                HotspotMessage>(
                  this, METHODID_GET_HOTSPOT)))
          .addMethod(
            getPushHotspotMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                HotspotMessage,
                Empty>(
                  this, METHODID_PUSH_HOTSPOT)))
          .build();
    }
  }

  /**
   * Async client stub: each method starts one unary call and returns at once, with the reply or
   * failure delivered later to the caller's StreamObserver.
   */
  public static final class SyncMetaServiceStub extends io.grpc.stub.AbstractAsyncStub<SyncMetaServiceStub> {
    /**
     * Private so instances come only from newStub or from build on an existing stub.
     */
    private SyncMetaServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub when a with-method such as withDeadline produces a copy carrying new
     * call options.
     */
    @java.lang.Override
    protected SyncMetaServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SyncMetaServiceStub(channel, callOptions);
    }

    /**
     * Opens a fresh ClientCall with this stub's options, sends the request and half-closes; the
     * observer gets onNext with Empty and onCompleted, or onError on failure.
     */
    public void ensurePath(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getEnsurePathMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends addChunkMetas asynchronously over a new call; the observer receives Empty on success.
     */
    public void addChunkMetas(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAddChunkMetasMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends removeChunkMeta asynchronously; errors such as UNIMPLEMENTED arrive through onError.
     */
    public void removeChunkMeta(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRemoveChunkMetaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends getPathMeta asynchronously; the SyncPathMetaResponse arrives through onNext.
     */
    public void getPathMeta(SyncPathProto request,
        io.grpc.stub.StreamObserver<SyncPathMetaResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPathMetaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends deletePathMeta asynchronously over a new call.
     */
    public void deletePathMeta(SyncDeletePathRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeletePathMetaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends registerNode asynchronously; the SyncRegisterNodeResult arrives through onNext.
     */
    public void registerNode(SyncRegisterNodeRequest request,
        io.grpc.stub.StreamObserver<SyncRegisterNodeResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRegisterNodeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends unregisterNode asynchronously with a SyncNodeInfo request.
     */
    public void unregisterNode(SyncNodeInfo request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUnregisterNodeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends getNodes asynchronously; the caller still supplies an Empty request message.
     */
    public void getNodes(Empty request,
        io.grpc.stub.StreamObserver<SyncGetNodeResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNodesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends syncPathNodes asynchronously over a new call.
     */
    public void syncPathNodes(SyncChunkMetaRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSyncPathNodesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends getHotspot asynchronously; the HotspotMessage arrives through onNext.
     */
    public void getHotspot(Empty request,
        io.grpc.stub.StreamObserver<HotspotMessage> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetHotspotMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends pushHotspot asynchronously; the observer receives Empty on success.
     */
    public void pushHotspot(HotspotMessage request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPushHotspotMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method holds the calling thread until the single reply arrives, and
   * a failed call surfaces as a StatusRuntimeException thrown from the method.
   */
  public static final class SyncMetaServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<SyncMetaServiceBlockingStub> {
    /**
     * Private so instances come only from newBlockingStub or build.
     */
    private SyncMetaServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets with-methods create copies with changed call options.
     */
    @java.lang.Override
    protected SyncMetaServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SyncMetaServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the server answers; a normal return of Empty means ensurePath completed.
     */
    public Empty ensurePath(SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnsurePathMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until addChunkMetas completes; the Empty result carries no data.
     */
    public Empty addChunkMetas(SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAddChunkMetasMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until removeChunkMeta completes or throws on failure.
     */
    public Empty removeChunkMeta(SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRemoveChunkMetaMethod(), getCallOptions(), request);
    }

    /**
     * Blocks and returns the SyncPathMetaResponse for the given path message.
     */
    public SyncPathMetaResponse getPathMeta(SyncPathProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPathMetaMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until deletePathMeta completes or throws on failure.
     */
    public Empty deletePathMeta(SyncDeletePathRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeletePathMetaMethod(), getCallOptions(), request);
    }

    /**
     * Blocks and returns the SyncRegisterNodeResult from the server.
     */
    public SyncRegisterNodeResult registerNode(SyncRegisterNodeRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRegisterNodeMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until unregisterNode completes or throws on failure.
     */
    public Empty unregisterNode(SyncNodeInfo request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUnregisterNodeMethod(), getCallOptions(), request);
    }

    /**
     * Blocks and returns the SyncGetNodeResult for an Empty request.
     */
    public SyncGetNodeResult getNodes(Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNodesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until syncPathNodes completes or throws on failure.
     */
    public Empty syncPathNodes(SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSyncPathNodesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks and returns the server's HotspotMessage.
     */
    public HotspotMessage getHotspot(Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetHotspotMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until pushHotspot completes or throws on failure.
     */
    public Empty pushHotspot(HotspotMessage request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getPushHotspotMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each method starts a unary call and returns a future that completes with
   * the reply or fails with the call's status.
   */
  public static final class SyncMetaServiceFutureStub extends io.grpc.stub.AbstractFutureStub<SyncMetaServiceFutureStub> {
    /**
     * Private so instances come only from newFutureStub or build.
     */
    private SyncMetaServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets with-methods create copies with changed call options.
     */
    @java.lang.Override
    protected SyncMetaServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SyncMetaServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts ensurePath and returns at once; cancelling the future cancels the underlying call.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> ensurePath(
        SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getEnsurePathMethod(), getCallOptions()), request);
    }

    /**
     * Starts addChunkMetas; the future yields Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> addChunkMetas(
        SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAddChunkMetasMethod(), getCallOptions()), request);
    }

    /**
     * Starts removeChunkMeta; the future fails if the server returns an error status.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> removeChunkMeta(
        SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRemoveChunkMetaMethod(), getCallOptions()), request);
    }

    /**
     * Starts getPathMeta; the future yields the SyncPathMetaResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<SyncPathMetaResponse> getPathMeta(
        SyncPathProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPathMetaMethod(), getCallOptions()), request);
    }

    /**
     * Starts deletePathMeta; the future yields Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> deletePathMeta(
        SyncDeletePathRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeletePathMetaMethod(), getCallOptions()), request);
    }

    /**
     * Starts registerNode; the future yields the SyncRegisterNodeResult.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<SyncRegisterNodeResult> registerNode(
        SyncRegisterNodeRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRegisterNodeMethod(), getCallOptions()), request);
    }

    /**
     * Starts unregisterNode; the future yields Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> unregisterNode(
        SyncNodeInfo request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUnregisterNodeMethod(), getCallOptions()), request);
    }

    /**
     * Starts getNodes; the future yields the SyncGetNodeResult.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<SyncGetNodeResult> getNodes(
        Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNodesMethod(), getCallOptions()), request);
    }

    /**
     * Starts syncPathNodes; the future yields Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> syncPathNodes(
        SyncChunkMetaRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSyncPathNodesMethod(), getCallOptions()), request);
    }

    /**
     * Starts getHotspot; the future yields the HotspotMessage.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<HotspotMessage> getHotspot(
        Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetHotspotMethod(), getCallOptions()), request);
    }

    /**
     * Starts pushHotspot; the future yields Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> pushHotspot(
        HotspotMessage request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPushHotspotMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids 0 to 10 link each bindService entry to one dispatch case in MethodHandlers; each must be
   * unique and handled in the switch, or a call reaches the wrong override or throws
   * AssertionError.
   */
  private static final int METHODID_ENSURE_PATH = 0;
  private static final int METHODID_ADD_CHUNK_METAS = 1;
  private static final int METHODID_REMOVE_CHUNK_META = 2;
  private static final int METHODID_GET_PATH_META = 3;
  private static final int METHODID_DELETE_PATH_META = 4;
  private static final int METHODID_REGISTER_NODE = 5;
  private static final int METHODID_UNREGISTER_NODE = 6;
  private static final int METHODID_GET_NODES = 7;
  private static final int METHODID_SYNC_PATH_NODES = 8;
  private static final int METHODID_GET_HOTSPOT = 9;
  /**
   * Highest id; a new method would take 11 along with a matching case.
   */
  private static final int METHODID_PUSH_HOTSPOT = 10;

  /**
   * One instance per bound method, carrying the id that selects the override; it implements all
   * four handler shapes, but bindService wraps every instance with asyncUnaryCall, so only the
   * unary invoke is reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Subclass instance whose overrides receive the dispatched calls.
     */
    private final SyncMetaServiceImplBase serviceImpl;
    /**
     * Fixed at construction, so each handler always routes to the same override.
     */
    private final int methodId;

    MethodHandlers(SyncMetaServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point: the server passes the parsed request and the response observer, and the
     * switch forwards both to the override chosen by methodId.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Each cast holds because bindService pairs every id with the descriptor whose marshaller
      // produces that request type; for example id 3 arrives with a SyncPathProto and a
      // SyncPathMetaResponse observer.
      switch (methodId) {
        case METHODID_ENSURE_PATH:
          serviceImpl.ensurePath((SyncChunkMetaRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_ADD_CHUNK_METAS:
          serviceImpl.addChunkMetas((SyncChunkMetaRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_REMOVE_CHUNK_META:
          serviceImpl.removeChunkMeta((SyncChunkMetaRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_GET_PATH_META:
          serviceImpl.getPathMeta((SyncPathProto) request,
              (io.grpc.stub.StreamObserver<SyncPathMetaResponse>) responseObserver);
          break;
        case METHODID_DELETE_PATH_META:
          serviceImpl.deletePathMeta((SyncDeletePathRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_REGISTER_NODE:
          serviceImpl.registerNode((SyncRegisterNodeRequest) request,
              (io.grpc.stub.StreamObserver<SyncRegisterNodeResult>) responseObserver);
          break;
        case METHODID_UNREGISTER_NODE:
          serviceImpl.unregisterNode((SyncNodeInfo) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_GET_NODES:
          serviceImpl.getNodes((Empty) request,
              (io.grpc.stub.StreamObserver<SyncGetNodeResult>) responseObserver);
          break;
        case METHODID_SYNC_PATH_NODES:
          serviceImpl.syncPathNodes((SyncChunkMetaRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_GET_HOTSPOT:
          serviceImpl.getHotspot((Empty) request,
              (io.grpc.stub.StreamObserver<HotspotMessage>) responseObserver);
          break;
        case METHODID_PUSH_HOTSPOT:
          serviceImpl.pushHotspot((HotspotMessage) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        // An id with no case means the id constants and this switch have drifted apart.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point; since the service declares no streaming methods, every id falls to
     * the default and throws.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The switch has only a default branch because there are no client or bidirectional
      // streaming cases to route.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies proto schema objects for reflection: the file descriptor from SyncService and, within
   * it, the service named SyncMetaService.
   */
  private static abstract class SyncMetaServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    SyncMetaServiceBaseDescriptorSupplier() {}

    /**
     * Returns the descriptor of the proto file that declares this service.
     */
    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return SyncService.getDescriptor();
    }

    /**
     * Looks up the service by its short name inside that file, not by the package-qualified
     * SERVICE_NAME.
     */
    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("SyncMetaService");
    }
  }

  /**
   * Schema attached to the whole ServiceDescriptor; it adds nothing to the base and exists as a
   * distinct type for that role.
   */
  private static final class SyncMetaServiceFileDescriptorSupplier
      extends SyncMetaServiceBaseDescriptorSupplier {
    SyncMetaServiceFileDescriptorSupplier() {}
  }

  /**
   * Schema attached to each MethodDescriptor, resolving that method inside the service by name.
   */
  private static final class SyncMetaServiceMethodDescriptorSupplier
      extends SyncMetaServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * Must equal the proto method name, since it is the only key used for the lookup.
     */
    private final String methodName;

    SyncMetaServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    /**
     * Chains file, service and method lookups, so a mismatched name fails here only when the
     * schema is requested, not when the descriptor is built.
     */
    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Lazily built service descriptor, cached with the same volatile and double-checked pattern as
   * the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the ServiceDescriptor listing all eleven methods under SERVICE_NAME; bindService
   * builds on it, so its method list and the bound handlers must stay in step.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read so the fast path takes no lock.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Same class monitor as the method getters; Java monitors are reentrant, so calling those
      // getters below while holding it does not deadlock.
      synchronized (SyncMetaServiceGrpc.class) {
        result = serviceDescriptor;
        // Re-check after locking in case another thread finished the build first.
        if (result == null) {
          // Each getter call returns the shared cached descriptor, so this list holds the same
          // instances that the stubs and bindService use; for example getEnsurePathMethod() here
          // is the exact object the async stub passes to newCall.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SyncMetaServiceFileDescriptorSupplier())
              .addMethod(getEnsurePathMethod())
              .addMethod(getAddChunkMetasMethod())
              .addMethod(getRemoveChunkMetaMethod())
              .addMethod(getGetPathMetaMethod())
              .addMethod(getDeletePathMetaMethod())
              .addMethod(getRegisterNodeMethod())
              .addMethod(getUnregisterNodeMethod())
              .addMethod(getGetNodesMethod())
              .addMethod(getSyncPathNodesMethod())
              .addMethod(getGetHotspotMethod())
              .addMethod(getPushHotspotMethod())
              .build();
        }
      }
    }
    // Returns the snapshot taken or built in this call.
    return result;
  }
}
