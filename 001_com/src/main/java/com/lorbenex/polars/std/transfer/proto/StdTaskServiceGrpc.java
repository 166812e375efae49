/*
 * Exposes the fourteen unary calls of the gRPC service base.data.StdTaskService to Java code
 * through cached method descriptors, three kinds of client stub and a server base class. Each
 * getXMethod accessor builds one MethodDescriptor on first use and stores it in a volatile static
 * field. The stubs, bindService and getServiceDescriptor all reach the wire only through those
 * accessors, so every part shares the same descriptor objects. On the client side, a stub opens a
 * call on a Channel with a cached descriptor. On the server side, bindService wraps each method in
 * a MethodHandlers tagged with a METHODID constant, and its switch routes the decoded request back
 * to the matching overridable method of StdTaskServiceImplBase.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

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

/**
 * All shared state is held in volatile static fields. Each one is written at most once under the
 * class monitor and read without the lock after that, so the class keeps no per-instance state.
 */
public final class StdTaskServiceGrpc {

    /**
     * The constructor is private, so nothing can create an instance. Everything is reached through
     * static accessors and the static nested types.
     */
    private StdTaskServiceGrpc() {
    }

    /**
     * Package-qualified service name. It prefixes every full method name, so Send goes on the wire
     * as base.data.StdTaskService/Send, and it also names the ServiceDescriptor built in
     * getServiceDescriptor. Client and server must agree on this exact text for a call to be
     * routed.
     */
    public static final String SERVICE_NAME = "base.data.StdTaskService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile MethodDescriptor<StdSendTaskRequest, StdSendTaskResponse> getSendMethod;

    /**
     * The annotation repeats the full name, message classes and call type as constants. Its
     * fullMethodName, built by concatenating with a slash, must stay equal to the name the builder
     * below produces, so both descriptions of Send agree.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Send",
            requestType = StdSendTaskRequest.class,
            responseType = StdSendTaskResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdSendTaskRequest,
            StdSendTaskResponse> getSendMethod() {
        // A local copy lets the fast path read the volatile field only once. When the descriptor
        // is already published, the method returns it without taking any lock.
        MethodDescriptor<StdSendTaskRequest, StdSendTaskResponse> getSendMethod;
        // First check, made without the lock. Null means no thread has published the Send
        // descriptor yet.
        if ((getSendMethod = StdTaskServiceGrpc.getSendMethod) == null) {
            // Locks on the class object, the same monitor used by every other accessor and by
            // getServiceDescriptor. This lets only one descriptor build run at a time across the
            // whole class.
            synchronized (StdTaskServiceGrpc.class) {
                // Second check inside the lock. A thread that waited here while another thread
                // built the descriptor picks up that instance instead of building a second one.
                if ((getSendMethod = StdTaskServiceGrpc.getSendMethod) == null) {
                    // Assigns the static field and the local in one expression, so the value
                    // published is the value returned. The builder sets the UNARY type, the full
                    // name, local-tracing sampling, marshallers made from each message's default
                    // instance, and a schema supplier that looks up Send in the proto file.
                    StdTaskServiceGrpc.getSendMethod = getSendMethod =
                            MethodDescriptor.<StdSendTaskRequest, StdSendTaskResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Send"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdSendTaskRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdSendTaskResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("Send"))
                                    .build();
                }
            }
        }
        // Returns either the cached descriptor or the one just built. From the first call on,
        // every caller gets the same object.
        return getSendMethod;
    }

    /**
     * Cache for the SetOutput descriptor. It is filled on the first call to getSetOutputMethod and
     * published once, in the same way as Send.
     */
    private static volatile MethodDescriptor<StdSetOutputRequest, StdSetOutputResponse> getSetOutputMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "SetOutput",
            requestType = StdSetOutputRequest.class,
            responseType = StdSetOutputResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdSetOutputRequest,
            StdSetOutputResponse> getSetOutputMethod() {
        // The local is named like the field, so inside this method the class-qualified form is the
        // only way the code reaches the static field.
        MethodDescriptor<StdSetOutputRequest, StdSetOutputResponse> getSetOutputMethod;
        if ((getSetOutputMethod = StdTaskServiceGrpc.getSetOutputMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getSetOutputMethod = StdTaskServiceGrpc.getSetOutputMethod) == null) {
                    // The request and response marshallers come from the StdSetOutputRequest and
                    // StdSetOutputResponse default instances. They turn incoming bytes into these
                    // messages and outgoing messages into bytes for both the stubs and the server.
                    StdTaskServiceGrpc.getSetOutputMethod = getSetOutputMethod =
                            MethodDescriptor.<StdSetOutputRequest, StdSetOutputResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SetOutput"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdSetOutputRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdSetOutputResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("SetOutput"))
                                    .build();
                }
            }
        }
        // Gives the same instance on every later call. bindService and getServiceDescriptor both
        // depend on that to list SetOutput as a single method.
        return getSetOutputMethod;
    }

    /**
     * Cache for the SetInput descriptor. It stays null until getSetInputMethod first runs.
     */
    private static volatile MethodDescriptor<StdSetInputRequest, StdSetInputResponse> getSetInputMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "SetInput",
            requestType = StdSetInputRequest.class,
            responseType = StdSetInputResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdSetInputRequest,
            StdSetInputResponse> getSetInputMethod() {
        MethodDescriptor<StdSetInputRequest, StdSetInputResponse> getSetInputMethod;
        if ((getSetInputMethod = StdTaskServiceGrpc.getSetInputMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                // Re-reads the field under the lock. When two threads race, the one that gets the
                // lock second finds the first thread's descriptor here and skips the build.
                if ((getSetInputMethod = StdTaskServiceGrpc.getSetInputMethod) == null) {
                    // The schema supplier receives the literal SetInput. That string must equal
                    // the proto method name exactly, because
                    // StdTaskServiceMethodDescriptorSupplier looks the method up by this name.
                    StdTaskServiceGrpc.getSetInputMethod = getSetInputMethod =
                            MethodDescriptor.<StdSetInputRequest, StdSetInputResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SetInput"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdSetInputRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdSetInputResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("SetInput"))
                                    .build();
                }
            }
        }
        return getSetInputMethod;
    }

    /**
     * Cache for the AddSource descriptor. It is published once, like the others.
     */
    private static volatile MethodDescriptor<StdAddSourceRequest, StdAddSourceResponse> getAddSourceMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "AddSource",
            requestType = StdAddSourceRequest.class,
            responseType = StdAddSourceResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdAddSourceRequest,
            StdAddSourceResponse> getAddSourceMethod() {
        MethodDescriptor<StdAddSourceRequest, StdAddSourceResponse> getAddSourceMethod;
        if ((getAddSourceMethod = StdTaskServiceGrpc.getAddSourceMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getAddSourceMethod = StdTaskServiceGrpc.getAddSourceMethod) == null) {
                    // setSampledToLocalTracing(true) is a flag carried on the AddSource descriptor
                    // itself, so it applies to every AddSource call rather than being chosen per
                    // call.
                    StdTaskServiceGrpc.getAddSourceMethod = getAddSourceMethod =
                            MethodDescriptor.<StdAddSourceRequest, StdAddSourceResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "AddSource"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdAddSourceRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdAddSourceResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("AddSource"))
                                    .build();
                }
            }
        }
        return getAddSourceMethod;
    }

    /**
     * Cache for the Start descriptor. It stays null until the first call to getStartMethod.
     */
    private static volatile MethodDescriptor<StdStartTaskRequest, StdStartTaskResponse> getStartMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Start",
            requestType = StdStartTaskRequest.class,
            responseType = StdStartTaskResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdStartTaskRequest,
            StdStartTaskResponse> getStartMethod() {
        MethodDescriptor<StdStartTaskRequest, StdStartTaskResponse> getStartMethod;
        // On most calls this unlocked read finds the descriptor already set, and the whole
        // synchronized block is skipped.
        if ((getStartMethod = StdTaskServiceGrpc.getStartMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getStartMethod = StdTaskServiceGrpc.getStartMethod) == null) {
                    // generateFullMethodName joins the service name and the method name with a
                    // slash. base.data.StdTaskService and Start give
                    // base.data.StdTaskService/Start, the same text the @RpcMethod annotation
                    // above spells out by concatenation.
                    StdTaskServiceGrpc.getStartMethod = getStartMethod =
                            MethodDescriptor.<StdStartTaskRequest, StdStartTaskResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Start"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdStartTaskRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdStartTaskResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("Start"))
                                    .build();
                }
            }
        }
        return getStartMethod;
    }

    /**
     * Cache for the GetTaskStatus descriptor. It is volatile so that the descriptor is published
     * to other threads together with its contents.
     */
    private static volatile MethodDescriptor<StdGetTaskStatusRequest, StdGetTaskStatusResponse> getGetTaskStatusMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "GetTaskStatus",
            requestType = StdGetTaskStatusRequest.class,
            responseType = StdGetTaskStatusResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdGetTaskStatusRequest,
            StdGetTaskStatusResponse> getGetTaskStatusMethod() {
        MethodDescriptor<StdGetTaskStatusRequest, StdGetTaskStatusResponse> getGetTaskStatusMethod;
        if ((getGetTaskStatusMethod = StdTaskServiceGrpc.getGetTaskStatusMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getGetTaskStatusMethod = StdTaskServiceGrpc.getGetTaskStatusMethod) == null) {
                    // The UNARY type means one request and one response per call. bindService
                    // wraps GetTaskStatus with asyncUnaryCall, and all three stubs use their unary
                    // call helpers for it.
                    StdTaskServiceGrpc.getGetTaskStatusMethod = getGetTaskStatusMethod =
                            MethodDescriptor.<StdGetTaskStatusRequest, StdGetTaskStatusResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetTaskStatus"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdGetTaskStatusRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdGetTaskStatusResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("GetTaskStatus"))
                                    .build();
                }
            }
        }
        return getGetTaskStatusMethod;
    }

    /**
     * The field and the accessor follow the wire name GetTaskInfo, but the message types are
     * StdGetTaskExecutionRequest and StdGetTaskExecutionResponse.
     */
    private static volatile MethodDescriptor<StdGetTaskExecutionRequest, StdGetTaskExecutionResponse> getGetTaskInfoMethod;

    /**
     * The annotation pairs the GetTaskInfo name with the execution message classes, which matches
     * the builder below.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "GetTaskInfo",
            requestType = StdGetTaskExecutionRequest.class,
            responseType = StdGetTaskExecutionResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdGetTaskExecutionRequest,
            StdGetTaskExecutionResponse> getGetTaskInfoMethod() {
        MethodDescriptor<StdGetTaskExecutionRequest, StdGetTaskExecutionResponse> getGetTaskInfoMethod;
        if ((getGetTaskInfoMethod = StdTaskServiceGrpc.getGetTaskInfoMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getGetTaskInfoMethod = StdTaskServiceGrpc.getGetTaskInfoMethod) == null) {
                    // The method name and the message types change independently here. The two
                    // GetTaskInfo literals follow the proto method name, while the
                    // StdGetTaskExecution classes follow the proto message names.
                    StdTaskServiceGrpc.getGetTaskInfoMethod = getGetTaskInfoMethod =
                            MethodDescriptor.<StdGetTaskExecutionRequest, StdGetTaskExecutionResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetTaskInfo"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdGetTaskExecutionRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdGetTaskExecutionResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("GetTaskInfo"))
                                    .build();
                }
            }
        }
        return getGetTaskInfoMethod;
    }

    /**
     * Cache for the GetOutputInfo descriptor, built on the first call to getGetOutputInfoMethod.
     */
    private static volatile MethodDescriptor<StdGetOutputInfoRequest, StdGetOutputInfoResponse> getGetOutputInfoMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "GetOutputInfo",
            requestType = StdGetOutputInfoRequest.class,
            responseType = StdGetOutputInfoResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdGetOutputInfoRequest,
            StdGetOutputInfoResponse> getGetOutputInfoMethod() {
        MethodDescriptor<StdGetOutputInfoRequest, StdGetOutputInfoResponse> getGetOutputInfoMethod;
        if ((getGetOutputInfoMethod = StdTaskServiceGrpc.getGetOutputInfoMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getGetOutputInfoMethod = StdTaskServiceGrpc.getGetOutputInfoMethod) == null) {
                    // Builds the GetOutputInfo descriptor with the same settings as every other
                    // method in this class. Only the name and the message types differ.
                    StdTaskServiceGrpc.getGetOutputInfoMethod = getGetOutputInfoMethod =
                            MethodDescriptor.<StdGetOutputInfoRequest, StdGetOutputInfoResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetOutputInfo"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdGetOutputInfoRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdGetOutputInfoResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("GetOutputInfo"))
                                    .build();
                }
            }
        }
        return getGetOutputInfoMethod;
    }

    /**
     * Cache for the GetInputInfo descriptor, built on the first call to getGetInputInfoMethod.
     */
    private static volatile MethodDescriptor<StdGetInputInfoRequest, StdGetInputInfoResponse> getGetInputInfoMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "GetInputInfo",
            requestType = StdGetInputInfoRequest.class,
            responseType = StdGetInputInfoResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdGetInputInfoRequest,
            StdGetInputInfoResponse> getGetInputInfoMethod() {
        MethodDescriptor<StdGetInputInfoRequest, StdGetInputInfoResponse> getGetInputInfoMethod;
        if ((getGetInputInfoMethod = StdTaskServiceGrpc.getGetInputInfoMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getGetInputInfoMethod = StdTaskServiceGrpc.getGetInputInfoMethod) == null) {
                    // Builds the GetInputInfo descriptor. Its schema supplier resolves
                    // GetInputInfo through the file descriptor of TaskService.
                    StdTaskServiceGrpc.getGetInputInfoMethod = getGetInputInfoMethod =
                            MethodDescriptor.<StdGetInputInfoRequest, StdGetInputInfoResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetInputInfo"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdGetInputInfoRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdGetInputInfoResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("GetInputInfo"))
                                    .build();
                }
            }
        }
        return getGetInputInfoMethod;
    }

    /**
     * Cache for the UpdateParameter descriptor, built on the first call to
     * getUpdateParameterMethod.
     */
    private static volatile MethodDescriptor<StdUpdateParameterRequest, StdUpdateParameterResponse> getUpdateParameterMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "UpdateParameter",
            requestType = StdUpdateParameterRequest.class,
            responseType = StdUpdateParameterResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdUpdateParameterRequest,
            StdUpdateParameterResponse> getUpdateParameterMethod() {
        MethodDescriptor<StdUpdateParameterRequest, StdUpdateParameterResponse> getUpdateParameterMethod;
        if ((getUpdateParameterMethod = StdTaskServiceGrpc.getUpdateParameterMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getUpdateParameterMethod = StdTaskServiceGrpc.getUpdateParameterMethod) == null) {
                    // Builds the UpdateParameter descriptor, with StdUpdateParameterRequest and
                    // StdUpdateParameterResponse as the wire types.
                    StdTaskServiceGrpc.getUpdateParameterMethod = getUpdateParameterMethod =
                            MethodDescriptor.<StdUpdateParameterRequest, StdUpdateParameterResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UpdateParameter"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdUpdateParameterRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdUpdateParameterResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("UpdateParameter"))
                                    .build();
                }
            }
        }
        return getUpdateParameterMethod;
    }

    /**
     * Cache for the Cancel descriptor, built on the first call to getCancelMethod.
     */
    private static volatile MethodDescriptor<StdTaskCancelRequest, StdTaskCancelResponse> getCancelMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Cancel",
            requestType = StdTaskCancelRequest.class,
            responseType = StdTaskCancelResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdTaskCancelRequest,
            StdTaskCancelResponse> getCancelMethod() {
        MethodDescriptor<StdTaskCancelRequest, StdTaskCancelResponse> getCancelMethod;
        if ((getCancelMethod = StdTaskServiceGrpc.getCancelMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getCancelMethod = StdTaskServiceGrpc.getCancelMethod) == null) {
                    // Builds the Cancel descriptor. Its full name becomes
                    // base.data.StdTaskService/Cancel.
                    StdTaskServiceGrpc.getCancelMethod = getCancelMethod =
                            MethodDescriptor.<StdTaskCancelRequest, StdTaskCancelResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Cancel"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdTaskCancelRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdTaskCancelResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("Cancel"))
                                    .build();
                }
            }
        }
        return getCancelMethod;
    }

    /**
     * Cache for the Suspend descriptor, built on the first call to getSuspendMethod.
     */
    private static volatile MethodDescriptor<StdTaskSuspendRequest, StdTaskSuspendResponse> getSuspendMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Suspend",
            requestType = StdTaskSuspendRequest.class,
            responseType = StdTaskSuspendResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdTaskSuspendRequest,
            StdTaskSuspendResponse> getSuspendMethod() {
        MethodDescriptor<StdTaskSuspendRequest, StdTaskSuspendResponse> getSuspendMethod;
        if ((getSuspendMethod = StdTaskServiceGrpc.getSuspendMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getSuspendMethod = StdTaskServiceGrpc.getSuspendMethod) == null) {
                    // Builds the Suspend descriptor, with StdTaskSuspendRequest and
                    // StdTaskSuspendResponse marshallers.
                    StdTaskServiceGrpc.getSuspendMethod = getSuspendMethod =
                            MethodDescriptor.<StdTaskSuspendRequest, StdTaskSuspendResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Suspend"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdTaskSuspendRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdTaskSuspendResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("Suspend"))
                                    .build();
                }
            }
        }
        return getSuspendMethod;
    }

    /**
     * Cache for the Resume descriptor, built on the first call to getResumeMethod.
     */
    private static volatile MethodDescriptor<StdTaskResumeRequest, StdTaskResumeResponse> getResumeMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Resume",
            requestType = StdTaskResumeRequest.class,
            responseType = StdTaskResumeResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdTaskResumeRequest,
            StdTaskResumeResponse> getResumeMethod() {
        MethodDescriptor<StdTaskResumeRequest, StdTaskResumeResponse> getResumeMethod;
        if ((getResumeMethod = StdTaskServiceGrpc.getResumeMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getResumeMethod = StdTaskServiceGrpc.getResumeMethod) == null) {
                    // Builds the Resume descriptor, with StdTaskResumeRequest and
                    // StdTaskResumeResponse marshallers.
                    StdTaskServiceGrpc.getResumeMethod = getResumeMethod =
                            MethodDescriptor.<StdTaskResumeRequest, StdTaskResumeResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Resume"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdTaskResumeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdTaskResumeResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("Resume"))
                                    .build();
                }
            }
        }
        return getResumeMethod;
    }

    /**
     * Cache for the Test descriptor, the last of the fourteen method descriptors.
     */
    private static volatile MethodDescriptor<StdTaskTestRequest, StdTaskTestResponse> getTestMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Test",
            requestType = StdTaskTestRequest.class,
            responseType = StdTaskTestResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StdTaskTestRequest,
            StdTaskTestResponse> getTestMethod() {
        MethodDescriptor<StdTaskTestRequest, StdTaskTestResponse> getTestMethod;
        if ((getTestMethod = StdTaskServiceGrpc.getTestMethod) == null) {
            synchronized (StdTaskServiceGrpc.class) {
                if ((getTestMethod = StdTaskServiceGrpc.getTestMethod) == null) {
                    // Builds the Test descriptor. Test is also the last method that
                    // getServiceDescriptor adds, and it carries the highest METHODID, 13.
                    StdTaskServiceGrpc.getTestMethod = getTestMethod =
                            MethodDescriptor.<StdTaskTestRequest, StdTaskTestResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Test"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StdTaskTestRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StdTaskTestResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new StdTaskServiceMethodDescriptorSupplier("Test"))
                                    .build();
                }
            }
        }
        return getTestMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static StdTaskServiceStub newStub(Channel channel) {
        // The anonymous factory is what lets the shared base class create a StdTaskServiceStub
        // even though that stub's constructor is private. It receives the channel and the call
        // options chosen by the base class.
        AbstractStub.StubFactory<StdTaskServiceStub> factory =
                new AbstractStub.StubFactory<StdTaskServiceStub>() {
                    @Override
                    public StdTaskServiceStub newStub(Channel channel, CallOptions callOptions) {
                        return new StdTaskServiceStub(channel, callOptions);
                    }
                };
        // Calls the static newStub helper through the subclass name. The helper passes the channel
        // to the factory above together with default call options.
        return StdTaskServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static StdTaskServiceBlockingStub newBlockingStub(Channel channel) {
        // Factory for the blocking stub. It closes over nothing, so each call to newBlockingStub
        // makes a fresh, stateless factory.
        AbstractStub.StubFactory<StdTaskServiceBlockingStub> factory =
                new AbstractStub.StubFactory<StdTaskServiceBlockingStub>() {
                    @Override
                    public StdTaskServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                        return new StdTaskServiceBlockingStub(channel, callOptions);
                    }
                };
        // Delegates to the static helper inherited through AbstractBlockingStub, which builds the
        // stub through the factory.
        return StdTaskServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static StdTaskServiceFutureStub newFutureStub(Channel channel) {
        // Factory for the future stub. It has the same shape as the two factories above, but the
        // type it produces is different.
        AbstractStub.StubFactory<StdTaskServiceFutureStub> factory =
                new AbstractStub.StubFactory<StdTaskServiceFutureStub>() {
                    @Override
                    public StdTaskServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                        return new StdTaskServiceFutureStub(channel, callOptions);
                    }
                };
        // Delegates to the static helper inherited through AbstractFutureStub, which builds the
        // stub through the factory.
        return StdTaskServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Server-side base class. An implementation extends it and overrides the methods it supports.
     * Any method left as is answers the client through asyncUnimplementedUnaryCall with an
     * UNIMPLEMENTED status naming that method.
     */
    public static abstract class StdTaskServiceImplBase implements BindableService {

        /**
         * Default body. An override finishes the unary call on responseObserver with exactly one
         * onNext followed by onCompleted, or with onError.
         */
        public void send(StdSendTaskRequest request,
                         StreamObserver<StdSendTaskResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSendMethod(), responseObserver);
        }

        /**
         * Passing getSetOutputMethod() gives the UNIMPLEMENTED status the full SetOutput name, so
         * the client can see which call is missing.
         */
        public void setOutput(StdSetOutputRequest request,
                              StreamObserver<StdSetOutputResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSetOutputMethod(), responseObserver);
        }

        public void setInput(StdSetInputRequest request,
                             StreamObserver<StdSetInputResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSetInputMethod(), responseObserver);
        }

        /**
         * The request parameter is ignored by the default body. It is only read once a subclass
         * overrides addSource.
         */
        public void addSource(StdAddSourceRequest request,
                              StreamObserver<StdAddSourceResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getAddSourceMethod(), responseObserver);
        }

        /**
         * When start is not overridden, the client of Start receives an error status instead of a
         * response.
         */
        public void start(StdStartTaskRequest request,
                          StreamObserver<StdStartTaskResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getStartMethod(), responseObserver);
        }

        public void getTaskStatus(StdGetTaskStatusRequest request,
                                  StreamObserver<StdGetTaskStatusResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getGetTaskStatusMethod(), responseObserver);
        }

        /**
         * The parameter and observer types are the execution messages, matching the GetTaskInfo
         * descriptor built above.
         */
        public void getTaskInfo(StdGetTaskExecutionRequest request,
                                StreamObserver<StdGetTaskExecutionResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getGetTaskInfoMethod(), responseObserver);
        }

        public void getOutputInfo(StdGetOutputInfoRequest request,
                                  StreamObserver<StdGetOutputInfoResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getGetOutputInfoMethod(), responseObserver);
        }

        public void getInputInfo(StdGetInputInfoRequest request,
                                 StreamObserver<StdGetInputInfoResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getGetInputInfoMethod(), responseObserver);
        }

        public void updateParameter(StdUpdateParameterRequest request,
                                    StreamObserver<StdUpdateParameterResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getUpdateParameterMethod(), responseObserver);
        }

        /**
         * As with every default here, the call ends at once and nothing about a task is touched.
         */
        public void cancel(StdTaskCancelRequest request,
                           StreamObserver<StdTaskCancelResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getCancelMethod(), responseObserver);
        }

        public void suspend(StdTaskSuspendRequest request,
                            StreamObserver<StdTaskSuspendResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSuspendMethod(), responseObserver);
        }

        public void resume(StdTaskResumeRequest request,
                           StreamObserver<StdTaskResumeResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getResumeMethod(), responseObserver);
        }

        /**
         * This is the last default handler. Test is dispatched through METHODID_TEST, which is 13.
         */
        public void test(StdTaskTestRequest request,
                         StreamObserver<StdTaskTestResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getTestMethod(), responseObserver);
        }

        /**
         * bindService is final, so subclasses cannot change the wiring. It starts from the shared
         * ServiceDescriptor and adds one handler per method, and each handler's METHODID leads its
         * invoke switch back to the matching method on this instance.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            // Each addMethod pairs a cached descriptor with asyncUnaryCall around a handler, and
            // the caching makes these the very objects getServiceDescriptor lists. Example: a
            // Cancel request arrives, asyncUnaryCall calls MethodHandlers.invoke with methodId 10,
            // and the switch calls cancel on this object.
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getSendMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdSendTaskRequest,
                                            StdSendTaskResponse>(
                                            this, METHODID_SEND)))
                    .addMethod(
                            getSetOutputMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdSetOutputRequest,
                                            StdSetOutputResponse>(
                                            this, METHODID_SET_OUTPUT)))
                    .addMethod(
                            getSetInputMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdSetInputRequest,
                                            StdSetInputResponse>(
                                            this, METHODID_SET_INPUT)))
                    .addMethod(
                            getAddSourceMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdAddSourceRequest,
                                            StdAddSourceResponse>(
                                            this, METHODID_ADD_SOURCE)))
                    .addMethod(
                            getStartMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdStartTaskRequest,
                                            StdStartTaskResponse>(
                                            this, METHODID_START)))
                    .addMethod(
                            getGetTaskStatusMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdGetTaskStatusRequest,
                                            StdGetTaskStatusResponse>(
                                            this, METHODID_GET_TASK_STATUS)))
                    .addMethod(
                            getGetTaskInfoMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdGetTaskExecutionRequest,
                                            StdGetTaskExecutionResponse>(
                                            this, METHODID_GET_TASK_INFO)))
                    .addMethod(
                            getGetOutputInfoMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdGetOutputInfoRequest,
                                            StdGetOutputInfoResponse>(
                                            this, METHODID_GET_OUTPUT_INFO)))
                    .addMethod(
                            getGetInputInfoMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdGetInputInfoRequest,
                                            StdGetInputInfoResponse>(
                                            this, METHODID_GET_INPUT_INFO)))
                    .addMethod(
                            getUpdateParameterMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdUpdateParameterRequest,
                                            StdUpdateParameterResponse>(
                                            this, METHODID_UPDATE_PARAMETER)))
                    .addMethod(
                            getCancelMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdTaskCancelRequest,
                                            StdTaskCancelResponse>(
                                            this, METHODID_CANCEL)))
                    .addMethod(
                            getSuspendMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdTaskSuspendRequest,
                                            StdTaskSuspendResponse>(
                                            this, METHODID_SUSPEND)))
                    .addMethod(
                            getResumeMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdTaskResumeRequest,
                                            StdTaskResumeResponse>(
                                            this, METHODID_RESUME)))
                    .addMethod(
                            getTestMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            StdTaskTestRequest,
                                            StdTaskTestResponse>(
                                            this, METHODID_TEST)))
                    .build();
        }
    }

    /**
     * Non-blocking client stub. Each method returns right after starting the call, and the result
     * arrives later on the StreamObserver passed in.
     */
    public static final class StdTaskServiceStub extends AbstractAsyncStub<StdTaskServiceStub> {
        /**
         * The constructor is private, so only the factory in newStub and the build override below
         * create instances.
         */
        private StdTaskServiceStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * The base class calls build when a with-style method, such as one that sets a deadline,
         * needs a copy carrying changed CallOptions. Returning this subclass keeps the typed call
         * methods on the copy.
         */
        @Override
        protected StdTaskServiceStub build(
                Channel channel, CallOptions callOptions) {
            return new StdTaskServiceStub(channel, callOptions);
        }

        /**
         * Opens a new ClientCall for each request, using this stub's channel and options.
         * asyncUnaryCall sends the single request, then reports either one onNext followed by
         * onCompleted, or onError with the failure status.
         */
        public void send(StdSendTaskRequest request,
                         StreamObserver<StdSendTaskResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSendMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The same pattern as send, with the SetOutput descriptor. The options captured when the
         * stub was built apply to this call.
         */
        public void setOutput(StdSetOutputRequest request,
                              StreamObserver<StdSetOutputResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSetOutputMethod(), getCallOptions()), request, responseObserver);
        }

        public void setInput(StdSetInputRequest request,
                             StreamObserver<StdSetInputResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSetInputMethod(), getCallOptions()), request, responseObserver);
        }

        public void addSource(StdAddSourceRequest request,
                              StreamObserver<StdAddSourceResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAddSourceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Any deadline or other option set on this stub through a with-style copy applies to the
         * Start call made here.
         */
        public void start(StdStartTaskRequest request,
                          StreamObserver<StdStartTaskResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getStartMethod(), getCallOptions()), request, responseObserver);
        }

        public void getTaskStatus(StdGetTaskStatusRequest request,
                                  StreamObserver<StdGetTaskStatusResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetTaskStatusMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The observer is typed on StdGetTaskExecutionResponse because the GetTaskInfo descriptor
         * uses the execution messages.
         */
        public void getTaskInfo(StdGetTaskExecutionRequest request,
                                StreamObserver<StdGetTaskExecutionResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetTaskInfoMethod(), getCallOptions()), request, responseObserver);
        }

        public void getOutputInfo(StdGetOutputInfoRequest request,
                                  StreamObserver<StdGetOutputInfoResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetOutputInfoMethod(), getCallOptions()), request, responseObserver);
        }

        public void getInputInfo(StdGetInputInfoRequest request,
                                 StreamObserver<StdGetInputInfoResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetInputInfoMethod(), getCallOptions()), request, responseObserver);
        }

        public void updateParameter(StdUpdateParameterRequest request,
                                    StreamObserver<StdUpdateParameterResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getUpdateParameterMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Cancel is an ordinary unary RPC sent to the server. It does not cancel any gRPC call
         * that this stub has already started.
         */
        public void cancel(StdTaskCancelRequest request,
                           StreamObserver<StdTaskCancelResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCancelMethod(), getCallOptions()), request, responseObserver);
        }

        public void suspend(StdTaskSuspendRequest request,
                            StreamObserver<StdTaskSuspendResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSuspendMethod(), getCallOptions()), request, responseObserver);
        }

        public void resume(StdTaskResumeRequest request,
                           StreamObserver<StdTaskResumeResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getResumeMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The last async method. Like the rest, it creates a fresh call object, so one stub can
         * carry many calls at the same time.
         */
        public void test(StdTaskTestRequest request,
                         StreamObserver<StdTaskTestResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getTestMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Blocking client stub. Each method waits on the calling thread until the server answers, then
     * returns the response, or throws StatusRuntimeException when the call fails.
     */
    public static final class StdTaskServiceBlockingStub extends AbstractBlockingStub<StdTaskServiceBlockingStub> {
        /**
         * The constructor is private, so instances come only from newBlockingStub or from build.
         */
        private StdTaskServiceBlockingStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Used by the base class to produce copies with new CallOptions while keeping the blocking
         * type.
         */
        @Override
        protected StdTaskServiceBlockingStub build(
                Channel channel, CallOptions callOptions) {
            return new StdTaskServiceBlockingStub(channel, callOptions);
        }

        /**
         * blockingUnaryCall takes the channel itself, not a ClientCall, and creates the call
         * internally. That is why this method, unlike the async and future forms, does not call
         * newCall.
         */
        public StdSendTaskResponse send(StdSendTaskRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getSendMethod(), getCallOptions(), request);
        }

        public StdSetOutputResponse setOutput(StdSetOutputRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getSetOutputMethod(), getCallOptions(), request);
        }

        public StdSetInputResponse setInput(StdSetInputRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getSetInputMethod(), getCallOptions(), request);
        }

        public StdAddSourceResponse addSource(StdAddSourceRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getAddSourceMethod(), getCallOptions(), request);
        }

        /**
         * The calling thread is held until Start returns a response, so long-running server work
         * delays the caller for the whole time.
         */
        public StdStartTaskResponse start(StdStartTaskRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getStartMethod(), getCallOptions(), request);
        }

        public StdGetTaskStatusResponse getTaskStatus(StdGetTaskStatusRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getGetTaskStatusMethod(), getCallOptions(), request);
        }

        /**
         * Returns StdGetTaskExecutionResponse, the response type the GetTaskInfo descriptor
         * declares.
         */
        public StdGetTaskExecutionResponse getTaskInfo(StdGetTaskExecutionRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getGetTaskInfoMethod(), getCallOptions(), request);
        }

        public StdGetOutputInfoResponse getOutputInfo(StdGetOutputInfoRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getGetOutputInfoMethod(), getCallOptions(), request);
        }

        public StdGetInputInfoResponse getInputInfo(StdGetInputInfoRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getGetInputInfoMethod(), getCallOptions(), request);
        }

        public StdUpdateParameterResponse updateParameter(StdUpdateParameterRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getUpdateParameterMethod(), getCallOptions(), request);
        }

        /**
         * The thread waits for the server's answer to Cancel. A deadline set on the stub is what
         * limits that wait.
         */
        public StdTaskCancelResponse cancel(StdTaskCancelRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getCancelMethod(), getCallOptions(), request);
        }

        public StdTaskSuspendResponse suspend(StdTaskSuspendRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getSuspendMethod(), getCallOptions(), request);
        }

        public StdTaskResumeResponse resume(StdTaskResumeRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getResumeMethod(), getCallOptions(), request);
        }

        /**
         * This is the last blocking method. Each call creates a new gRPC call on the shared
         * channel.
         */
        public StdTaskTestResponse test(StdTaskTestRequest request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getTestMethod(), getCallOptions(), request);
        }
    }

    /**
     * Future-style client stub. Each method starts the call and returns at once with a
     * ListenableFuture that later holds the response, or fails with the call's error.
     */
    public static final class StdTaskServiceFutureStub extends AbstractFutureStub<StdTaskServiceFutureStub> {
        /**
         * The constructor is private, so instances come only from newFutureStub or from build.
         */
        private StdTaskServiceFutureStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Keeps the future stub type on copies that the base class makes with changed CallOptions.
         */
        @Override
        protected StdTaskServiceFutureStub build(
                Channel channel, CallOptions callOptions) {
            return new StdTaskServiceFutureStub(channel, callOptions);
        }

        /**
         * futureUnaryCall sends the request on a new ClientCall and completes the returned future
         * when the single response or the error status arrives.
         */
        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdSendTaskResponse> send(
                StdSendTaskRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSendMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdSetOutputResponse> setOutput(
                StdSetOutputRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSetOutputMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdSetInputResponse> setInput(
                StdSetInputRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSetInputMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdAddSourceResponse> addSource(
                StdAddSourceRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAddSourceMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdStartTaskResponse> start(
                StdStartTaskRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getStartMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdGetTaskStatusResponse> getTaskStatus(
                StdGetTaskStatusRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetTaskStatusMethod(), getCallOptions()), request);
        }

        /**
         * The future resolves to StdGetTaskExecutionResponse, the response type declared for
         * GetTaskInfo.
         */
        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdGetTaskExecutionResponse> getTaskInfo(
                StdGetTaskExecutionRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetTaskInfoMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdGetOutputInfoResponse> getOutputInfo(
                StdGetOutputInfoRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetOutputInfoMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdGetInputInfoResponse> getInputInfo(
                StdGetInputInfoRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetInputInfoMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdUpdateParameterResponse> updateParameter(
                StdUpdateParameterRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getUpdateParameterMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdTaskCancelResponse> cancel(
                StdTaskCancelRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCancelMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdTaskSuspendResponse> suspend(
                StdTaskSuspendRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSuspendMethod(), getCallOptions()), request);
        }

        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdTaskResumeResponse> resume(
                StdTaskResumeRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getResumeMethod(), getCallOptions()), request);
        }

        /**
         * Like the other future methods, each call to test starts a separate call, so futures from
         * different calls complete independently.
         */
        public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<StdTaskTestResponse> test(
                StdTaskTestRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getTestMethod(), getCallOptions()), request);
        }
    }

    /**
     * The ids run densely from 0 to 13, one for each RPC. bindService hands each id to a
     * MethodHandlers, and invoke switches on it. Because the ids are case labels, two equal values
     * would not compile, and an id with no case label reaches the default branch.
     */
    private static final int METHODID_SEND = 0;
    private static final int METHODID_SET_OUTPUT = 1;
    private static final int METHODID_SET_INPUT = 2;
    private static final int METHODID_ADD_SOURCE = 3;
    private static final int METHODID_START = 4;
    private static final int METHODID_GET_TASK_STATUS = 5;
    private static final int METHODID_GET_TASK_INFO = 6;
    private static final int METHODID_GET_OUTPUT_INFO = 7;
    private static final int METHODID_GET_INPUT_INFO = 8;
    private static final int METHODID_UPDATE_PARAMETER = 9;
    private static final int METHODID_CANCEL = 10;
    private static final int METHODID_SUSPEND = 11;
    private static final int METHODID_RESUME = 12;
    private static final int METHODID_TEST = 13;

    /**
     * One instance is made for each bound method. It implements all four ServerCalls handler
     * interfaces, but bindService wraps it only with asyncUnaryCall, so the single-request invoke
     * is the path every call takes.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp>,
            ServerCalls.ClientStreamingMethod<Req, Resp>,
            ServerCalls.BidiStreamingMethod<Req, Resp> {
        /**
         * The ImplBase whose methods receive the calls. It is set once in the constructor, and all
         * fourteen handlers that bindService creates share the same instance.
         */
        private final StdTaskServiceImplBase serviceImpl;
        /**
         * Selects the branch of the switch in invoke. It is fixed at construction and holds one of
         * the METHODID constants.
         */
        private final int methodId;

        MethodHandlers(StdTaskServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * The unchecked casts hold because bindService pairs each id with the descriptor of the
         * same request and response types. If an id were paired with the wrong descriptor, the
         * request cast would throw ClassCastException when a call arrives.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // Example: for methodId 4, the request is cast to StdStartTaskRequest and handed to
            // start, together with the same observer through which the response will be sent.
            switch (methodId) {
                case METHODID_SEND:
                    serviceImpl.send((StdSendTaskRequest) request,
                            (StreamObserver<StdSendTaskResponse>) responseObserver);
                    break;
                case METHODID_SET_OUTPUT:
                    serviceImpl.setOutput((StdSetOutputRequest) request,
                            (StreamObserver<StdSetOutputResponse>) responseObserver);
                    break;
                case METHODID_SET_INPUT:
                    serviceImpl.setInput((StdSetInputRequest) request,
                            (StreamObserver<StdSetInputResponse>) responseObserver);
                    break;
                case METHODID_ADD_SOURCE:
                    serviceImpl.addSource((StdAddSourceRequest) request,
                            (StreamObserver<StdAddSourceResponse>) responseObserver);
                    break;
                case METHODID_START:
                    serviceImpl.start((StdStartTaskRequest) request,
                            (StreamObserver<StdStartTaskResponse>) responseObserver);
                    break;
                case METHODID_GET_TASK_STATUS:
                    serviceImpl.getTaskStatus((StdGetTaskStatusRequest) request,
                            (StreamObserver<StdGetTaskStatusResponse>) responseObserver);
                    break;
                // The execution request and response types are paired with METHODID_GET_TASK_INFO,
                // which matches the descriptor that bindService registers for that id.
                case METHODID_GET_TASK_INFO:
                    serviceImpl.getTaskInfo((StdGetTaskExecutionRequest) request,
                            (StreamObserver<StdGetTaskExecutionResponse>) responseObserver);
                    break;
                case METHODID_GET_OUTPUT_INFO:
                    serviceImpl.getOutputInfo((StdGetOutputInfoRequest) request,
                            (StreamObserver<StdGetOutputInfoResponse>) responseObserver);
                    break;
                case METHODID_GET_INPUT_INFO:
                    serviceImpl.getInputInfo((StdGetInputInfoRequest) request,
                            (StreamObserver<StdGetInputInfoResponse>) responseObserver);
                    break;
                case METHODID_UPDATE_PARAMETER:
                    serviceImpl.updateParameter((StdUpdateParameterRequest) request,
                            (StreamObserver<StdUpdateParameterResponse>) responseObserver);
                    break;
                case METHODID_CANCEL:
                    serviceImpl.cancel((StdTaskCancelRequest) request,
                            (StreamObserver<StdTaskCancelResponse>) responseObserver);
                    break;
                case METHODID_SUSPEND:
                    serviceImpl.suspend((StdTaskSuspendRequest) request,
                            (StreamObserver<StdTaskSuspendResponse>) responseObserver);
                    break;
                case METHODID_RESUME:
                    serviceImpl.resume((StdTaskResumeRequest) request,
                            (StreamObserver<StdTaskResumeResponse>) responseObserver);
                    break;
                case METHODID_TEST:
                    serviceImpl.test((StdTaskTestRequest) request,
                            (StreamObserver<StdTaskTestResponse>) responseObserver);
                    break;
                // Reached only with an id outside 0 to 13. bindService only ever passes the
                // declared constants.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * The streaming entry point that the client-streaming and bidi-streaming interfaces
         * require. It takes only the response observer and would return the observer for incoming
         * requests.
         */
        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(
                StreamObserver<Resp> responseObserver) {
            // The only label is default, so this method throws AssertionError for every methodId.
            switch (methodId) {
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Links the runtime descriptors to protobuf reflection data. The file comes from TaskService,
     * and the service is found in it by the short name StdTaskService, while SERVICE_NAME holds
     * the package-qualified form.
     */
    private static abstract class StdTaskServiceBaseDescriptorSupplier
            implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        StdTaskServiceBaseDescriptorSupplier() {
        }

        /**
         * Returns the file descriptor for the proto file that declares the service. Both the
         * service lookup and the method lookup start from it.
         */
        @Override
        public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
            return com.lorbenex.polars.std.transfer.proto.TaskService.getDescriptor();
        }

        /**
         * The service is looked up on every call rather than cached. The short name must match the
         * service declaration in the proto file.
         */
        @Override
        public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
            return getFileDescriptor().findServiceByName("StdTaskService");
        }
    }

    /**
     * A concrete supplier with no extra state. It is attached to the ServiceDescriptor in
     * getServiceDescriptor and offers only the file and service lookups it inherits.
     */
    private static final class StdTaskServiceFileDescriptorSupplier
            extends StdTaskServiceBaseDescriptorSupplier {
        StdTaskServiceFileDescriptorSupplier() {
        }
    }

    /**
     * Adds the method level on top of the inherited file and service lookups. One instance is
     * created inside each method accessor.
     */
    private static final class StdTaskServiceMethodDescriptorSupplier
            extends StdTaskServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        /**
         * A proto method name such as Send or GetTaskInfo. It is passed as a literal in the
         * accessor and never changed afterwards.
         */
        private final String methodName;

        StdTaskServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        /**
         * Walks from file to service to method on each call. With methodName GetTaskInfo, it
         * returns the GetTaskInfo entry of StdTaskService.
         */
        @Override
        public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Cache for the whole service description. It stays null until getServiceDescriptor first
     * runs, and bindService reaches it through that call.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Uses the same double-checked pattern as the method accessors. bindService calls it first, so
     * the first bind also builds any method descriptors not yet cached.
     */
    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            // Each getXMethod called inside this block also synchronizes on
            // StdTaskServiceGrpc.class. Java monitors are reentrant, so the same thread taking the
            // lock again does not deadlock.
            synchronized (StdTaskServiceGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    // Lists all fourteen cached method descriptors in METHODID order. The methods
                    // listed here and the handlers bound in bindService must remain the same set,
                    // so a new RPC belongs in both places as well as in the stubs, ImplBase and
                    // the invoke switch.
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .setSchemaDescriptor(new StdTaskServiceFileDescriptorSupplier())
                            .addMethod(getSendMethod())
                            .addMethod(getSetOutputMethod())
                            .addMethod(getSetInputMethod())
                            .addMethod(getAddSourceMethod())
                            .addMethod(getStartMethod())
                            .addMethod(getGetTaskStatusMethod())
                            .addMethod(getGetTaskInfoMethod())
                            .addMethod(getGetOutputInfoMethod())
                            .addMethod(getGetInputInfoMethod())
                            .addMethod(getUpdateParameterMethod())
                            .addMethod(getCancelMethod())
                            .addMethod(getSuspendMethod())
                            .addMethod(getResumeMethod())
                            .addMethod(getTestMethod())
                            .build();
                }
            }
        }
        // Returns the published descriptor. Every later call gets this same object without taking
        // the lock.
        return result;
    }
}
