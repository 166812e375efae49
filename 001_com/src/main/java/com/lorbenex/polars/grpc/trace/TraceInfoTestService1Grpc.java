/*
 * Defines the client and server bindings for the gRPC service task.TraceInfoTestService1, which
 * has two unary calls: SayHelloFirst takes a BoolValue and SayGoodbyeFirst takes a StringValue,
 * and both return a StringValue. The two method descriptors and the service descriptor are built
 * on first use and cached in volatile static fields. Every stub and the server binding read them
 * through their getters. Clients get an async, blocking or future stub from the three factory
 * methods, and each stub sends its calls over the given Channel with its CallOptions. On the
 * server, a subclass of the abstract base overrides the handlers, and bindService routes each
 * incoming call to them through MethodHandlers by an integer method id.
 */
package com.lorbenex.polars.grpc.trace;

/**
 * <pre>
 *Test
 * </pre>
 */
public final class TraceInfoTestService1Grpc {

  /**
   * Private so the holder cannot be instantiated; every other member is static or a nested type.
   */
  private TraceInfoTestService1Grpc() {}

  /**
   * Joined with each method name by generateFullMethodName, for example
   * "task.TraceInfoTestService1/SayHelloFirst". It must agree with the fullMethodName values in
   * the RpcMethod annotations and with the name the service descriptor is registered under.
   */
  public static final String SERVICE_NAME = "task.TraceInfoTestService1";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.BoolValue,
      com.lorbenex.polars.protobuf.StringValue> getSayHelloFirstMethod;

  /**
   * Returns the unary descriptor for SayHelloFirst (BoolValue in, StringValue out). It is built on
   * the first call and the same cached instance is returned after that, so stubs, bindService and
   * getServiceDescriptor all share one descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SayHelloFirst",
      requestType = com.lorbenex.polars.protobuf.BoolValue.class,
      responseType = com.lorbenex.polars.protobuf.StringValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.BoolValue,
      com.lorbenex.polars.protobuf.StringValue> getSayHelloFirstMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.BoolValue, com.lorbenex.polars.protobuf.StringValue> getSayHelloFirstMethod;
    // Fast path: the volatile field is read once into the local, so callers after initialisation
    // take no lock.
    if ((getSayHelloFirstMethod = TraceInfoTestService1Grpc.getSayHelloFirstMethod) == null) {
      synchronized (TraceInfoTestService1Grpc.class) {
        // Checked again under the class lock because another thread may have built the descriptor
        // between the first check and taking the lock; without this, two different descriptors
        // could be published.
        if ((getSayHelloFirstMethod = TraceInfoTestService1Grpc.getSayHelloFirstMethod) == null) {
          // Assigns the field and the local together so the return needs no further volatile read.
          // The marshallers are built from the default message instances, and the schema supplier
          // is keyed by the method name so the proto definition can be looked up later.
          TraceInfoTestService1Grpc.getSayHelloFirstMethod = getSayHelloFirstMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.BoolValue, com.lorbenex.polars.protobuf.StringValue>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SayHelloFirst"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.BoolValue.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setSchemaDescriptor(new TraceInfoTestService1MethodDescriptorSupplier("SayHelloFirst"))
              .build();
        }
      }
    }
    return getSayHelloFirstMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.protobuf.StringValue> getSayGoodbyeFirstMethod;

  /**
   * Same lazy, double-checked construction as getSayHelloFirstMethod, for SayGoodbyeFirst with
   * StringValue as both request and response type.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SayGoodbyeFirst",
      requestType = com.lorbenex.polars.protobuf.StringValue.class,
      responseType = com.lorbenex.polars.protobuf.StringValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.protobuf.StringValue> getSayGoodbyeFirstMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.protobuf.StringValue> getSayGoodbyeFirstMethod;
    if ((getSayGoodbyeFirstMethod = TraceInfoTestService1Grpc.getSayGoodbyeFirstMethod) == null) {
      synchronized (TraceInfoTestService1Grpc.class) {
        if ((getSayGoodbyeFirstMethod = TraceInfoTestService1Grpc.getSayGoodbyeFirstMethod) == null) {
          TraceInfoTestService1Grpc.getSayGoodbyeFirstMethod = getSayGoodbyeFirstMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.protobuf.StringValue>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SayGoodbyeFirst"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
              .setSchemaDescriptor(new TraceInfoTestService1MethodDescriptorSupplier("SayGoodbyeFirst"))
              .build();
        }
      }
    }
    return getSayGoodbyeFirstMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static TraceInfoTestService1Stub newStub(io.grpc.Channel channel) {
    // The factory lets AbstractStub.newStub create the stub with default CallOptions; copies with
    // changed options are made later through the stub's build method.
    io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService1Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService1Stub>() {
        @Override
        public TraceInfoTestService1Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TraceInfoTestService1Stub(channel, callOptions);
        }
      };
    return TraceInfoTestService1Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static TraceInfoTestService1BlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern as newStub, producing a stub whose calls block the calling thread until
    // the response arrives.
    io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService1BlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService1BlockingStub>() {
        @Override
        public TraceInfoTestService1BlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TraceInfoTestService1BlockingStub(channel, callOptions);
        }
      };
    return TraceInfoTestService1BlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static TraceInfoTestService1FutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern, producing a stub whose unary calls return a ListenableFuture right
    // away.
    io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService1FutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TraceInfoTestService1FutureStub>() {
        @Override
        public TraceInfoTestService1FutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TraceInfoTestService1FutureStub(channel, callOptions);
        }
      };
    return TraceInfoTestService1FutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   *Test
   * </pre>
   */
  public static abstract class TraceInfoTestService1ImplBase implements io.grpc.BindableService {

    /**
     * The default reply completes the call with an UNIMPLEMENTED status; a subclass overrides this
     * to return a real StringValue through responseObserver.
     */
    public void sayHelloFirst(com.lorbenex.polars.protobuf.BoolValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSayHelloFirstMethod(), responseObserver);
    }

    /**
     * Also answers UNIMPLEMENTED unless overridden; the request is ignored.
     */
    public void sayGoodbyeFirst(com.lorbenex.polars.protobuf.StringValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSayGoodbyeFirstMethod(), responseObserver);
    }

    /**
     * Final so subclasses cannot change the routing. Each descriptor is paired with a
     * MethodHandlers carrying that method's id, so the id given here must be the one whose switch
     * case in invoke calls the matching handler.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSayHelloFirstMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.BoolValue,
                com.lorbenex.polars.protobuf.StringValue>(
                  this, METHODID_SAY_HELLO_FIRST)))
          .addMethod(
            getSayGoodbyeFirstMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.StringValue,
                com.lorbenex.polars.protobuf.StringValue>(
                  this, METHODID_SAY_GOODBYE_FIRST)))
          .build();
    }
  }

  /**
   * <pre>
   *Test
   * </pre>
   */
  public static final class TraceInfoTestService1Stub extends io.grpc.stub.AbstractAsyncStub<TraceInfoTestService1Stub> {
    private TraceInfoTestService1Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this to produce a copy whenever call options change, for example when a
     * deadline is added, so the new options apply to later calls.
     */
    @java.lang.Override
    protected TraceInfoTestService1Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TraceInfoTestService1Stub(channel, callOptions);
    }

    /**
     * Returns at once; the response or the failure status is delivered later to responseObserver.
     */
    public void sayHelloFirst(com.lorbenex.polars.protobuf.BoolValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSayHelloFirstMethod(), getCallOptions()), request, responseObserver);
    }

    public void sayGoodbyeFirst(com.lorbenex.polars.protobuf.StringValue request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSayGoodbyeFirstMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   *Test
   * </pre>
   */
  public static final class TraceInfoTestService1BlockingStub extends io.grpc.stub.AbstractBlockingStub<TraceInfoTestService1BlockingStub> {
    private TraceInfoTestService1BlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TraceInfoTestService1BlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TraceInfoTestService1BlockingStub(channel, callOptions);
    }

    /**
     * Waits for the single response; a failed call surfaces as a StatusRuntimeException instead of
     * a return value.
     */
    public com.lorbenex.polars.protobuf.StringValue sayHelloFirst(com.lorbenex.polars.protobuf.BoolValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSayHelloFirstMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.protobuf.StringValue sayGoodbyeFirst(com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSayGoodbyeFirstMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   *Test
   * </pre>
   */
  public static final class TraceInfoTestService1FutureStub extends io.grpc.stub.AbstractFutureStub<TraceInfoTestService1FutureStub> {
    private TraceInfoTestService1FutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TraceInfoTestService1FutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TraceInfoTestService1FutureStub(channel, callOptions);
    }

    /**
     * The returned future completes with the response, or fails with the call's status.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.StringValue> sayHelloFirst(
        com.lorbenex.polars.protobuf.BoolValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSayHelloFirstMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.StringValue> sayGoodbyeFirst(
        com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSayGoodbyeFirstMethod(), getCallOptions()), request);
    }
  }

  /**
   * Method ids used only inside this class to link bindService to the switch in
   * MethodHandlers.invoke; they must stay distinct.
   */
  private static final int METHODID_SAY_HELLO_FIRST = 0;
  private static final int METHODID_SAY_GOODBYE_FIRST = 1;

  /**
   * One instance per bound method. It implements all four handler interfaces, but only the unary
   * invoke routes to the service; the streaming form has no cases.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final TraceInfoTestService1ImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(TraceInfoTestService1ImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The unchecked casts hold because bindService pairs each id with the descriptor whose request
     * and response types match that id's handler.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_SAY_HELLO_FIRST:
          serviceImpl.sayHelloFirst((com.lorbenex.polars.protobuf.BoolValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue>) responseObserver);
          break;
        case METHODID_SAY_GOODBYE_FIRST:
          serviceImpl.sayGoodbyeFirst((com.lorbenex.polars.protobuf.StringValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue>) responseObserver);
          break;
        default:
          // Reached only if an id was passed that has no case here.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No method of this service is streaming, so every id reaches the default branch and throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies proto reflection data. The file descriptor comes from TraceInfoTest, and the service
   * is found by its unqualified name within that file, without the "task." prefix used in
   * SERVICE_NAME.
   */
  private static abstract class TraceInfoTestService1BaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier, com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    TraceInfoTestService1BaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return TraceInfoTest.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("TraceInfoTestService1");
    }
  }

  /**
   * Service-level schema supplier attached to the service descriptor; it adds nothing to the base.
   */
  private static final class TraceInfoTestService1FileDescriptorSupplier
      extends TraceInfoTestService1BaseDescriptorSupplier {
    TraceInfoTestService1FileDescriptorSupplier() {}
  }

  /**
   * Method-level schema supplier attached to each method descriptor and keyed by the proto method
   * name.
   */
  private static final class TraceInfoTestService1MethodDescriptorSupplier
      extends TraceInfoTestService1BaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    TraceInfoTestService1MethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The protobuf lookup returns null if methodName does not name a method in the service.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, written once under the class lock and read without locking
   * afterwards.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor lazily with the same double-checked pattern. The method getters
   * it calls take the same class lock, which Java allows because monitors are reentrant, so
   * building here cannot deadlock with them.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (TraceInfoTestService1Grpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Registers both method descriptors under SERVICE_NAME; a new method would need its own
          // addMethod call here as well as in bindService.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new TraceInfoTestService1FileDescriptorSupplier())
              .addMethod(getSayHelloFirstMethod())
              .addMethod(getSayGoodbyeFirstMethod())
              .build();
        }
      }
    }
    return result;
  }
}
