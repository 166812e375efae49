/*
 * Defines the client and server wiring for the gRPC service cluster.ClusterStorageSecurityService,
 * which has six unary calls: three apply output, input or cleaner permission and answer with a
 * PermissionResultProto, and three release those permissions from a ReleaseResourceArgumentProto
 * and answer with Empty. Each call's io.grpc.MethodDescriptor is built on first use and cached in
 * a volatile static field. The async, blocking and future client stubs and the server base class
 * all fetch descriptors through the same getters, so both sides agree on names and marshallers. On
 * the server, bindService pairs each descriptor with a MethodHandlers instance carrying an integer
 * id, and that handler switches on the id to reach the matching overridable method.
 */
package com.lorbenex.polars.proto.cluster;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;

/**
 * Holder of static members and nested types only; the class is final and cannot be instantiated,
 * so callers use the static getters and the newStub, newBlockingStub and newFutureStub factories.
 */
public final class ClusterStorageSecurityServiceGrpc {

  /**
   * Private so that the class serves purely as a namespace for the static descriptors and nested
   * stub and server types.
   */
  private ClusterStorageSecurityServiceGrpc() {}

  /**
   * Prefix of every full method name (for example
   * "cluster.ClusterStorageSecurityService/ApplyOutputPermission") and the name given to the
   * io.grpc.ServiceDescriptor; client and server must use the same value or calls will not be
   * routed.
   */
  public static final java.lang.String SERVICE_NAME = "cluster.ClusterStorageSecurityService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<StorageSecurity.ApplyOutputPermissionArgumentProto,
      StorageSecurity.PermissionResultProto> getApplyOutputPermissionMethod;

  /**
   * The annotation repeats the name, request type, response type and UNARY kind that the builder
   * below sets at runtime, so both must be changed together if the call's shape changes.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ApplyOutputPermission",
      requestType = StorageSecurity.ApplyOutputPermissionArgumentProto.class,
      responseType = StorageSecurity.PermissionResultProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageSecurity.ApplyOutputPermissionArgumentProto,
      StorageSecurity.PermissionResultProto> getApplyOutputPermissionMethod() {
    // Local copy lets the common path read the volatile field only once instead of twice.
    io.grpc.MethodDescriptor<StorageSecurity.ApplyOutputPermissionArgumentProto, StorageSecurity.PermissionResultProto> getApplyOutputPermissionMethod;
    // Fast path: once the descriptor is published, callers return it without taking any lock.
    if ((getApplyOutputPermissionMethod = ClusterStorageSecurityServiceGrpc.getApplyOutputPermissionMethod) == null) {
      // Locks on the class object, the same monitor used by every descriptor getter and by
      // getServiceDescriptor, so only one thread builds at a time.
      synchronized (ClusterStorageSecurityServiceGrpc.class) {
        // Second check inside the lock: if two threads both saw null, the one entering second
        // finds the first thread's descriptor and reuses it rather than building a duplicate.
        if ((getApplyOutputPermissionMethod = ClusterStorageSecurityServiceGrpc.getApplyOutputPermissionMethod) == null) {
          // The descriptor is fully built before it is written to the volatile field, so any
          // thread that later reads a non-null value sees a complete object; the marshallers parse
          // bytes using the default instances as prototypes, and the schema supplier ties the call
          // to its proto definition by the short name.
          ClusterStorageSecurityServiceGrpc.getApplyOutputPermissionMethod = getApplyOutputPermissionMethod =
              io.grpc.MethodDescriptor.<StorageSecurity.ApplyOutputPermissionArgumentProto, StorageSecurity.PermissionResultProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ApplyOutputPermission"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.ApplyOutputPermissionArgumentProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.PermissionResultProto.getDefaultInstance()))
              .setSchemaDescriptor(new ClusterStorageSecurityServiceMethodDescriptorSupplier("ApplyOutputPermission"))
              .build();
        }
      }
    }
    // Returns the cached descriptor; after the first call every caller receives this same object.
    return getApplyOutputPermissionMethod;
  }

  /**
   * Cached descriptor for ApplyInputPermission; null until the getter below first runs, then never
   * changed.
   */
  private static volatile io.grpc.MethodDescriptor<StorageSecurity.ApplyInputPermissionArgumentProto,
      StorageSecurity.PermissionResultProto> getApplyInputPermissionMethod;

  /**
   * Same metadata contract as the output variant: the annotation values must match what the
   * builder sets.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ApplyInputPermission",
      requestType = StorageSecurity.ApplyInputPermissionArgumentProto.class,
      responseType = StorageSecurity.PermissionResultProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageSecurity.ApplyInputPermissionArgumentProto,
      StorageSecurity.PermissionResultProto> getApplyInputPermissionMethod() {
    // Same double-checked pattern as getApplyOutputPermissionMethod; only the request type and
    // method name differ, and the response is again PermissionResultProto.
    io.grpc.MethodDescriptor<StorageSecurity.ApplyInputPermissionArgumentProto, StorageSecurity.PermissionResultProto> getApplyInputPermissionMethod;
    if ((getApplyInputPermissionMethod = ClusterStorageSecurityServiceGrpc.getApplyInputPermissionMethod) == null) {
      synchronized (ClusterStorageSecurityServiceGrpc.class) {
        // Rechecks under the lock so concurrent first callers build this descriptor only once.
        if ((getApplyInputPermissionMethod = ClusterStorageSecurityServiceGrpc.getApplyInputPermissionMethod) == null) {
          ClusterStorageSecurityServiceGrpc.getApplyInputPermissionMethod = getApplyInputPermissionMethod =
              io.grpc.MethodDescriptor.<StorageSecurity.ApplyInputPermissionArgumentProto, StorageSecurity.PermissionResultProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ApplyInputPermission"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.ApplyInputPermissionArgumentProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.PermissionResultProto.getDefaultInstance()))
              .setSchemaDescriptor(new ClusterStorageSecurityServiceMethodDescriptorSupplier("ApplyInputPermission"))
              .build();
        }
      }
    }
    // Returns the single shared ApplyInputPermission descriptor.
    return getApplyInputPermissionMethod;
  }

  /**
   * Cached descriptor for ApplyCleanerPermission, written once under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<StorageSecurity.ApplyCleanerPermissionArgumentProto,
      StorageSecurity.PermissionResultProto> getApplyCleanerPermissionMethod;

  /**
   * Annotation values mirror the builder settings below and must stay in step with them.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ApplyCleanerPermission",
      requestType = StorageSecurity.ApplyCleanerPermissionArgumentProto.class,
      responseType = StorageSecurity.PermissionResultProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageSecurity.ApplyCleanerPermissionArgumentProto,
      StorageSecurity.PermissionResultProto> getApplyCleanerPermissionMethod() {
    // Same lazy, double-checked initialisation as the two apply getters above, with
    // ApplyCleanerPermissionArgumentProto as the request type.
    io.grpc.MethodDescriptor<StorageSecurity.ApplyCleanerPermissionArgumentProto, StorageSecurity.PermissionResultProto> getApplyCleanerPermissionMethod;
    if ((getApplyCleanerPermissionMethod = ClusterStorageSecurityServiceGrpc.getApplyCleanerPermissionMethod) == null) {
      synchronized (ClusterStorageSecurityServiceGrpc.class) {
        // Rechecks after acquiring the lock so a descriptor published by a racing thread is
        // reused.
        if ((getApplyCleanerPermissionMethod = ClusterStorageSecurityServiceGrpc.getApplyCleanerPermissionMethod) == null) {
          ClusterStorageSecurityServiceGrpc.getApplyCleanerPermissionMethod = getApplyCleanerPermissionMethod =
              io.grpc.MethodDescriptor.<StorageSecurity.ApplyCleanerPermissionArgumentProto, StorageSecurity.PermissionResultProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ApplyCleanerPermission"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.ApplyCleanerPermissionArgumentProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.PermissionResultProto.getDefaultInstance()))
              .setSchemaDescriptor(new ClusterStorageSecurityServiceMethodDescriptorSupplier("ApplyCleanerPermission"))
              .build();
        }
      }
    }
    // Returns the shared ApplyCleanerPermission descriptor.
    return getApplyCleanerPermissionMethod;
  }

  /**
   * The three release descriptors share one request type, ReleaseResourceArgumentProto, and one
   * response type, Empty; they differ only in method name, so the name alone selects which
   * permission kind is released.
   */
  private static volatile io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto,
      Empty> getReleaseOutputPermissionMethod;

  /**
   * Annotation metadata for ReleaseOutputPermission; responseType Empty means the call carries no
   * data back beyond success or failure status.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ReleaseOutputPermission",
      requestType = StorageSecurity.ReleaseResourceArgumentProto.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto,
      Empty> getReleaseOutputPermissionMethod() {
    // Same double-checked lazy build; the response marshaller here parses Empty messages.
    io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto, Empty> getReleaseOutputPermissionMethod;
    if ((getReleaseOutputPermissionMethod = ClusterStorageSecurityServiceGrpc.getReleaseOutputPermissionMethod) == null) {
      synchronized (ClusterStorageSecurityServiceGrpc.class) {
        // Second null check under the lock prevents two threads from publishing different
        // descriptor objects.
        if ((getReleaseOutputPermissionMethod = ClusterStorageSecurityServiceGrpc.getReleaseOutputPermissionMethod) == null) {
          ClusterStorageSecurityServiceGrpc.getReleaseOutputPermissionMethod = getReleaseOutputPermissionMethod =
              io.grpc.MethodDescriptor.<StorageSecurity.ReleaseResourceArgumentProto, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReleaseOutputPermission"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.ReleaseResourceArgumentProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ClusterStorageSecurityServiceMethodDescriptorSupplier("ReleaseOutputPermission"))
              .build();
        }
      }
    }
    // Returns the single cached ReleaseOutputPermission descriptor.
    return getReleaseOutputPermissionMethod;
  }

  /**
   * Cached descriptor for ReleaseInputPermission, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto,
      Empty> getReleaseInputPermissionMethod;

  /**
   * Annotation metadata must match the builder's name, types and UNARY kind.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ReleaseInputPermission",
      requestType = StorageSecurity.ReleaseResourceArgumentProto.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto,
      Empty> getReleaseInputPermissionMethod() {
    // Same lazy pattern; only the method name "ReleaseInputPermission" differs from the other
    // release getters.
    io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto, Empty> getReleaseInputPermissionMethod;
    if ((getReleaseInputPermissionMethod = ClusterStorageSecurityServiceGrpc.getReleaseInputPermissionMethod) == null) {
      synchronized (ClusterStorageSecurityServiceGrpc.class) {
        // Rechecks inside the lock so the descriptor is built at most once.
        if ((getReleaseInputPermissionMethod = ClusterStorageSecurityServiceGrpc.getReleaseInputPermissionMethod) == null) {
          ClusterStorageSecurityServiceGrpc.getReleaseInputPermissionMethod = getReleaseInputPermissionMethod =
              io.grpc.MethodDescriptor.<StorageSecurity.ReleaseResourceArgumentProto, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReleaseInputPermission"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.ReleaseResourceArgumentProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ClusterStorageSecurityServiceMethodDescriptorSupplier("ReleaseInputPermission"))
              .build();
        }
      }
    }
    // Returns the shared ReleaseInputPermission descriptor.
    return getReleaseInputPermissionMethod;
  }

  /**
   * Cached descriptor for ReleaseCleanerPermission, written once under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto,
      Empty> getReleaseCleanerPermissionMethod;

  /**
   * Annotation values mirror the builder settings below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ReleaseCleanerPermission",
      requestType = StorageSecurity.ReleaseResourceArgumentProto.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto,
      Empty> getReleaseCleanerPermissionMethod() {
    // Same double-checked lazy build as the other two release getters.
    io.grpc.MethodDescriptor<StorageSecurity.ReleaseResourceArgumentProto, Empty> getReleaseCleanerPermissionMethod;
    if ((getReleaseCleanerPermissionMethod = ClusterStorageSecurityServiceGrpc.getReleaseCleanerPermissionMethod) == null) {
      synchronized (ClusterStorageSecurityServiceGrpc.class) {
        // Second check under the lock avoids duplicate construction when threads race on first
        // use.
        if ((getReleaseCleanerPermissionMethod = ClusterStorageSecurityServiceGrpc.getReleaseCleanerPermissionMethod) == null) {
          ClusterStorageSecurityServiceGrpc.getReleaseCleanerPermissionMethod = getReleaseCleanerPermissionMethod =
              io.grpc.MethodDescriptor.<StorageSecurity.ReleaseResourceArgumentProto, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReleaseCleanerPermission"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StorageSecurity.ReleaseResourceArgumentProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ClusterStorageSecurityServiceMethodDescriptorSupplier("ReleaseCleanerPermission"))
              .build();
        }
      }
    }
    // Returns the shared ReleaseCleanerPermission descriptor.
    return getReleaseCleanerPermissionMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ClusterStorageSecurityServiceStub newStub(io.grpc.Channel channel) {
    // The factory tells the gRPC stub machinery how to construct this stub type, since its
    // constructor is private; AbstractStub.newStub invokes it with default call options.
    io.grpc.stub.AbstractStub.StubFactory<ClusterStorageSecurityServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ClusterStorageSecurityServiceStub>() {
        @java.lang.Override
        public ClusterStorageSecurityServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ClusterStorageSecurityServiceStub(channel, callOptions);
        }
      };
    // Deadlines, executors and other options are added later through the stub's with-methods, each
    // of which produces a new stub through build.
    return ClusterStorageSecurityServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static ClusterStorageSecurityServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory approach as newStub, producing the blocking variant whose calls wait for the
    // server's reply.
    io.grpc.stub.AbstractStub.StubFactory<ClusterStorageSecurityServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ClusterStorageSecurityServiceBlockingStub>() {
        @java.lang.Override
        public ClusterStorageSecurityServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ClusterStorageSecurityServiceBlockingStub(channel, callOptions);
        }
      };
    // The returned stub starts with default call options and shares the given channel.
    return ClusterStorageSecurityServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ClusterStorageSecurityServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the future variant, whose calls return at once with a future for the reply.
    io.grpc.stub.AbstractStub.StubFactory<ClusterStorageSecurityServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ClusterStorageSecurityServiceFutureStub>() {
        @java.lang.Override
        public ClusterStorageSecurityServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ClusterStorageSecurityServiceFutureStub(channel, callOptions);
        }
      };
    // The returned stub starts with default call options and shares the given channel.
    return ClusterStorageSecurityServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base: an implementation extends it and overrides the calls it supports; any call
   * not overridden answers the client with status UNIMPLEMENTED.
   */
  public static abstract class ClusterStorageSecurityServiceImplBase implements io.grpc.BindableService {

    /**
     * Default implementation; an override must complete responseObserver with onNext and
     * onCompleted, or with onError, or the client waits for a reply that never arrives.
     */
    public void applyOutputPermission(StorageSecurity.ApplyOutputPermissionArgumentProto request,
        io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
      // Sends UNIMPLEMENTED, naming the method through its descriptor.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getApplyOutputPermissionMethod(), responseObserver);
    }

    /**
     * Default replies UNIMPLEMENTED; an override must finish the observer exactly once.
     */
    public void applyInputPermission(StorageSecurity.ApplyInputPermissionArgumentProto request,
        io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getApplyInputPermissionMethod(), responseObserver);
    }

    /**
     * Default replies UNIMPLEMENTED until overridden.
     */
    public void applyCleanerPermission(StorageSecurity.ApplyCleanerPermissionArgumentProto request,
        io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getApplyCleanerPermissionMethod(), responseObserver);
    }

    /**
     * Default replies UNIMPLEMENTED; an override normally sends an Empty message and then
     * completes.
     */
    public void releaseOutputPermission(StorageSecurity.ReleaseResourceArgumentProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReleaseOutputPermissionMethod(), responseObserver);
    }

    /**
     * Default replies UNIMPLEMENTED until overridden.
     */
    public void releaseInputPermission(StorageSecurity.ReleaseResourceArgumentProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReleaseInputPermissionMethod(), responseObserver);
    }

    /**
     * Default replies UNIMPLEMENTED until overridden.
     */
    public void releaseCleanerPermission(StorageSecurity.ReleaseResourceArgumentProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReleaseCleanerPermissionMethod(), responseObserver);
    }

    /**
     * Final so that every subclass registers all six calls the same way: each addMethod pairs a
     * descriptor with a handler whose id picks the branch in MethodHandlers.invoke; the methods
     * added here must match those listed in getServiceDescriptor, because the gRPC builder checks
     * that the definition and the descriptor agree.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getApplyOutputPermissionMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StorageSecurity.ApplyOutputPermissionArgumentProto,
                StorageSecurity.PermissionResultProto>(
                  this, METHODID_APPLY_OUTPUT_PERMISSION)))
          .addMethod(
            getApplyInputPermissionMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StorageSecurity.ApplyInputPermissionArgumentProto,
                StorageSecurity.PermissionResultProto>(
                  this, METHODID_APPLY_INPUT_PERMISSION)))
          .addMethod(
            getApplyCleanerPermissionMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StorageSecurity.ApplyCleanerPermissionArgumentProto,
                StorageSecurity.PermissionResultProto>(
                  this, METHODID_APPLY_CLEANER_PERMISSION)))
          .addMethod(
            getReleaseOutputPermissionMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StorageSecurity.ReleaseResourceArgumentProto,
                Empty>(
                  this, METHODID_RELEASE_OUTPUT_PERMISSION)))
          .addMethod(
            getReleaseInputPermissionMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StorageSecurity.ReleaseResourceArgumentProto,
                Empty>(
                  this, METHODID_RELEASE_INPUT_PERMISSION)))
          .addMethod(
            getReleaseCleanerPermissionMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StorageSecurity.ReleaseResourceArgumentProto,
                Empty>(
                  this, METHODID_RELEASE_CLEANER_PERMISSION)))
          .build();
    }
  }

  /**
   * Async client stub; each call returns immediately and the reply or error is delivered to the
   * supplied StreamObserver.
   */
  public static final class ClusterStorageSecurityServiceStub extends io.grpc.stub.AbstractAsyncStub<ClusterStorageSecurityServiceStub> {
    private ClusterStorageSecurityServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Keeps the channel and options; the constructor is private so instances come only from
      // newStub or build.
      super(channel, callOptions);
    }

    /**
     * Called by the inherited with-methods to copy this stub with changed CallOptions, leaving the
     * original stub untouched.
     */
    @java.lang.Override
    protected ClusterStorageSecurityServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ClusterStorageSecurityServiceStub(channel, callOptions);
    }

    /**
     * Starts the ApplyOutputPermission call; the response observer receives a single message and
     * then completion, or an error.
     */
    public void applyOutputPermission(StorageSecurity.ApplyOutputPermissionArgumentProto request,
        io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
      // Each invocation opens a fresh ClientCall using this stub's current CallOptions, so options
      // set through with-methods apply per call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getApplyOutputPermissionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async ApplyInputPermission; same flow as applyOutputPermission with a different descriptor.
     */
    public void applyInputPermission(StorageSecurity.ApplyInputPermissionArgumentProto request,
        io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getApplyInputPermissionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async ApplyCleanerPermission; same flow as the other apply calls.
     */
    public void applyCleanerPermission(StorageSecurity.ApplyCleanerPermissionArgumentProto request,
        io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getApplyCleanerPermissionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async ReleaseOutputPermission; the observer receives an Empty message on success.
     */
    public void releaseOutputPermission(StorageSecurity.ReleaseResourceArgumentProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReleaseOutputPermissionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async ReleaseInputPermission with the same request and response types as the other release
     * calls.
     */
    public void releaseInputPermission(StorageSecurity.ReleaseResourceArgumentProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReleaseInputPermissionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async ReleaseCleanerPermission; only the descriptor distinguishes it from the other release
     * calls.
     */
    public void releaseCleanerPermission(StorageSecurity.ReleaseResourceArgumentProto request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReleaseCleanerPermissionMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub; each call waits on the calling thread for the reply and reports a failed
   * call as a StatusRuntimeException.
   */
  public static final class ClusterStorageSecurityServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<ClusterStorageSecurityServiceBlockingStub> {
    private ClusterStorageSecurityServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Keeps the channel and options; instances come only from newBlockingStub or build.
      super(channel, callOptions);
    }

    /**
     * Used by the inherited with-methods to copy the stub with new options.
     */
    @java.lang.Override
    protected ClusterStorageSecurityServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ClusterStorageSecurityServiceBlockingStub(channel, callOptions);
    }

    /**
     * Sends the request and returns the server's PermissionResultProto once it arrives.
     */
    public StorageSecurity.PermissionResultProto applyOutputPermission(StorageSecurity.ApplyOutputPermissionArgumentProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getApplyOutputPermissionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ApplyInputPermission; returns the server's permission result.
     */
    public StorageSecurity.PermissionResultProto applyInputPermission(StorageSecurity.ApplyInputPermissionArgumentProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getApplyInputPermissionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ApplyCleanerPermission; returns the server's permission result.
     */
    public StorageSecurity.PermissionResultProto applyCleanerPermission(StorageSecurity.ApplyCleanerPermissionArgumentProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getApplyCleanerPermissionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ReleaseOutputPermission; returns Empty once the server has answered successfully.
     */
    public Empty releaseOutputPermission(StorageSecurity.ReleaseResourceArgumentProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getReleaseOutputPermissionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ReleaseInputPermission; returns Empty on success.
     */
    public Empty releaseInputPermission(StorageSecurity.ReleaseResourceArgumentProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getReleaseInputPermissionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ReleaseCleanerPermission; returns Empty on success.
     */
    public Empty releaseCleanerPermission(StorageSecurity.ReleaseResourceArgumentProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getReleaseCleanerPermissionMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub for unary calls; each method returns at once with a future that completes
   * with the reply or with the call's failure.
   */
  public static final class ClusterStorageSecurityServiceFutureStub extends io.grpc.stub.AbstractFutureStub<ClusterStorageSecurityServiceFutureStub> {
    private ClusterStorageSecurityServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Keeps the channel and options; instances come only from newFutureStub or build.
      super(channel, callOptions);
    }

    /**
     * Used by the inherited with-methods to copy the stub with new options.
     */
    @java.lang.Override
    protected ClusterStorageSecurityServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ClusterStorageSecurityServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts ApplyOutputPermission and returns a future for its PermissionResultProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StorageSecurity.PermissionResultProto> applyOutputPermission(
        StorageSecurity.ApplyOutputPermissionArgumentProto request) {
      // futureUnaryCall starts the new call right away; the future completes when the single reply
      // or an error arrives.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyOutputPermissionMethod(), getCallOptions()), request);
    }

    /**
     * Future form of ApplyInputPermission.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StorageSecurity.PermissionResultProto> applyInputPermission(
        StorageSecurity.ApplyInputPermissionArgumentProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyInputPermissionMethod(), getCallOptions()), request);
    }

    /**
     * Future form of ApplyCleanerPermission.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StorageSecurity.PermissionResultProto> applyCleanerPermission(
        StorageSecurity.ApplyCleanerPermissionArgumentProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyCleanerPermissionMethod(), getCallOptions()), request);
    }

    /**
     * Future form of ReleaseOutputPermission; the future yields Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> releaseOutputPermission(
        StorageSecurity.ReleaseResourceArgumentProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getReleaseOutputPermissionMethod(), getCallOptions()), request);
    }

    /**
     * Future form of ReleaseInputPermission.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> releaseInputPermission(
        StorageSecurity.ReleaseResourceArgumentProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getReleaseInputPermissionMethod(), getCallOptions()), request);
    }

    /**
     * Future form of ReleaseCleanerPermission.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> releaseCleanerPermission(
        StorageSecurity.ReleaseResourceArgumentProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getReleaseCleanerPermissionMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids 0 to 5 link each handler created in bindService to its case in MethodHandlers.invoke; they
   * must stay distinct, and every id used in bindService needs a matching case, or the server
   * throws AssertionError.
   */
  private static final int METHODID_APPLY_OUTPUT_PERMISSION = 0;
  private static final int METHODID_APPLY_INPUT_PERMISSION = 1;
  private static final int METHODID_APPLY_CLEANER_PERMISSION = 2;
  private static final int METHODID_RELEASE_OUTPUT_PERMISSION = 3;
  private static final int METHODID_RELEASE_INPUT_PERMISSION = 4;
  private static final int METHODID_RELEASE_CLEANER_PERMISSION = 5;

  /**
   * One handler class serves every call: it implements all four server call interfaces, but
   * bindService registers it only through asyncUnaryCall, so only the unary invoke is reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service implementation that receives the dispatched calls; shared by all six handlers of
     * one bindService call.
     */
    private final ClusterStorageSecurityServiceImplBase serviceImpl;
    /**
     * Selects the branch in invoke; fixed at construction.
     */
    private final int methodId;

    MethodHandlers(ClusterStorageSecurityServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The unchecked casts hold because bindService builds each handler with the request and
     * response types of the descriptor it is paired with.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // For example, a handler built with id 3 routes the request to releaseOutputPermission with
      // an Empty observer.
      switch (methodId) {
        case METHODID_APPLY_OUTPUT_PERMISSION:
          serviceImpl.applyOutputPermission((StorageSecurity.ApplyOutputPermissionArgumentProto) request,
              (io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto>) responseObserver);
          break;
        case METHODID_APPLY_INPUT_PERMISSION:
          serviceImpl.applyInputPermission((StorageSecurity.ApplyInputPermissionArgumentProto) request,
              (io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto>) responseObserver);
          break;
        case METHODID_APPLY_CLEANER_PERMISSION:
          serviceImpl.applyCleanerPermission((StorageSecurity.ApplyCleanerPermissionArgumentProto) request,
              (io.grpc.stub.StreamObserver<StorageSecurity.PermissionResultProto>) responseObserver);
          break;
        case METHODID_RELEASE_OUTPUT_PERMISSION:
          serviceImpl.releaseOutputPermission((StorageSecurity.ReleaseResourceArgumentProto) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_RELEASE_INPUT_PERMISSION:
          serviceImpl.releaseInputPermission((StorageSecurity.ReleaseResourceArgumentProto) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_RELEASE_CLEANER_PERMISSION:
          serviceImpl.releaseCleanerPermission((StorageSecurity.ReleaseResourceArgumentProto) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        // Reached only for an id with no case, which signals a mismatch between bindService and
        // this switch.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point; no streaming calls are registered for this service, so every id falls
     * to the default branch.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        // Throws AssertionError for any id, since no client-streaming or bidirectional call exists
        // here.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Links runtime descriptors to the protobuf schema: the file descriptor comes from
   * StorageSecurity.getDescriptor(), and the service is found by its short proto name.
   */
  private static abstract class ClusterStorageSecurityServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    ClusterStorageSecurityServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // Every supplier subclass returns the same StorageSecurity file descriptor.
      return StorageSecurity.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up by the short name "ClusterStorageSecurityService", not the package-qualified
      // SERVICE_NAME.
      return getFileDescriptor().findServiceByName("ClusterStorageSecurityService");
    }
  }

  /**
   * Adds nothing to the base; it is attached as the schema of the whole service in
   * getServiceDescriptor.
   */
  private static final class ClusterStorageSecurityServiceFileDescriptorSupplier
      extends ClusterStorageSecurityServiceBaseDescriptorSupplier {
    ClusterStorageSecurityServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier, one instance per descriptor built above; it holds only the short method
   * name and resolves the proto method from it on request.
   */
  private static final class ClusterStorageSecurityServiceMethodDescriptorSupplier
      extends ClusterStorageSecurityServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * Short proto method name such as "ApplyInputPermission"; it must match the name in the proto
     * service definition.
     */
    private final String methodName;

    ClusterStorageSecurityServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the proto method on every call, going through the service lookup each time; no
      // result is cached.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service-level descriptor; null until getServiceDescriptor first runs.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the service descriptor once and returns the same object thereafter; bindService uses it
   * to create the server definition.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    // Fast path without locking once the descriptor exists.
    if (result == null) {
      // Calling the method-descriptor getters inside this block is allowed because they take the
      // same class monitor, and Java monitors are reentrant.
      synchronized (ClusterStorageSecurityServiceGrpc.class) {
        result = serviceDescriptor;
        // Recheck after acquiring the lock so a racing thread's finished descriptor is reused.
        if (result == null) {
          // Lists all six methods; this set must match the handlers added in bindService.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ClusterStorageSecurityServiceFileDescriptorSupplier())
              .addMethod(getApplyOutputPermissionMethod())
              .addMethod(getApplyInputPermissionMethod())
              .addMethod(getApplyCleanerPermissionMethod())
              .addMethod(getReleaseOutputPermissionMethod())
              .addMethod(getReleaseInputPermissionMethod())
              .addMethod(getReleaseCleanerPermissionMethod())
              .build();
        }
      }
    }
    // Returns the single shared service descriptor.
    return result;
  }
}
