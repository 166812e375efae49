/*
 * Defines the client and server plumbing for the unary RPC service grpc.GrpcStoreService, which
 * has eight calls that take a path, chunk info or chunk message and return a boolean, chunk-id or
 * chunk result. Each call's MethodDescriptor is built on first use and cached in a volatile static
 * field under double-checked locking on the class object. The three client stub flavours
 * (callback, blocking, future) and the server base class all fetch their descriptors from those
 * same getters, so each call has one shared definition. On the server side, bindService pairs each
 * descriptor with a MethodHandlers object keyed by an integer id, and that object dispatches back
 * to the overridable method on the service implementation. The service descriptor is built last
 * from all eight getters, and its schema suppliers resolve protobuf descriptors by name from
 * GrpcStoreServiceOuterClass.
 */
package com.lorbenex.polars.ubs;

import static io.grpc.MethodDescriptor.generateFullMethodName;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

/**
 * Holds only static members and nested types, and is never instantiated; callers use its static
 * getters and stub factories directly.
 */
public final class GrpcStoreServiceGrpc {

  /**
   * The private constructor prevents instances, because all state here is static.
   */
  private GrpcStoreServiceGrpc() {}

  /**
   * Prefix of every full method name; generateFullMethodName joins it with '/' and the call name,
   * so FileExist goes over the wire as "grpc.GrpcStoreService/FileExist". Client and server must
   * agree on this string, or calls fail as unimplemented.
   */
  public static final String SERVICE_NAME = "grpc.GrpcStoreService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreBoolResult> getFileExistMethod;

  /**
   * The annotation repeats the full name, request and response types and UNARY kind used by the
   * builder below; if either is edited, the other must be edited to match.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "FileExist",
      requestType = GrpcStorePathProto.class,
      responseType = GrpcStoreBoolResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreBoolResult> getFileExistMethod() {
    // A local copy is used so that the volatile field is read only once on the fast path, and the
    // method returns exactly the instance it checked.
    io.grpc.MethodDescriptor<GrpcStorePathProto, GrpcStoreBoolResult> getFileExistMethod;
    // First check is done without locking; once the descriptor exists, every later call costs a
    // single volatile read.
    if ((getFileExistMethod = GrpcStoreServiceGrpc.getFileExistMethod) == null) {
      // Locks the class object, the same monitor used by every other descriptor getter and by
      // getServiceDescriptor, so only one thread at a time builds any descriptor.
      synchronized (GrpcStoreServiceGrpc.class) {
        // Second check is required because another thread may have built the descriptor while this
        // one waited for the lock; without it, a second distinct descriptor would be built and
        // would replace the cached one.
        if ((getFileExistMethod = GrpcStoreServiceGrpc.getFileExistMethod) == null) {
          // The volatile write publishes the fully built descriptor to other threads. The
          // marshallers are built from the default instances of the request and response messages,
          // so those message types must match the generic parameters. The schema supplier keeps
          // only the method name "FileExist" and resolves the protobuf method descriptor later, on
          // demand.
          GrpcStoreServiceGrpc.getFileExistMethod = getFileExistMethod = 
              io.grpc.MethodDescriptor.<GrpcStorePathProto, GrpcStoreBoolResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "FileExist"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStorePathProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreBoolResult.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("FileExist"))
              .build();
        }
      }
    }
    // Returns the local, which holds either the cached value or the one just built, never a null.
    return getFileExistMethod;
  }

  /**
   * Cache for the CreateFile descriptor. It starts null and is filled once by the getter below.
   */
  private static volatile io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreBoolResult> getCreateFileMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateFile",
      requestType = GrpcStorePathProto.class,
      responseType = GrpcStoreBoolResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreBoolResult> getCreateFileMethod() {
    // Same double-checked build as getFileExistMethod: a path request with a boolean result,
    // registered under the name "CreateFile".
    io.grpc.MethodDescriptor<GrpcStorePathProto, GrpcStoreBoolResult> getCreateFileMethod;
    if ((getCreateFileMethod = GrpcStoreServiceGrpc.getCreateFileMethod) == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        if ((getCreateFileMethod = GrpcStoreServiceGrpc.getCreateFileMethod) == null) {
          GrpcStoreServiceGrpc.getCreateFileMethod = getCreateFileMethod = 
              io.grpc.MethodDescriptor.<GrpcStorePathProto, GrpcStoreBoolResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "CreateFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStorePathProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreBoolResult.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("CreateFile"))
              .build();
        }
      }
    }
    return getCreateFileMethod;
  }

  /**
   * Cache for GetFileChunks, the first of two calls that map a path request to a chunk-ids result.
   */
  private static volatile io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreChunkIdsResult> getGetFileChunksMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFileChunks",
      requestType = GrpcStorePathProto.class,
      responseType = GrpcStoreChunkIdsResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreChunkIdsResult> getGetFileChunksMethod() {
    // Same locking scheme as the other getters; only the name "GetFileChunks" and the response
    // marshaller type differ from CreateFile.
    io.grpc.MethodDescriptor<GrpcStorePathProto, GrpcStoreChunkIdsResult> getGetFileChunksMethod;
    if ((getGetFileChunksMethod = GrpcStoreServiceGrpc.getGetFileChunksMethod) == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        if ((getGetFileChunksMethod = GrpcStoreServiceGrpc.getGetFileChunksMethod) == null) {
          GrpcStoreServiceGrpc.getGetFileChunksMethod = getGetFileChunksMethod = 
              io.grpc.MethodDescriptor.<GrpcStorePathProto, GrpcStoreChunkIdsResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetFileChunks"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStorePathProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreChunkIdsResult.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("GetFileChunks"))
              .build();
        }
      }
    }
    return getGetFileChunksMethod;
  }

  /**
   * Cache for GetFileMaxChunk. It has the same request and response types as GetFileChunks, so the
   * two differ only by name on the wire.
   */
  private static volatile io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreChunkIdsResult> getGetFileMaxChunkMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFileMaxChunk",
      requestType = GrpcStorePathProto.class,
      responseType = GrpcStoreChunkIdsResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStorePathProto,
      GrpcStoreChunkIdsResult> getGetFileMaxChunkMethod() {
    // The name "GetFileMaxChunk" passed to generateFullMethodName and to the schema supplier must
    // both match the proto method name, or schema lookup by name finds nothing.
    io.grpc.MethodDescriptor<GrpcStorePathProto, GrpcStoreChunkIdsResult> getGetFileMaxChunkMethod;
    if ((getGetFileMaxChunkMethod = GrpcStoreServiceGrpc.getGetFileMaxChunkMethod) == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        if ((getGetFileMaxChunkMethod = GrpcStoreServiceGrpc.getGetFileMaxChunkMethod) == null) {
          GrpcStoreServiceGrpc.getGetFileMaxChunkMethod = getGetFileMaxChunkMethod = 
              io.grpc.MethodDescriptor.<GrpcStorePathProto, GrpcStoreChunkIdsResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetFileMaxChunk"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStorePathProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreChunkIdsResult.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("GetFileMaxChunk"))
              .build();
        }
      }
    }
    return getGetFileMaxChunkMethod;
  }

  /**
   * Cache for ContainChunk, the first call whose request is a chunk-info message instead of a
   * path.
   */
  private static volatile io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto,
      GrpcStoreBoolResult> getContainChunkMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ContainChunk",
      requestType = GrpcStoreChunkInfoProto.class,
      responseType = GrpcStoreBoolResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto,
      GrpcStoreBoolResult> getContainChunkMethod() {
    // Builds a chunk-info to boolean-result descriptor under the name "ContainChunk", guarded by
    // the same class lock.
    io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto, GrpcStoreBoolResult> getContainChunkMethod;
    if ((getContainChunkMethod = GrpcStoreServiceGrpc.getContainChunkMethod) == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        if ((getContainChunkMethod = GrpcStoreServiceGrpc.getContainChunkMethod) == null) {
          GrpcStoreServiceGrpc.getContainChunkMethod = getContainChunkMethod = 
              io.grpc.MethodDescriptor.<GrpcStoreChunkInfoProto, GrpcStoreBoolResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ContainChunk"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStoreChunkInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreBoolResult.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("ContainChunk"))
              .build();
        }
      }
    }
    return getContainChunkMethod;
  }

  /**
   * Cache for GetChunk, the only call whose response is a full chunk message.
   */
  private static volatile io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto,
      GrpcStoreChunkProto> getGetChunkMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetChunk",
      requestType = GrpcStoreChunkInfoProto.class,
      responseType = GrpcStoreChunkProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto,
      GrpcStoreChunkProto> getGetChunkMethod() {
    // The response marshaller here parses chunk messages, so a server handler for GetChunk must
    // reply with that type.
    io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto, GrpcStoreChunkProto> getGetChunkMethod;
    if ((getGetChunkMethod = GrpcStoreServiceGrpc.getGetChunkMethod) == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        if ((getGetChunkMethod = GrpcStoreServiceGrpc.getGetChunkMethod) == null) {
          GrpcStoreServiceGrpc.getGetChunkMethod = getGetChunkMethod = 
              io.grpc.MethodDescriptor.<GrpcStoreChunkInfoProto, GrpcStoreChunkProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetChunk"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStoreChunkInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreChunkProto.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("GetChunk"))
              .build();
        }
      }
    }
    return getGetChunkMethod;
  }

  /**
   * Cache for AddChunk, the only call that sends a chunk message as its request.
   */
  private static volatile io.grpc.MethodDescriptor<GrpcStoreChunkProto,
      GrpcStoreBoolResult> getAddChunkMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "AddChunk",
      requestType = GrpcStoreChunkProto.class,
      responseType = GrpcStoreBoolResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStoreChunkProto,
      GrpcStoreBoolResult> getAddChunkMethod() {
    // A chunk request with a boolean result, named "AddChunk"; built once and shared by all stubs
    // and the server binding.
    io.grpc.MethodDescriptor<GrpcStoreChunkProto, GrpcStoreBoolResult> getAddChunkMethod;
    if ((getAddChunkMethod = GrpcStoreServiceGrpc.getAddChunkMethod) == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        if ((getAddChunkMethod = GrpcStoreServiceGrpc.getAddChunkMethod) == null) {
          GrpcStoreServiceGrpc.getAddChunkMethod = getAddChunkMethod = 
              io.grpc.MethodDescriptor.<GrpcStoreChunkProto, GrpcStoreBoolResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "AddChunk"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStoreChunkProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreBoolResult.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("AddChunk"))
              .build();
        }
      }
    }
    return getAddChunkMethod;
  }

  /**
   * Cache for DeleteBlock, which takes chunk info and returns a boolean result.
   */
  private static volatile io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto,
      GrpcStoreBoolResult> getDeleteBlockMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteBlock",
      requestType = GrpcStoreChunkInfoProto.class,
      responseType = GrpcStoreBoolResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto,
      GrpcStoreBoolResult> getDeleteBlockMethod() {
    // Last of the eight descriptor getters; getServiceDescriptor calls all of them, including this
    // one, while holding the class lock.
    io.grpc.MethodDescriptor<GrpcStoreChunkInfoProto, GrpcStoreBoolResult> getDeleteBlockMethod;
    if ((getDeleteBlockMethod = GrpcStoreServiceGrpc.getDeleteBlockMethod) == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        if ((getDeleteBlockMethod = GrpcStoreServiceGrpc.getDeleteBlockMethod) == null) {
          GrpcStoreServiceGrpc.getDeleteBlockMethod = getDeleteBlockMethod = 
              io.grpc.MethodDescriptor.<GrpcStoreChunkInfoProto, GrpcStoreBoolResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteBlock"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GrpcStoreChunkInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GrpcStoreBoolResult.getDefaultInstance()))
              .setSchemaDescriptor(new GrpcStoreServiceMethodDescriptorSupplier("DeleteBlock"))
              .build();
        }
      }
    }
    return getDeleteBlockMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static GrpcStoreServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets the library's AbstractStub.newStub construct this stub type
    // through its private constructor. The resulting stub starts with the default call options.
    io.grpc.stub.AbstractStub.StubFactory<GrpcStoreServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<GrpcStoreServiceStub>() {
        @java.lang.Override
        public GrpcStoreServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new GrpcStoreServiceStub(channel, callOptions);
        }
      };
    // Every later variant, such as one with a deadline, is derived from this instance through the
    // stub's build method.
    return GrpcStoreServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static GrpcStoreServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory arrangement as newStub, producing the blocking flavour.
    io.grpc.stub.AbstractStub.StubFactory<GrpcStoreServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<GrpcStoreServiceBlockingStub>() {
        @java.lang.Override
        public GrpcStoreServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new GrpcStoreServiceBlockingStub(channel, callOptions);
        }
      };
    // The returned blocking stub makes calls that hold the calling thread until the response or an
    // error arrives.
    return GrpcStoreServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static GrpcStoreServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory arrangement again, producing the future-returning flavour.
    io.grpc.stub.AbstractStub.StubFactory<GrpcStoreServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<GrpcStoreServiceFutureStub>() {
        @java.lang.Override
        public GrpcStoreServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new GrpcStoreServiceFutureStub(channel, callOptions);
        }
      };
    // Each call on the returned stub hands back a future immediately instead of taking an
    // observer.
    return GrpcStoreServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class; a subclass overrides the calls it supports, and any call left as is
   * answers with an UNIMPLEMENTED status instead of failing silently.
   */
  public static abstract class GrpcStoreServiceImplBase implements io.grpc.BindableService {

    public void fileExist(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      // asyncUnimplementedUnaryCall reports an UNIMPLEMENTED error for this method's full name to
      // the observer, which ends the call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFileExistMethod(), responseObserver);
    }

    public void createFile(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      // Default for CreateFile; it works like fileExist and takes its method name from the
      // CreateFile descriptor.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateFileMethod(), responseObserver);
    }

    public void getFileChunks(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreChunkIdsResult> responseObserver) {
      // Default for GetFileChunks; an override must complete the observer with a chunk-ids result.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFileChunksMethod(), responseObserver);
    }

    public void getFileMaxChunk(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreChunkIdsResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFileMaxChunkMethod(), responseObserver);
    }

    public void containChunk(GrpcStoreChunkInfoProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getContainChunkMethod(), responseObserver);
    }

    public void getChunk(GrpcStoreChunkInfoProto request,
        io.grpc.stub.StreamObserver<GrpcStoreChunkProto> responseObserver) {
      // Default for GetChunk; an override must send a chunk message, because the response
      // marshaller is bound to that type.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetChunkMethod(), responseObserver);
    }

    public void addChunk(GrpcStoreChunkProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      // Default for AddChunk, the only handler here that receives a chunk message.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAddChunkMethod(), responseObserver);
    }

    public void deleteBlock(GrpcStoreChunkInfoProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      // Default for DeleteBlock; it ends the call with UNIMPLEMENTED like the others.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteBlockMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot alter the wiring. Each descriptor is paired with a
     * MethodHandlers object whose id selects the matching case in invoke, and each pairing is
     * registered with asyncUnaryCall because all eight calls are unary. The definition is built
     * from getServiceDescriptor, so the set of methods added here must match the methods listed
     * there.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getFileExistMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStorePathProto,
                GrpcStoreBoolResult>(
                  this, METHODID_FILE_EXIST)))
          .addMethod(
            getCreateFileMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStorePathProto,
                GrpcStoreBoolResult>(
                  this, METHODID_CREATE_FILE)))
          .addMethod(
            getGetFileChunksMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStorePathProto,
                GrpcStoreChunkIdsResult>(
                  this, METHODID_GET_FILE_CHUNKS)))
          .addMethod(
            getGetFileMaxChunkMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStorePathProto,
                GrpcStoreChunkIdsResult>(
                  this, METHODID_GET_FILE_MAX_CHUNK)))
          .addMethod(
            getContainChunkMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStoreChunkInfoProto,
                GrpcStoreBoolResult>(
                  this, METHODID_CONTAIN_CHUNK)))
          .addMethod(
            getGetChunkMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStoreChunkInfoProto,
                GrpcStoreChunkProto>(
                  this, METHODID_GET_CHUNK)))
          .addMethod(
            getAddChunkMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStoreChunkProto,
                GrpcStoreBoolResult>(
                  this, METHODID_ADD_CHUNK)))
          .addMethod(
            getDeleteBlockMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GrpcStoreChunkInfoProto,
                GrpcStoreBoolResult>(
                  this, METHODID_DELETE_BLOCK)))
          .build();
    }
  }

  /**
   * Callback-style client stub; each call returns at once, and the response or error is delivered
   * later to the supplied StreamObserver.
   */
  public static final class GrpcStoreServiceStub extends io.grpc.stub.AbstractAsyncStub<GrpcStoreServiceStub> {
    /**
     * Private constructor; instances come only from newStub or from build.
     */
    private GrpcStoreServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build to produce a copy with changed options, for example a new deadline,
     * which leaves the original stub unchanged.
     */
    @java.lang.Override
    protected GrpcStoreServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GrpcStoreServiceStub(channel, callOptions);
    }

    /**
     * A new ClientCall is created for each invocation with the stub's current options.
     * asyncUnaryCall sends the single request and then reports one response followed by
     * completion, or an error, to the observer.
     */
    public void fileExist(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFileExistMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Same pattern as fileExist for CreateFile; nothing here blocks the caller.
     */
    public void createFile(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCreateFileMethod(), getCallOptions()), request, responseObserver);
    }

    public void getFileChunks(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreChunkIdsResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFileChunksMethod(), getCallOptions()), request, responseObserver);
    }

    public void getFileMaxChunk(GrpcStorePathProto request,
        io.grpc.stub.StreamObserver<GrpcStoreChunkIdsResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFileMaxChunkMethod(), getCallOptions()), request, responseObserver);
    }

    public void containChunk(GrpcStoreChunkInfoProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getContainChunkMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * GetChunk on the callback stub; the observer receives the chunk message decoded by the
     * descriptor's response marshaller.
     */
    public void getChunk(GrpcStoreChunkInfoProto request,
        io.grpc.stub.StreamObserver<GrpcStoreChunkProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetChunkMethod(), getCallOptions()), request, responseObserver);
    }

    public void addChunk(GrpcStoreChunkProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAddChunkMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteBlock(GrpcStoreChunkInfoProto request,
        io.grpc.stub.StreamObserver<GrpcStoreBoolResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteBlockMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub; every call occupies the calling thread until the server answers.
   */
  public static final class GrpcStoreServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<GrpcStoreServiceBlockingStub> {
    private GrpcStoreServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected GrpcStoreServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GrpcStoreServiceBlockingStub(channel, callOptions);
    }

    /**
     * blockingUnaryCall returns the response, or throws a runtime exception that carries the gRPC
     * status when the call fails.
     */
    public GrpcStoreBoolResult fileExist(GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFileExistMethod(), getCallOptions(), request);
    }

    public GrpcStoreBoolResult createFile(GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCreateFileMethod(), getCallOptions(), request);
    }

    /**
     * A chunk-ids result for the given path; failures surface as exceptions, not as a returned
     * value.
     */
    public GrpcStoreChunkIdsResult getFileChunks(GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFileChunksMethod(), getCallOptions(), request);
    }

    public GrpcStoreChunkIdsResult getFileMaxChunk(GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFileMaxChunkMethod(), getCallOptions(), request);
    }

    public GrpcStoreBoolResult containChunk(GrpcStoreChunkInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getContainChunkMethod(), getCallOptions(), request);
    }

    /**
     * Returns the chunk message itself, so the whole decoded chunk is held in memory on return.
     */
    public GrpcStoreChunkProto getChunk(GrpcStoreChunkInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetChunkMethod(), getCallOptions(), request);
    }

    public GrpcStoreBoolResult addChunk(GrpcStoreChunkProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAddChunkMethod(), getCallOptions(), request);
    }

    public GrpcStoreBoolResult deleteBlock(GrpcStoreChunkInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteBlockMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client stub; each call returns a ListenableFuture that completes with the
   * response or fails with the call's status.
   */
  public static final class GrpcStoreServiceFutureStub extends io.grpc.stub.AbstractFutureStub<GrpcStoreServiceFutureStub> {
    private GrpcStoreServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected GrpcStoreServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new GrpcStoreServiceFutureStub(channel, callOptions);
    }

    /**
     * futureUnaryCall starts the call at once; cancelling the returned future cancels the
     * underlying call.
     */
    public ListenableFuture<GrpcStoreBoolResult> fileExist(
        GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getFileExistMethod(), getCallOptions()), request);
    }

    public ListenableFuture<GrpcStoreBoolResult> createFile(
        GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateFileMethod(), getCallOptions()), request);
    }

    public ListenableFuture<GrpcStoreChunkIdsResult> getFileChunks(
        GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFileChunksMethod(), getCallOptions()), request);
    }

    public ListenableFuture<GrpcStoreChunkIdsResult> getFileMaxChunk(
        GrpcStorePathProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFileMaxChunkMethod(), getCallOptions()), request);
    }

    public ListenableFuture<GrpcStoreBoolResult> containChunk(
        GrpcStoreChunkInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getContainChunkMethod(), getCallOptions()), request);
    }

    /**
     * The future for GetChunk completes with the decoded chunk message.
     */
    public ListenableFuture<GrpcStoreChunkProto> getChunk(
        GrpcStoreChunkInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetChunkMethod(), getCallOptions()), request);
    }

    public ListenableFuture<GrpcStoreBoolResult> addChunk(
        GrpcStoreChunkProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAddChunkMethod(), getCallOptions()), request);
    }

    public ListenableFuture<GrpcStoreBoolResult> deleteBlock(
        GrpcStoreChunkInfoProto request) {
      // DeleteBlock with the same future-based completion as the other calls.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteBlockMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids 0 through 7, one per call. Each must be unique, must be the one bindService
   * passes for that call's descriptor, and must have a matching case in invoke.
   */
  private static final int METHODID_FILE_EXIST = 0;
  private static final int METHODID_CREATE_FILE = 1;
  private static final int METHODID_GET_FILE_CHUNKS = 2;
  private static final int METHODID_GET_FILE_MAX_CHUNK = 3;
  private static final int METHODID_CONTAIN_CHUNK = 4;
  private static final int METHODID_GET_CHUNK = 5;
  private static final int METHODID_ADD_CHUNK = 6;
  private static final int METHODID_DELETE_BLOCK = 7;

  /**
   * One handler type serves every call. It implements all four gRPC method shapes, but bindService
   * uses it only through the unary interface, because every call in this service is unary.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service implementation that receives dispatched calls; it is shared by all eight
     * handlers made in one bindService call.
     */
    private final GrpcStoreServiceImplBase serviceImpl;
    /**
     * Chooses which implementation method invoke calls; it is fixed at construction.
     */
    private final int methodId;

    MethodHandlers(GrpcStoreServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Casts the untyped request and observer back to the concrete types for the chosen call. The
     * casts hold only because bindService pairs each id with the descriptor of matching types; if
     * an id were paired with the wrong descriptor, the cast would fail at runtime.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_FILE_EXIST:
          serviceImpl.fileExist((GrpcStorePathProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreBoolResult>) responseObserver);
          break;
        case METHODID_CREATE_FILE:
          serviceImpl.createFile((GrpcStorePathProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreBoolResult>) responseObserver);
          break;
        case METHODID_GET_FILE_CHUNKS:
          serviceImpl.getFileChunks((GrpcStorePathProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreChunkIdsResult>) responseObserver);
          break;
        case METHODID_GET_FILE_MAX_CHUNK:
          serviceImpl.getFileMaxChunk((GrpcStorePathProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreChunkIdsResult>) responseObserver);
          break;
        case METHODID_CONTAIN_CHUNK:
          serviceImpl.containChunk((GrpcStoreChunkInfoProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreBoolResult>) responseObserver);
          break;
        case METHODID_GET_CHUNK:
          serviceImpl.getChunk((GrpcStoreChunkInfoProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreChunkProto>) responseObserver);
          break;
        case METHODID_ADD_CHUNK:
          serviceImpl.addChunk((GrpcStoreChunkProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreBoolResult>) responseObserver);
          break;
        case METHODID_DELETE_BLOCK:
          serviceImpl.deleteBlock((GrpcStoreChunkInfoProto) request,
              (io.grpc.stub.StreamObserver<GrpcStoreBoolResult>) responseObserver);
          break;
        // Reached only for an id with no case here, which the fixed ids 0 through 7 never produce.
        default:
          throw new AssertionError();
      }
    }

    /**
     * The streaming entry point required by the client- and bidi-streaming interfaces; since no
     * call here streams, every id falls to the default and throws.
     */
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
   * Shared schema lookup: the file descriptor comes from GrpcStoreServiceOuterClass, and the
   * service is found by its short name, which must match the service name declared in the proto.
   */
  private static abstract class GrpcStoreServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    GrpcStoreServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return GrpcStoreServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up again on every call instead of caching it.
      return getFileDescriptor().findServiceByName("GrpcStoreService");
    }
  }

  /**
   * Attached to the whole service descriptor; it adds nothing to the base lookup.
   */
  private static final class GrpcStoreServiceFileDescriptorSupplier
      extends GrpcStoreServiceBaseDescriptorSupplier {
    GrpcStoreServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor. It holds only the method name and resolves the protobuf
   * method descriptor when asked.
   */
  private static final class GrpcStoreServiceMethodDescriptorSupplier
      extends GrpcStoreServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * Must match the proto method name exactly; a mismatch makes findMethodByName return null.
     */
    private final String methodName;

    GrpcStoreServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves in two steps, from the service found by name to the method found by name, on each
      // request.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole-service descriptor; it starts null and is filled once by
   * getServiceDescriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Same double-checked scheme as the method getters. It calls all eight getters while holding the
   * class lock, which works because Java monitors are re-entrant and each getter locks the same
   * object.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // A single volatile read on the fast path, which is all that happens after the first
    // successful call.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (GrpcStoreServiceGrpc.class) {
        // Re-read under the lock, because another thread may have finished building while this one
        // waited.
        result = serviceDescriptor;
        if (result == null) {
          // The service descriptor lists all eight method descriptors. bindService builds its
          // server definition against this list, so any call added to the service must be added
          // both here and in bindService.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new GrpcStoreServiceFileDescriptorSupplier())
              .addMethod(getFileExistMethod())
              .addMethod(getCreateFileMethod())
              .addMethod(getGetFileChunksMethod())
              .addMethod(getGetFileMaxChunkMethod())
              .addMethod(getContainChunkMethod())
              .addMethod(getGetChunkMethod())
              .addMethod(getAddChunkMethod())
              .addMethod(getDeleteBlockMethod())
              .build();
        }
      }
    }
    // Returns the cached or just-built descriptor; every caller after the first receives the same
    // instance.
    return result;
  }
}
