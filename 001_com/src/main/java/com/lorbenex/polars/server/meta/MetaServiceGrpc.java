/*
 * Provides the client and server plumbing for a gRPC service named grpc.MetaService with 44 unary
 * methods and no streaming ones. Each method has a MethodDescriptor that is built lazily and then
 * cached; it fixes the wire name, the call type and the protobuf marshallers. Three client stub
 * flavours (callback, blocking and future) send requests over a Channel using those descriptors.
 * On the server, a subclass of MetaServiceImplBase overrides the handlers, and bindService wires
 * each descriptor to a MethodHandlers instance that switches on an integer id to reach the
 * matching override. getServiceDescriptor collects every descriptor into one ServiceDescriptor,
 * and all lazy caches share the MetaServiceGrpc.class monitor.
 */
package com.lorbenex.polars.server.meta;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 * Acts only as a namespace holder: every member is static, and callers reach the service through
 * the static descriptor getters, the three stub factories and the nested classes.
 */
public final class MetaServiceGrpc {

  /**
   * The private constructor stops instantiation, since the class carries no per-instance state.
   */
  private MetaServiceGrpc() {}

  /**
   * This is the fully qualified service name that prefixes every method path, as in
   * grpc.MetaService/CreateTable. The descriptor builders below repeat the same text as a literal
   * instead of reading this constant, so renaming the service means editing this constant, every
   * builder literal and the RpcMethod annotations together.
   */
  public static final String SERVICE_NAME = "grpc.MetaService";

  /**
   * Holds the cached descriptor for EnsureTableSpace. It is null until the first call to its
   * getter. It is volatile so that a thread seeing a non-null reference also sees the fully built
   * descriptor behind it.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceProto,
      com.lorbenex.polars.api.proto.InfoResponse> getEnsureTableSpaceMethod;

  /**
   * Returns the descriptor for the unary EnsureTableSpace call, which sends a TableSpaceProto and
   * gets back an InfoResponse. It uses double-checked locking: the first read skips the lock once
   * the value is cached, and the second read under the class lock stops two racing threads from
   * each building and publishing a different instance. The RpcMethod annotation records the same
   * name and types for tools that read annotations, and must agree with the builder.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "EnsureTableSpace",
      requestType = com.lorbenex.polars.api.proto.TableSpaceProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceProto,
      com.lorbenex.polars.api.proto.InfoResponse> getEnsureTableSpaceMethod() {
    // Copying the volatile field into a local means the common, already-cached path does one
    // volatile read and then returns the local.
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceProto, com.lorbenex.polars.api.proto.InfoResponse> getEnsureTableSpaceMethod;
    // This is the fast path. Once any thread has stored the descriptor, later calls never take the
    // lock.
    if ((getEnsureTableSpaceMethod = MetaServiceGrpc.getEnsureTableSpaceMethod) == null) {
      // Locks on MetaServiceGrpc.class, the same monitor that every other descriptor getter and
      // getServiceDescriptor use. Java monitors are reentrant, so getServiceDescriptor can call
      // this getter while it already holds the lock.
      synchronized (MetaServiceGrpc.class) {
        // Re-reads the field under the lock. Another thread may have built and stored the
        // descriptor between the unlocked check and acquiring the lock, and this check makes that
        // thread's instance win.
        if ((getEnsureTableSpaceMethod = MetaServiceGrpc.getEnsureTableSpaceMethod) == null) {
          // Assigns the field and the local in one expression, so the returned value is exactly
          // the one now cached. generateFullMethodName joins service and method with a slash,
          // giving grpc.MetaService/EnsureTableSpace. Each marshaller is built from the default
          // instance of its message type. The schema descriptor supplier lets reflection-style
          // tooling find the protobuf method by its short name.
          MetaServiceGrpc.getEnsureTableSpaceMethod = getEnsureTableSpaceMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TableSpaceProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "EnsureTableSpace"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableSpaceProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("EnsureTableSpace"))
                  .build();
          }
        }
     }
     // Returns either the instance cached earlier or the one just built. Every caller therefore
     // gets the same descriptor object for this method.
     return getEnsureTableSpaceMethod;
  }

  /**
   * Holds the cached descriptor for DeleteTableSpace. It uses the same lazy, volatile publication
   * scheme as the EnsureTableSpace field.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableSpaceMethod;

  /**
   * Returns the descriptor for DeleteTableSpace. It takes a TableSpaceProto and returns an
   * InfoResponse, which are exactly the types EnsureTableSpace uses. Code that picks the wrong one
   * of the two getters therefore still compiles and marshals cleanly, and only the wire name
   * grpc.MetaService/DeleteTableSpace tells the server which handler to run.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteTableSpace",
      requestType = com.lorbenex.polars.api.proto.TableSpaceProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableSpaceMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceProto, com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableSpaceMethod;
    // Lock-free read. Once the descriptor exists, callers return here without synchronizing.
    if ((getDeleteTableSpaceMethod = MetaServiceGrpc.getDeleteTableSpaceMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // This second null check inside the lock is what makes initialization happen at most once
        // per class load.
        if ((getDeleteTableSpaceMethod = MetaServiceGrpc.getDeleteTableSpaceMethod) == null) {
          // Builds and publishes the DeleteTableSpace descriptor. Its request and response
          // marshallers come from the TableSpaceProto and InfoResponse default instances.
          MetaServiceGrpc.getDeleteTableSpaceMethod = getDeleteTableSpaceMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TableSpaceProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "DeleteTableSpace"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableSpaceProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("DeleteTableSpace"))
                  .build();
          }
        }
     }
     return getDeleteTableSpaceMethod;
  }

  /**
   * Holds the cached CreateTable descriptor. It stays null until getCreateTableMethod first runs.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCreateTableMethod;

  /**
   * Returns the CreateTable descriptor, which maps a TableInfoProto request to an InfoResponse.
   * DeleteTable uses the same two types, so here too only the method name separates the two calls.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateTable",
      requestType = com.lorbenex.polars.api.proto.TableInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCreateTableMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto, com.lorbenex.polars.api.proto.InfoResponse> getCreateTableMethod;
    // Unlocked read of the volatile cache. The common case after first use ends here.
    if ((getCreateTableMethod = MetaServiceGrpc.getCreateTableMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-checks under the shared class lock so that concurrent first callers cannot create two
        // descriptors.
        if ((getCreateTableMethod = MetaServiceGrpc.getCreateTableMethod) == null) {
          // The full method name becomes grpc.MetaService/CreateTable. It must match the name the
          // server registered through bindService, or the server answers that the method is
          // unknown.
          MetaServiceGrpc.getCreateTableMethod = getCreateTableMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TableInfoProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "CreateTable"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("CreateTable"))
                  .build();
          }
        }
     }
     return getCreateTableMethod;
  }

  /**
   * Cache slot for the CreateSchema descriptor. It is written once under the class lock and read
   * without locking afterwards.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaDescriptionProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCreateSchemaMethod;

  /**
   * Returns the CreateSchema descriptor: a SchemaDescriptionProto request and an InfoResponse
   * reply. It follows the same double-checked lazy construction as the other getters.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateSchema",
      requestType = com.lorbenex.polars.api.proto.SchemaDescriptionProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaDescriptionProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCreateSchemaMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaDescriptionProto, com.lorbenex.polars.api.proto.InfoResponse> getCreateSchemaMethod;
    // Fast path. It returns without locking when the descriptor is already cached.
    if ((getCreateSchemaMethod = MetaServiceGrpc.getCreateSchemaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Only the first thread to reach here while the field is still null builds the descriptor.
        if ((getCreateSchemaMethod = MetaServiceGrpc.getCreateSchemaMethod) == null) {
          // Constructs the CreateSchema descriptor. The request marshaller is tied to
          // SchemaDescriptionProto, so a client passing any other message type would be rejected
          // by the compiler through the stub signatures.
          MetaServiceGrpc.getCreateSchemaMethod = getCreateSchemaMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.SchemaDescriptionProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "CreateSchema"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SchemaDescriptionProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("CreateSchema"))
                  .build();
          }
        }
     }
     return getCreateSchemaMethod;
  }

  /**
   * Cache slot for the DropSchema descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.DropSchemaInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDropSchemaMethod;

  /**
   * Returns the descriptor for DropSchema, whose request type DropSchemaInfoProto is used by no
   * other method in this service. The reply is an InfoResponse, the most common reply type here.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DropSchema",
      requestType = com.lorbenex.polars.api.proto.DropSchemaInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.DropSchemaInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDropSchemaMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.DropSchemaInfoProto, com.lorbenex.polars.api.proto.InfoResponse> getDropSchemaMethod;
    // Read without the lock; a non-null value is final and safe to reuse.
    if ((getDropSchemaMethod = MetaServiceGrpc.getDropSchemaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second check under the lock, so that a descriptor stored by a racing thread is reused
        // rather than replaced.
        if ((getDropSchemaMethod = MetaServiceGrpc.getDropSchemaMethod) == null) {
          // Builds the DropSchema descriptor with the wire path grpc.MetaService/DropSchema.
          MetaServiceGrpc.getDropSchemaMethod = getDropSchemaMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.DropSchemaInfoProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "DropSchema"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.DropSchemaInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("DropSchema"))
                  .build();
          }
        }
     }
     return getDropSchemaMethod;
  }

  /**
   * Cache slot for the UnloadSchema descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.UnloadSchemaInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getUnloadSchemaMethod;

  /**
   * Returns the UnloadSchema descriptor, which sends an UnloadSchemaInfoProto and expects an
   * InfoResponse. LoadSchema has a mirror descriptor with its own request type.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UnloadSchema",
      requestType = com.lorbenex.polars.api.proto.UnloadSchemaInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.UnloadSchemaInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getUnloadSchemaMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.UnloadSchemaInfoProto, com.lorbenex.polars.api.proto.InfoResponse> getUnloadSchemaMethod;
    // Lock-free check. The lock is only needed on the very first call.
    if ((getUnloadSchemaMethod = MetaServiceGrpc.getUnloadSchemaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Guards against two threads both passing the unlocked check before either has stored a
        // value.
        if ((getUnloadSchemaMethod = MetaServiceGrpc.getUnloadSchemaMethod) == null) {
          // Builds the UnloadSchema descriptor. The schema supplier is created with the same short
          // name used in the wire path, so the reflection lookup and the routing agree.
          MetaServiceGrpc.getUnloadSchemaMethod = getUnloadSchemaMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.UnloadSchemaInfoProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "UnloadSchema"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.UnloadSchemaInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("UnloadSchema"))
                  .build();
          }
        }
     }
     return getUnloadSchemaMethod;
  }

  /**
   * Cache slot for the LoadSchema descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.LoadSchemaInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getLoadSchemaMethod;

  /**
   * Returns the LoadSchema descriptor: a LoadSchemaInfoProto request and an InfoResponse reply,
   * built lazily and cached once.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "LoadSchema",
      requestType = com.lorbenex.polars.api.proto.LoadSchemaInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.LoadSchemaInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getLoadSchemaMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.LoadSchemaInfoProto, com.lorbenex.polars.api.proto.InfoResponse> getLoadSchemaMethod;
    // Returns directly when another call has already populated the cache.
    if ((getLoadSchemaMethod = MetaServiceGrpc.getLoadSchemaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Inside the class lock, this re-read decides whether this thread is the one that builds.
        if ((getLoadSchemaMethod = MetaServiceGrpc.getLoadSchemaMethod) == null) {
          // Constructs the descriptor for grpc.MetaService/LoadSchema, using marshallers for
          // LoadSchemaInfoProto and InfoResponse.
          MetaServiceGrpc.getLoadSchemaMethod = getLoadSchemaMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.LoadSchemaInfoProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "LoadSchema"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.LoadSchemaInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("LoadSchema"))
                  .build();
          }
        }
     }
     return getLoadSchemaMethod;
  }

  /**
   * Cache slot for the DeleteTable descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableMethod;

  /**
   * Returns the DeleteTable descriptor. Like CreateTable and GetTableInfo, it takes a
   * TableInfoProto, and it replies with an InfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteTable",
      requestType = com.lorbenex.polars.api.proto.TableInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto, com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableMethod;
    // Unsynchronized read. It is enough once the volatile field holds a descriptor.
    if ((getDeleteTableMethod = MetaServiceGrpc.getDeleteTableMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Prevents a second build when several threads race on the first call.
        if ((getDeleteTableMethod = MetaServiceGrpc.getDeleteTableMethod) == null) {
          // Builds the descriptor whose wire path is grpc.MetaService/DeleteTable.
          MetaServiceGrpc.getDeleteTableMethod = getDeleteTableMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TableInfoProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "DeleteTable"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("DeleteTable"))
                  .build();
          }
        }
     }
     return getDeleteTableMethod;
  }

  /**
   * Cache slot for the GetTableInfo descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto,
      com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto> getGetTableInfoMethod;

  /**
   * Returns the GetTableInfo descriptor. It takes the same TableInfoProto as CreateTable and
   * DeleteTable but replies with a TableDetailInfoOptionalProto instead of an InfoResponse. That
   * is a different type from the TableDetailInfoProto that GetLatestTableInTransaction returns.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableInfo",
      requestType = com.lorbenex.polars.api.proto.TableInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto,
      com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto> getGetTableInfoMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableInfoProto, com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto> getGetTableInfoMethod;
    // Fast path when the descriptor is already published.
    if ((getGetTableInfoMethod = MetaServiceGrpc.getGetTableInfoMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-check under the lock that makes construction a one-time event.
        if ((getGetTableInfoMethod = MetaServiceGrpc.getGetTableInfoMethod) == null) {
          // The response marshaller here is built from TableDetailInfoOptionalProto's default
          // instance, so replies parse into that optional wrapper type.
          MetaServiceGrpc.getGetTableInfoMethod = getGetTableInfoMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TableInfoProto, com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetTableInfo"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetTableInfo"))
                  .build();
          }
        }
     }
     return getGetTableInfoMethod;
  }

  /**
   * Cache slot for the GetTableSpaces descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.protobuf.ListValue> getGetTableSpacesMethod;

  /**
   * Returns the GetTableSpaces descriptor. Its request is the protobuf Empty message, so callers
   * send no parameters, and the reply is a protobuf ListValue.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableSpaces",
      requestType = com.lorbenex.polars.protobuf.Empty.class,
      responseType = com.lorbenex.polars.protobuf.ListValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty,
      com.lorbenex.polars.protobuf.ListValue> getGetTableSpacesMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.protobuf.ListValue> getGetTableSpacesMethod;
    // Lock-free read for the common, already-built case.
    if ((getGetTableSpacesMethod = MetaServiceGrpc.getGetTableSpacesMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Stops concurrent first callers from each building their own instance.
        if ((getGetTableSpacesMethod = MetaServiceGrpc.getGetTableSpacesMethod) == null) {
          // Builds the descriptor with Empty as the request marshaller's message type and
          // ListValue as the response's.
          MetaServiceGrpc.getGetTableSpacesMethod = getGetTableSpacesMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.Empty, com.lorbenex.polars.protobuf.ListValue>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetTableSpaces"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.ListValue.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetTableSpaces"))
                  .build();
          }
        }
     }
     return getGetTableSpacesMethod;
  }

  /**
   * Cache slot for the GetSchemaTableNames descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto,
      com.lorbenex.polars.protobuf.ListValue> getGetSchemaTableNamesMethod;

  /**
   * Returns the GetSchemaTableNames descriptor: a NameProto in and a ListValue out. GetSchemaNames
   * has exactly the same pair of types, so only the method name distinguishes the two calls on the
   * wire.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSchemaTableNames",
      requestType = com.lorbenex.polars.api.proto.NameProto.class,
      responseType = com.lorbenex.polars.protobuf.ListValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto,
      com.lorbenex.polars.protobuf.ListValue> getGetSchemaTableNamesMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto, com.lorbenex.polars.protobuf.ListValue> getGetSchemaTableNamesMethod;
    // Returns immediately when the cached value is present.
    if ((getGetSchemaTableNamesMethod = MetaServiceGrpc.getGetSchemaTableNamesMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second check, done while holding the MetaServiceGrpc.class monitor.
        if ((getGetSchemaTableNamesMethod = MetaServiceGrpc.getGetSchemaTableNamesMethod) == null) {
          // Builds the descriptor for grpc.MetaService/GetSchemaTableNames.
          MetaServiceGrpc.getGetSchemaTableNamesMethod = getGetSchemaTableNamesMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.NameProto, com.lorbenex.polars.protobuf.ListValue>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetSchemaTableNames"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.NameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.ListValue.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetSchemaTableNames"))
                  .build();
          }
        }
     }
     return getGetSchemaTableNamesMethod;
  }

  /**
   * Cache slot for the GetSchemaNames descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto,
      com.lorbenex.polars.protobuf.ListValue> getGetSchemaNamesMethod;

  /**
   * Returns the GetSchemaNames descriptor. It has the same NameProto-to-ListValue signature as
   * GetSchemaTableNames, and mixing up the two getters would compile and marshal without error.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSchemaNames",
      requestType = com.lorbenex.polars.api.proto.NameProto.class,
      responseType = com.lorbenex.polars.protobuf.ListValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto,
      com.lorbenex.polars.protobuf.ListValue> getGetSchemaNamesMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto, com.lorbenex.polars.protobuf.ListValue> getGetSchemaNamesMethod;
    // Unlocked read of the volatile cache.
    if ((getGetSchemaNamesMethod = MetaServiceGrpc.getGetSchemaNamesMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Ensures a single descriptor instance even under concurrent first use.
        if ((getGetSchemaNamesMethod = MetaServiceGrpc.getGetSchemaNamesMethod) == null) {
          // Constructs the descriptor whose path ends in GetSchemaNames.
          MetaServiceGrpc.getGetSchemaNamesMethod = getGetSchemaNamesMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.NameProto, com.lorbenex.polars.protobuf.ListValue>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetSchemaNames"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.NameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.ListValue.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetSchemaNames"))
                  .build();
          }
        }
     }
     return getGetSchemaNamesMethod;
  }

  /**
   * Cache slot for the GetLatestSnapTable descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaTableNameProto,
      com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableMethod;

  /**
   * Returns the GetLatestSnapTable descriptor: a SchemaTableNameProto request and a SnapTableProto
   * reply. GetTable takes the same request type but returns a ReadOnlyTableProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetLatestSnapTable",
      requestType = com.lorbenex.polars.api.proto.SchemaTableNameProto.class,
      responseType = com.lorbenex.polars.api.proto.SnapTableProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaTableNameProto,
      com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaTableNameProto, com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableMethod;
    // Skips locking once the descriptor has been built.
    if ((getGetLatestSnapTableMethod = MetaServiceGrpc.getGetLatestSnapTableMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-reads under the lock so a value published by another thread is kept.
        if ((getGetLatestSnapTableMethod = MetaServiceGrpc.getGetLatestSnapTableMethod) == null) {
          // Builds the descriptor with SnapTableProto as the response message type.
          MetaServiceGrpc.getGetLatestSnapTableMethod = getGetLatestSnapTableMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.SchemaTableNameProto, com.lorbenex.polars.api.proto.SnapTableProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetLatestSnapTable"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SchemaTableNameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SnapTableProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetLatestSnapTable"))
                  .build();
          }
        }
     }
     return getGetLatestSnapTableMethod;
  }

  /**
   * Cache slot for the GetTable descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaTableNameProto,
      com.lorbenex.polars.api.proto.ReadOnlyTableProto> getGetTableMethod;

  /**
   * Returns the GetTable descriptor, which maps a SchemaTableNameProto to a ReadOnlyTableProto.
   * GetTableInTransaction returns the same type but takes a TableRequest.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTable",
      requestType = com.lorbenex.polars.api.proto.SchemaTableNameProto.class,
      responseType = com.lorbenex.polars.api.proto.ReadOnlyTableProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaTableNameProto,
      com.lorbenex.polars.api.proto.ReadOnlyTableProto> getGetTableMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaTableNameProto, com.lorbenex.polars.api.proto.ReadOnlyTableProto> getGetTableMethod;
    // Fast path with no synchronization.
    if ((getGetTableMethod = MetaServiceGrpc.getGetTableMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Double-check inside the critical section.
        if ((getGetTableMethod = MetaServiceGrpc.getGetTableMethod) == null) {
          // Constructs the descriptor for grpc.MetaService/GetTable.
          MetaServiceGrpc.getGetTableMethod = getGetTableMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.SchemaTableNameProto, com.lorbenex.polars.api.proto.ReadOnlyTableProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetTable"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SchemaTableNameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.ReadOnlyTableProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetTable"))
                  .build();
          }
        }
     }
     return getGetTableMethod;
  }

  /**
   * Cache slot for the GetSchemaDesc descriptor. Its response type is written without a package,
   * so it resolves to this same package.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaNameProto,
      GetSchemaDescResponse> getGetSchemaDescMethod;

  /**
   * Returns the GetSchemaDesc descriptor: a SchemaNameProto request and a GetSchemaDescResponse
   * reply, constructed lazily like the others.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSchemaDesc",
      requestType = com.lorbenex.polars.api.proto.SchemaNameProto.class,
      responseType = GetSchemaDescResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaNameProto,
      GetSchemaDescResponse> getGetSchemaDescMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.SchemaNameProto, GetSchemaDescResponse> getGetSchemaDescMethod;
    // Returns straight away when another call has already cached it.
    if ((getGetSchemaDescMethod = MetaServiceGrpc.getGetSchemaDescMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Only one thread builds the descriptor; the rest reuse it.
        if ((getGetSchemaDescMethod = MetaServiceGrpc.getGetSchemaDescMethod) == null) {
          // Builds the descriptor using the GetSchemaDescResponse default instance for the
          // response marshaller.
          MetaServiceGrpc.getGetSchemaDescMethod = getGetSchemaDescMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.SchemaNameProto, GetSchemaDescResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetSchemaDesc"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SchemaNameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      GetSchemaDescResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetSchemaDesc"))
                  .build();
          }
        }
     }
     return getGetSchemaDescMethod;
  }

  /**
   * Cache slot for the GetAllSchemaDescInTableSpace descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Value,
      com.lorbenex.polars.api.proto.SchemaDescListProto> getGetAllSchemaDescInTableSpaceMethod;

  /**
   * Returns the descriptor whose request is a generic protobuf Value and whose reply is a
   * SchemaDescListProto. Nothing in the descriptor narrows which kind of Value the server accepts,
   * so that contract lives entirely in the server implementation.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAllSchemaDescInTableSpace",
      requestType = com.lorbenex.polars.protobuf.Value.class,
      responseType = com.lorbenex.polars.api.proto.SchemaDescListProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Value,
      com.lorbenex.polars.api.proto.SchemaDescListProto> getGetAllSchemaDescInTableSpaceMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Value, com.lorbenex.polars.api.proto.SchemaDescListProto> getGetAllSchemaDescInTableSpaceMethod;
    // Lock-free read of the cached descriptor.
    if ((getGetAllSchemaDescInTableSpaceMethod = MetaServiceGrpc.getGetAllSchemaDescInTableSpaceMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-check under the lock so construction runs once.
        if ((getGetAllSchemaDescInTableSpaceMethod = MetaServiceGrpc.getGetAllSchemaDescInTableSpaceMethod) == null) {
          // Constructs the descriptor with the wire path
          // grpc.MetaService/GetAllSchemaDescInTableSpace.
          MetaServiceGrpc.getGetAllSchemaDescInTableSpaceMethod = getGetAllSchemaDescInTableSpaceMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.Value, com.lorbenex.polars.api.proto.SchemaDescListProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetAllSchemaDescInTableSpace"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.Value.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SchemaDescListProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetAllSchemaDescInTableSpace"))
                  .build();
          }
        }
     }
     return getGetAllSchemaDescInTableSpaceMethod;
  }

  /**
   * Cache slot for the GetSnapTableMetaData descriptor. Both its message types are unqualified and
   * come from this package.
   */
  private static volatile io.grpc.MethodDescriptor<GetSnapTableMetaDataRequest,
      GetSnapTableMetaResponse> getGetSnapTableMetaDataMethod;

  /**
   * Returns the GetSnapTableMetaData descriptor, which sends a GetSnapTableMetaDataRequest and
   * receives a GetSnapTableMetaResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSnapTableMetaData",
      requestType = GetSnapTableMetaDataRequest.class,
      responseType = GetSnapTableMetaResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetSnapTableMetaDataRequest,
      GetSnapTableMetaResponse> getGetSnapTableMetaDataMethod() {
    io.grpc.MethodDescriptor<GetSnapTableMetaDataRequest, GetSnapTableMetaResponse> getGetSnapTableMetaDataMethod;
    // Fast path once the descriptor exists.
    if ((getGetSnapTableMetaDataMethod = MetaServiceGrpc.getGetSnapTableMetaDataMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second null check while holding the shared class lock.
        if ((getGetSnapTableMetaDataMethod = MetaServiceGrpc.getGetSnapTableMetaDataMethod) == null) {
          // Builds the descriptor with marshallers for the two same-package message types.
          MetaServiceGrpc.getGetSnapTableMetaDataMethod = getGetSnapTableMetaDataMethod = 
              io.grpc.MethodDescriptor.<GetSnapTableMetaDataRequest, GetSnapTableMetaResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetSnapTableMetaData"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      GetSnapTableMetaDataRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      GetSnapTableMetaResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetSnapTableMetaData"))
                  .build();
          }
        }
     }
     return getGetSnapTableMetaDataMethod;
  }

  /**
   * Cache slot for the ExportSnapTableMetaData descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest,
      com.lorbenex.polars.protobuf.BytesValue> getExportSnapTableMetaDataMethod;

  /**
   * Returns the ExportSnapTableMetaData descriptor: a SunExportRequest request and a protobuf
   * BytesValue reply. ExportSchema has identical types, so the method name alone selects between
   * them.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExportSnapTableMetaData",
      requestType = com.lorbenex.polars.sun.proto.SunExportRequest.class,
      responseType = com.lorbenex.polars.protobuf.BytesValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest,
      com.lorbenex.polars.protobuf.BytesValue> getExportSnapTableMetaDataMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest, com.lorbenex.polars.protobuf.BytesValue> getExportSnapTableMetaDataMethod;
    // Returns the cached descriptor without locking when it is already set.
    if ((getExportSnapTableMetaDataMethod = MetaServiceGrpc.getExportSnapTableMetaDataMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-reads under the lock to avoid a duplicate build.
        if ((getExportSnapTableMetaDataMethod = MetaServiceGrpc.getExportSnapTableMetaDataMethod) == null) {
          // Builds the descriptor whose response is raw bytes wrapped in a BytesValue.
          MetaServiceGrpc.getExportSnapTableMetaDataMethod = getExportSnapTableMetaDataMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.sun.proto.SunExportRequest, com.lorbenex.polars.protobuf.BytesValue>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "ExportSnapTableMetaData"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.sun.proto.SunExportRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.BytesValue.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("ExportSnapTableMetaData"))
                  .build();
          }
        }
     }
     return getExportSnapTableMetaDataMethod;
  }

  /**
   * Cache slot for the ImportSnapTableMetaData descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest,
      com.lorbenex.polars.protobuf.Empty> getImportSnapTableMetaDataMethod;

  /**
   * Returns the ImportSnapTableMetaData descriptor. It sends a SunImportRequest and gets back an
   * Empty, so success is signalled only by the call completing without an error status.
   * ImportSchema uses the same pair of types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ImportSnapTableMetaData",
      requestType = com.lorbenex.polars.sun.proto.SunImportRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest,
      com.lorbenex.polars.protobuf.Empty> getImportSnapTableMetaDataMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest, com.lorbenex.polars.protobuf.Empty> getImportSnapTableMetaDataMethod;
    // Unsynchronized check of the volatile cache.
    if ((getImportSnapTableMetaDataMethod = MetaServiceGrpc.getImportSnapTableMetaDataMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Guards against double construction on concurrent first use.
        if ((getImportSnapTableMetaDataMethod = MetaServiceGrpc.getImportSnapTableMetaDataMethod) == null) {
          // Builds the descriptor with Empty as the response message type.
          MetaServiceGrpc.getImportSnapTableMetaDataMethod = getImportSnapTableMetaDataMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.sun.proto.SunImportRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "ImportSnapTableMetaData"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.sun.proto.SunImportRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("ImportSnapTableMetaData"))
                  .build();
          }
        }
     }
     return getImportSnapTableMetaDataMethod;
  }

  /**
   * Cache slot for the AddTableGallery descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<AddTableGalleryRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getAddTableGalleryMethod;

  /**
   * Returns the AddTableGallery descriptor: an AddTableGalleryRequest from this package in, and an
   * InfoResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "AddTableGallery",
      requestType = AddTableGalleryRequest.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AddTableGalleryRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getAddTableGalleryMethod() {
    io.grpc.MethodDescriptor<AddTableGalleryRequest, com.lorbenex.polars.api.proto.InfoResponse> getAddTableGalleryMethod;
    // Returns without locking after the first successful build.
    if ((getAddTableGalleryMethod = MetaServiceGrpc.getAddTableGalleryMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // The check repeated under the lock ensures only one descriptor instance is ever
        // published.
        if ((getAddTableGalleryMethod = MetaServiceGrpc.getAddTableGalleryMethod) == null) {
          // Constructs the descriptor for grpc.MetaService/AddTableGallery.
          MetaServiceGrpc.getAddTableGalleryMethod = getAddTableGalleryMethod = 
              io.grpc.MethodDescriptor.<AddTableGalleryRequest, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "AddTableGallery"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      AddTableGalleryRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("AddTableGallery"))
                  .build();
          }
        }
     }
     return getAddTableGalleryMethod;
  }

  /**
   * Cache slot for the executeStatement descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.StatementRequestProto,
      com.lorbenex.polars.api.proto.StatementResultProto> getExecuteStatementMethod;

  /**
   * Returns the descriptor for a call whose wire name starts with a lowercase letter,
   * executeStatement, unlike every other method here. Clients and the server match on this exact
   * string, so its spelling and case must be kept in both the annotation and the builder. It maps
   * a StatementRequestProto to a StatementResultProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "executeStatement",
      requestType = com.lorbenex.polars.api.proto.StatementRequestProto.class,
      responseType = com.lorbenex.polars.api.proto.StatementResultProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.StatementRequestProto,
      com.lorbenex.polars.api.proto.StatementResultProto> getExecuteStatementMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.StatementRequestProto, com.lorbenex.polars.api.proto.StatementResultProto> getExecuteStatementMethod;
    // Fast path for the already-built descriptor.
    if ((getExecuteStatementMethod = MetaServiceGrpc.getExecuteStatementMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second check under the class monitor.
        if ((getExecuteStatementMethod = MetaServiceGrpc.getExecuteStatementMethod) == null) {
          // Produces the path grpc.MetaService/executeStatement, keeping the lowercase e.
          MetaServiceGrpc.getExecuteStatementMethod = getExecuteStatementMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.StatementRequestProto, com.lorbenex.polars.api.proto.StatementResultProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "executeStatement"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.StatementRequestProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.StatementResultProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("executeStatement"))
                  .build();
          }
        }
     }
     return getExecuteStatementMethod;
  }

  /**
   * Cache slot for the ExportSchema descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest,
      com.lorbenex.polars.protobuf.BytesValue> getExportSchemaMethod;

  /**
   * Returns the ExportSchema descriptor: SunExportRequest to BytesValue, the same types as
   * ExportSnapTableMetaData.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExportSchema",
      requestType = com.lorbenex.polars.sun.proto.SunExportRequest.class,
      responseType = com.lorbenex.polars.protobuf.BytesValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest,
      com.lorbenex.polars.protobuf.BytesValue> getExportSchemaMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest, com.lorbenex.polars.protobuf.BytesValue> getExportSchemaMethod;
    // Lock-free read of the cache.
    if ((getExportSchemaMethod = MetaServiceGrpc.getExportSchemaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Ensures a single build under contention.
        if ((getExportSchemaMethod = MetaServiceGrpc.getExportSchemaMethod) == null) {
          // Builds the descriptor for grpc.MetaService/ExportSchema.
          MetaServiceGrpc.getExportSchemaMethod = getExportSchemaMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.sun.proto.SunExportRequest, com.lorbenex.polars.protobuf.BytesValue>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "ExportSchema"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.sun.proto.SunExportRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.BytesValue.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("ExportSchema"))
                  .build();
          }
        }
     }
     return getExportSchemaMethod;
  }

  /**
   * Cache slot for the ImportSchema descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest,
      com.lorbenex.polars.protobuf.Empty> getImportSchemaMethod;

  /**
   * Returns the ImportSchema descriptor: SunImportRequest to Empty, matching
   * ImportSnapTableMetaData's types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ImportSchema",
      requestType = com.lorbenex.polars.sun.proto.SunImportRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest,
      com.lorbenex.polars.protobuf.Empty> getImportSchemaMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest, com.lorbenex.polars.protobuf.Empty> getImportSchemaMethod;
    // Returns immediately if the descriptor is already cached.
    if ((getImportSchemaMethod = MetaServiceGrpc.getImportSchemaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Repeated null test while holding the lock.
        if ((getImportSchemaMethod = MetaServiceGrpc.getImportSchemaMethod) == null) {
          // Builds the descriptor for grpc.MetaService/ImportSchema.
          MetaServiceGrpc.getImportSchemaMethod = getImportSchemaMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.sun.proto.SunImportRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "ImportSchema"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.sun.proto.SunImportRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("ImportSchema"))
                  .build();
          }
        }
     }
     return getImportSchemaMethod;
  }

  /**
   * Cache slot for the CreateResourceSpace descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCreateResourceSpaceMethod;

  /**
   * Returns the CreateResourceSpace descriptor. It sends a ResourceSpaceProto and receives an
   * InfoResponse. The same ResourceSpaceProto type is what GetResourceSpace returns.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateResourceSpace",
      requestType = com.lorbenex.polars.api.proto.ResourceSpaceProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCreateResourceSpaceMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceProto, com.lorbenex.polars.api.proto.InfoResponse> getCreateResourceSpaceMethod;
    // Fast path without synchronization.
    if ((getCreateResourceSpaceMethod = MetaServiceGrpc.getCreateResourceSpaceMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Double-check under the shared lock.
        if ((getCreateResourceSpaceMethod = MetaServiceGrpc.getCreateResourceSpaceMethod) == null) {
          // Constructs the descriptor with ResourceSpaceProto as the request message type.
          MetaServiceGrpc.getCreateResourceSpaceMethod = getCreateResourceSpaceMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.ResourceSpaceProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "CreateResourceSpace"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.ResourceSpaceProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("CreateResourceSpace"))
                  .build();
          }
        }
     }
     return getCreateResourceSpaceMethod;
  }

  /**
   * Cache slot for the GetResourceSpace descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceNameProto,
      com.lorbenex.polars.api.proto.ResourceSpaceProto> getGetResourceSpaceMethod;

  /**
   * Returns the GetResourceSpace descriptor: a ResourceSpaceNameProto request and a
   * ResourceSpaceProto reply.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetResourceSpace",
      requestType = com.lorbenex.polars.api.proto.ResourceSpaceNameProto.class,
      responseType = com.lorbenex.polars.api.proto.ResourceSpaceProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceNameProto,
      com.lorbenex.polars.api.proto.ResourceSpaceProto> getGetResourceSpaceMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceNameProto, com.lorbenex.polars.api.proto.ResourceSpaceProto> getGetResourceSpaceMethod;
    // Returns the cached instance when present.
    if ((getGetResourceSpaceMethod = MetaServiceGrpc.getGetResourceSpaceMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Only the first thread to get here with a null field builds the descriptor.
        if ((getGetResourceSpaceMethod = MetaServiceGrpc.getGetResourceSpaceMethod) == null) {
          // Builds the descriptor for grpc.MetaService/GetResourceSpace.
          MetaServiceGrpc.getGetResourceSpaceMethod = getGetResourceSpaceMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.ResourceSpaceNameProto, com.lorbenex.polars.api.proto.ResourceSpaceProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetResourceSpace"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.ResourceSpaceNameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.ResourceSpaceProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetResourceSpace"))
                  .build();
          }
        }
     }
     return getGetResourceSpaceMethod;
  }

  /**
   * Cache slot for the DeleteResourceSpace descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceNameProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteResourceSpaceMethod;

  /**
   * Returns the DeleteResourceSpace descriptor. It takes the same ResourceSpaceNameProto as
   * GetResourceSpace but replies with an InfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteResourceSpace",
      requestType = com.lorbenex.polars.api.proto.ResourceSpaceNameProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceNameProto,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteResourceSpaceMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceSpaceNameProto, com.lorbenex.polars.api.proto.InfoResponse> getDeleteResourceSpaceMethod;
    // Lock-free read of the volatile field.
    if ((getDeleteResourceSpaceMethod = MetaServiceGrpc.getDeleteResourceSpaceMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-check that keeps construction to a single instance.
        if ((getDeleteResourceSpaceMethod = MetaServiceGrpc.getDeleteResourceSpaceMethod) == null) {
          // Constructs the descriptor for grpc.MetaService/DeleteResourceSpace.
          MetaServiceGrpc.getDeleteResourceSpaceMethod = getDeleteResourceSpaceMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.ResourceSpaceNameProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "DeleteResourceSpace"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.ResourceSpaceNameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("DeleteResourceSpace"))
                  .build();
          }
        }
     }
     return getDeleteResourceSpaceMethod;
  }

  /**
   * Cache slot for the GetResourceInfo descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getGetResourceInfoMethod;

  /**
   * Returns the GetResourceInfo descriptor: a ResourceInfoProto request and an InfoResponse reply.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetResourceInfo",
      requestType = com.lorbenex.polars.api.proto.ResourceInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getGetResourceInfoMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.ResourceInfoProto, com.lorbenex.polars.api.proto.InfoResponse> getGetResourceInfoMethod;
    // Returns without locking once built.
    if ((getGetResourceInfoMethod = MetaServiceGrpc.getGetResourceInfoMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second null check under the lock.
        if ((getGetResourceInfoMethod = MetaServiceGrpc.getGetResourceInfoMethod) == null) {
          // Builds the descriptor for grpc.MetaService/GetResourceInfo.
          MetaServiceGrpc.getGetResourceInfoMethod = getGetResourceInfoMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.ResourceInfoProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetResourceInfo"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.ResourceInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetResourceInfo"))
                  .build();
          }
        }
     }
     return getGetResourceInfoMethod;
  }

  /**
   * Cache slot for the GetTableSpaceUuid descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceNameProto,
      com.lorbenex.polars.api.proto.TableSpaceUuidProto> getGetTableSpaceUuidMethod;

  /**
   * Returns the GetTableSpaceUuid descriptor, which maps a TableSpaceNameProto to a
   * TableSpaceUuidProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableSpaceUuid",
      requestType = com.lorbenex.polars.api.proto.TableSpaceNameProto.class,
      responseType = com.lorbenex.polars.api.proto.TableSpaceUuidProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceNameProto,
      com.lorbenex.polars.api.proto.TableSpaceUuidProto> getGetTableSpaceUuidMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TableSpaceNameProto, com.lorbenex.polars.api.proto.TableSpaceUuidProto> getGetTableSpaceUuidMethod;
    // Fast path for the cached descriptor.
    if ((getGetTableSpaceUuidMethod = MetaServiceGrpc.getGetTableSpaceUuidMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Prevents two racing threads from each publishing a descriptor.
        if ((getGetTableSpaceUuidMethod = MetaServiceGrpc.getGetTableSpaceUuidMethod) == null) {
          // Builds the descriptor for grpc.MetaService/GetTableSpaceUuid.
          MetaServiceGrpc.getGetTableSpaceUuidMethod = getGetTableSpaceUuidMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TableSpaceNameProto, com.lorbenex.polars.api.proto.TableSpaceUuidProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetTableSpaceUuid"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableSpaceNameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableSpaceUuidProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetTableSpaceUuid"))
                  .build();
          }
        }
     }
     return getGetTableSpaceUuidMethod;
  }

  /**
   * Cache slot for the GetAliveTransactions descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Value,
      TransactionIdListProto> getGetAliveTransactionsMethod;

  /**
   * Returns the GetAliveTransactions descriptor. It takes a generic protobuf Value, as
   * GetAllSchemaDescInTableSpace does, and replies with a same-package TransactionIdListProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAliveTransactions",
      requestType = com.lorbenex.polars.protobuf.Value.class,
      responseType = TransactionIdListProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Value,
      TransactionIdListProto> getGetAliveTransactionsMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.protobuf.Value, TransactionIdListProto> getGetAliveTransactionsMethod;
    // Unlocked read of the cache.
    if ((getGetAliveTransactionsMethod = MetaServiceGrpc.getGetAliveTransactionsMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Repeats the null test while holding MetaServiceGrpc.class.
        if ((getGetAliveTransactionsMethod = MetaServiceGrpc.getGetAliveTransactionsMethod) == null) {
          // Builds the descriptor with TransactionIdListProto as the response message type.
          MetaServiceGrpc.getGetAliveTransactionsMethod = getGetAliveTransactionsMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.protobuf.Value, TransactionIdListProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetAliveTransactions"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.protobuf.Value.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TransactionIdListProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetAliveTransactions"))
                  .build();
          }
        }
     }
     return getGetAliveTransactionsMethod;
  }

  /**
   * Cache slot for the GetTask descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<TaskIdentityProto,
      TaskInfoProto> getGetTaskMethod;

  /**
   * Returns the GetTask descriptor: a TaskIdentityProto request and a TaskInfoProto reply, both
   * from this package.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTask",
      requestType = TaskIdentityProto.class,
      responseType = TaskInfoProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TaskIdentityProto,
      TaskInfoProto> getGetTaskMethod() {
    io.grpc.MethodDescriptor<TaskIdentityProto, TaskInfoProto> getGetTaskMethod;
    // Returns the existing descriptor without taking the lock.
    if ((getGetTaskMethod = MetaServiceGrpc.getGetTaskMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Double-check so that only one descriptor is built.
        if ((getGetTaskMethod = MetaServiceGrpc.getGetTaskMethod) == null) {
          // Constructs the descriptor for grpc.MetaService/GetTask.
          MetaServiceGrpc.getGetTaskMethod = getGetTaskMethod = 
              io.grpc.MethodDescriptor.<TaskIdentityProto, TaskInfoProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetTask"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TaskIdentityProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TaskInfoProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetTask"))
                  .build();
          }
        }
     }
     return getGetTaskMethod;
  }

  /**
   * Cache slot for the CancelTask descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CancelTaskInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCancelTaskMethod;

  /**
   * Returns the CancelTask descriptor. It takes a CancelTaskInfoProto rather than the
   * TaskIdentityProto that GetTask uses, and replies with an InfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CancelTask",
      requestType = CancelTaskInfoProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CancelTaskInfoProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCancelTaskMethod() {
    io.grpc.MethodDescriptor<CancelTaskInfoProto, com.lorbenex.polars.api.proto.InfoResponse> getCancelTaskMethod;
    // Fast path once cached.
    if ((getCancelTaskMethod = MetaServiceGrpc.getCancelTaskMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second check under the shared lock.
        if ((getCancelTaskMethod = MetaServiceGrpc.getCancelTaskMethod) == null) {
          // Builds the descriptor for grpc.MetaService/CancelTask.
          MetaServiceGrpc.getCancelTaskMethod = getCancelTaskMethod = 
              io.grpc.MethodDescriptor.<CancelTaskInfoProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "CancelTask"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      CancelTaskInfoProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("CancelTask"))
                  .build();
          }
        }
     }
     return getCancelTaskMethod;
  }

  /**
   * Cache slot for the Begin descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto,
      com.lorbenex.polars.api.proto.IdProto> getBeginMethod;

  /**
   * Returns the Begin descriptor, which sends a NameProto and receives an IdProto. Rollback and
   * Commit instead take a TransactionProto, so the reply from this call is not passed to them
   * unchanged.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Begin",
      requestType = com.lorbenex.polars.api.proto.NameProto.class,
      responseType = com.lorbenex.polars.api.proto.IdProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto,
      com.lorbenex.polars.api.proto.IdProto> getBeginMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.NameProto, com.lorbenex.polars.api.proto.IdProto> getBeginMethod;
    // Returns without synchronization once built.
    if ((getBeginMethod = MetaServiceGrpc.getBeginMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-reads under the lock to keep a single instance.
        if ((getBeginMethod = MetaServiceGrpc.getBeginMethod) == null) {
          // Builds the descriptor for grpc.MetaService/Begin.
          MetaServiceGrpc.getBeginMethod = getBeginMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.NameProto, com.lorbenex.polars.api.proto.IdProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "Begin"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.NameProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.IdProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("Begin"))
                  .build();
          }
        }
     }
     return getBeginMethod;
  }

  /**
   * Cache slot for the Rollback descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TransactionProto,
      com.lorbenex.polars.api.proto.InfoResponse> getRollbackMethod;

  /**
   * Returns the Rollback descriptor. It maps a TransactionProto to an InfoResponse, exactly the
   * same types as Commit, so swapping the two getters would go unnoticed by the compiler and the
   * marshallers.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Rollback",
      requestType = com.lorbenex.polars.api.proto.TransactionProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TransactionProto,
      com.lorbenex.polars.api.proto.InfoResponse> getRollbackMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TransactionProto, com.lorbenex.polars.api.proto.InfoResponse> getRollbackMethod;
    // Lock-free read of the volatile cache.
    if ((getRollbackMethod = MetaServiceGrpc.getRollbackMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // The check under the lock decides which thread builds the descriptor.
        if ((getRollbackMethod = MetaServiceGrpc.getRollbackMethod) == null) {
          // Produces the path grpc.MetaService/Rollback. This name is the only thing telling the
          // server to roll back rather than commit.
          MetaServiceGrpc.getRollbackMethod = getRollbackMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TransactionProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "Rollback"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TransactionProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("Rollback"))
                  .build();
          }
        }
     }
     return getRollbackMethod;
  }

  /**
   * Cache slot for the Commit descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TransactionProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCommitMethod;

  /**
   * Returns the Commit descriptor, whose signature is identical to Rollback's: a TransactionProto
   * in and an InfoResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Commit",
      requestType = com.lorbenex.polars.api.proto.TransactionProto.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TransactionProto,
      com.lorbenex.polars.api.proto.InfoResponse> getCommitMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.api.proto.TransactionProto, com.lorbenex.polars.api.proto.InfoResponse> getCommitMethod;
    // Returns immediately when already cached.
    if ((getCommitMethod = MetaServiceGrpc.getCommitMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second null check under the lock.
        if ((getCommitMethod = MetaServiceGrpc.getCommitMethod) == null) {
          // Builds the descriptor for grpc.MetaService/Commit.
          MetaServiceGrpc.getCommitMethod = getCommitMethod = 
              io.grpc.MethodDescriptor.<com.lorbenex.polars.api.proto.TransactionProto, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "Commit"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TransactionProto.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("Commit"))
                  .build();
          }
        }
     }
     return getCommitMethod;
  }

  /**
   * Cache slot for the GetLatestTableInTransaction descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<TableRequest,
      com.lorbenex.polars.api.proto.TableDetailInfoProto> getGetLatestTableInTransactionMethod;

  /**
   * Returns the descriptor for GetLatestTableInTransaction. It sends a TableRequest and receives a
   * TableDetailInfoProto. This is the non-optional detail type, unlike GetTableInfo's
   * TableDetailInfoOptionalProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetLatestTableInTransaction",
      requestType = TableRequest.class,
      responseType = com.lorbenex.polars.api.proto.TableDetailInfoProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TableRequest,
      com.lorbenex.polars.api.proto.TableDetailInfoProto> getGetLatestTableInTransactionMethod() {
    io.grpc.MethodDescriptor<TableRequest, com.lorbenex.polars.api.proto.TableDetailInfoProto> getGetLatestTableInTransactionMethod;
    // Fast path when the descriptor is already published.
    if ((getGetLatestTableInTransactionMethod = MetaServiceGrpc.getGetLatestTableInTransactionMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-checks under the lock to avoid a second build.
        if ((getGetLatestTableInTransactionMethod = MetaServiceGrpc.getGetLatestTableInTransactionMethod) == null) {
          // Builds the descriptor using the TableRequest and TableDetailInfoProto marshallers.
          MetaServiceGrpc.getGetLatestTableInTransactionMethod = getGetLatestTableInTransactionMethod = 
              io.grpc.MethodDescriptor.<TableRequest, com.lorbenex.polars.api.proto.TableDetailInfoProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetLatestTableInTransaction"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TableRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableDetailInfoProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetLatestTableInTransaction"))
                  .build();
          }
        }
     }
     return getGetLatestTableInTransactionMethod;
  }

  /**
   * Cache slot for the GetTableInTransaction descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<TableRequest,
      com.lorbenex.polars.api.proto.ReadOnlyTableProto> getGetTableInTransactionMethod;

  /**
   * Returns the GetTableInTransaction descriptor. It takes a TableRequest, as three neighbouring
   * methods do, and returns a ReadOnlyTableProto, the same reply type as GetTable.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableInTransaction",
      requestType = TableRequest.class,
      responseType = com.lorbenex.polars.api.proto.ReadOnlyTableProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TableRequest,
      com.lorbenex.polars.api.proto.ReadOnlyTableProto> getGetTableInTransactionMethod() {
    io.grpc.MethodDescriptor<TableRequest, com.lorbenex.polars.api.proto.ReadOnlyTableProto> getGetTableInTransactionMethod;
    // Lock-free read.
    if ((getGetTableInTransactionMethod = MetaServiceGrpc.getGetTableInTransactionMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Double-check that keeps construction to once.
        if ((getGetTableInTransactionMethod = MetaServiceGrpc.getGetTableInTransactionMethod) == null) {
          // Constructs the descriptor for grpc.MetaService/GetTableInTransaction.
          MetaServiceGrpc.getGetTableInTransactionMethod = getGetTableInTransactionMethod = 
              io.grpc.MethodDescriptor.<TableRequest, com.lorbenex.polars.api.proto.ReadOnlyTableProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetTableInTransaction"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TableRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.ReadOnlyTableProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetTableInTransaction"))
                  .build();
          }
        }
     }
     return getGetTableInTransactionMethod;
  }

  /**
   * Cache slot for the GetLatestSnapTableInTransaction descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<TableRequest,
      com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableInTransactionMethod;

  /**
   * Returns the descriptor mapping a TableRequest to a SnapTableProto. The ByUuid variant returns
   * the same type but takes a TableRequestWithTableUuid.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetLatestSnapTableInTransaction",
      requestType = TableRequest.class,
      responseType = com.lorbenex.polars.api.proto.SnapTableProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TableRequest,
      com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableInTransactionMethod() {
    io.grpc.MethodDescriptor<TableRequest, com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableInTransactionMethod;
    // Returns the cached value without locking when possible.
    if ((getGetLatestSnapTableInTransactionMethod = MetaServiceGrpc.getGetLatestSnapTableInTransactionMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Repeats the null test while holding the class lock.
        if ((getGetLatestSnapTableInTransactionMethod = MetaServiceGrpc.getGetLatestSnapTableInTransactionMethod) == null) {
          // Builds the descriptor for grpc.MetaService/GetLatestSnapTableInTransaction.
          MetaServiceGrpc.getGetLatestSnapTableInTransactionMethod = getGetLatestSnapTableInTransactionMethod = 
              io.grpc.MethodDescriptor.<TableRequest, com.lorbenex.polars.api.proto.SnapTableProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetLatestSnapTableInTransaction"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TableRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SnapTableProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetLatestSnapTableInTransaction"))
                  .build();
          }
        }
     }
     return getGetLatestSnapTableInTransactionMethod;
  }

  /**
   * Cache slot for the GetLatestSnapTableByUuidInTransaction descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<TableRequestWithTableUuid,
      com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableByUuidInTransactionMethod;

  /**
   * Returns the descriptor that sends a TableRequestWithTableUuid and receives a SnapTableProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetLatestSnapTableByUuidInTransaction",
      requestType = TableRequestWithTableUuid.class,
      responseType = com.lorbenex.polars.api.proto.SnapTableProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TableRequestWithTableUuid,
      com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableByUuidInTransactionMethod() {
    io.grpc.MethodDescriptor<TableRequestWithTableUuid, com.lorbenex.polars.api.proto.SnapTableProto> getGetLatestSnapTableByUuidInTransactionMethod;
    // Fast path once the descriptor exists.
    if ((getGetLatestSnapTableByUuidInTransactionMethod = MetaServiceGrpc.getGetLatestSnapTableByUuidInTransactionMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second check inside the critical section.
        if ((getGetLatestSnapTableByUuidInTransactionMethod = MetaServiceGrpc.getGetLatestSnapTableByUuidInTransactionMethod) == null) {
          // Builds the descriptor; its full wire name is the longest of the Get...InTransaction
          // family and must be copied exactly on both ends.
          MetaServiceGrpc.getGetLatestSnapTableByUuidInTransactionMethod = getGetLatestSnapTableByUuidInTransactionMethod = 
              io.grpc.MethodDescriptor.<TableRequestWithTableUuid, com.lorbenex.polars.api.proto.SnapTableProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetLatestSnapTableByUuidInTransaction"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TableRequestWithTableUuid.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SnapTableProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetLatestSnapTableByUuidInTransaction"))
                  .build();
          }
        }
     }
     return getGetLatestSnapTableByUuidInTransactionMethod;
  }

  /**
   * Cache slot for the GetSpecificSnapTableInTransaction descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<SpecifyTableRequest,
      com.lorbenex.polars.api.proto.SnapTableOptionalProto> getGetSpecificSnapTableInTransactionMethod;

  /**
   * Returns the descriptor mapping a SpecifyTableRequest to a SnapTableOptionalProto. The optional
   * reply type is shared with the Persist variant and differs from the plain SnapTableProto used
   * by the "latest" lookups.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSpecificSnapTableInTransaction",
      requestType = SpecifyTableRequest.class,
      responseType = com.lorbenex.polars.api.proto.SnapTableOptionalProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SpecifyTableRequest,
      com.lorbenex.polars.api.proto.SnapTableOptionalProto> getGetSpecificSnapTableInTransactionMethod() {
    io.grpc.MethodDescriptor<SpecifyTableRequest, com.lorbenex.polars.api.proto.SnapTableOptionalProto> getGetSpecificSnapTableInTransactionMethod;
    // Returns without locking if already cached.
    if ((getGetSpecificSnapTableInTransactionMethod = MetaServiceGrpc.getGetSpecificSnapTableInTransactionMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Double-check so the descriptor is published once.
        if ((getGetSpecificSnapTableInTransactionMethod = MetaServiceGrpc.getGetSpecificSnapTableInTransactionMethod) == null) {
          // Builds the descriptor with SnapTableOptionalProto as the response message type.
          MetaServiceGrpc.getGetSpecificSnapTableInTransactionMethod = getGetSpecificSnapTableInTransactionMethod = 
              io.grpc.MethodDescriptor.<SpecifyTableRequest, com.lorbenex.polars.api.proto.SnapTableOptionalProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetSpecificSnapTableInTransaction"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      SpecifyTableRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SnapTableOptionalProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetSpecificSnapTableInTransaction"))
                  .build();
          }
        }
     }
     return getGetSpecificSnapTableInTransactionMethod;
  }

  /**
   * Cache slot for the GetSpecificPersistSnapTableInTransaction descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<SpecifyPersistTableRequest,
      com.lorbenex.polars.api.proto.SnapTableOptionalProto> getGetSpecificPersistSnapTableInTransactionMethod;

  /**
   * Returns the descriptor that sends a SpecifyPersistTableRequest and, like
   * GetSpecificSnapTableInTransaction, receives a SnapTableOptionalProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSpecificPersistSnapTableInTransaction",
      requestType = SpecifyPersistTableRequest.class,
      responseType = com.lorbenex.polars.api.proto.SnapTableOptionalProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SpecifyPersistTableRequest,
      com.lorbenex.polars.api.proto.SnapTableOptionalProto> getGetSpecificPersistSnapTableInTransactionMethod() {
    io.grpc.MethodDescriptor<SpecifyPersistTableRequest, com.lorbenex.polars.api.proto.SnapTableOptionalProto> getGetSpecificPersistSnapTableInTransactionMethod;
    // Lock-free read of the cache.
    if ((getGetSpecificPersistSnapTableInTransactionMethod = MetaServiceGrpc.getGetSpecificPersistSnapTableInTransactionMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-check under the lock.
        if ((getGetSpecificPersistSnapTableInTransactionMethod = MetaServiceGrpc.getGetSpecificPersistSnapTableInTransactionMethod) == null) {
          // Constructs the descriptor for
          // grpc.MetaService/GetSpecificPersistSnapTableInTransaction.
          MetaServiceGrpc.getGetSpecificPersistSnapTableInTransactionMethod = getGetSpecificPersistSnapTableInTransactionMethod = 
              io.grpc.MethodDescriptor.<SpecifyPersistTableRequest, com.lorbenex.polars.api.proto.SnapTableOptionalProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetSpecificPersistSnapTableInTransaction"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      SpecifyPersistTableRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.SnapTableOptionalProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetSpecificPersistSnapTableInTransaction"))
                  .build();
          }
        }
     }
     return getGetSpecificPersistSnapTableInTransactionMethod;
  }

  /**
   * Cache slot for the AlterTable descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<AlterTableRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getAlterTableMethod;

  /**
   * Returns the AlterTable descriptor: an AlterTableRequest from this package in, and an
   * InfoResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "AlterTable",
      requestType = AlterTableRequest.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AlterTableRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getAlterTableMethod() {
    io.grpc.MethodDescriptor<AlterTableRequest, com.lorbenex.polars.api.proto.InfoResponse> getAlterTableMethod;
    // Fast path without synchronization.
    if ((getAlterTableMethod = MetaServiceGrpc.getAlterTableMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second null check under the lock.
        if ((getAlterTableMethod = MetaServiceGrpc.getAlterTableMethod) == null) {
          // Builds the descriptor for grpc.MetaService/AlterTable.
          MetaServiceGrpc.getAlterTableMethod = getAlterTableMethod = 
              io.grpc.MethodDescriptor.<AlterTableRequest, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "AlterTable"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      AlterTableRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("AlterTable"))
                  .build();
          }
        }
     }
     return getAlterTableMethod;
  }

  /**
   * Cache slot for the AddTableMeta descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<AddTableMetaRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getAddTableMetaMethod;

  /**
   * Returns the AddTableMeta descriptor, which takes an AddTableMetaRequest and replies with an
   * InfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "AddTableMeta",
      requestType = AddTableMetaRequest.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AddTableMetaRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getAddTableMetaMethod() {
    io.grpc.MethodDescriptor<AddTableMetaRequest, com.lorbenex.polars.api.proto.InfoResponse> getAddTableMetaMethod;
    // Returns the cached instance when already set.
    if ((getAddTableMetaMethod = MetaServiceGrpc.getAddTableMetaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Only one thread builds the descriptor.
        if ((getAddTableMetaMethod = MetaServiceGrpc.getAddTableMetaMethod) == null) {
          // Builds the descriptor for grpc.MetaService/AddTableMeta.
          MetaServiceGrpc.getAddTableMetaMethod = getAddTableMetaMethod = 
              io.grpc.MethodDescriptor.<AddTableMetaRequest, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "AddTableMeta"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      AddTableMetaRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("AddTableMeta"))
                  .build();
          }
        }
     }
     return getAddTableMetaMethod;
  }

  /**
   * Cache slot for the GetTableMeta descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<TableMetaQueryRequest,
      com.lorbenex.polars.api.proto.TableMetaProto> getGetTableMetaMethod;

  /**
   * Returns the GetTableMeta descriptor. It maps a TableMetaQueryRequest to a TableMetaProto,
   * using the same request type as DeleteTableMeta.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetTableMeta",
      requestType = TableMetaQueryRequest.class,
      responseType = com.lorbenex.polars.api.proto.TableMetaProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TableMetaQueryRequest,
      com.lorbenex.polars.api.proto.TableMetaProto> getGetTableMetaMethod() {
    io.grpc.MethodDescriptor<TableMetaQueryRequest, com.lorbenex.polars.api.proto.TableMetaProto> getGetTableMetaMethod;
    // Lock-free read.
    if ((getGetTableMetaMethod = MetaServiceGrpc.getGetTableMetaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-check under the shared class monitor.
        if ((getGetTableMetaMethod = MetaServiceGrpc.getGetTableMetaMethod) == null) {
          // Builds the descriptor with TableMetaProto as the response message type.
          MetaServiceGrpc.getGetTableMetaMethod = getGetTableMetaMethod = 
              io.grpc.MethodDescriptor.<TableMetaQueryRequest, com.lorbenex.polars.api.proto.TableMetaProto>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "GetTableMeta"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TableMetaQueryRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.TableMetaProto.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("GetTableMeta"))
                  .build();
          }
        }
     }
     return getGetTableMetaMethod;
  }

  /**
   * Cache slot for the DeleteTableMeta descriptor, the last of the 44 method caches.
   */
  private static volatile io.grpc.MethodDescriptor<TableMetaQueryRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableMetaMethod;

  /**
   * Returns the DeleteTableMeta descriptor. It takes a TableMetaQueryRequest, like GetTableMeta,
   * but replies with an InfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteTableMeta",
      requestType = TableMetaQueryRequest.class,
      responseType = com.lorbenex.polars.api.proto.InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<TableMetaQueryRequest,
      com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableMetaMethod() {
    io.grpc.MethodDescriptor<TableMetaQueryRequest, com.lorbenex.polars.api.proto.InfoResponse> getDeleteTableMetaMethod;
    // Fast path for the cached descriptor.
    if ((getDeleteTableMetaMethod = MetaServiceGrpc.getDeleteTableMetaMethod) == null) {
      synchronized (MetaServiceGrpc.class) {
        // Second check that makes the build happen once.
        if ((getDeleteTableMetaMethod = MetaServiceGrpc.getDeleteTableMetaMethod) == null) {
          // Builds the final descriptor, for grpc.MetaService/DeleteTableMeta.
          MetaServiceGrpc.getDeleteTableMetaMethod = getDeleteTableMetaMethod = 
              io.grpc.MethodDescriptor.<TableMetaQueryRequest, com.lorbenex.polars.api.proto.InfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "grpc.MetaService", "DeleteTableMeta"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      TableMetaQueryRequest.getDefaultInstance()))
                  .setResponseMarshaller(com.lorbenex.polars.io.grpc.protobuf.ProtoUtils.marshaller(
                      com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new MetaServiceMethodDescriptorSupplier("DeleteTableMeta"))
                  .build();
          }
        }
     }
     return getDeleteTableMetaMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static MetaServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory tells the base stub class how to create a MetaServiceStub, whose
    // constructor is private, for a given channel and CallOptions.
    io.grpc.stub.AbstractStub.StubFactory<MetaServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MetaServiceStub>() {
        // The stub base class calls this whenever it needs a fresh instance for a channel and
        // CallOptions pair.
        @java.lang.Override
        public MetaServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MetaServiceStub(channel, callOptions);
        }
      };
    // AbstractStub.newStub creates the first stub with default CallOptions. Later settings such as
    // deadlines produce new stubs through build rather than changing this one.
    return MetaServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static MetaServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern as newStub, producing the blocking flavour.
    io.grpc.stub.AbstractStub.StubFactory<MetaServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MetaServiceBlockingStub>() {
        // Creates a blocking stub for the given channel and options.
        @java.lang.Override
        public MetaServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MetaServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns a blocking stub with default call options. Its methods hold the calling thread until
    // the reply or an error arrives.
    return MetaServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static MetaServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the future-returning flavour, whose constructor is also private.
    io.grpc.stub.AbstractStub.StubFactory<MetaServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MetaServiceFutureStub>() {
        // Creates a future stub for the given channel and options.
        @java.lang.Override
        public MetaServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MetaServiceFutureStub(channel, callOptions);
        }
      };
    // Returns a future stub with default options. Each call returns right away with a future for
    // the reply.
    return MetaServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Base class for the server side. A subclass overrides the handlers it supports, and every
   * handler left alone answers with the UNIMPLEMENTED status. Register an instance with a server
   * through bindService, which maps every descriptor to this object's handlers.
   */
  public static abstract class MetaServiceImplBase implements io.grpc.BindableService {

    /**
     * Default handler: rejects the call as unimplemented until a subclass overrides it. An
     * override must finish the call on responseObserver, with onNext then onCompleted or with
     * onError, because unary calls end only through the observer.
     */
    public void ensureTableSpace(com.lorbenex.polars.api.proto.TableSpaceProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // asyncUnimplementedUnaryCall uses the descriptor only to name the method in the
      // UNIMPLEMENTED status it sends to the observer.
      asyncUnimplementedUnaryCall(getEnsureTableSpaceMethod(), responseObserver);
    }

    /**
     * Default DeleteTableSpace handler. Without an override, clients get UNIMPLEMENTED rather than
     * an InfoResponse.
     */
    public void deleteTableSpace(com.lorbenex.polars.api.proto.TableSpaceProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Reports UNIMPLEMENTED for grpc.MetaService/DeleteTableSpace.
      asyncUnimplementedUnaryCall(getDeleteTableSpaceMethod(), responseObserver);
    }

    /**
     * Default CreateTable handler; a subclass replaces it to handle a TableInfoProto and reply
     * with an InfoResponse.
     */
    public void createTable(com.lorbenex.polars.api.proto.TableInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Sends UNIMPLEMENTED for CreateTable.
      asyncUnimplementedUnaryCall(getCreateTableMethod(), responseObserver);
    }

    /**
     * Default CreateSchema handler. It receives a SchemaDescriptionProto and answers only with an
     * error status unless overridden.
     */
    public void createSchema(com.lorbenex.polars.api.proto.SchemaDescriptionProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getCreateSchemaMethod(), responseObserver);
    }

    /**
     * Default DropSchema handler, left unimplemented unless a subclass supplies one.
     */
    public void dropSchema(com.lorbenex.polars.api.proto.DropSchemaInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getDropSchemaMethod(), responseObserver);
    }

    /**
     * Default UnloadSchema handler.
     */
    public void unloadSchema(com.lorbenex.polars.api.proto.UnloadSchemaInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getUnloadSchemaMethod(), responseObserver);
    }

    /**
     * Default LoadSchema handler.
     */
    public void loadSchema(com.lorbenex.polars.api.proto.LoadSchemaInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getLoadSchemaMethod(), responseObserver);
    }

    /**
     * Default DeleteTable handler. It shares the TableInfoProto request type with createTable and
     * getTableInfo.
     */
    public void deleteTable(com.lorbenex.polars.api.proto.TableInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getDeleteTableMethod(), responseObserver);
    }

    /**
     * Default GetTableInfo handler. An override replies through a TableDetailInfoOptionalProto
     * observer.
     */
    public void getTableInfo(com.lorbenex.polars.api.proto.TableInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetTableInfoMethod(), responseObserver);
    }

    /**
     * Default GetTableSpaces handler. The Empty request carries no data.
     */
    public void getTableSpaces(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      asyncUnimplementedUnaryCall(getGetTableSpacesMethod(), responseObserver);
    }

    /**
     * Default GetSchemaTableNames handler, replying with a ListValue when overridden.
     */
    public void getSchemaTableNames(com.lorbenex.polars.api.proto.NameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      asyncUnimplementedUnaryCall(getGetSchemaTableNamesMethod(), responseObserver);
    }

    /**
     * Default GetSchemaNames handler.
     */
    public void getSchemaNames(com.lorbenex.polars.api.proto.NameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      asyncUnimplementedUnaryCall(getGetSchemaNamesMethod(), responseObserver);
    }

    /**
     * Default GetLatestSnapTable handler; an override answers with a SnapTableProto.
     */
    public void getLatestSnapTable(com.lorbenex.polars.api.proto.SchemaTableNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetLatestSnapTableMethod(), responseObserver);
    }

    /**
     * Default GetTable handler; an override answers with a ReadOnlyTableProto.
     */
    public void getTable(com.lorbenex.polars.api.proto.SchemaTableNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ReadOnlyTableProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetTableMethod(), responseObserver);
    }

    /**
     * Default GetSchemaDesc handler.
     */
    public void getSchemaDesc(com.lorbenex.polars.api.proto.SchemaNameProto request,
        io.grpc.stub.StreamObserver<GetSchemaDescResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetSchemaDescMethod(), responseObserver);
    }

    /**
     * Default GetAllSchemaDescInTableSpace handler. Which kind of Value it expects is up to the
     * override.
     */
    public void getAllSchemaDescInTableSpace(com.lorbenex.polars.protobuf.Value request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SchemaDescListProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetAllSchemaDescInTableSpaceMethod(), responseObserver);
    }

    /**
     * Default GetSnapTableMetaData handler.
     */
    public void getSnapTableMetaData(GetSnapTableMetaDataRequest request,
        io.grpc.stub.StreamObserver<GetSnapTableMetaResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetSnapTableMetaDataMethod(), responseObserver);
    }

    /**
     * Default ExportSnapTableMetaData handler, replying with bytes in a BytesValue when
     * overridden.
     */
    public void exportSnapTableMetaData(com.lorbenex.polars.sun.proto.SunExportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue> responseObserver) {
      asyncUnimplementedUnaryCall(getExportSnapTableMetaDataMethod(), responseObserver);
    }

    /**
     * Default ImportSnapTableMetaData handler. An override replies with Empty on success.
     */
    public void importSnapTableMetaData(com.lorbenex.polars.sun.proto.SunImportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getImportSnapTableMetaDataMethod(), responseObserver);
    }

    /**
     * Default AddTableGallery handler.
     */
    public void addTableGallery(AddTableGalleryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getAddTableGalleryMethod(), responseObserver);
    }

    /**
     * Default handler for the lowercase-named executeStatement call.
     */
    public void executeStatement(com.lorbenex.polars.api.proto.StatementRequestProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.StatementResultProto> responseObserver) {
      asyncUnimplementedUnaryCall(getExecuteStatementMethod(), responseObserver);
    }

    /**
     * Default ExportSchema handler.
     */
    public void exportSchema(com.lorbenex.polars.sun.proto.SunExportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue> responseObserver) {
      asyncUnimplementedUnaryCall(getExportSchemaMethod(), responseObserver);
    }

    /**
     * Default ImportSchema handler.
     */
    public void importSchema(com.lorbenex.polars.sun.proto.SunImportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getImportSchemaMethod(), responseObserver);
    }

    /**
     * <pre>
     *资源空间相关方法
     * </pre>
     */
    public void createResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Sends UNIMPLEMENTED for CreateResourceSpace until overridden.
      asyncUnimplementedUnaryCall(getCreateResourceSpaceMethod(), responseObserver);
    }

    /**
     * Default GetResourceSpace handler; an override answers with a ResourceSpaceProto.
     */
    public void getResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ResourceSpaceProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetResourceSpaceMethod(), responseObserver);
    }

    /**
     * Default DeleteResourceSpace handler.
     */
    public void deleteResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getDeleteResourceSpaceMethod(), responseObserver);
    }

    /**
     * Default GetResourceInfo handler.
     */
    public void getResourceInfo(com.lorbenex.polars.api.proto.ResourceInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetResourceInfoMethod(), responseObserver);
    }

    /**
     * <pre>
     *获取TableSpace的UUID
     * </pre>
     */
    public void getTableSpaceUuid(com.lorbenex.polars.api.proto.TableSpaceNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableSpaceUuidProto> responseObserver) {
      // Sends UNIMPLEMENTED for GetTableSpaceUuid until overridden.
      asyncUnimplementedUnaryCall(getGetTableSpaceUuidMethod(), responseObserver);
    }

    /**
     * Default GetAliveTransactions handler; an override answers with a TransactionIdListProto.
     */
    public void getAliveTransactions(com.lorbenex.polars.protobuf.Value request,
        io.grpc.stub.StreamObserver<TransactionIdListProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetAliveTransactionsMethod(), responseObserver);
    }

    /**
     * Default GetTask handler.
     */
    public void getTask(TaskIdentityProto request,
        io.grpc.stub.StreamObserver<TaskInfoProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetTaskMethod(), responseObserver);
    }

    /**
     * Default CancelTask handler.
     */
    public void cancelTask(CancelTaskInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getCancelTaskMethod(), responseObserver);
    }

    /**
     * Default Begin handler; an override answers with an IdProto.
     */
    public void begin(com.lorbenex.polars.api.proto.NameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.IdProto> responseObserver) {
      asyncUnimplementedUnaryCall(getBeginMethod(), responseObserver);
    }

    /**
     * Default Rollback handler. It takes the same request type as commit.
     */
    public void rollback(com.lorbenex.polars.api.proto.TransactionProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getRollbackMethod(), responseObserver);
    }

    /**
     * Default Commit handler.
     */
    public void commit(com.lorbenex.polars.api.proto.TransactionProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getCommitMethod(), responseObserver);
    }

    /**
     * <pre>
     *根据TableRequest获取最新的Table
     * </pre>
     */
    public void getLatestTableInTransaction(TableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableDetailInfoProto> responseObserver) {
      // Sends UNIMPLEMENTED for GetLatestTableInTransaction until overridden.
      asyncUnimplementedUnaryCall(getGetLatestTableInTransactionMethod(), responseObserver);
    }

    /**
     * Default GetTableInTransaction handler.
     */
    public void getTableInTransaction(TableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ReadOnlyTableProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetTableInTransactionMethod(), responseObserver);
    }

    /**
     * Default GetLatestSnapTableInTransaction handler.
     */
    public void getLatestSnapTableInTransaction(TableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetLatestSnapTableInTransactionMethod(), responseObserver);
    }

    /**
     * Default GetLatestSnapTableByUuidInTransaction handler.
     */
    public void getLatestSnapTableByUuidInTransaction(TableRequestWithTableUuid request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetLatestSnapTableByUuidInTransactionMethod(), responseObserver);
    }

    /**
     * Default GetSpecificSnapTableInTransaction handler; an override answers with a
     * SnapTableOptionalProto.
     */
    public void getSpecificSnapTableInTransaction(SpecifyTableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableOptionalProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetSpecificSnapTableInTransactionMethod(), responseObserver);
    }

    /**
     * Default GetSpecificPersistSnapTableInTransaction handler.
     */
    public void getSpecificPersistSnapTableInTransaction(SpecifyPersistTableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableOptionalProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetSpecificPersistSnapTableInTransactionMethod(), responseObserver);
    }

    /**
     * <pre>
     *修改表的属性
     * </pre>
     */
    public void alterTable(AlterTableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Sends UNIMPLEMENTED for AlterTable until overridden.
      asyncUnimplementedUnaryCall(getAlterTableMethod(), responseObserver);
    }

    /**
     * <pre>
     * tableMeta相关方法
     * </pre>
     */
    public void addTableMeta(AddTableMetaRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Sends UNIMPLEMENTED for AddTableMeta until overridden.
      asyncUnimplementedUnaryCall(getAddTableMetaMethod(), responseObserver);
    }

    /**
     * Default GetTableMeta handler; an override answers with a TableMetaProto.
     */
    public void getTableMeta(TableMetaQueryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableMetaProto> responseObserver) {
      asyncUnimplementedUnaryCall(getGetTableMetaMethod(), responseObserver);
    }

    /**
     * Default DeleteTableMeta handler.
     */
    public void deleteTableMeta(TableMetaQueryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getDeleteTableMetaMethod(), responseObserver);
    }

    /**
     * Builds the server-side definition by pairing each descriptor with a MethodHandlers that
     * carries this instance and a METHODID constant. It is final so subclasses cannot change the
     * routing. Because it builds against getServiceDescriptor(), gRPC's build step expects a
     * handler for each of the 44 descriptors. Adding a method means adding its descriptor getter,
     * its getServiceDescriptor entry, a handler entry here, a METHODID and a switch case, all with
     * the same id.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Each addMethod wraps its MethodHandlers with asyncUnaryCall, so the framework calls
      // MethodHandlers.invoke(request, observer) once per incoming request.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getEnsureTableSpaceMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TableSpaceProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_ENSURE_TABLE_SPACE)))
          .addMethod(
            getDeleteTableSpaceMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TableSpaceProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_DELETE_TABLE_SPACE)))
          .addMethod(
            getCreateTableMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TableInfoProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_CREATE_TABLE)))
          .addMethod(
            getCreateSchemaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.SchemaDescriptionProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_CREATE_SCHEMA)))
          .addMethod(
            getDropSchemaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.DropSchemaInfoProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_DROP_SCHEMA)))
          .addMethod(
            getUnloadSchemaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.UnloadSchemaInfoProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_UNLOAD_SCHEMA)))
          .addMethod(
            getLoadSchemaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.LoadSchemaInfoProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_LOAD_SCHEMA)))
          .addMethod(
            getDeleteTableMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TableInfoProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_DELETE_TABLE)))
          .addMethod(
            getGetTableInfoMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TableInfoProto,
                com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto>(
                  this, METHODID_GET_TABLE_INFO)))
          .addMethod(
            getGetTableSpacesMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.Empty,
                com.lorbenex.polars.protobuf.ListValue>(
                  this, METHODID_GET_TABLE_SPACES)))
          .addMethod(
            getGetSchemaTableNamesMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.NameProto,
                com.lorbenex.polars.protobuf.ListValue>(
                  this, METHODID_GET_SCHEMA_TABLE_NAMES)))
          .addMethod(
            getGetSchemaNamesMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.NameProto,
                com.lorbenex.polars.protobuf.ListValue>(
                  this, METHODID_GET_SCHEMA_NAMES)))
          .addMethod(
            getGetLatestSnapTableMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.SchemaTableNameProto,
                com.lorbenex.polars.api.proto.SnapTableProto>(
                  this, METHODID_GET_LATEST_SNAP_TABLE)))
          .addMethod(
            getGetTableMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.SchemaTableNameProto,
                com.lorbenex.polars.api.proto.ReadOnlyTableProto>(
                  this, METHODID_GET_TABLE)))
          .addMethod(
            getGetSchemaDescMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.SchemaNameProto,
                GetSchemaDescResponse>(
                  this, METHODID_GET_SCHEMA_DESC)))
          .addMethod(
            getGetAllSchemaDescInTableSpaceMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.Value,
                com.lorbenex.polars.api.proto.SchemaDescListProto>(
                  this, METHODID_GET_ALL_SCHEMA_DESC_IN_TABLE_SPACE)))
          .addMethod(
            getGetSnapTableMetaDataMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                GetSnapTableMetaDataRequest,
                GetSnapTableMetaResponse>(
                  this, METHODID_GET_SNAP_TABLE_META_DATA)))
          .addMethod(
            getExportSnapTableMetaDataMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.sun.proto.SunExportRequest,
                com.lorbenex.polars.protobuf.BytesValue>(
                  this, METHODID_EXPORT_SNAP_TABLE_META_DATA)))
          .addMethod(
            getImportSnapTableMetaDataMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.sun.proto.SunImportRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_IMPORT_SNAP_TABLE_META_DATA)))
          .addMethod(
            getAddTableGalleryMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                AddTableGalleryRequest,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_ADD_TABLE_GALLERY)))
          .addMethod(
            getExecuteStatementMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.StatementRequestProto,
                com.lorbenex.polars.api.proto.StatementResultProto>(
                  this, METHODID_EXECUTE_STATEMENT)))
          .addMethod(
            getExportSchemaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.sun.proto.SunExportRequest,
                com.lorbenex.polars.protobuf.BytesValue>(
                  this, METHODID_EXPORT_SCHEMA)))
          .addMethod(
            getImportSchemaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.sun.proto.SunImportRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_IMPORT_SCHEMA)))
          .addMethod(
            getCreateResourceSpaceMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.ResourceSpaceProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_CREATE_RESOURCE_SPACE)))
          .addMethod(
            getGetResourceSpaceMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.ResourceSpaceNameProto,
                com.lorbenex.polars.api.proto.ResourceSpaceProto>(
                  this, METHODID_GET_RESOURCE_SPACE)))
          .addMethod(
            getDeleteResourceSpaceMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.ResourceSpaceNameProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_DELETE_RESOURCE_SPACE)))
          .addMethod(
            getGetResourceInfoMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.ResourceInfoProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_GET_RESOURCE_INFO)))
          .addMethod(
            getGetTableSpaceUuidMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TableSpaceNameProto,
                com.lorbenex.polars.api.proto.TableSpaceUuidProto>(
                  this, METHODID_GET_TABLE_SPACE_UUID)))
          .addMethod(
            getGetAliveTransactionsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.protobuf.Value,
                TransactionIdListProto>(
                  this, METHODID_GET_ALIVE_TRANSACTIONS)))
          .addMethod(
            getGetTaskMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                TaskIdentityProto,
                TaskInfoProto>(
                  this, METHODID_GET_TASK)))
          .addMethod(
            getCancelTaskMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                CancelTaskInfoProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_CANCEL_TASK)))
          .addMethod(
            getBeginMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.NameProto,
                com.lorbenex.polars.api.proto.IdProto>(
                  this, METHODID_BEGIN)))
          .addMethod(
            getRollbackMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TransactionProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_ROLLBACK)))
          .addMethod(
            getCommitMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.api.proto.TransactionProto,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_COMMIT)))
          .addMethod(
            getGetLatestTableInTransactionMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                TableRequest,
                com.lorbenex.polars.api.proto.TableDetailInfoProto>(
                  this, METHODID_GET_LATEST_TABLE_IN_TRANSACTION)))
          .addMethod(
            getGetTableInTransactionMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                TableRequest,
                com.lorbenex.polars.api.proto.ReadOnlyTableProto>(
                  this, METHODID_GET_TABLE_IN_TRANSACTION)))
          .addMethod(
            getGetLatestSnapTableInTransactionMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                TableRequest,
                com.lorbenex.polars.api.proto.SnapTableProto>(
                  this, METHODID_GET_LATEST_SNAP_TABLE_IN_TRANSACTION)))
          .addMethod(
            getGetLatestSnapTableByUuidInTransactionMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                TableRequestWithTableUuid,
                com.lorbenex.polars.api.proto.SnapTableProto>(
                  this, METHODID_GET_LATEST_SNAP_TABLE_BY_UUID_IN_TRANSACTION)))
          .addMethod(
            getGetSpecificSnapTableInTransactionMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SpecifyTableRequest,
                com.lorbenex.polars.api.proto.SnapTableOptionalProto>(
                  this, METHODID_GET_SPECIFIC_SNAP_TABLE_IN_TRANSACTION)))
          .addMethod(
            getGetSpecificPersistSnapTableInTransactionMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SpecifyPersistTableRequest,
                com.lorbenex.polars.api.proto.SnapTableOptionalProto>(
                  this, METHODID_GET_SPECIFIC_PERSIST_SNAP_TABLE_IN_TRANSACTION)))
          .addMethod(
            getAlterTableMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                AlterTableRequest,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_ALTER_TABLE)))
          .addMethod(
            getAddTableMetaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                AddTableMetaRequest,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_ADD_TABLE_META)))
          .addMethod(
            getGetTableMetaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                TableMetaQueryRequest,
                com.lorbenex.polars.api.proto.TableMetaProto>(
                  this, METHODID_GET_TABLE_META)))
          .addMethod(
            getDeleteTableMetaMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                TableMetaQueryRequest,
                com.lorbenex.polars.api.proto.InfoResponse>(
                  this, METHODID_DELETE_TABLE_META)))
          .build();
    }
  }

  /**
   * Callback-style client. Each method starts a call and returns at once, and the reply or error
   * is delivered later to the supplied StreamObserver.
   */
  public static final class MetaServiceStub extends io.grpc.stub.AbstractAsyncStub<MetaServiceStub> {
    /**
     * Private, so instances come only from MetaServiceGrpc.newStub or from build when a stub is
     * copied with new options.
     */
    private MetaServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The base stub class calls build to make a modified copy, for example with a deadline or
     * other CallOptions, leaving the original unchanged.
     */
    @java.lang.Override
    protected MetaServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MetaServiceStub(channel, callOptions);
    }

    /**
     * Starts EnsureTableSpace. A new ClientCall is created from the channel on every invocation
     * using the stub's current CallOptions, and asyncUnaryCall sends the single request and
     * half-closes.
     */
    public void ensureTableSpace(com.lorbenex.polars.api.proto.TableSpaceProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // The descriptor getter is called here on every invocation but builds the descriptor only on
      // its first use.
      asyncUnaryCall(
          getChannel().newCall(getEnsureTableSpaceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts DeleteTableSpace asynchronously. It has the same request and reply types as
     * ensureTableSpace, so the descriptor choice is what routes it.
     */
    public void deleteTableSpace(com.lorbenex.polars.api.proto.TableSpaceProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDeleteTableSpaceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts CreateTable; the InfoResponse or a failure status arrives on responseObserver.
     */
    public void createTable(com.lorbenex.polars.api.proto.TableInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getCreateTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts CreateSchema without blocking.
     */
    public void createSchema(com.lorbenex.polars.api.proto.SchemaDescriptionProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getCreateSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts DropSchema without blocking.
     */
    public void dropSchema(com.lorbenex.polars.api.proto.DropSchemaInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDropSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts UnloadSchema without blocking.
     */
    public void unloadSchema(com.lorbenex.polars.api.proto.UnloadSchemaInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getUnloadSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts LoadSchema without blocking.
     */
    public void loadSchema(com.lorbenex.polars.api.proto.LoadSchemaInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getLoadSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts DeleteTable; it uses the same request type as createTable.
     */
    public void deleteTable(com.lorbenex.polars.api.proto.TableInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDeleteTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetTableInfo; the observer receives a TableDetailInfoOptionalProto.
     */
    public void getTableInfo(com.lorbenex.polars.api.proto.TableInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetTableInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetTableSpaces with an Empty request.
     */
    public void getTableSpaces(com.lorbenex.polars.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetTableSpacesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetSchemaTableNames; the observer gets a ListValue.
     */
    public void getSchemaTableNames(com.lorbenex.polars.api.proto.NameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSchemaTableNamesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetSchemaNames, which has the same types as getSchemaTableNames.
     */
    public void getSchemaNames(com.lorbenex.polars.api.proto.NameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSchemaNamesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetLatestSnapTable; the observer gets a SnapTableProto.
     */
    public void getLatestSnapTable(com.lorbenex.polars.api.proto.SchemaTableNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetLatestSnapTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetTable; the observer gets a ReadOnlyTableProto.
     */
    public void getTable(com.lorbenex.polars.api.proto.SchemaTableNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ReadOnlyTableProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetSchemaDesc without blocking.
     */
    public void getSchemaDesc(com.lorbenex.polars.api.proto.SchemaNameProto request,
        io.grpc.stub.StreamObserver<GetSchemaDescResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSchemaDescMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetAllSchemaDescInTableSpace with a generic Value request.
     */
    public void getAllSchemaDescInTableSpace(com.lorbenex.polars.protobuf.Value request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SchemaDescListProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetAllSchemaDescInTableSpaceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetSnapTableMetaData without blocking.
     */
    public void getSnapTableMetaData(GetSnapTableMetaDataRequest request,
        io.grpc.stub.StreamObserver<GetSnapTableMetaResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSnapTableMetaDataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts ExportSnapTableMetaData; the observer gets a BytesValue.
     */
    public void exportSnapTableMetaData(com.lorbenex.polars.sun.proto.SunExportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getExportSnapTableMetaDataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts ImportSnapTableMetaData; a successful completion delivers an Empty.
     */
    public void importSnapTableMetaData(com.lorbenex.polars.sun.proto.SunImportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getImportSnapTableMetaDataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts AddTableGallery without blocking.
     */
    public void addTableGallery(AddTableGalleryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getAddTableGalleryMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts the lowercase-named executeStatement call; the observer gets a StatementResultProto.
     */
    public void executeStatement(com.lorbenex.polars.api.proto.StatementRequestProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.StatementResultProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getExecuteStatementMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts ExportSchema, which has the same types as exportSnapTableMetaData.
     */
    public void exportSchema(com.lorbenex.polars.sun.proto.SunExportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getExportSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts ImportSchema, which has the same types as importSnapTableMetaData.
     */
    public void importSchema(com.lorbenex.polars.sun.proto.SunImportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getImportSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     *资源空间相关方法
     * </pre>
     */
    public void createResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Routes CreateResourceSpace through a new ClientCall; the reply is an InfoResponse.
      asyncUnaryCall(
          getChannel().newCall(getCreateResourceSpaceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetResourceSpace; the observer gets a ResourceSpaceProto.
     */
    public void getResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ResourceSpaceProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetResourceSpaceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts DeleteResourceSpace without blocking.
     */
    public void deleteResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDeleteResourceSpaceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetResourceInfo without blocking.
     */
    public void getResourceInfo(com.lorbenex.polars.api.proto.ResourceInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetResourceInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     *获取TableSpace的UUID
     * </pre>
     */
    public void getTableSpaceUuid(com.lorbenex.polars.api.proto.TableSpaceNameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableSpaceUuidProto> responseObserver) {
      // Routes GetTableSpaceUuid; the observer gets a TableSpaceUuidProto.
      asyncUnaryCall(
          getChannel().newCall(getGetTableSpaceUuidMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetAliveTransactions; the observer gets a TransactionIdListProto.
     */
    public void getAliveTransactions(com.lorbenex.polars.protobuf.Value request,
        io.grpc.stub.StreamObserver<TransactionIdListProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetAliveTransactionsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetTask; the observer gets a TaskInfoProto.
     */
    public void getTask(TaskIdentityProto request,
        io.grpc.stub.StreamObserver<TaskInfoProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetTaskMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts CancelTask without blocking.
     */
    public void cancelTask(CancelTaskInfoProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getCancelTaskMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts Begin; the observer gets an IdProto.
     */
    public void begin(com.lorbenex.polars.api.proto.NameProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.IdProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getBeginMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts Rollback. Only the descriptor separates it from commit, since both take a
     * TransactionProto.
     */
    public void rollback(com.lorbenex.polars.api.proto.TransactionProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getRollbackMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts Commit without blocking.
     */
    public void commit(com.lorbenex.polars.api.proto.TransactionProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getCommitMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     *根据TableRequest获取最新的Table
     * </pre>
     */
    public void getLatestTableInTransaction(TableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableDetailInfoProto> responseObserver) {
      // Routes GetLatestTableInTransaction; the observer gets a TableDetailInfoProto.
      asyncUnaryCall(
          getChannel().newCall(getGetLatestTableInTransactionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetTableInTransaction without blocking.
     */
    public void getTableInTransaction(TableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ReadOnlyTableProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetTableInTransactionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetLatestSnapTableInTransaction without blocking.
     */
    public void getLatestSnapTableInTransaction(TableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetLatestSnapTableInTransactionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetLatestSnapTableByUuidInTransaction with a TableRequestWithTableUuid.
     */
    public void getLatestSnapTableByUuidInTransaction(TableRequestWithTableUuid request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetLatestSnapTableByUuidInTransactionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetSpecificSnapTableInTransaction; the observer gets a SnapTableOptionalProto.
     */
    public void getSpecificSnapTableInTransaction(SpecifyTableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableOptionalProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSpecificSnapTableInTransactionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetSpecificPersistSnapTableInTransaction without blocking.
     */
    public void getSpecificPersistSnapTableInTransaction(SpecifyPersistTableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableOptionalProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetSpecificPersistSnapTableInTransactionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     *修改表的属性
     * </pre>
     */
    public void alterTable(AlterTableRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Routes AlterTable through a new ClientCall.
      asyncUnaryCall(
          getChannel().newCall(getAlterTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * tableMeta相关方法
     * </pre>
     */
    public void addTableMeta(AddTableMetaRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Routes AddTableMeta through a new ClientCall.
      asyncUnaryCall(
          getChannel().newCall(getAddTableMetaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts GetTableMeta; the observer gets a TableMetaProto.
     */
    public void getTableMeta(TableMetaQueryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableMetaProto> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetTableMetaMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteTableMeta(TableMetaQueryRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse> responseObserver) {
      // Starts DeleteTableMeta, the last method of the callback stub.
      asyncUnaryCall(
          getChannel().newCall(getDeleteTableMetaMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client. Each method holds the calling thread until the server replies, and a non-OK
   * status surfaces as a StatusRuntimeException thrown from blockingUnaryCall.
   */
  public static final class MetaServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<MetaServiceBlockingStub> {
    /**
     * Private; create instances through MetaServiceGrpc.newBlockingStub.
     */
    private MetaServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the stub base class to copy this stub with changed CallOptions such as a deadline.
     * Without a deadline, a blocking call can wait indefinitely.
     */
    @java.lang.Override
    protected MetaServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MetaServiceBlockingStub(channel, callOptions);
    }

    /**
     * Calls EnsureTableSpace and returns its InfoResponse once the reply arrives.
     */
    public com.lorbenex.polars.api.proto.InfoResponse ensureTableSpace(com.lorbenex.polars.api.proto.TableSpaceProto request) {
      return blockingUnaryCall(
          getChannel(), getEnsureTableSpaceMethod(), getCallOptions(), request);
    }

    /**
     * Calls DeleteTableSpace and waits for the InfoResponse.
     */
    public com.lorbenex.polars.api.proto.InfoResponse deleteTableSpace(com.lorbenex.polars.api.proto.TableSpaceProto request) {
      return blockingUnaryCall(
          getChannel(), getDeleteTableSpaceMethod(), getCallOptions(), request);
    }

    /**
     * Calls CreateTable and waits for the InfoResponse.
     */
    public com.lorbenex.polars.api.proto.InfoResponse createTable(com.lorbenex.polars.api.proto.TableInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getCreateTableMethod(), getCallOptions(), request);
    }

    /**
     * Calls CreateSchema synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse createSchema(com.lorbenex.polars.api.proto.SchemaDescriptionProto request) {
      return blockingUnaryCall(
          getChannel(), getCreateSchemaMethod(), getCallOptions(), request);
    }

    /**
     * Calls DropSchema synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse dropSchema(com.lorbenex.polars.api.proto.DropSchemaInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getDropSchemaMethod(), getCallOptions(), request);
    }

    /**
     * Calls UnloadSchema synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse unloadSchema(com.lorbenex.polars.api.proto.UnloadSchemaInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getUnloadSchemaMethod(), getCallOptions(), request);
    }

    /**
     * Calls LoadSchema synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse loadSchema(com.lorbenex.polars.api.proto.LoadSchemaInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getLoadSchemaMethod(), getCallOptions(), request);
    }

    /**
     * Calls DeleteTable synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse deleteTable(com.lorbenex.polars.api.proto.TableInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getDeleteTableMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetTableInfo and returns the TableDetailInfoOptionalProto reply.
     */
    public com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto getTableInfo(com.lorbenex.polars.api.proto.TableInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getGetTableInfoMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetTableSpaces with an Empty request and returns the ListValue reply.
     */
    public com.lorbenex.polars.protobuf.ListValue getTableSpaces(com.lorbenex.polars.protobuf.Empty request) {
      return blockingUnaryCall(
          getChannel(), getGetTableSpacesMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetSchemaTableNames and returns a ListValue.
     */
    public com.lorbenex.polars.protobuf.ListValue getSchemaTableNames(com.lorbenex.polars.api.proto.NameProto request) {
      return blockingUnaryCall(
          getChannel(), getGetSchemaTableNamesMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetSchemaNames and returns a ListValue.
     */
    public com.lorbenex.polars.protobuf.ListValue getSchemaNames(com.lorbenex.polars.api.proto.NameProto request) {
      return blockingUnaryCall(
          getChannel(), getGetSchemaNamesMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetLatestSnapTable and returns a SnapTableProto.
     */
    public com.lorbenex.polars.api.proto.SnapTableProto getLatestSnapTable(com.lorbenex.polars.api.proto.SchemaTableNameProto request) {
      return blockingUnaryCall(
          getChannel(), getGetLatestSnapTableMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetTable and returns a ReadOnlyTableProto.
     */
    public com.lorbenex.polars.api.proto.ReadOnlyTableProto getTable(com.lorbenex.polars.api.proto.SchemaTableNameProto request) {
      return blockingUnaryCall(
          getChannel(), getGetTableMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetSchemaDesc and returns a GetSchemaDescResponse.
     */
    public GetSchemaDescResponse getSchemaDesc(com.lorbenex.polars.api.proto.SchemaNameProto request) {
      return blockingUnaryCall(
          getChannel(), getGetSchemaDescMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetAllSchemaDescInTableSpace and returns a SchemaDescListProto.
     */
    public com.lorbenex.polars.api.proto.SchemaDescListProto getAllSchemaDescInTableSpace(com.lorbenex.polars.protobuf.Value request) {
      return blockingUnaryCall(
          getChannel(), getGetAllSchemaDescInTableSpaceMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetSnapTableMetaData synchronously.
     */
    public GetSnapTableMetaResponse getSnapTableMetaData(GetSnapTableMetaDataRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetSnapTableMetaDataMethod(), getCallOptions(), request);
    }

    /**
     * Calls ExportSnapTableMetaData and returns the BytesValue reply.
     */
    public com.lorbenex.polars.protobuf.BytesValue exportSnapTableMetaData(com.lorbenex.polars.sun.proto.SunExportRequest request) {
      return blockingUnaryCall(
          getChannel(), getExportSnapTableMetaDataMethod(), getCallOptions(), request);
    }

    /**
     * Calls ImportSnapTableMetaData. The returned Empty carries no data, so reaching the return
     * means the call succeeded.
     */
    public com.lorbenex.polars.protobuf.Empty importSnapTableMetaData(com.lorbenex.polars.sun.proto.SunImportRequest request) {
      return blockingUnaryCall(
          getChannel(), getImportSnapTableMetaDataMethod(), getCallOptions(), request);
    }

    /**
     * Calls AddTableGallery synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse addTableGallery(AddTableGalleryRequest request) {
      return blockingUnaryCall(
          getChannel(), getAddTableGalleryMethod(), getCallOptions(), request);
    }

    /**
     * Calls the lowercase-named executeStatement and returns a StatementResultProto.
     */
    public com.lorbenex.polars.api.proto.StatementResultProto executeStatement(com.lorbenex.polars.api.proto.StatementRequestProto request) {
      return blockingUnaryCall(
          getChannel(), getExecuteStatementMethod(), getCallOptions(), request);
    }

    /**
     * Calls ExportSchema and returns a BytesValue.
     */
    public com.lorbenex.polars.protobuf.BytesValue exportSchema(com.lorbenex.polars.sun.proto.SunExportRequest request) {
      return blockingUnaryCall(
          getChannel(), getExportSchemaMethod(), getCallOptions(), request);
    }

    /**
     * Calls ImportSchema; success is signalled by returning an Empty without throwing.
     */
    public com.lorbenex.polars.protobuf.Empty importSchema(com.lorbenex.polars.sun.proto.SunImportRequest request) {
      return blockingUnaryCall(
          getChannel(), getImportSchemaMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     *资源空间相关方法
     * </pre>
     */
    public com.lorbenex.polars.api.proto.InfoResponse createResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceProto request) {
      // Performs CreateResourceSpace synchronously.
      return blockingUnaryCall(
          getChannel(), getCreateResourceSpaceMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetResourceSpace and returns a ResourceSpaceProto.
     */
    public com.lorbenex.polars.api.proto.ResourceSpaceProto getResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceNameProto request) {
      return blockingUnaryCall(
          getChannel(), getGetResourceSpaceMethod(), getCallOptions(), request);
    }

    /**
     * Calls DeleteResourceSpace synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse deleteResourceSpace(com.lorbenex.polars.api.proto.ResourceSpaceNameProto request) {
      return blockingUnaryCall(
          getChannel(), getDeleteResourceSpaceMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetResourceInfo synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse getResourceInfo(com.lorbenex.polars.api.proto.ResourceInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getGetResourceInfoMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     *获取TableSpace的UUID
     * </pre>
     */
    public com.lorbenex.polars.api.proto.TableSpaceUuidProto getTableSpaceUuid(com.lorbenex.polars.api.proto.TableSpaceNameProto request) {
      // Performs GetTableSpaceUuid and returns a TableSpaceUuidProto.
      return blockingUnaryCall(
          getChannel(), getGetTableSpaceUuidMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetAliveTransactions and returns a TransactionIdListProto.
     */
    public TransactionIdListProto getAliveTransactions(com.lorbenex.polars.protobuf.Value request) {
      return blockingUnaryCall(
          getChannel(), getGetAliveTransactionsMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetTask and returns a TaskInfoProto.
     */
    public TaskInfoProto getTask(TaskIdentityProto request) {
      return blockingUnaryCall(
          getChannel(), getGetTaskMethod(), getCallOptions(), request);
    }

    /**
     * Calls CancelTask synchronously.
     */
    public com.lorbenex.polars.api.proto.InfoResponse cancelTask(CancelTaskInfoProto request) {
      return blockingUnaryCall(
          getChannel(), getCancelTaskMethod(), getCallOptions(), request);
    }

    /**
     * Calls Begin and returns the IdProto reply.
     */
    public com.lorbenex.polars.api.proto.IdProto begin(com.lorbenex.polars.api.proto.NameProto request) {
      return blockingUnaryCall(
          getChannel(), getBeginMethod(), getCallOptions(), request);
    }

    /**
     * Calls Rollback synchronously with a TransactionProto.
     */
    public com.lorbenex.polars.api.proto.InfoResponse rollback(com.lorbenex.polars.api.proto.TransactionProto request) {
      return blockingUnaryCall(
          getChannel(), getRollbackMethod(), getCallOptions(), request);
    }

    /**
     * Calls Commit synchronously with a TransactionProto.
     */
    public com.lorbenex.polars.api.proto.InfoResponse commit(com.lorbenex.polars.api.proto.TransactionProto request) {
      return blockingUnaryCall(
          getChannel(), getCommitMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     *根据TableRequest获取最新的Table
     * </pre>
     */
    public com.lorbenex.polars.api.proto.TableDetailInfoProto getLatestTableInTransaction(TableRequest request) {
      // Performs GetLatestTableInTransaction and returns a TableDetailInfoProto.
      return blockingUnaryCall(
          getChannel(), getGetLatestTableInTransactionMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetTableInTransaction and returns a ReadOnlyTableProto.
     */
    public com.lorbenex.polars.api.proto.ReadOnlyTableProto getTableInTransaction(TableRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetTableInTransactionMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetLatestSnapTableInTransaction and returns a SnapTableProto.
     */
    public com.lorbenex.polars.api.proto.SnapTableProto getLatestSnapTableInTransaction(TableRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetLatestSnapTableInTransactionMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetLatestSnapTableByUuidInTransaction and returns a SnapTableProto.
     */
    public com.lorbenex.polars.api.proto.SnapTableProto getLatestSnapTableByUuidInTransaction(TableRequestWithTableUuid request) {
      return blockingUnaryCall(
          getChannel(), getGetLatestSnapTableByUuidInTransactionMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetSpecificSnapTableInTransaction and returns a SnapTableOptionalProto.
     */
    public com.lorbenex.polars.api.proto.SnapTableOptionalProto getSpecificSnapTableInTransaction(SpecifyTableRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetSpecificSnapTableInTransactionMethod(), getCallOptions(), request);
    }

    /**
     * Calls GetSpecificPersistSnapTableInTransaction and returns a SnapTableOptionalProto.
     */
    public com.lorbenex.polars.api.proto.SnapTableOptionalProto getSpecificPersistSnapTableInTransaction(SpecifyPersistTableRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetSpecificPersistSnapTableInTransactionMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     *修改表的属性
     * </pre>
     */
    public com.lorbenex.polars.api.proto.InfoResponse alterTable(AlterTableRequest request) {
      // Performs AlterTable synchronously.
      return blockingUnaryCall(
          getChannel(), getAlterTableMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * tableMeta相关方法
     * </pre>
     */
    public com.lorbenex.polars.api.proto.InfoResponse addTableMeta(AddTableMetaRequest request) {
      // Performs AddTableMeta synchronously.
      return blockingUnaryCall(
          getChannel(), getAddTableMetaMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.api.proto.TableMetaProto getTableMeta(TableMetaQueryRequest request) {
      // Calls GetTableMeta and returns a TableMetaProto.
      return blockingUnaryCall(
          getChannel(), getGetTableMetaMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.api.proto.InfoResponse deleteTableMeta(TableMetaQueryRequest request) {
      // Calls DeleteTableMeta synchronously.
      return blockingUnaryCall(
          getChannel(), getDeleteTableMetaMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client. Each method sends the request and returns a ListenableFuture that
   * completes with the reply or fails with the call's status. Callers decide whether to wait on it
   * or attach a listener.
   */
  public static final class MetaServiceFutureStub extends io.grpc.stub.AbstractFutureStub<MetaServiceFutureStub> {
    /**
     * Private; obtain instances through MetaServiceGrpc.newFutureStub.
     */
    private MetaServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets the stub base class derive copies with new CallOptions.
     */
    @java.lang.Override
    protected MetaServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MetaServiceFutureStub(channel, callOptions);
    }

    /**
     * Sends EnsureTableSpace and returns at once with a future for the InfoResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> ensureTableSpace(
        com.lorbenex.polars.api.proto.TableSpaceProto request) {
      // futureUnaryCall starts the call before returning. Cancelling the returned future is the
      // way to abandon the call.
      return futureUnaryCall(
          getChannel().newCall(getEnsureTableSpaceMethod(), getCallOptions()), request);
    }

    /**
     * Sends DeleteTableSpace and returns a future for the InfoResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> deleteTableSpace(
        com.lorbenex.polars.api.proto.TableSpaceProto request) {
      return futureUnaryCall(
          getChannel().newCall(getDeleteTableSpaceMethod(), getCallOptions()), request);
    }

    /**
     * Sends CreateTable and returns a future for the InfoResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> createTable(
        com.lorbenex.polars.api.proto.TableInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getCreateTableMethod(), getCallOptions()), request);
    }

    /**
     * Sends CreateSchema and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> createSchema(
        com.lorbenex.polars.api.proto.SchemaDescriptionProto request) {
      return futureUnaryCall(
          getChannel().newCall(getCreateSchemaMethod(), getCallOptions()), request);
    }

    /**
     * Sends DropSchema and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> dropSchema(
        com.lorbenex.polars.api.proto.DropSchemaInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getDropSchemaMethod(), getCallOptions()), request);
    }

    /**
     * Sends UnloadSchema and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> unloadSchema(
        com.lorbenex.polars.api.proto.UnloadSchemaInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getUnloadSchemaMethod(), getCallOptions()), request);
    }

    /**
     * Sends LoadSchema and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> loadSchema(
        com.lorbenex.polars.api.proto.LoadSchemaInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getLoadSchemaMethod(), getCallOptions()), request);
    }

    /**
     * Sends DeleteTable and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> deleteTable(
        com.lorbenex.polars.api.proto.TableInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getDeleteTableMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetTableInfo; the future yields a TableDetailInfoOptionalProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto> getTableInfo(
        com.lorbenex.polars.api.proto.TableInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetTableInfoMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetTableSpaces; the future yields a ListValue.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.ListValue> getTableSpaces(
        com.lorbenex.polars.protobuf.Empty request) {
      return futureUnaryCall(
          getChannel().newCall(getGetTableSpacesMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetSchemaTableNames; the future yields a ListValue.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.ListValue> getSchemaTableNames(
        com.lorbenex.polars.api.proto.NameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSchemaTableNamesMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetSchemaNames; the future yields a ListValue.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.ListValue> getSchemaNames(
        com.lorbenex.polars.api.proto.NameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSchemaNamesMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetLatestSnapTable; the future yields a SnapTableProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.SnapTableProto> getLatestSnapTable(
        com.lorbenex.polars.api.proto.SchemaTableNameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetLatestSnapTableMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetTable; the future yields a ReadOnlyTableProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.ReadOnlyTableProto> getTable(
        com.lorbenex.polars.api.proto.SchemaTableNameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetTableMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetSchemaDesc; the future yields a GetSchemaDescResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetSchemaDescResponse> getSchemaDesc(
        com.lorbenex.polars.api.proto.SchemaNameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSchemaDescMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetAllSchemaDescInTableSpace; the future yields a SchemaDescListProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.SchemaDescListProto> getAllSchemaDescInTableSpace(
        com.lorbenex.polars.protobuf.Value request) {
      return futureUnaryCall(
          getChannel().newCall(getGetAllSchemaDescInTableSpaceMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetSnapTableMetaData; the future yields a GetSnapTableMetaResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetSnapTableMetaResponse> getSnapTableMetaData(
        GetSnapTableMetaDataRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSnapTableMetaDataMethod(), getCallOptions()), request);
    }

    /**
     * Sends ExportSnapTableMetaData; the future yields a BytesValue.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.BytesValue> exportSnapTableMetaData(
        com.lorbenex.polars.sun.proto.SunExportRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getExportSnapTableMetaDataMethod(), getCallOptions()), request);
    }

    /**
     * Sends ImportSnapTableMetaData; the future completes with an Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> importSnapTableMetaData(
        com.lorbenex.polars.sun.proto.SunImportRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getImportSnapTableMetaDataMethod(), getCallOptions()), request);
    }

    /**
     * Sends AddTableGallery and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> addTableGallery(
        AddTableGalleryRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getAddTableGalleryMethod(), getCallOptions()), request);
    }

    /**
     * Sends the lowercase-named executeStatement; the future yields a StatementResultProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.StatementResultProto> executeStatement(
        com.lorbenex.polars.api.proto.StatementRequestProto request) {
      return futureUnaryCall(
          getChannel().newCall(getExecuteStatementMethod(), getCallOptions()), request);
    }

    /**
     * Sends ExportSchema; the future yields a BytesValue.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.BytesValue> exportSchema(
        com.lorbenex.polars.sun.proto.SunExportRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getExportSchemaMethod(), getCallOptions()), request);
    }

    /**
     * Sends ImportSchema; the future completes with an Empty on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> importSchema(
        com.lorbenex.polars.sun.proto.SunImportRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getImportSchemaMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     *资源空间相关方法
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> createResourceSpace(
        com.lorbenex.polars.api.proto.ResourceSpaceProto request) {
      // Starts CreateResourceSpace and returns a future for the InfoResponse.
      return futureUnaryCall(
          getChannel().newCall(getCreateResourceSpaceMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetResourceSpace; the future yields a ResourceSpaceProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.ResourceSpaceProto> getResourceSpace(
        com.lorbenex.polars.api.proto.ResourceSpaceNameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetResourceSpaceMethod(), getCallOptions()), request);
    }

    /**
     * Sends DeleteResourceSpace and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> deleteResourceSpace(
        com.lorbenex.polars.api.proto.ResourceSpaceNameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getDeleteResourceSpaceMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetResourceInfo and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> getResourceInfo(
        com.lorbenex.polars.api.proto.ResourceInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetResourceInfoMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     *获取TableSpace的UUID
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.TableSpaceUuidProto> getTableSpaceUuid(
        com.lorbenex.polars.api.proto.TableSpaceNameProto request) {
      // Starts GetTableSpaceUuid; the future yields a TableSpaceUuidProto.
      return futureUnaryCall(
          getChannel().newCall(getGetTableSpaceUuidMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetAliveTransactions; the future yields a TransactionIdListProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<TransactionIdListProto> getAliveTransactions(
        com.lorbenex.polars.protobuf.Value request) {
      return futureUnaryCall(
          getChannel().newCall(getGetAliveTransactionsMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetTask; the future yields a TaskInfoProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<TaskInfoProto> getTask(
        TaskIdentityProto request) {
      return futureUnaryCall(
          getChannel().newCall(getGetTaskMethod(), getCallOptions()), request);
    }

    /**
     * Sends CancelTask and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> cancelTask(
        CancelTaskInfoProto request) {
      return futureUnaryCall(
          getChannel().newCall(getCancelTaskMethod(), getCallOptions()), request);
    }

    /**
     * Sends Begin; the future yields an IdProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.IdProto> begin(
        com.lorbenex.polars.api.proto.NameProto request) {
      return futureUnaryCall(
          getChannel().newCall(getBeginMethod(), getCallOptions()), request);
    }

    /**
     * Sends Rollback and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> rollback(
        com.lorbenex.polars.api.proto.TransactionProto request) {
      return futureUnaryCall(
          getChannel().newCall(getRollbackMethod(), getCallOptions()), request);
    }

    /**
     * Sends Commit and returns a future.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> commit(
        com.lorbenex.polars.api.proto.TransactionProto request) {
      return futureUnaryCall(
          getChannel().newCall(getCommitMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     *根据TableRequest获取最新的Table
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.TableDetailInfoProto> getLatestTableInTransaction(
        TableRequest request) {
      // Starts GetLatestTableInTransaction; the future yields a TableDetailInfoProto.
      return futureUnaryCall(
          getChannel().newCall(getGetLatestTableInTransactionMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetTableInTransaction; the future yields a ReadOnlyTableProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.ReadOnlyTableProto> getTableInTransaction(
        TableRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetTableInTransactionMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetLatestSnapTableInTransaction; the future yields a SnapTableProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.SnapTableProto> getLatestSnapTableInTransaction(
        TableRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetLatestSnapTableInTransactionMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetLatestSnapTableByUuidInTransaction; the future yields a SnapTableProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.SnapTableProto> getLatestSnapTableByUuidInTransaction(
        TableRequestWithTableUuid request) {
      return futureUnaryCall(
          getChannel().newCall(getGetLatestSnapTableByUuidInTransactionMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetSpecificSnapTableInTransaction; the future yields a SnapTableOptionalProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.SnapTableOptionalProto> getSpecificSnapTableInTransaction(
        SpecifyTableRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSpecificSnapTableInTransactionMethod(), getCallOptions()), request);
    }

    /**
     * Sends GetSpecificPersistSnapTableInTransaction; the future yields a SnapTableOptionalProto.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.SnapTableOptionalProto> getSpecificPersistSnapTableInTransaction(
        SpecifyPersistTableRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetSpecificPersistSnapTableInTransactionMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     *修改表的属性
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> alterTable(
        AlterTableRequest request) {
      // Starts AlterTable and returns a future.
      return futureUnaryCall(
          getChannel().newCall(getAlterTableMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * tableMeta相关方法
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> addTableMeta(
        AddTableMetaRequest request) {
      // Starts AddTableMeta and returns a future.
      return futureUnaryCall(
          getChannel().newCall(getAddTableMetaMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.TableMetaProto> getTableMeta(
        TableMetaQueryRequest request) {
      // Sends GetTableMeta; the future yields a TableMetaProto.
      return futureUnaryCall(
          getChannel().newCall(getGetTableMetaMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.api.proto.InfoResponse> deleteTableMeta(
        TableMetaQueryRequest request) {
      // Sends DeleteTableMeta, the last method of the future stub.
      return futureUnaryCall(
          getChannel().newCall(getDeleteTableMetaMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids 0 to 43 link each bindService registration to its case in MethodHandlers.invoke. They only
   * need to be unique and to match in both places; they never go on the wire. Reusing a value
   * would route two RPCs to whichever case comes first, with a ClassCastException when the request
   * types differ.
   */
  private static final int METHODID_ENSURE_TABLE_SPACE = 0;
  private static final int METHODID_DELETE_TABLE_SPACE = 1;
  private static final int METHODID_CREATE_TABLE = 2;
  private static final int METHODID_CREATE_SCHEMA = 3;
  private static final int METHODID_DROP_SCHEMA = 4;
  private static final int METHODID_UNLOAD_SCHEMA = 5;
  private static final int METHODID_LOAD_SCHEMA = 6;
  private static final int METHODID_DELETE_TABLE = 7;
  /**
   * Id 8 routes to getTableInfo.
   */
  private static final int METHODID_GET_TABLE_INFO = 8;
  private static final int METHODID_GET_TABLE_SPACES = 9;
  private static final int METHODID_GET_SCHEMA_TABLE_NAMES = 10;
  private static final int METHODID_GET_SCHEMA_NAMES = 11;
  private static final int METHODID_GET_LATEST_SNAP_TABLE = 12;
  private static final int METHODID_GET_TABLE = 13;
  private static final int METHODID_GET_SCHEMA_DESC = 14;
  private static final int METHODID_GET_ALL_SCHEMA_DESC_IN_TABLE_SPACE = 15;
  private static final int METHODID_GET_SNAP_TABLE_META_DATA = 16;
  private static final int METHODID_EXPORT_SNAP_TABLE_META_DATA = 17;
  private static final int METHODID_IMPORT_SNAP_TABLE_META_DATA = 18;
  private static final int METHODID_ADD_TABLE_GALLERY = 19;
  /**
   * Id 20 routes to the lowercase-named executeStatement.
   */
  private static final int METHODID_EXECUTE_STATEMENT = 20;
  private static final int METHODID_EXPORT_SCHEMA = 21;
  private static final int METHODID_IMPORT_SCHEMA = 22;
  private static final int METHODID_CREATE_RESOURCE_SPACE = 23;
  private static final int METHODID_GET_RESOURCE_SPACE = 24;
  private static final int METHODID_DELETE_RESOURCE_SPACE = 25;
  private static final int METHODID_GET_RESOURCE_INFO = 26;
  private static final int METHODID_GET_TABLE_SPACE_UUID = 27;
  private static final int METHODID_GET_ALIVE_TRANSACTIONS = 28;
  private static final int METHODID_GET_TASK = 29;
  private static final int METHODID_CANCEL_TASK = 30;
  /**
   * Ids 31 to 33 route to begin, rollback and commit in that order.
   */
  private static final int METHODID_BEGIN = 31;
  private static final int METHODID_ROLLBACK = 32;
  private static final int METHODID_COMMIT = 33;
  private static final int METHODID_GET_LATEST_TABLE_IN_TRANSACTION = 34;
  private static final int METHODID_GET_TABLE_IN_TRANSACTION = 35;
  private static final int METHODID_GET_LATEST_SNAP_TABLE_IN_TRANSACTION = 36;
  private static final int METHODID_GET_LATEST_SNAP_TABLE_BY_UUID_IN_TRANSACTION = 37;
  private static final int METHODID_GET_SPECIFIC_SNAP_TABLE_IN_TRANSACTION = 38;
  private static final int METHODID_GET_SPECIFIC_PERSIST_SNAP_TABLE_IN_TRANSACTION = 39;
  private static final int METHODID_ALTER_TABLE = 40;
  private static final int METHODID_ADD_TABLE_META = 41;
  private static final int METHODID_GET_TABLE_META = 42;
  /**
   * Id 43 is the highest. A new method would take 44 and need a matching switch case.
   */
  private static final int METHODID_DELETE_TABLE_META = 43;

  /**
   * Dispatches framework calls to the MetaServiceImplBase instance. One instance is created per
   * method in bindService, each holding that method's id. It implements all four call shapes so
   * one class fits any registration, but only the unary path is used here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service object whose overrides handle the calls. It is shared by all 44 handler
     * instances.
     */
    private final MetaServiceImplBase serviceImpl;
    /**
     * Chooses the switch case. It is fixed at construction and always one of the METHODID
     * constants.
     */
    private final int methodId;

    MethodHandlers(MetaServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point. It selects the implementation method by methodId and casts the request
     * and observer to that method's concrete types. The casts are unchecked because the generic
     * types are erased; they hold only because bindService pairs each id with the descriptor whose
     * marshallers produce those types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        // Example: a request to grpc.MetaService/EnsureTableSpace was bound with id 0, arrives
        // here as a parsed TableSpaceProto and is passed to ensureTableSpace.
        case METHODID_ENSURE_TABLE_SPACE:
          serviceImpl.ensureTableSpace((com.lorbenex.polars.api.proto.TableSpaceProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_DELETE_TABLE_SPACE:
          serviceImpl.deleteTableSpace((com.lorbenex.polars.api.proto.TableSpaceProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_CREATE_TABLE:
          serviceImpl.createTable((com.lorbenex.polars.api.proto.TableInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_CREATE_SCHEMA:
          serviceImpl.createSchema((com.lorbenex.polars.api.proto.SchemaDescriptionProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_DROP_SCHEMA:
          serviceImpl.dropSchema((com.lorbenex.polars.api.proto.DropSchemaInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_UNLOAD_SCHEMA:
          serviceImpl.unloadSchema((com.lorbenex.polars.api.proto.UnloadSchemaInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_LOAD_SCHEMA:
          serviceImpl.loadSchema((com.lorbenex.polars.api.proto.LoadSchemaInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_DELETE_TABLE:
          serviceImpl.deleteTable((com.lorbenex.polars.api.proto.TableInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        // Id 8 casts the observer to the TableDetailInfoOptionalProto type, matching
        // getGetTableInfoMethod's response marshaller.
        case METHODID_GET_TABLE_INFO:
          serviceImpl.getTableInfo((com.lorbenex.polars.api.proto.TableInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto>) responseObserver);
          break;
        // The Empty request for GetTableSpaces still passes through this cast, though it carries
        // no fields.
        case METHODID_GET_TABLE_SPACES:
          serviceImpl.getTableSpaces((com.lorbenex.polars.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue>) responseObserver);
          break;
        case METHODID_GET_SCHEMA_TABLE_NAMES:
          serviceImpl.getSchemaTableNames((com.lorbenex.polars.api.proto.NameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue>) responseObserver);
          break;
        case METHODID_GET_SCHEMA_NAMES:
          serviceImpl.getSchemaNames((com.lorbenex.polars.api.proto.NameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.ListValue>) responseObserver);
          break;
        case METHODID_GET_LATEST_SNAP_TABLE:
          serviceImpl.getLatestSnapTable((com.lorbenex.polars.api.proto.SchemaTableNameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto>) responseObserver);
          break;
        case METHODID_GET_TABLE:
          serviceImpl.getTable((com.lorbenex.polars.api.proto.SchemaTableNameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ReadOnlyTableProto>) responseObserver);
          break;
        case METHODID_GET_SCHEMA_DESC:
          serviceImpl.getSchemaDesc((com.lorbenex.polars.api.proto.SchemaNameProto) request,
              (io.grpc.stub.StreamObserver<GetSchemaDescResponse>) responseObserver);
          break;
        case METHODID_GET_ALL_SCHEMA_DESC_IN_TABLE_SPACE:
          serviceImpl.getAllSchemaDescInTableSpace((com.lorbenex.polars.protobuf.Value) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SchemaDescListProto>) responseObserver);
          break;
        case METHODID_GET_SNAP_TABLE_META_DATA:
          serviceImpl.getSnapTableMetaData((GetSnapTableMetaDataRequest) request,
              (io.grpc.stub.StreamObserver<GetSnapTableMetaResponse>) responseObserver);
          break;
        case METHODID_EXPORT_SNAP_TABLE_META_DATA:
          serviceImpl.exportSnapTableMetaData((com.lorbenex.polars.sun.proto.SunExportRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue>) responseObserver);
          break;
        case METHODID_IMPORT_SNAP_TABLE_META_DATA:
          serviceImpl.importSnapTableMetaData((com.lorbenex.polars.sun.proto.SunImportRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_ADD_TABLE_GALLERY:
          serviceImpl.addTableGallery((AddTableGalleryRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        // Routes the lowercase-named executeStatement call.
        case METHODID_EXECUTE_STATEMENT:
          serviceImpl.executeStatement((com.lorbenex.polars.api.proto.StatementRequestProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.StatementResultProto>) responseObserver);
          break;
        case METHODID_EXPORT_SCHEMA:
          serviceImpl.exportSchema((com.lorbenex.polars.sun.proto.SunExportRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue>) responseObserver);
          break;
        case METHODID_IMPORT_SCHEMA:
          serviceImpl.importSchema((com.lorbenex.polars.sun.proto.SunImportRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_CREATE_RESOURCE_SPACE:
          serviceImpl.createResourceSpace((com.lorbenex.polars.api.proto.ResourceSpaceProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_GET_RESOURCE_SPACE:
          serviceImpl.getResourceSpace((com.lorbenex.polars.api.proto.ResourceSpaceNameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ResourceSpaceProto>) responseObserver);
          break;
        case METHODID_DELETE_RESOURCE_SPACE:
          serviceImpl.deleteResourceSpace((com.lorbenex.polars.api.proto.ResourceSpaceNameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_GET_RESOURCE_INFO:
          serviceImpl.getResourceInfo((com.lorbenex.polars.api.proto.ResourceInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_GET_TABLE_SPACE_UUID:
          serviceImpl.getTableSpaceUuid((com.lorbenex.polars.api.proto.TableSpaceNameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableSpaceUuidProto>) responseObserver);
          break;
        case METHODID_GET_ALIVE_TRANSACTIONS:
          serviceImpl.getAliveTransactions((com.lorbenex.polars.protobuf.Value) request,
              (io.grpc.stub.StreamObserver<TransactionIdListProto>) responseObserver);
          break;
        case METHODID_GET_TASK:
          serviceImpl.getTask((TaskIdentityProto) request,
              (io.grpc.stub.StreamObserver<TaskInfoProto>) responseObserver);
          break;
        case METHODID_CANCEL_TASK:
          serviceImpl.cancelTask((CancelTaskInfoProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        // Begin is the only method here whose reply is an IdProto.
        case METHODID_BEGIN:
          serviceImpl.begin((com.lorbenex.polars.api.proto.NameProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.IdProto>) responseObserver);
          break;
        // Rollback and commit take the same request type and differ only in their case.
        case METHODID_ROLLBACK:
          serviceImpl.rollback((com.lorbenex.polars.api.proto.TransactionProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_COMMIT:
          serviceImpl.commit((com.lorbenex.polars.api.proto.TransactionProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_GET_LATEST_TABLE_IN_TRANSACTION:
          serviceImpl.getLatestTableInTransaction((TableRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableDetailInfoProto>) responseObserver);
          break;
        case METHODID_GET_TABLE_IN_TRANSACTION:
          serviceImpl.getTableInTransaction((TableRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.ReadOnlyTableProto>) responseObserver);
          break;
        case METHODID_GET_LATEST_SNAP_TABLE_IN_TRANSACTION:
          serviceImpl.getLatestSnapTableInTransaction((TableRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto>) responseObserver);
          break;
        case METHODID_GET_LATEST_SNAP_TABLE_BY_UUID_IN_TRANSACTION:
          serviceImpl.getLatestSnapTableByUuidInTransaction((TableRequestWithTableUuid) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableProto>) responseObserver);
          break;
        case METHODID_GET_SPECIFIC_SNAP_TABLE_IN_TRANSACTION:
          serviceImpl.getSpecificSnapTableInTransaction((SpecifyTableRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableOptionalProto>) responseObserver);
          break;
        case METHODID_GET_SPECIFIC_PERSIST_SNAP_TABLE_IN_TRANSACTION:
          serviceImpl.getSpecificPersistSnapTableInTransaction((SpecifyPersistTableRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.SnapTableOptionalProto>) responseObserver);
          break;
        case METHODID_ALTER_TABLE:
          serviceImpl.alterTable((AlterTableRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_ADD_TABLE_META:
          serviceImpl.addTableMeta((AddTableMetaRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        case METHODID_GET_TABLE_META:
          serviceImpl.getTableMeta((TableMetaQueryRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.TableMetaProto>) responseObserver);
          break;
        // The last case; it shares its request type with getTableMeta at id 42.
        case METHODID_DELETE_TABLE_META:
          serviceImpl.deleteTableMeta((TableMetaQueryRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.api.proto.InfoResponse>) responseObserver);
          break;
        // Reached only when an id has no case, for example a new METHODID added to bindService
        // without a switch branch. The AssertionError then fails that call on the server.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point, required by the streaming interfaces. Every method here is unary, so
     * there are no cases and any call throws. Adding a streaming RPC would need a case here.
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
   * Gives gRPC reflection-style tooling access to the protobuf file and service descriptors
   * through MetaServiceProto. The file-level and per-method suppliers below both extend it.
   */
  private static abstract class MetaServiceBaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier, com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    MetaServiceBaseDescriptorSupplier() {}

    /**
     * Returns the protobuf file descriptor that MetaServiceProto exposes.
     */
    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return MetaServiceProto.getDescriptor();
    }

    /**
     * Looks the service up by its short name MetaService inside that file. The full name
     * grpc.MetaService is what the RPC paths use.
     */
    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("MetaService");
    }
  }

  /**
   * Attached to the whole ServiceDescriptor in getServiceDescriptor. It adds nothing to the base,
   * but gives the service-level schema its own type.
   */
  private static final class MetaServiceFileDescriptorSupplier
      extends MetaServiceBaseDescriptorSupplier {
    MetaServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each MethodDescriptor so tooling can reach the matching protobuf method
   * descriptor. Each descriptor getter creates one with that method's short name.
   */
  private static final class MetaServiceMethodDescriptorSupplier
      extends MetaServiceBaseDescriptorSupplier
      implements com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * The short method name, such as CreateTable or executeStatement. It must match the protobuf
     * definition exactly, including case, or the lookup in getMethodDescriptor finds nothing.
     */
    private final String methodName;

    MetaServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    /**
     * Resolves the method through the service descriptor, which in turn comes from the file
     * descriptor. Each call repeats the lookup rather than caching it.
     */
    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached ServiceDescriptor. It is built once under the same class lock as the method descriptors
   * and published through this volatile field.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the service descriptor listing all 44 method descriptors under grpc.MetaService.
   * bindService uses it, so its method set and the handlers bound there must match exactly. It
   * uses the same double-checked lazy build as the per-method getters.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Reads the volatile field once into a local so the already-built path costs a single volatile
    // read.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (MetaServiceGrpc.class) {
        // Re-reads under the lock in case another thread finished the build after this thread's
        // unlocked read.
        result = serviceDescriptor;
        if (result == null) {
          // Calling each descriptor getter here, while already holding MetaServiceGrpc.class, is
          // fine because Java monitors are reentrant. It also forces any descriptor not yet built
          // to be created. The order of addMethod calls does not affect routing, but each
          // descriptor must appear once.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new MetaServiceFileDescriptorSupplier())
              .addMethod(getEnsureTableSpaceMethod())
              .addMethod(getDeleteTableSpaceMethod())
              .addMethod(getCreateTableMethod())
              .addMethod(getCreateSchemaMethod())
              .addMethod(getDropSchemaMethod())
              .addMethod(getUnloadSchemaMethod())
              .addMethod(getLoadSchemaMethod())
              .addMethod(getDeleteTableMethod())
              .addMethod(getGetTableInfoMethod())
              .addMethod(getGetTableSpacesMethod())
              .addMethod(getGetSchemaTableNamesMethod())
              .addMethod(getGetSchemaNamesMethod())
              .addMethod(getGetLatestSnapTableMethod())
              .addMethod(getGetTableMethod())
              .addMethod(getGetSchemaDescMethod())
              .addMethod(getGetAllSchemaDescInTableSpaceMethod())
              .addMethod(getGetSnapTableMetaDataMethod())
              .addMethod(getExportSnapTableMetaDataMethod())
              .addMethod(getImportSnapTableMetaDataMethod())
              .addMethod(getAddTableGalleryMethod())
              .addMethod(getExecuteStatementMethod())
              .addMethod(getExportSchemaMethod())
              .addMethod(getImportSchemaMethod())
              .addMethod(getCreateResourceSpaceMethod())
              .addMethod(getGetResourceSpaceMethod())
              .addMethod(getDeleteResourceSpaceMethod())
              .addMethod(getGetResourceInfoMethod())
              .addMethod(getGetTableSpaceUuidMethod())
              .addMethod(getGetAliveTransactionsMethod())
              .addMethod(getGetTaskMethod())
              .addMethod(getCancelTaskMethod())
              .addMethod(getBeginMethod())
              .addMethod(getRollbackMethod())
              .addMethod(getCommitMethod())
              .addMethod(getGetLatestTableInTransactionMethod())
              .addMethod(getGetTableInTransactionMethod())
              .addMethod(getGetLatestSnapTableInTransactionMethod())
              .addMethod(getGetLatestSnapTableByUuidInTransactionMethod())
              .addMethod(getGetSpecificSnapTableInTransactionMethod())
              .addMethod(getGetSpecificPersistSnapTableInTransactionMethod())
              .addMethod(getAlterTableMethod())
              .addMethod(getAddTableMetaMethod())
              .addMethod(getGetTableMetaMethod())
              .addMethod(getDeleteTableMetaMethod())
              .build();
        }
      }
    }
    // Returns the single cached ServiceDescriptor, either from the fast path or from the build
    // just done.
    return result;
  }
}
