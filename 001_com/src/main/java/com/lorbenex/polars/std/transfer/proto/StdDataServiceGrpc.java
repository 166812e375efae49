/*
 * Defines the gRPC contract for the StdDataService: one bidirectional-streaming call
 * (GetDataStream) and four unary calls (GetData, Ack, GetDataChannelStatus, GetTokenRange), each
 * described by a lazily built MethodDescriptor that carries protobuf marshallers for its request
 * and response types. Clients get calls through three stub flavours (async, blocking, future), and
 * all of them fetch those same cached descriptors. Servers subclass StdDataServiceImplBase, whose
 * bindService routes incoming calls through MethodHandlers by integer method id. The service
 * descriptor and every method descriptor are built once, on first use, under the
 * StdDataServiceGrpc class lock, and link back to the protobuf schema through descriptor suppliers
 * that look up services and methods by name.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

public final class StdDataServiceGrpc {

  /**
   * Private so no instance can be made; everything here is reached through static members and
   * nested types.
   */
  private StdDataServiceGrpc() {}

  /**
   * Prefix for every full method name, so each call is addressed as
   * "base.data.StdDataService/<Method>", for example "base.data.StdDataService/GetData"; changing
   * it changes the wire path that client and server must agree on.
   */
  public static final java.lang.String SERVICE_NAME = "base.data.StdDataService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> getGetDataStreamMethod;

  /**
   * Returns the bidi-streaming descriptor, built on the first call and cached; the annotation
   * repeats the name, message types and call type so tools can read them without running the
   * builder.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetDataStream",
      requestType = com.lorbenex.polars.std.transfer.proto.StdGetDataRequest.class,
      responseType = com.lorbenex.polars.std.transfer.proto.StdGetDataResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> getGetDataStreamMethod() {
    // The volatile field is read into this local so the fast path does only one volatile read and
    // returns the local, not a second read of the field.
    io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> getGetDataStreamMethod;
    // First, unlocked check: once the descriptor exists, callers return here and never take the
    // lock.
    if ((getGetDataStreamMethod = StdDataServiceGrpc.getGetDataStreamMethod) == null) {
      // Locks the class object, the same monitor getServiceDescriptor and the other descriptor
      // getters use, so only one thread builds each descriptor.
      synchronized (StdDataServiceGrpc.class) {
        // Checks again under the lock, because another thread may have finished the build between
        // the first check and entering the block.
        if ((getGetDataStreamMethod = StdDataServiceGrpc.getGetDataStreamMethod) == null) {
          // Writes both the shared field and the local in one statement; the field is volatile, so
          // a thread that later sees it non-null also sees a fully built descriptor.
          StdDataServiceGrpc.getGetDataStreamMethod = getGetDataStreamMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetDataStream"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataResponse.getDefaultInstance()))
              .setSchemaDescriptor(new StdDataServiceMethodDescriptorSupplier("GetDataStream"))
              .build();
        }
      }
    }
    // After the first build every caller receives the same descriptor instance, so comparing
    // descriptors by identity across stubs and server bindings is consistent.
    return getGetDataStreamMethod;
  }

  /**
   * Cache for the unary GetData descriptor; it uses the same request and response message types as
   * GetDataStream but the call type is UNARY, so the two are separate descriptors with separate
   * paths.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> getGetDataMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetData",
      requestType = com.lorbenex.polars.std.transfer.proto.StdGetDataRequest.class,
      responseType = com.lorbenex.polars.std.transfer.proto.StdGetDataResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> getGetDataMethod() {
    // Same once-only build as the stream getter; the full name becomes
    // "base.data.StdDataService/GetData".
    io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> getGetDataMethod;
    if ((getGetDataMethod = StdDataServiceGrpc.getGetDataMethod) == null) {
      synchronized (StdDataServiceGrpc.class) {
        if ((getGetDataMethod = StdDataServiceGrpc.getGetDataMethod) == null) {
          // The marshallers are made from the messages' default instances, which serve as
          // prototypes for parsing incoming bytes into the right message type.
          StdDataServiceGrpc.getGetDataMethod = getGetDataMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataResponse.getDefaultInstance()))
              .setSchemaDescriptor(new StdDataServiceMethodDescriptorSupplier("GetData"))
              .build();
        }
      }
    }
    // Callers on the fast path get the cached value without locking.
    return getGetDataMethod;
  }

  /**
   * Cache for the Ack descriptor, whose response is the protobuf Empty message, so a successful
   * ack returns no data.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdAckRequest,
      com.lorbenex.polars.protobuf.Empty> getAckMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Ack",
      requestType = com.lorbenex.polars.std.transfer.proto.StdAckRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdAckRequest,
      com.lorbenex.polars.protobuf.Empty> getAckMethod() {
    // Local copy for a single volatile read, as in the other descriptor getters.
    io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdAckRequest, com.lorbenex.polars.protobuf.Empty> getAckMethod;
    if ((getAckMethod = StdDataServiceGrpc.getAckMethod) == null) {
      synchronized (StdDataServiceGrpc.class) {
        if ((getAckMethod = StdDataServiceGrpc.getAckMethod) == null) {
          // The schema descriptor is a supplier holding the name "Ack", which is later resolved
          // against the service's protobuf descriptor; the name must match the method name in the
          // schema.
          StdDataServiceGrpc.getAckMethod = getAckMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.std.transfer.proto.StdAckRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Ack"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdAckRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new StdDataServiceMethodDescriptorSupplier("Ack"))
              .build();
        }
      }
    }
    // Returns the shared Ack descriptor.
    return getAckMethod;
  }

  /**
   * Cache for the GetDataChannelStatus descriptor; its request carries a channel identity.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse> getGetDataChannelStatusMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetDataChannelStatus",
      requestType = com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest.class,
      responseType = com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse> getGetDataChannelStatusMethod() {
    // Double-checked build, same pattern and same class lock as the other getters.
    io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse> getGetDataChannelStatusMethod;
    if ((getGetDataChannelStatusMethod = StdDataServiceGrpc.getGetDataChannelStatusMethod) == null) {
      synchronized (StdDataServiceGrpc.class) {
        if ((getGetDataChannelStatusMethod = StdDataServiceGrpc.getGetDataChannelStatusMethod) == null) {
          StdDataServiceGrpc.getGetDataChannelStatusMethod = getGetDataChannelStatusMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetDataChannelStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse.getDefaultInstance()))
              .setSchemaDescriptor(new StdDataServiceMethodDescriptorSupplier("GetDataChannelStatus"))
              .build();
        }
      }
    }
    // Returns the shared channel-status descriptor.
    return getGetDataChannelStatusMethod;
  }

  /**
   * Cache for the GetTokenRange descriptor; the wire name is "GetTokenRange" while the message
   * types are StdGetDataTokenRangeRequest and StdGetDataTokenRangeResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse> getGetTokenRangeMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTokenRange",
      requestType = com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest.class,
      responseType = com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest,
      com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse> getGetTokenRangeMethod() {
    // Double-checked build; the supplier name "GetTokenRange" must equal the schema's method name
    // for the method lookup to find it.
    io.grpc.MethodDescriptor<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse> getGetTokenRangeMethod;
    if ((getGetTokenRangeMethod = StdDataServiceGrpc.getGetTokenRangeMethod) == null) {
      synchronized (StdDataServiceGrpc.class) {
        if ((getGetTokenRangeMethod = StdDataServiceGrpc.getGetTokenRangeMethod) == null) {
          StdDataServiceGrpc.getGetTokenRangeMethod = getGetTokenRangeMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest, com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetTokenRange"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse.getDefaultInstance()))
              .setSchemaDescriptor(new StdDataServiceMethodDescriptorSupplier("GetTokenRange"))
              .build();
        }
      }
    }
    // Returns the shared token-range descriptor.
    return getGetTokenRangeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static StdDataServiceStub newStub(io.grpc.Channel channel) {
    // The factory lets the gRPC stub base class create this stub type without reflection; its
    // newStub receives the call options chosen by the base class.
    io.grpc.stub.AbstractStub.StubFactory<StdDataServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<StdDataServiceStub>() {
        @java.lang.Override
        public StdDataServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new StdDataServiceStub(channel, callOptions);
        }
      };
    // Builds the first stub on the given channel with default call options; later copies with
    // changed options come from the stub's own build method.
    return StdDataServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static StdDataServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern as the async stub, typed for the blocking stub.
    io.grpc.stub.AbstractStub.StubFactory<StdDataServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<StdDataServiceBlockingStub>() {
        @java.lang.Override
        public StdDataServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new StdDataServiceBlockingStub(channel, callOptions);
        }
      };
    // The returned stub blocks the calling thread for each unary call.
    return StdDataServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static StdDataServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern, typed for the future stub.
    io.grpc.stub.AbstractStub.StubFactory<StdDataServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<StdDataServiceFutureStub>() {
        @java.lang.Override
        public StdDataServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new StdDataServiceFutureStub(channel, callOptions);
        }
      };
    // The returned stub returns a future per unary call instead of blocking.
    return StdDataServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base: subclasses override the handlers they support; any handler left as is
   * answers with gRPC status UNIMPLEMENTED.
   */
  public static abstract class StdDataServiceImplBase implements io.grpc.BindableService {

    /**
     * Returns the observer that will receive the client's request stream; this default reports
     * UNIMPLEMENTED through responseObserver instead.
     */
    public io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest> getDataStream(
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getGetDataStreamMethod(), responseObserver);
    }

    /**
     * Default unary handler: sends UNIMPLEMENTED to the caller rather than leaving the call open.
     */
    public void getData(com.lorbenex.polars.std.transfer.proto.StdGetDataRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetDataMethod(), responseObserver);
    }

    /**
     * Default Ack handler, also answering UNIMPLEMENTED until overridden.
     */
    public void ack(com.lorbenex.polars.std.transfer.proto.StdAckRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAckMethod(), responseObserver);
    }

    /**
     * Default channel-status handler, answering UNIMPLEMENTED.
     */
    public void getDataChannelStatus(com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetDataChannelStatusMethod(), responseObserver);
    }

    /**
     * Default token-range handler, answering UNIMPLEMENTED.
     */
    public void getTokenRange(com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetTokenRangeMethod(), responseObserver);
    }

    /**
     * Final so every subclass registers all five methods the same way; overriding the handler
     * methods above is how behaviour changes.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Each method is paired with a MethodHandlers carrying its id; the stream method is wrapped
      // with asyncBidiStreamingCall and the four unary ones with asyncUnaryCall, and that wrapper
      // decides which invoke overload of MethodHandlers is called.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetDataStreamMethod(),
            io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                com.lorbenex.polars.std.transfer.proto.StdGetDataRequest,
                com.lorbenex.polars.std.transfer.proto.StdGetDataResponse>(
                  this, METHODID_GET_DATA_STREAM)))
          .addMethod(
            getGetDataMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.std.transfer.proto.StdGetDataRequest,
                com.lorbenex.polars.std.transfer.proto.StdGetDataResponse>(
                  this, METHODID_GET_DATA)))
          .addMethod(
            getAckMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.std.transfer.proto.StdAckRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_ACK)))
          .addMethod(
            getGetDataChannelStatusMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest,
                com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse>(
                  this, METHODID_GET_DATA_CHANNEL_STATUS)))
          .addMethod(
            getGetTokenRangeMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest,
                com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse>(
                  this, METHODID_GET_TOKEN_RANGE)))
          .build();
    }
  }

  /**
   * Async client stub: every call returns at once and results arrive on the supplied
   * StreamObserver.
   */
  public static final class StdDataServiceStub extends io.grpc.stub.AbstractAsyncStub<StdDataServiceStub> {
    private StdDataServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the stub base class whenever a copy with new call options is needed, such as a
     * deadline, so the copy keeps this exact type.
     */
    @java.lang.Override
    protected StdDataServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new StdDataServiceStub(channel, callOptions);
    }

    /**
     * Opens the bidi stream; the returned observer is where the client writes requests, and
     * responses arrive on responseObserver until the stream ends.
     */
    public io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataRequest> getDataStream(
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> responseObserver) {
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getGetDataStreamMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Starts one unary GetData call; the single response, or an error, is delivered to
     * responseObserver.
     */
    public void getData(com.lorbenex.polars.std.transfer.proto.StdGetDataRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary Ack; on success responseObserver receives an Empty message.
     */
    public void ack(com.lorbenex.polars.std.transfer.proto.StdAckRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAckMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary channel-status call, delivered asynchronously to the observer.
     */
    public void getDataChannelStatus(com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDataChannelStatusMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary token-range call, delivered asynchronously to the observer.
     */
    public void getTokenRange(com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetTokenRangeMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub; it offers only the four unary calls, so GetDataStream can only be used
   * through the async stub.
   */
  public static final class StdDataServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<StdDataServiceBlockingStub> {
    private StdDataServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Recreates the blocking stub with new call options so option changes keep the blocking type.
     */
    @java.lang.Override
    protected StdDataServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new StdDataServiceBlockingStub(channel, callOptions);
    }

    /**
     * Waits for the single response; a failed call comes back as a runtime exception carrying the
     * gRPC status rather than a return value.
     */
    public com.lorbenex.polars.std.transfer.proto.StdGetDataResponse getData(com.lorbenex.polars.std.transfer.proto.StdGetDataRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetDataMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until the server acknowledges; the Empty result carries no data, so success is the
     * only information.
     */
    public com.lorbenex.polars.protobuf.Empty ack(com.lorbenex.polars.std.transfer.proto.StdAckRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAckMethod(), getCallOptions(), request);
    }

    /**
     * Blocks for the channel-status response.
     */
    public com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse getDataChannelStatus(com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetDataChannelStatusMethod(), getCallOptions(), request);
    }

    /**
     * Blocks for the token-range response.
     */
    public com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse getTokenRange(com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetTokenRangeMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client stub, limited to the unary calls like the blocking stub.
   */
  public static final class StdDataServiceFutureStub extends io.grpc.stub.AbstractFutureStub<StdDataServiceFutureStub> {
    private StdDataServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Recreates the future stub with new call options.
     */
    @java.lang.Override
    protected StdDataServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new StdDataServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts the call and returns immediately; the future completes with the response or fails
     * with the call's error.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.std.transfer.proto.StdGetDataResponse> getData(
        com.lorbenex.polars.std.transfer.proto.StdGetDataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDataMethod(), getCallOptions()), request);
    }

    /**
     * Future for the Ack call, completing with Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> ack(
        com.lorbenex.polars.std.transfer.proto.StdAckRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAckMethod(), getCallOptions()), request);
    }

    /**
     * Future for the channel-status call.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse> getDataChannelStatus(
        com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDataChannelStatusMethod(), getCallOptions()), request);
    }

    /**
     * Future for the token-range call.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse> getTokenRange(
        com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetTokenRangeMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids used only inside this class to route server calls; the four unary calls take 0 to 3,
   * matching the cases of the unary invoke.
   */
  private static final int METHODID_GET_DATA = 0;
  private static final int METHODID_ACK = 1;
  private static final int METHODID_GET_DATA_CHANNEL_STATUS = 2;
  private static final int METHODID_GET_TOKEN_RANGE = 3;
  /**
   * The stream call has its own id, 4, which only the streaming invoke accepts.
   */
  private static final int METHODID_GET_DATA_STREAM = 4;

  /**
   * One handler type serves every method: bindService creates one instance per method with a fixed
   * id, and the wrapper type chosen there decides which invoke overload runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service instance whose handler methods receive the dispatched calls.
     */
    private final StdDataServiceImplBase serviceImpl;
    /**
     * Fixed at construction and selects the branch in each invoke.
     */
    private final int methodId;

    MethodHandlers(StdDataServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point: casts the generic request and observer to the concrete types of the
     * method picked by methodId; the casts hold because each handler was bound together with the
     * matching descriptor.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Only ids 0 to 3 are valid here, because only the unary methods are wrapped with
      // asyncUnaryCall.
      switch (methodId) {
        case METHODID_GET_DATA:
          serviceImpl.getData((com.lorbenex.polars.std.transfer.proto.StdGetDataRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataResponse>) responseObserver);
          break;
        case METHODID_ACK:
          serviceImpl.ack((com.lorbenex.polars.std.transfer.proto.StdAckRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_GET_DATA_CHANNEL_STATUS:
          serviceImpl.getDataChannelStatus((com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse>) responseObserver);
          break;
        case METHODID_GET_TOKEN_RANGE:
          serviceImpl.getTokenRange((com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse>) responseObserver);
          break;
        // Reached only if a handler's id and wrapper type disagree, for example id 4 bound as a
        // unary call; the AssertionError makes such a wiring mistake fail loudly.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point: returns the observer the server gives for incoming requests; only
     * GetDataStream uses it.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_DATA_STREAM:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.getDataStream(
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.std.transfer.proto.StdGetDataResponse>) responseObserver);
        // Any id other than 4 means a unary method was bound with a streaming wrapper, which would
        // be a wiring mistake.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared schema lookup: finds the protobuf file descriptor and, from it, this service's
   * descriptor.
   */
  private static abstract class StdDataServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    StdDataServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // The file descriptor comes from DataTransfer, the type that holds the schema defining this
      // service and its messages.
      return DataTransfer.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its simple name "StdDataService", not by the package-qualified
      // SERVICE_NAME; the name must match the service name in the schema.
      return getFileDescriptor().findServiceByName("StdDataService");
    }
  }

  /**
   * Attached to the whole service descriptor; it adds nothing to the base and only gives the
   * service-level supplier its own type.
   */
  private static final class StdDataServiceFileDescriptorSupplier
      extends StdDataServiceBaseDescriptorSupplier {
    StdDataServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor and keeps the method name for a lookup made only when a
   * method descriptor is requested.
   */
  private static final class StdDataServiceMethodDescriptorSupplier
      extends StdDataServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * The name as written in the schema, for example "GetData", not the full path.
     */
    private final String methodName;

    StdDataServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the service first and then the method by name, so a name that does not match the
      // schema finds no method.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached gRPC service descriptor, built once like the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor on first use and returns the same instance after that;
   * bindService uses it when registering the service.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read for the fast path, as in the method getters.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (StdDataServiceGrpc.class) {
        // Re-read under the lock in case another thread has just built it.
        result = serviceDescriptor;
        if (result == null) {
          // Calls the five method getters while already holding the class lock; Java monitors are
          // reentrant, so their own synchronized blocks do not deadlock, and every method is
          // registered under SERVICE_NAME.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new StdDataServiceFileDescriptorSupplier())
              .addMethod(getGetDataStreamMethod())
              .addMethod(getGetDataMethod())
              .addMethod(getAckMethod())
              .addMethod(getGetDataChannelStatusMethod())
              .addMethod(getGetTokenRangeMethod())
              .build();
        }
      }
    }
    // Returns the descriptor that lists all five methods.
    return result;
  }
}
