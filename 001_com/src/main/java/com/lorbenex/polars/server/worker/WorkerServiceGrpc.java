/*
 * Defines the client and server plumbing for the gRPC service grpc.WorkerService, which has thirty
 * unary RPCs and six bidirectional streaming RPCs. Each RPC has a static getter that builds and
 * caches its MethodDescriptor once. Clients pass that descriptor to Channel.newCall through one of
 * three stub kinds. On the server, bindService pairs each descriptor with a MethodHandlers
 * instance keyed by an integer id. When a call arrives, the handler's switch casts the request and
 * observer to the concrete types and calls the matching overridable method on
 * WorkerServiceImplBase. The method-descriptor caches and the service descriptor share one lock,
 * the WorkerServiceGrpc class monitor, and each is published at most once.
 */
package com.lorbenex.polars.server.worker;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.CatalogInfoProto;
import com.lorbenex.polars.api.proto.ExplainResponse;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.LakeTableInfoProto;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.StringValue;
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
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

/**
 * Holds only static members. Every cached descriptor sits in a static volatile field that is
 * filled lazily under the class monitor, so the class is never instantiated.
 */
public final class WorkerServiceGrpc {

    /**
     * Private and empty, so no instance can be created. Callers use the static descriptor getters
     * and the three stub factories.
     */
    private WorkerServiceGrpc() {
    }

    /**
     * Prefix of every full method name. Each RPC is addressed on the wire as this value, a slash
     * and the method name, for example grpc.WorkerService/ExecuteSql. The ServiceDescriptor also
     * takes this name, so clients and servers must agree on it character for character.
     */
    public static final String SERVICE_NAME = "grpc.WorkerService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile MethodDescriptor<SqlRequest,
            QueryResponse> getExecuteMethod;

    /**
     * Annotation metadata that mirrors the builder below. The constant expression appends a char
     * slash and still yields the string grpc.WorkerService/Execute. It must stay identical to the
     * name passed to generateFullMethodName, or tools reading the annotation will disagree with
     * the name used on the wire.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Execute",
            requestType = SqlRequest.class,
            responseType = QueryResponse.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<SqlRequest,
            QueryResponse> getExecuteMethod() {
        // A local copy lets the common path read the volatile field exactly once: once for the
        // null test and the same value for the return.
        MethodDescriptor<SqlRequest, QueryResponse> getExecuteMethod;
        // Fast path. Once any thread has published the descriptor, every later call returns here
        // without taking the lock.
        if ((getExecuteMethod = WorkerServiceGrpc.getExecuteMethod) == null) {
            // Locks the class monitor, the same one every sibling getter and getServiceDescriptor
            // use. Java monitors are reentrant, so getServiceDescriptor can call this getter while
            // already holding the lock.
            synchronized (WorkerServiceGrpc.class) {
                // Second check inside the lock. A thread that waited while another built the
                // descriptor finds it here and reuses it, so only one instance is ever published.
                if ((getExecuteMethod = WorkerServiceGrpc.getExecuteMethod) == null) {
                    // The volatile field is written only after build() returns, so no thread sees
                    // a half-built descriptor. BIDI_STREAMING lets each side send any number of
                    // messages. Marshallers come from the SqlRequest and QueryResponse default
                    // instances. The supplier named Execute is resolved only when someone asks it
                    // for the method descriptor.
                    WorkerServiceGrpc.getExecuteMethod = getExecuteMethod =
                            MethodDescriptor.<SqlRequest, QueryResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Execute"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            SqlRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            QueryResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("Execute"))
                                    .build();
                }
            }
        }
        // After the first call, every call returns this same object, which bindService,
        // getServiceDescriptor and the async stub all use.
        return getExecuteMethod;
    }

    /**
     * Cache for the executeCustom descriptor. It stays null until the first getter call, then
     * holds one shared instance for the life of the class.
     */
    private static volatile MethodDescriptor<CustomExecuteRequest,
            CustomExecuteResponse> getExecuteCustomMethod;

    /**
     * The wire name is lower-case executeCustom, unlike Execute and ExecuteSql. Method names are
     * case-sensitive, so peers must use exactly this spelling.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "executeCustom",
            requestType = CustomExecuteRequest.class,
            responseType = CustomExecuteResponse.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<CustomExecuteRequest,
            CustomExecuteResponse> getExecuteCustomMethod() {
        MethodDescriptor<CustomExecuteRequest, CustomExecuteResponse> getExecuteCustomMethod;
        // Same double-checked pattern as getExecuteMethod: an unlocked read first, then a locked
        // re-read before building.
        if ((getExecuteCustomMethod = WorkerServiceGrpc.getExecuteCustomMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getExecuteCustomMethod = WorkerServiceGrpc.getExecuteCustomMethod) == null) {
                    // A bidirectional stream with CustomExecuteRequest going in and
                    // CustomExecuteResponse coming out; no other RPC here uses that pair of types.
                    // The supplier's lookup name must equal the proto method name executeCustom.
                    WorkerServiceGrpc.getExecuteCustomMethod = getExecuteCustomMethod =
                            MethodDescriptor.<CustomExecuteRequest, CustomExecuteResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "executeCustom"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            CustomExecuteRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            CustomExecuteResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("executeCustom"))
                                    .build();
                }
            }
        }
        // Returns the published descriptor. bindService registers it under dispatch id 31.
        return getExecuteCustomMethod;
    }

    /**
     * Cache for ExecuteSql. Its request and response types are identical to Execute's, so only the
     * full method name and the dispatch id tell the two apart.
     */
    private static volatile MethodDescriptor<SqlRequest,
            QueryResponse> getExecuteSqlMethod;

    /**
     * Full name grpc.WorkerService/ExecuteSql. Because Execute uses the same SqlRequest and
     * QueryResponse types, a wrong name here would route calls to the other server method without
     * any type error to warn of it.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "ExecuteSql",
            requestType = SqlRequest.class,
            responseType = QueryResponse.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<SqlRequest,
            QueryResponse> getExecuteSqlMethod() {
        MethodDescriptor<SqlRequest, QueryResponse> getExecuteSqlMethod;
        // Unlocked null test. After publication this test and the return are the only work the
        // getter does.
        if ((getExecuteSqlMethod = WorkerServiceGrpc.getExecuteSqlMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getExecuteSqlMethod = WorkerServiceGrpc.getExecuteSqlMethod) == null) {
                    // Builds a BIDI_STREAMING descriptor with SqlRequest and QueryResponse
                    // marshallers, tagged ExecuteSql for schema lookups.
                    WorkerServiceGrpc.getExecuteSqlMethod = getExecuteSqlMethod =
                            MethodDescriptor.<SqlRequest, QueryResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ExecuteSql"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            SqlRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            QueryResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("ExecuteSql"))
                                    .build();
                }
            }
        }
        // Every caller receives this one descriptor; dispatch id 32 links it to executeSql on the
        // server.
        return getExecuteSqlMethod;
    }

    /**
     * Cache for Query, a bidirectional stream that takes QueryRequest messages but answers with
     * QueryResponse, the same response type as Execute and ExecuteSql.
     */
    private static volatile MethodDescriptor<QueryRequest,
            QueryResponse> getQueryMethod;

    /**
     * The wire name is capitalized Query, while the Java method that serves it in
     * WorkerServiceImplBase is the lower-case query. The two names differ only by case.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Query",
            requestType = QueryRequest.class,
            responseType = QueryResponse.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<QueryRequest,
            QueryResponse> getQueryMethod() {
        MethodDescriptor<QueryRequest, QueryResponse> getQueryMethod;
        // Skips the lock whenever the descriptor already exists.
        if ((getQueryMethod = WorkerServiceGrpc.getQueryMethod) == null) {
            // One class monitor serves all the getters, so concurrent first calls to different
            // getters briefly queue on it rather than contending for separate locks.
            synchronized (WorkerServiceGrpc.class) {
                if ((getQueryMethod = WorkerServiceGrpc.getQueryMethod) == null) {
                    // Built as BIDI_STREAMING with a QueryRequest marshaller for inbound messages
                    // and a QueryResponse marshaller for outbound ones.
                    WorkerServiceGrpc.getQueryMethod = getQueryMethod =
                            MethodDescriptor.<QueryRequest, QueryResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Query"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            QueryRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            QueryResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("Query"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 33.
        return getQueryMethod;
    }

    /**
     * Cache for Write, a bidirectional stream with WriteRequest going in and WriteResponse coming
     * out; it is the only RPC using those two types.
     */
    private static volatile MethodDescriptor<WriteRequest,
            WriteResponse> getWriteMethod;

    /**
     * Full name grpc.WorkerService/Write. This constant and the builder's method name must change
     * together.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Write",
            requestType = WriteRequest.class,
            responseType = WriteResponse.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<WriteRequest,
            WriteResponse> getWriteMethod() {
        MethodDescriptor<WriteRequest, WriteResponse> getWriteMethod;
        // Lock-free check for an already published descriptor.
        if ((getWriteMethod = WorkerServiceGrpc.getWriteMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getWriteMethod = WorkerServiceGrpc.getWriteMethod) == null) {
                    // Because the type is BIDI_STREAMING, bindService must register it with
                    // asyncBidiStreamingCall, and clients can reach it only through
                    // WorkerServiceStub, not the blocking or future stubs.
                    WorkerServiceGrpc.getWriteMethod = getWriteMethod =
                            MethodDescriptor.<WriteRequest, WriteResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Write"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            WriteRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            WriteResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("Write"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 34.
        return getWriteMethod;
    }

    /**
     * Cache for syncAppendResult, the last of the six bidirectional RPCs, streaming SyncRequest
     * messages one way and SyncResponse messages the other.
     */
    private static volatile MethodDescriptor<SyncRequest,
            SyncResponse> getSyncAppendResultMethod;

    /**
     * The wire name syncAppendResult is lower camel case and matches the Java method name exactly,
     * unlike the capitalized Execute, ExecuteSql, Query and Write.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "syncAppendResult",
            requestType = SyncRequest.class,
            responseType = SyncResponse.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<SyncRequest,
            SyncResponse> getSyncAppendResultMethod() {
        MethodDescriptor<SyncRequest, SyncResponse> getSyncAppendResultMethod;
        // Unlocked first check, as in every getter.
        if ((getSyncAppendResultMethod = WorkerServiceGrpc.getSyncAppendResultMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getSyncAppendResultMethod = WorkerServiceGrpc.getSyncAppendResultMethod) == null) {
                    // BIDI_STREAMING descriptor for the SyncRequest and SyncResponse pair; the
                    // supplier looks up syncAppendResult by that exact name.
                    WorkerServiceGrpc.getSyncAppendResultMethod = getSyncAppendResultMethod =
                            MethodDescriptor.<SyncRequest, SyncResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "syncAppendResult"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            SyncRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            SyncResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("syncAppendResult"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 35, the highest id in use.
        return getSyncAppendResultMethod;
    }

    /**
     * Cache for getDictionary, the first of the thirty unary RPCs. It takes one
     * DictionaryRequestProto and yields one BlockProto.
     */
    private static volatile MethodDescriptor<DictionaryRequestProto,
            BlockProto> getGetDictionaryMethod;

    /**
     * The proto method is itself named getDictionary, so the Java getter reads
     * getGetDictionaryMethod. The annotation keeps the proto spelling, giving the full name
     * grpc.WorkerService/getDictionary.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "getDictionary",
            requestType = DictionaryRequestProto.class,
            responseType = BlockProto.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<DictionaryRequestProto,
            BlockProto> getGetDictionaryMethod() {
        MethodDescriptor<DictionaryRequestProto, BlockProto> getGetDictionaryMethod;
        // Unlocked check. The volatile read means a non-null value is always the fully built
        // descriptor.
        if ((getGetDictionaryMethod = WorkerServiceGrpc.getGetDictionaryMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getGetDictionaryMethod = WorkerServiceGrpc.getGetDictionaryMethod) == null) {
                    // UNARY means one request and then one response or an error status per call.
                    // That is why this descriptor is bound with asyncUnaryCall and exposed on all
                    // three stub kinds.
                    WorkerServiceGrpc.getGetDictionaryMethod = getGetDictionaryMethod =
                            MethodDescriptor.<DictionaryRequestProto, BlockProto>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getDictionary"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            DictionaryRequestProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            BlockProto.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("getDictionary"))
                                    .build();
                }
            }
        }
        // Returned descriptor; MethodHandlers reaches the server method under id 0.
        return getGetDictionaryMethod;
    }

    /**
     * Cache for createDictionaryMapping. Its response type, DictionaryMappingResponseData, is used
     * by no other RPC here.
     */
    private static volatile MethodDescriptor<DictionaryMappingRequestProto,
            DictionaryMappingResponseData> getCreateDictionaryMappingMethod;

    /**
     * Full name grpc.WorkerService/createDictionaryMapping, which must match the builder's name
     * and the supplier's lookup name.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "createDictionaryMapping",
            requestType = DictionaryMappingRequestProto.class,
            responseType = DictionaryMappingResponseData.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<DictionaryMappingRequestProto,
            DictionaryMappingResponseData> getCreateDictionaryMappingMethod() {
        MethodDescriptor<DictionaryMappingRequestProto, DictionaryMappingResponseData> getCreateDictionaryMappingMethod;
        if ((getCreateDictionaryMappingMethod = WorkerServiceGrpc.getCreateDictionaryMappingMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getCreateDictionaryMappingMethod = WorkerServiceGrpc.getCreateDictionaryMappingMethod) == null) {
                    // Same build steps as the other unary getters. Only the generic types, the
                    // method name and the supplier name change, and all three must agree for
                    // reflection and the wire to line up.
                    WorkerServiceGrpc.getCreateDictionaryMappingMethod = getCreateDictionaryMappingMethod =
                            MethodDescriptor.<DictionaryMappingRequestProto, DictionaryMappingResponseData>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "createDictionaryMapping"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            DictionaryMappingRequestProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            DictionaryMappingResponseData.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("createDictionaryMapping"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 1.
        return getCreateDictionaryMappingMethod;
    }

    /**
     * Shares DictionaryRequestProto and BlockProto with getDictionary. The two RPCs differ only in
     * name and in dispatch id, 2 here against 0.
     */
    private static volatile MethodDescriptor<DictionaryRequestProto,
            BlockProto> getGetDictionaryOrderMethod;

    /**
     * Because the types coincide with getDictionary's, only this name keeps the two RPCs apart.
     * grpc.WorkerService/getDictionaryOrder must stay distinct from
     * grpc.WorkerService/getDictionary.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "getDictionaryOrder",
            requestType = DictionaryRequestProto.class,
            responseType = BlockProto.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<DictionaryRequestProto,
            BlockProto> getGetDictionaryOrderMethod() {
        MethodDescriptor<DictionaryRequestProto, BlockProto> getGetDictionaryOrderMethod;
        if ((getGetDictionaryOrderMethod = WorkerServiceGrpc.getGetDictionaryOrderMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getGetDictionaryOrderMethod = WorkerServiceGrpc.getGetDictionaryOrderMethod) == null) {
                    // UNARY descriptor with the same marshaller sources as getDictionary, tagged
                    // getDictionaryOrder.
                    WorkerServiceGrpc.getGetDictionaryOrderMethod = getGetDictionaryOrderMethod =
                            MethodDescriptor.<DictionaryRequestProto, BlockProto>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getDictionaryOrder"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            DictionaryRequestProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            BlockProto.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("getDictionaryOrder"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 2.
        return getGetDictionaryOrderMethod;
    }

    /**
     * Cache for analyzeTable: StatisticRequest in, InfoResponse out.
     */
    private static volatile MethodDescriptor<StatisticRequest,
            InfoResponse> getAnalyzeTableMethod;

    /**
     * Full name grpc.WorkerService/analyzeTable.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "analyzeTable",
            requestType = StatisticRequest.class,
            responseType = InfoResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StatisticRequest,
            InfoResponse> getAnalyzeTableMethod() {
        MethodDescriptor<StatisticRequest, InfoResponse> getAnalyzeTableMethod;
        if ((getAnalyzeTableMethod = WorkerServiceGrpc.getAnalyzeTableMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getAnalyzeTableMethod = WorkerServiceGrpc.getAnalyzeTableMethod) == null) {
                    // The request marshaller comes from StatisticRequest's default instance, the
                    // same source describeTable uses, so both RPCs parse request bytes the same
                    // way.
                    WorkerServiceGrpc.getAnalyzeTableMethod = getAnalyzeTableMethod =
                            MethodDescriptor.<StatisticRequest, InfoResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "analyzeTable"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StatisticRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            InfoResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("analyzeTable"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 3.
        return getAnalyzeTableMethod;
    }

    /**
     * Cache for describeTable. It takes the same StatisticRequest as analyzeTable but answers with
     * StatisticResultProto instead of InfoResponse.
     */
    private static volatile MethodDescriptor<StatisticRequest,
            StatisticResultProto> getDescribeTableMethod;

    /**
     * Full name grpc.WorkerService/describeTable.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "describeTable",
            requestType = StatisticRequest.class,
            responseType = StatisticResultProto.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StatisticRequest,
            StatisticResultProto> getDescribeTableMethod() {
        MethodDescriptor<StatisticRequest, StatisticResultProto> getDescribeTableMethod;
        if ((getDescribeTableMethod = WorkerServiceGrpc.getDescribeTableMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getDescribeTableMethod = WorkerServiceGrpc.getDescribeTableMethod) == null) {
                    // UNARY descriptor with a StatisticResultProto response marshaller.
                    WorkerServiceGrpc.getDescribeTableMethod = getDescribeTableMethod =
                            MethodDescriptor.<StatisticRequest, StatisticResultProto>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "describeTable"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StatisticRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StatisticResultProto.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("describeTable"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 4.
        return getDescribeTableMethod;
    }

    /**
     * Cache for explainQuery. ExplainRequest has no import, so it resolves in this package, while
     * ExplainResponse comes from the api.proto package.
     */
    private static volatile MethodDescriptor<ExplainRequest,
            ExplainResponse> getExplainQueryMethod;

    /**
     * Full name grpc.WorkerService/explainQuery.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "explainQuery",
            requestType = ExplainRequest.class,
            responseType = ExplainResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<ExplainRequest,
            ExplainResponse> getExplainQueryMethod() {
        MethodDescriptor<ExplainRequest, ExplainResponse> getExplainQueryMethod;
        if ((getExplainQueryMethod = WorkerServiceGrpc.getExplainQueryMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getExplainQueryMethod = WorkerServiceGrpc.getExplainQueryMethod) == null) {
                    // UNARY descriptor for the ExplainRequest and ExplainResponse pair.
                    WorkerServiceGrpc.getExplainQueryMethod = getExplainQueryMethod =
                            MethodDescriptor.<ExplainRequest, ExplainResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "explainQuery"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            ExplainRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            ExplainResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("explainQuery"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 5.
        return getExplainQueryMethod;
    }

    /**
     * Cache for getQueryMeta: QueryMetaRequest in, MetaProto out.
     */
    private static volatile MethodDescriptor<QueryMetaRequest,
            MetaProto> getGetQueryMetaMethod;

    /**
     * Proto name getQueryMeta, hence the doubled prefix in getGetQueryMetaMethod.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "getQueryMeta",
            requestType = QueryMetaRequest.class,
            responseType = MetaProto.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<QueryMetaRequest,
            MetaProto> getGetQueryMetaMethod() {
        MethodDescriptor<QueryMetaRequest, MetaProto> getGetQueryMetaMethod;
        if ((getGetQueryMetaMethod = WorkerServiceGrpc.getGetQueryMetaMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getGetQueryMetaMethod = WorkerServiceGrpc.getGetQueryMetaMethod) == null) {
                    // UNARY descriptor built from QueryMetaRequest and MetaProto default
                    // instances.
                    WorkerServiceGrpc.getGetQueryMetaMethod = getGetQueryMetaMethod =
                            MethodDescriptor.<QueryMetaRequest, MetaProto>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getQueryMeta"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            QueryMetaRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            MetaProto.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("getQueryMeta"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 6.
        return getGetQueryMetaMethod;
    }

    /**
     * Cache for createLakeTableIfNotExisted. A LakeTableInfoProto goes in and an Empty comes back,
     * so the caller learns success only from the call completing without an error status.
     */
    private static volatile MethodDescriptor<LakeTableInfoProto,
            Empty> getCreateLakeTableIfNotExistedMethod;

    /**
     * Full name grpc.WorkerService/createLakeTableIfNotExisted, spelled exactly as the proto
     * method.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "createLakeTableIfNotExisted",
            requestType = LakeTableInfoProto.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<LakeTableInfoProto,
            Empty> getCreateLakeTableIfNotExistedMethod() {
        MethodDescriptor<LakeTableInfoProto, Empty> getCreateLakeTableIfNotExistedMethod;
        if ((getCreateLakeTableIfNotExistedMethod = WorkerServiceGrpc.getCreateLakeTableIfNotExistedMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getCreateLakeTableIfNotExistedMethod = WorkerServiceGrpc.getCreateLakeTableIfNotExistedMethod) == null) {
                    // UNARY descriptor with an Empty response marshaller, the response type shared
                    // by fourteen of these RPCs.
                    WorkerServiceGrpc.getCreateLakeTableIfNotExistedMethod = getCreateLakeTableIfNotExistedMethod =
                            MethodDescriptor.<LakeTableInfoProto, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "createLakeTableIfNotExisted"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            LakeTableInfoProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("createLakeTableIfNotExisted"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 7.
        return getCreateLakeTableIfNotExistedMethod;
    }

    /**
     * Cache for dropLakeTable: DropTableRequest in, Empty out.
     */
    private static volatile MethodDescriptor<DropTableRequest,
            Empty> getDropLakeTableMethod;

    /**
     * Full name grpc.WorkerService/dropLakeTable.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "dropLakeTable",
            requestType = DropTableRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<DropTableRequest,
            Empty> getDropLakeTableMethod() {
        MethodDescriptor<DropTableRequest, Empty> getDropLakeTableMethod;
        if ((getDropLakeTableMethod = WorkerServiceGrpc.getDropLakeTableMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getDropLakeTableMethod = WorkerServiceGrpc.getDropLakeTableMethod) == null) {
                    // UNARY descriptor built from DropTableRequest and Empty.
                    WorkerServiceGrpc.getDropLakeTableMethod = getDropLakeTableMethod =
                            MethodDescriptor.<DropTableRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "dropLakeTable"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            DropTableRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("dropLakeTable"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 8.
        return getDropLakeTableMethod;
    }

    /**
     * Cache for beginTableTxn. A BeginTableTxnRequest goes in and a StringValue comes back.
     * StringValue is also the request type of rollbackTableTxn and commitTableTxn.
     */
    private static volatile MethodDescriptor<BeginTableTxnRequest,
            StringValue> getBeginTableTxnMethod;

    /**
     * Full name grpc.WorkerService/beginTableTxn.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "beginTableTxn",
            requestType = BeginTableTxnRequest.class,
            responseType = StringValue.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<BeginTableTxnRequest,
            StringValue> getBeginTableTxnMethod() {
        MethodDescriptor<BeginTableTxnRequest, StringValue> getBeginTableTxnMethod;
        if ((getBeginTableTxnMethod = WorkerServiceGrpc.getBeginTableTxnMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getBeginTableTxnMethod = WorkerServiceGrpc.getBeginTableTxnMethod) == null) {
                    // UNARY descriptor with a StringValue response marshaller.
                    WorkerServiceGrpc.getBeginTableTxnMethod = getBeginTableTxnMethod =
                            MethodDescriptor.<BeginTableTxnRequest, StringValue>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "beginTableTxn"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            BeginTableTxnRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("beginTableTxn"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 9.
        return getBeginTableTxnMethod;
    }

    /**
     * Cache for rollbackTableTxn: a bare StringValue in, Empty out.
     */
    private static volatile MethodDescriptor<StringValue,
            Empty> getRollbackTableTxnMethod;

    /**
     * Full name grpc.WorkerService/rollbackTableTxn. Three other RPCs carry the same
     * StringValue-to-Empty types, so this name is the only thing that routes the call.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "rollbackTableTxn",
            requestType = StringValue.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StringValue,
            Empty> getRollbackTableTxnMethod() {
        MethodDescriptor<StringValue, Empty> getRollbackTableTxnMethod;
        if ((getRollbackTableTxnMethod = WorkerServiceGrpc.getRollbackTableTxnMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getRollbackTableTxnMethod = WorkerServiceGrpc.getRollbackTableTxnMethod) == null) {
                    // UNARY descriptor whose request marshaller parses StringValue.
                    WorkerServiceGrpc.getRollbackTableTxnMethod = getRollbackTableTxnMethod =
                            MethodDescriptor.<StringValue, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "rollbackTableTxn"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("rollbackTableTxn"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 10.
        return getRollbackTableTxnMethod;
    }

    /**
     * Cache for commitTableTxn, with the same StringValue and Empty pair as rollbackTableTxn. The
     * two differ only by name and by id, 11 against 10.
     */
    private static volatile MethodDescriptor<StringValue,
            Empty> getCommitTableTxnMethod;

    /**
     * Full name grpc.WorkerService/commitTableTxn.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "commitTableTxn",
            requestType = StringValue.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StringValue,
            Empty> getCommitTableTxnMethod() {
        MethodDescriptor<StringValue, Empty> getCommitTableTxnMethod;
        if ((getCommitTableTxnMethod = WorkerServiceGrpc.getCommitTableTxnMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getCommitTableTxnMethod = WorkerServiceGrpc.getCommitTableTxnMethod) == null) {
                    // UNARY descriptor, tagged commitTableTxn for schema lookup.
                    WorkerServiceGrpc.getCommitTableTxnMethod = getCommitTableTxnMethod =
                            MethodDescriptor.<StringValue, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "commitTableTxn"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("commitTableTxn"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 11.
        return getCommitTableTxnMethod;
    }

    /**
     * Cache for applyAppenderId: ApplyAppenderIdRequest in, StringValue out.
     */
    private static volatile MethodDescriptor<ApplyAppenderIdRequest,
            StringValue> getApplyAppenderIdMethod;

    /**
     * Full name grpc.WorkerService/applyAppenderId.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "applyAppenderId",
            requestType = ApplyAppenderIdRequest.class,
            responseType = StringValue.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<ApplyAppenderIdRequest,
            StringValue> getApplyAppenderIdMethod() {
        MethodDescriptor<ApplyAppenderIdRequest, StringValue> getApplyAppenderIdMethod;
        if ((getApplyAppenderIdMethod = WorkerServiceGrpc.getApplyAppenderIdMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getApplyAppenderIdMethod = WorkerServiceGrpc.getApplyAppenderIdMethod) == null) {
                    // UNARY descriptor built from ApplyAppenderIdRequest and StringValue.
                    WorkerServiceGrpc.getApplyAppenderIdMethod = getApplyAppenderIdMethod =
                            MethodDescriptor.<ApplyAppenderIdRequest, StringValue>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "applyAppenderId"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            ApplyAppenderIdRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("applyAppenderId"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 12.
        return getApplyAppenderIdMethod;
    }

    /**
     * Cache for appendBlock: AppendBlockRequest in, StringValue out.
     */
    private static volatile MethodDescriptor<AppendBlockRequest,
            StringValue> getAppendBlockMethod;

    /**
     * Full name grpc.WorkerService/appendBlock.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "appendBlock",
            requestType = AppendBlockRequest.class,
            responseType = StringValue.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<AppendBlockRequest,
            StringValue> getAppendBlockMethod() {
        MethodDescriptor<AppendBlockRequest, StringValue> getAppendBlockMethod;
        if ((getAppendBlockMethod = WorkerServiceGrpc.getAppendBlockMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getAppendBlockMethod = WorkerServiceGrpc.getAppendBlockMethod) == null) {
                    // UNARY descriptor; each appendBlock call carries a single request message,
                    // not a stream.
                    WorkerServiceGrpc.getAppendBlockMethod = getAppendBlockMethod =
                            MethodDescriptor.<AppendBlockRequest, StringValue>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "appendBlock"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            AppendBlockRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("appendBlock"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 13.
        return getAppendBlockMethod;
    }

    /**
     * Cache for writeLakeBlockBatch. The method name puts Write first, while its request type is
     * named LakeWriteBlockBatchRequest; both spellings are used as they stand.
     */
    private static volatile MethodDescriptor<LakeWriteBlockBatchRequest,
            StringValue> getWriteLakeBlockBatchMethod;

    /**
     * Full name grpc.WorkerService/writeLakeBlockBatch.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "writeLakeBlockBatch",
            requestType = LakeWriteBlockBatchRequest.class,
            responseType = StringValue.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<LakeWriteBlockBatchRequest,
            StringValue> getWriteLakeBlockBatchMethod() {
        MethodDescriptor<LakeWriteBlockBatchRequest, StringValue> getWriteLakeBlockBatchMethod;
        if ((getWriteLakeBlockBatchMethod = WorkerServiceGrpc.getWriteLakeBlockBatchMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getWriteLakeBlockBatchMethod = WorkerServiceGrpc.getWriteLakeBlockBatchMethod) == null) {
                    // UNARY descriptor with a StringValue response marshaller.
                    WorkerServiceGrpc.getWriteLakeBlockBatchMethod = getWriteLakeBlockBatchMethod =
                            MethodDescriptor.<LakeWriteBlockBatchRequest, StringValue>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "writeLakeBlockBatch"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            LakeWriteBlockBatchRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("writeLakeBlockBatch"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 14.
        return getWriteLakeBlockBatchMethod;
    }

    /**
     * Cache for commitAppender: CommitAppenderRequest in, Empty out.
     */
    private static volatile MethodDescriptor<CommitAppenderRequest,
            Empty> getCommitAppenderMethod;

    /**
     * Full name grpc.WorkerService/commitAppender.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "commitAppender",
            requestType = CommitAppenderRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CommitAppenderRequest,
            Empty> getCommitAppenderMethod() {
        MethodDescriptor<CommitAppenderRequest, Empty> getCommitAppenderMethod;
        if ((getCommitAppenderMethod = WorkerServiceGrpc.getCommitAppenderMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getCommitAppenderMethod = WorkerServiceGrpc.getCommitAppenderMethod) == null) {
                    // UNARY descriptor built from CommitAppenderRequest and Empty.
                    WorkerServiceGrpc.getCommitAppenderMethod = getCommitAppenderMethod =
                            MethodDescriptor.<CommitAppenderRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "commitAppender"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            CommitAppenderRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("commitAppender"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 15.
        return getCommitAppenderMethod;
    }

    /**
     * Cache for rollbackAppender. It takes a bare StringValue, unlike commitAppender, which takes
     * a dedicated request message.
     */
    private static volatile MethodDescriptor<StringValue,
            Empty> getRollbackAppenderMethod;

    /**
     * Full name grpc.WorkerService/rollbackAppender.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "rollbackAppender",
            requestType = StringValue.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StringValue,
            Empty> getRollbackAppenderMethod() {
        MethodDescriptor<StringValue, Empty> getRollbackAppenderMethod;
        if ((getRollbackAppenderMethod = WorkerServiceGrpc.getRollbackAppenderMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getRollbackAppenderMethod = WorkerServiceGrpc.getRollbackAppenderMethod) == null) {
                    // UNARY descriptor for StringValue to Empty.
                    WorkerServiceGrpc.getRollbackAppenderMethod = getRollbackAppenderMethod =
                            MethodDescriptor.<StringValue, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "rollbackAppender"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("rollbackAppender"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 16.
        return getRollbackAppenderMethod;
    }

    /**
     * Cache for createCatalogV2: CreateCatalogRequest in, Empty out. alterCatalogInfo uses the
     * same request type.
     */
    private static volatile MethodDescriptor<CreateCatalogRequest,
            Empty> getCreateCatalogV2Method;

    /**
     * Full name grpc.WorkerService/createCatalogV2, including the V2 suffix exactly as written.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "createCatalogV2",
            requestType = CreateCatalogRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CreateCatalogRequest,
            Empty> getCreateCatalogV2Method() {
        MethodDescriptor<CreateCatalogRequest, Empty> getCreateCatalogV2Method;
        if ((getCreateCatalogV2Method = WorkerServiceGrpc.getCreateCatalogV2Method) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getCreateCatalogV2Method = WorkerServiceGrpc.getCreateCatalogV2Method) == null) {
                    // UNARY descriptor built from CreateCatalogRequest and Empty.
                    WorkerServiceGrpc.getCreateCatalogV2Method = getCreateCatalogV2Method =
                            MethodDescriptor.<CreateCatalogRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "createCatalogV2"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            CreateCatalogRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("createCatalogV2"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 17.
        return getCreateCatalogV2Method;
    }

    /**
     * Cache for createCatalog, which takes a bare StringValue rather than the CreateCatalogRequest
     * used by createCatalogV2.
     */
    private static volatile MethodDescriptor<StringValue,
            Empty> getCreateCatalogMethod;

    /**
     * Full name grpc.WorkerService/createCatalog. It is a different method from createCatalogV2 on
     * the wire.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "createCatalog",
            requestType = StringValue.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StringValue,
            Empty> getCreateCatalogMethod() {
        MethodDescriptor<StringValue, Empty> getCreateCatalogMethod;
        if ((getCreateCatalogMethod = WorkerServiceGrpc.getCreateCatalogMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getCreateCatalogMethod = WorkerServiceGrpc.getCreateCatalogMethod) == null) {
                    // UNARY descriptor for StringValue to Empty.
                    WorkerServiceGrpc.getCreateCatalogMethod = getCreateCatalogMethod =
                            MethodDescriptor.<StringValue, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "createCatalog"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("createCatalog"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 18.
        return getCreateCatalogMethod;
    }

    /**
     * Cache for alterCatalogInfo. It reuses CreateCatalogRequest as its request type and returns
     * Empty.
     */
    private static volatile MethodDescriptor<CreateCatalogRequest,
            Empty> getAlterCatalogInfoMethod;

    /**
     * Full name grpc.WorkerService/alterCatalogInfo. It shares types with createCatalogV2, so the
     * name alone separates the two.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "alterCatalogInfo",
            requestType = CreateCatalogRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CreateCatalogRequest,
            Empty> getAlterCatalogInfoMethod() {
        MethodDescriptor<CreateCatalogRequest, Empty> getAlterCatalogInfoMethod;
        if ((getAlterCatalogInfoMethod = WorkerServiceGrpc.getAlterCatalogInfoMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getAlterCatalogInfoMethod = WorkerServiceGrpc.getAlterCatalogInfoMethod) == null) {
                    // UNARY descriptor with a CreateCatalogRequest marshaller.
                    WorkerServiceGrpc.getAlterCatalogInfoMethod = getAlterCatalogInfoMethod =
                            MethodDescriptor.<CreateCatalogRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "alterCatalogInfo"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            CreateCatalogRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("alterCatalogInfo"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 19.
        return getAlterCatalogInfoMethod;
    }

    /**
     * Cache for dropCatalog: DropCatalogRequest in, Empty out.
     */
    private static volatile MethodDescriptor<DropCatalogRequest,
            Empty> getDropCatalogMethod;

    /**
     * Full name grpc.WorkerService/dropCatalog.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "dropCatalog",
            requestType = DropCatalogRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<DropCatalogRequest,
            Empty> getDropCatalogMethod() {
        MethodDescriptor<DropCatalogRequest, Empty> getDropCatalogMethod;
        if ((getDropCatalogMethod = WorkerServiceGrpc.getDropCatalogMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getDropCatalogMethod = WorkerServiceGrpc.getDropCatalogMethod) == null) {
                    // UNARY descriptor built from DropCatalogRequest and Empty.
                    WorkerServiceGrpc.getDropCatalogMethod = getDropCatalogMethod =
                            MethodDescriptor.<DropCatalogRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "dropCatalog"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            DropCatalogRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("dropCatalog"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 20.
        return getDropCatalogMethod;
    }

    /**
     * Cache for isCatalogExist: a StringValue in, a BoolValue out.
     */
    private static volatile MethodDescriptor<StringValue,
            BoolValue> getIsCatalogExistMethod;

    /**
     * Full name grpc.WorkerService/isCatalogExist.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "isCatalogExist",
            requestType = StringValue.class,
            responseType = BoolValue.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StringValue,
            BoolValue> getIsCatalogExistMethod() {
        MethodDescriptor<StringValue, BoolValue> getIsCatalogExistMethod;
        if ((getIsCatalogExistMethod = WorkerServiceGrpc.getIsCatalogExistMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getIsCatalogExistMethod = WorkerServiceGrpc.getIsCatalogExistMethod) == null) {
                    // UNARY descriptor with a BoolValue response marshaller, the only RPC here
                    // that returns BoolValue.
                    WorkerServiceGrpc.getIsCatalogExistMethod = getIsCatalogExistMethod =
                            MethodDescriptor.<StringValue, BoolValue>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "isCatalogExist"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            BoolValue.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("isCatalogExist"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 21.
        return getIsCatalogExistMethod;
    }

    /**
     * Cache for getCatalogInfo: a StringValue in, a CatalogInfoProto out.
     */
    private static volatile MethodDescriptor<StringValue,
            CatalogInfoProto> getGetCatalogInfoMethod;

    /**
     * Proto name getCatalogInfo, hence the getter getGetCatalogInfoMethod.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "getCatalogInfo",
            requestType = StringValue.class,
            responseType = CatalogInfoProto.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<StringValue,
            CatalogInfoProto> getGetCatalogInfoMethod() {
        MethodDescriptor<StringValue, CatalogInfoProto> getGetCatalogInfoMethod;
        if ((getGetCatalogInfoMethod = WorkerServiceGrpc.getGetCatalogInfoMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getGetCatalogInfoMethod = WorkerServiceGrpc.getGetCatalogInfoMethod) == null) {
                    // UNARY descriptor built from StringValue and CatalogInfoProto.
                    WorkerServiceGrpc.getGetCatalogInfoMethod = getGetCatalogInfoMethod =
                            MethodDescriptor.<StringValue, CatalogInfoProto>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getCatalogInfo"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            StringValue.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            CatalogInfoProto.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("getCatalogInfo"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 22.
        return getGetCatalogInfoMethod;
    }

    /**
     * Cache for updateTableProperties: UpdatePropertiesRequest in, Empty out.
     */
    private static volatile MethodDescriptor<UpdatePropertiesRequest,
            Empty> getUpdateTablePropertiesMethod;

    /**
     * Full name grpc.WorkerService/updateTableProperties.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "updateTableProperties",
            requestType = UpdatePropertiesRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<UpdatePropertiesRequest,
            Empty> getUpdateTablePropertiesMethod() {
        MethodDescriptor<UpdatePropertiesRequest, Empty> getUpdateTablePropertiesMethod;
        if ((getUpdateTablePropertiesMethod = WorkerServiceGrpc.getUpdateTablePropertiesMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getUpdateTablePropertiesMethod = WorkerServiceGrpc.getUpdateTablePropertiesMethod) == null) {
                    // UNARY descriptor built from UpdatePropertiesRequest and Empty.
                    WorkerServiceGrpc.getUpdateTablePropertiesMethod = getUpdateTablePropertiesMethod =
                            MethodDescriptor.<UpdatePropertiesRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "updateTableProperties"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            UpdatePropertiesRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("updateTableProperties"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 23.
        return getUpdateTablePropertiesMethod;
    }

    /**
     * Cache for applyTableChanges: ApplyTableChangesRequest in, Empty out.
     */
    private static volatile MethodDescriptor<ApplyTableChangesRequest,
            Empty> getApplyTableChangesMethod;

    /**
     * Full name grpc.WorkerService/applyTableChanges.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "applyTableChanges",
            requestType = ApplyTableChangesRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<ApplyTableChangesRequest,
            Empty> getApplyTableChangesMethod() {
        MethodDescriptor<ApplyTableChangesRequest, Empty> getApplyTableChangesMethod;
        if ((getApplyTableChangesMethod = WorkerServiceGrpc.getApplyTableChangesMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getApplyTableChangesMethod = WorkerServiceGrpc.getApplyTableChangesMethod) == null) {
                    // UNARY descriptor built from ApplyTableChangesRequest and Empty.
                    WorkerServiceGrpc.getApplyTableChangesMethod = getApplyTableChangesMethod =
                            MethodDescriptor.<ApplyTableChangesRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "applyTableChanges"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            ApplyTableChangesRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("applyTableChanges"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 24.
        return getApplyTableChangesMethod;
    }

    /**
     * Cache for getTableProperties: a TableIdentifierProto in, a PropertiesProto out.
     */
    private static volatile MethodDescriptor<TableIdentifierProto,
            PropertiesProto> getGetTablePropertiesMethod;

    /**
     * Proto name getTableProperties, hence the getter getGetTablePropertiesMethod.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "getTableProperties",
            requestType = TableIdentifierProto.class,
            responseType = PropertiesProto.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<TableIdentifierProto,
            PropertiesProto> getGetTablePropertiesMethod() {
        MethodDescriptor<TableIdentifierProto, PropertiesProto> getGetTablePropertiesMethod;
        if ((getGetTablePropertiesMethod = WorkerServiceGrpc.getGetTablePropertiesMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getGetTablePropertiesMethod = WorkerServiceGrpc.getGetTablePropertiesMethod) == null) {
                    // UNARY descriptor whose request marshaller parses TableIdentifierProto, the
                    // request type shared with getCurrentCheckPointId.
                    WorkerServiceGrpc.getGetTablePropertiesMethod = getGetTablePropertiesMethod =
                            MethodDescriptor.<TableIdentifierProto, PropertiesProto>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getTableProperties"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TableIdentifierProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            PropertiesProto.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("getTableProperties"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 25.
        return getGetTablePropertiesMethod;
    }

    /**
     * Cache for getCurrentCheckPointId. It takes a TableIdentifierProto, and its declared response
     * type is GetCheckPointIdRequest, which every stub and handler signature for this RPC repeats.
     */
    private static volatile MethodDescriptor<TableIdentifierProto,
            GetCheckPointIdRequest> getGetCurrentCheckPointIdMethod;

    /**
     * Full name grpc.WorkerService/getCurrentCheckPointId, with the response type set to
     * GetCheckPointIdRequest as in the builder.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "getCurrentCheckPointId",
            requestType = TableIdentifierProto.class,
            responseType = GetCheckPointIdRequest.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<TableIdentifierProto,
            GetCheckPointIdRequest> getGetCurrentCheckPointIdMethod() {
        MethodDescriptor<TableIdentifierProto, GetCheckPointIdRequest> getGetCurrentCheckPointIdMethod;
        if ((getGetCurrentCheckPointIdMethod = WorkerServiceGrpc.getGetCurrentCheckPointIdMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getGetCurrentCheckPointIdMethod = WorkerServiceGrpc.getGetCurrentCheckPointIdMethod) == null) {
                    // UNARY descriptor with the response marshaller built from
                    // GetCheckPointIdRequest's default instance.
                    WorkerServiceGrpc.getGetCurrentCheckPointIdMethod = getGetCurrentCheckPointIdMethod =
                            MethodDescriptor.<TableIdentifierProto, GetCheckPointIdRequest>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getCurrentCheckPointId"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            TableIdentifierProto.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            GetCheckPointIdRequest.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("getCurrentCheckPointId"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 26.
        return getGetCurrentCheckPointIdMethod;
    }

    /**
     * Cache for createLakeSchemaIfNotExisted: LakeCreateSchemaRequest in, Empty out.
     */
    private static volatile MethodDescriptor<LakeCreateSchemaRequest,
            Empty> getCreateLakeSchemaIfNotExistedMethod;

    /**
     * Full name grpc.WorkerService/createLakeSchemaIfNotExisted.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "createLakeSchemaIfNotExisted",
            requestType = LakeCreateSchemaRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<LakeCreateSchemaRequest,
            Empty> getCreateLakeSchemaIfNotExistedMethod() {
        MethodDescriptor<LakeCreateSchemaRequest, Empty> getCreateLakeSchemaIfNotExistedMethod;
        if ((getCreateLakeSchemaIfNotExistedMethod = WorkerServiceGrpc.getCreateLakeSchemaIfNotExistedMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getCreateLakeSchemaIfNotExistedMethod = WorkerServiceGrpc.getCreateLakeSchemaIfNotExistedMethod) == null) {
                    // UNARY descriptor built from LakeCreateSchemaRequest and Empty.
                    WorkerServiceGrpc.getCreateLakeSchemaIfNotExistedMethod = getCreateLakeSchemaIfNotExistedMethod =
                            MethodDescriptor.<LakeCreateSchemaRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "createLakeSchemaIfNotExisted"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            LakeCreateSchemaRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("createLakeSchemaIfNotExisted"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 27.
        return getCreateLakeSchemaIfNotExistedMethod;
    }

    /**
     * Cache for dropLakeSchema: LakeDropSchemaRequest in, Empty out.
     */
    private static volatile MethodDescriptor<LakeDropSchemaRequest,
            Empty> getDropLakeSchemaMethod;

    /**
     * Full name grpc.WorkerService/dropLakeSchema.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "dropLakeSchema",
            requestType = LakeDropSchemaRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<LakeDropSchemaRequest,
            Empty> getDropLakeSchemaMethod() {
        MethodDescriptor<LakeDropSchemaRequest, Empty> getDropLakeSchemaMethod;
        if ((getDropLakeSchemaMethod = WorkerServiceGrpc.getDropLakeSchemaMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getDropLakeSchemaMethod = WorkerServiceGrpc.getDropLakeSchemaMethod) == null) {
                    // UNARY descriptor built from LakeDropSchemaRequest and Empty.
                    WorkerServiceGrpc.getDropLakeSchemaMethod = getDropLakeSchemaMethod =
                            MethodDescriptor.<LakeDropSchemaRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "dropLakeSchema"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            LakeDropSchemaRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("dropLakeSchema"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 28.
        return getDropLakeSchemaMethod;
    }

    /**
     * Cache for dealMessage, the only RPC whose request and response are the same type,
     * WorkerMessage.
     */
    private static volatile MethodDescriptor<WorkerMessage,
            WorkerMessage> getDealMessageMethod;

    /**
     * Full name grpc.WorkerService/dealMessage. It is the last method registered in bindService
     * and in the service descriptor.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "dealMessage",
            requestType = WorkerMessage.class,
            responseType = WorkerMessage.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<WorkerMessage,
            WorkerMessage> getDealMessageMethod() {
        MethodDescriptor<WorkerMessage, WorkerMessage> getDealMessageMethod;
        if ((getDealMessageMethod = WorkerServiceGrpc.getDealMessageMethod) == null) {
            synchronized (WorkerServiceGrpc.class) {
                if ((getDealMessageMethod = WorkerServiceGrpc.getDealMessageMethod) == null) {
                    // UNARY descriptor; both marshallers come from WorkerMessage's default
                    // instance.
                    WorkerServiceGrpc.getDealMessageMethod = getDealMessageMethod =
                            MethodDescriptor.<WorkerMessage, WorkerMessage>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "dealMessage"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            WorkerMessage.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            WorkerMessage.getDefaultInstance()))
                                    .setSchemaDescriptor(new WorkerServiceMethodDescriptorSupplier("dealMessage"))
                                    .build();
                }
            }
        }
        // Returned descriptor; dispatch id 29, the last unary id.
        return getDealMessageMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static WorkerServiceStub newStub(Channel channel) {
        // The anonymous factory lets the gRPC base class create stubs through WorkerServiceStub's
        // private constructor, which code outside this holder cannot call directly.
        AbstractStub.StubFactory<WorkerServiceStub> factory =
                new AbstractStub.StubFactory<WorkerServiceStub>() {
                    @Override
                    public WorkerServiceStub newStub(Channel channel, CallOptions callOptions) {
                        return new WorkerServiceStub(channel, callOptions);
                    }
                };
        // AbstractStub.newStub, reached through the subclass name, asks the factory for a stub
        // bound to this channel with default CallOptions. Deadlines and other options are added
        // later through the with-methods, which copy the stub via build().
        return WorkerServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static WorkerServiceBlockingStub newBlockingStub(
            Channel channel) {
        // Same factory arrangement as newStub, producing the synchronous stub type.
        AbstractStub.StubFactory<WorkerServiceBlockingStub> factory =
                new AbstractStub.StubFactory<WorkerServiceBlockingStub>() {
                    @Override
                    public WorkerServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                        return new WorkerServiceBlockingStub(channel, callOptions);
                    }
                };
        // Returns a blocking stub with default CallOptions; it exposes only the thirty unary RPCs.
        return WorkerServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static WorkerServiceFutureStub newFutureStub(
            Channel channel) {
        // Factory for the future-returning stub, again needed because the constructor is private.
        AbstractStub.StubFactory<WorkerServiceFutureStub> factory =
                new AbstractStub.StubFactory<WorkerServiceFutureStub>() {
                    @Override
                    public WorkerServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                        return new WorkerServiceFutureStub(channel, callOptions);
                    }
                };
        // Returns a future stub with default CallOptions; like the blocking stub, it has no
        // bidirectional methods.
        return WorkerServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Server-side base class. Subclass it, override the RPCs the server supports and register the
     * instance. bindService wires in every RPC, overridden or not, so methods left alone answer
     * with an UNIMPLEMENTED status instead of being missing.
     */
    public static abstract class WorkerServiceImplBase implements BindableService {

        /**
         * By default the stream is rejected: asyncUnimplementedStreamingCall reports UNIMPLEMENTED
         * on responseObserver and returns an observer that discards any SqlRequest messages still
         * sent. An override must return its own request observer and drive responseObserver
         * itself.
         */
        public StreamObserver<SqlRequest> execute(
                StreamObserver<QueryResponse> responseObserver) {
            return asyncUnimplementedStreamingCall(getExecuteMethod(), responseObserver);
        }

        /**
         * Default rejects the executeCustom stream with UNIMPLEMENTED. An override returns an
         * observer that receives each CustomExecuteRequest and answers through responseObserver.
         */
        public StreamObserver<CustomExecuteRequest> executeCustom(
                StreamObserver<CustomExecuteResponse> responseObserver) {
            return asyncUnimplementedStreamingCall(getExecuteCustomMethod(), responseObserver);
        }

        /**
         * Default rejects ExecuteSql with UNIMPLEMENTED. It is kept separate from execute even
         * though both exchange SqlRequest and QueryResponse.
         */
        public StreamObserver<SqlRequest> executeSql(
                StreamObserver<QueryResponse> responseObserver) {
            return asyncUnimplementedStreamingCall(getExecuteSqlMethod(), responseObserver);
        }

        /**
         * Default rejects Query with UNIMPLEMENTED. An override consumes QueryRequest messages and
         * streams QueryResponse messages back.
         */
        public StreamObserver<QueryRequest> query(
                StreamObserver<QueryResponse> responseObserver) {
            return asyncUnimplementedStreamingCall(getQueryMethod(), responseObserver);
        }

        /**
         * Default rejects Write with UNIMPLEMENTED. An override must end responseObserver with
         * onCompleted or onError for the call to finish.
         */
        public StreamObserver<WriteRequest> write(
                StreamObserver<WriteResponse> responseObserver) {
            return asyncUnimplementedStreamingCall(getWriteMethod(), responseObserver);
        }

        /**
         * Default rejects syncAppendResult with UNIMPLEMENTED. It is the last streaming method and
         * is dispatched under id 35.
         */
        public StreamObserver<SyncRequest> syncAppendResult(
                StreamObserver<SyncResponse> responseObserver) {
            return asyncUnimplementedStreamingCall(getSyncAppendResultMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override should send one BlockProto through onNext and
         * then call onCompleted, or call onError alone, because a unary call expects exactly one
         * outcome.
         */
        public void getDictionary(DictionaryRequestProto request,
                                  StreamObserver<BlockProto> responseObserver) {
            asyncUnimplementedUnaryCall(getGetDictionaryMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with one
         * DictionaryMappingResponseData.
         */
        public void createDictionaryMapping(DictionaryMappingRequestProto request,
                                            StreamObserver<DictionaryMappingResponseData> responseObserver) {
            asyncUnimplementedUnaryCall(getCreateDictionaryMappingMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. It takes the same request type as getDictionary but is
         * dispatched under its own id, 2.
         */
        public void getDictionaryOrder(DictionaryRequestProto request,
                                       StreamObserver<BlockProto> responseObserver) {
            asyncUnimplementedUnaryCall(getGetDictionaryOrderMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one InfoResponse.
         */
        public void analyzeTable(StatisticRequest request,
                                 StreamObserver<InfoResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getAnalyzeTableMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one StatisticResultProto for the
         * same StatisticRequest type that analyzeTable takes.
         */
        public void describeTable(StatisticRequest request,
                                  StreamObserver<StatisticResultProto> responseObserver) {
            asyncUnimplementedUnaryCall(getDescribeTableMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one ExplainResponse.
         */
        public void explainQuery(ExplainRequest request,
                                 StreamObserver<ExplainResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getExplainQueryMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one MetaProto.
         */
        public void getQueryMeta(QueryMetaRequest request,
                                 StreamObserver<MetaProto> responseObserver) {
            asyncUnimplementedUnaryCall(getGetQueryMetaMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override signals success by sending Empty and
         * completing.
         */
        public void createLakeTableIfNotExisted(LakeTableInfoProto request,
                                                StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getCreateLakeTableIfNotExistedMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override signals success by sending Empty and
         * completing.
         */
        public void dropLakeTable(DropTableRequest request,
                                  StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getDropLakeTableMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one StringValue.
         */
        public void beginTableTxn(BeginTableTxnRequest request,
                                  StreamObserver<StringValue> responseObserver) {
            asyncUnimplementedUnaryCall(getBeginTableTxnMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. The request is a bare StringValue.
         */
        public void rollbackTableTxn(StringValue request,
                                     StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getRollbackTableTxnMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. Same signature as rollbackTableTxn, dispatched under id
         * 11 instead of 10.
         */
        public void commitTableTxn(StringValue request,
                                   StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getCommitTableTxnMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one StringValue.
         */
        public void applyAppenderId(ApplyAppenderIdRequest request,
                                    StreamObserver<StringValue> responseObserver) {
            asyncUnimplementedUnaryCall(getApplyAppenderIdMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one StringValue for each
         * AppendBlockRequest.
         */
        public void appendBlock(AppendBlockRequest request,
                                StreamObserver<StringValue> responseObserver) {
            asyncUnimplementedUnaryCall(getAppendBlockMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one StringValue.
         */
        public void writeLakeBlockBatch(LakeWriteBlockBatchRequest request,
                                        StreamObserver<StringValue> responseObserver) {
            asyncUnimplementedUnaryCall(getWriteLakeBlockBatchMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with Empty.
         */
        public void commitAppender(CommitAppenderRequest request,
                                   StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getCommitAppenderMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. The request is a bare StringValue.
         */
        public void rollbackAppender(StringValue request,
                                     StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getRollbackAppenderMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with Empty.
         */
        public void createCatalogV2(CreateCatalogRequest request,
                                    StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getCreateCatalogV2Method(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. This is the StringValue variant, separate from
         * createCatalogV2.
         */
        public void createCatalog(StringValue request,
                                  StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getCreateCatalogMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. It receives a CreateCatalogRequest, the same type
         * createCatalogV2 takes.
         */
        public void alterCatalogInfo(CreateCatalogRequest request,
                                     StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getAlterCatalogInfoMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with Empty.
         */
        public void dropCatalog(DropCatalogRequest request,
                                StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getDropCatalogMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one BoolValue.
         */
        public void isCatalogExist(StringValue request,
                                   StreamObserver<BoolValue> responseObserver) {
            asyncUnimplementedUnaryCall(getIsCatalogExistMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one CatalogInfoProto.
         */
        public void getCatalogInfo(StringValue request,
                                   StreamObserver<CatalogInfoProto> responseObserver) {
            asyncUnimplementedUnaryCall(getGetCatalogInfoMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with Empty.
         */
        public void updateTableProperties(UpdatePropertiesRequest request,
                                          StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getUpdateTablePropertiesMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with Empty.
         */
        public void applyTableChanges(ApplyTableChangesRequest request,
                                      StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getApplyTableChangesMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one PropertiesProto.
         */
        public void getTableProperties(TableIdentifierProto request,
                                       StreamObserver<PropertiesProto> responseObserver) {
            asyncUnimplementedUnaryCall(getGetTablePropertiesMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one message of the declared
         * GetCheckPointIdRequest type.
         */
        public void getCurrentCheckPointId(TableIdentifierProto request,
                                           StreamObserver<GetCheckPointIdRequest> responseObserver) {
            asyncUnimplementedUnaryCall(getGetCurrentCheckPointIdMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with Empty.
         */
        public void createLakeSchemaIfNotExisted(LakeCreateSchemaRequest request,
                                                 StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getCreateLakeSchemaIfNotExistedMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override completes with Empty.
         */
        public void dropLakeSchema(LakeDropSchemaRequest request,
                                   StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getDropLakeSchemaMethod(), responseObserver);
        }

        /**
         * Default answers UNIMPLEMENTED. An override replies with one WorkerMessage.
         */
        public void dealMessage(WorkerMessage request,
                                StreamObserver<WorkerMessage> responseObserver) {
            asyncUnimplementedUnaryCall(getDealMessageMethod(), responseObserver);
        }

        /**
         * Final, so subclasses cannot change which handler id serves which descriptor; only the
         * per-RPC methods are meant to be overridden.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            // Registers all thirty-six RPCs under the service descriptor, in getter order. Each
            // call-type adapter must match its descriptor's type: asyncBidiStreamingCall for ids
            // 30 to 35 and asyncUnaryCall for ids 0 to 29. A mismatch sends the id to the wrong
            // invoke overload, which then throws AssertionError. Each handler keeps a reference to
            // this implementation.
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getExecuteMethod(),
                            asyncBidiStreamingCall(
                                    new MethodHandlers<SqlRequest, QueryResponse>(
                                            this, METHODID_EXECUTE)))
                    .addMethod(
                            getExecuteCustomMethod(),
                            asyncBidiStreamingCall(
                                    new MethodHandlers<CustomExecuteRequest, CustomExecuteResponse>(
                                            this, METHODID_EXECUTE_CUSTOM)))
                    .addMethod(
                            getExecuteSqlMethod(),
                            asyncBidiStreamingCall(
                                    new MethodHandlers<SqlRequest, QueryResponse>(
                                            this, METHODID_EXECUTE_SQL)))
                    .addMethod(
                            getQueryMethod(),
                            asyncBidiStreamingCall(
                                    new MethodHandlers<QueryRequest, QueryResponse>(
                                            this, METHODID_QUERY)))
                    .addMethod(
                            getWriteMethod(),
                            asyncBidiStreamingCall(
                                    new MethodHandlers<WriteRequest, WriteResponse>(
                                            this, METHODID_WRITE)))
                    .addMethod(
                            getSyncAppendResultMethod(),
                            asyncBidiStreamingCall(
                                    new MethodHandlers<SyncRequest, SyncResponse>(
                                            this, METHODID_SYNC_APPEND_RESULT)))
                    .addMethod(
                            getGetDictionaryMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<DictionaryRequestProto, BlockProto>(
                                            this, METHODID_GET_DICTIONARY)))
                    .addMethod(
                            getCreateDictionaryMappingMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<DictionaryMappingRequestProto, DictionaryMappingResponseData>(
                                            this, METHODID_CREATE_DICTIONARY_MAPPING)))
                    .addMethod(
                            getGetDictionaryOrderMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<DictionaryRequestProto, BlockProto>(
                                            this, METHODID_GET_DICTIONARY_ORDER)))
                    .addMethod(
                            getAnalyzeTableMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StatisticRequest, InfoResponse>(
                                            this, METHODID_ANALYZE_TABLE)))
                    .addMethod(
                            getDescribeTableMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StatisticRequest, StatisticResultProto>(
                                            this, METHODID_DESCRIBE_TABLE)))
                    .addMethod(
                            getExplainQueryMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<ExplainRequest, ExplainResponse>(
                                            this, METHODID_EXPLAIN_QUERY)))
                    .addMethod(
                            getGetQueryMetaMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<QueryMetaRequest, MetaProto>(
                                            this, METHODID_GET_QUERY_META)))
                    .addMethod(
                            getCreateLakeTableIfNotExistedMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<LakeTableInfoProto, Empty>(
                                            this, METHODID_CREATE_LAKE_TABLE_IF_NOT_EXISTED)))
                    .addMethod(
                            getDropLakeTableMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<DropTableRequest, Empty>(
                                            this, METHODID_DROP_LAKE_TABLE)))
                    .addMethod(
                            getBeginTableTxnMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<BeginTableTxnRequest, StringValue>(
                                            this, METHODID_BEGIN_TABLE_TXN)))
                    .addMethod(
                            getRollbackTableTxnMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StringValue, Empty>(
                                            this, METHODID_ROLLBACK_TABLE_TXN)))
                    .addMethod(
                            getCommitTableTxnMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StringValue, Empty>(
                                            this, METHODID_COMMIT_TABLE_TXN)))
                    .addMethod(
                            getApplyAppenderIdMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<ApplyAppenderIdRequest, StringValue>(
                                            this, METHODID_APPLY_APPENDER_ID)))
                    .addMethod(
                            getAppendBlockMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<AppendBlockRequest, StringValue>(
                                            this, METHODID_APPEND_BLOCK)))
                    .addMethod(
                            getWriteLakeBlockBatchMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<LakeWriteBlockBatchRequest, StringValue>(
                                            this, METHODID_WRITE_LAKE_BLOCK_BATCH)))
                    .addMethod(
                            getCommitAppenderMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<CommitAppenderRequest, Empty>(
                                            this, METHODID_COMMIT_APPENDER)))
                    .addMethod(
                            getRollbackAppenderMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StringValue, Empty>(
                                            this, METHODID_ROLLBACK_APPENDER)))
                    .addMethod(
                            getCreateCatalogV2Method(),
                            asyncUnaryCall(
                                    new MethodHandlers<CreateCatalogRequest, Empty>(
                                            this, METHODID_CREATE_CATALOG_V2)))
                    .addMethod(
                            getCreateCatalogMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StringValue, Empty>(
                                            this, METHODID_CREATE_CATALOG)))
                    .addMethod(
                            getAlterCatalogInfoMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<CreateCatalogRequest, Empty>(
                                            this, METHODID_ALTER_CATALOG_INFO)))
                    .addMethod(
                            getDropCatalogMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<DropCatalogRequest, Empty>(
                                            this, METHODID_DROP_CATALOG)))
                    .addMethod(
                            getIsCatalogExistMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StringValue, BoolValue>(
                                            this, METHODID_IS_CATALOG_EXIST)))
                    .addMethod(
                            getGetCatalogInfoMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<StringValue, CatalogInfoProto>(
                                            this, METHODID_GET_CATALOG_INFO)))
                    .addMethod(
                            getUpdateTablePropertiesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<UpdatePropertiesRequest, Empty>(
                                            this, METHODID_UPDATE_TABLE_PROPERTIES)))
                    .addMethod(
                            getApplyTableChangesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<ApplyTableChangesRequest, Empty>(
                                            this, METHODID_APPLY_TABLE_CHANGES)))
                    .addMethod(
                            getGetTablePropertiesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<TableIdentifierProto, PropertiesProto>(
                                            this, METHODID_GET_TABLE_PROPERTIES)))
                    .addMethod(
                            getGetCurrentCheckPointIdMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<TableIdentifierProto, GetCheckPointIdRequest>(
                                            this, METHODID_GET_CURRENT_CHECK_POINT_ID)))
                    .addMethod(
                            getCreateLakeSchemaIfNotExistedMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<LakeCreateSchemaRequest, Empty>(
                                            this, METHODID_CREATE_LAKE_SCHEMA_IF_NOT_EXISTED)))
                    .addMethod(
                            getDropLakeSchemaMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<LakeDropSchemaRequest, Empty>(
                                            this, METHODID_DROP_LAKE_SCHEMA)))
                    .addMethod(
                            getDealMessageMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<WorkerMessage, WorkerMessage>(
                                            this, METHODID_DEAL_MESSAGE)))
                    .build();
        }
    }

    /**
     * Asynchronous client stub and the only one exposing all thirty-six RPCs, including the six
     * bidirectional streams. Calls return at once, and results arrive on caller-supplied
     * observers.
     */
    public static final class WorkerServiceStub extends AbstractAsyncStub<WorkerServiceStub> {
        /**
         * Private; instances come from newStub or from copies made through build().
         */
        private WorkerServiceStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Called by the gRPC base class whenever a with-method derives a stub with new
         * CallOptions, so each copy keeps the same channel but carries its own options.
         */
        @Override
        protected WorkerServiceStub build(
                Channel channel, CallOptions callOptions) {
            return new WorkerServiceStub(channel, callOptions);
        }

        /**
         * Returns the request side of the stream. The caller pushes SqlRequest messages with
         * onNext and must call onCompleted to half-close. Each QueryResponse arrives on
         * responseObserver, followed by onCompleted or onError.
         */
        public StreamObserver<SqlRequest> execute(
                StreamObserver<QueryResponse> responseObserver) {
            // Opens a fresh ClientCall on every invocation, carrying this stub's CallOptions, so
            // each call is an independent stream.
            return asyncBidiStreamingCall(
                    getChannel().newCall(getExecuteMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Streams CustomExecuteRequest messages out; CustomExecuteResponse messages arrive on
         * responseObserver.
         */
        public StreamObserver<CustomExecuteRequest> executeCustom(
                StreamObserver<CustomExecuteResponse> responseObserver) {
            return asyncBidiStreamingCall(
                    getChannel().newCall(getExecuteCustomMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Same message types as execute, but the call goes to grpc.WorkerService/ExecuteSql.
         */
        public StreamObserver<SqlRequest> executeSql(
                StreamObserver<QueryResponse> responseObserver) {
            return asyncBidiStreamingCall(
                    getChannel().newCall(getExecuteSqlMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Streams QueryRequest messages; responses come back as QueryResponse.
         */
        public StreamObserver<QueryRequest> query(
                StreamObserver<QueryResponse> responseObserver) {
            return asyncBidiStreamingCall(
                    getChannel().newCall(getQueryMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Streams WriteRequest messages. The call stays open until the caller half-closes and the
         * server finishes.
         */
        public StreamObserver<WriteRequest> write(
                StreamObserver<WriteResponse> responseObserver) {
            return asyncBidiStreamingCall(
                    getChannel().newCall(getWriteMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Streams SyncRequest messages out and receives SyncResponse messages.
         */
        public StreamObserver<SyncRequest> syncAppendResult(
                StreamObserver<SyncResponse> responseObserver) {
            return asyncBidiStreamingCall(
                    getChannel().newCall(getSyncAppendResultMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Sends one request and returns immediately. The single BlockProto, or the failure status,
         * arrives later on responseObserver.
         */
        public void getDictionary(DictionaryRequestProto request,
                                  StreamObserver<BlockProto> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getGetDictionaryMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one DictionaryMappingResponseData or an error reaches
         * responseObserver.
         */
        public void createDictionaryMapping(DictionaryMappingRequestProto request,
                                            StreamObserver<DictionaryMappingResponseData> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getCreateDictionaryMappingMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call to getDictionaryOrder; the result reaches responseObserver.
         */
        public void getDictionaryOrder(DictionaryRequestProto request,
                                       StreamObserver<BlockProto> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getGetDictionaryOrderMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one InfoResponse or an error reaches responseObserver.
         */
        public void analyzeTable(StatisticRequest request,
                                 StreamObserver<InfoResponse> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getAnalyzeTableMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one StatisticResultProto or an error reaches responseObserver.
         */
        public void describeTable(StatisticRequest request,
                                  StreamObserver<StatisticResultProto> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getDescribeTableMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one ExplainResponse or an error reaches responseObserver.
         */
        public void explainQuery(ExplainRequest request,
                                 StreamObserver<ExplainResponse> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getExplainQueryMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one MetaProto or an error reaches responseObserver.
         */
        public void getQueryMeta(QueryMetaRequest request,
                                 StreamObserver<MetaProto> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getGetQueryMetaMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call. The observer gets Empty and then onCompleted on success.
         */
        public void createLakeTableIfNotExisted(LakeTableInfoProto request,
                                                StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getCreateLakeTableIfNotExistedMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call. The observer gets Empty on success or onError on failure.
         */
        public void dropLakeTable(DropTableRequest request,
                                  StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getDropLakeTableMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one StringValue reaches responseObserver.
         */
        public void beginTableTxn(BeginTableTxnRequest request,
                                  StreamObserver<StringValue> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getBeginTableTxnMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call taking a StringValue; the observer gets Empty on success.
         */
        public void rollbackTableTxn(StringValue request,
                                     StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getRollbackTableTxnMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call taking a StringValue; the observer gets Empty on success.
         */
        public void commitTableTxn(StringValue request,
                                   StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getCommitTableTxnMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one StringValue reaches responseObserver.
         */
        public void applyAppenderId(ApplyAppenderIdRequest request,
                                    StreamObserver<StringValue> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getApplyAppenderIdMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one StringValue reaches responseObserver.
         */
        public void appendBlock(AppendBlockRequest request,
                                StreamObserver<StringValue> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getAppendBlockMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one StringValue reaches responseObserver.
         */
        public void writeLakeBlockBatch(LakeWriteBlockBatchRequest request,
                                        StreamObserver<StringValue> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getWriteLakeBlockBatchMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; the observer gets Empty on success.
         */
        public void commitAppender(CommitAppenderRequest request,
                                   StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getCommitAppenderMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call taking a StringValue; the observer gets Empty on success.
         */
        public void rollbackAppender(StringValue request,
                                     StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getRollbackAppenderMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call to createCatalogV2; the observer gets Empty on success.
         */
        public void createCatalogV2(CreateCatalogRequest request,
                                    StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getCreateCatalogV2Method(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call to createCatalog with a StringValue request.
         */
        public void createCatalog(StringValue request,
                                  StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getCreateCatalogMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call to alterCatalogInfo with a CreateCatalogRequest.
         */
        public void alterCatalogInfo(CreateCatalogRequest request,
                                     StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getAlterCatalogInfoMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; the observer gets Empty on success.
         */
        public void dropCatalog(DropCatalogRequest request,
                                StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getDropCatalogMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one BoolValue reaches responseObserver.
         */
        public void isCatalogExist(StringValue request,
                                   StreamObserver<BoolValue> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getIsCatalogExistMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one CatalogInfoProto reaches responseObserver.
         */
        public void getCatalogInfo(StringValue request,
                                   StreamObserver<CatalogInfoProto> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getGetCatalogInfoMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; the observer gets Empty on success.
         */
        public void updateTableProperties(UpdatePropertiesRequest request,
                                          StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getUpdateTablePropertiesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; the observer gets Empty on success.
         */
        public void applyTableChanges(ApplyTableChangesRequest request,
                                      StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getApplyTableChangesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one PropertiesProto reaches responseObserver.
         */
        public void getTableProperties(TableIdentifierProto request,
                                       StreamObserver<PropertiesProto> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getGetTablePropertiesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one GetCheckPointIdRequest reaches responseObserver.
         */
        public void getCurrentCheckPointId(TableIdentifierProto request,
                                           StreamObserver<GetCheckPointIdRequest> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getGetCurrentCheckPointIdMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; the observer gets Empty on success.
         */
        public void createLakeSchemaIfNotExisted(LakeCreateSchemaRequest request,
                                                 StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getCreateLakeSchemaIfNotExistedMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; the observer gets Empty on success.
         */
        public void dropLakeSchema(LakeDropSchemaRequest request,
                                   StreamObserver<Empty> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getDropLakeSchemaMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Non-blocking unary call; one WorkerMessage reaches responseObserver.
         */
        public void dealMessage(WorkerMessage request,
                                StreamObserver<WorkerMessage> responseObserver) {
            asyncUnaryCall(
                    getChannel().newCall(getDealMessageMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Synchronous stub exposing only the thirty unary RPCs. The six bidirectional streams are
     * reachable only through WorkerServiceStub.
     */
    public static final class WorkerServiceBlockingStub extends AbstractBlockingStub<WorkerServiceBlockingStub> {
        private WorkerServiceBlockingStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Lets the with-methods produce blocking-stub copies with changed CallOptions.
         */
        @Override
        protected WorkerServiceBlockingStub build(
                Channel channel, CallOptions callOptions) {
            return new WorkerServiceBlockingStub(channel, callOptions);
        }

        /**
         * Blocks the calling thread until the response arrives. A non-OK status comes out of
         * blockingUnaryCall as a StatusRuntimeException rather than as a return value.
         */
        public BlockProto getDictionary(DictionaryRequestProto request) {
            return blockingUnaryCall(
                    getChannel(), getGetDictionaryMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one DictionaryMappingResponseData arrives, or throws on a failed status.
         */
        public DictionaryMappingResponseData createDictionaryMapping(DictionaryMappingRequestProto request) {
            return blockingUnaryCall(
                    getChannel(), getCreateDictionaryMappingMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until getDictionaryOrder returns its BlockProto.
         */
        public BlockProto getDictionaryOrder(DictionaryRequestProto request) {
            return blockingUnaryCall(
                    getChannel(), getGetDictionaryOrderMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one InfoResponse arrives.
         */
        public InfoResponse analyzeTable(StatisticRequest request) {
            return blockingUnaryCall(
                    getChannel(), getAnalyzeTableMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one StatisticResultProto arrives.
         */
        public StatisticResultProto describeTable(StatisticRequest request) {
            return blockingUnaryCall(
                    getChannel(), getDescribeTableMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one ExplainResponse arrives.
         */
        public ExplainResponse explainQuery(ExplainRequest request) {
            return blockingUnaryCall(
                    getChannel(), getExplainQueryMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one MetaProto arrives.
         */
        public MetaProto getQueryMeta(QueryMetaRequest request) {
            return blockingUnaryCall(
                    getChannel(), getGetQueryMetaMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success; failure shows up only as an exception.
         */
        public Empty createLakeTableIfNotExisted(LakeTableInfoProto request) {
            return blockingUnaryCall(
                    getChannel(), getCreateLakeTableIfNotExistedMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success; failure shows up only as an exception.
         */
        public Empty dropLakeTable(DropTableRequest request) {
            return blockingUnaryCall(
                    getChannel(), getDropLakeTableMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one StringValue arrives.
         */
        public StringValue beginTableTxn(BeginTableTxnRequest request) {
            return blockingUnaryCall(
                    getChannel(), getBeginTableTxnMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success; a failed rollback surfaces as an exception.
         */
        public Empty rollbackTableTxn(StringValue request) {
            return blockingUnaryCall(
                    getChannel(), getRollbackTableTxnMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success; a failed commit surfaces as an exception.
         */
        public Empty commitTableTxn(StringValue request) {
            return blockingUnaryCall(
                    getChannel(), getCommitTableTxnMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one StringValue arrives.
         */
        public StringValue applyAppenderId(ApplyAppenderIdRequest request) {
            return blockingUnaryCall(
                    getChannel(), getApplyAppenderIdMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one StringValue arrives for this AppendBlockRequest.
         */
        public StringValue appendBlock(AppendBlockRequest request) {
            return blockingUnaryCall(
                    getChannel(), getAppendBlockMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one StringValue arrives.
         */
        public StringValue writeLakeBlockBatch(LakeWriteBlockBatchRequest request) {
            return blockingUnaryCall(
                    getChannel(), getWriteLakeBlockBatchMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty commitAppender(CommitAppenderRequest request) {
            return blockingUnaryCall(
                    getChannel(), getCommitAppenderMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty rollbackAppender(StringValue request) {
            return blockingUnaryCall(
                    getChannel(), getRollbackAppenderMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty createCatalogV2(CreateCatalogRequest request) {
            return blockingUnaryCall(
                    getChannel(), getCreateCatalogV2Method(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty createCatalog(StringValue request) {
            return blockingUnaryCall(
                    getChannel(), getCreateCatalogMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty alterCatalogInfo(CreateCatalogRequest request) {
            return blockingUnaryCall(
                    getChannel(), getAlterCatalogInfoMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty dropCatalog(DropCatalogRequest request) {
            return blockingUnaryCall(
                    getChannel(), getDropCatalogMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one BoolValue arrives.
         */
        public BoolValue isCatalogExist(StringValue request) {
            return blockingUnaryCall(
                    getChannel(), getIsCatalogExistMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one CatalogInfoProto arrives.
         */
        public CatalogInfoProto getCatalogInfo(StringValue request) {
            return blockingUnaryCall(
                    getChannel(), getGetCatalogInfoMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty updateTableProperties(UpdatePropertiesRequest request) {
            return blockingUnaryCall(
                    getChannel(), getUpdateTablePropertiesMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty applyTableChanges(ApplyTableChangesRequest request) {
            return blockingUnaryCall(
                    getChannel(), getApplyTableChangesMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one PropertiesProto arrives.
         */
        public PropertiesProto getTableProperties(TableIdentifierProto request) {
            return blockingUnaryCall(
                    getChannel(), getGetTablePropertiesMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one GetCheckPointIdRequest arrives.
         */
        public GetCheckPointIdRequest getCurrentCheckPointId(TableIdentifierProto request) {
            return blockingUnaryCall(
                    getChannel(), getGetCurrentCheckPointIdMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty createLakeSchemaIfNotExisted(LakeCreateSchemaRequest request) {
            return blockingUnaryCall(
                    getChannel(), getCreateLakeSchemaIfNotExistedMethod(), getCallOptions(), request);
        }

        /**
         * Returns Empty on success.
         */
        public Empty dropLakeSchema(LakeDropSchemaRequest request) {
            return blockingUnaryCall(
                    getChannel(), getDropLakeSchemaMethod(), getCallOptions(), request);
        }

        /**
         * Blocks until one WorkerMessage arrives.
         */
        public WorkerMessage dealMessage(WorkerMessage request) {
            return blockingUnaryCall(
                    getChannel(), getDealMessageMethod(), getCallOptions(), request);
        }
    }

    /**
     * Future-returning stub for the thirty unary RPCs. Each method starts the call and returns at
     * once; the future later completes with the response or fails with the call's error.
     */
    public static final class WorkerServiceFutureStub extends AbstractFutureStub<WorkerServiceFutureStub> {
        private WorkerServiceFutureStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Lets the with-methods produce future-stub copies with changed CallOptions.
         */
        @Override
        protected WorkerServiceFutureStub build(
                Channel channel, CallOptions callOptions) {
            return new WorkerServiceFutureStub(channel, callOptions);
        }

        /**
         * Starts getDictionary and returns a future for its BlockProto.
         */
        public ListenableFuture<BlockProto> getDictionary(
                DictionaryRequestProto request) {
            return futureUnaryCall(
                    getChannel().newCall(getGetDictionaryMethod(), getCallOptions()), request);
        }

        /**
         * Starts createDictionaryMapping and returns a future for its response.
         */
        public ListenableFuture<DictionaryMappingResponseData> createDictionaryMapping(
                DictionaryMappingRequestProto request) {
            return futureUnaryCall(
                    getChannel().newCall(getCreateDictionaryMappingMethod(), getCallOptions()), request);
        }

        /**
         * Starts getDictionaryOrder and returns a future for its BlockProto.
         */
        public ListenableFuture<BlockProto> getDictionaryOrder(
                DictionaryRequestProto request) {
            return futureUnaryCall(
                    getChannel().newCall(getGetDictionaryOrderMethod(), getCallOptions()), request);
        }

        /**
         * Starts analyzeTable and returns a future for its InfoResponse.
         */
        public ListenableFuture<InfoResponse> analyzeTable(
                StatisticRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getAnalyzeTableMethod(), getCallOptions()), request);
        }

        /**
         * Starts describeTable and returns a future for its StatisticResultProto.
         */
        public ListenableFuture<StatisticResultProto> describeTable(
                StatisticRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getDescribeTableMethod(), getCallOptions()), request);
        }

        /**
         * Starts explainQuery and returns a future for its ExplainResponse.
         */
        public ListenableFuture<ExplainResponse> explainQuery(
                ExplainRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getExplainQueryMethod(), getCallOptions()), request);
        }

        /**
         * Starts getQueryMeta and returns a future for its MetaProto.
         */
        public ListenableFuture<MetaProto> getQueryMeta(
                QueryMetaRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getGetQueryMetaMethod(), getCallOptions()), request);
        }

        /**
         * Starts createLakeTableIfNotExisted; the future holds Empty on success.
         */
        public ListenableFuture<Empty> createLakeTableIfNotExisted(
                LakeTableInfoProto request) {
            return futureUnaryCall(
                    getChannel().newCall(getCreateLakeTableIfNotExistedMethod(), getCallOptions()), request);
        }

        /**
         * Starts dropLakeTable; the future holds Empty on success.
         */
        public ListenableFuture<Empty> dropLakeTable(
                DropTableRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getDropLakeTableMethod(), getCallOptions()), request);
        }

        /**
         * Starts beginTableTxn and returns a future for its StringValue.
         */
        public ListenableFuture<StringValue> beginTableTxn(
                BeginTableTxnRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getBeginTableTxnMethod(), getCallOptions()), request);
        }

        /**
         * Starts rollbackTableTxn; the future holds Empty on success.
         */
        public ListenableFuture<Empty> rollbackTableTxn(
                StringValue request) {
            return futureUnaryCall(
                    getChannel().newCall(getRollbackTableTxnMethod(), getCallOptions()), request);
        }

        /**
         * Starts commitTableTxn; the future holds Empty on success.
         */
        public ListenableFuture<Empty> commitTableTxn(
                StringValue request) {
            return futureUnaryCall(
                    getChannel().newCall(getCommitTableTxnMethod(), getCallOptions()), request);
        }

        /**
         * Starts applyAppenderId and returns a future for its StringValue.
         */
        public ListenableFuture<StringValue> applyAppenderId(
                ApplyAppenderIdRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getApplyAppenderIdMethod(), getCallOptions()), request);
        }

        /**
         * Starts appendBlock and returns a future for its StringValue.
         */
        public ListenableFuture<StringValue> appendBlock(
                AppendBlockRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getAppendBlockMethod(), getCallOptions()), request);
        }

        /**
         * Starts writeLakeBlockBatch and returns a future for its StringValue.
         */
        public ListenableFuture<StringValue> writeLakeBlockBatch(
                LakeWriteBlockBatchRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getWriteLakeBlockBatchMethod(), getCallOptions()), request);
        }

        /**
         * Starts commitAppender; the future holds Empty on success.
         */
        public ListenableFuture<Empty> commitAppender(
                CommitAppenderRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getCommitAppenderMethod(), getCallOptions()), request);
        }

        /**
         * Starts rollbackAppender; the future holds Empty on success.
         */
        public ListenableFuture<Empty> rollbackAppender(
                StringValue request) {
            return futureUnaryCall(
                    getChannel().newCall(getRollbackAppenderMethod(), getCallOptions()), request);
        }

        /**
         * Starts createCatalogV2; the future holds Empty on success.
         */
        public ListenableFuture<Empty> createCatalogV2(
                CreateCatalogRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getCreateCatalogV2Method(), getCallOptions()), request);
        }

        /**
         * Starts createCatalog; the future holds Empty on success.
         */
        public ListenableFuture<Empty> createCatalog(
                StringValue request) {
            return futureUnaryCall(
                    getChannel().newCall(getCreateCatalogMethod(), getCallOptions()), request);
        }

        /**
         * Starts alterCatalogInfo; the future holds Empty on success.
         */
        public ListenableFuture<Empty> alterCatalogInfo(
                CreateCatalogRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getAlterCatalogInfoMethod(), getCallOptions()), request);
        }

        /**
         * Starts dropCatalog; the future holds Empty on success.
         */
        public ListenableFuture<Empty> dropCatalog(
                DropCatalogRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getDropCatalogMethod(), getCallOptions()), request);
        }

        /**
         * Starts isCatalogExist and returns a future for its BoolValue.
         */
        public ListenableFuture<BoolValue> isCatalogExist(
                StringValue request) {
            return futureUnaryCall(
                    getChannel().newCall(getIsCatalogExistMethod(), getCallOptions()), request);
        }

        /**
         * Starts getCatalogInfo and returns a future for its CatalogInfoProto.
         */
        public ListenableFuture<CatalogInfoProto> getCatalogInfo(
                StringValue request) {
            return futureUnaryCall(
                    getChannel().newCall(getGetCatalogInfoMethod(), getCallOptions()), request);
        }

        /**
         * Starts updateTableProperties; the future holds Empty on success.
         */
        public ListenableFuture<Empty> updateTableProperties(
                UpdatePropertiesRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getUpdateTablePropertiesMethod(), getCallOptions()), request);
        }

        /**
         * Starts applyTableChanges; the future holds Empty on success.
         */
        public ListenableFuture<Empty> applyTableChanges(
                ApplyTableChangesRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getApplyTableChangesMethod(), getCallOptions()), request);
        }

        /**
         * Starts getTableProperties and returns a future for its PropertiesProto.
         */
        public ListenableFuture<PropertiesProto> getTableProperties(
                TableIdentifierProto request) {
            return futureUnaryCall(
                    getChannel().newCall(getGetTablePropertiesMethod(), getCallOptions()), request);
        }

        /**
         * Starts getCurrentCheckPointId and returns a future for its GetCheckPointIdRequest.
         */
        public ListenableFuture<GetCheckPointIdRequest> getCurrentCheckPointId(
                TableIdentifierProto request) {
            return futureUnaryCall(
                    getChannel().newCall(getGetCurrentCheckPointIdMethod(), getCallOptions()), request);
        }

        /**
         * Starts createLakeSchemaIfNotExisted; the future holds Empty on success.
         */
        public ListenableFuture<Empty> createLakeSchemaIfNotExisted(
                LakeCreateSchemaRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getCreateLakeSchemaIfNotExistedMethod(), getCallOptions()), request);
        }

        /**
         * Starts dropLakeSchema; the future holds Empty on success.
         */
        public ListenableFuture<Empty> dropLakeSchema(
                LakeDropSchemaRequest request) {
            return futureUnaryCall(
                    getChannel().newCall(getDropLakeSchemaMethod(), getCallOptions()), request);
        }

        /**
         * Starts dealMessage and returns a future for its WorkerMessage.
         */
        public ListenableFuture<WorkerMessage> dealMessage(
                WorkerMessage request) {
            return futureUnaryCall(
                    getChannel().newCall(getDealMessageMethod(), getCallOptions()), request);
        }
    }

    /**
     * Dispatch ids used only inside this holder: 0 to 29 are the unary RPCs and 30 to 35 the
     * bidirectional streams. They never travel on the wire. Each value must be distinct and must
     * appear as a case in the invoke overload that matches its call type.
     */
    private static final int METHODID_GET_DICTIONARY = 0;
    private static final int METHODID_CREATE_DICTIONARY_MAPPING = 1;
    private static final int METHODID_GET_DICTIONARY_ORDER = 2;
    private static final int METHODID_ANALYZE_TABLE = 3;
    private static final int METHODID_DESCRIBE_TABLE = 4;
    private static final int METHODID_EXPLAIN_QUERY = 5;
    private static final int METHODID_GET_QUERY_META = 6;
    private static final int METHODID_CREATE_LAKE_TABLE_IF_NOT_EXISTED = 7;
    private static final int METHODID_DROP_LAKE_TABLE = 8;
    private static final int METHODID_BEGIN_TABLE_TXN = 9;
    private static final int METHODID_ROLLBACK_TABLE_TXN = 10;
    private static final int METHODID_COMMIT_TABLE_TXN = 11;
    private static final int METHODID_APPLY_APPENDER_ID = 12;
    private static final int METHODID_APPEND_BLOCK = 13;
    private static final int METHODID_WRITE_LAKE_BLOCK_BATCH = 14;
    private static final int METHODID_COMMIT_APPENDER = 15;
    private static final int METHODID_ROLLBACK_APPENDER = 16;
    private static final int METHODID_CREATE_CATALOG_V2 = 17;
    private static final int METHODID_CREATE_CATALOG = 18;
    private static final int METHODID_ALTER_CATALOG_INFO = 19;
    private static final int METHODID_DROP_CATALOG = 20;
    private static final int METHODID_IS_CATALOG_EXIST = 21;
    private static final int METHODID_GET_CATALOG_INFO = 22;
    private static final int METHODID_UPDATE_TABLE_PROPERTIES = 23;
    private static final int METHODID_APPLY_TABLE_CHANGES = 24;
    private static final int METHODID_GET_TABLE_PROPERTIES = 25;
    private static final int METHODID_GET_CURRENT_CHECK_POINT_ID = 26;
    private static final int METHODID_CREATE_LAKE_SCHEMA_IF_NOT_EXISTED = 27;
    private static final int METHODID_DROP_LAKE_SCHEMA = 28;
    private static final int METHODID_DEAL_MESSAGE = 29;
    /**
     * First streaming id. Ids from here up are served by the observer-returning invoke overload,
     * not the request-taking one.
     */
    private static final int METHODID_EXECUTE = 30;
    private static final int METHODID_EXECUTE_CUSTOM = 31;
    private static final int METHODID_EXECUTE_SQL = 32;
    private static final int METHODID_QUERY = 33;
    private static final int METHODID_WRITE = 34;
    private static final int METHODID_SYNC_APPEND_RESULT = 35;

    /**
     * One adapter per registered RPC. It implements all four gRPC server call shapes so a single
     * class can back both unary and bidirectional registrations, and its stored id picks the
     * target method.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp>,
            ServerCalls.ClientStreamingMethod<Req, Resp>,
            ServerCalls.BidiStreamingMethod<Req, Resp> {
        /**
         * The implementation whose overridden methods receive the calls; it is shared by every
         * handler that bindService creates.
         */
        private final WorkerServiceImplBase serviceImpl;
        /**
         * Fixed at construction. It must be one of the METHODID constants and must match the call
         * type it was registered with.
         */
        private final int methodId;

        MethodHandlers(WorkerServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * Entry point for unary calls, reached through asyncUnaryCall registrations with ids 0 to
         * 29.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // The unchecked casts below hold only because bindService pairs each id with the
            // descriptor whose marshallers produce exactly these request and response types.
            switch (methodId) {
                // Id 0: the request parsed by the getDictionary marshaller is a
                // DictionaryRequestProto.
                case METHODID_GET_DICTIONARY:
                    serviceImpl.getDictionary((DictionaryRequestProto) request,
                            (StreamObserver<BlockProto>) responseObserver);
                    break;
                // Id 1 goes to createDictionaryMapping.
                case METHODID_CREATE_DICTIONARY_MAPPING:
                    serviceImpl.createDictionaryMapping((DictionaryMappingRequestProto) request,
                            (StreamObserver<DictionaryMappingResponseData>) responseObserver);
                    break;
                // Id 2 reuses the DictionaryRequestProto cast but calls getDictionaryOrder.
                case METHODID_GET_DICTIONARY_ORDER:
                    serviceImpl.getDictionaryOrder((DictionaryRequestProto) request,
                            (StreamObserver<BlockProto>) responseObserver);
                    break;
                // Ids 3 and 4 both cast to StatisticRequest but reach different methods with
                // different response observers.
                case METHODID_ANALYZE_TABLE:
                    serviceImpl.analyzeTable((StatisticRequest) request,
                            (StreamObserver<InfoResponse>) responseObserver);
                    break;
                case METHODID_DESCRIBE_TABLE:
                    serviceImpl.describeTable((StatisticRequest) request,
                            (StreamObserver<StatisticResultProto>) responseObserver);
                    break;
                case METHODID_EXPLAIN_QUERY:
                    serviceImpl.explainQuery((ExplainRequest) request,
                            (StreamObserver<ExplainResponse>) responseObserver);
                    break;
                // Id 6 goes to getQueryMeta with a MetaProto observer.
                case METHODID_GET_QUERY_META:
                    serviceImpl.getQueryMeta((QueryMetaRequest) request,
                            (StreamObserver<MetaProto>) responseObserver);
                    break;
                case METHODID_CREATE_LAKE_TABLE_IF_NOT_EXISTED:
                    serviceImpl.createLakeTableIfNotExisted((LakeTableInfoProto) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_DROP_LAKE_TABLE:
                    serviceImpl.dropLakeTable((DropTableRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                // Ids 9 to 11 cover beginTableTxn, rollbackTableTxn and commitTableTxn, in that
                // order.
                case METHODID_BEGIN_TABLE_TXN:
                    serviceImpl.beginTableTxn((BeginTableTxnRequest) request,
                            (StreamObserver<StringValue>) responseObserver);
                    break;
                // The StringValue cast is shared by several cases; only the id decides which
                // method runs.
                case METHODID_ROLLBACK_TABLE_TXN:
                    serviceImpl.rollbackTableTxn((StringValue) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_COMMIT_TABLE_TXN:
                    serviceImpl.commitTableTxn((StringValue) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                // Ids 12 to 16 cover the appender-related methods.
                case METHODID_APPLY_APPENDER_ID:
                    serviceImpl.applyAppenderId((ApplyAppenderIdRequest) request,
                            (StreamObserver<StringValue>) responseObserver);
                    break;
                case METHODID_APPEND_BLOCK:
                    serviceImpl.appendBlock((AppendBlockRequest) request,
                            (StreamObserver<StringValue>) responseObserver);
                    break;
                case METHODID_WRITE_LAKE_BLOCK_BATCH:
                    serviceImpl.writeLakeBlockBatch((LakeWriteBlockBatchRequest) request,
                            (StreamObserver<StringValue>) responseObserver);
                    break;
                case METHODID_COMMIT_APPENDER:
                    serviceImpl.commitAppender((CommitAppenderRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_ROLLBACK_APPENDER:
                    serviceImpl.rollbackAppender((StringValue) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                // Ids 17 to 22 cover the catalog methods. createCatalogV2 and alterCatalogInfo
                // share the CreateCatalogRequest cast.
                case METHODID_CREATE_CATALOG_V2:
                    serviceImpl.createCatalogV2((CreateCatalogRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_CREATE_CATALOG:
                    serviceImpl.createCatalog((StringValue) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_ALTER_CATALOG_INFO:
                    serviceImpl.alterCatalogInfo((CreateCatalogRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_DROP_CATALOG:
                    serviceImpl.dropCatalog((DropCatalogRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_IS_CATALOG_EXIST:
                    serviceImpl.isCatalogExist((StringValue) request,
                            (StreamObserver<BoolValue>) responseObserver);
                    break;
                case METHODID_GET_CATALOG_INFO:
                    serviceImpl.getCatalogInfo((StringValue) request,
                            (StreamObserver<CatalogInfoProto>) responseObserver);
                    break;
                // Ids 23 to 26 cover the table properties, table changes and checkpoint methods.
                case METHODID_UPDATE_TABLE_PROPERTIES:
                    serviceImpl.updateTableProperties((UpdatePropertiesRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_APPLY_TABLE_CHANGES:
                    serviceImpl.applyTableChanges((ApplyTableChangesRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_GET_TABLE_PROPERTIES:
                    serviceImpl.getTableProperties((TableIdentifierProto) request,
                            (StreamObserver<PropertiesProto>) responseObserver);
                    break;
                // The observer is cast to GetCheckPointIdRequest, matching the response type
                // declared for getCurrentCheckPointId.
                case METHODID_GET_CURRENT_CHECK_POINT_ID:
                    serviceImpl.getCurrentCheckPointId((TableIdentifierProto) request,
                            (StreamObserver<GetCheckPointIdRequest>) responseObserver);
                    break;
                // Ids 27 and 28 cover the lake schema methods.
                case METHODID_CREATE_LAKE_SCHEMA_IF_NOT_EXISTED:
                    serviceImpl.createLakeSchemaIfNotExisted((LakeCreateSchemaRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                case METHODID_DROP_LAKE_SCHEMA:
                    serviceImpl.dropLakeSchema((LakeDropSchemaRequest) request,
                            (StreamObserver<Empty>) responseObserver);
                    break;
                // Id 29, the last unary case.
                case METHODID_DEAL_MESSAGE:
                    serviceImpl.dealMessage((WorkerMessage) request,
                            (StreamObserver<WorkerMessage>) responseObserver);
                    break;
                // Reached only if an id with no case here, such as a streaming id, is registered
                // with asyncUnaryCall. The AssertionError marks a wiring mistake, not bad client
                // input.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Entry point for bidirectional calls. It returns the implementation's request observer,
         * which gRPC then feeds with each incoming message.
         */
        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(StreamObserver<Resp> responseObserver) {
            // Ids 30 to 35. The returned observer is cast back to the generic request type that
            // asyncBidiStreamingCall expects.
            switch (methodId) {
                // Execute and ExecuteSql both cast the response observer to QueryResponse but call
                // different methods.
                case METHODID_EXECUTE:
                    return (StreamObserver<Req>) serviceImpl.execute(
                            (StreamObserver<QueryResponse>) responseObserver);
                case METHODID_EXECUTE_CUSTOM:
                    return (StreamObserver<Req>) serviceImpl.executeCustom(
                            (StreamObserver<CustomExecuteResponse>) responseObserver);
                case METHODID_EXECUTE_SQL:
                    return (StreamObserver<Req>) serviceImpl.executeSql(
                            (StreamObserver<QueryResponse>) responseObserver);
                // Query uses QueryRequest messages but shares the QueryResponse observer type.
                case METHODID_QUERY:
                    return (StreamObserver<Req>) serviceImpl.query(
                            (StreamObserver<QueryResponse>) responseObserver);
                case METHODID_WRITE:
                    return (StreamObserver<Req>) serviceImpl.write(
                            (StreamObserver<WriteResponse>) responseObserver);
                case METHODID_SYNC_APPEND_RESULT:
                    return (StreamObserver<Req>) serviceImpl.syncAppendResult(
                            (StreamObserver<SyncResponse>) responseObserver);
                // Reached if a unary id is registered with asyncBidiStreamingCall; it throws
                // AssertionError rather than silently dropping the call.
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Common base for the schema suppliers. Nothing is looked up when one is constructed; the file
     * and service descriptors are resolved each time a getter is called.
     */
    private static abstract class WorkerServiceBaseDescriptorSupplier
            implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        WorkerServiceBaseDescriptorSupplier() {
        }

        /**
         * Delegates to WorkerServiceProto, the holder of the file descriptor for this service's
         * proto definition.
         */
        @Override
        public Descriptors.FileDescriptor getFileDescriptor() {
            return WorkerServiceProto.getDescriptor();
        }

        /**
         * Looks the service up by its simple name, WorkerService. SERVICE_NAME carries the grpc.
         * package prefix, so the two strings differ on purpose.
         */
        @Override
        public Descriptors.ServiceDescriptor getServiceDescriptor() {
            return getFileDescriptor().findServiceByName("WorkerService");
        }
    }

    /**
     * Supplier attached to the whole ServiceDescriptor. It adds nothing to the base and exists as
     * a distinct type for that role.
     */
    private static final class WorkerServiceFileDescriptorSupplier
            extends WorkerServiceBaseDescriptorSupplier {
        WorkerServiceFileDescriptorSupplier() {
        }
    }

    /**
     * Supplier attached to each MethodDescriptor. It carries the proto method name that
     * getMethodDescriptor searches for.
     */
    private static final class WorkerServiceMethodDescriptorSupplier
            extends WorkerServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        /**
         * Must equal the proto method name exactly, including case, for example Execute or
         * executeCustom.
         */
        private final String methodName;

        WorkerServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        /**
         * Resolves service, then file, then method on every call. A name that differs from the
         * proto's will fail only here, not when the descriptor is built.
         */
        @Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Cache for the combined service descriptor, published by the same double-checked pattern the
     * method getters use.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Builds the descriptor once and then returns the cached copy. bindService calls it first, so
     * the first server binding also builds every method descriptor.
     */
    public static ServiceDescriptor getServiceDescriptor() {
        // A single volatile read on the fast path.
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            // Same class monitor as the method getters. The nested getter calls below re-enter it
            // without blocking, since the current thread already holds it.
            synchronized (WorkerServiceGrpc.class) {
                // Re-read under the lock so that a descriptor built by another thread meanwhile is
                // reused, not rebuilt.
                result = serviceDescriptor;
                if (result == null) {
                    // Adds all thirty-six method descriptors, streaming ones first. Any RPC left
                    // out here would be refused when bindService adds it, since gRPC requires the
                    // server's methods to match the service descriptor's.
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .setSchemaDescriptor(new WorkerServiceFileDescriptorSupplier())
                            .addMethod(getExecuteMethod())
                            .addMethod(getExecuteCustomMethod())
                            .addMethod(getExecuteSqlMethod())
                            .addMethod(getQueryMethod())
                            .addMethod(getWriteMethod())
                            .addMethod(getSyncAppendResultMethod())
                            .addMethod(getGetDictionaryMethod())
                            .addMethod(getCreateDictionaryMappingMethod())
                            .addMethod(getGetDictionaryOrderMethod())
                            .addMethod(getAnalyzeTableMethod())
                            .addMethod(getDescribeTableMethod())
                            .addMethod(getExplainQueryMethod())
                            .addMethod(getGetQueryMetaMethod())
                            .addMethod(getCreateLakeTableIfNotExistedMethod())
                            .addMethod(getDropLakeTableMethod())
                            .addMethod(getBeginTableTxnMethod())
                            .addMethod(getRollbackTableTxnMethod())
                            .addMethod(getCommitTableTxnMethod())
                            .addMethod(getApplyAppenderIdMethod())
                            .addMethod(getAppendBlockMethod())
                            .addMethod(getWriteLakeBlockBatchMethod())
                            .addMethod(getCommitAppenderMethod())
                            .addMethod(getRollbackAppenderMethod())
                            .addMethod(getCreateCatalogV2Method())
                            .addMethod(getCreateCatalogMethod())
                            .addMethod(getAlterCatalogInfoMethod())
                            .addMethod(getDropCatalogMethod())
                            .addMethod(getIsCatalogExistMethod())
                            .addMethod(getGetCatalogInfoMethod())
                            .addMethod(getUpdateTablePropertiesMethod())
                            .addMethod(getApplyTableChangesMethod())
                            .addMethod(getGetTablePropertiesMethod())
                            .addMethod(getGetCurrentCheckPointIdMethod())
                            .addMethod(getCreateLakeSchemaIfNotExistedMethod())
                            .addMethod(getDropLakeSchemaMethod())
                            .addMethod(getDealMessageMethod())
                            .build();
                }
            }
        }
        // Returns the single shared descriptor, built at most once per class load.
        return result;
    }
}
