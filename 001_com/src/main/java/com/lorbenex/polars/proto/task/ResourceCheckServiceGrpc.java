/*
 * Defines a gRPC client and server binding for a two-call service, whose calls both take a
 * ResourceChecker.ExecutorResourceProto: ApplyExecutor answers with a Value and ReleaseExecutor
 * with an Empty. Method descriptors and the service descriptor are built lazily, once per class,
 * and shared by every stub and server binding. Clients reach the calls through async, blocking or
 * future stubs made from a Channel. Servers subclass ResourceCheckServiceImplBase, and bindService
 * routes each incoming call through MethodHandlers to the matching override by an integer method
 * id.
 */
package com.lorbenex.polars.proto.task;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;

public final class ResourceCheckServiceGrpc {

  private ResourceCheckServiceGrpc() {}

  /**
   * The annotations and the service descriptor use this name, but the method descriptors below
   * spell the same string out literally, so both must change together or descriptor lookups will
   * disagree.
   */
  public static final String SERVICE_NAME = "task.ResourceCheckService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ResourceChecker.ExecutorResourceProto,
      Value> getApplyExecutorMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ApplyExecutor",
      requestType = ResourceChecker.ExecutorResourceProto.class,
      responseType = Value.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ResourceChecker.ExecutorResourceProto,
      Value> getApplyExecutorMethod() {
    // Double-checked locking: the volatile field is read once without a lock, and the lock is
    // taken only while the descriptor is still null, so later calls cost a single volatile read.
    io.grpc.MethodDescriptor<ResourceChecker.ExecutorResourceProto, Value> getApplyExecutorMethod;
    if ((getApplyExecutorMethod = ResourceCheckServiceGrpc.getApplyExecutorMethod) == null) {
      synchronized (ResourceCheckServiceGrpc.class) {
        // Re-read under the lock because another thread may have built and published the
        // descriptor between the unlocked check and acquiring the monitor; without this, two
        // different instances could be handed out.
        if ((getApplyExecutorMethod = ResourceCheckServiceGrpc.getApplyExecutorMethod) == null) {
          // Assigns the shared field and the local in one step, so this call returns exactly the
          // instance other threads will see; the builder pairs protobuf marshallers with default
          // instances to parse request and response bytes.
          ResourceCheckServiceGrpc.getApplyExecutorMethod = getApplyExecutorMethod = 
              io.grpc.MethodDescriptor.<ResourceChecker.ExecutorResourceProto, Value>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                      "task.ResourceCheckService", "ApplyExecutor"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      ResourceChecker.ExecutorResourceProto.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      Value.getDefaultInstance()))
                  .setSchemaDescriptor(new ResourceCheckServiceMethodDescriptorSupplier("ApplyExecutor"))
                  .build();
        }
      }
    }
    return getApplyExecutorMethod;
  }

  /**
   * Cached descriptor for ReleaseExecutor, published through the same volatile, lock-guarded
   * pattern as the ApplyExecutor field above.
   */
  private static volatile io.grpc.MethodDescriptor<ResourceChecker.ExecutorResourceProto,
      Empty> getReleaseExecutorMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ReleaseExecutor",
      requestType = ResourceChecker.ExecutorResourceProto.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ResourceChecker.ExecutorResourceProto,
      Empty> getReleaseExecutorMethod() {
    // Same lazy, double-checked construction as getApplyExecutorMethod, differing only in the
    // method name and the Empty response type.
    io.grpc.MethodDescriptor<ResourceChecker.ExecutorResourceProto, Empty> getReleaseExecutorMethod;
    if ((getReleaseExecutorMethod = ResourceCheckServiceGrpc.getReleaseExecutorMethod) == null) {
      synchronized (ResourceCheckServiceGrpc.class) {
        if ((getReleaseExecutorMethod = ResourceCheckServiceGrpc.getReleaseExecutorMethod) == null) {
          ResourceCheckServiceGrpc.getReleaseExecutorMethod = getReleaseExecutorMethod = 
              io.grpc.MethodDescriptor.<ResourceChecker.ExecutorResourceProto, Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                      "task.ResourceCheckService", "ReleaseExecutor"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      ResourceChecker.ExecutorResourceProto.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new ResourceCheckServiceMethodDescriptorSupplier("ReleaseExecutor"))
                  .build();
        }
      }
    }
    return getReleaseExecutorMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ResourceCheckServiceStub newStub(io.grpc.Channel channel) {
    // The factory lets the gRPC stub base class create this stub, and later rebuild copies of it
    // with changed call options, without reaching the private constructor.
    io.grpc.stub.AbstractStub.StubFactory<ResourceCheckServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ResourceCheckServiceStub>() {
        @Override
        public ResourceCheckServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ResourceCheckServiceStub(channel, callOptions);
        }
      };
    return ResourceCheckServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ResourceCheckServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<ResourceCheckServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ResourceCheckServiceBlockingStub>() {
        @Override
        public ResourceCheckServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ResourceCheckServiceBlockingStub(channel, callOptions);
        }
      };
    return ResourceCheckServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ResourceCheckServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<ResourceCheckServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ResourceCheckServiceFutureStub>() {
        @Override
        public ResourceCheckServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ResourceCheckServiceFutureStub(channel, callOptions);
        }
      };
    return ResourceCheckServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base: each call not overridden by a subclass answers the client with an
   * UNIMPLEMENTED status instead of failing at bind time.
   */
  public static abstract class ResourceCheckServiceImplBase implements io.grpc.BindableService {

    public void applyExecutor(ResourceChecker.ExecutorResourceProto request,
        io.grpc.stub.StreamObserver<Value> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getApplyExecutorMethod(), responseObserver);
    }

    public void releaseExecutor(ResourceChecker.ExecutorResourceProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getReleaseExecutorMethod(), responseObserver);
    }

    /**
     * Final so every subclass registers exactly these two methods, each paired with a
     * MethodHandlers whose id picks the override to call; the ids here must match the switch in
     * MethodHandlers.invoke.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getApplyExecutorMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ResourceChecker.ExecutorResourceProto,
                Value>(
                  this, METHODID_APPLY_EXECUTOR)))
          .addMethod(
            getReleaseExecutorMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ResourceChecker.ExecutorResourceProto,
                Empty>(
                  this, METHODID_RELEASE_EXECUTOR)))
          .build();
    }
  }

  /**
   * Async stub whose calls return at once and deliver the result or error to the given
   * StreamObserver.
   */
  public static final class ResourceCheckServiceStub extends io.grpc.stub.AbstractAsyncStub<ResourceCheckServiceStub> {
    private ResourceCheckServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by the stub base class when a configuration method such as a deadline or call-option
     * change needs a new stub over the same channel.
     */
    @Override
    protected ResourceCheckServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ResourceCheckServiceStub(channel, callOptions);
    }

    public void applyExecutor(ResourceChecker.ExecutorResourceProto request,
        io.grpc.stub.StreamObserver<Value> responseObserver) {
      // A new ClientCall is made on every invocation with this stub's current call options; the
      // request is sent once and the response reaches the observer.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getApplyExecutorMethod(), getCallOptions()), request, responseObserver);
    }

    public void releaseExecutor(ResourceChecker.ExecutorResourceProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReleaseExecutorMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking stub: each call holds the calling thread until the server answers or the call fails.
   */
  public static final class ResourceCheckServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<ResourceCheckServiceBlockingStub> {
    private ResourceCheckServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected ResourceCheckServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ResourceCheckServiceBlockingStub(channel, callOptions);
    }

    /**
     * Returns the server's Value; a failed call is raised as a gRPC status exception rather than
     * returned.
     */
    public Value applyExecutor(ResourceChecker.ExecutorResourceProto request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getApplyExecutorMethod(), getCallOptions(), request);
    }

    public Empty releaseExecutor(ResourceChecker.ExecutorResourceProto request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getReleaseExecutorMethod(), getCallOptions(), request);
    }
  }

  public static final class ResourceCheckServiceFutureStub extends io.grpc.stub.AbstractFutureStub<ResourceCheckServiceFutureStub> {
    private ResourceCheckServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected ResourceCheckServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ResourceCheckServiceFutureStub(channel, callOptions);
    }

    /**
     * Future stub: the call starts right away and the returned future completes with the response
     * or fails with the call's status.
     */
    public ListenableFuture<Value> applyExecutor(
        ResourceChecker.ExecutorResourceProto request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyExecutorMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> releaseExecutor(
        ResourceChecker.ExecutorResourceProto request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getReleaseExecutorMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids shared by bindService and MethodHandlers.invoke; each must be unique and used in
   * both places.
   */
  private static final int METHODID_APPLY_EXECUTOR = 0;
  private static final int METHODID_RELEASE_EXECUTOR = 1;

  /**
   * One adapter class implements all four gRPC handler shapes, but only the unary form is reached,
   * because bindService registers both methods as unary calls.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final ResourceCheckServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(ResourceCheckServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold only because bindService pairs each id with the descriptor whose
      // request and response types match that case.
      switch (methodId) {
        case METHODID_APPLY_EXECUTOR:
          serviceImpl.applyExecutor((ResourceChecker.ExecutorResourceProto) request,
              (io.grpc.stub.StreamObserver<Value>) responseObserver);
          break;
        case METHODID_RELEASE_EXECUTOR:
          serviceImpl.releaseExecutor((ResourceChecker.ExecutorResourceProto) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        // Reached only if a MethodHandlers was built with an id outside the two constants, which
        // bindService never does.
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The switch has nothing but a default, so this streaming entry point always throws; adding
      // a streaming method would need a case here.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies the protobuf file and service descriptors to gRPC reflection and tooling, all taken
   * from the ResourceChecker file descriptor.
   */
  private static abstract class ResourceCheckServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    ResourceCheckServiceBaseDescriptorSupplier() {}

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return ResourceChecker.getDescriptor();
    }

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup is by the bare service name inside the proto file, not by the package-qualified
      // SERVICE_NAME.
      return getFileDescriptor().findServiceByName("ResourceCheckService");
    }
  }

  private static final class ResourceCheckServiceFileDescriptorSupplier
      extends ResourceCheckServiceBaseDescriptorSupplier {
    ResourceCheckServiceFileDescriptorSupplier() {}
  }

  /**
   * Extends the file and service supplier with one method's descriptor, resolved by name each time
   * it is asked for rather than stored.
   */
  private static final class ResourceCheckServiceMethodDescriptorSupplier
      extends ResourceCheckServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    ResourceCheckServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The name passed in must match a method in the proto service, for example "ApplyExecutor".
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, published through a volatile field so a fully built instance is
   * visible to all threads.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the descriptor on first use with the same double-checked lock on the class used by the
   * method getters, so calling them from inside the lock does not deadlock; the monitor is
   * reentrant.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (ResourceCheckServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Registers both method descriptors; gRPC checks that each method belongs to this
          // service name, so the literal names in the getters must agree with SERVICE_NAME.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ResourceCheckServiceFileDescriptorSupplier())
              .addMethod(getApplyExecutorMethod())
              .addMethod(getReleaseExecutorMethod())
              .build();
        }
      }
    }
    return result;
  }
}
