/*
 * Defines the client and server wiring for a gRPC service named grpc.NodeManagerService with four
 * unary calls: status, node-role info, a shutdown call taking a 64-bit value, and a process id
 * query. Each call's MethodDescriptor is built lazily, once, and cached in a volatile static
 * field. The async, blocking and future client stubs use these descriptors, as do the server base
 * class's bindService and the ServiceDescriptor. On the server side, bindService pairs each
 * descriptor with a MethodHandlers instance keyed by an int id, which casts the request and
 * dispatches to the overridable method. Schema suppliers link every descriptor back to
 * NodeManagerServiceProto's file descriptor so the service can be inspected by reflection.
 */
package com.lorbenex.polars.server.node;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.StatusResponse;
import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

public final class NodeManagerServiceGrpc {

  /**
   * The class holds only static members and nested types, so the private constructor keeps it from
   * being instantiated.
   */
  private NodeManagerServiceGrpc() {}

  /**
   * generateFullMethodName joins this with a method name, giving for example
   * "grpc.NodeManagerService/GetStatus". Clients and servers must agree on that exact path, so
   * changing this value changes the wire name of every call.
   */
  public static final String SERVICE_NAME = "grpc.NodeManagerService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<Empty,
      StatusResponse> getGetStatusMethod;

  /**
   * The annotation repeats the full name, the types and the call kind that the builder below sets,
   * so the two must be kept in step by hand.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStatus",
      requestType = Empty.class,
      responseType = StatusResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<Empty,
      StatusResponse> getGetStatusMethod() {
    // Copying the volatile field into a local means the common path, once the descriptor exists,
    // costs one volatile read and returns that same reference.
    MethodDescriptor<Empty, StatusResponse> getGetStatusMethod;
    // The first check is made without the lock, so callers after initialization never contend for
    // the class monitor.
    if ((getGetStatusMethod = NodeManagerServiceGrpc.getGetStatusMethod) == null) {
      synchronized (NodeManagerServiceGrpc.class) {
        // The check is repeated under the lock because another thread may have built and stored
        // the descriptor between the first check and taking the lock; without it a second
        // descriptor would be built and the first overwritten.
        if ((getGetStatusMethod = NodeManagerServiceGrpc.getGetStatusMethod) == null) {
          // The volatile write happens only after build() returns, so other threads see either
          // null or a complete descriptor, never a half-built one. The name "GetStatus" must match
          // the method name in the proto definition exactly, including case, because the schema
          // supplier looks the method up by this string.
          NodeManagerServiceGrpc.getGetStatusMethod = getGetStatusMethod =
              MethodDescriptor.<Empty, StatusResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  StatusResponse.getDefaultInstance()))
              .setSchemaDescriptor(new NodeManagerServiceMethodDescriptorSupplier("GetStatus"))
              .build();
        }
      }
    }
    return getGetStatusMethod;
  }

  private static volatile MethodDescriptor<Empty,
      NodeRoleInfoProto> getGetNodeRoleInfoMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getNodeRoleInfo",
      requestType = Empty.class,
      responseType = NodeRoleInfoProto.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<Empty,
      NodeRoleInfoProto> getGetNodeRoleInfoMethod() {
    // This uses the same double-checked lazy pattern as getGetStatusMethod. Here the name is
    // "getNodeRoleInfo" with a lowercase first letter, and it must match the proto method name
    // character for character.
    MethodDescriptor<Empty, NodeRoleInfoProto> getGetNodeRoleInfoMethod;
    if ((getGetNodeRoleInfoMethod = NodeManagerServiceGrpc.getGetNodeRoleInfoMethod) == null) {
      synchronized (NodeManagerServiceGrpc.class) {
        if ((getGetNodeRoleInfoMethod = NodeManagerServiceGrpc.getGetNodeRoleInfoMethod) == null) {
          NodeManagerServiceGrpc.getGetNodeRoleInfoMethod = getGetNodeRoleInfoMethod =
              MethodDescriptor.<Empty, NodeRoleInfoProto>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getNodeRoleInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  NodeRoleInfoProto.getDefaultInstance()))
              .setSchemaDescriptor(new NodeManagerServiceMethodDescriptorSupplier("getNodeRoleInfo"))
              .build();
        }
      }
    }
    return getGetNodeRoleInfoMethod;
  }

  private static volatile MethodDescriptor<Int64Value,
      InfoResponse> getShutDownMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "shutDown",
      requestType = Int64Value.class,
      responseType = InfoResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<Int64Value,
      InfoResponse> getShutDownMethod() {
    // Unlike the other three calls, shutDown takes an Int64Value request, so its request
    // marshaller is built from Int64Value's default instance. The method is otherwise initialized
    // with the same double-checked pattern.
    MethodDescriptor<Int64Value, InfoResponse> getShutDownMethod;
    if ((getShutDownMethod = NodeManagerServiceGrpc.getShutDownMethod) == null) {
      synchronized (NodeManagerServiceGrpc.class) {
        if ((getShutDownMethod = NodeManagerServiceGrpc.getShutDownMethod) == null) {
          NodeManagerServiceGrpc.getShutDownMethod = getShutDownMethod =
              MethodDescriptor.<Int64Value, InfoResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "shutDown"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Int64Value.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new NodeManagerServiceMethodDescriptorSupplier("shutDown"))
              .build();
        }
      }
    }
    return getShutDownMethod;
  }

  private static volatile MethodDescriptor<Empty,
      Int32Value> getGetPidMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getPid",
      requestType = Empty.class,
      responseType = Int32Value.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<Empty,
      Int32Value> getGetPidMethod() {
    // getPid returns its result wrapped in an Int32Value, so callers read the number out of the
    // wrapper's value. The descriptor is cached the same way as the others.
    MethodDescriptor<Empty, Int32Value> getGetPidMethod;
    if ((getGetPidMethod = NodeManagerServiceGrpc.getGetPidMethod) == null) {
      synchronized (NodeManagerServiceGrpc.class) {
        if ((getGetPidMethod = NodeManagerServiceGrpc.getGetPidMethod) == null) {
          NodeManagerServiceGrpc.getGetPidMethod = getGetPidMethod =
              MethodDescriptor.<Empty, Int32Value>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getPid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Int32Value.getDefaultInstance()))
              .setSchemaDescriptor(new NodeManagerServiceMethodDescriptorSupplier("getPid"))
              .build();
        }
      }
    }
    return getGetPidMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static NodeManagerServiceStub newStub(Channel channel) {
    // The anonymous factory lets AbstractStub.newStub create the first stub with default
    // CallOptions. Later copies made through withDeadline and similar calls go through the stub's
    // own build method instead.
    AbstractStub.StubFactory<NodeManagerServiceStub> factory =
      new AbstractStub.StubFactory<NodeManagerServiceStub>() {
        @java.lang.Override
        public NodeManagerServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new NodeManagerServiceStub(channel, callOptions);
        }
      };
    return NodeManagerServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static NodeManagerServiceBlockingStub newBlockingStub(
      Channel channel) {
    AbstractStub.StubFactory<NodeManagerServiceBlockingStub> factory =
      new AbstractStub.StubFactory<NodeManagerServiceBlockingStub>() {
        @java.lang.Override
        public NodeManagerServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new NodeManagerServiceBlockingStub(channel, callOptions);
        }
      };
    return NodeManagerServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static NodeManagerServiceFutureStub newFutureStub(
      Channel channel) {
    AbstractStub.StubFactory<NodeManagerServiceFutureStub> factory =
      new AbstractStub.StubFactory<NodeManagerServiceFutureStub>() {
        @java.lang.Override
        public NodeManagerServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new NodeManagerServiceFutureStub(channel, callOptions);
        }
      };
    return NodeManagerServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Each default method answers UNIMPLEMENTED, so a subclass overrides only the calls it serves
   * and any call it leaves alone still gets a well-formed error reply.
   */
  public static abstract class NodeManagerServiceImplBase implements BindableService {

    public void getStatus(Empty request,
        StreamObserver<StatusResponse> responseObserver) {
      // asyncUnimplementedUnaryCall closes the call with UNIMPLEMENTED status through the
      // observer, naming the method from the descriptor.
      ServerCalls.asyncUnimplementedUnaryCall(getGetStatusMethod(), responseObserver);
    }

    public void getNodeRoleInfo(Empty request,
        StreamObserver<NodeRoleInfoProto> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetNodeRoleInfoMethod(), responseObserver);
    }

    public void shutDown(Int64Value request,
        StreamObserver<InfoResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getShutDownMethod(), responseObserver);
    }

    public void getPid(Empty request,
        StreamObserver<Int32Value> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetPidMethod(), responseObserver);
    }

    /**
     * bindService is final so that every method id given here matches a case in
     * MethodHandlers.invoke. Adding a call means adding both an addMethod entry and a switch case,
     * or the new call hits the AssertionError.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetStatusMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                StatusResponse>(
                  this, METHODID_GET_STATUS)))
          .addMethod(
            getGetNodeRoleInfoMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                NodeRoleInfoProto>(
                  this, METHODID_GET_NODE_ROLE_INFO)))
          .addMethod(
            getShutDownMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Int64Value,
                InfoResponse>(
                  this, METHODID_SHUT_DOWN)))
          .addMethod(
            getGetPidMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                Int32Value>(
                  this, METHODID_GET_PID)))
          .build();
    }
  }

  /**
   * Results arrive through StreamObserver callbacks instead of a return value, and the calling
   * thread does not wait. build is what the inherited with* methods call to make a copy with
   * changed CallOptions.
   */
  public static final class NodeManagerServiceStub extends AbstractAsyncStub<NodeManagerServiceStub> {
    private NodeManagerServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected NodeManagerServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new NodeManagerServiceStub(channel, callOptions);
    }

    public void getStatus(Empty request,
        StreamObserver<StatusResponse> responseObserver) {
      // A fresh ClientCall is created on the channel for every invocation, carrying this stub's
      // current CallOptions, such as a deadline.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStatusMethod(), getCallOptions()), request, responseObserver);
    }

    public void getNodeRoleInfo(Empty request,
        StreamObserver<NodeRoleInfoProto> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNodeRoleInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void shutDown(Int64Value request,
        StreamObserver<InfoResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getShutDownMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPid(Empty request,
        StreamObserver<Int32Value> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPidMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Each method waits on the calling thread until the server replies. A non-OK status is thrown as
   * a StatusRuntimeException instead of being returned.
   */
  public static final class NodeManagerServiceBlockingStub extends AbstractBlockingStub<NodeManagerServiceBlockingStub> {
    private NodeManagerServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected NodeManagerServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new NodeManagerServiceBlockingStub(channel, callOptions);
    }

    public StatusResponse getStatus(Empty request) {
      // blockingUnaryCall takes the channel itself rather than a prepared ClientCall, and creates
      // the call internally.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetStatusMethod(), getCallOptions(), request);
    }

    public NodeRoleInfoProto getNodeRoleInfo(Empty request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetNodeRoleInfoMethod(), getCallOptions(), request);
    }

    public InfoResponse shutDown(Int64Value request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getShutDownMethod(), getCallOptions(), request);
    }

    public Int32Value getPid(Empty request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetPidMethod(), getCallOptions(), request);
    }
  }

  /**
   * Each method returns at once. The future completes with the response, or fails with the call's
   * error status.
   */
  public static final class NodeManagerServiceFutureStub extends AbstractFutureStub<NodeManagerServiceFutureStub> {
    private NodeManagerServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected NodeManagerServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new NodeManagerServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<StatusResponse> getStatus(
        Empty request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStatusMethod(), getCallOptions()), request);
    }

    public ListenableFuture<NodeRoleInfoProto> getNodeRoleInfo(
        Empty request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNodeRoleInfoMethod(), getCallOptions()), request);
    }

    public ListenableFuture<InfoResponse> shutDown(
        Int64Value request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getShutDownMethod(), getCallOptions()), request);
    }

    public ListenableFuture<Int32Value> getPid(
        Empty request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPidMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids are the only link between bindService and the switch in MethodHandlers.invoke, so
   * each must be unique and handled by a case there.
   */
  private static final int METHODID_GET_STATUS = 0;
  private static final int METHODID_GET_NODE_ROLE_INFO = 1;
  private static final int METHODID_SHUT_DOWN = 2;
  private static final int METHODID_GET_PID = 3;

  /**
   * Implementing all four ServerCalls handler interfaces lets one class be passed to any of the
   * ServerCalls factory methods, although bindService uses it only through asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final NodeManagerServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(NodeManagerServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The casts are unchecked but hold because bindService creates each handler with the id
      // whose descriptor carries these exact request and response types. An id with no case fails
      // fast with an AssertionError.
      switch (methodId) {
        case METHODID_GET_STATUS:
          serviceImpl.getStatus((Empty) request,
              (StreamObserver<StatusResponse>) responseObserver);
          break;
        case METHODID_GET_NODE_ROLE_INFO:
          serviceImpl.getNodeRoleInfo((Empty) request,
              (StreamObserver<NodeRoleInfoProto>) responseObserver);
          break;
        case METHODID_SHUT_DOWN:
          serviceImpl.shutDown((Int64Value) request,
              (StreamObserver<InfoResponse>) responseObserver);
          break;
        case METHODID_GET_PID:
          serviceImpl.getPid((Empty) request,
              (StreamObserver<Int32Value>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // No streaming method is declared, so the switch has only a default branch, and this
      // overload throws for every id.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Both the file-level and the method-level suppliers share this base, so they resolve the same
   * file descriptor and service.
   */
  private static abstract class NodeManagerServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    NodeManagerServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return NodeManagerServiceProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup uses the short service name without the "grpc." package prefix, and it must
      // match the service name inside the proto definition.
      return getFileDescriptor().findServiceByName("NodeManagerService");
    }
  }

  private static final class NodeManagerServiceFileDescriptorSupplier
      extends NodeManagerServiceBaseDescriptorSupplier {
    NodeManagerServiceFileDescriptorSupplier() {}
  }

  /**
   * Only the method name is stored. The protobuf method descriptor is looked up again on each
   * getMethodDescriptor call, not cached.
   */
  private static final class NodeManagerServiceMethodDescriptorSupplier
      extends NodeManagerServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    NodeManagerServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Like the method descriptor fields, this is filled once, under the class lock, and published
   * through the volatile write.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (NodeManagerServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The getGet*Method calls here lock on the same class monitor that is already held. Java
          // monitors are reentrant, so this nests without deadlock, and any descriptor not yet
          // built is created on the spot.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new NodeManagerServiceFileDescriptorSupplier())
              .addMethod(getGetStatusMethod())
              .addMethod(getGetNodeRoleInfoMethod())
              .addMethod(getShutDownMethod())
              .addMethod(getGetPidMethod())
              .build();
        }
      }
    }
    return result;
  }
}
