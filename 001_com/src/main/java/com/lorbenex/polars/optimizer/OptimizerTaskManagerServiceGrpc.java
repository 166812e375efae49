/*
 * Defines the gRPC contract for a task-manager service with three unary calls: registering a task,
 * which answers with a boolean, and reporting a task as failed or completed, where each takes a
 * string and returns nothing. Each call's MethodDescriptor is built lazily once and shared by
 * three client stub flavours (callback, blocking and future) and by the server-side base class. A
 * server extends the base class, overrides the calls it supports and exposes them through
 * bindService, which routes each incoming call by a numeric id through MethodHandlers to the
 * overridden method. Protobuf descriptor suppliers link the gRPC descriptors back to the service
 * definition in the proto file for reflection.
 */
package com.lorbenex.polars.optimizer;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.MethodDescriptor.MethodType;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ServerCalls.BidiStreamingMethod;
import io.grpc.stub.ServerCalls.ClientStreamingMethod;
import io.grpc.stub.ServerCalls.ServerStreamingMethod;
import io.grpc.stub.ServerCalls.UnaryMethod;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

public final class OptimizerTaskManagerServiceGrpc {

  private OptimizerTaskManagerServiceGrpc() {}

  /**
   * Prefix for every full method name; generateFullMethodName joins it with a slash, giving for
   * example "grpc.OptimizerTaskManagerService/registerTask", which client and server must agree on
   * exactly.
   */
  public static final String SERVICE_NAME = "grpc.OptimizerTaskManagerService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<RegisterTaskRequest,
      BoolValue> getRegisterTaskMethod;

  /**
   * Returns the shared descriptor for registerTask, building it at most once with double-checked
   * locking; the volatile field ensures another thread never sees a partly built descriptor.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "registerTask",
      requestType = RegisterTaskRequest.class,
      responseType = BoolValue.class,
      methodType = MethodType.UNARY)
  public static MethodDescriptor<RegisterTaskRequest,
      BoolValue> getRegisterTaskMethod() {
    MethodDescriptor<RegisterTaskRequest, BoolValue> getRegisterTaskMethod;
    // The fast path reads the volatile field once without locking; after the first build, every
    // later call returns here.
    if ((getRegisterTaskMethod = OptimizerTaskManagerServiceGrpc.getRegisterTaskMethod) == null) {
      synchronized (OptimizerTaskManagerServiceGrpc.class) {
        // The second check inside the lock stops two threads that both saw null from each building
        // and publishing a different descriptor.
        if ((getRegisterTaskMethod = OptimizerTaskManagerServiceGrpc.getRegisterTaskMethod) == null) {
          // Assigning the field and the local in one step lets the method return the local without
          // rereading the volatile field.
          OptimizerTaskManagerServiceGrpc.getRegisterTaskMethod = getRegisterTaskMethod =
              MethodDescriptor.<RegisterTaskRequest, BoolValue>newBuilder()
              .setType(MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "registerTask"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  RegisterTaskRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  BoolValue.getDefaultInstance()))
              .setSchemaDescriptor(new OptimizerTaskManagerServiceMethodDescriptorSupplier("registerTask"))
              .build();
        }
      }
    }
    return getRegisterTaskMethod;
  }

  private static volatile MethodDescriptor<StringValue,
      Empty> getFailedTaskMethod;

  /**
   * Same lazy pattern for failedTask, whose request is a bare string and whose reply is an empty
   * message.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "failedTask",
      requestType = StringValue.class,
      responseType = Empty.class,
      methodType = MethodType.UNARY)
  public static MethodDescriptor<StringValue,
      Empty> getFailedTaskMethod() {
    MethodDescriptor<StringValue, Empty> getFailedTaskMethod;
    if ((getFailedTaskMethod = OptimizerTaskManagerServiceGrpc.getFailedTaskMethod) == null) {
      synchronized (OptimizerTaskManagerServiceGrpc.class) {
        if ((getFailedTaskMethod = OptimizerTaskManagerServiceGrpc.getFailedTaskMethod) == null) {
          OptimizerTaskManagerServiceGrpc.getFailedTaskMethod = getFailedTaskMethod =
              MethodDescriptor.<StringValue, Empty>newBuilder()
              .setType(MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "failedTask"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StringValue.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new OptimizerTaskManagerServiceMethodDescriptorSupplier("failedTask"))
              .build();
        }
      }
    }
    return getFailedTaskMethod;
  }

  private static volatile MethodDescriptor<StringValue,
      Empty> getCompleteTaskMethod;

  /**
   * Same lazy pattern for completeTask, with the same string request and empty reply types as
   * failedTask.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "completeTask",
      requestType = StringValue.class,
      responseType = Empty.class,
      methodType = MethodType.UNARY)
  public static MethodDescriptor<StringValue,
      Empty> getCompleteTaskMethod() {
    MethodDescriptor<StringValue, Empty> getCompleteTaskMethod;
    if ((getCompleteTaskMethod = OptimizerTaskManagerServiceGrpc.getCompleteTaskMethod) == null) {
      synchronized (OptimizerTaskManagerServiceGrpc.class) {
        if ((getCompleteTaskMethod = OptimizerTaskManagerServiceGrpc.getCompleteTaskMethod) == null) {
          OptimizerTaskManagerServiceGrpc.getCompleteTaskMethod = getCompleteTaskMethod =
              MethodDescriptor.<StringValue, Empty>newBuilder()
              .setType(MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "completeTask"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StringValue.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new OptimizerTaskManagerServiceMethodDescriptorSupplier("completeTask"))
              .build();
        }
      }
    }
    return getCompleteTaskMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static OptimizerTaskManagerServiceStub newStub(Channel channel) {
    // The factory lets AbstractStub create this exact subtype; gRPC's newStub uses it with default
    // call options, so no deadline or other option is set until the caller adds one.
    @java.lang.SuppressWarnings("unchecked")
    AbstractStub.StubFactory<OptimizerTaskManagerServiceStub> factory =
      new AbstractStub.StubFactory<OptimizerTaskManagerServiceStub>() {
        @java.lang.Override
        public OptimizerTaskManagerServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new OptimizerTaskManagerServiceStub(channel, callOptions);
        }
      };
    return OptimizerTaskManagerServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static OptimizerTaskManagerServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Same factory approach for the blocking stub, whose calls hold the calling thread until a
    // reply or error arrives.
    @java.lang.SuppressWarnings("unchecked")
    AbstractStub.StubFactory<OptimizerTaskManagerServiceBlockingStub> factory =
      new AbstractStub.StubFactory<OptimizerTaskManagerServiceBlockingStub>() {
        @java.lang.Override
        public OptimizerTaskManagerServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new OptimizerTaskManagerServiceBlockingStub(channel, callOptions);
        }
      };
    return OptimizerTaskManagerServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static OptimizerTaskManagerServiceFutureStub newFutureStub(
      Channel channel) {
    // Same factory approach for the future stub, whose calls return at once with a future for the
    // reply.
    @java.lang.SuppressWarnings("unchecked")
    AbstractStub.StubFactory<OptimizerTaskManagerServiceFutureStub> factory =
      new AbstractStub.StubFactory<OptimizerTaskManagerServiceFutureStub>() {
        @java.lang.Override
        public OptimizerTaskManagerServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new OptimizerTaskManagerServiceFutureStub(channel, callOptions);
        }
      };
    return OptimizerTaskManagerServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class: a subclass overrides the calls it handles, and any call it does not
   * override still answers the client with an UNIMPLEMENTED status instead of hanging.
   */
  public static abstract class OptimizerTaskManagerServiceImplBase implements BindableService {

    public void registerTask(RegisterTaskRequest request,
        StreamObserver<BoolValue> responseObserver) {
      // Completes the observer with an UNIMPLEMENTED error, so a client calling registerTask on a
      // server that did not override it gets a status failure.
      asyncUnimplementedUnaryCall(getRegisterTaskMethod(), responseObserver);
    }

    public void failedTask(StringValue request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getFailedTaskMethod(), responseObserver);
    }

    public void completeTask(StringValue request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCompleteTaskMethod(), responseObserver);
    }

    /**
     * Final so every subclass registers the same three methods; each descriptor is paired with a
     * MethodHandlers holding this instance and the id that invoke switches on.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getRegisterTaskMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                RegisterTaskRequest,
                BoolValue>(
                  this, METHODID_REGISTER_TASK)))
          .addMethod(
            getFailedTaskMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StringValue,
                Empty>(
                  this, METHODID_FAILED_TASK)))
          .addMethod(
            getCompleteTaskMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StringValue,
                Empty>(
                  this, METHODID_COMPLETE_TASK)))
          .build();
    }
  }

  /**
   * Callback-style client; the build override lets gRPC's withDeadline-style methods return a new
   * stub of this type carrying the changed CallOptions.
   */
  public static final class OptimizerTaskManagerServiceStub extends AbstractAsyncStub<OptimizerTaskManagerServiceStub> {
    private OptimizerTaskManagerServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected OptimizerTaskManagerServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new OptimizerTaskManagerServiceStub(channel, callOptions);
    }

    public void registerTask(RegisterTaskRequest request,
        StreamObserver<BoolValue> responseObserver) {
      // Opens a new ClientCall for each request with this stub's options; the reply or error is
      // delivered later to responseObserver rather than returned.
      asyncUnaryCall(
          getChannel().newCall(getRegisterTaskMethod(), getCallOptions()), request, responseObserver);
    }

    public void failedTask(StringValue request,
        StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getFailedTaskMethod(), getCallOptions()), request, responseObserver);
    }

    public void completeTask(StringValue request,
        StreamObserver<Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getCompleteTaskMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client; each method returns the decoded reply, and gRPC's blockingUnaryCall reports a
   * failed call by throwing a StatusRuntimeException.
   */
  public static final class OptimizerTaskManagerServiceBlockingStub extends AbstractBlockingStub<OptimizerTaskManagerServiceBlockingStub> {
    private OptimizerTaskManagerServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected OptimizerTaskManagerServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new OptimizerTaskManagerServiceBlockingStub(channel, callOptions);
    }

    public BoolValue registerTask(RegisterTaskRequest request) {
      // Passes the channel and options separately so blockingUnaryCall can create the call and
      // wait on the current thread for its single reply.
      return blockingUnaryCall(
          getChannel(), getRegisterTaskMethod(), getCallOptions(), request);
    }

    public Empty failedTask(StringValue request) {
      return blockingUnaryCall(
          getChannel(), getFailedTaskMethod(), getCallOptions(), request);
    }

    public Empty completeTask(StringValue request) {
      return blockingUnaryCall(
          getChannel(), getCompleteTaskMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client; each method returns immediately and the future later completes with the
   * reply or fails with the call's status.
   */
  public static final class OptimizerTaskManagerServiceFutureStub extends AbstractFutureStub<OptimizerTaskManagerServiceFutureStub> {
    private OptimizerTaskManagerServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected OptimizerTaskManagerServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new OptimizerTaskManagerServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<BoolValue> registerTask(
        RegisterTaskRequest request) {
      // The call starts as soon as this returns; cancelling the returned future cancels the
      // underlying call.
      return futureUnaryCall(
          getChannel().newCall(getRegisterTaskMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> failedTask(
        StringValue request) {
      return futureUnaryCall(
          getChannel().newCall(getFailedTaskMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Empty> completeTask(
        StringValue request) {
      return futureUnaryCall(
          getChannel().newCall(getCompleteTaskMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids tie bindService to the switch in MethodHandlers.invoke; they must stay distinct, and each
   * must have a matching case there.
   */
  private static final int METHODID_REGISTER_TASK = 0;
  private static final int METHODID_FAILED_TASK = 1;
  private static final int METHODID_COMPLETE_TASK = 2;

  /**
   * One handler class implements all four gRPC handler interfaces so a single type can serve any
   * call kind; in this service only the unary form is bound.
   */
  private static final class MethodHandlers<Req, Resp> implements
      UnaryMethod<Req, Resp>,
      ServerStreamingMethod<Req, Resp>,
      ClientStreamingMethod<Req, Resp>,
      BidiStreamingMethod<Req, Resp> {
    private final OptimizerTaskManagerServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(OptimizerTaskManagerServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Dispatches by the id fixed at construction: for example, id 1 casts the request to
      // StringValue and calls failedTask on the service instance.
      switch (methodId) {
        case METHODID_REGISTER_TASK:
          serviceImpl.registerTask((RegisterTaskRequest) request,
              (StreamObserver<BoolValue>) responseObserver);
          break;
        case METHODID_FAILED_TASK:
          serviceImpl.failedTask((StringValue) request,
              (StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_COMPLETE_TASK:
          serviceImpl.completeTask((StringValue) request,
              (StreamObserver<Empty>) responseObserver);
          break;
        default:
          // Reachable only if a handler was built with an id that has no case; bindService uses
          // only the three ids above.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // Streaming entry point: this service has no streaming calls and bindService wraps every
      // handler with asyncUnaryCall, so that wrapper does not call this path.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared base for the descriptor suppliers; both subclasses resolve the protobuf file descriptor
   * from the proto's outer class and locate the service in it.
   */
  private static abstract class OptimizerTaskManagerServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    OptimizerTaskManagerServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return OptimizerTaskManagerServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName takes the name without the proto package, so this is
      // "OptimizerTaskManagerService" and not the "grpc."-prefixed SERVICE_NAME; it yields null if
      // the file lacks the service.
      return getFileDescriptor().findServiceByName("OptimizerTaskManagerService");
    }
  }

  /**
   * Attached to the whole ServiceDescriptor so reflection tools can reach the proto file and
   * service definitions.
   */
  private static final class OptimizerTaskManagerServiceFileDescriptorSupplier
      extends OptimizerTaskManagerServiceBaseDescriptorSupplier {
    OptimizerTaskManagerServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each MethodDescriptor; it stores the proto method name and resolves that method's
   * protobuf descriptor on demand.
   */
  private static final class OptimizerTaskManagerServiceMethodDescriptorSupplier
      extends OptimizerTaskManagerServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    OptimizerTaskManagerServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The stored name must match the proto method name exactly, for example "registerTask";
      // otherwise the lookup finds nothing.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached gRPC descriptor for the whole service, published through the volatile field the same
   * way as the per-method descriptors.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    // Copying the field into a local means the common path reads the volatile field only once.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // This locks the same class monitor as the method getters; Java monitors are reentrant, so
      // calling those getters while holding the lock does not deadlock.
      synchronized (OptimizerTaskManagerServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Lists all three method descriptors under SERVICE_NAME; gRPC's builder rejects methods
          // whose full names belong to a different service, so the names used above must share
          // this prefix.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new OptimizerTaskManagerServiceFileDescriptorSupplier())
              .addMethod(getRegisterTaskMethod())
              .addMethod(getFailedTaskMethod())
              .addMethod(getCompleteTaskMethod())
              .build();
        }
      }
    }
    return result;
  }
}
