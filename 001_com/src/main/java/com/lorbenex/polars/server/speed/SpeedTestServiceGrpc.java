/*
 * Declares the gRPC service "grpc.SpeedTestService" with five methods: one unary, two
 * client-streaming and two server-streaming, all using protobuf marshallers. Each method
 * descriptor is built on first use and cached in a volatile static field by double-checked locking
 * on the class monitor, and getServiceDescriptor gathers all five into one service descriptor.
 * Clients reach the service through three stub flavours made from a Channel, each opening a new
 * call per invocation with the stub's CallOptions. Servers subclass SpeedTestServiceImplBase,
 * whose bindService pairs each descriptor with a library call adapter and a MethodHandlers
 * instance that routes by integer id back to the overridden method.
 */
package com.lorbenex.polars.server.speed;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

import io.grpc.MethodDescriptor;

public final class SpeedTestServiceGrpc {

  /**
   * Only the static members and nested types are used, so no instance is ever made.
   */
  private SpeedTestServiceGrpc() {}

  /**
   * Prefix of every full method name: generateFullMethodName(SERVICE_NAME, "call") yields
   * "grpc.SpeedTestService/call", and client and server must agree on that exact string for a call
   * to be routed.
   */
  public static final String SERVICE_NAME = "grpc.SpeedTestService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<TestRequestInfo,
      TestRequestInfo> getCallMethod;

  /**
   * The annotation's fullMethodName is spelled out by hand and must stay equal to the name the
   * builder below generates.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "call",
      requestType = TestRequestInfo.class,
      responseType = TestRequestInfo.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TestRequestInfo,
      TestRequestInfo> getCallMethod() {
    // The volatile field is copied into this local so the common path, once the descriptor exists,
    // costs one volatile read.
    io.grpc.MethodDescriptor<TestRequestInfo, TestRequestInfo> getCallMethod;
    // First check without the lock; after the first build every caller returns here without
    // synchronizing.
    if ((getCallMethod = SpeedTestServiceGrpc.getCallMethod) == null) {
      // Every descriptor getter and getServiceDescriptor lock the same class monitor, so first
      // builds run one at a time; getServiceDescriptor calls these getters while holding it, which
      // works because Java monitors are reentrant.
      synchronized (SpeedTestServiceGrpc.class) {
        // Second check under the lock: another thread may have finished the build between the
        // first check and acquiring the monitor, and without this a second descriptor instance
        // would replace it.
        if ((getCallMethod = SpeedTestServiceGrpc.getCallMethod) == null) {
          // The descriptor is fully built before it is written to the volatile field, so a thread
          // that sees it non-null also sees its complete contents.
          SpeedTestServiceGrpc.getCallMethod = getCallMethod =
              io.grpc.MethodDescriptor.<TestRequestInfo, TestRequestInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "call"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  TestRequestInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TestRequestInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SpeedTestServiceMethodDescriptorSupplier("call"))
              .build();
        }
      }
    }
    return getCallMethod;
  }

  /**
   * Cached descriptor for the client-streaming "StreamReceiveFromClient": many TestRequestInfo
   * messages in, one TestRequestInfo out.
   */
  private static volatile io.grpc.MethodDescriptor<TestRequestInfo,
      TestRequestInfo> getStreamReceiveFromClientMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StreamReceiveFromClient",
      requestType = TestRequestInfo.class,
      responseType = TestRequestInfo.class,
      methodType = io.grpc.MethodDescriptor.MethodType.CLIENT_STREAMING)
  public static io.grpc.MethodDescriptor<TestRequestInfo,
      TestRequestInfo> getStreamReceiveFromClientMethod() {
    // Same lazy, double-checked build as getCallMethod, differing only in method type and name.
    io.grpc.MethodDescriptor<TestRequestInfo, TestRequestInfo> getStreamReceiveFromClientMethod;
    if ((getStreamReceiveFromClientMethod = SpeedTestServiceGrpc.getStreamReceiveFromClientMethod) == null) {
      synchronized (SpeedTestServiceGrpc.class) {
        if ((getStreamReceiveFromClientMethod = SpeedTestServiceGrpc.getStreamReceiveFromClientMethod) == null) {
          SpeedTestServiceGrpc.getStreamReceiveFromClientMethod = getStreamReceiveFromClientMethod =
              io.grpc.MethodDescriptor.<TestRequestInfo, TestRequestInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.CLIENT_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamReceiveFromClient"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  TestRequestInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TestRequestInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SpeedTestServiceMethodDescriptorSupplier("StreamReceiveFromClient"))
              .build();
        }
      }
    }
    return getStreamReceiveFromClientMethod;
  }

  /**
   * Cached descriptor for the server-streaming "StreamSendToClient": one TestRequestInfo in, a
   * stream of TestRequestInfo out.
   */
  private static volatile io.grpc.MethodDescriptor<TestRequestInfo,
      TestRequestInfo> getStreamSendToClientMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StreamSendToClient",
      requestType = TestRequestInfo.class,
      responseType = TestRequestInfo.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<TestRequestInfo,
      TestRequestInfo> getStreamSendToClientMethod() {
    io.grpc.MethodDescriptor<TestRequestInfo, TestRequestInfo> getStreamSendToClientMethod;
    if ((getStreamSendToClientMethod = SpeedTestServiceGrpc.getStreamSendToClientMethod) == null) {
      synchronized (SpeedTestServiceGrpc.class) {
        if ((getStreamSendToClientMethod = SpeedTestServiceGrpc.getStreamSendToClientMethod) == null) {
          SpeedTestServiceGrpc.getStreamSendToClientMethod = getStreamSendToClientMethod =
              io.grpc.MethodDescriptor.<TestRequestInfo, TestRequestInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamSendToClient"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  TestRequestInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TestRequestInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SpeedTestServiceMethodDescriptorSupplier("StreamSendToClient"))
              .build();
        }
      }
    }
    return getStreamSendToClientMethod;
  }

  /**
   * Unlike the three methods above, request and response types differ here: a client stream of
   * SpeedBytesProto answered by one SpeedTestResponse.
   */
  private static volatile io.grpc.MethodDescriptor<SpeedBytesProto,
      SpeedTestResponse> getGetClient2ServerSpeedMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetClient2ServerSpeed",
      requestType = SpeedBytesProto.class,
      responseType = SpeedTestResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.CLIENT_STREAMING)
  public static io.grpc.MethodDescriptor<SpeedBytesProto,
      SpeedTestResponse> getGetClient2ServerSpeedMethod() {
    io.grpc.MethodDescriptor<SpeedBytesProto, SpeedTestResponse> getGetClient2ServerSpeedMethod;
    if ((getGetClient2ServerSpeedMethod = SpeedTestServiceGrpc.getGetClient2ServerSpeedMethod) == null) {
      synchronized (SpeedTestServiceGrpc.class) {
        if ((getGetClient2ServerSpeedMethod = SpeedTestServiceGrpc.getGetClient2ServerSpeedMethod) == null) {
          SpeedTestServiceGrpc.getGetClient2ServerSpeedMethod = getGetClient2ServerSpeedMethod =
              io.grpc.MethodDescriptor.<SpeedBytesProto, SpeedTestResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.CLIENT_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetClient2ServerSpeed"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SpeedBytesProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SpeedTestResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SpeedTestServiceMethodDescriptorSupplier("GetClient2ServerSpeed"))
              .build();
        }
      }
    }
    return getGetClient2ServerSpeedMethod;
  }

  /**
   * Server-streaming: one SpeedTestInfoProto request answered by a stream of SpeedBytesProto
   * messages.
   */
  private static volatile io.grpc.MethodDescriptor<SpeedTestInfoProto,
      SpeedBytesProto> getGetServer2ClientSpeedMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetServer2ClientSpeed",
      requestType = SpeedTestInfoProto.class,
      responseType = SpeedBytesProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<SpeedTestInfoProto,
      SpeedBytesProto> getGetServer2ClientSpeedMethod() {
    io.grpc.MethodDescriptor<SpeedTestInfoProto, SpeedBytesProto> getGetServer2ClientSpeedMethod;
    if ((getGetServer2ClientSpeedMethod = SpeedTestServiceGrpc.getGetServer2ClientSpeedMethod) == null) {
      synchronized (SpeedTestServiceGrpc.class) {
        if ((getGetServer2ClientSpeedMethod = SpeedTestServiceGrpc.getGetServer2ClientSpeedMethod) == null) {
          SpeedTestServiceGrpc.getGetServer2ClientSpeedMethod = getGetServer2ClientSpeedMethod =
              io.grpc.MethodDescriptor.<SpeedTestInfoProto, SpeedBytesProto>newBuilder()
              .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetServer2ClientSpeed"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SpeedTestInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SpeedBytesProto.getDefaultInstance()))
              .setSchemaDescriptor(new SpeedTestServiceMethodDescriptorSupplier("GetServer2ClientSpeed"))
              .build();
        }
      }
    }
    return getGetServer2ClientSpeedMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SpeedTestServiceStub newStub(io.grpc.Channel channel) {
    // The library's AbstractStub.newStub calls this factory with the channel and default
    // CallOptions; later copies made with different options go through the stub's own build method
    // instead.
    io.grpc.stub.AbstractStub.StubFactory<SpeedTestServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SpeedTestServiceStub>() {
        @java.lang.Override
        public SpeedTestServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SpeedTestServiceStub(channel, callOptions);
        }
      };
    return SpeedTestServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SpeedTestServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern as newStub, producing the blocking flavour.
    io.grpc.stub.AbstractStub.StubFactory<SpeedTestServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SpeedTestServiceBlockingStub>() {
        @java.lang.Override
        public SpeedTestServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SpeedTestServiceBlockingStub(channel, callOptions);
        }
      };
    return SpeedTestServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SpeedTestServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern, producing the future flavour.
    io.grpc.stub.AbstractStub.StubFactory<SpeedTestServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SpeedTestServiceFutureStub>() {
        @java.lang.Override
        public SpeedTestServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SpeedTestServiceFutureStub(channel, callOptions);
        }
      };
    return SpeedTestServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server side: a subclass overrides the methods it serves; any method left as is answers with an
   * UNIMPLEMENTED status rather than failing to register.
   */
  public static abstract class SpeedTestServiceImplBase implements io.grpc.BindableService {

    public void call(TestRequestInfo request,
        io.grpc.stub.StreamObserver<TestRequestInfo> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCallMethod(), responseObserver);
    }

    /**
     * Client-streaming handlers return the observer that receives the client's messages; the
     * default sends UNIMPLEMENTED and hands back an observer that discards whatever arrives.
     */
    public io.grpc.stub.StreamObserver<TestRequestInfo> streamReceiveFromClient(
        io.grpc.stub.StreamObserver<TestRequestInfo> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getStreamReceiveFromClientMethod(), responseObserver);
    }

    public void streamSendToClient(TestRequestInfo request,
        io.grpc.stub.StreamObserver<TestRequestInfo> responseObserver) {
      // Server-streaming handlers share the unary handler's shape, a single request plus a
      // response observer, so the unary "unimplemented" helper serves here too.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStreamSendToClientMethod(), responseObserver);
    }

    public io.grpc.stub.StreamObserver<SpeedBytesProto> getClient2ServerSpeed(
        io.grpc.stub.StreamObserver<SpeedTestResponse> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getGetClient2ServerSpeedMethod(), responseObserver);
    }

    public void getServer2ClientSpeed(SpeedTestInfoProto request,
        io.grpc.stub.StreamObserver<SpeedBytesProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetServer2ClientSpeedMethod(), responseObserver);
    }

    /**
     * Final so every subclass registers all five methods the same way; each addMethod pairs a
     * descriptor with the ServerCalls adapter for its method type, and that adapter decides which
     * MethodHandlers.invoke overload the id must be handled by.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getCallMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                TestRequestInfo,
                TestRequestInfo>(
                  this, METHODID_CALL)))
          .addMethod(
            getStreamReceiveFromClientMethod(),
            io.grpc.stub.ServerCalls.asyncClientStreamingCall(
              new MethodHandlers<
                TestRequestInfo,
                TestRequestInfo>(
                  this, METHODID_STREAM_RECEIVE_FROM_CLIENT)))
          .addMethod(
            getStreamSendToClientMethod(),
            io.grpc.stub.ServerCalls.asyncServerStreamingCall(
              new MethodHandlers<
                TestRequestInfo,
                TestRequestInfo>(
                  this, METHODID_STREAM_SEND_TO_CLIENT)))
          .addMethod(
            getGetClient2ServerSpeedMethod(),
            io.grpc.stub.ServerCalls.asyncClientStreamingCall(
              new MethodHandlers<
                SpeedBytesProto,
                SpeedTestResponse>(
                  this, METHODID_GET_CLIENT2SERVER_SPEED)))
          .addMethod(
            getGetServer2ClientSpeedMethod(),
            io.grpc.stub.ServerCalls.asyncServerStreamingCall(
              new MethodHandlers<
                SpeedTestInfoProto,
                SpeedBytesProto>(
                  this, METHODID_GET_SERVER2CLIENT_SPEED)))
          .build();
    }
  }

  /**
   * Asynchronous stub covering all five methods; results arrive on the StreamObserver supplied by
   * the caller.
   */
  public static final class SpeedTestServiceStub extends io.grpc.stub.AbstractAsyncStub<SpeedTestServiceStub> {
    private SpeedTestServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The stub base class calls this to make a copy carrying changed CallOptions, for example
     * after withDeadline, keeping the original stub unchanged.
     */
    @java.lang.Override
    protected SpeedTestServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SpeedTestServiceStub(channel, callOptions);
    }

    public void call(TestRequestInfo request,
        io.grpc.stub.StreamObserver<TestRequestInfo> responseObserver) {
      // Each invocation opens a fresh ClientCall on the channel with this stub's options, so one
      // stub can run many calls at once.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCallMethod(), getCallOptions()), request, responseObserver);
    }

    public io.grpc.stub.StreamObserver<TestRequestInfo> streamReceiveFromClient(
        io.grpc.stub.StreamObserver<TestRequestInfo> responseObserver) {
      // Returns the request observer: the caller sends messages with onNext and ends the client
      // stream with onCompleted, and the single response is then delivered to responseObserver.
      return io.grpc.stub.ClientCalls.asyncClientStreamingCall(
          getChannel().newCall(getStreamReceiveFromClientMethod(), getCallOptions()), responseObserver);
    }

    public void streamSendToClient(TestRequestInfo request,
        io.grpc.stub.StreamObserver<TestRequestInfo> responseObserver) {
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getStreamSendToClientMethod(), getCallOptions()), request, responseObserver);
    }

    public io.grpc.stub.StreamObserver<SpeedBytesProto> getClient2ServerSpeed(
        io.grpc.stub.StreamObserver<SpeedTestResponse> responseObserver) {
      // Same client-streaming pattern, with SpeedBytesProto sent and one SpeedTestResponse
      // received.
      return io.grpc.stub.ClientCalls.asyncClientStreamingCall(
          getChannel().newCall(getGetClient2ServerSpeedMethod(), getCallOptions()), responseObserver);
    }

    public void getServer2ClientSpeed(SpeedTestInfoProto request,
        io.grpc.stub.StreamObserver<SpeedBytesProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getGetServer2ClientSpeedMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking stub holds only the unary and server-streaming methods, since a blocking call cannot
   * feed a client stream while it waits.
   */
  public static final class SpeedTestServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<SpeedTestServiceBlockingStub> {
    private SpeedTestServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SpeedTestServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SpeedTestServiceBlockingStub(channel, callOptions);
    }

    public TestRequestInfo call(TestRequestInfo request) {
      // Blocks the calling thread until the single response arrives; a failed call surfaces as a
      // StatusRuntimeException rather than a return value.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCallMethod(), getCallOptions(), request);
    }

    public java.util.Iterator<TestRequestInfo> streamSendToClient(
        TestRequestInfo request) {
      // Returns an Iterator whose next() blocks until the following streamed message arrives;
      // hasNext() turns false once the server completes the stream.
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getStreamSendToClientMethod(), getCallOptions(), request);
    }

    public java.util.Iterator<SpeedBytesProto> getServer2ClientSpeed(
        SpeedTestInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getGetServer2ClientSpeedMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future stub offers only the unary call, the one method with a single response to complete a
   * future.
   */
  public static final class SpeedTestServiceFutureStub extends io.grpc.stub.AbstractFutureStub<SpeedTestServiceFutureStub> {
    private SpeedTestServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SpeedTestServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SpeedTestServiceFutureStub(channel, callOptions);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<TestRequestInfo> call(
        TestRequestInfo request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCallMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids route MethodHandlers to a service method and must be distinct; 0 to 2 are handled by the
   * request-taking invoke, 3 and 4 by the observer-only invoke, matching the adapters chosen in
   * bindService.
   */
  private static final int METHODID_CALL = 0;
  private static final int METHODID_STREAM_SEND_TO_CLIENT = 1;
  private static final int METHODID_GET_SERVER2CLIENT_SPEED = 2;
  private static final int METHODID_STREAM_RECEIVE_FROM_CLIENT = 3;
  private static final int METHODID_GET_CLIENT2SERVER_SPEED = 4;

  /**
   * One class implements every ServerCalls handler interface so a single type fits any adapter;
   * the bidi interface shares the client-streaming invoke signature, and no bidi method is
   * registered.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Service object whose overridden methods receive the dispatched calls; one MethodHandlers is
     * made per registered method.
     */
    private final SpeedTestServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(SpeedTestServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_CALL:
          serviceImpl.call((TestRequestInfo) request,
              (io.grpc.stub.StreamObserver<TestRequestInfo>) responseObserver);
          break;
        case METHODID_STREAM_SEND_TO_CLIENT:
          serviceImpl.streamSendToClient((TestRequestInfo) request,
              (io.grpc.stub.StreamObserver<TestRequestInfo>) responseObserver);
          break;
        case METHODID_GET_SERVER2CLIENT_SPEED:
          serviceImpl.getServer2ClientSpeed((SpeedTestInfoProto) request,
              (io.grpc.stub.StreamObserver<SpeedBytesProto>) responseObserver);
          break;
        default:
          // Reached only if an id is registered with the wrong kind of adapter, for example a
          // client-streaming id under asyncUnaryCall.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_STREAM_RECEIVE_FROM_CLIENT:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.streamReceiveFromClient(
              (io.grpc.stub.StreamObserver<TestRequestInfo>) responseObserver);
        case METHODID_GET_CLIENT2SERVER_SPEED:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.getClient2ServerSpeed(
              (io.grpc.stub.StreamObserver<SpeedTestResponse>) responseObserver);
        default:
          // Same guard for an id that belongs to the request-taking overload.
          throw new AssertionError();
      }
    }
  }

  /**
   * Links the runtime descriptors to the protobuf schema from SpeedTestProto; the service is
   * looked up by its simple name "SpeedTestService" within that file on each call, with no
   * caching.
   */
  private static abstract class SpeedTestServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    SpeedTestServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return SpeedTestProto.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("SpeedTestService");
    }
  }

  /**
   * Attached to the service descriptor as a whole, where only file and service lookup are needed.
   */
  private static final class SpeedTestServiceFileDescriptorSupplier
      extends SpeedTestServiceBaseDescriptorSupplier {
    SpeedTestServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor; the stored name must match the proto method name exactly,
   * e.g. "call" or "GetServer2ClientSpeed".
   */
  private static final class SpeedTestServiceMethodDescriptorSupplier
      extends SpeedTestServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    SpeedTestServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method within the service found by the base class, each time it is asked.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built once by getServiceDescriptor and then reused by it and by
   * bindService.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Copied into a local so the fast path reads the volatile field once, as in the method
    // getters.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SpeedTestServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The method getters are called here while the class monitor is held, which re-enters
          // it; the builder checks that every added method carries SERVICE_NAME and that no name
          // repeats, so adding a method with another prefix fails at build time.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SpeedTestServiceFileDescriptorSupplier())
              .addMethod(getCallMethod())
              .addMethod(getStreamReceiveFromClientMethod())
              .addMethod(getStreamSendToClientMethod())
              .addMethod(getGetClient2ServerSpeedMethod())
              .addMethod(getGetServer2ClientSpeedMethod())
              .build();
        }
      }
    }
    return result;
  }
}
