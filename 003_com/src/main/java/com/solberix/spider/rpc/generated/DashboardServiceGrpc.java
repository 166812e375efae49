/*
 * Defines the client and server plumbing for an RPC service named DashboardService with eight
 * unary methods, built on gRPC and protobuf. Lazily created method descriptors, each cached in a
 * volatile static field, are what every stub call, the server binding and the service descriptor
 * read from. Clients get an async, blocking or future stub from a Channel, and each stub method
 * opens one call with the matching descriptor. Servers subclass DashboardServiceImplBase, whose
 * bindService routes each incoming call through MethodHandlers by an integer method ID to the
 * overridden method. Six methods map BICriteriaTaskStruct to TaskExecResultStruct, Cancel maps
 * LongInfo to BoolInfo, and GetCurrentMemory maps LongInfo to LongInfo.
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

/**
 * Holds only static members and nested types. Every descriptor getter and getServiceDescriptor
 * synchronise on this class object, so one monitor guards all lazy initialisation in the file.
 */
public final class DashboardServiceGrpc {

  /**
   * Private, so the class serves only as a static holder; stubs are obtained through newStub,
   * newBlockingStub and newFutureStub.
   */
  private DashboardServiceGrpc() {}

  /**
   * Used unqualified as the prefix of every full method name, so ExecuteGroup travels as
   * DashboardService/ExecuteGroup. ServiceDescriptor rejects methods whose full names carry
   * another service prefix, so every descriptor must be built from this constant.
   */
  public static final String SERVICE_NAME = "DashboardService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteGroupMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteGroup",
      requestType = com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteGroupMethod() {
    // Reads the volatile field into a local once. The common path then costs a single volatile
    // read, and the value returned is the same one that was checked, even if another thread
    // publishes at the same moment.
    MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteGroupMethod;
    // Fast path: once set, the field is never reset, so later calls return here without taking the
    // lock.
    if ((getExecuteGroupMethod = DashboardServiceGrpc.getExecuteGroupMethod) == null) {
      // Two threads can both see null above; the lock lets only one of them build. This is the
      // same class-wide monitor the other getters and getServiceDescriptor use, which works
      // because Java monitors are reentrant.
      synchronized (DashboardServiceGrpc.class) {
        // Second check inside the lock: a thread that waited on the monitor now sees the
        // descriptor the first thread stored and reuses it, so the descriptor is built at most
        // once per loaded class.
        if ((getExecuteGroupMethod = DashboardServiceGrpc.getExecuteGroupMethod) == null) {
          // Assigns field and local in one chain after build() returns; because the field is
          // volatile, any thread that sees it non-null also sees a fully built descriptor. The
          // marshallers use each message's default instance as the parsing prototype. The full
          // name becomes DashboardService/ExecuteGroup, and the schema supplier later resolves the
          // protobuf method by the same string, so that literal must match the proto method name.
          DashboardServiceGrpc.getExecuteGroupMethod = getExecuteGroupMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteGroup"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("ExecuteGroup"))
                  .build();
        }
      }
    }
    // Returns the local rather than rereading the field, avoiding a second volatile read.
    return getExecuteGroupMethod;
  }

  /**
   * Cache for the ExecuteDetail descriptor; null until first requested, then fixed for the life of
   * the class.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteDetailMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteDetail",
      requestType = com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteDetailMethod() {
    // Same double-checked pattern as the ExecuteGroup getter, differing only in the name string,
    // which here yields DashboardService/ExecuteDetail.
    MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteDetailMethod;
    if ((getExecuteDetailMethod = DashboardServiceGrpc.getExecuteDetailMethod) == null) {
      synchronized (DashboardServiceGrpc.class) {
        if ((getExecuteDetailMethod = DashboardServiceGrpc.getExecuteDetailMethod) == null) {
          DashboardServiceGrpc.getExecuteDetailMethod = getExecuteDetailMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteDetail"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("ExecuteDetail"))
                  .build();
        }
      }
    }
    return getExecuteDetailMethod;
  }

  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteCrossMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteCross",
      requestType = com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteCrossMethod() {
    // ExecuteCross shares its request and response types with the other Execute methods, so only
    // the name string tells them apart; a wrong literal here would register the descriptor under
    // another method's path.
    MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteCrossMethod;
    if ((getExecuteCrossMethod = DashboardServiceGrpc.getExecuteCrossMethod) == null) {
      synchronized (DashboardServiceGrpc.class) {
        if ((getExecuteCrossMethod = DashboardServiceGrpc.getExecuteCrossMethod) == null) {
          DashboardServiceGrpc.getExecuteCrossMethod = getExecuteCrossMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteCross"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("ExecuteCross"))
                  .build();
        }
      }
    }
    return getExecuteCrossMethod;
  }

  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteTextMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteText",
      requestType = com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteTextMethod() {
    // Same pattern for ExecuteText; its descriptor is later paired in bindService with ID 3.
    MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteTextMethod;
    if ((getExecuteTextMethod = DashboardServiceGrpc.getExecuteTextMethod) == null) {
      synchronized (DashboardServiceGrpc.class) {
        if ((getExecuteTextMethod = DashboardServiceGrpc.getExecuteTextMethod) == null) {
          DashboardServiceGrpc.getExecuteTextMethod = getExecuteTextMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteText"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("ExecuteText"))
                  .build();
        }
      }
    }
    return getExecuteTextMethod;
  }

  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteMinMaxMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteMinMax",
      requestType = com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteMinMaxMethod() {
    // The literal ExecuteMinMax becomes DashboardService/ExecuteMinMax on the wire, while the
    // matching ID constant spells it EXECUTE_MIN_MAX.
    MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteMinMaxMethod;
    if ((getExecuteMinMaxMethod = DashboardServiceGrpc.getExecuteMinMaxMethod) == null) {
      synchronized (DashboardServiceGrpc.class) {
        if ((getExecuteMinMaxMethod = DashboardServiceGrpc.getExecuteMinMaxMethod) == null) {
          DashboardServiceGrpc.getExecuteMinMaxMethod = getExecuteMinMaxMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteMinMax"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("ExecuteMinMax"))
                  .build();
        }
      }
    }
    return getExecuteMinMaxMethod;
  }

  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteTreeControllerMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteTreeController",
      requestType = com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.class,
      responseType = com.solberix.spider.rpc.generated.TaskExecResultStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
      com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteTreeControllerMethod() {
    // Same pattern for ExecuteTreeController, the last of the six methods typed
    // BICriteriaTaskStruct to TaskExecResultStruct.
    MethodDescriptor<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct> getExecuteTreeControllerMethod;
    if ((getExecuteTreeControllerMethod = DashboardServiceGrpc.getExecuteTreeControllerMethod) == null) {
      synchronized (DashboardServiceGrpc.class) {
        if ((getExecuteTreeControllerMethod = DashboardServiceGrpc.getExecuteTreeControllerMethod) == null) {
          DashboardServiceGrpc.getExecuteTreeControllerMethod = getExecuteTreeControllerMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct, com.solberix.spider.rpc.generated.TaskExecResultStruct>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteTreeController"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.TaskExecResultStruct.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("ExecuteTreeController"))
                  .build();
        }
      }
    }
    return getExecuteTreeControllerMethod;
  }

  /**
   * Cache for Cancel, whose request is LongInfo and whose response is BoolInfo, unlike the six
   * Execute methods.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getCancelMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "Cancel",
      requestType = com.solberix.spider.rpc.generated.LongInfo.class,
      responseType = com.solberix.spider.rpc.generated.BoolInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo,
      com.solberix.spider.rpc.generated.BoolInfo> getCancelMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo, com.solberix.spider.rpc.generated.BoolInfo> getCancelMethod;
    if ((getCancelMethod = DashboardServiceGrpc.getCancelMethod) == null) {
      synchronized (DashboardServiceGrpc.class) {
        if ((getCancelMethod = DashboardServiceGrpc.getCancelMethod) == null) {
          // The marshallers here are built from LongInfo and BoolInfo default instances, so Cancel
          // payloads parse into those types; the builder's type arguments must agree with the
          // field's or the assignment does not compile.
          DashboardServiceGrpc.getCancelMethod = getCancelMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.LongInfo, com.solberix.spider.rpc.generated.BoolInfo>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Cancel"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.BoolInfo.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("Cancel"))
                  .build();
        }
      }
    }
    return getCancelMethod;
  }

  /**
   * The doubled Get follows the naming of every cache, get plus the RPC name plus Method, with an
   * RPC that is itself named GetCurrentMemory; its full name is still
   * DashboardService/GetCurrentMemory.
   */
  private static volatile MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetCurrentMemoryMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetCurrentMemory",
      requestType = com.solberix.spider.rpc.generated.LongInfo.class,
      responseType = com.solberix.spider.rpc.generated.LongInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo,
      com.solberix.spider.rpc.generated.LongInfo> getGetCurrentMemoryMethod() {
    MethodDescriptor<com.solberix.spider.rpc.generated.LongInfo, com.solberix.spider.rpc.generated.LongInfo> getGetCurrentMemoryMethod;
    if ((getGetCurrentMemoryMethod = DashboardServiceGrpc.getGetCurrentMemoryMethod) == null) {
      synchronized (DashboardServiceGrpc.class) {
        if ((getGetCurrentMemoryMethod = DashboardServiceGrpc.getGetCurrentMemoryMethod) == null) {
          // LongInfo serves as both request and response, so both marshallers are built from the
          // same default instance.
          DashboardServiceGrpc.getGetCurrentMemoryMethod = getGetCurrentMemoryMethod = 
              MethodDescriptor.<com.solberix.spider.rpc.generated.LongInfo, com.solberix.spider.rpc.generated.LongInfo>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetCurrentMemory"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      com.solberix.spider.rpc.generated.LongInfo.getDefaultInstance()))
                  .setSchemaDescriptor(new DashboardServiceMethodDescriptorSupplier("GetCurrentMemory"))
                  .build();
        }
      }
    }
    return getGetCurrentMemoryMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static DashboardServiceStub newStub(Channel channel) {
    // Anonymous factory handed to AbstractStub.newStub so library code can create the stub through
    // its private constructor, which code outside this class cannot reach.
    AbstractStub.StubFactory<DashboardServiceStub> factory =
      new AbstractStub.StubFactory<DashboardServiceStub>() {
        @Override
        public DashboardServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new DashboardServiceStub(channel, callOptions);
        }
      };
    // Produces a stub on the given channel with default call options. Options such as a deadline
    // are added later through the with... methods, which return a new stub via build rather than
    // changing this one.
    return DashboardServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static DashboardServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Same factory arrangement for the blocking stub.
    AbstractStub.StubFactory<DashboardServiceBlockingStub> factory =
      new AbstractStub.StubFactory<DashboardServiceBlockingStub>() {
        @Override
        public DashboardServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new DashboardServiceBlockingStub(channel, callOptions);
        }
      };
    // Calls through the returned stub block the calling thread until the reply or an error status
    // arrives.
    return DashboardServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static DashboardServiceFutureStub newFutureStub(
      Channel channel) {
    // Same factory arrangement for the future stub.
    AbstractStub.StubFactory<DashboardServiceFutureStub> factory =
      new AbstractStub.StubFactory<DashboardServiceFutureStub>() {
        @Override
        public DashboardServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new DashboardServiceFutureStub(channel, callOptions);
        }
      };
    // Calls through the returned stub return at once with a ListenableFuture instead of taking an
    // observer.
    return DashboardServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base: a subclass overrides the RPCs it serves and is registered with a gRPC
   * server, which calls bindService to obtain the routing table. A method left as is still
   * answers, with an UNIMPLEMENTED status.
   */
  public static abstract class DashboardServiceImplBase implements BindableService {

    /**
     * <pre>
     * 数据接口
     * </pre>
     */
    public void executeGroup(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      // Replies with UNIMPLEMENTED status through the observer instead of throwing. An override
      // must itself finish the call, with onNext then onCompleted, or with onError.
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteGroupMethod(), responseObserver);
    }

    public void executeDetail(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteDetailMethod(), responseObserver);
    }

    public void executeCross(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteCrossMethod(), responseObserver);
    }

    public void executeText(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteTextMethod(), responseObserver);
    }

    public void executeMinMax(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteMinMaxMethod(), responseObserver);
    }

    public void executeTreeController(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getExecuteTreeControllerMethod(), responseObserver);
    }

    /**
     * <pre>
     * 辅助接口（2个）
     * </pre>
     */
    public void cancel(com.solberix.spider.rpc.generated.LongInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      // Same default as the data methods: a server that does not override cancel returns
      // UNIMPLEMENTED to clients calling Cancel.
      ServerCalls.asyncUnimplementedUnaryCall(getCancelMethod(), responseObserver);
    }

    public void getCurrentMemory(com.solberix.spider.rpc.generated.LongInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      // Default reply for GetCurrentMemory; whatever LongInfo the client sent is ignored until a
      // subclass overrides this.
      ServerCalls.asyncUnimplementedUnaryCall(getGetCurrentMemoryMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot alter the method-to-handler mapping. It starts from
     * getServiceDescriptor, and ServerServiceDefinition.build checks that the methods added here
     * match the descriptor's method set, so adding an RPC means updating both lists.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      // Each addMethod pairs a descriptor with a MethodHandlers holding this instance and a method
      // ID, and asyncUnaryCall adapts the handler's two-argument invoke to a server call. A
      // mismatched ID would send one RPC's request to another method, where the cast in invoke
      // could fail.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getExecuteGroupMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_GROUP)))
          .addMethod(
            getExecuteDetailMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_DETAIL)))
          .addMethod(
            getExecuteCrossMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_CROSS)))
          .addMethod(
            getExecuteTextMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_TEXT)))
          .addMethod(
            getExecuteMinMaxMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_MIN_MAX)))
          .addMethod(
            getExecuteTreeControllerMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct,
                com.solberix.spider.rpc.generated.TaskExecResultStruct>(
                  this, METHODID_EXECUTE_TREE_CONTROLLER)))
          .addMethod(
            getCancelMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.LongInfo,
                com.solberix.spider.rpc.generated.BoolInfo>(
                  this, METHODID_CANCEL)))
          .addMethod(
            getGetCurrentMemoryMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.solberix.spider.rpc.generated.LongInfo,
                com.solberix.spider.rpc.generated.LongInfo>(
                  this, METHODID_GET_CURRENT_MEMORY)))
          .build();
    }
  }

  /**
   * Async client stub: each method starts one call and returns immediately, and the result arrives
   * later through the caller's observer.
   */
  public static final class DashboardServiceStub extends AbstractAsyncStub<DashboardServiceStub> {
    private DashboardServiceStub(
        Channel channel, CallOptions callOptions) {
      // Private; instances come from DashboardServiceGrpc.newStub or from build on an existing
      // stub.
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub when a with... method needs a copy carrying new call options; the
     * copy keeps the same channel.
     */
    @java.lang.Override
    protected DashboardServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new DashboardServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * 数据接口
     * </pre>
     */
    public void executeGroup(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      // Opens a fresh ClientCall per invocation with this stub's options, sends the single request
      // and half-closes. The observer then receives one onNext followed by onCompleted, or onError
      // carrying the failure status.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteGroupMethod(), getCallOptions()), request, responseObserver);
    }

    public void executeDetail(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteDetailMethod(), getCallOptions()), request, responseObserver);
    }

    public void executeCross(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteCrossMethod(), getCallOptions()), request, responseObserver);
    }

    public void executeText(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteTextMethod(), getCallOptions()), request, responseObserver);
    }

    public void executeMinMax(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteMinMaxMethod(), getCallOptions()), request, responseObserver);
    }

    public void executeTreeController(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request,
        StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteTreeControllerMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 辅助接口（2个）
     * </pre>
     */
    public void cancel(com.solberix.spider.rpc.generated.LongInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.BoolInfo> responseObserver) {
      // Same call shape for Cancel, with the observer typed to BoolInfo.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request, responseObserver);
    }

    public void getCurrentMemory(com.solberix.spider.rpc.generated.LongInfo request,
        StreamObserver<com.solberix.spider.rpc.generated.LongInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetCurrentMemoryMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method returns the response value directly instead of taking an
   * observer.
   */
  public static final class DashboardServiceBlockingStub extends AbstractBlockingStub<DashboardServiceBlockingStub> {
    private DashboardServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected DashboardServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new DashboardServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * 数据接口
     * </pre>
     */
    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeGroup(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      // blockingUnaryCall waits for the single response and returns it. A non-OK status is thrown
      // as StatusRuntimeException, so callers handle failure with try/catch.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteGroupMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeDetail(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteDetailMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeCross(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteCrossMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeText(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteTextMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeMinMax(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteMinMaxMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.TaskExecResultStruct executeTreeController(com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getExecuteTreeControllerMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 辅助接口（2个）
     * </pre>
     */
    public com.solberix.spider.rpc.generated.BoolInfo cancel(com.solberix.spider.rpc.generated.LongInfo request) {
      // Returns the BoolInfo reply directly; its contents are whatever the server's override puts
      // in it.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCancelMethod(), getCallOptions(), request);
    }

    public com.solberix.spider.rpc.generated.LongInfo getCurrentMemory(com.solberix.spider.rpc.generated.LongInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetCurrentMemoryMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each method returns a ListenableFuture, which suits callers that chain
   * callbacks or wait later.
   */
  public static final class DashboardServiceFutureStub extends AbstractFutureStub<DashboardServiceFutureStub> {
    private DashboardServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected DashboardServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new DashboardServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * 数据接口
     * </pre>
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeGroup(
        com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      // The future completes with the response or fails with the call's status; cancelling the
      // future cancels the underlying call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteGroupMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeDetail(
        com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteDetailMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeCross(
        com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteCrossMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeText(
        com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteTextMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeMinMax(
        com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteMinMaxMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.TaskExecResultStruct> executeTreeController(
        com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteTreeControllerMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 辅助接口（2个）
     * </pre>
     */
    public ListenableFuture<com.solberix.spider.rpc.generated.BoolInfo> cancel(
        com.solberix.spider.rpc.generated.LongInfo request) {
      // Same future shape for Cancel, yielding a BoolInfo.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCancelMethod(), getCallOptions()), request);
    }

    public ListenableFuture<com.solberix.spider.rpc.generated.LongInfo> getCurrentMemory(
        com.solberix.spider.rpc.generated.LongInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetCurrentMemoryMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dense IDs 0 to 7, used only to pick the branch in MethodHandlers.invoke. Each must be distinct
   * and paired in bindService with its matching descriptor, for example ID 6 with
   * getCancelMethod().
   */
  private static final int METHODID_EXECUTE_GROUP = 0;
  private static final int METHODID_EXECUTE_DETAIL = 1;
  private static final int METHODID_EXECUTE_CROSS = 2;
  private static final int METHODID_EXECUTE_TEXT = 3;
  private static final int METHODID_EXECUTE_MIN_MAX = 4;
  private static final int METHODID_EXECUTE_TREE_CONTROLLER = 5;
  private static final int METHODID_CANCEL = 6;
  private static final int METHODID_GET_CURRENT_MEMORY = 7;

  /**
   * One adapter type serves every method, with one instance per bound method holding the service
   * object and an ID. It implements all four ServerCalls handler interfaces, but bindService wraps
   * it only with asyncUnaryCall, so only the two-argument invoke is reached that way.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The server object registered by bindService; every dispatched call lands on one of its
     * methods.
     */
    private final DashboardServiceImplBase serviceImpl;
    private final int methodId;

    /**
     * Both values are fixed here, so each handler always routes to the same method.
     */
    MethodHandlers(DashboardServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Dispatches on the ID fixed at construction. The unchecked casts hold only because
     * bindService pairs each ID with the descriptor whose marshallers produce exactly these
     * request and response types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_EXECUTE_GROUP:
          // Example: a call on DashboardService/ExecuteGroup was bound with ID 0, so it arrives
          // here and its request is cast to BICriteriaTaskStruct.
          serviceImpl.executeGroup((com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_EXECUTE_DETAIL:
          serviceImpl.executeDetail((com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_EXECUTE_CROSS:
          serviceImpl.executeCross((com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_EXECUTE_TEXT:
          serviceImpl.executeText((com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_EXECUTE_MIN_MAX:
          serviceImpl.executeMinMax((com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_EXECUTE_TREE_CONTROLLER:
          serviceImpl.executeTreeController((com.solberix.spider.rpc.generated.DashboardProto.BICriteriaTaskStruct) request,
              (StreamObserver<com.solberix.spider.rpc.generated.TaskExecResultStruct>) responseObserver);
          break;
        case METHODID_CANCEL:
          // ID 6 casts to LongInfo and a BoolInfo observer, matching the Cancel descriptor's
          // marshallers.
          serviceImpl.cancel((com.solberix.spider.rpc.generated.LongInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.BoolInfo>) responseObserver);
          break;
        case METHODID_GET_CURRENT_MEMORY:
          serviceImpl.getCurrentMemory((com.solberix.spider.rpc.generated.LongInfo) request,
              (StreamObserver<com.solberix.spider.rpc.generated.LongInfo>) responseObserver);
          break;
        default:
          // Reached only for an ID outside 0 to 7, which no addMethod call in bindService
          // supplies.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point: the switch has no cases, so every call throws AssertionError. All
     * eight methods are unary, and bindService registers no streaming handler that would call
     * this.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared base for the schema suppliers attached to descriptors, letting code that holds a gRPC
   * descriptor reach the matching protobuf definition.
   */
  private static abstract class DashboardServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    DashboardServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // Delegates to DashboardProto, so the file descriptor is whatever that class holds.
      return com.solberix.spider.rpc.generated.DashboardProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up by the literal name on each call; findServiceByName returns null when
      // the file declares no service by that name.
      return getFileDescriptor().findServiceByName("DashboardService");
    }
  }

  /**
   * Adds nothing to the base; it is the concrete supplier attached at service level in
   * getServiceDescriptor, as opposed to the per-method subclass below.
   */
  private static final class DashboardServiceFileDescriptorSupplier
      extends DashboardServiceBaseDescriptorSupplier {
    DashboardServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier; one is created in each descriptor getter, keyed by the same string passed
   * to generateFullMethodName.
   */
  private static final class DashboardServiceMethodDescriptorSupplier
      extends DashboardServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * Short method name, such as ExecuteGroup, without the service prefix.
     */
    private final String methodName;

    DashboardServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves on each call by walking file, then service, then method by name; findMethodByName
      // returns null for a name the service does not declare.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the service descriptor, set once under the same class lock as the method caches.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Returns the service-level descriptor listing all eight methods. bindService builds the server
   * definition from it, and being public it lets other code inspect the service's methods.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    // Single volatile read for the fast path, as in the method getters.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (DashboardServiceGrpc.class) {
        // Rereads under the lock so a thread that waited reuses the descriptor another thread just
        // stored.
        result = serviceDescriptor;
        if (result == null) {
          // Calls each method getter while holding the class lock; those getters lock the same
          // reentrant monitor, so they either return cached descriptors or build them here. The
          // ServiceDescriptor builder rejects a method whose name lacks the DashboardService
          // prefix or repeats another, so all eight must be distinct and use SERVICE_NAME.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new DashboardServiceFileDescriptorSupplier())
              .addMethod(getExecuteGroupMethod())
              .addMethod(getExecuteDetailMethod())
              .addMethod(getExecuteCrossMethod())
              .addMethod(getExecuteTextMethod())
              .addMethod(getExecuteMinMaxMethod())
              .addMethod(getExecuteTreeControllerMethod())
              .addMethod(getCancelMethod())
              .addMethod(getGetCurrentMemoryMethod())
              .build();
        }
      }
    }
    // Returns the local, which is non-null on every path through the method.
    return result;
  }
}
