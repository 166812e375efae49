/*
 * Wires the SourceQueryService RPC contract into gRPC on both the client and the server side. The
 * service has seven unary methods: SqlQuery returns a DataModelStruct and the other six return
 * VoidInfo. Each method descriptor is built on first use and cached in a volatile static field.
 * The three client stub kinds and the server binding all share those same descriptor objects. On
 * the server, SourceQueryServiceImplBase.bindService pairs each descriptor with a MethodHandlers
 * instance holding an integer id, and MethodHandlers.invoke switches on that id to call the
 * matching overridable method.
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
 * Holds only static members and nested types, and the private constructor below stops anyone from
 * creating an instance.
 */
public final class SourceQueryServiceGrpc {

  private SourceQueryServiceGrpc() {}

  /**
   * Carries no package prefix, so wire names come out as e.g. "SourceQueryService/SqlQuery". It
   * must equal the service name in the proto file, because the schema lookup in
   * SourceQueryServiceBaseDescriptorSupplier searches for that same literal.
   */
  public static final String SERVICE_NAME = "SourceQueryService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<SourceQueryProto.ViewInfoStruct,
      VoidInfo> getInternalCreateViewMethod;

  /**
   * The annotation exposes the full name, message types and call type to tooling. The method
   * itself returns the single shared descriptor and creates it on the first call.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InternalCreateView",
      requestType = SourceQueryProto.ViewInfoStruct.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SourceQueryProto.ViewInfoStruct,
      VoidInfo> getInternalCreateViewMethod() {
    // The volatile field is read once into a local, so the common path costs one volatile read.
    // The second null check inside the lock stops two threads that both saw null from each
    // building and publishing a different descriptor.
    MethodDescriptor<SourceQueryProto.ViewInfoStruct, VoidInfo> getInternalCreateViewMethod;
    if ((getInternalCreateViewMethod = SourceQueryServiceGrpc.getInternalCreateViewMethod) == null) {
      synchronized (SourceQueryServiceGrpc.class) {
        if ((getInternalCreateViewMethod = SourceQueryServiceGrpc.getInternalCreateViewMethod) == null) {
          // The descriptor is built from the call type UNARY, the wire name from
          // generateFullMethodName, and protobuf marshallers made from each message's default
          // instance. A supplier that resolves the proto method by name supports reflection. The
          // descriptor is assigned to the volatile field only after build(), so no other thread
          // can see a half-built object.
          SourceQueryServiceGrpc.getInternalCreateViewMethod = getInternalCreateViewMethod =
              MethodDescriptor.<SourceQueryProto.ViewInfoStruct, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "InternalCreateView"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SourceQueryProto.ViewInfoStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceQueryServiceMethodDescriptorSupplier("InternalCreateView"))
              .build();
        }
      }
    }
    // Returns the local rather than re-reading the field, so the caller gets the value this thread
    // checked or built.
    return getInternalCreateViewMethod;
  }

  private static volatile MethodDescriptor<SourceQueryProto.CreateViewStruct,
      VoidInfo> getCreateViewMethod;

  /**
   * Uses the same lazy double-checked creation as getInternalCreateViewMethod, here for
   * CreateView, whose request is a CreateViewStruct.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateView",
      requestType = SourceQueryProto.CreateViewStruct.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SourceQueryProto.CreateViewStruct,
      VoidInfo> getCreateViewMethod() {
    MethodDescriptor<SourceQueryProto.CreateViewStruct, VoidInfo> getCreateViewMethod;
    if ((getCreateViewMethod = SourceQueryServiceGrpc.getCreateViewMethod) == null) {
      synchronized (SourceQueryServiceGrpc.class) {
        if ((getCreateViewMethod = SourceQueryServiceGrpc.getCreateViewMethod) == null) {
          // The only difference from the other getters is the name "CreateView" and the request
          // marshaller. The response still uses the VoidInfo marshaller.
          SourceQueryServiceGrpc.getCreateViewMethod = getCreateViewMethod =
              MethodDescriptor.<SourceQueryProto.CreateViewStruct, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "CreateView"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SourceQueryProto.CreateViewStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceQueryServiceMethodDescriptorSupplier("CreateView"))
              .build();
        }
      }
    }
    return getCreateViewMethod;
  }

  private static volatile MethodDescriptor<SourceQueryProto.ViewNameStruct,
      VoidInfo> getDefaultCreateViewMethod;

  /**
   * Uses the same pattern again for DefaultCreateView, which takes only a ViewNameStruct rather
   * than a full view definition.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DefaultCreateView",
      requestType = SourceQueryProto.ViewNameStruct.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SourceQueryProto.ViewNameStruct,
      VoidInfo> getDefaultCreateViewMethod() {
    MethodDescriptor<SourceQueryProto.ViewNameStruct, VoidInfo> getDefaultCreateViewMethod;
    if ((getDefaultCreateViewMethod = SourceQueryServiceGrpc.getDefaultCreateViewMethod) == null) {
      synchronized (SourceQueryServiceGrpc.class) {
        if ((getDefaultCreateViewMethod = SourceQueryServiceGrpc.getDefaultCreateViewMethod) == null) {
          SourceQueryServiceGrpc.getDefaultCreateViewMethod = getDefaultCreateViewMethod =
              MethodDescriptor.<SourceQueryProto.ViewNameStruct, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DefaultCreateView"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SourceQueryProto.ViewNameStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceQueryServiceMethodDescriptorSupplier("DefaultCreateView"))
              .build();
        }
      }
    }
    return getDefaultCreateViewMethod;
  }

  /**
   * TryDropView and CancelByGroupId both take StringInfo and return VoidInfo, so their descriptors
   * differ only in the method name. The server tells them apart by that name, never by the message
   * type.
   */
  private static volatile MethodDescriptor<StringInfo,
      VoidInfo> getTryDropViewMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "TryDropView",
      requestType = StringInfo.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<StringInfo,
      VoidInfo> getTryDropViewMethod() {
    MethodDescriptor<StringInfo, VoidInfo> getTryDropViewMethod;
    if ((getTryDropViewMethod = SourceQueryServiceGrpc.getTryDropViewMethod) == null) {
      synchronized (SourceQueryServiceGrpc.class) {
        if ((getTryDropViewMethod = SourceQueryServiceGrpc.getTryDropViewMethod) == null) {
          // A server looks up calls by the "SourceQueryService/TryDropView" string, so renaming
          // the literal here without also changing the proto breaks routing.
          SourceQueryServiceGrpc.getTryDropViewMethod = getTryDropViewMethod =
              MethodDescriptor.<StringInfo, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "TryDropView"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceQueryServiceMethodDescriptorSupplier("TryDropView"))
              .build();
        }
      }
    }
    return getTryDropViewMethod;
  }

  private static volatile MethodDescriptor<SourceQueryProto.JobGroupStruct,
      VoidInfo> getSetJobGroupMethod;

  /**
   * Uses the same lazy creation for SetJobGroup, whose request is a JobGroupStruct.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SetJobGroup",
      requestType = SourceQueryProto.JobGroupStruct.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SourceQueryProto.JobGroupStruct,
      VoidInfo> getSetJobGroupMethod() {
    MethodDescriptor<SourceQueryProto.JobGroupStruct, VoidInfo> getSetJobGroupMethod;
    if ((getSetJobGroupMethod = SourceQueryServiceGrpc.getSetJobGroupMethod) == null) {
      synchronized (SourceQueryServiceGrpc.class) {
        if ((getSetJobGroupMethod = SourceQueryServiceGrpc.getSetJobGroupMethod) == null) {
          SourceQueryServiceGrpc.getSetJobGroupMethod = getSetJobGroupMethod =
              MethodDescriptor.<SourceQueryProto.JobGroupStruct, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SetJobGroup"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SourceQueryProto.JobGroupStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceQueryServiceMethodDescriptorSupplier("SetJobGroup"))
              .build();
        }
      }
    }
    return getSetJobGroupMethod;
  }

  private static volatile MethodDescriptor<StringInfo,
      VoidInfo> getCancelByGroupIdMethod;

  /**
   * Uses the same lazy creation for CancelByGroupId, which shares its StringInfo request type with
   * TryDropView.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CancelByGroupId",
      requestType = StringInfo.class,
      responseType = VoidInfo.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<StringInfo,
      VoidInfo> getCancelByGroupIdMethod() {
    MethodDescriptor<StringInfo, VoidInfo> getCancelByGroupIdMethod;
    if ((getCancelByGroupIdMethod = SourceQueryServiceGrpc.getCancelByGroupIdMethod) == null) {
      synchronized (SourceQueryServiceGrpc.class) {
        if ((getCancelByGroupIdMethod = SourceQueryServiceGrpc.getCancelByGroupIdMethod) == null) {
          SourceQueryServiceGrpc.getCancelByGroupIdMethod = getCancelByGroupIdMethod =
              MethodDescriptor.<StringInfo, VoidInfo>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "CancelByGroupId"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StringInfo.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  VoidInfo.getDefaultInstance()))
              .setSchemaDescriptor(new SourceQueryServiceMethodDescriptorSupplier("CancelByGroupId"))
              .build();
        }
      }
    }
    return getCancelByGroupIdMethod;
  }

  /**
   * SqlQuery is the only method whose response is not VoidInfo. Its descriptor therefore carries
   * the DataModelStruct marshaller, and every stub returns that type.
   */
  private static volatile MethodDescriptor<SourceQueryProto.QueryStruct,
      DataModelStruct> getSqlQueryMethod;

  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SqlQuery",
      requestType = SourceQueryProto.QueryStruct.class,
      responseType = DataModelStruct.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SourceQueryProto.QueryStruct,
      DataModelStruct> getSqlQueryMethod() {
    MethodDescriptor<SourceQueryProto.QueryStruct, DataModelStruct> getSqlQueryMethod;
    if ((getSqlQueryMethod = SourceQueryServiceGrpc.getSqlQueryMethod) == null) {
      synchronized (SourceQueryServiceGrpc.class) {
        if ((getSqlQueryMethod = SourceQueryServiceGrpc.getSqlQueryMethod) == null) {
          // The response marshaller here is built from DataModelStruct's default instance. If it
          // were swapped for VoidInfo's, replies would be parsed as the wrong message type.
          SourceQueryServiceGrpc.getSqlQueryMethod = getSqlQueryMethod =
              MethodDescriptor.<SourceQueryProto.QueryStruct, DataModelStruct>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SqlQuery"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SourceQueryProto.QueryStruct.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  DataModelStruct.getDefaultInstance()))
              .setSchemaDescriptor(new SourceQueryServiceMethodDescriptorSupplier("SqlQuery"))
              .build();
        }
      }
    }
    return getSqlQueryMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SourceQueryServiceStub newStub(Channel channel) {
    // The anonymous factory lets the library make further stubs of this exact class, for example
    // when the first stub is created, without callers reaching the private constructor.
    AbstractStub.StubFactory<SourceQueryServiceStub> factory =
      new AbstractStub.StubFactory<SourceQueryServiceStub>() {
        @java.lang.Override
        public SourceQueryServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new SourceQueryServiceStub(channel, callOptions);
        }
      };
    // The first stub is created with default CallOptions. Deadlines or other options are added
    // afterwards through the stub's with-methods, each of which returns a new stub.
    return SourceQueryServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SourceQueryServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Same factory arrangement as newStub, but it produces the blocking variant, whose calls hold
    // the calling thread until the reply arrives.
    AbstractStub.StubFactory<SourceQueryServiceBlockingStub> factory =
      new AbstractStub.StubFactory<SourceQueryServiceBlockingStub>() {
        @java.lang.Override
        public SourceQueryServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new SourceQueryServiceBlockingStub(channel, callOptions);
        }
      };
    return SourceQueryServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SourceQueryServiceFutureStub newFutureStub(
      Channel channel) {
    // Same factory arrangement again, producing the variant that hands back a ListenableFuture per
    // call.
    AbstractStub.StubFactory<SourceQueryServiceFutureStub> factory =
      new AbstractStub.StubFactory<SourceQueryServiceFutureStub>() {
        @java.lang.Override
        public SourceQueryServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new SourceQueryServiceFutureStub(channel, callOptions);
        }
      };
    return SourceQueryServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server side: subclass this and override the methods you serve. Any method left alone still
   * answers clients, but with an UNIMPLEMENTED status rather than a result.
   */
  public static abstract class SourceQueryServiceImplBase implements BindableService {

    /**
     * <pre>
     * 应该用于创建视图
     * </pre>
     */
    public void internalCreateView(SourceQueryProto.ViewInfoStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      // Completes the call through the observer with an UNIMPLEMENTED status instead of throwing,
      // so a client calling an unserved method gets a clear error and the server keeps running.
      ServerCalls.asyncUnimplementedUnaryCall(getInternalCreateViewMethod(), responseObserver);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public void createView(SourceQueryProto.CreateViewStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getCreateViewMethod(), responseObserver);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public void defaultCreateView(SourceQueryProto.ViewNameStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDefaultCreateViewMethod(), responseObserver);
    }

    /**
     * <pre>
     * 删除视图
     * </pre>
     */
    public void tryDropView(StringInfo request,
        StreamObserver<VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getTryDropViewMethod(), responseObserver);
    }

    /**
     * <pre>
     * 应该设置了GroupId,
     * 后续的所有操作都将以设置的 JobGroup  为标记,  方便进行全标记的查杀操作
     * </pre>
     */
    public void setJobGroup(SourceQueryProto.JobGroupStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getSetJobGroupMethod(), responseObserver);
    }

    /**
     * <pre>
     * 根据GroupId 取消对应的所有正在跑的任务, 有的时候，会很有用
     * </pre>
     */
    public void cancelByGroupId(StringInfo request,
        StreamObserver<VoidInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getCancelByGroupIdMethod(), responseObserver);
    }

    /**
     * <pre>
     * sql 查询,  会直接返回 数据内容, 注意数据不能太大
     * </pre>
     */
    public void sqlQuery(SourceQueryProto.QueryStruct request,
        StreamObserver<DataModelStruct> responseObserver) {
      // Left unoverridden, SqlQuery also fails with UNIMPLEMENTED; an override must call onNext
      // once and then onCompleted, or onError, to finish the unary call.
      ServerCalls.asyncUnimplementedUnaryCall(getSqlQueryMethod(), responseObserver);
    }

    /**
     * Declared final so that subclasses cannot change routing. The ServerServiceDefinition builder
     * checks that the methods added here match those listed by getServiceDescriptor, so both lists
     * must stay in step.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      // Each descriptor must be paired with the id of the same method, because invoke casts the
      // request to the type its id selects. For example, binding getCreateViewMethod with
      // METHODID_SQL_QUERY would cast a CreateViewStruct to QueryStruct and fail at call time with
      // a ClassCastException.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getInternalCreateViewMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SourceQueryProto.ViewInfoStruct,
                VoidInfo>(
                  this, METHODID_INTERNAL_CREATE_VIEW)))
          .addMethod(
            getCreateViewMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SourceQueryProto.CreateViewStruct,
                VoidInfo>(
                  this, METHODID_CREATE_VIEW)))
          .addMethod(
            getDefaultCreateViewMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SourceQueryProto.ViewNameStruct,
                VoidInfo>(
                  this, METHODID_DEFAULT_CREATE_VIEW)))
          .addMethod(
            getTryDropViewMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StringInfo,
                VoidInfo>(
                  this, METHODID_TRY_DROP_VIEW)))
          .addMethod(
            getSetJobGroupMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SourceQueryProto.JobGroupStruct,
                VoidInfo>(
                  this, METHODID_SET_JOB_GROUP)))
          .addMethod(
            getCancelByGroupIdMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                StringInfo,
                VoidInfo>(
                  this, METHODID_CANCEL_BY_GROUP_ID)))
          .addMethod(
            getSqlQueryMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SourceQueryProto.QueryStruct,
                DataModelStruct>(
                  this, METHODID_SQL_QUERY)))
          .build();
    }
  }

  /**
   * Asynchronous client stub: every method returns at once, and the reply or error status arrives
   * later on the StreamObserver passed in.
   */
  public static final class SourceQueryServiceStub extends AbstractAsyncStub<SourceQueryServiceStub> {
    private SourceQueryServiceStub(
        Channel channel, CallOptions callOptions) {
      // Channel and options are held by the library's base class. This class only adds typed call
      // methods.
      super(channel, callOptions);
    }

    /**
     * The library calls build to produce copies carrying changed CallOptions. Returning this
     * subclass keeps methods such as withDeadline typed as SourceQueryServiceStub.
     */
    @java.lang.Override
    protected SourceQueryServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new SourceQueryServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * 应该用于创建视图
     * </pre>
     */
    public void internalCreateView(SourceQueryProto.ViewInfoStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      // newCall creates a fresh ClientCall each time with this stub's current options, so one stub
      // can start many calls, including concurrent ones.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInternalCreateViewMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public void createView(SourceQueryProto.CreateViewStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCreateViewMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public void defaultCreateView(SourceQueryProto.ViewNameStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDefaultCreateViewMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 删除视图
     * </pre>
     */
    public void tryDropView(StringInfo request,
        StreamObserver<VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getTryDropViewMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 应该设置了GroupId,
     * 后续的所有操作都将以设置的 JobGroup  为标记,  方便进行全标记的查杀操作
     * </pre>
     */
    public void setJobGroup(SourceQueryProto.JobGroupStruct request,
        StreamObserver<VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetJobGroupMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 根据GroupId 取消对应的所有正在跑的任务, 有的时候，会很有用
     * </pre>
     */
    public void cancelByGroupId(StringInfo request,
        StreamObserver<VoidInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCancelByGroupIdMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * sql 查询,  会直接返回 数据内容, 注意数据不能太大
     * </pre>
     */
    public void sqlQuery(SourceQueryProto.QueryStruct request,
        StreamObserver<DataModelStruct> responseObserver) {
      // Sends the QueryStruct as one message and delivers the whole DataModelStruct to the
      // observer in a single onNext, followed by onCompleted.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSqlQueryMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits on the calling thread for the reply. A non-OK status
   * is thrown as a StatusRuntimeException rather than returned.
   */
  public static final class SourceQueryServiceBlockingStub extends AbstractBlockingStub<SourceQueryServiceBlockingStub> {
    private SourceQueryServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Same role as the async stub's build: copies made with new options stay of the blocking type.
     */
    @java.lang.Override
    protected SourceQueryServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new SourceQueryServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * 应该用于创建视图
     * </pre>
     */
    public VoidInfo internalCreateView(SourceQueryProto.ViewInfoStruct request) {
      // blockingUnaryCall takes the channel and descriptor directly and creates and drives the
      // call itself; the thread is freed only when the call ends.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getInternalCreateViewMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public VoidInfo createView(SourceQueryProto.CreateViewStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCreateViewMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public VoidInfo defaultCreateView(SourceQueryProto.ViewNameStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDefaultCreateViewMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 删除视图
     * </pre>
     */
    public VoidInfo tryDropView(StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getTryDropViewMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 应该设置了GroupId,
     * 后续的所有操作都将以设置的 JobGroup  为标记,  方便进行全标记的查杀操作
     * </pre>
     */
    public VoidInfo setJobGroup(SourceQueryProto.JobGroupStruct request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getSetJobGroupMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 根据GroupId 取消对应的所有正在跑的任务, 有的时候，会很有用
     * </pre>
     */
    public VoidInfo cancelByGroupId(StringInfo request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getCancelByGroupIdMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * sql 查询,  会直接返回 数据内容, 注意数据不能太大
     * </pre>
     */
    public DataModelStruct sqlQuery(SourceQueryProto.QueryStruct request) {
      // The full DataModelStruct arrives as one message, so its size is bounded by the channel's
      // inbound message limit.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getSqlQueryMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client stub: each method returns a ListenableFuture that completes with the
   * response or fails with the call's error status, and cancelling that future cancels the RPC.
   */
  public static final class SourceQueryServiceFutureStub extends AbstractFutureStub<SourceQueryServiceFutureStub> {
    private SourceQueryServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps option-changing copies typed as the future stub, the same way the other stubs do.
     */
    @java.lang.Override
    protected SourceQueryServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new SourceQueryServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * 应该用于创建视图
     * </pre>
     */
    public ListenableFuture<VoidInfo> internalCreateView(
        SourceQueryProto.ViewInfoStruct request) {
      // The call starts at once; the future itself is only a handle to the outcome, so not keeping
      // it does not stop the request.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getInternalCreateViewMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public ListenableFuture<VoidInfo> createView(
        SourceQueryProto.CreateViewStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateViewMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 建议用于创建视图
     * </pre>
     */
    public ListenableFuture<VoidInfo> defaultCreateView(
        SourceQueryProto.ViewNameStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDefaultCreateViewMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 删除视图
     * </pre>
     */
    public ListenableFuture<VoidInfo> tryDropView(
        StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getTryDropViewMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 应该设置了GroupId,
     * 后续的所有操作都将以设置的 JobGroup  为标记,  方便进行全标记的查杀操作
     * </pre>
     */
    public ListenableFuture<VoidInfo> setJobGroup(
        SourceQueryProto.JobGroupStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetJobGroupMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 根据GroupId 取消对应的所有正在跑的任务, 有的时候，会很有用
     * </pre>
     */
    public ListenableFuture<VoidInfo> cancelByGroupId(
        StringInfo request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getCancelByGroupIdMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * sql 查询,  会直接返回 数据内容, 注意数据不能太大
     * </pre>
     */
    public ListenableFuture<DataModelStruct> sqlQuery(
        SourceQueryProto.QueryStruct request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getSqlQueryMethod(), getCallOptions()), request);
    }
  }

  /**
   * The ids 0 to 6 only have to be distinct and match the cases in MethodHandlers.invoke. They
   * stay on the server and are never sent over the wire.
   */
  private static final int METHODID_INTERNAL_CREATE_VIEW = 0;
  private static final int METHODID_CREATE_VIEW = 1;
  private static final int METHODID_DEFAULT_CREATE_VIEW = 2;
  private static final int METHODID_TRY_DROP_VIEW = 3;
  private static final int METHODID_SET_JOB_GROUP = 4;
  private static final int METHODID_CANCEL_BY_GROUP_ID = 5;
  private static final int METHODID_SQL_QUERY = 6;

  /**
   * Implements all four call-shape interfaces so that one class could serve any method.
   * bindService wraps it only with asyncUnaryCall, so only the two-argument unary invoke is ever
   * reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The user's service object; each incoming call is forwarded to it.
     */
    private final SourceQueryServiceImplBase serviceImpl;
    /**
     * Fixed at construction by bindService. It picks which service method and which message casts
     * invoke uses.
     */
    private final int methodId;

    MethodHandlers(SourceQueryServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // For example, a call bound with id 6 has its request cast to QueryStruct and its observer
      // to StreamObserver<DataModelStruct>. These unchecked casts are only sound because
      // bindService pairs every id with a descriptor of exactly those types.
      switch (methodId) {
        case METHODID_INTERNAL_CREATE_VIEW:
          serviceImpl.internalCreateView((SourceQueryProto.ViewInfoStruct) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        case METHODID_CREATE_VIEW:
          serviceImpl.createView((SourceQueryProto.CreateViewStruct) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        case METHODID_DEFAULT_CREATE_VIEW:
          serviceImpl.defaultCreateView((SourceQueryProto.ViewNameStruct) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        case METHODID_TRY_DROP_VIEW:
          serviceImpl.tryDropView((StringInfo) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        case METHODID_SET_JOB_GROUP:
          serviceImpl.setJobGroup((SourceQueryProto.JobGroupStruct) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        case METHODID_CANCEL_BY_GROUP_ID:
          serviceImpl.cancelByGroupId((StringInfo) request,
              (StreamObserver<VoidInfo>) responseObserver);
          break;
        case METHODID_SQL_QUERY:
          serviceImpl.sqlQuery((SourceQueryProto.QueryStruct) request,
              (StreamObserver<DataModelStruct>) responseObserver);
          break;
        default:
          // Reached only with an id that no case handles, and bindService, the only place this
          // private class is constructed, passes ids 0 to 6 alone.
          throw new AssertionError();
      }
    }

    /**
     * This one-argument form is the entry point for client-streaming and bidirectional-streaming
     * calls. The switch has no cases, so any call reaching it throws.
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
   * Supplies the protobuf schema used for reflection. The file descriptor comes from
   * SourceQueryProto, and the service is found inside it by the literal "SourceQueryService".
   */
  private static abstract class SourceQueryServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    SourceQueryServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return SourceQueryProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looked up on each call rather than cached, so the cost falls on whoever asks for the
      // schema, not on ordinary RPCs.
      return getFileDescriptor().findServiceByName("SourceQueryService");
    }
  }

  /**
   * Adds nothing to its base. It is the schema object attached to the whole service in
   * getServiceDescriptor, as opposed to a single method.
   */
  private static final class SourceQueryServiceFileDescriptorSupplier
      extends SourceQueryServiceBaseDescriptorSupplier {
    SourceQueryServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor. It holds the bare method name, e.g. "SqlQuery", and the
   * name must match the proto method exactly, without the "SourceQueryService/" prefix.
   */
  private static final class SourceQueryServiceMethodDescriptorSupplier
      extends SourceQueryServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    SourceQueryServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the service first and then the method within it, so a wrong service name or
      // method name leaves reflection without this method.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor. It is built once, like the method descriptors, and shared by
   * bindService and any other caller.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked locking as the method getters, with a local copy so the common
   * path does one volatile read.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The seven getters called inside this block take the same class lock. That works because
      // Java monitors are reentrant, so a thread already holding the lock here does not deadlock
      // when a getter locks again.
      synchronized (SourceQueryServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Lists the same seven descriptors, in the same order, as bindService. Adding a method
          // to only one of the two makes bindService's builder reject the service.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SourceQueryServiceFileDescriptorSupplier())
              .addMethod(getInternalCreateViewMethod())
              .addMethod(getCreateViewMethod())
              .addMethod(getDefaultCreateViewMethod())
              .addMethod(getTryDropViewMethod())
              .addMethod(getSetJobGroupMethod())
              .addMethod(getCancelByGroupIdMethod())
              .addMethod(getSqlQueryMethod())
              .build();
        }
      }
    }
    // Every caller gets the same instance once it exists, so identity comparisons against it hold.
    return result;
  }
}
