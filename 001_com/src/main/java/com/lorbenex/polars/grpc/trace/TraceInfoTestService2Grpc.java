/*
 * Describes two unary calls of the service task.TraceInfoTestService2, SayHelloSecond (BoolValue
 * to StringValue) and SayGoodbyeSecond (StringValue to StringValue), and wires them up for both
 * client and server. Each method descriptor is built lazily once and cached in a volatile static
 * field. Every stub call, the server binding and the service descriptor read the descriptors
 * through the same getters. Clients get async, blocking or future stubs over a Channel. Servers
 * extend the abstract base, whose bindService routes each call through MethodHandlers by an
 * integer id, and schema lookups go through the descriptor suppliers to the TraceInfoTest file
 * descriptor.
 */
package com.lorbenex.polars.grpc.trace;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

public final class TraceInfoTestService2Grpc {

  private TraceInfoTestService2Grpc() {}

  /**
   * Full service name used by the RpcMethod annotations to form full method names; the literal
   * passed to generateFullMethodName in the getters below must stay equal to it.
   */
  public static final String SERVICE_NAME = "task.TraceInfoTestService2";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.BoolValue,
      com.lorbenex.polars.protobuf.StringValue> getSayHelloSecondMethod;

  /**
   * Returns the cached descriptor for SayHelloSecond and creates it on first use with
   * double-checked locking. The volatile field is read into a local, and only if that is null does
   * the thread lock the class and check again. Concurrent first callers therefore build one
   * instance, and later callers skip the lock.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SayHelloSecond",
      requestType = com.lorbenex.polars.protobuf.BoolValue.class,
      responseType = com.lorbenex.polars.protobuf.StringValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.BoolValue,
      com.lorbenex.polars.protobuf.StringValue> getSayHelloSecondMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.BoolValue, com.lorbenex.polars.protobuf.StringValue> getSayHelloSecondMethod;
    if ((getSayHelloSecondMethod = TraceInfoTestService2Grpc.getSayHelloSecondMethod) == null) {
      synchronized (TraceInfoTestService2Grpc.class) {
        if ((getSayHelloSecondMethod = TraceInfoTestService2Grpc.getSayHelloSecondMethod) == null) {
          // The field and the local are set in one statement, so the method returns the instance
          // it just published. setSampledToLocalTracing(true) marks calls of this method for local
          // tracing. The schema supplier resolves the proto method by the name SayHelloSecond,
          // which must match the proto definition.
          TraceInfoTestService2Grpc.getSayHelloSecondMethod = getSayHelloSecondMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.BoolValue, com.lorbenex.polars.protobuf.StringValue>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "task.TraceInfoTestService2", "SayHelloSecond"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.BoolValue.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setSchemaDescriptor(new TraceInfoTestService2MethodDescriptorSupplier("SayHelloSecond"))
              .build();
        }
      }
    }
    return getSayHelloSecondMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.protobuf.StringValue> getSayGoodbyeSecondMethod;

  /**
   * Uses the same lazy, double-checked scheme as getSayHelloSecondMethod, here for
   * SayGoodbyeSecond, whose request and response are both StringValue.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SayGoodbyeSecond",
      requestType = com.lorbenex.polars.protobuf.StringValue.class,
      responseType = com.lorbenex.polars.protobuf.StringValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.protobuf.StringValue> getSayGoodbyeSecondMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.protobuf.StringValue> getSayGoodbyeSecondMethod;
    if ((getSayGoodbyeSecondMethod = TraceInfoTestService2Grpc.getSayGoodbyeSecondMethod) == null) {
      synchronized (TraceInfoTestService2Grpc.class) {
        if ((getSayGoodbyeSecondMethod = TraceInfoTestService2Grpc.getSayGoodbyeSecondMethod) == null) {
          TraceInfoTestService2Grpc.getSayGoodbyeSecondMethod = getSayGoodbyeSecondMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.protobuf.StringValue>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "task.TraceInfoTestService2", "SayGoodbyeSecond"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setSchemaDescriptor(new TraceInfoTestService2MethodDescriptorSupplier("SayGoodbyeSecond"))
              .build();
        }
      }
    }
    return getSayGoodbyeSecondMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static TraceInfoTestService2Stub newStub(io.grpc.Channel channel) {
    // The factory lets the stub base class create instances of this stub type; the blocking and
    // future variants below follow the same pattern with their own constructors.
    io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService2Stub>() {
        @java.lang.Override
        public TraceInfoTestService2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TraceInfoTestService2Stub(channel, callOptions);
        }
      };
    return TraceInfoTestService2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static TraceInfoTestService2BlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService2BlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService2BlockingStub>() {
        @java.lang.Override
        public TraceInfoTestService2BlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TraceInfoTestService2BlockingStub(channel, callOptions);
        }
      };
    return TraceInfoTestService2BlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static TraceInfoTestService2FutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService2FutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService2FutureStub>() {
        @java.lang.Override
        public TraceInfoTestService2FutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TraceInfoTestService2FutureStub(channel, callOptions);
        }
      };
    return TraceInfoTestService2FutureStub.newStub(factory, channel);
  }

  /**
   * Server side: subclasses override sayHelloSecond and sayGoodbyeSecond. A method left as is
   * answers the client with an UNIMPLEMENTED status through asyncUnimplementedUnaryCall.
   */
  public static abstract class TraceInfoTestService2ImplBase implements io.grpc.BindableService {

    public void sayHelloSecond(com.lorbenex.polars.protobuf.BoolValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSayHelloSecondMethod(), responseObserver);
    }

    public void sayGoodbyeSecond(com.lorbenex.polars.protobuf.StringValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSayGoodbyeSecondMethod(), responseObserver);
    }

    /**
     * Binds both methods to this instance by pairing each descriptor with a MethodHandlers that
     * holds this object and a method id. An incoming SayHelloSecond call thus reaches invoke with
     * id 0 and is passed on to sayHelloSecond. The method is final, so subclasses supply handlers
     * but cannot change the binding.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSayHelloSecondMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.BoolValue,
                com.lorbenex.polars.protobuf.StringValue>(
                  this, METHODID_SAY_HELLO_SECOND)))
          .addMethod(
            getSayGoodbyeSecondMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.StringValue,
                com.lorbenex.polars.protobuf.StringValue>(
                  this, METHODID_SAY_GOODBYE_SECOND)))
          .build();
    }
  }

  /**
   * Async client stub: each call returns at once and later delivers the single response, or the
   * error, to the given StreamObserver.
   */
  public static final class TraceInfoTestService2Stub extends io.grpc.stub.AbstractAsyncStub<TraceInfoTestService2Stub> {
    private TraceInfoTestService2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The stub base uses build to make copies with new CallOptions, for example from withDeadline,
     * so it must return this same stub type.
     */
    @java.lang.Override
    protected TraceInfoTestService2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TraceInfoTestService2Stub(channel, callOptions);
    }

    /**
     * Each request opens a new ClientCall on the channel with this stub's current call options.
     */
    public void sayHelloSecond(com.lorbenex.polars.protobuf.BoolValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSayHelloSecondMethod(), getCallOptions()), request, responseObserver);
    }

    public void sayGoodbyeSecond(com.lorbenex.polars.protobuf.StringValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSayGoodbyeSecondMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits on the calling thread until the server replies and
   * returns the response; failures surface as a thrown StatusRuntimeException.
   */
  public static final class TraceInfoTestService2BlockingStub extends io.grpc.stub.AbstractBlockingStub<TraceInfoTestService2BlockingStub> {
    private TraceInfoTestService2BlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TraceInfoTestService2BlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TraceInfoTestService2BlockingStub(channel, callOptions);
    }

    public com.lorbenex.polars.protobuf.StringValue sayHelloSecond(com.lorbenex.polars.protobuf.BoolValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSayHelloSecondMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.protobuf.StringValue sayGoodbyeSecond(com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSayGoodbyeSecondMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each method returns at once with a future that completes with the response
   * or fails with the call's error.
   */
  public static final class TraceInfoTestService2FutureStub extends io.grpc.stub.AbstractFutureStub<TraceInfoTestService2FutureStub> {
    private TraceInfoTestService2FutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TraceInfoTestService2FutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TraceInfoTestService2FutureStub(channel, callOptions);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.StringValue> sayHelloSecond(
        com.lorbenex.polars.protobuf.BoolValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSayHelloSecondMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.StringValue> sayGoodbyeSecond(
        com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSayGoodbyeSecondMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids that MethodHandlers switches on to pick the service method; each only needs to be distinct
   * and to match the id passed for its method in bindService.
   */
  private static final int METHODID_SAY_HELLO_SECOND = 0;
  private static final int METHODID_SAY_GOODBYE_SECOND = 1;

  /**
   * One adapter type covers every call kind the server can dispatch; the methodId fixed at bind
   * time decides which service method runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final TraceInfoTestService2ImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(TraceInfoTestService2ImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs each id with the descriptor of matching
      // request and response types; an unknown id throws AssertionError.
      switch (methodId) {
        case METHODID_SAY_HELLO_SECOND:
          serviceImpl.sayHelloSecond((com.lorbenex.polars.protobuf.BoolValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue>) responseObserver);
          break;
        case METHODID_SAY_GOODBYE_SECOND:
          serviceImpl.sayGoodbyeSecond((com.lorbenex.polars.protobuf.StringValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Both methods are unary, so the streaming form has no cases and any call to it throws
      // AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared base of the schema suppliers. The file descriptor comes from TraceInfoTest, and the
   * service is looked up in it by the name TraceInfoTestService2, so a rename in the proto must be
   * matched here.
   */
  private static abstract class TraceInfoTestService2BaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    TraceInfoTestService2BaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.lorbenex.polars.grpc.trace.TraceInfoTest.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("TraceInfoTestService2");
    }
  }

  /**
   * Supplier for the service as a whole, attached to the ServiceDescriptor; it adds nothing to the
   * base.
   */
  private static final class TraceInfoTestService2FileDescriptorSupplier
      extends TraceInfoTestService2BaseDescriptorSupplier {
    TraceInfoTestService2FileDescriptorSupplier() {}
  }

  /**
   * Supplier attached to one method descriptor; getMethodDescriptor looks up the stored method
   * name in the service that the base class finds.
   */
  private static final class TraceInfoTestService2MethodDescriptorSupplier
      extends TraceInfoTestService2BaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    TraceInfoTestService2MethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Lazily built service descriptor, guarded by the same class lock as the method descriptor
   * fields.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the descriptor once with double-checked locking, adding the same method descriptor
   * instances that the stubs and bindService use. The method getters are called while the class
   * lock is held and take that same lock; this works because Java monitors are reentrant.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (TraceInfoTestService2Grpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new TraceInfoTestService2FileDescriptorSupplier())
              .addMethod(getSayHelloSecondMethod())
              .addMethod(getSayGoodbyeSecondMethod())
              .build();
        }
      }
    }
    return result;
  }
}
