/*
 * Defines the gRPC plumbing for a service named nativebridge.NativeTaskService, which has ten
 * unary calls. The calls create, open, advance and close block scans; fetch a dictionary as a
 * ColumnProto; open, advance and close remote sources; push a query result block; and finish a
 * query. Each call has a lazily built, cached MethodDescriptor that ties its full name to protobuf
 * marshallers for its request and response types, and the async, blocking and future client stubs
 * and the server binding all fetch those same descriptors. On the server side, a subclass of
 * NativeTaskServiceImplBase overrides the calls it serves, and bindService routes each incoming
 * call through a MethodHandlers object whose integer id selects the matching override. The
 * descriptor fields are the only shared state, each written once under the class lock, and nothing
 * in this class enforces an order among the calls.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.proto.v2.table.ColumnProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

/**
 * Static container for one service's call descriptors, client stubs, server base class and
 * dispatch logic; every entry point is a static getter, a static stub factory or a nested type.
 */
public final class NativeTaskServiceGrpc {

  /**
   * Private so the class can never be instantiated and works purely as a namespace for its static
   * members and nested types.
   */
  private NativeTaskServiceGrpc() {}

  /**
   * Package plus service name, prefixed to every full method name: createBlockScan goes on the
   * wire as nativebridge.NativeTaskService/createBlockScan. Client and server must agree on it,
   * because the server registers its handlers under exactly these paths; the schema lookup further
   * down uses the bare name NativeTaskService instead.
   */
  public static final String SERVICE_NAME = "nativebridge.NativeTaskService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<CreateBlockScanRequest,
      CreateBlockScanResponse> getCreateBlockScanMethod;

  /**
   * Returns the descriptor for createBlockScan, which sends one CreateBlockScanRequest and
   * receives one CreateBlockScanResponse. The annotation repeats the name, types and UNARY kind
   * for code that reads them reflectively, so it must stay in step with the builder settings
   * below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "createBlockScan",
      requestType = CreateBlockScanRequest.class,
      responseType = CreateBlockScanResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CreateBlockScanRequest,
      CreateBlockScanResponse> getCreateBlockScanMethod() {
    // Local copy so the volatile field is read only once on the fast path; once the descriptor
    // exists, each caller pays a single volatile read and never takes the lock.
    io.grpc.MethodDescriptor<CreateBlockScanRequest, CreateBlockScanResponse> getCreateBlockScanMethod;
    // First check without the lock; a non-null value is already fully built, because the volatile
    // field is written only after build() has returned.
    if ((getCreateBlockScanMethod = NativeTaskServiceGrpc.getCreateBlockScanMethod) == null) {
      // Locks on the class object, the same monitor used by every other descriptor getter and by
      // getServiceDescriptor. Java monitors are reentrant, so getServiceDescriptor can call these
      // getters while it already holds this lock.
      synchronized (NativeTaskServiceGrpc.class) {
        // Second check under the lock: two threads may both see null above, and this re-read makes
        // the later one reuse the first one's result. That way only one instance ever exists, and
        // the stubs and the server binding all share the same object.
        if ((getCreateBlockScanMethod = NativeTaskServiceGrpc.getCreateBlockScanMethod) == null) {
          // Builds the descriptor with the full name from SERVICE_NAME and the method name, the
          // UNARY type, local tracing sampling on, and marshallers that use each message's default
          // instance as the prototype for parsing bytes. The schema descriptor resolves the
          // protobuf method definition by name when asked. The chained assignment sets the field
          // and the local copy in one step.
          NativeTaskServiceGrpc.getCreateBlockScanMethod = getCreateBlockScanMethod =
              io.grpc.MethodDescriptor.<CreateBlockScanRequest, CreateBlockScanResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "createBlockScan"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  CreateBlockScanRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  CreateBlockScanResponse.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("createBlockScan"))
              .build();
        }
      }
    }
    // Hands back the cached instance, so repeated calls return the identical object.
    return getCreateBlockScanMethod;
  }

  /**
   * Cached descriptor for openBlockScan, null until its getter first runs; each of the following
   * descriptor fields is filled by the same volatile check, class lock and second check.
   */
  private static volatile io.grpc.MethodDescriptor<BlockScanRequest,
      Empty> getOpenBlockScanMethod;

  /**
   * openBlockScan takes a BlockScanRequest and answers with Empty, so the caller learns only
   * success or a failure status.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "openBlockScan",
      requestType = BlockScanRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BlockScanRequest,
      Empty> getOpenBlockScanMethod() {
    io.grpc.MethodDescriptor<BlockScanRequest, Empty> getOpenBlockScanMethod;
    if ((getOpenBlockScanMethod = NativeTaskServiceGrpc.getOpenBlockScanMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getOpenBlockScanMethod = NativeTaskServiceGrpc.getOpenBlockScanMethod) == null) {
          NativeTaskServiceGrpc.getOpenBlockScanMethod = getOpenBlockScanMethod =
              io.grpc.MethodDescriptor.<BlockScanRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "openBlockScan"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BlockScanRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("openBlockScan"))
              .build();
        }
      }
    }
    return getOpenBlockScanMethod;
  }

  private static volatile io.grpc.MethodDescriptor<BlockScanRequest,
      BlockIterateResponse> getNextBlockScanMethod;

  /**
   * nextBlockScan reuses BlockScanRequest, the request type shared with openBlockScan and
   * closeBlockScan, but returns a BlockIterateResponse. Apart from createBlockScan, it is the only
   * block-scan call whose response is not Empty.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "nextBlockScan",
      requestType = BlockScanRequest.class,
      responseType = BlockIterateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BlockScanRequest,
      BlockIterateResponse> getNextBlockScanMethod() {
    io.grpc.MethodDescriptor<BlockScanRequest, BlockIterateResponse> getNextBlockScanMethod;
    if ((getNextBlockScanMethod = NativeTaskServiceGrpc.getNextBlockScanMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getNextBlockScanMethod = NativeTaskServiceGrpc.getNextBlockScanMethod) == null) {
          NativeTaskServiceGrpc.getNextBlockScanMethod = getNextBlockScanMethod =
              io.grpc.MethodDescriptor.<BlockScanRequest, BlockIterateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "nextBlockScan"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BlockScanRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  BlockIterateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("nextBlockScan"))
              .build();
        }
      }
    }
    return getNextBlockScanMethod;
  }

  private static volatile io.grpc.MethodDescriptor<BlockScanRequest,
      Empty> getCloseBlockScanMethod;

  /**
   * closeBlockScan also maps BlockScanRequest to Empty. Its descriptor differs from
   * openBlockScan's only in the method name string, so the two names must stay distinct or both
   * would resolve to the same server handler path.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "closeBlockScan",
      requestType = BlockScanRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BlockScanRequest,
      Empty> getCloseBlockScanMethod() {
    io.grpc.MethodDescriptor<BlockScanRequest, Empty> getCloseBlockScanMethod;
    if ((getCloseBlockScanMethod = NativeTaskServiceGrpc.getCloseBlockScanMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getCloseBlockScanMethod = NativeTaskServiceGrpc.getCloseBlockScanMethod) == null) {
          NativeTaskServiceGrpc.getCloseBlockScanMethod = getCloseBlockScanMethod =
              io.grpc.MethodDescriptor.<BlockScanRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "closeBlockScan"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BlockScanRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("closeBlockScan"))
              .build();
        }
      }
    }
    return getCloseBlockScanMethod;
  }

  private static volatile io.grpc.MethodDescriptor<DictionaryRequest,
      ColumnProto> getGetDictionaryMethod;

  /**
   * getDictionary sends a DictionaryRequest and returns a ColumnProto, a message from the table
   * proto package rather than this one; its response marshaller parses with ColumnProto's default
   * instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getDictionary",
      requestType = DictionaryRequest.class,
      responseType = ColumnProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DictionaryRequest,
      ColumnProto> getGetDictionaryMethod() {
    io.grpc.MethodDescriptor<DictionaryRequest, ColumnProto> getGetDictionaryMethod;
    if ((getGetDictionaryMethod = NativeTaskServiceGrpc.getGetDictionaryMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getGetDictionaryMethod = NativeTaskServiceGrpc.getGetDictionaryMethod) == null) {
          NativeTaskServiceGrpc.getGetDictionaryMethod = getGetDictionaryMethod =
              io.grpc.MethodDescriptor.<DictionaryRequest, ColumnProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getDictionary"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  DictionaryRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ColumnProto.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("getDictionary"))
              .build();
        }
      }
    }
    return getGetDictionaryMethod;
  }

  private static volatile io.grpc.MethodDescriptor<RemoteSourceRequest,
      Empty> getOpenRemoteSourceMethod;

  /**
   * openRemoteSource takes a RemoteSourceRequest and returns Empty. The three remote-source calls
   * share this request type, just as the three block-scan calls share BlockScanRequest.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "openRemoteSource",
      requestType = RemoteSourceRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<RemoteSourceRequest,
      Empty> getOpenRemoteSourceMethod() {
    io.grpc.MethodDescriptor<RemoteSourceRequest, Empty> getOpenRemoteSourceMethod;
    if ((getOpenRemoteSourceMethod = NativeTaskServiceGrpc.getOpenRemoteSourceMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getOpenRemoteSourceMethod = NativeTaskServiceGrpc.getOpenRemoteSourceMethod) == null) {
          NativeTaskServiceGrpc.getOpenRemoteSourceMethod = getOpenRemoteSourceMethod =
              io.grpc.MethodDescriptor.<RemoteSourceRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "openRemoteSource"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  RemoteSourceRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("openRemoteSource"))
              .build();
        }
      }
    }
    return getOpenRemoteSourceMethod;
  }

  private static volatile io.grpc.MethodDescriptor<RemoteSourceRequest,
      RemoteSourceNextBlockResponse> getNextRemoteSourceBlockMethod;

  /**
   * nextRemoteSourceBlock returns a RemoteSourceNextBlockResponse. Like every call here it is
   * unary, so each block costs its own round trip rather than arriving on a stream.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "nextRemoteSourceBlock",
      requestType = RemoteSourceRequest.class,
      responseType = RemoteSourceNextBlockResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<RemoteSourceRequest,
      RemoteSourceNextBlockResponse> getNextRemoteSourceBlockMethod() {
    io.grpc.MethodDescriptor<RemoteSourceRequest, RemoteSourceNextBlockResponse> getNextRemoteSourceBlockMethod;
    if ((getNextRemoteSourceBlockMethod = NativeTaskServiceGrpc.getNextRemoteSourceBlockMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getNextRemoteSourceBlockMethod = NativeTaskServiceGrpc.getNextRemoteSourceBlockMethod) == null) {
          NativeTaskServiceGrpc.getNextRemoteSourceBlockMethod = getNextRemoteSourceBlockMethod =
              io.grpc.MethodDescriptor.<RemoteSourceRequest, RemoteSourceNextBlockResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "nextRemoteSourceBlock"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  RemoteSourceRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  RemoteSourceNextBlockResponse.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("nextRemoteSourceBlock"))
              .build();
        }
      }
    }
    return getNextRemoteSourceBlockMethod;
  }

  private static volatile io.grpc.MethodDescriptor<RemoteSourceRequest,
      Empty> getCloseRemoteSourceMethod;

  /**
   * closeRemoteSource maps RemoteSourceRequest to Empty and matches openRemoteSource in every
   * setting except the method name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "closeRemoteSource",
      requestType = RemoteSourceRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<RemoteSourceRequest,
      Empty> getCloseRemoteSourceMethod() {
    io.grpc.MethodDescriptor<RemoteSourceRequest, Empty> getCloseRemoteSourceMethod;
    if ((getCloseRemoteSourceMethod = NativeTaskServiceGrpc.getCloseRemoteSourceMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getCloseRemoteSourceMethod = NativeTaskServiceGrpc.getCloseRemoteSourceMethod) == null) {
          NativeTaskServiceGrpc.getCloseRemoteSourceMethod = getCloseRemoteSourceMethod =
              io.grpc.MethodDescriptor.<RemoteSourceRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "closeRemoteSource"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  RemoteSourceRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("closeRemoteSource"))
              .build();
        }
      }
    }
    return getCloseRemoteSourceMethod;
  }

  private static volatile io.grpc.MethodDescriptor<PushQueryResultBlockRequest,
      Empty> getPushNativeQueryResultBlockMethod;

  /**
   * pushNativeQueryResultBlock carries data from client to server in a PushQueryResultBlockRequest
   * and gets Empty back, so each pushed block is a separate call with its own status.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "pushNativeQueryResultBlock",
      requestType = PushQueryResultBlockRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<PushQueryResultBlockRequest,
      Empty> getPushNativeQueryResultBlockMethod() {
    io.grpc.MethodDescriptor<PushQueryResultBlockRequest, Empty> getPushNativeQueryResultBlockMethod;
    if ((getPushNativeQueryResultBlockMethod = NativeTaskServiceGrpc.getPushNativeQueryResultBlockMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getPushNativeQueryResultBlockMethod = NativeTaskServiceGrpc.getPushNativeQueryResultBlockMethod) == null) {
          NativeTaskServiceGrpc.getPushNativeQueryResultBlockMethod = getPushNativeQueryResultBlockMethod =
              io.grpc.MethodDescriptor.<PushQueryResultBlockRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "pushNativeQueryResultBlock"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  PushQueryResultBlockRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("pushNativeQueryResultBlock"))
              .build();
        }
      }
    }
    return getPushNativeQueryResultBlockMethod;
  }

  private static volatile io.grpc.MethodDescriptor<TaskFinishRequest,
      Empty> getFinishNativeQueryMethod;

  /**
   * finishNativeQuery takes a TaskFinishRequest and returns Empty; it is the last of the ten
   * descriptors and has id 9 in the dispatch table further down.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "finishNativeQuery",
      requestType = TaskFinishRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TaskFinishRequest,
      Empty> getFinishNativeQueryMethod() {
    io.grpc.MethodDescriptor<TaskFinishRequest, Empty> getFinishNativeQueryMethod;
    if ((getFinishNativeQueryMethod = NativeTaskServiceGrpc.getFinishNativeQueryMethod) == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        if ((getFinishNativeQueryMethod = NativeTaskServiceGrpc.getFinishNativeQueryMethod) == null) {
          NativeTaskServiceGrpc.getFinishNativeQueryMethod = getFinishNativeQueryMethod =
              io.grpc.MethodDescriptor.<TaskFinishRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "finishNativeQuery"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  TaskFinishRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new NativeTaskServiceMethodDescriptorSupplier("finishNativeQuery"))
              .build();
        }
      }
    }
    return getFinishNativeQueryMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static NativeTaskServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets AbstractStub.newStub build the stub with default CallOptions
    // without needing access to the private constructor; the blocking and future factories below
    // follow the same pattern.
    io.grpc.stub.AbstractStub.StubFactory<NativeTaskServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<NativeTaskServiceStub>() {
        @Override
        public NativeTaskServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new NativeTaskServiceStub(channel, callOptions);
        }
      };
    // The stub does not own the channel: many stubs may share one channel, and shutting the
    // channel down stays the caller's job.
    return NativeTaskServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static NativeTaskServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for a stub whose calls block the calling thread until the server replies or the call
    // fails.
    io.grpc.stub.AbstractStub.StubFactory<NativeTaskServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<NativeTaskServiceBlockingStub>() {
        @Override
        public NativeTaskServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new NativeTaskServiceBlockingStub(channel, callOptions);
        }
      };
    return NativeTaskServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static NativeTaskServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for a stub whose calls return immediately with a future that completes when the
    // reply or the failure arrives.
    io.grpc.stub.AbstractStub.StubFactory<NativeTaskServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<NativeTaskServiceFutureStub>() {
        @Override
        public NativeTaskServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new NativeTaskServiceFutureStub(channel, callOptions);
        }
      };
    return NativeTaskServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class. By default, each call method answers with an UNIMPLEMENTED status
   * through asyncUnimplementedUnaryCall, so a subclass overrides only the calls it serves. An
   * override must end each call on the given observer, either with onNext followed by onCompleted
   * or with onError, or the client waits until its deadline.
   */
  public static abstract class NativeTaskServiceImplBase implements io.grpc.BindableService {

    public void createBlockScan(CreateBlockScanRequest request,
        io.grpc.stub.StreamObserver<CreateBlockScanResponse> responseObserver) {
      // Default behaviour of every method in this class: the request is ignored and the client
      // receives status UNIMPLEMENTED.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateBlockScanMethod(), responseObserver);
    }

    public void openBlockScan(BlockScanRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getOpenBlockScanMethod(), responseObserver);
    }

    public void nextBlockScan(BlockScanRequest request,
        io.grpc.stub.StreamObserver<BlockIterateResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getNextBlockScanMethod(), responseObserver);
    }

    public void closeBlockScan(BlockScanRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCloseBlockScanMethod(), responseObserver);
    }

    public void getDictionary(DictionaryRequest request,
        io.grpc.stub.StreamObserver<ColumnProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetDictionaryMethod(), responseObserver);
    }

    public void openRemoteSource(RemoteSourceRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getOpenRemoteSourceMethod(), responseObserver);
    }

    public void nextRemoteSourceBlock(RemoteSourceRequest request,
        io.grpc.stub.StreamObserver<RemoteSourceNextBlockResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getNextRemoteSourceBlockMethod(), responseObserver);
    }

    public void closeRemoteSource(RemoteSourceRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCloseRemoteSourceMethod(), responseObserver);
    }

    public void pushNativeQueryResultBlock(PushQueryResultBlockRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPushNativeQueryResultBlockMethod(), responseObserver);
    }

    public void finishNativeQuery(TaskFinishRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFinishNativeQueryMethod(), responseObserver);
    }

    /**
     * Final so subclasses cannot change how calls are registered. It registers all ten descriptors
     * with unary handlers, each a MethodHandlers holding this instance and the id that its switch
     * maps back to the matching override.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      // Built against getServiceDescriptor, and the builder checks that the methods added match
      // the service descriptor's list, so a call added to one place but not the other fails here
      // at bind time.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getCreateBlockScanMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                CreateBlockScanRequest,
                CreateBlockScanResponse>(
                  this, METHODID_CREATE_BLOCK_SCAN)))
          .addMethod(
            getOpenBlockScanMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BlockScanRequest,
                Empty>(
                  this, METHODID_OPEN_BLOCK_SCAN)))
          .addMethod(
            getNextBlockScanMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BlockScanRequest,
                BlockIterateResponse>(
                  this, METHODID_NEXT_BLOCK_SCAN)))
          .addMethod(
            getCloseBlockScanMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BlockScanRequest,
                Empty>(
                  this, METHODID_CLOSE_BLOCK_SCAN)))
          .addMethod(
            getGetDictionaryMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                DictionaryRequest,
                ColumnProto>(
                  this, METHODID_GET_DICTIONARY)))
          .addMethod(
            getOpenRemoteSourceMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                RemoteSourceRequest,
                Empty>(
                  this, METHODID_OPEN_REMOTE_SOURCE)))
          .addMethod(
            getNextRemoteSourceBlockMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                RemoteSourceRequest,
                RemoteSourceNextBlockResponse>(
                  this, METHODID_NEXT_REMOTE_SOURCE_BLOCK)))
          .addMethod(
            getCloseRemoteSourceMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                RemoteSourceRequest,
                Empty>(
                  this, METHODID_CLOSE_REMOTE_SOURCE)))
          .addMethod(
            getPushNativeQueryResultBlockMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                PushQueryResultBlockRequest,
                Empty>(
                  this, METHODID_PUSH_NATIVE_QUERY_RESULT_BLOCK)))
          .addMethod(
            getFinishNativeQueryMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                TaskFinishRequest,
                Empty>(
                  this, METHODID_FINISH_NATIVE_QUERY)))
          .build();
    }
  }

  /**
   * Async client stub: each method starts a call and returns at once. The reply arrives on the
   * observer through onNext and then onCompleted; a failure arrives on onError carrying the
   * status.
   */
  public static final class NativeTaskServiceStub extends io.grpc.stub.AbstractAsyncStub<NativeTaskServiceStub> {
    private NativeTaskServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // The constructor is private, so instances come only from newStub or from build.
      super(channel, callOptions);
    }

    /**
     * Called by the inherited with-methods, such as those setting deadlines or interceptors, to
     * make a copy bound to new CallOptions; an existing stub's options never change.
     */
    @Override
    protected NativeTaskServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new NativeTaskServiceStub(channel, callOptions);
    }

    /**
     * Creates a fresh ClientCall from the channel, with this stub's options, on every invocation,
     * so concurrent calls on one stub never share call state; the other nine methods differ only
     * in descriptor and types.
     */
    public void createBlockScan(CreateBlockScanRequest request,
        io.grpc.stub.StreamObserver<CreateBlockScanResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCreateBlockScanMethod(), getCallOptions()), request, responseObserver);
    }

    public void openBlockScan(BlockScanRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getOpenBlockScanMethod(), getCallOptions()), request, responseObserver);
    }

    public void nextBlockScan(BlockScanRequest request,
        io.grpc.stub.StreamObserver<BlockIterateResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getNextBlockScanMethod(), getCallOptions()), request, responseObserver);
    }

    public void closeBlockScan(BlockScanRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCloseBlockScanMethod(), getCallOptions()), request, responseObserver);
    }

    public void getDictionary(DictionaryRequest request,
        io.grpc.stub.StreamObserver<ColumnProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDictionaryMethod(), getCallOptions()), request, responseObserver);
    }

    public void openRemoteSource(RemoteSourceRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getOpenRemoteSourceMethod(), getCallOptions()), request, responseObserver);
    }

    public void nextRemoteSourceBlock(RemoteSourceRequest request,
        io.grpc.stub.StreamObserver<RemoteSourceNextBlockResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getNextRemoteSourceBlockMethod(), getCallOptions()), request, responseObserver);
    }

    public void closeRemoteSource(RemoteSourceRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCloseRemoteSourceMethod(), getCallOptions()), request, responseObserver);
    }

    public void pushNativeQueryResultBlock(PushQueryResultBlockRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPushNativeQueryResultBlockMethod(), getCallOptions()), request, responseObserver);
    }

    public void finishNativeQuery(TaskFinishRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFinishNativeQueryMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits for the single reply and returns it. A non-OK status
   * comes back as a StatusRuntimeException thrown on the calling thread.
   */
  public static final class NativeTaskServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<NativeTaskServiceBlockingStub> {
    private NativeTaskServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a copy with new CallOptions, as the async stub does; the inherited with-methods rely
     * on it.
     */
    @Override
    protected NativeTaskServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new NativeTaskServiceBlockingStub(channel, callOptions);
    }

    /**
     * Passes the channel, descriptor and options to blockingUnaryCall, which creates and drives
     * the call itself, unlike the async and future stubs, which create it here.
     */
    public CreateBlockScanResponse createBlockScan(CreateBlockScanRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCreateBlockScanMethod(), getCallOptions(), request);
    }

    public Empty openBlockScan(BlockScanRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getOpenBlockScanMethod(), getCallOptions(), request);
    }

    /**
     * Returns the BlockIterateResponse directly. openBlockScan and closeBlockScan return Empty,
     * whose only meaning is that the call finished with an OK status.
     */
    public BlockIterateResponse nextBlockScan(BlockScanRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getNextBlockScanMethod(), getCallOptions(), request);
    }

    public Empty closeBlockScan(BlockScanRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCloseBlockScanMethod(), getCallOptions(), request);
    }

    public ColumnProto getDictionary(DictionaryRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetDictionaryMethod(), getCallOptions(), request);
    }

    public Empty openRemoteSource(RemoteSourceRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getOpenRemoteSourceMethod(), getCallOptions(), request);
    }

    public RemoteSourceNextBlockResponse nextRemoteSourceBlock(RemoteSourceRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getNextRemoteSourceBlockMethod(), getCallOptions(), request);
    }

    public Empty closeRemoteSource(RemoteSourceRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCloseRemoteSourceMethod(), getCallOptions(), request);
    }

    public Empty pushNativeQueryResultBlock(PushQueryResultBlockRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getPushNativeQueryResultBlockMethod(), getCallOptions(), request);
    }

    public Empty finishNativeQuery(TaskFinishRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFinishNativeQueryMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each method returns a ListenableFuture that completes with the reply or
   * fails with the call's status exception, and cancelling the future cancels the call.
   */
  public static final class NativeTaskServiceFutureStub extends io.grpc.stub.AbstractFutureStub<NativeTaskServiceFutureStub> {
    private NativeTaskServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected NativeTaskServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new NativeTaskServiceFutureStub(channel, callOptions);
    }

    /**
     * futureUnaryCall sends the request at once rather than when the future is first read, and a
     * new call is made on each invocation, as in the async stub.
     */
    public ListenableFuture<CreateBlockScanResponse> createBlockScan(
        CreateBlockScanRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateBlockScanMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> openBlockScan(
        BlockScanRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getOpenBlockScanMethod(), getCallOptions()), request);
    }

    public ListenableFuture<BlockIterateResponse> nextBlockScan(
        BlockScanRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getNextBlockScanMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> closeBlockScan(
        BlockScanRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCloseBlockScanMethod(), getCallOptions()), request);
    }

    public ListenableFuture<ColumnProto> getDictionary(
        DictionaryRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDictionaryMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> openRemoteSource(
        RemoteSourceRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getOpenRemoteSourceMethod(), getCallOptions()), request);
    }

    public ListenableFuture<RemoteSourceNextBlockResponse> nextRemoteSourceBlock(
        RemoteSourceRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getNextRemoteSourceBlockMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> closeRemoteSource(
        RemoteSourceRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCloseRemoteSourceMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> pushNativeQueryResultBlock(
        PushQueryResultBlockRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPushNativeQueryResultBlockMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> finishNativeQuery(
        TaskFinishRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getFinishNativeQueryMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids, 0 through 9 in declaration order; bindService passes them to MethodHandlers and
   * its switch maps them back, so each id must be unique and must appear as a case there. For
   * example, an incoming nativebridge.NativeTaskService/getDictionary call is bound with id 4,
   * reaches case METHODID_GET_DICTIONARY, and calls serviceImpl.getDictionary.
   */
  private static final int METHODID_CREATE_BLOCK_SCAN = 0;
  private static final int METHODID_OPEN_BLOCK_SCAN = 1;
  private static final int METHODID_NEXT_BLOCK_SCAN = 2;
  private static final int METHODID_CLOSE_BLOCK_SCAN = 3;
  private static final int METHODID_GET_DICTIONARY = 4;
  private static final int METHODID_OPEN_REMOTE_SOURCE = 5;
  private static final int METHODID_NEXT_REMOTE_SOURCE_BLOCK = 6;
  private static final int METHODID_CLOSE_REMOTE_SOURCE = 7;
  private static final int METHODID_PUSH_NATIVE_QUERY_RESULT_BLOCK = 8;
  /**
   * Adding an eleventh call needs a new id here, a case in invoke, a descriptor getter, an entry
   * in bindService and an entry in getServiceDescriptor.
   */
  private static final int METHODID_FINISH_NATIVE_QUERY = 9;

  /**
   * Adapter between the gRPC server runtime and the service object, one per registered call. It
   * implements all four server-call shapes so one class can serve as any kind of handler, but
   * bindService registers it only through asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service object whose override receives the call; all ten handlers created by one
     * bindService call share it.
     */
    private final NativeTaskServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(NativeTaskServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point: casts the generic request and observer back to the concrete types for
     * methodId. The unchecked casts hold because bindService pairs each id with the descriptor
     * whose marshallers produce exactly those types.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_CREATE_BLOCK_SCAN:
          serviceImpl.createBlockScan((CreateBlockScanRequest) request,
              (io.grpc.stub.StreamObserver<CreateBlockScanResponse>) responseObserver);
          break;
        case METHODID_OPEN_BLOCK_SCAN:
          serviceImpl.openBlockScan((BlockScanRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_NEXT_BLOCK_SCAN:
          serviceImpl.nextBlockScan((BlockScanRequest) request,
              (io.grpc.stub.StreamObserver<BlockIterateResponse>) responseObserver);
          break;
        case METHODID_CLOSE_BLOCK_SCAN:
          serviceImpl.closeBlockScan((BlockScanRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_GET_DICTIONARY:
          serviceImpl.getDictionary((DictionaryRequest) request,
              (io.grpc.stub.StreamObserver<ColumnProto>) responseObserver);
          break;
        case METHODID_OPEN_REMOTE_SOURCE:
          serviceImpl.openRemoteSource((RemoteSourceRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_NEXT_REMOTE_SOURCE_BLOCK:
          serviceImpl.nextRemoteSourceBlock((RemoteSourceRequest) request,
              (io.grpc.stub.StreamObserver<RemoteSourceNextBlockResponse>) responseObserver);
          break;
        case METHODID_CLOSE_REMOTE_SOURCE:
          serviceImpl.closeRemoteSource((RemoteSourceRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_PUSH_NATIVE_QUERY_RESULT_BLOCK:
          serviceImpl.pushNativeQueryResultBlock((PushQueryResultBlockRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_FINISH_NATIVE_QUERY:
          serviceImpl.finishNativeQuery((TaskFinishRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        // Reached only if an id outside 0 to 9 reaches the constructor, which bindService never
        // passes.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Entry point for the client-streaming and bidirectional shapes. This service defines no
     * streaming calls, so the switch has only a default case and any invocation throws
     * AssertionError.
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
   * Gives code that inspects schemas access to the protobuf definitions behind this service; both
   * of its lookups start from NativeServiceProto's file descriptor.
   */
  private static abstract class NativeTaskServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    NativeTaskServiceBaseDescriptorSupplier() {}

    @Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return NativeServiceProto.getDescriptor();
    }

    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its short name NativeTaskService, not by SERVICE_NAME, because the
      // lookup is scoped to one file and takes names without the package prefix.
      return getFileDescriptor().findServiceByName("NativeTaskService");
    }
  }

  /**
   * Attached to the service descriptor as a whole; it adds nothing beyond the file and service
   * lookups it inherits.
   */
  private static final class NativeTaskServiceFileDescriptorSupplier
      extends NativeTaskServiceBaseDescriptorSupplier {
    NativeTaskServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor with that call's name, so the protobuf method definition
   * can be found from the gRPC descriptor.
   */
  private static final class NativeTaskServiceMethodDescriptorSupplier
      extends NativeTaskServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * Must match the proto method name exactly, including case, such as createBlockScan.
     */
    private final String methodName;

    NativeTaskServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolved anew on each call rather than cached, walking from the file through the service
      // to the method.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built once under the same class lock as the method descriptors and
   * null until then.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the service descriptor that lists all ten calls; bindService builds its definition
   * from it, so the methods listed here and the handlers added there must match one to one.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Same double-checked pattern as the method getters: a single volatile read once the
    // descriptor has been built.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (NativeTaskServiceGrpc.class) {
        // Re-read under the lock so that, when another thread has just built the descriptor, its
        // result is reused rather than a second one being built.
        result = serviceDescriptor;
        if (result == null) {
          // Calls each method getter while holding the class lock. They take the same monitor
          // again, which works because Java locks are reentrant, and the descriptors added here
          // are the same instances the stubs and handlers use.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new NativeTaskServiceFileDescriptorSupplier())
              .addMethod(getCreateBlockScanMethod())
              .addMethod(getOpenBlockScanMethod())
              .addMethod(getNextBlockScanMethod())
              .addMethod(getCloseBlockScanMethod())
              .addMethod(getGetDictionaryMethod())
              .addMethod(getOpenRemoteSourceMethod())
              .addMethod(getNextRemoteSourceBlockMethod())
              .addMethod(getCloseRemoteSourceMethod())
              .addMethod(getPushNativeQueryResultBlockMethod())
              .addMethod(getFinishNativeQueryMethod())
              .build();
        }
      }
    }
    return result;
  }
}
