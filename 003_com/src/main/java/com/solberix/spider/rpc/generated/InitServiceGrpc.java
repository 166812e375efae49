/*
 * Declares a one-method unary RPC service named InitService; its InitSpiderEngine call takes a
 * PropertiesStruct and answers with a ResultStruct. The method descriptor and the service
 * descriptor are created lazily under the InitServiceGrpc class lock and cached in volatile
 * fields. Clients call through the async, blocking or future stubs made from a Channel. Servers
 * extend InitServiceImplBase, whose bindService routes incoming calls by method id through
 * MethodHandlers.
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

public final class InitServiceGrpc {

  private InitServiceGrpc() {}

  public static final java.lang.String SERVICE_NAME = "InitService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.InitProto.PropertiesStruct,
      com.solberix.spider.rpc.generated.InitProto.ResultStruct> getInitSpiderEngineMethod;

  /**
   * Returns the single descriptor for InitService/InitSpiderEngine, built on the first request.
   * The unsynchronized volatile read keeps later calls lock-free. The second read inside the lock
   * stops two threads that both saw null from building two descriptors.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InitSpiderEngine",
      requestType = com.solberix.spider.rpc.generated.InitProto.PropertiesStruct.class,
      responseType = com.solberix.spider.rpc.generated.InitProto.ResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.InitProto.PropertiesStruct,
      com.solberix.spider.rpc.generated.InitProto.ResultStruct> getInitSpiderEngineMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.InitProto.PropertiesStruct, com.solberix.spider.rpc.generated.InitProto.ResultStruct> getInitSpiderEngineMethod;
    if ((getInitSpiderEngineMethod = InitServiceGrpc.getInitSpiderEngineMethod) == null) {
      synchronized (InitServiceGrpc.class) {
        if ((getInitSpiderEngineMethod = InitServiceGrpc.getInitSpiderEngineMethod) == null) {
          // The descriptor is built completely before the volatile write publishes it. The
          // protobuf marshallers come from the default instances of the request and response
          // types, and the schema supplier finds the proto method by its short name when it is
          // queried.
          InitServiceGrpc.getInitSpiderEngineMethod = getInitSpiderEngineMethod =
              MethodDescriptor.<com.solberix.spider.rpc.generated.InitProto.PropertiesStruct, com.solberix.spider.rpc.generated.InitProto.ResultStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "InitSpiderEngine"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.InitProto.PropertiesStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.solberix.spider.rpc.generated.InitProto.ResultStruct.getDefaultInstance()))
              .setSchemaDescriptor(new InitServiceMethodDescriptorSupplier("InitSpiderEngine"))
              .build();
        }
      }
    }
    return getInitSpiderEngineMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static InitServiceStub newStub(Channel channel) {
    // The factory is handed to the base stub so that it can call the private constructor; newStub
    // starts the stub with default CallOptions.
    AbstractStub.StubFactory<InitServiceStub> factory =
      new AbstractStub.StubFactory<InitServiceStub>() {
        @java.lang.Override
        public InitServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new InitServiceStub(channel, callOptions);
        }
      };
    return InitServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static InitServiceBlockingStub newBlockingStub(
      Channel channel) {
    AbstractStub.StubFactory<InitServiceBlockingStub> factory =
      new AbstractStub.StubFactory<InitServiceBlockingStub>() {
        @java.lang.Override
        public InitServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new InitServiceBlockingStub(channel, callOptions);
        }
      };
    return InitServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static InitServiceFutureStub newFutureStub(
      Channel channel) {
    AbstractStub.StubFactory<InitServiceFutureStub> factory =
      new AbstractStub.StubFactory<InitServiceFutureStub>() {
        @java.lang.Override
        public InitServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new InitServiceFutureStub(channel, callOptions);
        }
      };
    return InitServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Extend this class and override initSpiderEngine to serve the call; an instance handed to a
   * gRPC server is bound through bindService.
   */
  public static abstract class InitServiceImplBase implements BindableService {

    public void initSpiderEngine(com.solberix.spider.rpc.generated.InitProto.PropertiesStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.InitProto.ResultStruct> responseObserver) {
      // Without an override, the client receives an UNIMPLEMENTED status delivered through the
      // observer.
      ServerCalls.asyncUnimplementedUnaryCall(getInitSpiderEngineMethod(), responseObserver);
    }

    @java.lang.Override public final ServerServiceDefinition bindService() {
      // Registers the single method under the service descriptor, with a handler tagged
      // METHODID_INIT_SPIDER_ENGINE. The server build checks that the method belongs to that
      // descriptor.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getInitSpiderEngineMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.InitProto.PropertiesStruct,
                com.solberix.spider.rpc.generated.InitProto.ResultStruct>(
                  this, METHODID_INIT_SPIDER_ENGINE)))
          .build();
    }
  }

  public static final class InitServiceStub extends AbstractAsyncStub<InitServiceStub> {
    private InitServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the base stub's with* methods, which return a new stub on the same channel that
     * carries the altered options.
     */
    @java.lang.Override
    protected InitServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new InitServiceStub(channel, callOptions);
    }

    public void initSpiderEngine(com.solberix.spider.rpc.generated.InitProto.PropertiesStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.InitProto.ResultStruct> responseObserver) {
      // Non-blocking: the call starts and this method returns. The outcome later reaches the
      // observer as onNext plus onCompleted, or as onError.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInitSpiderEngineMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class InitServiceBlockingStub extends AbstractBlockingStub<InitServiceBlockingStub> {
    private InitServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected InitServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new InitServiceBlockingStub(channel, callOptions);
    }

    public com.solberix.spider.rpc.generated.InitProto.ResultStruct initSpiderEngine(com.solberix.spider.rpc.generated.InitProto.PropertiesStruct request) {
      // Waits on the calling thread and returns the ResultStruct; a non-OK status is thrown as
      // StatusRuntimeException.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getInitSpiderEngineMethod(), getCallOptions(), request);
    }
  }

  public static final class InitServiceFutureStub extends AbstractFutureStub<InitServiceFutureStub> {
    private InitServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected InitServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new InitServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.InitProto.ResultStruct> initSpiderEngine(
        com.solberix.spider.rpc.generated.InitProto.PropertiesStruct request) {
      // The future carries either the ResultStruct or the failure status; cancelling it cancels
      // the call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getInitSpiderEngineMethod(), getCallOptions()), request);
    }
  }

  /**
   * The only method id in this service; bindService and MethodHandlers.invoke both use it.
   */
  private static final int METHODID_INIT_SPIDER_ENGINE = 0;

  /**
   * Adapter from the library's handler interfaces to InitServiceImplBase. It keeps the
   * implementation and the id of the method it forwards to.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final InitServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(InitServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // With id 0, the request is cast to PropertiesStruct and passed on. The cast holds because
      // bindService builds this handler with the same type parameters.
      switch (methodId) {
        case METHODID_INIT_SPIDER_ENGINE:
          serviceImpl.initSpiderEngine((com.solberix.spider.rpc.generated.InitProto.PropertiesStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.InitProto.ResultStruct>) responseObserver);
          break;
        default:
          // Only an id that has no case reaches this branch.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // This streaming overload has no cases because InitSpiderEngine is unary and is registered
      // with asyncUnaryCall.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Schema source shared by the file and method suppliers. InitProto supplies the file descriptor,
   * and the service is found in it by name; the lookup gives null if no service is named
   * InitService.
   */
  private static abstract class InitServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    InitServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return com.solberix.spider.rpc.generated.InitProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("InitService");
    }
  }

  private static final class InitServiceFileDescriptorSupplier
      extends InitServiceBaseDescriptorSupplier {
    InitServiceFileDescriptorSupplier() {}
  }

  /**
   * Holds a method's short name and resolves it against the service descriptor each time
   * getMethodDescriptor is called.
   */
  private static final class InitServiceMethodDescriptorSupplier
      extends InitServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    InitServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for getServiceDescriptor; it stays null until the first call.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Double-checked lazy build of the service descriptor. Because it is built from
   * getInitSpiderEngineMethod, the method descriptor is created here too if needed, re-entering
   * the monitor this thread already holds.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (InitServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new InitServiceFileDescriptorSupplier())
              .addMethod(getInitSpiderEngineMethod())
              .build();
        }
      }
    }
    return result;
  }
}
