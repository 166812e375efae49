/*
 * Describes a remote system-table service with four calls and provides both sides of it:
 * descriptor getters, client stubs and a server base class. Each call's MethodDescriptor is built
 * on first use under the class lock and cached in a volatile field. getServiceDescriptor gathers
 * all four descriptors into one ServiceDescriptor. Clients get a stub from newStub,
 * newBlockingStub or newFutureStub, and every stub call fetches the matching descriptor and sends
 * it over the stub's channel with its call options. On the server, a subclass of
 * SystemTableServiceImplBase overrides the handlers, and bindService routes each incoming call
 * through MethodHandlers, by a fixed integer id, to the matching override.
 */
package com.lorbenex.polars.proto.sys.mem.table;

public final class SystemTableServiceGrpc {

  private SystemTableServiceGrpc() {}

  /**
   * Prefix of every full method name, joined to the method name by a slash (for example
   * system.SystemTableService/getSystemTableNames), and the name getServiceDescriptor registers
   * the service under; client and server must use exactly the same string.
   */
  public static final java.lang.String SERVICE_NAME = "system.SystemTableService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto> getGetSystemTableMetaMethod;

  /**
   * Returns the descriptor for the unary getSystemTableMeta call, which takes a StringValue key
   * and answers with a SystemTableMetaProto. The field is read once outside the lock. Only when it
   * is still null does the method lock the class, read it again and build the descriptor, so at
   * most one descriptor is ever stored and later calls skip the lock.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getSystemTableMeta",
      requestType = com.lorbenex.polars.protobuf.StringValue.class,
      responseType = com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto> getGetSystemTableMetaMethod() {
    // Local copy, so the volatile field is read only once on the fast path and the value returned
    // is the one that was checked, even if another thread writes the field in between.
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto> getGetSystemTableMetaMethod;
    if ((getGetSystemTableMetaMethod = SystemTableServiceGrpc.getGetSystemTableMetaMethod) == null) {
      synchronized (SystemTableServiceGrpc.class) {
        // Second check inside the lock, because another thread may have built and stored the
        // descriptor between the first check and this thread taking the lock.
        if ((getGetSystemTableMetaMethod = SystemTableServiceGrpc.getGetSystemTableMetaMethod) == null) {
          // Sets the field and the local together; writing the volatile field publishes the fully
          // built descriptor to other threads. The marshallers come from the default instances of
          // the request and response types, and the schema supplier ties the descriptor to the
          // getSystemTableMeta entry of the proto service.
          SystemTableServiceGrpc.getGetSystemTableMetaMethod = getGetSystemTableMetaMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getSystemTableMeta"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto.getDefaultInstance()))
                  .setSchemaDescriptor(new SystemTableServiceMethodDescriptorSupplier("getSystemTableMeta"))
                  .build();
        }
      }
    }
    return getGetSystemTableMetaMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.protobuf.ListValue> getGetSystemTableNamesMethod;

  /**
   * Descriptor for the unary getSystemTableNames call: it takes an Empty request because the call
   * needs no input, and it returns a ListValue. It is built and cached in its own volatile field,
   * in the same way as the meta descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getSystemTableNames",
      requestType = com.lorbenex.polars.protobuf.Empty.class,
      responseType = com.lorbenex.polars.protobuf.ListValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.protobuf.ListValue> getGetSystemTableNamesMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.protobuf.ListValue> getGetSystemTableNamesMethod;
    if ((getGetSystemTableNamesMethod = SystemTableServiceGrpc.getGetSystemTableNamesMethod) == null) {
      synchronized (SystemTableServiceGrpc.class) {
        // The recheck under the lock keeps two racing threads from each storing their own
        // descriptor.
        if ((getGetSystemTableNamesMethod = SystemTableServiceGrpc.getGetSystemTableNamesMethod) == null) {
          SystemTableServiceGrpc.getGetSystemTableNamesMethod = getGetSystemTableNamesMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.protobuf.ListValue>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getSystemTableNames"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.ListValue.getDefaultInstance()))
                  .setSchemaDescriptor(new SystemTableServiceMethodDescriptorSupplier("getSystemTableNames"))
                  .build();
        }
      }
    }
    return getGetSystemTableNamesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto> getGetSystemTableDataMethod;

  /**
   * Descriptor for the unary getSystemTableData call, which sends a StringValue key and receives
   * the whole BlockListProto in one reply, unlike the streaming iterator call below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getSystemTableData",
      requestType = com.lorbenex.polars.protobuf.StringValue.class,
      responseType = com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue,
      com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto> getGetSystemTableDataMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto> getGetSystemTableDataMethod;
    if ((getGetSystemTableDataMethod = SystemTableServiceGrpc.getGetSystemTableDataMethod) == null) {
      synchronized (SystemTableServiceGrpc.class) {
        if ((getGetSystemTableDataMethod = SystemTableServiceGrpc.getGetSystemTableDataMethod) == null) {
          SystemTableServiceGrpc.getGetSystemTableDataMethod = getGetSystemTableDataMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.StringValue, com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getSystemTableData"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.StringValue.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto.getDefaultInstance()))
                  .setSchemaDescriptor(new SystemTableServiceMethodDescriptorSupplier("getSystemTableData"))
                  .build();
        }
      }
    }
    return getGetSystemTableDataMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest,
      com.lorbenex.polars.api.proto.QueryResponse> getGetSystemTableDataIteratorMethod;

  /**
   * Descriptor for getSystemTableDataIterator, the only bidirectional streaming call here: the
   * client sends a stream of ScanRequest messages and the server answers with a stream of
   * QueryResponse messages. Its type is BIDI_STREAMING in both the annotation and the builder, and
   * it has to stay that way, since bindService and the async stub both use the bidirectional
   * helpers for it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getSystemTableDataIterator",
      requestType = com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest.class,
      responseType = com.lorbenex.polars.api.proto.QueryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest,
      com.lorbenex.polars.api.proto.QueryResponse> getGetSystemTableDataIteratorMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest, com.lorbenex.polars.api.proto.QueryResponse> getGetSystemTableDataIteratorMethod;
    if ((getGetSystemTableDataIteratorMethod = SystemTableServiceGrpc.getGetSystemTableDataIteratorMethod) == null) {
      synchronized (SystemTableServiceGrpc.class) {
        if ((getGetSystemTableDataIteratorMethod = SystemTableServiceGrpc.getGetSystemTableDataIteratorMethod) == null) {
          SystemTableServiceGrpc.getGetSystemTableDataIteratorMethod = getGetSystemTableDataIteratorMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest, com.lorbenex.polars.api.proto.QueryResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
                  .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getSystemTableDataIterator"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.QueryResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new SystemTableServiceMethodDescriptorSupplier("getSystemTableDataIterator"))
                  .build();
        }
      }
    }
    return getGetSystemTableDataIteratorMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SystemTableServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets the library's AbstractStub.newStub create the stub through its
    // private constructor.
    io.grpc.stub.AbstractStub.StubFactory<SystemTableServiceStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<SystemTableServiceStub>() {
          @Override
          public SystemTableServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new SystemTableServiceStub(channel, callOptions);
          }
        };
    // AbstractStub.newStub attaches default CallOptions; callers derive stubs with deadlines or
    // other options from the result.
    return SystemTableServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SystemTableServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern as newStub. The blocking stub offers only the three unary calls, so
    // getSystemTableDataIterator is reached through the async stub.
    io.grpc.stub.AbstractStub.StubFactory<SystemTableServiceBlockingStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<SystemTableServiceBlockingStub>() {
          @Override
          public SystemTableServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new SystemTableServiceBlockingStub(channel, callOptions);
          }
        };
    return SystemTableServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports
   * unary calls on the service
   */
  public static SystemTableServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern. Each future-stub call returns a ListenableFuture that completes with
    // the single response or fails with the call's error status.
    io.grpc.stub.AbstractStub.StubFactory<SystemTableServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<SystemTableServiceFutureStub>() {
        @Override
        public SystemTableServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new SystemTableServiceFutureStub(channel, callOptions);
        }
      };
    return SystemTableServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class. A subclass overrides the handlers it serves, and any handler left
   * alone answers with an UNIMPLEMENTED status through asyncUnimplementedUnaryCall or
   * asyncUnimplementedStreamingCall. bindService is final, so a subclass cannot change how
   * descriptors are mapped to handlers.
   */
  public static abstract class SystemTableServiceImplBase implements io.grpc.BindableService {

    /**
     * <pre>
     * fetch table meta by key
     * </pre>
     */
    public void getSystemTableMeta(com.lorbenex.polars.protobuf.StringValue request,
                                   io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSystemTableMetaMethod(), responseObserver);
    }

    /**
     * <pre>
     * get table names
     * </pre>
     */
    public void getSystemTableNames(com.lorbenex.polars.protobuf.Empty request,
                                    io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSystemTableNamesMethod(), responseObserver);
    }

    /**
     * <pre>
     * fetch table data by key
     * </pre>
     */
    public void getSystemTableData(com.lorbenex.polars.protobuf.StringValue request,
                                   io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSystemTableDataMethod(), responseObserver);
    }

    /**
     * Returns the observer that receives the client's ScanRequest stream; the implementation
     * writes QueryResponse messages to responseObserver and completes it when the stream ends. By
     * default the call fails as unimplemented.
     */
    public io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest> getSystemTableDataIterator(
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.QueryResponse> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getGetSystemTableDataIteratorMethod(), responseObserver);
    }

    /**
     * Pairs each descriptor with a MethodHandlers holding this service and the matching METHODID
     * constant. The three unary calls are wrapped with asyncUnaryCall and the iterator with
     * asyncBidiStreamingCall, and that choice decides which invoke overload of MethodHandlers the
     * server reaches. If the descriptor, the wrapper and the id fall out of step, a call reaches
     * the wrong handler or the AssertionError branch.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetSystemTableMetaMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.StringValue,
                com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto>(
                this, METHODID_GET_SYSTEM_TABLE_META)))
          .addMethod(
            getGetSystemTableNamesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.Empty,
                com.lorbenex.polars.protobuf.ListValue>(
                this, METHODID_GET_SYSTEM_TABLE_NAMES)))
          .addMethod(
            getGetSystemTableDataMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.StringValue,
                com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto>(
                this, METHODID_GET_SYSTEM_TABLE_DATA)))
          .addMethod(
            getGetSystemTableDataIteratorMethod(),
            io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest,
                com.lorbenex.polars.api.proto.QueryResponse>(
                this, METHODID_GET_SYSTEM_TABLE_DATA_ITERATOR)))
          .build();
    }
  }

  /**
   * Asynchronous client stub. Each call starts a new ClientCall on the stub's channel with its
   * current call options and returns at once; replies and errors are delivered to the given
   * StreamObserver.
   */
  public static final class SystemTableServiceStub extends io.grpc.stub.AbstractAsyncStub<SystemTableServiceStub> {
    private SystemTableServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the AbstractStub helpers, such as withDeadline, to make a copy with a changed
     * channel or options, so that derived stubs keep this concrete type.
     */
    @Override
    protected SystemTableServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SystemTableServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * fetch table meta by key
     * </pre>
     */
    public void getSystemTableMeta(com.lorbenex.polars.protobuf.StringValue request,
                                   io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto> responseObserver) {
      // A fresh ClientCall is made for each invocation. The single response and then completion,
      // or an error, arrive on responseObserver, possibly on another thread.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSystemTableMetaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * get table names
     * </pre>
     */
    public void getSystemTableNames(com.lorbenex.polars.protobuf.Empty request,
                                    io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSystemTableNamesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * fetch table data by key
     * </pre>
     */
    public void getSystemTableData(com.lorbenex.polars.protobuf.StringValue request,
                                   io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSystemTableDataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Opens the bidirectional stream and returns the observer the caller writes ScanRequest
     * messages to; QueryResponse messages arrive on responseObserver. Sending ends when the caller
     * completes the returned observer.
     */
    public io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.ScanRequest> getSystemTableDataIterator(
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.QueryResponse> responseObserver) {
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getGetSystemTableDataIteratorMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits on the calling thread for the single reply and returns
   * it, or throws a StatusRuntimeException if the call fails.
   */
  public static final class SystemTableServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<SystemTableServiceBlockingStub> {
    private SystemTableServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps copies made by withDeadline and similar helpers blocking stubs of this type.
     */
    @Override
    protected SystemTableServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SystemTableServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * fetch table meta by key
     * </pre>
     */
    public com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto getSystemTableMeta(com.lorbenex.polars.protobuf.StringValue request) {
      // Blocks until the SystemTableMetaProto for the given key arrives, within any deadline set
      // in the call options.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSystemTableMetaMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * get table names
     * </pre>
     */
    public com.lorbenex.polars.protobuf.ListValue getSystemTableNames(com.lorbenex.polars.protobuf.Empty request) {
      // The request is an Empty message, and the names come back packed in one ListValue.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSystemTableNamesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * fetch table data by key
     * </pre>
     */
    public com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto getSystemTableData(com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSystemTableDataMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-style client stub: each method starts the call and returns a ListenableFuture at once,
   * without waiting for the reply.
   */
  public static final class SystemTableServiceFutureStub extends io.grpc.stub.AbstractFutureStub<SystemTableServiceFutureStub> {
    private SystemTableServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets option-changing helpers return a future stub rather than a plain AbstractStub.
     */
    @Override
    protected SystemTableServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SystemTableServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * fetch table meta by key
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto> getSystemTableMeta(
        com.lorbenex.polars.protobuf.StringValue request) {
      // futureUnaryCall sends the single request and half-closes the call; the future completes
      // with the reply or fails with the call's status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSystemTableMetaMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * get table names
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.ListValue> getSystemTableNames(
        com.lorbenex.polars.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSystemTableNamesMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * fetch table data by key
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto> getSystemTableData(
        com.lorbenex.polars.protobuf.StringValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSystemTableDataMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dense ids 0 to 3, one per call, used by bindService and MethodHandlers to pick the handler.
   * Each id must be unique and must have a case in the invoke overload that matches its call type.
   */
  private static final int METHODID_GET_SYSTEM_TABLE_META = 0;
  private static final int METHODID_GET_SYSTEM_TABLE_NAMES = 1;
  private static final int METHODID_GET_SYSTEM_TABLE_DATA = 2;
  private static final int METHODID_GET_SYSTEM_TABLE_DATA_ITERATOR = 3;

  /**
   * Adapter that ServerCalls invokes for incoming calls. It implements all four method-shape
   * interfaces so that a single class serves every binding, and the methodId fixed in bindService
   * decides which service method runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final SystemTableServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(SystemTableServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Reached through the unary bindings: casts the untyped request and observer to the types of
     * the call chosen by methodId and forwards them. The casts are sound only because bindService
     * pairs each id with its own descriptor. The iterator id has no case here and would hit the
     * AssertionError.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_SYSTEM_TABLE_META:
          serviceImpl.getSystemTableMeta((com.lorbenex.polars.protobuf.StringValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.SystemTableMetaProto>) responseObserver);
          break;
        case METHODID_GET_SYSTEM_TABLE_NAMES:
          serviceImpl.getSystemTableNames((com.lorbenex.polars.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue>) responseObserver);
          break;
        case METHODID_GET_SYSTEM_TABLE_DATA:
          serviceImpl.getSystemTableData((com.lorbenex.polars.protobuf.StringValue) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.proto.sys.mem.table.SysMemTable.BlockListProto>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    /**
     * Reached through the bidirectional binding: returns the service's request observer for the
     * stream. Only the iterator id is handled, and any other id throws AssertionError.
     */
    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_SYSTEM_TABLE_DATA_ITERATOR:
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.getSystemTableDataIterator(
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.QueryResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Gives protobuf reflection access to the service: the SysMemTable file descriptor and, from it,
   * the SystemTableService entry looked up by name, which must match the service name in the
   * proto.
   */
  private static abstract class SystemTableServiceBaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier, com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    SystemTableServiceBaseDescriptorSupplier() {}

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.lorbenex.polars.proto.sys.mem.table.SysMemTable.getDescriptor();
    }

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("SystemTableService");
    }
  }

  /**
   * Attached to the whole ServiceDescriptor in getServiceDescriptor; it only inherits the file and
   * service lookups.
   */
  private static final class SystemTableServiceFileDescriptorSupplier
      extends SystemTableServiceBaseDescriptorSupplier {
    SystemTableServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each MethodDescriptor. methodName must match the method's name in the proto
   * service so that findMethodByName finds the right entry, such as getSystemTableData.
   */
  private static final class SystemTableServiceMethodDescriptorSupplier
      extends SystemTableServiceBaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    SystemTableServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached ServiceDescriptor, built once by getServiceDescriptor and published through this
   * volatile field.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor on first use, with the same check, lock and recheck on the class
   * as the method getters. Calling those getters while holding the lock works because Java
   * monitors are reentrant, and it makes the service list the very descriptor instances that
   * bindService and the stubs use.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SystemTableServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SystemTableServiceFileDescriptorSupplier())
              .addMethod(getGetSystemTableMetaMethod())
              .addMethod(getGetSystemTableNamesMethod())
              .addMethod(getGetSystemTableDataMethod())
              .addMethod(getGetSystemTableDataIteratorMethod())
              .build();
        }
      }
    }
    return result;
  }
}
