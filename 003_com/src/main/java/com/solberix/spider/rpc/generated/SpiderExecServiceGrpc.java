/*
 * Describes a gRPC service with four calls, three unary and one server-streaming, and supplies
 * client stubs and a server base class for it. Each call's MethodDescriptor is built lazily once
 * and then shared. The client stubs pass it to ClientCalls to open calls on a Channel, while
 * bindService pairs it with a MethodHandlers instance whose integer id routes each incoming
 * request to the matching overridable method of SpiderExecServiceImplBase. getServiceDescriptor
 * gathers all four descriptors under SERVICE_NAME, and the descriptor suppliers link them back to
 * the protobuf schema returned by SpiderExecProto.getDescriptor().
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

import java.util.Iterator;

/**
 * Holder for static descriptors, stub factories and nested types; the private constructor means it
 * is never instantiated.
 */
public final class SpiderExecServiceGrpc {

  private SpiderExecServiceGrpc() {}

  /**
   * Has no package prefix, so full method names come out as "SpiderExecService/DefaultStrategy",
   * "SpiderExecService/Cancel" and so on; client and server must both resolve calls under exactly
   * these strings.
   */
  public static final String SERVICE_NAME = "SpiderExecService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<BaseCriteriaStruct,
          BoolInfo> getDefaultStrategyMethod;

  /**
   * The annotation repeats the name, message types and call kind that the builder below sets, so
   * the two must be kept in step when either changes.
   */
  @RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "DefaultStrategy",
          requestType = BaseCriteriaStruct.class,
          responseType = BoolInfo.class,
          methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<BaseCriteriaStruct,
          BoolInfo> getDefaultStrategyMethod() {
    // A local copy lets the common path read the volatile field only once and return without
    // taking the lock.
    MethodDescriptor<BaseCriteriaStruct, BoolInfo> getDefaultStrategyMethod;
    // First check runs without locking; once the descriptor exists, every later call ends here.
    if ((getDefaultStrategyMethod = SpiderExecServiceGrpc.getDefaultStrategyMethod) == null) {
      synchronized (SpiderExecServiceGrpc.class) {
        // Re-checked under the class lock so that two threads racing past the first check build
        // only one descriptor.
        if ((getDefaultStrategyMethod = SpiderExecServiceGrpc.getDefaultStrategyMethod) == null) {
          // Assigns both the field and the local in one statement; the volatile write publishes
          // the fully built descriptor, which carries protobuf marshallers built from the default
          // instances and is flagged for local trace sampling.
          SpiderExecServiceGrpc.getDefaultStrategyMethod = getDefaultStrategyMethod =
                  MethodDescriptor.<BaseCriteriaStruct, BoolInfo>newBuilder()
                          .setType(MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DefaultStrategy"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  BaseCriteriaStruct.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  BoolInfo.getDefaultInstance()))
                          .setSchemaDescriptor(new SpiderExecServiceMethodDescriptorSupplier("DefaultStrategy"))
                          .build();
        }
      }
    }
    // Returns the local rather than re-reading the field, which avoids a second volatile read.
    return getDefaultStrategyMethod;
  }

  private static volatile MethodDescriptor<BaseCriteriaTaskStruct,
          DataModelStruct> getDefaultEngineMethod;

  @RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "DefaultEngine",
          requestType = BaseCriteriaTaskStruct.class,
          responseType = DataModelStruct.class,
          methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<BaseCriteriaTaskStruct,
          DataModelStruct> getDefaultEngineMethod() {
    // Same lazy, locked construction as getDefaultStrategyMethod, here pairing a
    // BaseCriteriaTaskStruct request with a DataModelStruct response.
    MethodDescriptor<BaseCriteriaTaskStruct, DataModelStruct> getDefaultEngineMethod;
    if ((getDefaultEngineMethod = SpiderExecServiceGrpc.getDefaultEngineMethod) == null) {
      synchronized (SpiderExecServiceGrpc.class) {
        if ((getDefaultEngineMethod = SpiderExecServiceGrpc.getDefaultEngineMethod) == null) {
          SpiderExecServiceGrpc.getDefaultEngineMethod = getDefaultEngineMethod =
                  MethodDescriptor.<BaseCriteriaTaskStruct, DataModelStruct>newBuilder()
                          .setType(MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DefaultEngine"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  BaseCriteriaTaskStruct.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  DataModelStruct.getDefaultInstance()))
                          .setSchemaDescriptor(new SpiderExecServiceMethodDescriptorSupplier("DefaultEngine"))
                          .build();
        }
      }
    }
    return getDefaultEngineMethod;
  }

  private static volatile MethodDescriptor<SpiderExecProto.StreamCriteriaStruct,
          SpiderExecProto.StreamDataStruct> getStreamEngineMethod;

  @RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "StreamEngine",
          requestType = SpiderExecProto.StreamCriteriaStruct.class,
          responseType = SpiderExecProto.StreamDataStruct.class,
          methodType = MethodDescriptor.MethodType.SERVER_STREAMING)
  public static MethodDescriptor<SpiderExecProto.StreamCriteriaStruct,
          SpiderExecProto.StreamDataStruct> getStreamEngineMethod() {
    // The only descriptor typed SERVER_STREAMING: one StreamCriteriaStruct request yields any
    // number of StreamDataStruct replies, so callers must use the streaming ClientCalls helpers
    // and not the unary ones.
    MethodDescriptor<SpiderExecProto.StreamCriteriaStruct, SpiderExecProto.StreamDataStruct> getStreamEngineMethod;
    if ((getStreamEngineMethod = SpiderExecServiceGrpc.getStreamEngineMethod) == null) {
      synchronized (SpiderExecServiceGrpc.class) {
        if ((getStreamEngineMethod = SpiderExecServiceGrpc.getStreamEngineMethod) == null) {
          SpiderExecServiceGrpc.getStreamEngineMethod = getStreamEngineMethod =
                  MethodDescriptor.<SpiderExecProto.StreamCriteriaStruct, SpiderExecProto.StreamDataStruct>newBuilder()
                          .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
                          .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamEngine"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  SpiderExecProto.StreamCriteriaStruct.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  SpiderExecProto.StreamDataStruct.getDefaultInstance()))
                          .setSchemaDescriptor(new SpiderExecServiceMethodDescriptorSupplier("StreamEngine"))
                          .build();
        }
      }
    }
    return getStreamEngineMethod;
  }

  private static volatile MethodDescriptor<LongInfo,
          BoolInfo> getCancelMethod;

  @RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "Cancel",
          requestType = LongInfo.class,
          responseType = BoolInfo.class,
          methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<LongInfo,
          BoolInfo> getCancelMethod() {
    // Same lazy construction for the unary call that takes a LongInfo and answers with a BoolInfo.
    MethodDescriptor<LongInfo, BoolInfo> getCancelMethod;
    if ((getCancelMethod = SpiderExecServiceGrpc.getCancelMethod) == null) {
      synchronized (SpiderExecServiceGrpc.class) {
        if ((getCancelMethod = SpiderExecServiceGrpc.getCancelMethod) == null) {
          SpiderExecServiceGrpc.getCancelMethod = getCancelMethod =
                  MethodDescriptor.<LongInfo, BoolInfo>newBuilder()
                          .setType(MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Cancel"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(ProtoUtils.marshaller(
                                  LongInfo.getDefaultInstance()))
                          .setResponseMarshaller(ProtoUtils.marshaller(
                                  BoolInfo.getDefaultInstance()))
                          .setSchemaDescriptor(new SpiderExecServiceMethodDescriptorSupplier("Cancel"))
                          .build();
        }
      }
    }
    return getCancelMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SpiderExecServiceStub newStub(Channel channel) {
    // AbstractStub.newStub uses this factory to build the stub with default CallOptions; each of
    // the three stub kinds follows the same pattern.
    AbstractStub.StubFactory<SpiderExecServiceStub> factory =
            new AbstractStub.StubFactory<SpiderExecServiceStub>() {
              @java.lang.Override
              public SpiderExecServiceStub newStub(Channel channel, CallOptions callOptions) {
                return new SpiderExecServiceStub(channel, callOptions);
              }
            };
    // The returned stub holds the channel; nothing is sent until one of its call methods runs.
    return SpiderExecServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SpiderExecServiceBlockingStub newBlockingStub(
          Channel channel) {
    AbstractStub.StubFactory<SpiderExecServiceBlockingStub> factory =
            new AbstractStub.StubFactory<SpiderExecServiceBlockingStub>() {
              @java.lang.Override
              public SpiderExecServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                return new SpiderExecServiceBlockingStub(channel, callOptions);
              }
            };
    return SpiderExecServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SpiderExecServiceFutureStub newFutureStub(
          Channel channel) {
    AbstractStub.StubFactory<SpiderExecServiceFutureStub> factory =
            new AbstractStub.StubFactory<SpiderExecServiceFutureStub>() {
              @java.lang.Override
              public SpiderExecServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                return new SpiderExecServiceFutureStub(channel, callOptions);
              }
            };
    return SpiderExecServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Servers subclass this and override the calls they support; bindService turns the instance into
   * a ServerServiceDefinition to register with a server.
   */
  public static abstract class SpiderExecServiceImplBase implements BindableService {

    public void defaultStrategy(BaseCriteriaStruct request,
                                StreamObserver<BoolInfo> responseObserver) {
      // An unoverridden call does not throw; it reports an UNIMPLEMENTED status to the client
      // through the response observer.
      ServerCalls.asyncUnimplementedUnaryCall(getDefaultStrategyMethod(), responseObserver);
    }

    public void defaultEngine(BaseCriteriaTaskStruct request,
                              StreamObserver<DataModelStruct> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDefaultEngineMethod(), responseObserver);
    }

    public void streamEngine(SpiderExecProto.StreamCriteriaStruct request,
                             StreamObserver<SpiderExecProto.StreamDataStruct> responseObserver) {
      // The unary-named helper is used for the streaming call as well, since it only ends the
      // observer with an error and never sends messages.
      ServerCalls.asyncUnimplementedUnaryCall(getStreamEngineMethod(), responseObserver);
    }

    public void cancel(LongInfo request,
                       StreamObserver<BoolInfo> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getCancelMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot alter the routing. Each descriptor is paired with the
     * ServerCalls adapter for its call kind, and the METHODID constant tells the shared
     * MethodHandlers class which implementation method to invoke.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
              .addMethod(
                      getDefaultStrategyMethod(),
                      ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      BaseCriteriaStruct,
                                      BoolInfo>(
                                      this, METHODID_DEFAULT_STRATEGY)))
              .addMethod(
                      getDefaultEngineMethod(),
                      ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      BaseCriteriaTaskStruct,
                                      DataModelStruct>(
                                      this, METHODID_DEFAULT_ENGINE)))
              .addMethod(
                      getStreamEngineMethod(),
                      ServerCalls.asyncServerStreamingCall(
                              new MethodHandlers<
                                      SpiderExecProto.StreamCriteriaStruct,
                                      SpiderExecProto.StreamDataStruct>(
                                      this, METHODID_STREAM_ENGINE)))
              .addMethod(
                      getCancelMethod(),
                      ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      LongInfo,
                                      BoolInfo>(
                                      this, METHODID_CANCEL)))
              .build();
    }
  }

  /**
   * Non-blocking client: each call returns at once and results arrive later on the supplied
   * StreamObserver.
   */
  public static final class SpiderExecServiceStub extends AbstractAsyncStub<SpiderExecServiceStub> {
    private SpiderExecServiceStub(
            Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub's with... methods to produce a copy with changed CallOptions, such as
     * a deadline, leaving this stub unchanged.
     */
    @java.lang.Override
    protected SpiderExecServiceStub build(
            Channel channel, CallOptions callOptions) {
      return new SpiderExecServiceStub(channel, callOptions);
    }

    public void defaultStrategy(BaseCriteriaStruct request,
                                StreamObserver<BoolInfo> responseObserver) {
      // A fresh ClientCall is created on every invocation, so one stub can run many concurrent
      // calls.
      ClientCalls.asyncUnaryCall(
              getChannel().newCall(getDefaultStrategyMethod(), getCallOptions()), request, responseObserver);
    }

    public void defaultEngine(BaseCriteriaTaskStruct request,
                              StreamObserver<DataModelStruct> responseObserver) {
      ClientCalls.asyncUnaryCall(
              getChannel().newCall(getDefaultEngineMethod(), getCallOptions()), request, responseObserver);
    }

    public void streamEngine(SpiderExecProto.StreamCriteriaStruct request,
                             StreamObserver<SpiderExecProto.StreamDataStruct> responseObserver) {
      // The observer gets onNext once per streamed message, then onCompleted or onError.
      ClientCalls.asyncServerStreamingCall(
              getChannel().newCall(getStreamEngineMethod(), getCallOptions()), request, responseObserver);
    }

    public void cancel(LongInfo request,
                       StreamObserver<BoolInfo> responseObserver) {
      ClientCalls.asyncUnaryCall(
              getChannel().newCall(getCancelMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Client whose methods block the calling thread until the server answers.
   */
  public static final class SpiderExecServiceBlockingStub extends AbstractBlockingStub<SpiderExecServiceBlockingStub> {
    private SpiderExecServiceBlockingStub(
            Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SpiderExecServiceBlockingStub build(
            Channel channel, CallOptions callOptions) {
      return new SpiderExecServiceBlockingStub(channel, callOptions);
    }

    /**
     * Waits for the single reply; a failed call surfaces as a StatusRuntimeException instead of a
     * return value.
     */
    public BoolInfo defaultStrategy(BaseCriteriaStruct request) {
      return ClientCalls.blockingUnaryCall(
              getChannel(), getDefaultStrategyMethod(), getCallOptions(), request);
    }

    public DataModelStruct defaultEngine(BaseCriteriaTaskStruct request) {
      return ClientCalls.blockingUnaryCall(
              getChannel(), getDefaultEngineMethod(), getCallOptions(), request);
    }

    /**
     * The iterator is returned before all messages arrive; hasNext and next may block until the
     * next message or the end of the stream, and errors are raised from them.
     */
    public Iterator<SpiderExecProto.StreamDataStruct> streamEngine(
            SpiderExecProto.StreamCriteriaStruct request) {
      return ClientCalls.blockingServerStreamingCall(
              getChannel(), getStreamEngineMethod(), getCallOptions(), request);
    }

    public BoolInfo cancel(LongInfo request) {
      return ClientCalls.blockingUnaryCall(
              getChannel(), getCancelMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client, which covers only the unary calls, so it offers no streaming method.
   */
  public static final class SpiderExecServiceFutureStub extends AbstractFutureStub<SpiderExecServiceFutureStub> {
    private SpiderExecServiceFutureStub(
            Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SpiderExecServiceFutureStub build(
            Channel channel, CallOptions callOptions) {
      return new SpiderExecServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<BoolInfo> defaultStrategy(
            BaseCriteriaStruct request) {
      // The future completes with the reply or fails with the call's status; cancelling the future
      // cancels the call.
      return ClientCalls.futureUnaryCall(
              getChannel().newCall(getDefaultStrategyMethod(), getCallOptions()), request);
    }

    public ListenableFuture<DataModelStruct> defaultEngine(
            BaseCriteriaTaskStruct request) {
      return ClientCalls.futureUnaryCall(
              getChannel().newCall(getDefaultEngineMethod(), getCallOptions()), request);
    }

    public ListenableFuture<BoolInfo> cancel(
            LongInfo request) {
      return ClientCalls.futureUnaryCall(
              getChannel().newCall(getCancelMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids exist only to pick a case in MethodHandlers; they must stay distinct. For example,
   * bindService passes METHODID_CANCEL (3) with getCancelMethod(), so the switch runs
   * serviceImpl.cancel.
   */
  private static final int METHODID_DEFAULT_STRATEGY = 0;
  private static final int METHODID_DEFAULT_ENGINE = 1;
  private static final int METHODID_STREAM_ENGINE = 2;
  private static final int METHODID_CANCEL = 3;

  /**
   * One class implements all four server call shapes so a single handler type serves every
   * registration; here only the unary and server-streaming forms are used.
   */
  private static final class MethodHandlers<Req, Resp> implements
          ServerCalls.UnaryMethod<Req, Resp>,
          ServerCalls.ServerStreamingMethod<Req, Resp>,
          ServerCalls.ClientStreamingMethod<Req, Resp>,
          ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The same implementation instance is shared by all four handlers made in bindService.
     */
    private final SpiderExecServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(SpiderExecServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold only because bindService pairs each id with the descriptor whose
      // marshallers produce these exact types; pairing an id with a different descriptor would
      // fail with a ClassCastException at call time.
      switch (methodId) {
        case METHODID_DEFAULT_STRATEGY:
          serviceImpl.defaultStrategy((BaseCriteriaStruct) request,
                  (StreamObserver<BoolInfo>) responseObserver);
          break;
        case METHODID_DEFAULT_ENGINE:
          serviceImpl.defaultEngine((BaseCriteriaTaskStruct) request,
                  (StreamObserver<DataModelStruct>) responseObserver);
          break;
        case METHODID_STREAM_ENGINE:
          serviceImpl.streamEngine((SpiderExecProto.StreamCriteriaStruct) request,
                  (StreamObserver<SpiderExecProto.StreamDataStruct>) responseObserver);
          break;
        case METHODID_CANCEL:
          serviceImpl.cancel((LongInfo) request,
                  (StreamObserver<BoolInfo>) responseObserver);
          break;
        default:
          // An id outside 0 to 3 cannot come from bindService, so reaching this is treated as an
          // internal error.
          throw new AssertionError();
      }
    }

    /**
     * This form serves client-streaming and bidirectional calls, which return a request observer.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
            StreamObserver<Resp> responseObserver) {
      // No call of either kind is registered, so every id falls to the default and throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Connects the gRPC descriptors to protobuf reflection, so tools can look up the schema of the
   * service and its messages.
   */
  private static abstract class SpiderExecServiceBaseDescriptorSupplier
          implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    SpiderExecServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return SpiderExecProto.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Lookup is by the literal service name, which has to match the name declared in the proto
      // schema behind SpiderExecProto.
      return getFileDescriptor().findServiceByName("SpiderExecService");
    }
  }

  /**
   * Attached to the ServiceDescriptor as its schema; it adds nothing to the base lookups.
   */
  private static final class SpiderExecServiceFileDescriptorSupplier
          extends SpiderExecServiceBaseDescriptorSupplier {
    SpiderExecServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each MethodDescriptor, keyed by the short method name passed in its builder.
   */
  private static final class SpiderExecServiceMethodDescriptorSupplier
          extends SpiderExecServiceBaseDescriptorSupplier
          implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    SpiderExecServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method on each call rather than caching it; the name must match the proto,
      // such as "StreamEngine".
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Built on first request and then reused; volatile so other threads see it only once it is fully
   * built.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked locking as the method getters. The getters it calls lock the same
   * class monitor, but Java monitors are reentrant, so calling them while holding the lock does
   * not deadlock.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SpiderExecServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Adding all four descriptors forces each one to be built if it is not already; calls
          // added here are the ones the bound service exposes.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                  .setSchemaDescriptor(new SpiderExecServiceFileDescriptorSupplier())
                  .addMethod(getDefaultStrategyMethod())
                  .addMethod(getDefaultEngineMethod())
                  .addMethod(getStreamEngineMethod())
                  .addMethod(getCancelMethod())
                  .build();
        }
      }
    }
    // Every caller, including bindService in every server instance, receives this one shared
    // descriptor.
    return result;
  }
}
