/*
 * Defines the gRPC binding for one unary call, GetNodeRole, which takes an Empty request and
 * returns a NodeRoleInfoProto. The async, blocking and future client stubs all send the same
 * lazily built MethodDescriptor over a Channel. On the server side, a subclass of
 * WorkerApiImplBase is bound through bindService, and MethodHandlers routes each incoming call by
 * method id to getNodeRole. The method and service descriptors are cached in volatile static
 * fields that are built under the class lock, and the schema suppliers look up protobuf
 * descriptors from WorkerApiOuterClass by name when asked.
 */
package cluster;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;

import io.grpc.ServiceDescriptor;

public final class WorkerApiGrpc {

  private WorkerApiGrpc() {}

  public static final String SERVICE_NAME = "cluster.WorkerApi";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.api.proto.NodeRoleInfoProto> getGetNodeRoleMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetNodeRole",
      requestType = com.lorbenex.polars.protobuf.Empty.class,
      responseType = com.lorbenex.polars.api.proto.NodeRoleInfoProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.api.proto.NodeRoleInfoProto> getGetNodeRoleMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.api.proto.NodeRoleInfoProto> getGetNodeRoleMethod;
    // Double-checked locking: the volatile field is read once into a local, and on null the field
    // is checked again under the lock so that only one descriptor is ever built and published; the
    // volatile write makes the fully built object visible to other threads.
    if ((getGetNodeRoleMethod = WorkerApiGrpc.getGetNodeRoleMethod) == null) {
      synchronized (WorkerApiGrpc.class) {
        if ((getGetNodeRoleMethod = WorkerApiGrpc.getGetNodeRoleMethod) == null) {
          WorkerApiGrpc.getGetNodeRoleMethod = getGetNodeRoleMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.api.proto.NodeRoleInfoProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetNodeRole"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.api.proto.NodeRoleInfoProto.getDefaultInstance()))
              .setSchemaDescriptor(new WorkerApiMethodDescriptorSupplier("GetNodeRole"))
              .build();
        }
      }
    }
    return getGetNodeRoleMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static WorkerApiStub newStub(io.grpc.Channel channel) {
    // The factory lets AbstractStub create the first stub with default CallOptions; later copies
    // with changed options come from the stub's build override.
    io.grpc.stub.AbstractStub.StubFactory<WorkerApiStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WorkerApiStub>() {
        @Override
        public WorkerApiStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WorkerApiStub(channel, callOptions);
        }
      };
    return WorkerApiStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static WorkerApiBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<WorkerApiBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WorkerApiBlockingStub>() {
        @Override
        public WorkerApiBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WorkerApiBlockingStub(channel, callOptions);
        }
      };
    return WorkerApiBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static WorkerApiFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<WorkerApiFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WorkerApiFutureStub>() {
        @Override
        public WorkerApiFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WorkerApiFutureStub(channel, callOptions);
        }
      };
    return WorkerApiFutureStub.newStub(factory, channel);
  }

  /**
   * Server implementations extend this class and override getNodeRole to send their response
   * through the observer.
   */
  public static abstract class WorkerApiImplBase implements io.grpc.BindableService {

    public void getNodeRole(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.NodeRoleInfoProto> responseObserver) {
      // If getNodeRole is not overridden, the caller receives an UNIMPLEMENTED status rather than
      // a response.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNodeRoleMethod(), responseObserver);
    }

    /**
     * bindService is final, so every subclass registers exactly this mapping: the cached method
     * descriptor paired with a MethodHandlers instance that carries METHODID_GET_NODE_ROLE.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetNodeRoleMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.Empty,
                com.lorbenex.polars.api.proto.NodeRoleInfoProto>(
                  this, METHODID_GET_NODE_ROLE)))
          .build();
    }
  }

  public static final class WorkerApiStub extends io.grpc.stub.AbstractAsyncStub<WorkerApiStub> {
    private WorkerApiStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build whenever a with* method (deadline, interceptors and so on) needs a
     * copy of the stub that carries new CallOptions.
     */
    @Override
    protected WorkerApiStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WorkerApiStub(channel, callOptions);
    }

    public void getNodeRole(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.NodeRoleInfoProto> responseObserver) {
      // The observer receives onNext followed by onCompleted on success, or onError on failure.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNodeRoleMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class WorkerApiBlockingStub extends io.grpc.stub.AbstractBlockingStub<WorkerApiBlockingStub> {
    private WorkerApiBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected WorkerApiBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WorkerApiBlockingStub(channel, callOptions);
    }

    public com.lorbenex.polars.api.proto.NodeRoleInfoProto getNodeRole(com.lorbenex.polars.protobuf.Empty request) {
      // Blocks the calling thread until the reply arrives; a failed call is thrown as a
      // StatusRuntimeException.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNodeRoleMethod(), getCallOptions(), request);
    }
  }

  public static final class WorkerApiFutureStub extends io.grpc.stub.AbstractFutureStub<WorkerApiFutureStub> {
    private WorkerApiFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected WorkerApiFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WorkerApiFutureStub(channel, callOptions);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.NodeRoleInfoProto> getNodeRole(
        com.lorbenex.polars.protobuf.Empty request) {
      // The returned future completes with the single response, or fails with the call's error
      // status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNodeRoleMethod(), getCallOptions()), request);
    }
  }

  /**
   * This id links bindService to the switch in MethodHandlers; adding an RPC needs a new id, a new
   * case and a new addMethod entry.
   */
  private static final int METHODID_GET_NODE_ROLE = 0;

  /**
   * Implements all four handler interfaces so that one class can serve any call type, but only the
   * unary invoke has a case to dispatch to.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final WorkerApiImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(WorkerApiImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_NODE_ROLE:
          // The casts are unchecked because of the generic type parameters; they are correct
          // because this id is registered only with the Empty/NodeRoleInfoProto descriptor.
          serviceImpl.getNodeRole((com.lorbenex.polars.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.NodeRoleInfoProto>) responseObserver);
          break;
        default:
          // Reached only if a handler was created with an id that has no case here.
          throw new AssertionError();
      }
    }

    /**
     * The service has no client-streaming or bidirectional methods, so every id falls through to
     * the AssertionError.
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
   * Shared base for the schema suppliers: the file descriptor comes from WorkerApiOuterClass, and
   * the service is found in it by the name "WorkerApi".
   */
  private static abstract class WorkerApiBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    WorkerApiBaseDescriptorSupplier() {}

    @Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return WorkerApiOuterClass.getDescriptor();
    }

    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("WorkerApi");
    }
  }

  /**
   * Attached to the ServiceDescriptor as its schema descriptor; it adds nothing beyond the base
   * lookups.
   */
  private static final class WorkerApiFileDescriptorSupplier
      extends WorkerApiBaseDescriptorSupplier {
    WorkerApiFileDescriptorSupplier() {}
  }

  private static final class WorkerApiMethodDescriptorSupplier
      extends WorkerApiBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * Used as the lookup key in getMethodDescriptor; it must match the method name declared in the
     * proto file.
     */
    private final String methodName;

    WorkerApiMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Built lazily with the same double-checked pattern; getGetNodeRoleMethod is called while this
   * lock is held, which is fine because both getters lock WorkerApiGrpc.class and Java monitors
   * are reentrant.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (WorkerApiGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The service descriptor lists the single method, so the server definition built from it
          // in bindService covers only GetNodeRole.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new WorkerApiFileDescriptorSupplier())
              .addMethod(getGetNodeRoleMethod())
              .build();
        }
      }
    }
    return result;
  }
}
