/*
 * Defines the client and server plumbing for a remote service named
 * "task.ConfigurationStoreService", whose seven calls (SetConfig, GetConfig, DeleteConfig, GetAll,
 * StopConfig, ResumeConfig, GetAllAutoKey) are all unary: one request, one reply. Each call's
 * descriptor (wire name, marshallers, schema supplier) is built on first use and cached in a
 * volatile static field. The server binding, the service descriptor and every client stub read it
 * through its getter, so all of them share one instance. On the server, a subclass of
 * ConfigurationStoreServiceImplBase overrides the calls it handles, and bindService routes each
 * incoming call through MethodHandlers by a numeric method id. Clients wrap a Channel in an async,
 * blocking or future stub, and the getters may be called in any order from any thread.
 */
package com.lorbenex.polars.conf.auto;

/**
 * <pre>
 * 配置文件存储Service
 * </pre>
 */
public final class ConfigurationStoreServiceGrpc {

  /**
   * The class holds only static members and nested types, so this private constructor keeps it
   * from ever being instantiated.
   */
  private ConfigurationStoreServiceGrpc() {}

  /**
   * Every full method name is built from this value, so a call's wire path is, for example,
   * "task.ConfigurationStoreService/SetConfig". Server and client must use the same string, so
   * changing it breaks calls with any peer that still uses the old one.
   */
  public static final java.lang.String SERVICE_NAME = "task.ConfigurationStoreService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest,
      com.lorbenex.polars.protobuf.Empty> getSetConfigMethod;

  /**
   * Returns the SetConfig descriptor and builds it on the first call. The request is
   * SetConfigRequest and the reply is Empty, so the caller learns only whether the call succeeded.
   * The annotation repeats the name, types and call kind for tools that read annotations, and it
   * must stay in step with the builder below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SetConfig",
      requestType = com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest,
      com.lorbenex.polars.protobuf.Empty> getSetConfigMethod() {
    // A local copy means the volatile field is read once on the fast path. After the first build,
    // each call costs one volatile read and takes no lock.
    io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest, com.lorbenex.polars.protobuf.Empty> getSetConfigMethod;
    // This first check runs without the lock. A non-null value means a fully built descriptor has
    // already been published, and the volatile field guarantees that its contents are visible to
    // this thread.
    if ((getSetConfigMethod = ConfigurationStoreServiceGrpc.getSetConfigMethod) == null) {
      // Locks on the class object, the same monitor that every descriptor getter and
      // getServiceDescriptor use. Java monitors are reentrant, so getServiceDescriptor can call
      // this getter while it already holds the lock.
      synchronized (ConfigurationStoreServiceGrpc.class) {
        // The second check runs under the lock. If two threads both saw null above, the first one
        // builds and stores the descriptor. The second then re-reads the field here, finds it set,
        // and returns the same instance instead of building another.
        if ((getSetConfigMethod = ConfigurationStoreServiceGrpc.getSetConfigMethod) == null) {
          // Builds the descriptor and publishes it in one chained assignment; the field is written
          // only after build() returns, so no thread sees a half-built value.
          // generateFullMethodName joins the service and method names with a slash. The
          // marshallers use each message type's default instance as a prototype for parsing bytes
          // into that type. The schema supplier looks up the protobuf method descriptor named
          // "SetConfig" only when something asks for it.
          ConfigurationStoreServiceGrpc.getSetConfigMethod = getSetConfigMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SetConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigurationStoreServiceMethodDescriptorSupplier("SetConfig"))
              .build();
        }
      }
    }
    // Returns either the instance cached earlier or the one just built; every later call returns
    // this same object.
    return getSetConfigMethod;
  }

  /**
   * Cache for the GetConfig descriptor. It stays null until getGetConfigMethod first runs, and it
   * is volatile so the double-checked build in that getter publishes it safely.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto,
      com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse> getGetConfigMethod;

  /**
   * Returns the GetConfig descriptor, with ConfigKeyProto as the request and GetConfigResponse as
   * the reply. It uses the same lazy build and locking as getSetConfigMethod.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetConfig",
      requestType = com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto.class,
      responseType = com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto,
      com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse> getGetConfigMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto, com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse> getGetConfigMethod;
    // Fast path without the lock; getSetConfigMethod explains why the field is read again inside
    // the lock.
    if ((getGetConfigMethod = ConfigurationStoreServiceGrpc.getGetConfigMethod) == null) {
      synchronized (ConfigurationStoreServiceGrpc.class) {
        if ((getGetConfigMethod = ConfigurationStoreServiceGrpc.getGetConfigMethod) == null) {
          // "GetConfig" appears in the annotation, in the full method name and in the schema
          // supplier, and all three must match the method's name in the proto. The supplier finds
          // the method by that exact name.
          ConfigurationStoreServiceGrpc.getGetConfigMethod = getGetConfigMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto, com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigurationStoreServiceMethodDescriptorSupplier("GetConfig"))
              .build();
        }
      }
    }
    // The same instance is returned from now on, and both the server binding and all three stub
    // kinds share it.
    return getGetConfigMethod;
  }

  /**
   * Cache for the DeleteConfig descriptor. DeleteConfig takes the same ConfigKeyProto request as
   * GetConfig, so one key message identifies an entry both for reading and for deleting.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto,
      com.lorbenex.polars.protobuf.Empty> getDeleteConfigMethod;

  /**
   * Returns the DeleteConfig descriptor, with ConfigKeyProto in and Empty out. It is built once,
   * in the same way as getSetConfigMethod.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteConfig",
      requestType = com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto,
      com.lorbenex.polars.protobuf.Empty> getDeleteConfigMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto, com.lorbenex.polars.protobuf.Empty> getDeleteConfigMethod;
    if ((getDeleteConfigMethod = ConfigurationStoreServiceGrpc.getDeleteConfigMethod) == null) {
      synchronized (ConfigurationStoreServiceGrpc.class) {
        if ((getDeleteConfigMethod = ConfigurationStoreServiceGrpc.getDeleteConfigMethod) == null) {
          // The reply marshaller is built for Empty, so a successful DeleteConfig carries no data
          // back; a failure reaches the client only as the call's status.
          ConfigurationStoreServiceGrpc.getDeleteConfigMethod = getDeleteConfigMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeleteConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigurationStoreServiceMethodDescriptorSupplier("DeleteConfig"))
              .build();
        }
      }
    }
    // Returns the cached DeleteConfig descriptor.
    return getDeleteConfigMethod;
  }

  /**
   * Cache for the GetAll descriptor. Its request type is Empty, so the call takes no input from
   * the caller.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse> getGetAllMethod;

  /**
   * Returns the GetAll descriptor, with Empty in and GetAllResponse out. Callers still pass an
   * Empty message, for example its default instance, because every unary call sends exactly one
   * request.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAll",
      requestType = com.lorbenex.polars.protobuf.Empty.class,
      responseType = com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse> getGetAllMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse> getGetAllMethod;
    if ((getGetAllMethod = ConfigurationStoreServiceGrpc.getGetAllMethod) == null) {
      synchronized (ConfigurationStoreServiceGrpc.class) {
        if ((getGetAllMethod = ConfigurationStoreServiceGrpc.getGetAllMethod) == null) {
          // Built once under the class lock, like the other descriptors. Only the method name
          // "GetAll" and the two message types differ from the SetConfig build.
          ConfigurationStoreServiceGrpc.getGetAllMethod = getGetAllMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetAll"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigurationStoreServiceMethodDescriptorSupplier("GetAll"))
              .build();
        }
      }
    }
    // Returns the cached GetAll descriptor.
    return getGetAllMethod;
  }

  /**
   * Cache for the StopConfig descriptor. StopConfig and ResumeConfig both take ConfigAutoKeyProto,
   * which is a different key message from the ConfigKeyProto used by GetConfig and DeleteConfig.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto,
      com.lorbenex.polars.protobuf.Empty> getStopConfigMethod;

  /**
   * Returns the StopConfig descriptor, with ConfigAutoKeyProto in and Empty out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StopConfig",
      requestType = com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto,
      com.lorbenex.polars.protobuf.Empty> getStopConfigMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto, com.lorbenex.polars.protobuf.Empty> getStopConfigMethod;
    if ((getStopConfigMethod = ConfigurationStoreServiceGrpc.getStopConfigMethod) == null) {
      synchronized (ConfigurationStoreServiceGrpc.class) {
        if ((getStopConfigMethod = ConfigurationStoreServiceGrpc.getStopConfigMethod) == null) {
          // The request marshaller parses into ConfigAutoKeyProto. A client that sends a
          // ConfigKeyProto here would be rejected at compile time by the typed stubs below.
          ConfigurationStoreServiceGrpc.getStopConfigMethod = getStopConfigMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StopConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigurationStoreServiceMethodDescriptorSupplier("StopConfig"))
              .build();
        }
      }
    }
    // Returns the cached StopConfig descriptor.
    return getStopConfigMethod;
  }

  /**
   * Cache for the ResumeConfig descriptor. ResumeConfig pairs with StopConfig and has identical
   * request and reply types, so only the method name tells the two apart on the wire.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto,
      com.lorbenex.polars.protobuf.Empty> getResumeConfigMethod;

  /**
   * Returns the ResumeConfig descriptor, with ConfigAutoKeyProto in and Empty out; it is built
   * once under the class lock.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ResumeConfig",
      requestType = com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto,
      com.lorbenex.polars.protobuf.Empty> getResumeConfigMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto, com.lorbenex.polars.protobuf.Empty> getResumeConfigMethod;
    if ((getResumeConfigMethod = ConfigurationStoreServiceGrpc.getResumeConfigMethod) == null) {
      synchronized (ConfigurationStoreServiceGrpc.class) {
        if ((getResumeConfigMethod = ConfigurationStoreServiceGrpc.getResumeConfigMethod) == null) {
          // Differs from the StopConfig build only in the name "ResumeConfig". Copying that block
          // without changing both name strings would make the two calls collide.
          ConfigurationStoreServiceGrpc.getResumeConfigMethod = getResumeConfigMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ResumeConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigurationStoreServiceMethodDescriptorSupplier("ResumeConfig"))
              .build();
        }
      }
    }
    // Returns the cached ResumeConfig descriptor.
    return getResumeConfigMethod;
  }

  /**
   * Cache for the GetAllAutoKey descriptor. Like GetAll, this call takes Empty, and it returns
   * GetAllAutoKeysResponse.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse> getGetAllAutoKeyMethod;

  /**
   * Returns the GetAllAutoKey descriptor, which is built once. This is the last of the seven, and
   * getServiceDescriptor lists all of them in the same order.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAllAutoKey",
      requestType = com.lorbenex.polars.protobuf.Empty.class,
      responseType = com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse> getGetAllAutoKeyMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse> getGetAllAutoKeyMethod;
    if ((getGetAllAutoKeyMethod = ConfigurationStoreServiceGrpc.getGetAllAutoKeyMethod) == null) {
      synchronized (ConfigurationStoreServiceGrpc.class) {
        if ((getGetAllAutoKeyMethod = ConfigurationStoreServiceGrpc.getGetAllAutoKeyMethod) == null) {
          // The wire name is "task.ConfigurationStoreService/GetAllAutoKey". The schema supplier
          // looks up "GetAllAutoKey", so the proto must declare the method under exactly that
          // name.
          ConfigurationStoreServiceGrpc.getGetAllAutoKeyMethod = getGetAllAutoKeyMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetAllAutoKey"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                  com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse.getDefaultInstance()))
              .setSchemaDescriptor(new ConfigurationStoreServiceMethodDescriptorSupplier("GetAllAutoKey"))
              .build();
        }
      }
    }
    // Returns the cached GetAllAutoKey descriptor.
    return getGetAllAutoKeyMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ConfigurationStoreServiceStub newStub(io.grpc.Channel channel) {
    // The factory tells the base stub class how to construct this concrete type.
    // AbstractStub.newStub calls it with the given channel and default CallOptions.
    io.grpc.stub.AbstractStub.StubFactory<ConfigurationStoreServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ConfigurationStoreServiceStub>() {
        @java.lang.Override
        public ConfigurationStoreServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ConfigurationStoreServiceStub(channel, callOptions);
        }
      };
    // The returned stub has default options. Deadlines and other options are added later with the
    // stub's with* methods, each of which returns a new stub made through build.
    return ConfigurationStoreServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static ConfigurationStoreServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Uses the same factory pattern as newStub. A blocking stub makes each call wait on the
    // calling thread until the reply or error arrives.
    io.grpc.stub.AbstractStub.StubFactory<ConfigurationStoreServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ConfigurationStoreServiceBlockingStub>() {
        @java.lang.Override
        public ConfigurationStoreServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ConfigurationStoreServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns a blocking stub with default CallOptions over the given channel.
    return ConfigurationStoreServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static ConfigurationStoreServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Uses the same factory pattern. Calls on this stub return a ListenableFuture at once, and the
    // future later completes with the reply or fails with the call's error status.
    io.grpc.stub.AbstractStub.StubFactory<ConfigurationStoreServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ConfigurationStoreServiceFutureStub>() {
        @java.lang.Override
        public ConfigurationStoreServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ConfigurationStoreServiceFutureStub(channel, callOptions);
        }
      };
    // Returns a future stub with default CallOptions over the given channel.
    return ConfigurationStoreServiceFutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   * 配置文件存储Service
   * </pre>
   */
  public static abstract class ConfigurationStoreServiceImplBase implements io.grpc.BindableService {

    /**
     * <pre>
     * 添加配置文件
     * </pre>
     */
    public void setConfig(com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // This is the default for any call a subclass does not override: the library answers the
      // client with an UNIMPLEMENTED status. The server still starts, and the other calls keep
      // working.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetConfigMethod(), responseObserver);
    }

    /**
     * <pre>
     * 获取配置文件
     * </pre>
     */
    public void getConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse> responseObserver) {
      // An override must end each call on responseObserver with either onNext followed by
      // onCompleted, or with onError. If it does neither, the client waits until its deadline.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetConfigMethod(), responseObserver);
    }

    /**
     * <pre>
     * 删除配置文件
     * </pre>
     */
    public void deleteConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // If DeleteConfig is not overridden, it also replies UNIMPLEMENTED. The request is ignored,
      // so nothing is deleted.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteConfigMethod(), responseObserver);
    }

    /**
     * <pre>
     * 获取所有配置
     * </pre>
     */
    public void getAll(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse> responseObserver) {
      // Default GetAll reply, UNIMPLEMENTED. An override sends one GetAllResponse and then
      // completes.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllMethod(), responseObserver);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都停止自动更新任务
     * </pre>
     */
    public void stopConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Default StopConfig reply, UNIMPLEMENTED. The override receives a ConfigAutoKeyProto and,
      // on success, replies with an Empty message.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStopConfigMethod(), responseObserver);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都恢复自动更新任务
     * </pre>
     */
    public void resumeConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Default ResumeConfig reply, UNIMPLEMENTED. Overriding only StopConfig leaves this call
      // failing for clients.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getResumeConfigMethod(), responseObserver);
    }

    /**
     * <pre>
     * 获取所有配置文件的key
     * </pre>
     */
    public void getAllAutoKey(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse> responseObserver) {
      // Default GetAllAutoKey reply, UNIMPLEMENTED. The override sends one GetAllAutoKeysResponse.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllAutoKeyMethod(), responseObserver);
    }

    /**
     * Registers all seven calls. Each pairs a method descriptor with a MethodHandlers that holds
     * this instance and a METHODID constant, and that id alone decides which override runs. For
     * example, pairing getGetConfigMethod with METHODID_DELETE_CONFIG would send GetConfig
     * requests to deleteConfig. The method is final, so subclasses change behavior only by
     * overriding the call methods. Every entry uses asyncUnaryCall because every call is unary.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // getServiceDescriptor lists the same seven methods, and the builder checks that the
      // registered methods match that list. Adding a call therefore means updating both places.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSetConfigMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_SET_CONFIG)))
          .addMethod(
            getGetConfigMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto,
                com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse>(
                  this, METHODID_GET_CONFIG)))
          .addMethod(
            getDeleteConfigMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_DELETE_CONFIG)))
          .addMethod(
            getGetAllMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.Empty,
                com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse>(
                  this, METHODID_GET_ALL)))
          .addMethod(
            getStopConfigMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_STOP_CONFIG)))
          .addMethod(
            getResumeConfigMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_RESUME_CONFIG)))
          .addMethod(
            getGetAllAutoKeyMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.Empty,
                com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse>(
                  this, METHODID_GET_ALL_AUTO_KEY)))
          .build();
    }
  }

  /**
   * <pre>
   * 配置文件存储Service
   * </pre>
   */
  public static final class ConfigurationStoreServiceStub extends io.grpc.stub.AbstractAsyncStub<ConfigurationStoreServiceStub> {
    /**
     * The constructor is private: instances come only from newStub or from build, which the base
     * class calls when it copies the stub with new options.
     */
    private ConfigurationStoreServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConfigurationStoreServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Makes a copy over the given channel with the changed options. The base class's with*
      // methods rely on this to return a stub of this concrete type.
      return new ConfigurationStoreServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * 添加配置文件
     * </pre>
     */
    public void setConfig(com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Starts a new ClientCall for SetConfig with this stub's channel and options, sends the
      // request and returns at once. The reply or error arrives later on responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 获取配置文件
     * </pre>
     */
    public void getConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse> responseObserver) {
      // Each call creates its own ClientCall, so one stub can run many GetConfig calls at the same
      // time.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 删除配置文件
     * </pre>
     */
    public void deleteConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Non-blocking DeleteConfig. On success, responseObserver receives one Empty message and
      // then onCompleted.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 获取所有配置
     * </pre>
     */
    public void getAll(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse> responseObserver) {
      // Non-blocking GetAll. The Empty request is still required, and the GetAllResponse arrives
      // on responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都停止自动更新任务
     * </pre>
     */
    public void stopConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Non-blocking StopConfig, keyed by ConfigAutoKeyProto.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStopConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都恢复自动更新任务
     * </pre>
     */
    public void resumeConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Non-blocking ResumeConfig. It uses the same request type as StopConfig but its own method
      // descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getResumeConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 获取所有配置文件的key
     * </pre>
     */
    public void getAllAutoKey(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse> responseObserver) {
      // Non-blocking GetAllAutoKey, whose result arrives as one GetAllAutoKeysResponse.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllAutoKeyMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   * 配置文件存储Service
   * </pre>
   */
  public static final class ConfigurationStoreServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<ConfigurationStoreServiceBlockingStub> {
    /**
     * Private constructor, reached only through newBlockingStub or build.
     */
    private ConfigurationStoreServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConfigurationStoreServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Keeps the blocking flavor when options are changed through the with* methods.
      return new ConfigurationStoreServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * 添加配置文件
     * </pre>
     */
    public com.lorbenex.polars.protobuf.Empty setConfig(com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest request) {
      // Sends the request and blocks until the reply comes. A failed call surfaces as a
      // StatusRuntimeException thrown from here, never as a returned value.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetConfigMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 获取配置文件
     * </pre>
     */
    public com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse getConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request) {
      // Blocks until the GetConfigResponse arrives; if the stub has no deadline set, the wait has
      // no time limit.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetConfigMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 删除配置文件
     * </pre>
     */
    public com.lorbenex.polars.protobuf.Empty deleteConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request) {
      // Blocks until the server confirms DeleteConfig with an Empty reply, or until the call
      // fails.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteConfigMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 获取所有配置
     * </pre>
     */
    public com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse getAll(com.lorbenex.polars.protobuf.Empty request) {
      // Blocking GetAll, which returns the server's single GetAllResponse.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都停止自动更新任务
     * </pre>
     */
    public com.lorbenex.polars.protobuf.Empty stopConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request) {
      // Blocking StopConfig. Returning normally means the server replied with success.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStopConfigMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都恢复自动更新任务
     * </pre>
     */
    public com.lorbenex.polars.protobuf.Empty resumeConfig(com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request) {
      // Blocking ResumeConfig, which fails in the same way as the other blocking calls.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getResumeConfigMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 获取所有配置文件的key
     * </pre>
     */
    public com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse getAllAutoKey(com.lorbenex.polars.protobuf.Empty request) {
      // Blocking GetAllAutoKey, which returns the GetAllAutoKeysResponse.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllAutoKeyMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   * 配置文件存储Service
   * </pre>
   */
  public static final class ConfigurationStoreServiceFutureStub extends io.grpc.stub.AbstractFutureStub<ConfigurationStoreServiceFutureStub> {
    private ConfigurationStoreServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Private constructor, reached only through newFutureStub or build.
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ConfigurationStoreServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Keeps the future flavor when the stub is copied with new options.
      return new ConfigurationStoreServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * 添加配置文件
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> setConfig(
        com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest request) {
      // Returns a future without waiting. It completes with the Empty reply or fails with the
      // call's status error, and cancelling the future cancels the call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetConfigMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 获取配置文件
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse> getConfig(
        com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request) {
      // Future-based GetConfig, which completes with the GetConfigResponse.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 删除配置文件
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> deleteConfig(
        com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto request) {
      // Future-based DeleteConfig. Listeners attached to the future run once the server replies.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteConfigMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 获取所有配置
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse> getAll(
        com.lorbenex.polars.protobuf.Empty request) {
      // Future-based GetAll, which completes with the GetAllResponse.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都停止自动更新任务
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> stopConfig(
        com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request) {
      // Future-based StopConfig, keyed by ConfigAutoKeyProto.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStopConfigMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 将key下的基础配置文件都恢复自动更新任务
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> resumeConfig(
        com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto request) {
      // Future-based ResumeConfig, which completes with Empty on success.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getResumeConfigMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 获取所有配置文件的key
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse> getAllAutoKey(
        com.lorbenex.polars.protobuf.Empty request) {
      // Future-based GetAllAutoKey, which completes with the GetAllAutoKeysResponse.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllAutoKeyMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids 0 to 6 are the values MethodHandlers switches on. Each must be unique, and bindService
   * must pass the id that matches each descriptor. A new call needs a new id, a case in invoke and
   * an addMethod entry.
   */
  private static final int METHODID_SET_CONFIG = 0;
  private static final int METHODID_GET_CONFIG = 1;
  private static final int METHODID_DELETE_CONFIG = 2;
  private static final int METHODID_GET_ALL = 3;
  private static final int METHODID_STOP_CONFIG = 4;
  private static final int METHODID_RESUME_CONFIG = 5;
  private static final int METHODID_GET_ALL_AUTO_KEY = 6;

  /**
   * The server library calls this adapter for each incoming call. One instance exists per
   * registered method and holds the service object and that method's id. It implements all four
   * handler interfaces, but bindService wraps it only with asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service object whose override receives the call; it is the ImplBase instance that
     * bindService ran on.
     */
    private final ConfigurationStoreServiceImplBase serviceImpl;
    /**
     * Selects which override invoke calls; it is one of the METHODID constants, fixed when the
     * handler is created.
     */
    private final int methodId;

    MethodHandlers(ConfigurationStoreServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point. It casts the request and observer to the concrete types for the id and
     * calls the matching override. The casts are unchecked because of generic erasure, and they
     * hold only while each id is registered with its own descriptor in bindService.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_SET_CONFIG:
          serviceImpl.setConfig((com.lorbenex.polars.conf.auto.ConfManager.SetConfigRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_GET_CONFIG:
          serviceImpl.getConfig((com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetConfigResponse>) responseObserver);
          break;
        case METHODID_DELETE_CONFIG:
          serviceImpl.deleteConfig((com.lorbenex.polars.conf.auto.ConfManager.ConfigKeyProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_GET_ALL:
          serviceImpl.getAll((com.lorbenex.polars.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetAllResponse>) responseObserver);
          break;
        case METHODID_STOP_CONFIG:
          serviceImpl.stopConfig((com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_RESUME_CONFIG:
          serviceImpl.resumeConfig((com.lorbenex.polars.conf.auto.ConfManager.ConfigAutoKeyProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_GET_ALL_AUTO_KEY:
          serviceImpl.getAllAutoKey((com.lorbenex.polars.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.conf.auto.ConfManager.GetAllAutoKeysResponse>) responseObserver);
          break;
        default:
          // Reached only for an id that is not listed above. bindService never passes such an id.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point, shared by the client-streaming and bidirectional interfaces. Every
     * call here is unary and registered with asyncUnaryCall, so the switch has no cases and any
     * call to it throws AssertionError.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Base for the schema suppliers. It finds the protobuf file descriptor from ConfManager, and
   * within it the service, which lets tools read message and method schemas from a running server.
   */
  private static abstract class ConfigurationStoreServiceBaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier, com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    ConfigurationStoreServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // The file descriptor belongs to the ConfManager proto, which also defines all the request
      // and reply types used here.
      return com.lorbenex.polars.conf.auto.ConfManager.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName takes the service's short name, without the "task." prefix that
      // SERVICE_NAME carries, and it returns null if the name is not declared in that file.
      return getFileDescriptor().findServiceByName("ConfigurationStoreService");
    }
  }

  /**
   * Supplier attached to the whole service descriptor; it adds nothing to what the base class
   * provides.
   */
  private static final class ConfigurationStoreServiceFileDescriptorSupplier
      extends ConfigurationStoreServiceBaseDescriptorSupplier {
    ConfigurationStoreServiceFileDescriptorSupplier() {}
  }

  /**
   * Supplier attached to each method descriptor. It stores the method's proto name and resolves it
   * only when asked.
   */
  private static final class ConfigurationStoreServiceMethodDescriptorSupplier
      extends ConfigurationStoreServiceBaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Proto method name such as "SetConfig", supplied by each descriptor getter.
     */
    private final String methodName;

    ConfigurationStoreServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Looks up the method inside the service. findMethodByName returns null if the stored name
      // is not declared, so each name passed to the constructor must match the proto exactly.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the descriptor of the whole service. It stays null until getServiceDescriptor first
   * runs.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor once, listing all seven method descriptors. bindService calls
   * this, so the first server binding also builds any method descriptors that clients have not
   * already created.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Holds the class lock while calling seven getters that take the same lock. Reentrancy lets
      // this thread enter them, and other threads wait until the whole descriptor is published.
      synchronized (ConfigurationStoreServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ConfigurationStoreServiceFileDescriptorSupplier())
              .addMethod(getSetConfigMethod())
              .addMethod(getGetConfigMethod())
              .addMethod(getDeleteConfigMethod())
              .addMethod(getGetAllMethod())
              .addMethod(getStopConfigMethod())
              .addMethod(getResumeConfigMethod())
              .addMethod(getGetAllAutoKeyMethod())
              .build();
        }
      }
    }
    // Returns the cached or newly built descriptor; every caller sees the same instance.
    return result;
  }
}
