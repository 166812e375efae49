/*
 * Binds a gRPC service with one unary call, ModifyProperty, which takes a
 * ConfigProto.PropertyStruct and answers with a BoolInfo. Clients get an async, blocking or
 * ListenableFuture stub from a Channel, and all three send the call through the same cached
 * MethodDescriptor. On the server, a subclass of ConfigServiceImplBase overrides modifyProperty,
 * and bindService routes incoming calls to it through MethodHandlers, which picks the target by an
 * integer method id. The method descriptor and the service descriptor are each built once, on
 * first use, into volatile static fields under the class lock; building the service descriptor
 * also builds the method descriptor.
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

public final class ConfigServiceGrpc {

  private ConfigServiceGrpc() {}

  /**
   * Both the full method name "ConfigService/ModifyProperty" and the ServiceDescriptor are built
   * from this value, so client and server must use the same one.
   */
  public static final String SERVICE_NAME = "ConfigService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<ConfigProto.PropertyStruct,
      BoolInfo> getModifyPropertyMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ModifyProperty",
      requestType = ConfigProto.PropertyStruct.class,
      responseType = BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ConfigProto.PropertyStruct,
      BoolInfo> getModifyPropertyMethod() {
    // The volatile field is copied into a local so the fast path reads it only once.
    MethodDescriptor<ConfigProto.PropertyStruct, BoolInfo> getModifyPropertyMethod;
    // This is double-checked locking. The outer check skips the lock once the descriptor exists.
    // The inner check, made under the lock, stops two threads that both saw null from each
    // building a descriptor.
    if ((getModifyPropertyMethod = ConfigServiceGrpc.getModifyPropertyMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getModifyPropertyMethod = ConfigServiceGrpc.getModifyPropertyMethod) == null) {
          // The marshallers use the messages' default instances as prototypes for parsing. The
          // schema supplier finds the proto method by the string "ModifyProperty", so that string
          // must match the proto.
          ConfigServiceGrpc.getModifyPropertyMethod = getModifyPropertyMethod = 
              MethodDescriptor.<ConfigProto.PropertyStruct, BoolInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ModifyProperty"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ConfigProto.PropertyStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  BoolInfo.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigServiceMethodDescriptorSupplier("ModifyProperty"))
              .build();
        }
      }
    }
    return getModifyPropertyMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ConfigServiceStub newStub(Channel channel) {
    // The factory lets the base class create this concrete stub type with default call options.
    // Stubs derived later, for example with a deadline, go through build instead.
    AbstractStub.StubFactory<ConfigServiceStub> factory =
      new AbstractStub.StubFactory<ConfigServiceStub>() {
        @java.lang.Override
        public ConfigServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new ConfigServiceStub(channel, callOptions);
        }
      };
    return ConfigServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static ConfigServiceBlockingStub newBlockingStub(
      Channel channel) {
    AbstractStub.StubFactory<ConfigServiceBlockingStub> factory =
      new AbstractStub.StubFactory<ConfigServiceBlockingStub>() {
        @java.lang.Override
        public ConfigServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new ConfigServiceBlockingStub(channel, callOptions);
        }
      };
    return ConfigServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ConfigServiceFutureStub newFutureStub(
      Channel channel) {
    AbstractStub.StubFactory<ConfigServiceFutureStub> factory =
      new AbstractStub.StubFactory<ConfigServiceFutureStub>() {
        @java.lang.Override
        public ConfigServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new ConfigServiceFutureStub(channel, callOptions);
        }
      };
    return ConfigServiceFutureStub.newStub(factory, channel);
  }

  /**
   * A server registers a subclass of this class. Any method it does not override answers the
   * client with an UNIMPLEMENTED status.
   */
  public static abstract class ConfigServiceImplBase implements BindableService {

    public void modifyProperty(ConfigProto.PropertyStruct request,
        StreamObserver<BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getModifyPropertyMethod(), responseObserver);
    }

    /**
     * The binding pairs the ModifyProperty descriptor with a handler holding
     * METHODID_MODIFY_PROPERTY. The handler's switch maps that id back to modifyProperty on this
     * instance.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getModifyPropertyMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ConfigProto.PropertyStruct,
                BoolInfo>(
                  this, METHODID_MODIFY_PROPERTY)))
          .build();
    }
  }

  /**
   * Stubs are immutable. Changing call options returns a new stub made by build, with the same
   * channel and the new options.
   */
  public static final class ConfigServiceStub extends AbstractAsyncStub<ConfigServiceStub> {
    private ConfigServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConfigServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new ConfigServiceStub(channel, callOptions);
    }

    public void modifyProperty(ConfigProto.PropertyStruct request,
        StreamObserver<BoolInfo> responseObserver) {
      // This returns at once. The response or the error arrives later on responseObserver, usually
      // on another thread.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getModifyPropertyMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class ConfigServiceBlockingStub extends AbstractBlockingStub<ConfigServiceBlockingStub> {
    private ConfigServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConfigServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new ConfigServiceBlockingStub(channel, callOptions);
    }

    public BoolInfo modifyProperty(ConfigProto.PropertyStruct request) {
      // This blocks the calling thread until the response arrives. A failed call is thrown as a
      // StatusRuntimeException rather than returned.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getModifyPropertyMethod(), getCallOptions(), request);
    }
  }

  public static final class ConfigServiceFutureStub extends AbstractFutureStub<ConfigServiceFutureStub> {
    private ConfigServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConfigServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new ConfigServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<BoolInfo> modifyProperty(
        ConfigProto.PropertyStruct request) {
      // The future completes with the response, or fails with the call's status.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getModifyPropertyMethod(), getCallOptions()), request);
    }
  }

  /**
   * Each method needs its own id, and it must match a case label in MethodHandlers.invoke.
   */
  private static final int METHODID_MODIFY_PROPERTY = 0;

  /**
   * The class implements all four call shapes so that one class can back any kind of method. Only
   * the unary invoke is reached here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final ConfigServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(ConfigServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService gives this id only to the ModifyProperty
      // descriptor, whose marshallers produce these types. An id with no case label ends in an
      // AssertionError.
      switch (methodId) {
        case METHODID_MODIFY_PROPERTY:
          serviceImpl.modifyProperty((ConfigProto.PropertyStruct) request,
              (StreamObserver<BoolInfo>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // No streaming methods exist, so every call reaches default and throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies the proto file descriptor and looks up the service in it by name, so the proto schema
   * can be reached from the service at runtime.
   */
  private static abstract class ConfigServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    ConfigServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return ConfigProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null when the file has no service with this name.
      return getFileDescriptor().findServiceByName("ConfigService");
    }
  }

  /**
   * This supplier is attached to the service as a whole. Each method instead gets a
   * ConfigServiceMethodDescriptorSupplier.
   */
  private static final class ConfigServiceFileDescriptorSupplier
      extends ConfigServiceBaseDescriptorSupplier {
    ConfigServiceFileDescriptorSupplier() {}
  }

  private static final class ConfigServiceMethodDescriptorSupplier
      extends ConfigServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    ConfigServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // The lookup by name runs on every call and gives null if the proto has no method with that
      // name.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    // This uses the same double-checked pattern as getModifyPropertyMethod. Calling that method
    // while holding the class lock is fine because Java monitors are reentrant.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (ConfigServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The builder checks that each added method's full name belongs to SERVICE_NAME, so a
          // descriptor with a mismatched name fails here rather than at call time.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ConfigServiceFileDescriptorSupplier())
              .addMethod(getModifyPropertyMethod())
              .build();
        }
      }
    }
    return result;
  }
}
