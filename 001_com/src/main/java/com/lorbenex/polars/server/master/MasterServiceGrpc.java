/*
 * Defines the client and server bindings for the gRPC service "grpc.MasterService", whose
 * twenty-four RPCs are all unary. Each RPC has a MethodDescriptor that is built lazily, cached in
 * a volatile static field, and fixes the RPC's full name, request and response marshallers and
 * schema supplier. Stubs, server binding and the service descriptor all fetch these through the
 * same getters, so within a process they share one descriptor per RPC. On the server, a subclass
 * of MasterServiceImplBase overrides the handlers it serves, and bindService routes each call
 * through a MethodHandlers object keyed by an integer METHODID. Clients pick an async, blocking or
 * future stub built on a Channel, each wrapping the matching io.grpc ClientCalls helper.
 */
package com.lorbenex.polars.server.master;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Empty;

/**
 * Holds only static members and nested types. Stubs, the server base class and all descriptors are
 * reached through its static methods, and its class object doubles as the lock that guards lazy
 * descriptor creation.
 */
public final class MasterServiceGrpc {

  /**
   * Private and empty, so no instance can be created; nothing in the class needs per-instance
   * state.
   */
  private MasterServiceGrpc() {}

  public static final java.lang.String SERVICE_NAME = "grpc.MasterService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<WorkerRoleIdentityWithMonitorSnapRoleIdentity,
      com.lorbenex.polars.protobuf.Int64Value> getApplyWorkerEpochMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "applyWorkerEpoch",
      requestType = WorkerRoleIdentityWithMonitorSnapRoleIdentity.class,
      responseType = com.lorbenex.polars.protobuf.Int64Value.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<WorkerRoleIdentityWithMonitorSnapRoleIdentity,
      com.lorbenex.polars.protobuf.Int64Value> getApplyWorkerEpochMethod() {
    // Local copy of the cache. The volatile field is read once on the fast path, and the value
    // returned is the one this thread saw.
    io.grpc.MethodDescriptor<WorkerRoleIdentityWithMonitorSnapRoleIdentity, com.lorbenex.polars.protobuf.Int64Value> getApplyWorkerEpochMethod;
    // Unlocked first check. Once the first build has finished, every caller takes this path and
    // never enters the monitor.
    if ((getApplyWorkerEpochMethod = MasterServiceGrpc.getApplyWorkerEpochMethod) == null) {
      // Locks the MasterServiceGrpc class object, the same monitor that every descriptor getter
      // and getServiceDescriptor take, so at most one thread builds any descriptor at a time. Java
      // monitors are reentrant, which lets getServiceDescriptor call these getters while it
      // already holds the lock.
      synchronized (MasterServiceGrpc.class) {
        // Second check under the lock. A thread that waited while another thread built the
        // descriptor now sees it and reuses it, so no second instance is created.
        if ((getApplyWorkerEpochMethod = MasterServiceGrpc.getApplyWorkerEpochMethod) == null) {
          // Builds and publishes in one chained assignment; the volatile write happens after
          // build() returns, so any thread that later reads a non-null field sees a complete
          // descriptor. The full name resolves to "grpc.MasterService/applyWorkerEpoch". The
          // marshallers are made from the request and response default instances, and
          // setSampledToLocalTracing(true) marks the method for gRPC's local trace sampling. The
          // schema supplier keeps just the string "applyWorkerEpoch", which must match the method
          // name in the service schema for getMethodDescriptor to find it.
          MasterServiceGrpc.getApplyWorkerEpochMethod = getApplyWorkerEpochMethod =
              io.grpc.MethodDescriptor.<WorkerRoleIdentityWithMonitorSnapRoleIdentity, com.lorbenex.polars.protobuf.Int64Value>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "applyWorkerEpoch"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  WorkerRoleIdentityWithMonitorSnapRoleIdentity.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Int64Value.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("applyWorkerEpoch"))
              .build();
        }
      }
    }
    // Non-null on every path: either the unlocked read found the cached descriptor, or the locked
    // section read or built it.
    return getApplyWorkerEpochMethod;
  }

  /**
   * Cache for the applyMonitorEpoch descriptor. It is null until its getter first runs, then set
   * once and never cleared by anything in this class.
   */
  private static volatile io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      com.lorbenex.polars.protobuf.Int64Value> getApplyMonitorEpochMethod;

  /**
   * Descriptor for the unary applyMonitorEpoch RPC. The request is a NodeRoleIdentityProto and the
   * reply an Int64Value; applyWorkerEpoch has the same reply type but a different request type and
   * full name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "applyMonitorEpoch",
      requestType = NodeRoleIdentityProto.class,
      responseType = com.lorbenex.polars.protobuf.Int64Value.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      com.lorbenex.polars.protobuf.Int64Value> getApplyMonitorEpochMethod() {
    io.grpc.MethodDescriptor<NodeRoleIdentityProto, com.lorbenex.polars.protobuf.Int64Value> getApplyMonitorEpochMethod;
    if ((getApplyMonitorEpochMethod = MasterServiceGrpc.getApplyMonitorEpochMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getApplyMonitorEpochMethod = MasterServiceGrpc.getApplyMonitorEpochMethod) == null) {
          // Same double-checked build as applyWorkerEpoch. The resulting full name is
          // "grpc.MasterService/applyMonitorEpoch", and the schema supplier looks up
          // "applyMonitorEpoch".
          MasterServiceGrpc.getApplyMonitorEpochMethod = getApplyMonitorEpochMethod =
              io.grpc.MethodDescriptor.<NodeRoleIdentityProto, com.lorbenex.polars.protobuf.Int64Value>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "applyMonitorEpoch"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Int64Value.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("applyMonitorEpoch"))
              .build();
        }
      }
    }
    return getApplyMonitorEpochMethod;
  }

  /**
   * Cache for the getWorkerHeartbeatInterval descriptor, filled on first use under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
      com.lorbenex.polars.protobuf.Int64Value> getGetWorkerHeartbeatIntervalMethod;

  /**
   * Descriptor for getWorkerHeartbeatInterval. It takes an Empty request, so the call is selected
   * by its name alone, and it replies with an Int64Value.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getWorkerHeartbeatInterval",
      requestType = Empty.class,
      responseType = com.lorbenex.polars.protobuf.Int64Value.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
      com.lorbenex.polars.protobuf.Int64Value> getGetWorkerHeartbeatIntervalMethod() {
    io.grpc.MethodDescriptor<Empty, com.lorbenex.polars.protobuf.Int64Value> getGetWorkerHeartbeatIntervalMethod;
    if ((getGetWorkerHeartbeatIntervalMethod = MasterServiceGrpc.getGetWorkerHeartbeatIntervalMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetWorkerHeartbeatIntervalMethod = MasterServiceGrpc.getGetWorkerHeartbeatIntervalMethod) == null) {
          // Built with full name "grpc.MasterService/getWorkerHeartbeatInterval"; the Empty
          // default instance seeds the request marshaller.
          MasterServiceGrpc.getGetWorkerHeartbeatIntervalMethod = getGetWorkerHeartbeatIntervalMethod =
              io.grpc.MethodDescriptor.<Empty, com.lorbenex.polars.protobuf.Int64Value>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getWorkerHeartbeatInterval"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Int64Value.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getWorkerHeartbeatInterval"))
              .build();
        }
      }
    }
    return getGetWorkerHeartbeatIntervalMethod;
  }

  /**
   * Cache for the getMonitorHeartbeatInterval descriptor, filled on first use.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
      com.lorbenex.polars.protobuf.Int64Value> getGetMonitorHeartbeatIntervalMethod;

  /**
   * Descriptor for getMonitorHeartbeatInterval. Its types (Empty in, Int64Value out) equal those
   * of getWorkerHeartbeatInterval, so only the full method name tells the two calls apart on the
   * wire and in the server's dispatch.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getMonitorHeartbeatInterval",
      requestType = Empty.class,
      responseType = com.lorbenex.polars.protobuf.Int64Value.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
      com.lorbenex.polars.protobuf.Int64Value> getGetMonitorHeartbeatIntervalMethod() {
    io.grpc.MethodDescriptor<Empty, com.lorbenex.polars.protobuf.Int64Value> getGetMonitorHeartbeatIntervalMethod;
    if ((getGetMonitorHeartbeatIntervalMethod = MasterServiceGrpc.getGetMonitorHeartbeatIntervalMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetMonitorHeartbeatIntervalMethod = MasterServiceGrpc.getGetMonitorHeartbeatIntervalMethod) == null) {
          // Built with full name "grpc.MasterService/getMonitorHeartbeatInterval". A typo in
          // either string literal would leave calls with a name that no registered method matches.
          MasterServiceGrpc.getGetMonitorHeartbeatIntervalMethod = getGetMonitorHeartbeatIntervalMethod =
              io.grpc.MethodDescriptor.<Empty, com.lorbenex.polars.protobuf.Int64Value>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getMonitorHeartbeatInterval"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Int64Value.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getMonitorHeartbeatInterval"))
              .build();
        }
      }
    }
    return getGetMonitorHeartbeatIntervalMethod;
  }

  /**
   * Cache for the registerWorker descriptor, null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity,
      InfoResponse> getRegisterWorkerMethod;

  /**
   * Descriptor for registerWorker: a WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity in, an
   * InfoResponse out. InfoResponse is the reply of eleven of the service's RPCs, namely every
   * register, unregister, start, crash, unload and heartbeat call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "registerWorker",
      requestType = WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity,
      InfoResponse> getRegisterWorkerMethod() {
    io.grpc.MethodDescriptor<WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity, InfoResponse> getRegisterWorkerMethod;
    if ((getRegisterWorkerMethod = MasterServiceGrpc.getRegisterWorkerMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getRegisterWorkerMethod = MasterServiceGrpc.getRegisterWorkerMethod) == null) {
          // Built with full name "grpc.MasterService/registerWorker"; both marshallers come from
          // the message types' default instances.
          MasterServiceGrpc.getRegisterWorkerMethod = getRegisterWorkerMethod =
              io.grpc.MethodDescriptor.<WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "registerWorker"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("registerWorker"))
              .build();
        }
      }
    }
    return getRegisterWorkerMethod;
  }

  /**
   * Cache for the registerMonitor descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getRegisterMonitorMethod;

  /**
   * Descriptor for registerMonitor: a NodeSnapRoleIdentityProto in, an InfoResponse out. The same
   * request type also serves workerCrash, both unregister calls, both unload calls and the two
   * *StateBySnap queries, so a request built for one of them type-checks for the others.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "registerMonitor",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getRegisterMonitorMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, InfoResponse> getRegisterMonitorMethod;
    if ((getRegisterMonitorMethod = MasterServiceGrpc.getRegisterMonitorMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getRegisterMonitorMethod = MasterServiceGrpc.getRegisterMonitorMethod) == null) {
          // Built once under the class lock with full name "grpc.MasterService/registerMonitor".
          MasterServiceGrpc.getRegisterMonitorMethod = getRegisterMonitorMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "registerMonitor"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("registerMonitor"))
              .build();
        }
      }
    }
    return getRegisterMonitorMethod;
  }

  /**
   * Cache for the monitorStart descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeStartInfoProto,
      InfoResponse> getMonitorStartMethod;

  /**
   * Descriptor for monitorStart, which takes a NodeStartInfoProto and returns an InfoResponse.
   * workerStart has exactly the same types, so the descriptor chosen is what decides which server
   * handler receives the message.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "monitorStart",
      requestType = NodeStartInfoProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeStartInfoProto,
      InfoResponse> getMonitorStartMethod() {
    io.grpc.MethodDescriptor<NodeStartInfoProto, InfoResponse> getMonitorStartMethod;
    if ((getMonitorStartMethod = MasterServiceGrpc.getMonitorStartMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getMonitorStartMethod = MasterServiceGrpc.getMonitorStartMethod) == null) {
          // Built with full name "grpc.MasterService/monitorStart".
          MasterServiceGrpc.getMonitorStartMethod = getMonitorStartMethod =
              io.grpc.MethodDescriptor.<NodeStartInfoProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "monitorStart"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeStartInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("monitorStart"))
              .build();
        }
      }
    }
    return getMonitorStartMethod;
  }

  /**
   * Cache for the workerStart descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeStartInfoProto,
      InfoResponse> getWorkerStartMethod;

  /**
   * Descriptor for workerStart (NodeStartInfoProto in, InfoResponse out), the twin of monitorStart
   * that differs only in its name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "workerStart",
      requestType = NodeStartInfoProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeStartInfoProto,
      InfoResponse> getWorkerStartMethod() {
    io.grpc.MethodDescriptor<NodeStartInfoProto, InfoResponse> getWorkerStartMethod;
    if ((getWorkerStartMethod = MasterServiceGrpc.getWorkerStartMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getWorkerStartMethod = MasterServiceGrpc.getWorkerStartMethod) == null) {
          // Built with full name "grpc.MasterService/workerStart". The schema supplier resolves
          // "workerStart" lazily, only when asked for the method descriptor.
          MasterServiceGrpc.getWorkerStartMethod = getWorkerStartMethod =
              io.grpc.MethodDescriptor.<NodeStartInfoProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "workerStart"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeStartInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("workerStart"))
              .build();
        }
      }
    }
    return getWorkerStartMethod;
  }

  /**
   * Cache for the workerCrash descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getWorkerCrashMethod;

  /**
   * Descriptor for workerCrash: a NodeSnapRoleIdentityProto in, an InfoResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "workerCrash",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getWorkerCrashMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, InfoResponse> getWorkerCrashMethod;
    if ((getWorkerCrashMethod = MasterServiceGrpc.getWorkerCrashMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getWorkerCrashMethod = MasterServiceGrpc.getWorkerCrashMethod) == null) {
          // Built with full name "grpc.MasterService/workerCrash".
          MasterServiceGrpc.getWorkerCrashMethod = getWorkerCrashMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "workerCrash"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("workerCrash"))
              .build();
        }
      }
    }
    return getWorkerCrashMethod;
  }

  /**
   * Cache for the unregisterWorker descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnregisterWorkerMethod;

  /**
   * Descriptor for unregisterWorker (NodeSnapRoleIdentityProto in, InfoResponse out).
   * unregisterMonitor shares both types, so the two are distinguished only by name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "unregisterWorker",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnregisterWorkerMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, InfoResponse> getUnregisterWorkerMethod;
    if ((getUnregisterWorkerMethod = MasterServiceGrpc.getUnregisterWorkerMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getUnregisterWorkerMethod = MasterServiceGrpc.getUnregisterWorkerMethod) == null) {
          // Built with full name "grpc.MasterService/unregisterWorker".
          MasterServiceGrpc.getUnregisterWorkerMethod = getUnregisterWorkerMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "unregisterWorker"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("unregisterWorker"))
              .build();
        }
      }
    }
    return getUnregisterWorkerMethod;
  }

  /**
   * Cache for the unregisterMonitor descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnregisterMonitorMethod;

  /**
   * Descriptor for unregisterMonitor: a NodeSnapRoleIdentityProto in, an InfoResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "unregisterMonitor",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnregisterMonitorMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, InfoResponse> getUnregisterMonitorMethod;
    if ((getUnregisterMonitorMethod = MasterServiceGrpc.getUnregisterMonitorMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getUnregisterMonitorMethod = MasterServiceGrpc.getUnregisterMonitorMethod) == null) {
          // Built with full name "grpc.MasterService/unregisterMonitor".
          MasterServiceGrpc.getUnregisterMonitorMethod = getUnregisterMonitorMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "unregisterMonitor"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("unregisterMonitor"))
              .build();
        }
      }
    }
    return getUnregisterMonitorMethod;
  }

  /**
   * Cache for the workerHeartBeat descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<WorkerHeartBeatInfoProto,
      InfoResponse> getWorkerHeartBeatMethod;

  /**
   * Descriptor for workerHeartBeat, which takes a WorkerHeartBeatInfoProto and returns an
   * InfoResponse. The name spells "HeartBeat" with a capital B, unlike getWorkerHeartbeatInterval;
   * it must be kept exactly because the string is part of the wire name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "workerHeartBeat",
      requestType = WorkerHeartBeatInfoProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<WorkerHeartBeatInfoProto,
      InfoResponse> getWorkerHeartBeatMethod() {
    io.grpc.MethodDescriptor<WorkerHeartBeatInfoProto, InfoResponse> getWorkerHeartBeatMethod;
    if ((getWorkerHeartBeatMethod = MasterServiceGrpc.getWorkerHeartBeatMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getWorkerHeartBeatMethod = MasterServiceGrpc.getWorkerHeartBeatMethod) == null) {
          // Built with full name "grpc.MasterService/workerHeartBeat".
          MasterServiceGrpc.getWorkerHeartBeatMethod = getWorkerHeartBeatMethod =
              io.grpc.MethodDescriptor.<WorkerHeartBeatInfoProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "workerHeartBeat"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  WorkerHeartBeatInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("workerHeartBeat"))
              .build();
        }
      }
    }
    return getWorkerHeartBeatMethod;
  }

  /**
   * Cache for the monitorHeartBeat descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<MonitorHeartBeatInfoProto,
      InfoResponse> getMonitorHeartBeatMethod;

  /**
   * Descriptor for monitorHeartBeat. It takes a MonitorHeartBeatInfoProto rather than the worker's
   * heartbeat message and replies with an InfoResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "monitorHeartBeat",
      requestType = MonitorHeartBeatInfoProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<MonitorHeartBeatInfoProto,
      InfoResponse> getMonitorHeartBeatMethod() {
    io.grpc.MethodDescriptor<MonitorHeartBeatInfoProto, InfoResponse> getMonitorHeartBeatMethod;
    if ((getMonitorHeartBeatMethod = MasterServiceGrpc.getMonitorHeartBeatMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getMonitorHeartBeatMethod = MasterServiceGrpc.getMonitorHeartBeatMethod) == null) {
          // Built with full name "grpc.MasterService/monitorHeartBeat".
          MasterServiceGrpc.getMonitorHeartBeatMethod = getMonitorHeartBeatMethod =
              io.grpc.MethodDescriptor.<MonitorHeartBeatInfoProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "monitorHeartBeat"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  MonitorHeartBeatInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("monitorHeartBeat"))
              .build();
        }
      }
    }
    return getMonitorHeartBeatMethod;
  }

  /**
   * Cache for the getNodesBySelector descriptor. Its request type is spelled out fully because it
   * belongs to another package.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.server.worker.NodeSelectorProto,
      NodeSelectorResponse> getGetNodesBySelectorMethod;

  /**
   * Descriptor for getNodesBySelector. NodeSelectorProto is written fully qualified because it
   * lives in com.lorbenex.polars.server.worker and is not imported, while NodeSelectorResponse
   * resolves from this package. NodeSelectorResponse is also the reply of getNodesByIdentity and
   * getNodesByRelationNode.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getNodesBySelector",
      requestType = com.lorbenex.polars.server.worker.NodeSelectorProto.class,
      responseType = NodeSelectorResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.server.worker.NodeSelectorProto,
      NodeSelectorResponse> getGetNodesBySelectorMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.server.worker.NodeSelectorProto, NodeSelectorResponse> getGetNodesBySelectorMethod;
    if ((getGetNodesBySelectorMethod = MasterServiceGrpc.getGetNodesBySelectorMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetNodesBySelectorMethod = MasterServiceGrpc.getGetNodesBySelectorMethod) == null) {
          // Built with full name "grpc.MasterService/getNodesBySelector".
          MasterServiceGrpc.getGetNodesBySelectorMethod = getGetNodesBySelectorMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.server.worker.NodeSelectorProto, NodeSelectorResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getNodesBySelector"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.server.worker.NodeSelectorProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  NodeSelectorResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getNodesBySelector"))
              .build();
        }
      }
    }
    return getGetNodesBySelectorMethod;
  }

  /**
   * Cache for the getNodesByIdentity descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      NodeSelectorResponse> getGetNodesByIdentityMethod;

  /**
   * Descriptor for getNodesByIdentity: a NodeRoleIdentityProto in, a NodeSelectorResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getNodesByIdentity",
      requestType = NodeRoleIdentityProto.class,
      responseType = NodeSelectorResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      NodeSelectorResponse> getGetNodesByIdentityMethod() {
    io.grpc.MethodDescriptor<NodeRoleIdentityProto, NodeSelectorResponse> getGetNodesByIdentityMethod;
    if ((getGetNodesByIdentityMethod = MasterServiceGrpc.getGetNodesByIdentityMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetNodesByIdentityMethod = MasterServiceGrpc.getGetNodesByIdentityMethod) == null) {
          // Built with full name "grpc.MasterService/getNodesByIdentity".
          MasterServiceGrpc.getGetNodesByIdentityMethod = getGetNodesByIdentityMethod =
              io.grpc.MethodDescriptor.<NodeRoleIdentityProto, NodeSelectorResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getNodesByIdentity"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  NodeSelectorResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getNodesByIdentity"))
              .build();
        }
      }
    }
    return getGetNodesByIdentityMethod;
  }

  /**
   * Cache for the getNodesByRelationNode descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeProto,
      NodeSelectorResponse> getGetNodesByRelationNodeMethod;

  /**
   * Descriptor for getNodesByRelationNode. The request is the imported NodeProto and the reply a
   * NodeSelectorResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getNodesByRelationNode",
      requestType = NodeProto.class,
      responseType = NodeSelectorResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeProto,
      NodeSelectorResponse> getGetNodesByRelationNodeMethod() {
    io.grpc.MethodDescriptor<NodeProto, NodeSelectorResponse> getGetNodesByRelationNodeMethod;
    if ((getGetNodesByRelationNodeMethod = MasterServiceGrpc.getGetNodesByRelationNodeMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetNodesByRelationNodeMethod = MasterServiceGrpc.getGetNodesByRelationNodeMethod) == null) {
          // Built with full name "grpc.MasterService/getNodesByRelationNode".
          MasterServiceGrpc.getGetNodesByRelationNodeMethod = getGetNodesByRelationNodeMethod =
              io.grpc.MethodDescriptor.<NodeProto, NodeSelectorResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getNodesByRelationNode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  NodeSelectorResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getNodesByRelationNode"))
              .build();
        }
      }
    }
    return getGetNodesByRelationNodeMethod;
  }

  /**
   * Cache for the unloadWorker descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnloadWorkerMethod;

  /**
   * Descriptor for unloadWorker: a NodeSnapRoleIdentityProto in, an InfoResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "unloadWorker",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnloadWorkerMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, InfoResponse> getUnloadWorkerMethod;
    if ((getUnloadWorkerMethod = MasterServiceGrpc.getUnloadWorkerMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getUnloadWorkerMethod = MasterServiceGrpc.getUnloadWorkerMethod) == null) {
          // Built with full name "grpc.MasterService/unloadWorker".
          MasterServiceGrpc.getUnloadWorkerMethod = getUnloadWorkerMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "unloadWorker"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("unloadWorker"))
              .build();
        }
      }
    }
    return getUnloadWorkerMethod;
  }

  /**
   * Cache for the unloadMonitor descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnloadMonitorMethod;

  /**
   * Descriptor for unloadMonitor, which has the same types as unloadWorker and differs only in
   * name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "unloadMonitor",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      InfoResponse> getUnloadMonitorMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, InfoResponse> getUnloadMonitorMethod;
    if ((getUnloadMonitorMethod = MasterServiceGrpc.getUnloadMonitorMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getUnloadMonitorMethod = MasterServiceGrpc.getUnloadMonitorMethod) == null) {
          // Built with full name "grpc.MasterService/unloadMonitor".
          MasterServiceGrpc.getUnloadMonitorMethod = getUnloadMonitorMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "unloadMonitor"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("unloadMonitor"))
              .build();
        }
      }
    }
    return getUnloadMonitorMethod;
  }

  /**
   * Cache for the getWorkerPairsMonitor descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      NodeSnapRoleIdentityProto> getGetWorkerPairsMonitorMethod;

  /**
   * Descriptor for getWorkerPairsMonitor. It takes a NodeRoleIdentityProto and replies with a
   * NodeSnapRoleIdentityProto, the only RPC here whose reply is a message other RPCs take as their
   * request.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getWorkerPairsMonitor",
      requestType = NodeRoleIdentityProto.class,
      responseType = NodeSnapRoleIdentityProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      NodeSnapRoleIdentityProto> getGetWorkerPairsMonitorMethod() {
    io.grpc.MethodDescriptor<NodeRoleIdentityProto, NodeSnapRoleIdentityProto> getGetWorkerPairsMonitorMethod;
    if ((getGetWorkerPairsMonitorMethod = MasterServiceGrpc.getGetWorkerPairsMonitorMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetWorkerPairsMonitorMethod = MasterServiceGrpc.getGetWorkerPairsMonitorMethod) == null) {
          // Built with full name "grpc.MasterService/getWorkerPairsMonitor".
          MasterServiceGrpc.getGetWorkerPairsMonitorMethod = getGetWorkerPairsMonitorMethod =
              io.grpc.MethodDescriptor.<NodeRoleIdentityProto, NodeSnapRoleIdentityProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getWorkerPairsMonitor"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getWorkerPairsMonitor"))
              .build();
        }
      }
    }
    return getGetWorkerPairsMonitorMethod;
  }

  /**
   * Cache for the getWorkerStateBySnap descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      WorkerStateProto> getGetWorkerStateBySnapMethod;

  /**
   * Descriptor for getWorkerStateBySnap: a NodeSnapRoleIdentityProto in, a WorkerStateProto out.
   * getWorkerState returns the same type but takes a NodeRoleIdentityProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getWorkerStateBySnap",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = WorkerStateProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      WorkerStateProto> getGetWorkerStateBySnapMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, WorkerStateProto> getGetWorkerStateBySnapMethod;
    if ((getGetWorkerStateBySnapMethod = MasterServiceGrpc.getGetWorkerStateBySnapMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetWorkerStateBySnapMethod = MasterServiceGrpc.getGetWorkerStateBySnapMethod) == null) {
          // Built with full name "grpc.MasterService/getWorkerStateBySnap".
          MasterServiceGrpc.getGetWorkerStateBySnapMethod = getGetWorkerStateBySnapMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, WorkerStateProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getWorkerStateBySnap"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  WorkerStateProto.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getWorkerStateBySnap"))
              .build();
        }
      }
    }
    return getGetWorkerStateBySnapMethod;
  }

  /**
   * Cache for the getWorkerState descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      WorkerStateProto> getGetWorkerStateMethod;

  /**
   * Descriptor for getWorkerState: a NodeRoleIdentityProto in, a WorkerStateProto out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getWorkerState",
      requestType = NodeRoleIdentityProto.class,
      responseType = WorkerStateProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      WorkerStateProto> getGetWorkerStateMethod() {
    io.grpc.MethodDescriptor<NodeRoleIdentityProto, WorkerStateProto> getGetWorkerStateMethod;
    if ((getGetWorkerStateMethod = MasterServiceGrpc.getGetWorkerStateMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetWorkerStateMethod = MasterServiceGrpc.getGetWorkerStateMethod) == null) {
          // Built with full name "grpc.MasterService/getWorkerState".
          MasterServiceGrpc.getGetWorkerStateMethod = getGetWorkerStateMethod =
              io.grpc.MethodDescriptor.<NodeRoleIdentityProto, WorkerStateProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getWorkerState"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  WorkerStateProto.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getWorkerState"))
              .build();
        }
      }
    }
    return getGetWorkerStateMethod;
  }

  /**
   * Cache for the getMonitorStateBySnap descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      MonitorStateProto> getGetMonitorStateBySnapMethod;

  /**
   * Descriptor for getMonitorStateBySnap, which takes a NodeSnapRoleIdentityProto and returns a
   * MonitorStateProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getMonitorStateBySnap",
      requestType = NodeSnapRoleIdentityProto.class,
      responseType = MonitorStateProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto,
      MonitorStateProto> getGetMonitorStateBySnapMethod() {
    io.grpc.MethodDescriptor<NodeSnapRoleIdentityProto, MonitorStateProto> getGetMonitorStateBySnapMethod;
    if ((getGetMonitorStateBySnapMethod = MasterServiceGrpc.getGetMonitorStateBySnapMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetMonitorStateBySnapMethod = MasterServiceGrpc.getGetMonitorStateBySnapMethod) == null) {
          // Built with full name "grpc.MasterService/getMonitorStateBySnap".
          MasterServiceGrpc.getGetMonitorStateBySnapMethod = getGetMonitorStateBySnapMethod =
              io.grpc.MethodDescriptor.<NodeSnapRoleIdentityProto, MonitorStateProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getMonitorStateBySnap"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeSnapRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  MonitorStateProto.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getMonitorStateBySnap"))
              .build();
        }
      }
    }
    return getGetMonitorStateBySnapMethod;
  }

  /**
   * Cache for the getMonitorState descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      MonitorStateProto> getGetMonitorStateMethod;

  /**
   * Descriptor for getMonitorState: a NodeRoleIdentityProto in, a MonitorStateProto out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getMonitorState",
      requestType = NodeRoleIdentityProto.class,
      responseType = MonitorStateProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<NodeRoleIdentityProto,
      MonitorStateProto> getGetMonitorStateMethod() {
    io.grpc.MethodDescriptor<NodeRoleIdentityProto, MonitorStateProto> getGetMonitorStateMethod;
    if ((getGetMonitorStateMethod = MasterServiceGrpc.getGetMonitorStateMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetMonitorStateMethod = MasterServiceGrpc.getGetMonitorStateMethod) == null) {
          // Built with full name "grpc.MasterService/getMonitorState".
          MasterServiceGrpc.getGetMonitorStateMethod = getGetMonitorStateMethod =
              io.grpc.MethodDescriptor.<NodeRoleIdentityProto, MonitorStateProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getMonitorState"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  NodeRoleIdentityProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  MonitorStateProto.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getMonitorState"))
              .build();
        }
      }
    }
    return getGetMonitorStateMethod;
  }

  /**
   * Cache for the getMasterState descriptor, the last of the twenty-four.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
      MasterStateProto> getGetMasterStateMethod;

  /**
   * Descriptor for getMasterState, which takes an Empty request and returns a MasterStateProto.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getMasterState",
      requestType = Empty.class,
      responseType = MasterStateProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
      MasterStateProto> getGetMasterStateMethod() {
    io.grpc.MethodDescriptor<Empty, MasterStateProto> getGetMasterStateMethod;
    if ((getGetMasterStateMethod = MasterServiceGrpc.getGetMasterStateMethod) == null) {
      synchronized (MasterServiceGrpc.class) {
        if ((getGetMasterStateMethod = MasterServiceGrpc.getGetMasterStateMethod) == null) {
          // Built with full name "grpc.MasterService/getMasterState".
          MasterServiceGrpc.getGetMasterStateMethod = getGetMasterStateMethod =
              io.grpc.MethodDescriptor.<Empty, MasterStateProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getMasterState"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  MasterStateProto.getDefaultInstance()))
              .setSchemaDescriptor(new MasterServiceMethodDescriptorSupplier("getMasterState"))
              .build();
        }
      }
    }
    return getGetMasterStateMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static MasterServiceStub newStub(io.grpc.Channel channel) {
    // The factory tells AbstractStub how to construct this stub type. MasterServiceStub's
    // constructor is private, but Java lets the enclosing class call it, so this anonymous class
    // can.
    io.grpc.stub.AbstractStub.StubFactory<MasterServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MasterServiceStub>() {
        @java.lang.Override
        public MasterServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // Called by AbstractStub with the channel and options to use; it returns a new stub
          // instead of changing an existing one.
          return new MasterServiceStub(channel, callOptions);
        }
      };
    // Creates the stub with default call options. Deadlines and other options are applied later
    // through the with* methods, which copy the stub via build.
    return MasterServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static MasterServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory arrangement as newStub, producing blocking stubs.
    io.grpc.stub.AbstractStub.StubFactory<MasterServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MasterServiceBlockingStub>() {
        @java.lang.Override
        public MasterServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // Builds a blocking stub over the given channel and options.
          return new MasterServiceBlockingStub(channel, callOptions);
        }
      };
    // The blocking stub starts with default call options, just like the async one.
    return MasterServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static MasterServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for future-style stubs, used because their constructor is private.
    io.grpc.stub.AbstractStub.StubFactory<MasterServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MasterServiceFutureStub>() {
        @java.lang.Override
        public MasterServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // Builds a future stub over the given channel and options.
          return new MasterServiceFutureStub(channel, callOptions);
        }
      };
    // Returns a future stub with default call options.
    return MasterServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class. Extend it, override the handlers to serve, and register the instance
   * with a gRPC server. bindService is final, so subclasses cannot change the routing, and any
   * handler left as is answers every call with status UNIMPLEMENTED.
   */
  public static abstract class MasterServiceImplBase implements io.grpc.BindableService {

    /**
     * Default handler: ignores the request and closes responseObserver with UNIMPLEMENTED.
     * Override it to serve applyWorkerEpoch and reply with one Int64Value.
     */
    public void applyWorkerEpoch(WorkerRoleIdentityWithMonitorSnapRoleIdentity request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getApplyWorkerEpochMethod(), responseObserver);
    }

    /**
     * Default applyMonitorEpoch handler; it answers UNIMPLEMENTED until overridden.
     */
    public void applyMonitorEpoch(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getApplyMonitorEpochMethod(), responseObserver);
    }

    /**
     * Default getWorkerHeartbeatInterval handler; an override should deliver one Int64Value and
     * then complete.
     */
    public void getWorkerHeartbeatInterval(Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetWorkerHeartbeatIntervalMethod(), responseObserver);
    }

    /**
     * Default getMonitorHeartbeatInterval handler, answering UNIMPLEMENTED.
     */
    public void getMonitorHeartbeatInterval(Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetMonitorHeartbeatIntervalMethod(), responseObserver);
    }

    /**
     * Default registerWorker handler. An override receives the
     * WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity and should send one InfoResponse.
     */
    public void registerWorker(WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRegisterWorkerMethod(), responseObserver);
    }

    /**
     * Default registerMonitor handler, answering UNIMPLEMENTED.
     */
    public void registerMonitor(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRegisterMonitorMethod(), responseObserver);
    }

    /**
     * Default monitorStart handler, answering UNIMPLEMENTED.
     */
    public void monitorStart(NodeStartInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getMonitorStartMethod(), responseObserver);
    }

    /**
     * Default workerStart handler. It is kept separate from monitorStart even though the message
     * types match.
     */
    public void workerStart(NodeStartInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWorkerStartMethod(), responseObserver);
    }

    /**
     * Default workerCrash handler, answering UNIMPLEMENTED.
     */
    public void workerCrash(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWorkerCrashMethod(), responseObserver);
    }

    /**
     * Default unregisterWorker handler, answering UNIMPLEMENTED.
     */
    public void unregisterWorker(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUnregisterWorkerMethod(), responseObserver);
    }

    /**
     * Default unregisterMonitor handler, answering UNIMPLEMENTED.
     */
    public void unregisterMonitor(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUnregisterMonitorMethod(), responseObserver);
    }

    /**
     * Default workerHeartBeat handler. An override receives a WorkerHeartBeatInfoProto and replies
     * with an InfoResponse.
     */
    public void workerHeartBeat(WorkerHeartBeatInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWorkerHeartBeatMethod(), responseObserver);
    }

    /**
     * Default monitorHeartBeat handler, answering UNIMPLEMENTED.
     */
    public void monitorHeartBeat(MonitorHeartBeatInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getMonitorHeartBeatMethod(), responseObserver);
    }

    /**
     * Default getNodesBySelector handler; an override replies with one NodeSelectorResponse.
     */
    public void getNodesBySelector(com.lorbenex.polars.server.worker.NodeSelectorProto request,
        io.grpc.stub.StreamObserver<NodeSelectorResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNodesBySelectorMethod(), responseObserver);
    }

    /**
     * Default getNodesByIdentity handler, answering UNIMPLEMENTED.
     */
    public void getNodesByIdentity(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<NodeSelectorResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNodesByIdentityMethod(), responseObserver);
    }

    /**
     * Default getNodesByRelationNode handler, answering UNIMPLEMENTED.
     */
    public void getNodesByRelationNode(NodeProto request,
        io.grpc.stub.StreamObserver<NodeSelectorResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNodesByRelationNodeMethod(), responseObserver);
    }

    /**
     * Default unloadWorker handler, answering UNIMPLEMENTED.
     */
    public void unloadWorker(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUnloadWorkerMethod(), responseObserver);
    }

    /**
     * Default unloadMonitor handler, answering UNIMPLEMENTED.
     */
    public void unloadMonitor(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUnloadMonitorMethod(), responseObserver);
    }

    /**
     * Default getWorkerPairsMonitor handler. An override replies with a NodeSnapRoleIdentityProto.
     */
    public void getWorkerPairsMonitor(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<NodeSnapRoleIdentityProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetWorkerPairsMonitorMethod(), responseObserver);
    }

    /**
     * Default getWorkerStateBySnap handler, answering UNIMPLEMENTED.
     */
    public void getWorkerStateBySnap(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<WorkerStateProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetWorkerStateBySnapMethod(), responseObserver);
    }

    /**
     * Default getWorkerState handler, answering UNIMPLEMENTED.
     */
    public void getWorkerState(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<WorkerStateProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetWorkerStateMethod(), responseObserver);
    }

    /**
     * Default getMonitorStateBySnap handler, answering UNIMPLEMENTED.
     */
    public void getMonitorStateBySnap(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<MonitorStateProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetMonitorStateBySnapMethod(), responseObserver);
    }

    /**
     * Default getMonitorState handler, answering UNIMPLEMENTED.
     */
    public void getMonitorState(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<MonitorStateProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetMonitorStateMethod(), responseObserver);
    }

    /**
     * Default getMasterState handler; an override replies with one MasterStateProto.
     */
    public void getMasterState(Empty request,
        io.grpc.stub.StreamObserver<MasterStateProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetMasterStateMethod(), responseObserver);
    }

    /**
     * Builds the server definition by pairing each method descriptor with a MethodHandlers that
     * carries this instance and the method's METHODID. asyncUnaryCall adapts that handler to
     * gRPC's unary server contract.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Starting from getServiceDescriptor() makes gRPC's builder check, in build(), that the
      // added methods and the descriptor's methods match one to one. An RPC added to one list but
      // not the other therefore fails when the service is bound, not at call time. Routing depends
      // only on the id passed to each MethodHandlers, not on the order of the addMethod calls.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getApplyWorkerEpochMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                WorkerRoleIdentityWithMonitorSnapRoleIdentity,
                com.lorbenex.polars.protobuf.Int64Value>(
                  this, METHODID_APPLY_WORKER_EPOCH)))
          .addMethod(
            getApplyMonitorEpochMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeRoleIdentityProto,
                com.lorbenex.polars.protobuf.Int64Value>(
                  this, METHODID_APPLY_MONITOR_EPOCH)))
          .addMethod(
            getGetWorkerHeartbeatIntervalMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                com.lorbenex.polars.protobuf.Int64Value>(
                  this, METHODID_GET_WORKER_HEARTBEAT_INTERVAL)))
          .addMethod(
            getGetMonitorHeartbeatIntervalMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                com.lorbenex.polars.protobuf.Int64Value>(
                  this, METHODID_GET_MONITOR_HEARTBEAT_INTERVAL)))
          .addMethod(
            getRegisterWorkerMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity,
                InfoResponse>(
                  this, METHODID_REGISTER_WORKER)))
          .addMethod(
            getRegisterMonitorMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                InfoResponse>(
                  this, METHODID_REGISTER_MONITOR)))
          .addMethod(
            getMonitorStartMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeStartInfoProto,
                InfoResponse>(
                  this, METHODID_MONITOR_START)))
          .addMethod(
            getWorkerStartMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeStartInfoProto,
                InfoResponse>(
                  this, METHODID_WORKER_START)))
          .addMethod(
            getWorkerCrashMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                InfoResponse>(
                  this, METHODID_WORKER_CRASH)))
          .addMethod(
            getUnregisterWorkerMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                InfoResponse>(
                  this, METHODID_UNREGISTER_WORKER)))
          .addMethod(
            getUnregisterMonitorMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                InfoResponse>(
                  this, METHODID_UNREGISTER_MONITOR)))
          .addMethod(
            getWorkerHeartBeatMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                WorkerHeartBeatInfoProto,
                InfoResponse>(
                  this, METHODID_WORKER_HEART_BEAT)))
          .addMethod(
            getMonitorHeartBeatMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                MonitorHeartBeatInfoProto,
                InfoResponse>(
                  this, METHODID_MONITOR_HEART_BEAT)))
          .addMethod(
            getGetNodesBySelectorMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.server.worker.NodeSelectorProto,
                NodeSelectorResponse>(
                  this, METHODID_GET_NODES_BY_SELECTOR)))
          .addMethod(
            getGetNodesByIdentityMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeRoleIdentityProto,
                NodeSelectorResponse>(
                  this, METHODID_GET_NODES_BY_IDENTITY)))
          .addMethod(
            getGetNodesByRelationNodeMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeProto,
                NodeSelectorResponse>(
                  this, METHODID_GET_NODES_BY_RELATION_NODE)))
          .addMethod(
            getUnloadWorkerMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                InfoResponse>(
                  this, METHODID_UNLOAD_WORKER)))
          .addMethod(
            getUnloadMonitorMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                InfoResponse>(
                  this, METHODID_UNLOAD_MONITOR)))
          .addMethod(
            getGetWorkerPairsMonitorMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeRoleIdentityProto,
                NodeSnapRoleIdentityProto>(
                  this, METHODID_GET_WORKER_PAIRS_MONITOR)))
          .addMethod(
            getGetWorkerStateBySnapMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                WorkerStateProto>(
                  this, METHODID_GET_WORKER_STATE_BY_SNAP)))
          .addMethod(
            getGetWorkerStateMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeRoleIdentityProto,
                WorkerStateProto>(
                  this, METHODID_GET_WORKER_STATE)))
          .addMethod(
            getGetMonitorStateBySnapMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeSnapRoleIdentityProto,
                MonitorStateProto>(
                  this, METHODID_GET_MONITOR_STATE_BY_SNAP)))
          .addMethod(
            getGetMonitorStateMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                NodeRoleIdentityProto,
                MonitorStateProto>(
                  this, METHODID_GET_MONITOR_STATE)))
          .addMethod(
            getGetMasterStateMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Empty,
                MasterStateProto>(
                  this, METHODID_GET_MASTER_STATE)))
          .build();
    }
  }

  /**
   * Async client stub. Each method starts a call and returns at once; the reply or error arrives
   * later through the StreamObserver passed in.
   */
  public static final class MasterServiceStub extends io.grpc.stub.AbstractAsyncStub<MasterServiceStub> {
    /**
     * Private; instances come from newStub or from build when options change.
     */
    private MasterServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when a with* method such as a deadline change makes a copy. The copy
     * keeps the channel and takes the new options, and the original stub is left unchanged.
     */
    @java.lang.Override
    protected MasterServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MasterServiceStub(channel, callOptions);
    }

    /**
     * Starts applyWorkerEpoch with this stub's current CallOptions. On success the observer gets
     * one onNext with the Int64Value and then onCompleted; on failure it gets onError carrying the
     * status.
     */
    public void applyWorkerEpoch(WorkerRoleIdentityWithMonitorSnapRoleIdentity request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getApplyWorkerEpochMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts applyMonitorEpoch asynchronously; the Int64Value reply reaches the observer.
     */
    public void applyMonitorEpoch(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getApplyMonitorEpochMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getWorkerHeartbeatInterval asynchronously with an Empty request.
     */
    public void getWorkerHeartbeatInterval(Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetWorkerHeartbeatIntervalMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getMonitorHeartbeatInterval asynchronously; the result comes back through the
     * observer.
     */
    public void getMonitorHeartbeatInterval(Empty request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetMonitorHeartbeatIntervalMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts registerWorker asynchronously; the InfoResponse or an error reaches the observer.
     */
    public void registerWorker(WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRegisterWorkerMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts registerMonitor asynchronously.
     */
    public void registerMonitor(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRegisterMonitorMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts monitorStart asynchronously; it uses the monitorStart descriptor, so the server
     * routes the call to its monitorStart handler even though workerStart takes the same message.
     */
    public void monitorStart(NodeStartInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getMonitorStartMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts workerStart asynchronously under its own full name.
     */
    public void workerStart(NodeStartInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getWorkerStartMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts workerCrash asynchronously.
     */
    public void workerCrash(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getWorkerCrashMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts unregisterWorker asynchronously.
     */
    public void unregisterWorker(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUnregisterWorkerMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts unregisterMonitor asynchronously.
     */
    public void unregisterMonitor(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUnregisterMonitorMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts workerHeartBeat asynchronously; each call is a separate unary exchange, not a stream.
     */
    public void workerHeartBeat(WorkerHeartBeatInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getWorkerHeartBeatMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts monitorHeartBeat asynchronously.
     */
    public void monitorHeartBeat(MonitorHeartBeatInfoProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getMonitorHeartBeatMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getNodesBySelector asynchronously; the NodeSelectorResponse reaches the observer.
     */
    public void getNodesBySelector(com.lorbenex.polars.server.worker.NodeSelectorProto request,
        io.grpc.stub.StreamObserver<NodeSelectorResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNodesBySelectorMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getNodesByIdentity asynchronously.
     */
    public void getNodesByIdentity(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<NodeSelectorResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNodesByIdentityMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getNodesByRelationNode asynchronously.
     */
    public void getNodesByRelationNode(NodeProto request,
        io.grpc.stub.StreamObserver<NodeSelectorResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNodesByRelationNodeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts unloadWorker asynchronously.
     */
    public void unloadWorker(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUnloadWorkerMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts unloadMonitor asynchronously.
     */
    public void unloadMonitor(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUnloadMonitorMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getWorkerPairsMonitor asynchronously; the reply is a NodeSnapRoleIdentityProto.
     */
    public void getWorkerPairsMonitor(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<NodeSnapRoleIdentityProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetWorkerPairsMonitorMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getWorkerStateBySnap asynchronously.
     */
    public void getWorkerStateBySnap(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<WorkerStateProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetWorkerStateBySnapMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getWorkerState asynchronously.
     */
    public void getWorkerState(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<WorkerStateProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetWorkerStateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getMonitorStateBySnap asynchronously.
     */
    public void getMonitorStateBySnap(NodeSnapRoleIdentityProto request,
        io.grpc.stub.StreamObserver<MonitorStateProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetMonitorStateBySnapMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getMonitorState asynchronously.
     */
    public void getMonitorState(NodeRoleIdentityProto request,
        io.grpc.stub.StreamObserver<MonitorStateProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetMonitorStateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getMasterState asynchronously with an Empty request.
     */
    public void getMasterState(Empty request,
        io.grpc.stub.StreamObserver<MasterStateProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetMasterStateMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub. Each method holds the calling thread until the reply arrives or the call
   * fails.
   */
  public static final class MasterServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<MasterServiceBlockingStub> {
    /**
     * Private; only newBlockingStub and build create instances.
     */
    private MasterServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by AbstractStub to produce copies with changed CallOptions, such as a deadline, which
     * is the usual way to bound how long these blocking calls wait.
     */
    @java.lang.Override
    protected MasterServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MasterServiceBlockingStub(channel, callOptions);
    }

    /**
     * Sends applyWorkerEpoch and waits for the Int64Value. A non-OK status surfaces as a
     * StatusRuntimeException instead of a return value.
     */
    public com.lorbenex.polars.protobuf.Int64Value applyWorkerEpoch(WorkerRoleIdentityWithMonitorSnapRoleIdentity request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getApplyWorkerEpochMethod(), getCallOptions(), request);
    }

    /**
     * Blocking applyMonitorEpoch; it returns the reply or throws on a failed status.
     */
    public com.lorbenex.polars.protobuf.Int64Value applyMonitorEpoch(NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getApplyMonitorEpochMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getWorkerHeartbeatInterval with an Empty request.
     */
    public com.lorbenex.polars.protobuf.Int64Value getWorkerHeartbeatInterval(Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetWorkerHeartbeatIntervalMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getMonitorHeartbeatInterval.
     */
    public com.lorbenex.polars.protobuf.Int64Value getMonitorHeartbeatInterval(Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetMonitorHeartbeatIntervalMethod(), getCallOptions(), request);
    }

    /**
     * Blocking registerWorker; it returns the server's InfoResponse.
     */
    public InfoResponse registerWorker(WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRegisterWorkerMethod(), getCallOptions(), request);
    }

    /**
     * Blocking registerMonitor.
     */
    public InfoResponse registerMonitor(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRegisterMonitorMethod(), getCallOptions(), request);
    }

    /**
     * Blocking monitorStart.
     */
    public InfoResponse monitorStart(NodeStartInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getMonitorStartMethod(), getCallOptions(), request);
    }

    /**
     * Blocking workerStart.
     */
    public InfoResponse workerStart(NodeStartInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getWorkerStartMethod(), getCallOptions(), request);
    }

    /**
     * Blocking workerCrash.
     */
    public InfoResponse workerCrash(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getWorkerCrashMethod(), getCallOptions(), request);
    }

    /**
     * Blocking unregisterWorker.
     */
    public InfoResponse unregisterWorker(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUnregisterWorkerMethod(), getCallOptions(), request);
    }

    /**
     * Blocking unregisterMonitor.
     */
    public InfoResponse unregisterMonitor(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUnregisterMonitorMethod(), getCallOptions(), request);
    }

    /**
     * Blocking workerHeartBeat; a slow server stalls the caller's thread for the whole call.
     */
    public InfoResponse workerHeartBeat(WorkerHeartBeatInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getWorkerHeartBeatMethod(), getCallOptions(), request);
    }

    /**
     * Blocking monitorHeartBeat.
     */
    public InfoResponse monitorHeartBeat(MonitorHeartBeatInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getMonitorHeartBeatMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getNodesBySelector; it returns the NodeSelectorResponse.
     */
    public NodeSelectorResponse getNodesBySelector(com.lorbenex.polars.server.worker.NodeSelectorProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNodesBySelectorMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getNodesByIdentity.
     */
    public NodeSelectorResponse getNodesByIdentity(NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNodesByIdentityMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getNodesByRelationNode.
     */
    public NodeSelectorResponse getNodesByRelationNode(NodeProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNodesByRelationNodeMethod(), getCallOptions(), request);
    }

    /**
     * Blocking unloadWorker.
     */
    public InfoResponse unloadWorker(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUnloadWorkerMethod(), getCallOptions(), request);
    }

    /**
     * Blocking unloadMonitor.
     */
    public InfoResponse unloadMonitor(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUnloadMonitorMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getWorkerPairsMonitor; it returns a NodeSnapRoleIdentityProto.
     */
    public NodeSnapRoleIdentityProto getWorkerPairsMonitor(NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetWorkerPairsMonitorMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getWorkerStateBySnap.
     */
    public WorkerStateProto getWorkerStateBySnap(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetWorkerStateBySnapMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getWorkerState.
     */
    public WorkerStateProto getWorkerState(NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetWorkerStateMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getMonitorStateBySnap.
     */
    public MonitorStateProto getMonitorStateBySnap(NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetMonitorStateBySnapMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getMonitorState.
     */
    public MonitorStateProto getMonitorState(NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetMonitorStateMethod(), getCallOptions(), request);
    }

    /**
     * Blocking getMasterState; it returns the MasterStateProto.
     */
    public MasterStateProto getMasterState(Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetMasterStateMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-style client stub. Each method starts the call and returns a future that later
   * completes with the reply or fails with the call's status.
   */
  public static final class MasterServiceFutureStub extends io.grpc.stub.AbstractFutureStub<MasterServiceFutureStub> {
    /**
     * Private; built only through newFutureStub and build.
     */
    private MasterServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets AbstractStub create option-changed copies of this future stub.
     */
    @java.lang.Override
    protected MasterServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MasterServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts applyWorkerEpoch and returns a future for its Int64Value; futureUnaryCall ties
     * cancelling the future to cancelling the call.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Int64Value> applyWorkerEpoch(
        WorkerRoleIdentityWithMonitorSnapRoleIdentity request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyWorkerEpochMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning applyMonitorEpoch.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Int64Value> applyMonitorEpoch(
        NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyMonitorEpochMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getWorkerHeartbeatInterval.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Int64Value> getWorkerHeartbeatInterval(
        Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetWorkerHeartbeatIntervalMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getMonitorHeartbeatInterval.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Int64Value> getMonitorHeartbeatInterval(
        Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetMonitorHeartbeatIntervalMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning registerWorker, completing with an InfoResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> registerWorker(
        WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRegisterWorkerMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning registerMonitor.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> registerMonitor(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRegisterMonitorMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning monitorStart.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> monitorStart(
        NodeStartInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getMonitorStartMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning workerStart.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> workerStart(
        NodeStartInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getWorkerStartMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning workerCrash.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> workerCrash(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getWorkerCrashMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning unregisterWorker.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> unregisterWorker(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUnregisterWorkerMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning unregisterMonitor.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> unregisterMonitor(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUnregisterMonitorMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning workerHeartBeat.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> workerHeartBeat(
        WorkerHeartBeatInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getWorkerHeartBeatMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning monitorHeartBeat.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> monitorHeartBeat(
        MonitorHeartBeatInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getMonitorHeartBeatMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getNodesBySelector, completing with a NodeSelectorResponse.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<NodeSelectorResponse> getNodesBySelector(
        com.lorbenex.polars.server.worker.NodeSelectorProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNodesBySelectorMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getNodesByIdentity.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<NodeSelectorResponse> getNodesByIdentity(
        NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNodesByIdentityMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getNodesByRelationNode.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<NodeSelectorResponse> getNodesByRelationNode(
        NodeProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNodesByRelationNodeMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning unloadWorker.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> unloadWorker(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUnloadWorkerMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning unloadMonitor.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> unloadMonitor(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUnloadMonitorMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getWorkerPairsMonitor.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<NodeSnapRoleIdentityProto> getWorkerPairsMonitor(
        NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetWorkerPairsMonitorMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getWorkerStateBySnap.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<WorkerStateProto> getWorkerStateBySnap(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetWorkerStateBySnapMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getWorkerState.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<WorkerStateProto> getWorkerState(
        NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetWorkerStateMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getMonitorStateBySnap.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<MonitorStateProto> getMonitorStateBySnap(
        NodeSnapRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetMonitorStateBySnapMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getMonitorState.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<MonitorStateProto> getMonitorState(
        NodeRoleIdentityProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetMonitorStateMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning getMasterState.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<MasterStateProto> getMasterState(
        Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetMasterStateMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids for MethodHandlers. bindService stores one per RPC and invoke switches on it, so
   * every id needs its own case there. The values only need to be distinct; here they run from 0
   * to 23, in the order bindService adds the methods.
   */
  private static final int METHODID_APPLY_WORKER_EPOCH = 0;
  /**
   * Id 1 routes to applyMonitorEpoch.
   */
  private static final int METHODID_APPLY_MONITOR_EPOCH = 1;
  /**
   * Id 2 routes to getWorkerHeartbeatInterval.
   */
  private static final int METHODID_GET_WORKER_HEARTBEAT_INTERVAL = 2;
  /**
   * Id 3 routes to getMonitorHeartbeatInterval.
   */
  private static final int METHODID_GET_MONITOR_HEARTBEAT_INTERVAL = 3;
  /**
   * Id 4 routes to registerWorker.
   */
  private static final int METHODID_REGISTER_WORKER = 4;
  /**
   * Id 5 routes to registerMonitor.
   */
  private static final int METHODID_REGISTER_MONITOR = 5;
  /**
   * Id 6 routes to monitorStart.
   */
  private static final int METHODID_MONITOR_START = 6;
  /**
   * Id 7 routes to workerStart; it must differ from monitorStart's id because both carry a
   * NodeStartInfoProto.
   */
  private static final int METHODID_WORKER_START = 7;
  /**
   * Id 8 routes to workerCrash.
   */
  private static final int METHODID_WORKER_CRASH = 8;
  /**
   * Id 9 routes to unregisterWorker.
   */
  private static final int METHODID_UNREGISTER_WORKER = 9;
  /**
   * Id 10 routes to unregisterMonitor.
   */
  private static final int METHODID_UNREGISTER_MONITOR = 10;
  /**
   * Id 11 routes to workerHeartBeat.
   */
  private static final int METHODID_WORKER_HEART_BEAT = 11;
  /**
   * Id 12 routes to monitorHeartBeat.
   */
  private static final int METHODID_MONITOR_HEART_BEAT = 12;
  /**
   * Id 13 routes to getNodesBySelector.
   */
  private static final int METHODID_GET_NODES_BY_SELECTOR = 13;
  /**
   * Id 14 routes to getNodesByIdentity.
   */
  private static final int METHODID_GET_NODES_BY_IDENTITY = 14;
  /**
   * Id 15 routes to getNodesByRelationNode.
   */
  private static final int METHODID_GET_NODES_BY_RELATION_NODE = 15;
  /**
   * Id 16 routes to unloadWorker.
   */
  private static final int METHODID_UNLOAD_WORKER = 16;
  /**
   * Id 17 routes to unloadMonitor.
   */
  private static final int METHODID_UNLOAD_MONITOR = 17;
  /**
   * Id 18 routes to getWorkerPairsMonitor.
   */
  private static final int METHODID_GET_WORKER_PAIRS_MONITOR = 18;
  /**
   * Id 19 routes to getWorkerStateBySnap.
   */
  private static final int METHODID_GET_WORKER_STATE_BY_SNAP = 19;
  /**
   * Id 20 routes to getWorkerState.
   */
  private static final int METHODID_GET_WORKER_STATE = 20;
  /**
   * Id 21 routes to getMonitorStateBySnap.
   */
  private static final int METHODID_GET_MONITOR_STATE_BY_SNAP = 21;
  /**
   * Id 22 routes to getMonitorState.
   */
  private static final int METHODID_GET_MONITOR_STATE = 22;
  /**
   * Id 23 routes to getMasterState, the highest id in use.
   */
  private static final int METHODID_GET_MASTER_STATE = 23;

  /**
   * Adapter that gRPC invokes for each incoming request. It implements all four server-method
   * interfaces so one class can stand for any RPC, and the stored id chooses which
   * MasterServiceImplBase handler runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service instance whose handlers receive the calls; it is set by bindService to the
     * object being bound.
     */
    private final MasterServiceImplBase serviceImpl;
    /**
     * One of the METHODID constants, fixed at construction.
     */
    private final int methodId;

    /**
     * Created once per RPC each time bindService runs.
     */
    MethodHandlers(MasterServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point, reached through asyncUnaryCall. The request and observer arrive with
     * erased types, hence the casts and the suppressed unchecked warnings.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Branches on the id given at construction; a wrong id would send the request to another
      // handler with a failing cast.
      switch (methodId) {
        // The casts cannot be checked by the compiler. They hold because bindService pairs this id
        // with the applyWorkerEpoch descriptor, whose marshaller yields a
        // WorkerRoleIdentityWithMonitorSnapRoleIdentity.
        case METHODID_APPLY_WORKER_EPOCH:
          serviceImpl.applyWorkerEpoch((WorkerRoleIdentityWithMonitorSnapRoleIdentity) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value>) responseObserver);
          break;
        // Hands a NodeRoleIdentityProto to applyMonitorEpoch.
        case METHODID_APPLY_MONITOR_EPOCH:
          serviceImpl.applyMonitorEpoch((NodeRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value>) responseObserver);
          break;
        // Hands the Empty request to getWorkerHeartbeatInterval.
        case METHODID_GET_WORKER_HEARTBEAT_INTERVAL:
          serviceImpl.getWorkerHeartbeatInterval((Empty) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value>) responseObserver);
          break;
        // Hands the Empty request to getMonitorHeartbeatInterval.
        case METHODID_GET_MONITOR_HEARTBEAT_INTERVAL:
          serviceImpl.getMonitorHeartbeatInterval((Empty) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Int64Value>) responseObserver);
          break;
        // Hands the request to registerWorker with an InfoResponse observer.
        case METHODID_REGISTER_WORKER:
          serviceImpl.registerWorker((WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands a NodeSnapRoleIdentityProto to registerMonitor.
        case METHODID_REGISTER_MONITOR:
          serviceImpl.registerMonitor((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands a NodeStartInfoProto to monitorStart.
        case METHODID_MONITOR_START:
          serviceImpl.monitorStart((NodeStartInfoProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands a NodeStartInfoProto to workerStart; only the id, not the message type, separates
        // this from the monitorStart case.
        case METHODID_WORKER_START:
          serviceImpl.workerStart((NodeStartInfoProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands the request to workerCrash.
        case METHODID_WORKER_CRASH:
          serviceImpl.workerCrash((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands the request to unregisterWorker.
        case METHODID_UNREGISTER_WORKER:
          serviceImpl.unregisterWorker((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands the request to unregisterMonitor.
        case METHODID_UNREGISTER_MONITOR:
          serviceImpl.unregisterMonitor((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands a WorkerHeartBeatInfoProto to workerHeartBeat.
        case METHODID_WORKER_HEART_BEAT:
          serviceImpl.workerHeartBeat((WorkerHeartBeatInfoProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands a MonitorHeartBeatInfoProto to monitorHeartBeat.
        case METHODID_MONITOR_HEART_BEAT:
          serviceImpl.monitorHeartBeat((MonitorHeartBeatInfoProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands the worker-package NodeSelectorProto to getNodesBySelector.
        case METHODID_GET_NODES_BY_SELECTOR:
          serviceImpl.getNodesBySelector((com.lorbenex.polars.server.worker.NodeSelectorProto) request,
              (io.grpc.stub.StreamObserver<NodeSelectorResponse>) responseObserver);
          break;
        // Hands a NodeRoleIdentityProto to getNodesByIdentity.
        case METHODID_GET_NODES_BY_IDENTITY:
          serviceImpl.getNodesByIdentity((NodeRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<NodeSelectorResponse>) responseObserver);
          break;
        // Hands a NodeProto to getNodesByRelationNode.
        case METHODID_GET_NODES_BY_RELATION_NODE:
          serviceImpl.getNodesByRelationNode((NodeProto) request,
              (io.grpc.stub.StreamObserver<NodeSelectorResponse>) responseObserver);
          break;
        // Hands the request to unloadWorker.
        case METHODID_UNLOAD_WORKER:
          serviceImpl.unloadWorker((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands the request to unloadMonitor.
        case METHODID_UNLOAD_MONITOR:
          serviceImpl.unloadMonitor((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        // Hands the request to getWorkerPairsMonitor with a NodeSnapRoleIdentityProto observer.
        case METHODID_GET_WORKER_PAIRS_MONITOR:
          serviceImpl.getWorkerPairsMonitor((NodeRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<NodeSnapRoleIdentityProto>) responseObserver);
          break;
        // Hands the request to getWorkerStateBySnap.
        case METHODID_GET_WORKER_STATE_BY_SNAP:
          serviceImpl.getWorkerStateBySnap((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<WorkerStateProto>) responseObserver);
          break;
        // Hands the request to getWorkerState.
        case METHODID_GET_WORKER_STATE:
          serviceImpl.getWorkerState((NodeRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<WorkerStateProto>) responseObserver);
          break;
        // Hands the request to getMonitorStateBySnap.
        case METHODID_GET_MONITOR_STATE_BY_SNAP:
          serviceImpl.getMonitorStateBySnap((NodeSnapRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<MonitorStateProto>) responseObserver);
          break;
        // Hands the request to getMonitorState.
        case METHODID_GET_MONITOR_STATE:
          serviceImpl.getMonitorState((NodeRoleIdentityProto) request,
              (io.grpc.stub.StreamObserver<MonitorStateProto>) responseObserver);
          break;
        // Hands the Empty request to getMasterState.
        case METHODID_GET_MASTER_STATE:
          serviceImpl.getMasterState((Empty) request,
              (io.grpc.stub.StreamObserver<MasterStateProto>) responseObserver);
          break;
        // Reachable only with an id that has no case. An id added to bindService without a case
        // here would fail with AssertionError on its first request.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point required by the client-, server- and bidi-streaming interfaces. Every
     * RPC here is unary and registered through asyncUnaryCall, so bindService never routes a call
     * here, and the empty switch throws AssertionError for any id.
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
   * Base for the schema suppliers attached to the service and method descriptors. It exposes the
   * file descriptor from MasterServiceProto and, within it, the service entry named
   * "MasterService".
   */
  private static abstract class MasterServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    /**
     * Package-private; only the two nested subclasses extend it.
     */
    MasterServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Delegates to MasterServiceProto on each call; nothing is stored here.
      return MasterServiceProto.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the short name "MasterService", while SERVICE_NAME carries the "grpc." prefix, so
      // both must keep naming the same service.
      return getFileDescriptor().findServiceByName("MasterService");
    }
  }

  /**
   * Concrete supplier with no members of its own. It exists because the base is abstract, and
   * getServiceDescriptor attaches an instance of it to the service descriptor.
   */
  private static final class MasterServiceFileDescriptorSupplier
      extends MasterServiceBaseDescriptorSupplier {
    MasterServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier. Each descriptor getter creates one holding its RPC name, and
   * getMethodDescriptor looks that name up inside the service.
   */
  private static final class MasterServiceMethodDescriptorSupplier
      extends MasterServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * The RPC's short name, for example "applyWorkerEpoch"; it must equal the name used in the
     * matching generateFullMethodName call.
     */
    private final java.lang.String methodName;

    MasterServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    /**
     * Resolves on every call by going from the file to the service to the method; nothing is
     * cached.
     */
    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached gRPC ServiceDescriptor listing all twenty-four methods; it is null until
   * getServiceDescriptor first runs.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the service descriptor, building it once under the class lock. bindService calls it
   * first, so binding a server also forces every method descriptor to be created.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read for the fast path, mirroring the method getters.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    // Already built: return without locking.
    if (result == null) {
      // Takes the class lock. The descriptor getters called below take the same lock again, which
      // reentrancy allows.
      synchronized (MasterServiceGrpc.class) {
        // Re-reads under the lock so that a thread that waited reuses the instance another thread
        // just built.
        result = serviceDescriptor;
        if (result == null) {
          // Adds the twenty-four cached method descriptors, the same objects that bindService and
          // the stubs use. gRPC's ServiceDescriptor checks that every method's full name belongs
          // to SERVICE_NAME and that no name repeats. Assigning the volatile field after build()
          // means other threads see a finished descriptor.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new MasterServiceFileDescriptorSupplier())
              .addMethod(getApplyWorkerEpochMethod())
              .addMethod(getApplyMonitorEpochMethod())
              .addMethod(getGetWorkerHeartbeatIntervalMethod())
              .addMethod(getGetMonitorHeartbeatIntervalMethod())
              .addMethod(getRegisterWorkerMethod())
              .addMethod(getRegisterMonitorMethod())
              .addMethod(getMonitorStartMethod())
              .addMethod(getWorkerStartMethod())
              .addMethod(getWorkerCrashMethod())
              .addMethod(getUnregisterWorkerMethod())
              .addMethod(getUnregisterMonitorMethod())
              .addMethod(getWorkerHeartBeatMethod())
              .addMethod(getMonitorHeartBeatMethod())
              .addMethod(getGetNodesBySelectorMethod())
              .addMethod(getGetNodesByIdentityMethod())
              .addMethod(getGetNodesByRelationNodeMethod())
              .addMethod(getUnloadWorkerMethod())
              .addMethod(getUnloadMonitorMethod())
              .addMethod(getGetWorkerPairsMonitorMethod())
              .addMethod(getGetWorkerStateBySnapMethod())
              .addMethod(getGetWorkerStateMethod())
              .addMethod(getGetMonitorStateBySnapMethod())
              .addMethod(getGetMonitorStateMethod())
              .addMethod(getGetMasterStateMethod())
              .build();
        }
      }
    }
    // Non-null here: it was either read from the cache or built under the lock.
    return result;
  }
}
