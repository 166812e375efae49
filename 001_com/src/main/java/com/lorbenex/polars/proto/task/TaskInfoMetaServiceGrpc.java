/*
 * Client and server plumbing for an 18-method unary RPC service named task.TaskInfoMetaService,
 * whose requests are mostly TaskStateChangeRequest messages and whose other calls look up, record,
 * register or flag task data. At its center are lazily built, cached method descriptors: the
 * async, blocking and future client stubs hand them to the channel with each call, and the server
 * base class binds each one to a MethodHandlers instance keyed by an integer ID. Every lazy cache
 * shares one lock, the class monitor, and each fills on first use in whatever order callers
 * arrive. Proto schema lookups are deferred through supplier objects that resolve descriptors by
 * name from TaskInfo.
 */
package com.lorbenex.polars.proto.task;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Holder for static members only; each descriptor cache below is a static field, so one copy is
 * shared by every stub and every server binding loaded through this class.
 */
public final class TaskInfoMetaServiceGrpc {

    /**
     * Private and empty so the holder cannot be instantiated; all access goes through the static
     * methods and the nested classes.
     */
    private TaskInfoMetaServiceGrpc() {}

    /**
     * Fully qualified service name and the prefix of every method path; generateFullMethodName
     * joins it to a method name with a slash, so StartQueue becomes
     * task.TaskInfoMetaService/StartQueue. Client and server must agree on this exact string, and
     * it is also the name given to the ServiceDescriptor built in getServiceDescriptor, so editing
     * it renames every route at once.
     */
    public static final String SERVICE_NAME = "task.TaskInfoMetaService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getStartQueueMethod;

    /**
     * The annotation repeats the method path, message types and UNARY kind as compile-time
     * constants on the getter. If the name or message types change, the annotation, the builder
     * below and the schema supplier argument must all change together, because no code in this
     * class compares them.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "StartQueue",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getStartQueueMethod() {
        // Reads the volatile cache once into a local so that, after initialization, the common
        // path costs a single volatile read and returns without taking the lock.
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getStartQueueMethod;
        // First check outside the lock: a non-null value is returned as is. The field is volatile,
        // so a thread that sees the reference also sees the descriptor fully built.
        if ((getStartQueueMethod = TaskInfoMetaServiceGrpc.getStartQueueMethod) == null) {
            // Locks the class object, the same monitor used by every other descriptor getter and
            // by getServiceDescriptor; Java monitors are reentrant, so getServiceDescriptor can
            // call this getter while it already holds the lock.
            synchronized (TaskInfoMetaServiceGrpc.class) {
                // Second check inside the lock: when two threads both saw null, the one that
                // enters second finds the first one's descriptor here and skips building, so every
                // caller receives one shared instance.
                if ((getStartQueueMethod = TaskInfoMetaServiceGrpc.getStartQueueMethod) == null) {
                    // Builds and publishes in one statement, with the static field assigned only
                    // after build returns. The descriptor is marked UNARY, gets the path
                    // task.TaskInfoMetaService/StartQueue, is flagged for local tracing sampling,
                    // gets marshallers made from the default instances of its request and response
                    // messages, and carries a schema supplier that can look up the proto method
                    // StartQueue from TaskInfo's file descriptor.
                    TaskInfoMetaServiceGrpc.getStartQueueMethod = getStartQueueMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StartQueue"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("StartQueue"))
                                    .build();
                }
            }
        }
        // Returns the local rather than the field, which avoids a second volatile read; after the
        // first call this is the same object on every call, and both the stubs and bindService
        // rely on receiving it.
        return getStartQueueMethod;
    }

    /**
     * Lazily filled cache for the WaitResource descriptor; null until the first call to
     * getWaitResourceMethod, then never reassigned.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getWaitResourceMethod;

    /**
     * Path task.TaskInfoMetaService/WaitResource with the TaskStateChangeRequest to
     * TaskStateChangeResult pair, the same message types as StartQueue, so only the name string
     * tells the two apart on the wire.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "WaitResource",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getWaitResourceMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getWaitResourceMethod;
        // Same double-checked read as getStartQueueMethod: a local copy, a check outside the lock,
        // then a check again inside it.
        if ((getWaitResourceMethod = TaskInfoMetaServiceGrpc.getWaitResourceMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getWaitResourceMethod = TaskInfoMetaServiceGrpc.getWaitResourceMethod) == null) {
                    // Same construction as StartQueue except for the name, which appears in the
                    // annotation, the path and the schema supplier and must stay identical in all
                    // three places.
                    TaskInfoMetaServiceGrpc.getWaitResourceMethod = getWaitResourceMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "WaitResource"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("WaitResource"))
                                    .build();
                }
            }
        }
        return getWaitResourceMethod;
    }

    /**
     * Lazily filled cache for the StartPlan descriptor; it stays null until the first call to
     * getStartPlanMethod.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getStartPlanMethod;

    /**
     * Path task.TaskInfoMetaService/StartPlan; the request and response are again
     * TaskStateChangeRequest and TaskStateChangeResult.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "StartPlan",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getStartPlanMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getStartPlanMethod;
        if ((getStartPlanMethod = TaskInfoMetaServiceGrpc.getStartPlanMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getStartPlanMethod = TaskInfoMetaServiceGrpc.getStartPlanMethod) == null) {
                    // Built once under the class lock. The supplier name StartPlan is used by the
                    // method supplier to find the proto method, so a spelling that differs from
                    // the proto definition would make that lookup miss.
                    TaskInfoMetaServiceGrpc.getStartPlanMethod = getStartPlanMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StartPlan"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("StartPlan"))
                                    .build();
                }
            }
        }
        // Returns the cached instance; repeated calls return the same object.
        return getStartPlanMethod;
    }

    /**
     * Lazily filled cache for the Start descriptor, shared by the stubs and by bindService.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getStartMethod;

    /**
     * Path task.TaskInfoMetaService/Start. Being a prefix of StartQueue and StartPlan does not
     * matter, because method paths are compared whole, never by prefix.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Start",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getStartMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getStartMethod;
        if ((getStartMethod = TaskInfoMetaServiceGrpc.getStartMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getStartMethod = TaskInfoMetaServiceGrpc.getStartMethod) == null) {
                    // Same lazy construction as the other TaskStateChangeRequest methods; only the
                    // three name strings differ.
                    TaskInfoMetaServiceGrpc.getStartMethod = getStartMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Start"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("Start"))
                                    .build();
                }
            }
        }
        return getStartMethod;
    }

    /**
     * Lazily filled cache for the Run descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getRunMethod;

    /**
     * Path task.TaskInfoMetaService/Run, again mapping TaskStateChangeRequest to
     * TaskStateChangeResult.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Run",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getRunMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getRunMethod;
        if ((getRunMethod = TaskInfoMetaServiceGrpc.getRunMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getRunMethod = TaskInfoMetaServiceGrpc.getRunMethod) == null) {
                    // Built once and published through the volatile field; later callers skip the
                    // lock.
                    TaskInfoMetaServiceGrpc.getRunMethod = getRunMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Run"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("Run"))
                                    .build();
                }
            }
        }
        return getRunMethod;
    }

    /**
     * Lazily filled cache for the ForceStart descriptor, whose response type is Empty rather than
     * TaskStateChangeResult.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            Empty> getForceStartMethod;

    /**
     * Path task.TaskInfoMetaService/ForceStart. Unlike Start and Run, the reply carries no result
     * message, so a caller learns of failure only through the call status.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "ForceStart",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            Empty> getForceStartMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, Empty> getForceStartMethod;
        if ((getForceStartMethod = TaskInfoMetaServiceGrpc.getForceStartMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getForceStartMethod = TaskInfoMetaServiceGrpc.getForceStartMethod) == null) {
                    // The response marshaller is made from Empty's default instance, so a reply is
                    // parsed as Empty; the request side still uses TaskStateChangeRequest.
                    TaskInfoMetaServiceGrpc.getForceStartMethod = getForceStartMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ForceStart"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("ForceStart"))
                                    .build();
                }
            }
        }
        // Returns the shared ForceStart descriptor; its generic type differs from the neighbouring
        // getters, so the stubs' return types differ too.
        return getForceStartMethod;
    }

    /**
     * Lazily filled cache for the Suspend descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getSuspendMethod;

    /**
     * Path task.TaskInfoMetaService/Suspend with the usual TaskStateChangeRequest to
     * TaskStateChangeResult pair.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Suspend",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getSuspendMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getSuspendMethod;
        if ((getSuspendMethod = TaskInfoMetaServiceGrpc.getSuspendMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getSuspendMethod = TaskInfoMetaServiceGrpc.getSuspendMethod) == null) {
                    // Built once; the schema supplier is created here but only does its lookup
                    // when getMethodDescriptor is called on it.
                    TaskInfoMetaServiceGrpc.getSuspendMethod = getSuspendMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Suspend"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("Suspend"))
                                    .build();
                }
            }
        }
        return getSuspendMethod;
    }

    /**
     * Lazily filled cache for the EndTask descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getEndTaskMethod;

    /**
     * Path task.TaskInfoMetaService/EndTask with the TaskStateChangeRequest to
     * TaskStateChangeResult pair.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "EndTask",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getEndTaskMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getEndTaskMethod;
        if ((getEndTaskMethod = TaskInfoMetaServiceGrpc.getEndTaskMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getEndTaskMethod = TaskInfoMetaServiceGrpc.getEndTaskMethod) == null) {
                    // Same lazy build; the path string and the supplier name must both read
                    // EndTask.
                    TaskInfoMetaServiceGrpc.getEndTaskMethod = getEndTaskMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "EndTask"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("EndTask"))
                                    .build();
                }
            }
        }
        return getEndTaskMethod;
    }

    /**
     * Lazily filled cache for the Resume descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getResumeMethod;

    /**
     * Path task.TaskInfoMetaService/Resume, mapping TaskStateChangeRequest to
     * TaskStateChangeResult.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Resume",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getResumeMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getResumeMethod;
        if ((getResumeMethod = TaskInfoMetaServiceGrpc.getResumeMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getResumeMethod = TaskInfoMetaServiceGrpc.getResumeMethod) == null) {
                    // Built once under the shared class lock, then read without locking.
                    TaskInfoMetaServiceGrpc.getResumeMethod = getResumeMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Resume"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("Resume"))
                                    .build();
                }
            }
        }
        return getResumeMethod;
    }

    /**
     * Lazily filled cache for the Finish descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getFinishMethod;

    /**
     * Path task.TaskInfoMetaService/Finish, again TaskStateChangeRequest to TaskStateChangeResult.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Finish",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getFinishMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getFinishMethod;
        if ((getFinishMethod = TaskInfoMetaServiceGrpc.getFinishMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getFinishMethod = TaskInfoMetaServiceGrpc.getFinishMethod) == null) {
                    // Same construction; only the name Finish differs from the neighbouring
                    // builders.
                    TaskInfoMetaServiceGrpc.getFinishMethod = getFinishMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Finish"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("Finish"))
                                    .build();
                }
            }
        }
        return getFinishMethod;
    }

    /**
     * Lazily filled cache for the SwitchExpectTerminalState descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getSwitchExpectTerminalStateMethod;

    /**
     * Path task.TaskInfoMetaService/SwitchExpectTerminalState; its message types are the same as
     * those of Start, so only the path tells the server which handler to run.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "SwitchExpectTerminalState",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getSwitchExpectTerminalStateMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getSwitchExpectTerminalStateMethod;
        if ((getSwitchExpectTerminalStateMethod = TaskInfoMetaServiceGrpc.getSwitchExpectTerminalStateMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getSwitchExpectTerminalStateMethod = TaskInfoMetaServiceGrpc.getSwitchExpectTerminalStateMethod) == null) {
                    // Built once; the long name appears three times in this getter and must match
                    // the proto method name exactly for the supplier lookup.
                    TaskInfoMetaServiceGrpc.getSwitchExpectTerminalStateMethod = getSwitchExpectTerminalStateMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SwitchExpectTerminalState"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("SwitchExpectTerminalState"))
                                    .build();
                }
            }
        }
        return getSwitchExpectTerminalStateMethod;
    }

    /**
     * Lazily filled cache for the Cancel descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getCancelMethod;

    /**
     * Path task.TaskInfoMetaService/Cancel with a TaskStateChangeResult reply, unlike NeedCancel
     * further down, which replies with Empty.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Cancel",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getCancelMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getCancelMethod;
        if ((getCancelMethod = TaskInfoMetaServiceGrpc.getCancelMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getCancelMethod = TaskInfoMetaServiceGrpc.getCancelMethod) == null) {
                    // Same lazy build under the class monitor.
                    TaskInfoMetaServiceGrpc.getCancelMethod = getCancelMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Cancel"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("Cancel"))
                                    .build();
                }
            }
        }
        return getCancelMethod;
    }

    /**
     * Lazily filled cache for the Failed descriptor, the only method whose request type is
     * FailedTaskStateChangeRequest.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.FailedTaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getFailedMethod;

    /**
     * Path task.TaskInfoMetaService/Failed. The request type differs from its neighbours while the
     * response stays TaskStateChangeResult, so the server handler and every stub method for Failed
     * take a different argument type.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Failed",
            requestType = TaskInfo.FailedTaskStateChangeRequest.class,
            responseType = TaskInfo.TaskStateChangeResult.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.FailedTaskStateChangeRequest,
            TaskInfo.TaskStateChangeResult> getFailedMethod() {
        io.grpc.MethodDescriptor<TaskInfo.FailedTaskStateChangeRequest, TaskInfo.TaskStateChangeResult> getFailedMethod;
        if ((getFailedMethod = TaskInfoMetaServiceGrpc.getFailedMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getFailedMethod = TaskInfoMetaServiceGrpc.getFailedMethod) == null) {
                    // The request marshaller is made from FailedTaskStateChangeRequest's default
                    // instance, so the server parses incoming bytes as that type, which is what
                    // MethodHandlers later casts to.
                    TaskInfoMetaServiceGrpc.getFailedMethod = getFailedMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.FailedTaskStateChangeRequest, TaskInfo.TaskStateChangeResult>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Failed"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.FailedTaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeResult.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("Failed"))
                                    .build();
                }
            }
        }
        // Returns the shared Failed descriptor.
        return getFailedMethod;
    }

    /**
     * Lazily filled cache for the GetTaskState descriptor, which maps TaskIdentityProto to
     * TaskStateProto.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskIdentityProto,
            TaskInfo.TaskStateProto> getGetTaskStateMethod;

    /**
     * Path task.TaskInfoMetaService/GetTaskState. The getter is named getGetTaskStateMethod, with
     * Get doubled, because the method itself is called GetTaskState.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "GetTaskState",
            requestType = TaskInfo.TaskIdentityProto.class,
            responseType = TaskInfo.TaskStateProto.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskIdentityProto,
            TaskInfo.TaskStateProto> getGetTaskStateMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskIdentityProto, TaskInfo.TaskStateProto> getGetTaskStateMethod;
        if ((getGetTaskStateMethod = TaskInfoMetaServiceGrpc.getGetTaskStateMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getGetTaskStateMethod = TaskInfoMetaServiceGrpc.getGetTaskStateMethod) == null) {
                    // Both marshallers differ from the state-change methods: requests parse as
                    // TaskIdentityProto and replies as TaskStateProto.
                    TaskInfoMetaServiceGrpc.getGetTaskStateMethod = getGetTaskStateMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskIdentityProto, TaskInfo.TaskStateProto>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetTaskState"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskIdentityProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateProto.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("GetTaskState"))
                                    .build();
                }
            }
        }
        // Returns the shared GetTaskState descriptor.
        return getGetTaskStateMethod;
    }

    /**
     * Lazily filled cache for the RecordCurMem descriptor, which sends a TaskMemRecordRequest and
     * gets Empty back.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskMemRecordRequest,
            Empty> getRecordCurMemMethod;

    /**
     * Path task.TaskInfoMetaService/RecordCurMem; it shares its request type with RecordPeakMem,
     * so the path alone selects which handler runs.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "RecordCurMem",
            requestType = TaskInfo.TaskMemRecordRequest.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskMemRecordRequest,
            Empty> getRecordCurMemMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskMemRecordRequest, Empty> getRecordCurMemMethod;
        if ((getRecordCurMemMethod = TaskInfoMetaServiceGrpc.getRecordCurMemMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getRecordCurMemMethod = TaskInfoMetaServiceGrpc.getRecordCurMemMethod) == null) {
                    // Built once with a TaskMemRecordRequest request marshaller and an Empty
                    // response marshaller.
                    TaskInfoMetaServiceGrpc.getRecordCurMemMethod = getRecordCurMemMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskMemRecordRequest, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "RecordCurMem"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskMemRecordRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("RecordCurMem"))
                                    .build();
                }
            }
        }
        return getRecordCurMemMethod;
    }

    /**
     * Lazily filled cache for the RecordPeakMem descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskMemRecordRequest,
            Empty> getRecordPeakMemMethod;

    /**
     * Path task.TaskInfoMetaService/RecordPeakMem with the same TaskMemRecordRequest to Empty pair
     * as RecordCurMem.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "RecordPeakMem",
            requestType = TaskInfo.TaskMemRecordRequest.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskMemRecordRequest,
            Empty> getRecordPeakMemMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskMemRecordRequest, Empty> getRecordPeakMemMethod;
        if ((getRecordPeakMemMethod = TaskInfoMetaServiceGrpc.getRecordPeakMemMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getRecordPeakMemMethod = TaskInfoMetaServiceGrpc.getRecordPeakMemMethod) == null) {
                    // Same lazy build; swapping the name strings between this getter and the
                    // RecordCurMem one would silently route each call to the other handler.
                    TaskInfoMetaServiceGrpc.getRecordPeakMemMethod = getRecordPeakMemMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskMemRecordRequest, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "RecordPeakMem"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskMemRecordRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("RecordPeakMem"))
                                    .build();
                }
            }
        }
        // Returns the shared RecordPeakMem descriptor.
        return getRecordPeakMemMethod;
    }

    /**
     * Lazily filled cache for the RegisterTask descriptor, the only method taking a
     * TaskRegisterInfo.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskRegisterInfo,
            Empty> getRegisterTaskMethod;

    /**
     * Path task.TaskInfoMetaService/RegisterTask with a TaskRegisterInfo request and an Empty
     * reply.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "RegisterTask",
            requestType = TaskInfo.TaskRegisterInfo.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskRegisterInfo,
            Empty> getRegisterTaskMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskRegisterInfo, Empty> getRegisterTaskMethod;
        if ((getRegisterTaskMethod = TaskInfoMetaServiceGrpc.getRegisterTaskMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getRegisterTaskMethod = TaskInfoMetaServiceGrpc.getRegisterTaskMethod) == null) {
                    // Built once; the request marshaller is made from TaskRegisterInfo's default
                    // instance.
                    TaskInfoMetaServiceGrpc.getRegisterTaskMethod = getRegisterTaskMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskRegisterInfo, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "RegisterTask"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskRegisterInfo.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("RegisterTask"))
                                    .build();
                }
            }
        }
        return getRegisterTaskMethod;
    }

    /**
     * Lazily filled cache for the NeedCancel descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            Empty> getNeedCancelMethod;

    /**
     * Path task.TaskInfoMetaService/NeedCancel: a TaskStateChangeRequest in, Empty out.
     */
    @io.grpc.stub.annotations.RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "NeedCancel",
            requestType = TaskInfo.TaskStateChangeRequest.class,
            responseType = Empty.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest,
            Empty> getNeedCancelMethod() {
        io.grpc.MethodDescriptor<TaskInfo.TaskStateChangeRequest, Empty> getNeedCancelMethod;
        if ((getNeedCancelMethod = TaskInfoMetaServiceGrpc.getNeedCancelMethod) == null) {
            synchronized (TaskInfoMetaServiceGrpc.class) {
                if ((getNeedCancelMethod = TaskInfoMetaServiceGrpc.getNeedCancelMethod) == null) {
                    // Same lazy construction as ForceStart, which has the same request and
                    // response types; only the name differs.
                    TaskInfoMetaServiceGrpc.getNeedCancelMethod = getNeedCancelMethod =
                            io.grpc.MethodDescriptor.<TaskInfo.TaskStateChangeRequest, Empty>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "NeedCancel"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TaskInfo.TaskStateChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new TaskInfoMetaServiceMethodDescriptorSupplier("NeedCancel"))
                                    .build();
                }
            }
        }
        // Returns the shared NeedCancel descriptor, the last of the eighteen.
        return getNeedCancelMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static TaskInfoMetaServiceStub newStub(io.grpc.Channel channel) {
        // The anonymous factory gives the shared AbstractStub.newStub helper a way to create the
        // concrete async stub type; it passes the channel and call options straight to the private
        // constructor.
        io.grpc.stub.AbstractStub.StubFactory<TaskInfoMetaServiceStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<TaskInfoMetaServiceStub>() {
                    @java.lang.Override
                    public TaskInfoMetaServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                        return new TaskInfoMetaServiceStub(channel, callOptions);
                    }
                };
        // AbstractStub.newStub calls the factory with default call options; later withDeadline or
        // similar calls make copies through the stub's build override, not through this factory.
        return TaskInfoMetaServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static TaskInfoMetaServiceBlockingStub newBlockingStub(
            io.grpc.Channel channel) {
        // Same factory idea for the blocking stub, whose constructor is also private.
        io.grpc.stub.AbstractStub.StubFactory<TaskInfoMetaServiceBlockingStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<TaskInfoMetaServiceBlockingStub>() {
                    @java.lang.Override
                    public TaskInfoMetaServiceBlockingStub newStub(io.grpc.Channel channel,
                                                                   io.grpc.CallOptions callOptions) {
                        return new TaskInfoMetaServiceBlockingStub(channel, callOptions);
                    }
                };
        // The returned stub starts with default call options; deadlines and other options are
        // added afterwards with the with* methods.
        return TaskInfoMetaServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static TaskInfoMetaServiceFutureStub newFutureStub(
            io.grpc.Channel channel) {
        // Factory for the future stub, built the same way as the other two.
        io.grpc.stub.AbstractStub.StubFactory<TaskInfoMetaServiceFutureStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<TaskInfoMetaServiceFutureStub>() {
                    @java.lang.Override
                    public TaskInfoMetaServiceFutureStub newStub(io.grpc.Channel channel,
                                                                 io.grpc.CallOptions callOptions) {
                        return new TaskInfoMetaServiceFutureStub(channel, callOptions);
                    }
                };
        // Each call on the returned stub yields a future that completes when the single response
        // or an error arrives.
        return TaskInfoMetaServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Server-side base: subclasses override the handlers they support. Any handler left as is
     * answers clients with an UNIMPLEMENTED status rather than failing when the service is bound,
     * because bindService registers every method regardless.
     */
    public static abstract class TaskInfoMetaServiceImplBase implements io.grpc.BindableService {

        /**
         * Default for StartQueue: asyncUnimplementedUnaryCall closes the observer with
         * UNIMPLEMENTED naming this method's full path, and the request is ignored. An override
         * must itself call onNext and then onCompleted, or onError, on the observer.
         */
        public void startQueue(TaskInfo.TaskStateChangeRequest request,
                               io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStartQueueMethod(), responseObserver);
        }

        /**
         * Default for WaitResource; answers UNIMPLEMENTED until overridden.
         */
        public void waitResource(TaskInfo.TaskStateChangeRequest request,
                                 io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getWaitResourceMethod(), responseObserver);
        }

        /**
         * Default for StartPlan; answers UNIMPLEMENTED until overridden.
         */
        public void startPlan(TaskInfo.TaskStateChangeRequest request,
                              io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStartPlanMethod(), responseObserver);
        }

        /**
         * Default for Start; answers UNIMPLEMENTED until overridden.
         */
        public void start(TaskInfo.TaskStateChangeRequest request,
                          io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStartMethod(), responseObserver);
        }

        /**
         * Default for Run; answers UNIMPLEMENTED until overridden.
         */
        public void run(TaskInfo.TaskStateChangeRequest request,
                         io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRunMethod(), responseObserver);
        }

        /**
         * Default for ForceStart; an override replies with an Empty message, not a
         * TaskStateChangeResult.
         */
        public void forceStart(TaskInfo.TaskStateChangeRequest request,
                               io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getForceStartMethod(), responseObserver);
        }

        /**
         * Default for Suspend; answers UNIMPLEMENTED until overridden.
         */
        public void suspend(TaskInfo.TaskStateChangeRequest request,
                             io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSuspendMethod(), responseObserver);
        }

        /**
         * Default for EndTask; answers UNIMPLEMENTED until overridden.
         */
        public void endTask(TaskInfo.TaskStateChangeRequest request,
                             io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEndTaskMethod(), responseObserver);
        }

        /**
         * Default for Resume; answers UNIMPLEMENTED until overridden.
         */
        public void resume(TaskInfo.TaskStateChangeRequest request,
                            io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getResumeMethod(), responseObserver);
        }

        /**
         * Default for Finish; answers UNIMPLEMENTED until overridden.
         */
        public void finish(TaskInfo.TaskStateChangeRequest request,
                            io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFinishMethod(), responseObserver);
        }

        /**
         * Default for SwitchExpectTerminalState; answers UNIMPLEMENTED until overridden.
         */
        public void switchExpectTerminalState(TaskInfo.TaskStateChangeRequest request,
                                               io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSwitchExpectTerminalStateMethod(), responseObserver);
        }

        /**
         * Default for Cancel; an override replies with a TaskStateChangeResult.
         */
        public void cancel(TaskInfo.TaskStateChangeRequest request,
                            io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCancelMethod(), responseObserver);
        }

        /**
         * Default for Failed; the only handler receiving a FailedTaskStateChangeRequest.
         */
        public void failed(TaskInfo.FailedTaskStateChangeRequest request,
                            io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFailedMethod(), responseObserver);
        }

        /**
         * Default for GetTaskState; an override receives a TaskIdentityProto and replies with a
         * TaskStateProto.
         */
        public void getTaskState(TaskInfo.TaskIdentityProto request,
                             io.grpc.stub.StreamObserver<TaskInfo.TaskStateProto> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetTaskStateMethod(), responseObserver);
        }

        /**
         * Default for RecordCurMem; an override replies with Empty once the request is handled.
         */
        public void recordCurMem(TaskInfo.TaskMemRecordRequest request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRecordCurMemMethod(), responseObserver);
        }

        /**
         * Default for RecordPeakMem; an override replies with Empty.
         */
        public void recordPeakMem(TaskInfo.TaskMemRecordRequest request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRecordPeakMemMethod(), responseObserver);
        }

        /**
         * Default for RegisterTask; an override receives a TaskRegisterInfo and replies with
         * Empty.
         */
        public void registerTask(TaskInfo.TaskRegisterInfo request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRegisterTaskMethod(), responseObserver);
        }

        /**
         * Default for NeedCancel; an override replies with Empty.
         */
        public void needCancel(TaskInfo.TaskStateChangeRequest request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getNeedCancelMethod(), responseObserver);
        }

        /**
         * Final so that every subclass exposes the same routing table; overriding the individual
         * handler methods is the only way to customize behaviour.
         */
        @java.lang.Override
        public final io.grpc.ServerServiceDefinition bindService() {
            // Pairs each descriptor with a MethodHandlers tagged by its METHODID constant, and
            // both must name the same RPC: giving getFailedMethod() the ID for Start would send
            // Failed calls to start() with a request cast to a type it was not parsed as.
            // ServerServiceDefinition's builder checks at build time that the added methods match
            // the service descriptor, so a missing addMethod fails when the service is bound
            // rather than on the first call.
            return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getStartQueueMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_START_QUEUE)))
                    .addMethod(
                            getWaitResourceMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_WAIT_RESOURCE)))
                    .addMethod(
                            getStartPlanMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_START_PLAN)))
                    .addMethod(
                            getStartMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_START)))
                    .addMethod(
                            getRunMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_RUN)))
                    .addMethod(
                            getForceStartMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            Empty>(
                                            this, METHODID_FORCE_START)))
                    .addMethod(
                            getSuspendMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_SUSPEND)))
                    .addMethod(
                            getEndTaskMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_END_TASK)))
                    .addMethod(
                            getResumeMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_RESUME)))
                    .addMethod(
                            getFinishMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_FINISH)))
                    .addMethod(
                            getSwitchExpectTerminalStateMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_SWITCH_EXPECT_TERMINAL_STATE)))
                    .addMethod(
                            getCancelMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_CANCEL)))
                    .addMethod(
                            getFailedMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.FailedTaskStateChangeRequest,
                                            TaskInfo.TaskStateChangeResult>(
                                            this, METHODID_FAILED)))
                    .addMethod(
                            getGetTaskStateMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskIdentityProto,
                                            TaskInfo.TaskStateProto>(
                                            this, METHODID_GET_TASK_STATE)))
                    .addMethod(
                            getRecordCurMemMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskMemRecordRequest,
                                            Empty>(
                                            this, METHODID_RECORD_CUR_MEM)))
                    .addMethod(
                            getRecordPeakMemMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskMemRecordRequest,
                                            Empty>(
                                            this, METHODID_RECORD_PEAK_MEM)))
                    .addMethod(
                            getRegisterTaskMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskRegisterInfo,
                                            Empty>(
                                            this, METHODID_REGISTER_TASK)))
                    .addMethod(
                            getNeedCancelMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            TaskInfo.TaskStateChangeRequest,
                                            Empty>(
                                            this, METHODID_NEED_CANCEL)))
                    .build();
        }
    }

    /**
     * Callback-style client: each method starts a call and returns at once, and the response or
     * error arrives later on the supplied StreamObserver.
     */
    public static final class TaskInfoMetaServiceStub extends io.grpc.stub.AbstractAsyncStub<TaskInfoMetaServiceStub> {
        /**
         * Private; instances come from newStub or from build when the call options change.
         */
        private TaskInfoMetaServiceStub(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Called by AbstractStub's with* methods to make a copy carrying new options; returning
         * the concrete type keeps chained calls typed as this stub.
         */
        @java.lang.Override
        protected TaskInfoMetaServiceStub build(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new TaskInfoMetaServiceStub(channel, callOptions);
        }

        /**
         * Opens a fresh ClientCall for every invocation with the stub's current call options,
         * sends the single request and half-closes. The observer then gets onNext once with the
         * result followed by onCompleted, or onError with the failing status.
         */
        public void startQueue(TaskInfo.TaskStateChangeRequest request,
                               io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getStartQueueMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async WaitResource; the result arrives on the observer, not as a return value.
         */
        public void waitResource(TaskInfo.TaskStateChangeRequest request,
                                 io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getWaitResourceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async StartPlan; each call gets its own ClientCall, so concurrent calls on one stub do
         * not share state.
         */
        public void startPlan(TaskInfo.TaskStateChangeRequest request,
                              io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getStartPlanMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Start using the same TaskStateChangeRequest and TaskStateChangeResult types.
         */
        public void start(TaskInfo.TaskStateChangeRequest request,
                          io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getStartMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Run; a deadline set through withDeadline on the stub applies to this call.
         */
        public void run(TaskInfo.TaskStateChangeRequest request,
                        io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getRunMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ForceStart; the observer receives an Empty on success.
         */
        public void forceStart(TaskInfo.TaskStateChangeRequest request,
                               io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getForceStartMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Suspend, built the same way as the other state-change calls.
         */
        public void suspend(TaskInfo.TaskStateChangeRequest request,
                            io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSuspendMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async EndTask.
         */
        public void endTask(TaskInfo.TaskStateChangeRequest request,
                            io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getEndTaskMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Resume.
         */
        public void resume(TaskInfo.TaskStateChangeRequest request,
                           io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getResumeMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Finish.
         */
        public void finish(TaskInfo.TaskStateChangeRequest request,
                           io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getFinishMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async SwitchExpectTerminalState.
         */
        public void switchExpectTerminalState(TaskInfo.TaskStateChangeRequest request,
                                              io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSwitchExpectTerminalStateMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Cancel; the reply is a TaskStateChangeResult.
         */
        public void cancel(TaskInfo.TaskStateChangeRequest request,
                           io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCancelMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Failed; takes a FailedTaskStateChangeRequest rather than the common request type.
         */
        public void failed(TaskInfo.FailedTaskStateChangeRequest request,
                           io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getFailedMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async GetTaskState; the observer receives a TaskStateProto.
         */
        public void getTaskState(TaskInfo.TaskIdentityProto request,
                                 io.grpc.stub.StreamObserver<TaskInfo.TaskStateProto> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetTaskStateMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async RecordCurMem; the observer receives an Empty.
         */
        public void recordCurMem(TaskInfo.TaskMemRecordRequest request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getRecordCurMemMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async RecordPeakMem; the observer receives an Empty.
         */
        public void recordPeakMem(TaskInfo.TaskMemRecordRequest request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getRecordPeakMemMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async RegisterTask; sends a TaskRegisterInfo and gets an Empty back.
         */
        public void registerTask(TaskInfo.TaskRegisterInfo request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getRegisterTaskMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async NeedCancel; the observer receives an Empty.
         */
        public void needCancel(TaskInfo.TaskStateChangeRequest request,
                          io.grpc.stub.StreamObserver<Empty> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getNeedCancelMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Synchronous client: each method blocks the calling thread until the reply arrives, and a
     * non-OK status is thrown as a StatusRuntimeException instead of being returned.
     */
    public static final class TaskInfoMetaServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<TaskInfoMetaServiceBlockingStub> {
        /**
         * Private; instances come from newBlockingStub or from build.
         */
        private TaskInfoMetaServiceBlockingStub(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Produces option-carrying copies for the with* methods; the channel is reused, not
         * copied.
         */
        @java.lang.Override
        protected TaskInfoMetaServiceBlockingStub build(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new TaskInfoMetaServiceBlockingStub(channel, callOptions);
        }

        /**
         * blockingUnaryCall sends the request and waits for the single response; with no deadline
         * set on the stub, the wait is unbounded.
         */
        public TaskInfo.TaskStateChangeResult startQueue(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getStartQueueMethod(), getCallOptions(), request);
        }

        /**
         * Blocking WaitResource; returns the TaskStateChangeResult or throws on a failed status.
         */
        public TaskInfo.TaskStateChangeResult waitResource(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getWaitResourceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking StartPlan.
         */
        public TaskInfo.TaskStateChangeResult startPlan(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getStartPlanMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Start.
         */
        public TaskInfo.TaskStateChangeResult start(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getStartMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Run.
         */
        public TaskInfo.TaskStateChangeResult run(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getRunMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ForceStart; the Empty return only confirms that the call completed with OK.
         */
        public Empty forceStart(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getForceStartMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Suspend.
         */
        public TaskInfo.TaskStateChangeResult suspend(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getSuspendMethod(), getCallOptions(), request);
        }

        /**
         * Blocking EndTask.
         */
        public TaskInfo.TaskStateChangeResult endTask(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getEndTaskMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Resume.
         */
        public TaskInfo.TaskStateChangeResult resume(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getResumeMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Finish.
         */
        public TaskInfo.TaskStateChangeResult finish(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getFinishMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SwitchExpectTerminalState.
         */
        public TaskInfo.TaskStateChangeResult switchExpectTerminalState(TaskInfo.TaskStateChangeRequest request) { 
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getSwitchExpectTerminalStateMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Cancel.
         */
        public TaskInfo.TaskStateChangeResult cancel(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getCancelMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Failed; takes a FailedTaskStateChangeRequest.
         */
        public TaskInfo.TaskStateChangeResult failed(TaskInfo.FailedTaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getFailedMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetTaskState; returns the TaskStateProto sent by the server.
         */
        public TaskInfo.TaskStateProto getTaskState(TaskInfo.TaskIdentityProto request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getGetTaskStateMethod(), getCallOptions(), request);
        }

        /**
         * Blocking RecordCurMem; returns Empty on success.
         */
        public Empty recordCurMem(TaskInfo.TaskMemRecordRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getRecordCurMemMethod(), getCallOptions(), request);
        }

        /**
         * Blocking RecordPeakMem; returns Empty on success.
         */
        public Empty recordPeakMem(TaskInfo.TaskMemRecordRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getRecordPeakMemMethod(), getCallOptions(), request);
        }

        /**
         * Blocking RegisterTask; returns Empty on success.
         */
        public Empty registerTask(TaskInfo.TaskRegisterInfo request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getRegisterTaskMethod(), getCallOptions(), request);
        }

        /**
         * Blocking NeedCancel; returns Empty on success.
         */
        public Empty needCancel(TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getNeedCancelMethod(), getCallOptions(), request);
        }
    }

    /**
     * Future-style client: each method returns a ListenableFuture at once, completed later with
     * the single response or failed with the call's status.
     */
    public static final class TaskInfoMetaServiceFutureStub extends io.grpc.stub.AbstractFutureStub<TaskInfoMetaServiceFutureStub> {
        /**
         * Private; instances come from newFutureStub or from build.
         */
        private TaskInfoMetaServiceFutureStub(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Produces option-carrying copies for the with* methods.
         */
        @java.lang.Override
        protected TaskInfoMetaServiceFutureStub build(
                io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new TaskInfoMetaServiceFutureStub(channel, callOptions);
        }

        /**
         * futureUnaryCall starts the call and wraps it in a future; cancelling that future cancels
         * the underlying call.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> startQueue(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getStartQueueMethod(), getCallOptions()), request);
        }

        /**
         * Future WaitResource.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> waitResource(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getWaitResourceMethod(), getCallOptions()), request);
        }

        /**
         * Future StartPlan.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> startPlan(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getStartPlanMethod(), getCallOptions()), request);
        }

        /**
         * Future Start.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> start(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getStartMethod(), getCallOptions()), request);
        }

        /**
         * Future Run.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> run(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getRunMethod(), getCallOptions()), request);
        }

        /**
         * Future ForceStart; completes with an Empty.
         */
        public ListenableFuture<Empty> forceStart(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getForceStartMethod(), getCallOptions()), request);
        }

        /**
         * Future Suspend.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> suspend(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSuspendMethod(), getCallOptions()), request);
        }

        /**
         * Future EndTask.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> endTask(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getEndTaskMethod(), getCallOptions()), request);
        }

        /**
         * Future Resume.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> resume(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getResumeMethod(), getCallOptions()), request);
        }

        /**
         * Future Finish.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> finish(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getFinishMethod(), getCallOptions()), request);
        }

        /**
         * Future SwitchExpectTerminalState.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> switchExpectTerminalState(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSwitchExpectTerminalStateMethod(), getCallOptions()), request);
        }

        /**
         * Future Cancel.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> cancel(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCancelMethod(), getCallOptions()), request);
        }

        /**
         * Future Failed; takes a FailedTaskStateChangeRequest.
         */
        public ListenableFuture<TaskInfo.TaskStateChangeResult> failed(
                TaskInfo.FailedTaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getFailedMethod(), getCallOptions()), request);
        }

        /**
         * Future GetTaskState; completes with a TaskStateProto.
         */
        public ListenableFuture<TaskInfo.TaskStateProto> getTaskState(
                TaskInfo.TaskIdentityProto request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetTaskStateMethod(), getCallOptions()), request);
        }

        /**
         * Future RecordCurMem; completes with an Empty.
         */
        public ListenableFuture<Empty> recordCurMem(
                TaskInfo.TaskMemRecordRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getRecordCurMemMethod(), getCallOptions()), request);
        }

        /**
         * Future RecordPeakMem; completes with an Empty.
         */
        public ListenableFuture<Empty> recordPeakMem(
                TaskInfo.TaskMemRecordRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getRecordPeakMemMethod(), getCallOptions()), request);
        }

        /**
         * Future RegisterTask; completes with an Empty.
         */
        public ListenableFuture<Empty> registerTask(
                TaskInfo.TaskRegisterInfo request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getRegisterTaskMethod(), getCallOptions()), request);
        }

        /**
         * Future NeedCancel; completes with an Empty.
         */
        public ListenableFuture<Empty> needCancel(
                TaskInfo.TaskStateChangeRequest request) {
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getNeedCancelMethod(), getCallOptions()), request);
        }
    }

    /**
     * Dense IDs 0 to 17, one per RPC, in the order the descriptors are declared. Their values only
     * have to be distinct, because they serve as case labels in MethodHandlers.invoke, where a
     * duplicate would not compile.
     */
    private static final int METHODID_START_QUEUE = 0;
    private static final int METHODID_WAIT_RESOURCE = 1;
    private static final int METHODID_START_PLAN = 2;
    private static final int METHODID_START = 3;
    private static final int METHODID_RUN = 4;
    private static final int METHODID_FORCE_START = 5;
    private static final int METHODID_SUSPEND = 6;
    private static final int METHODID_END_TASK = 7;
    private static final int METHODID_RESUME = 8;
    private static final int METHODID_FINISH = 9;
    private static final int METHODID_SWITCH_EXPECT_TERMINAL_STATE = 10;
    private static final int METHODID_CANCEL = 11;
    private static final int METHODID_FAILED = 12;
    private static final int METHODID_GET_TASK_STATE = 13;
    private static final int METHODID_RECORD_CUR_MEM = 14;
    private static final int METHODID_RECORD_PEAK_MEM = 15;
    private static final int METHODID_REGISTER_TASK = 16;
    /**
     * Highest ID in use; the next free value is 18, and an ID is only reachable once bindService
     * passes it and invoke has a case for it.
     */
    private static final int METHODID_NEED_CANCEL = 17;

    /**
     * Adapter between gRPC's server call helpers and the service implementation: one instance per
     * bound method, choosing the target by methodId. It implements all four handler interfaces,
     * but bindService only ever passes it to asyncUnaryCall.
     */
    private static final class MethodHandlers<Req, Resp> implements
            io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
        /**
         * Implementation whose handler methods receive the calls; set once per binding and shared
         * by all eighteen handlers of one bindService call.
         */
        private final TaskInfoMetaServiceImplBase serviceImpl;
        /**
         * One of the METHODID constants; fixed at construction, so a handler always dispatches to
         * the same method.
         */
        private final int methodId;

        /**
         * Package-private; created only in bindService with the implementation and the ID paired
         * to the descriptor being added.
         */
        MethodHandlers(TaskInfoMetaServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * Entry point for unary and server-streaming calls. The unchecked casts hold only because
         * bindService pairs each ID with the descriptor whose marshaller produces that request
         * type; for example ID 13 always arrives with a TaskIdentityProto parsed by the
         * GetTaskState descriptor.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("unchecked")
        public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
            // Each case forwards to exactly one handler and then breaks; no case falls through
            // into the next.
            switch (methodId) {
                case METHODID_START_QUEUE:
                    serviceImpl.startQueue((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_WAIT_RESOURCE:
                    serviceImpl.waitResource((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_START_PLAN:
                    serviceImpl.startPlan((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_START:
                    serviceImpl.start((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_RUN:
                    serviceImpl.run((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_FORCE_START:
                    serviceImpl.forceStart((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_SUSPEND:
                    serviceImpl.suspend((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_END_TASK:
                    serviceImpl.endTask((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_RESUME:
                    serviceImpl.resume((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_FINISH:
                    serviceImpl.finish((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_SWITCH_EXPECT_TERMINAL_STATE:
                    serviceImpl.switchExpectTerminalState((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_CANCEL:
                    serviceImpl.cancel((TaskInfo.TaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_FAILED:
                    serviceImpl.failed((TaskInfo.FailedTaskStateChangeRequest) request,
                            (io.grpc.stub.StreamObserver<TaskInfo.TaskStateChangeResult>) responseObserver);
                    break;
                case METHODID_GET_TASK_STATE:
                    serviceImpl.getTaskState((TaskInfo.TaskIdentityProto) request,
                                             (io.grpc.stub.StreamObserver<TaskInfo.TaskStateProto>) responseObserver);
                    break;
                case METHODID_RECORD_CUR_MEM:
                    serviceImpl.recordCurMem((TaskInfo.TaskMemRecordRequest) request,
                           (io.grpc.stub.StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_RECORD_PEAK_MEM:
                    serviceImpl.recordPeakMem((TaskInfo.TaskMemRecordRequest) request,
                           (io.grpc.stub.StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_REGISTER_TASK:
                    serviceImpl.registerTask((TaskInfo.TaskRegisterInfo) request,
                           (io.grpc.stub.StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_NEED_CANCEL:
                    serviceImpl.needCancel((TaskInfo.TaskStateChangeRequest) request,
                           (io.grpc.stub.StreamObserver<Empty>) responseObserver);
                    break;
                // Reached only by a MethodHandlers built with an ID outside 0 to 17; bindService
                // never builds one, so the AssertionError marks a broken pairing rather than a
                // client error.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Entry point for client-streaming and bidirectional calls. No RPC in this service has
         * either shape, so the switch has only a default and any call throws AssertionError;
         * bindService never registers a handler through this path.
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
     * Shared lookup for schema metadata: the file descriptor comes from TaskInfo, and the service
     * is found by its short name TaskInfoMetaService, without the task. prefix that SERVICE_NAME
     * carries.
     */
    private static abstract class TaskInfoMetaServiceBaseDescriptorSupplier
            implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        TaskInfoMetaServiceBaseDescriptorSupplier() {}

        /**
         * Returns TaskInfo's file descriptor; the proto service and its messages are all looked up
         * through this one object.
         */
        @java.lang.Override
        public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
            return TaskInfo.getDescriptor();
        }

        /**
         * Finds the service inside the file by name; the lookup runs again on every call, as
         * nothing here caches its result.
         */
        @java.lang.Override
        public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
            return getFileDescriptor().findServiceByName("TaskInfoMetaService");
        }
    }

    /**
     * Service-level supplier attached in getServiceDescriptor; it adds nothing to the base class
     * and exists only as a concrete type that can be created.
     */
    private static final class TaskInfoMetaServiceFileDescriptorSupplier
            extends TaskInfoMetaServiceBaseDescriptorSupplier {
        TaskInfoMetaServiceFileDescriptorSupplier() {}
    }

    /**
     * Per-method supplier attached to each MethodDescriptor; it narrows the service lookup down to
     * one method by name.
     */
    private static final class TaskInfoMetaServiceMethodDescriptorSupplier
            extends TaskInfoMetaServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        /**
         * Proto method name such as StartQueue; it has to match the name in the proto service
         * definition for getMethodDescriptor to find the method.
         */
        private final String methodName;

        TaskInfoMetaServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        /**
         * Chains the file, service and method lookups on each call; the supplier holds only the
         * name, never a resolved descriptor.
         */
        @java.lang.Override
        public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Lazily built aggregate of all eighteen method descriptors; bindService builds the server
     * definition against it.
     */
    private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

    /**
     * Same double-checked pattern as the method getters, guarded by the same class monitor.
     */
    public static io.grpc.ServiceDescriptor getServiceDescriptor() {
        // Single volatile read on the fast path; once the descriptor exists, no lock is taken.
        io.grpc.ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            // While holding this lock the builder calls the eighteen method getters, each of which
            // locks the same monitor again; reentrancy lets that nesting proceed without deadlock.
            synchronized (TaskInfoMetaServiceGrpc.class) {
                // Re-read under the lock, so a thread that lost the race returns the descriptor
                // built by the thread that won it.
                result = serviceDescriptor;
                if (result == null) {
                    // Each addMethod call forces its method descriptor to exist, so after this
                    // runs every per-method cache is filled. The ServiceDescriptor builder checks
                    // that each method's path starts with SERVICE_NAME, so adding a descriptor
                    // that belongs to another service would throw here.
                    serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .setSchemaDescriptor(new TaskInfoMetaServiceFileDescriptorSupplier())
                            .addMethod(getStartQueueMethod())
                            .addMethod(getWaitResourceMethod())
                            .addMethod(getStartPlanMethod())
                            .addMethod(getStartMethod())
                            .addMethod(getRunMethod())
                            .addMethod(getForceStartMethod())
                            .addMethod(getSuspendMethod())
                            .addMethod(getEndTaskMethod())
                            .addMethod(getResumeMethod())
                            .addMethod(getFinishMethod())
                            .addMethod(getSwitchExpectTerminalStateMethod())
                            .addMethod(getCancelMethod())
                            .addMethod(getFailedMethod())
                            .addMethod(getGetTaskStateMethod())
                            .addMethod(getRecordCurMemMethod())
                            .addMethod(getRecordPeakMemMethod())
                            .addMethod(getRegisterTaskMethod())
                            .addMethod(getNeedCancelMethod())
                            .build();
                }
            }
        }
        // Returns the local copy; every caller shares one ServiceDescriptor for as long as the
        // class stays loaded.
        return result;
    }
}
