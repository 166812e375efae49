/*
 * Defines both the client and the server side of an RPC service named grpc.MatrixService, which
 * has eleven calls: ten are unary and one, GetAllPath, is server-streaming. Each call has a
 * MethodDescriptor that is built on first use and then cached; it pairs the call's full name with
 * marshallers for its request and response types. The async, blocking and future client stubs and
 * the server base class all fetch these same descriptors, so both sides agree on names and message
 * types. On the server, bindService wraps each call in a MethodHandlers instance tagged with an
 * integer id, and a switch on that id routes each incoming request back to the overridable methods
 * of MatrixServiceImplBase. getServiceDescriptor gathers all eleven descriptors into one
 * ServiceDescriptor, and the supplier classes expose schema data read from
 * MatrixServiceOuterClass.
 */
package com.lorbenex.polars.ubs;

import static io.grpc.MethodDescriptor.generateFullMethodName;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.ubs.proto.BatchXpathInfoProto;
import com.lorbenex.polars.ubs.proto.MatrixColumnResult;
import com.lorbenex.polars.ubs.proto.MatrixFileMetaProto;
import com.lorbenex.polars.ubs.proto.XpathColumnNamesProto;
import com.lorbenex.polars.ubs.proto.XpathInfoProto;

public final class MatrixServiceGrpc {

  /**
   * The constructor is private, so this holder is never instantiated; its members are all static
   * fields, static methods or nested types.
   */
  private MatrixServiceGrpc() {}

  /**
   * Qualified service name. generateFullMethodName joins it to a method name with a slash, so
   * GetColumns travels as grpc.MatrixService/GetColumns. Client and server must use the same
   * string, or calls find no handler.
   */
  public static final String SERVICE_NAME = "grpc.MatrixService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<XpathColumnNamesProto,
      MatrixColumnResult> getGetColumnsMethod;

  /**
   * Returns the shared descriptor for the unary GetColumns call and builds it on first use.
   * Request bytes are parsed by a marshaller made from the XpathColumnNamesProto default instance,
   * and replies by one made from MatrixColumnResult. The annotation repeats the name, types and
   * call kind, so it has to stay in line with the builder below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetColumns",
      requestType = XpathColumnNamesProto.class,
      responseType = MatrixColumnResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XpathColumnNamesProto,
      MatrixColumnResult> getGetColumnsMethod() {
    // Reads the volatile field once into a local. After initialisation the common path then costs
    // a single volatile read, and the value cannot change between the check and the return.
    io.grpc.MethodDescriptor<XpathColumnNamesProto, MatrixColumnResult> getGetColumnsMethod;
    // Fast path: once a descriptor has been published, no lock is taken.
    if ((getGetColumnsMethod = MatrixServiceGrpc.getGetColumnsMethod) == null) {
      // Locks on the class object. getServiceDescriptor holds this same lock while it calls this
      // method, which works because Java monitors are reentrant.
      synchronized (MatrixServiceGrpc.class) {
        // Second check under the lock. Another thread may have built the descriptor while this one
        // waited, and building again would replace the shared instance with a different object.
        if ((getGetColumnsMethod = MatrixServiceGrpc.getGetColumnsMethod) == null) {
          // The field is written only after build() returns. Because the field is volatile, any
          // thread that later reads it sees a fully constructed descriptor.
          MatrixServiceGrpc.getGetColumnsMethod = getGetColumnsMethod =
              io.grpc.MethodDescriptor.<XpathColumnNamesProto, MatrixColumnResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetColumns"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  XpathColumnNamesProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  MatrixColumnResult.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("GetColumns"))
              .build();
        }
      }
    }
    // The local is non-null on every path through the checks above, so callers never receive null.
    return getGetColumnsMethod;
  }

  /**
   * Cache for the EnsureColumns descriptor, null until getEnsureColumnsMethod first runs.
   */
  private static volatile io.grpc.MethodDescriptor<XpathColumnNamesProto,
      MatrixColumnResult> getEnsureColumnsMethod;

  /**
   * Uses the same double-checked lazy build as getGetColumnsMethod. Only the full name
   * grpc.MatrixService/EnsureColumns and the schema lookup name differ, since its request and
   * response types are the same as those of GetColumns.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "EnsureColumns",
      requestType = XpathColumnNamesProto.class,
      responseType = MatrixColumnResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XpathColumnNamesProto,
      MatrixColumnResult> getEnsureColumnsMethod() {
    io.grpc.MethodDescriptor<XpathColumnNamesProto, MatrixColumnResult> getEnsureColumnsMethod;
    if ((getEnsureColumnsMethod = MatrixServiceGrpc.getEnsureColumnsMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getEnsureColumnsMethod = MatrixServiceGrpc.getEnsureColumnsMethod) == null) {
          MatrixServiceGrpc.getEnsureColumnsMethod = getEnsureColumnsMethod =
              io.grpc.MethodDescriptor.<XpathColumnNamesProto, MatrixColumnResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "EnsureColumns"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  XpathColumnNamesProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  MatrixColumnResult.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("EnsureColumns"))
              .build();
        }
      }
    }
    return getEnsureColumnsMethod;
  }

  /**
   * Cache for DeleteColumn, whose response type is InfoResponse rather than MatrixColumnResult.
   */
  private static volatile io.grpc.MethodDescriptor<XpathColumnNamesProto,
      InfoResponse> getDeleteColumnMethod;

  /**
   * Builds the unary DeleteColumn descriptor, with XpathColumnNamesProto in and InfoResponse out.
   * InfoResponse is used without an import, so it resolves to a type in this package.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteColumn",
      requestType = XpathColumnNamesProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XpathColumnNamesProto,
      InfoResponse> getDeleteColumnMethod() {
    io.grpc.MethodDescriptor<XpathColumnNamesProto, InfoResponse> getDeleteColumnMethod;
    if ((getDeleteColumnMethod = MatrixServiceGrpc.getDeleteColumnMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getDeleteColumnMethod = MatrixServiceGrpc.getDeleteColumnMethod) == null) {
          // The name string appears three times: in the annotation, in the full name and in the
          // schema supplier. All three must change together, or the supplier's lookup by name
          // returns null.
          MatrixServiceGrpc.getDeleteColumnMethod = getDeleteColumnMethod =
              io.grpc.MethodDescriptor.<XpathColumnNamesProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteColumn"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  XpathColumnNamesProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("DeleteColumn"))
              .build();
        }
      }
    }
    return getDeleteColumnMethod;
  }

  /**
   * Cache for GetFileMeta, which answers with OptionalMatrixFileMetaProto rather than
   * MatrixFileMetaProto.
   */
  private static volatile io.grpc.MethodDescriptor<XpathInfoProto,
      OptionalMatrixFileMetaProto> getGetFileMetaMethod;

  /**
   * Builds the unary GetFileMeta descriptor, from XpathInfoProto to OptionalMatrixFileMetaProto,
   * with the same locking scheme as the other getters.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFileMeta",
      requestType = XpathInfoProto.class,
      responseType = OptionalMatrixFileMetaProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XpathInfoProto,
      OptionalMatrixFileMetaProto> getGetFileMetaMethod() {
    io.grpc.MethodDescriptor<XpathInfoProto, OptionalMatrixFileMetaProto> getGetFileMetaMethod;
    if ((getGetFileMetaMethod = MatrixServiceGrpc.getGetFileMetaMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getGetFileMetaMethod = MatrixServiceGrpc.getGetFileMetaMethod) == null) {
          MatrixServiceGrpc.getGetFileMetaMethod = getGetFileMetaMethod =
              io.grpc.MethodDescriptor.<XpathInfoProto, OptionalMatrixFileMetaProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetFileMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  XpathInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  OptionalMatrixFileMetaProto.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("GetFileMeta"))
              .build();
        }
      }
    }
    return getGetFileMetaMethod;
  }

  /**
   * Cache for GetFileMetas, the call that takes a BatchXpathInfoProto.
   */
  private static volatile io.grpc.MethodDescriptor<BatchXpathInfoProto,
      MatrixFileBatchMetaResponse> getGetFileMetasMethod;

  /**
   * This call is unary even though its request is a batch. The whole BatchXpathInfoProto goes out
   * in one message and a single MatrixFileBatchMetaResponse comes back, so results arrive together
   * rather than streamed.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFileMetas",
      requestType = BatchXpathInfoProto.class,
      responseType = MatrixFileBatchMetaResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BatchXpathInfoProto,
      MatrixFileBatchMetaResponse> getGetFileMetasMethod() {
    io.grpc.MethodDescriptor<BatchXpathInfoProto, MatrixFileBatchMetaResponse> getGetFileMetasMethod;
    if ((getGetFileMetasMethod = MatrixServiceGrpc.getGetFileMetasMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getGetFileMetasMethod = MatrixServiceGrpc.getGetFileMetasMethod) == null) {
          MatrixServiceGrpc.getGetFileMetasMethod = getGetFileMetasMethod =
              io.grpc.MethodDescriptor.<BatchXpathInfoProto, MatrixFileBatchMetaResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetFileMetas"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BatchXpathInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  MatrixFileBatchMetaResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("GetFileMetas"))
              .build();
        }
      }
    }
    return getGetFileMetasMethod;
  }

  private static volatile io.grpc.MethodDescriptor<XpathInfoProto,
      InfoResponse> getDeleteFileMetaMethod;

  /**
   * Builds the unary DeleteFileMeta descriptor, from XpathInfoProto to InfoResponse. DeleteColumn
   * and DeleteFileMetas share this response type, so replies from the three calls cannot be told
   * apart by type alone.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteFileMeta",
      requestType = XpathInfoProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XpathInfoProto,
      InfoResponse> getDeleteFileMetaMethod() {
    io.grpc.MethodDescriptor<XpathInfoProto, InfoResponse> getDeleteFileMetaMethod;
    if ((getDeleteFileMetaMethod = MatrixServiceGrpc.getDeleteFileMetaMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getDeleteFileMetaMethod = MatrixServiceGrpc.getDeleteFileMetaMethod) == null) {
          MatrixServiceGrpc.getDeleteFileMetaMethod = getDeleteFileMetaMethod =
              io.grpc.MethodDescriptor.<XpathInfoProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteFileMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  XpathInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("DeleteFileMeta"))
              .build();
        }
      }
    }
    return getDeleteFileMetaMethod;
  }

  private static volatile io.grpc.MethodDescriptor<BatchXpathInfoProto,
      InfoResponse> getDeleteFileMetasMethod;

  /**
   * Builds DeleteFileMetas, which takes one BatchXpathInfoProto request and answers with a single
   * InfoResponse for the whole batch.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteFileMetas",
      requestType = BatchXpathInfoProto.class,
      responseType = InfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BatchXpathInfoProto,
      InfoResponse> getDeleteFileMetasMethod() {
    io.grpc.MethodDescriptor<BatchXpathInfoProto, InfoResponse> getDeleteFileMetasMethod;
    if ((getDeleteFileMetasMethod = MatrixServiceGrpc.getDeleteFileMetasMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getDeleteFileMetasMethod = MatrixServiceGrpc.getDeleteFileMetasMethod) == null) {
          MatrixServiceGrpc.getDeleteFileMetasMethod = getDeleteFileMetasMethod =
              io.grpc.MethodDescriptor.<BatchXpathInfoProto, InfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteFileMetas"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BatchXpathInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  InfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("DeleteFileMetas"))
              .build();
        }
      }
    }
    return getDeleteFileMetasMethod;
  }

  private static volatile io.grpc.MethodDescriptor<XpathInfoProto,
      MatrixFileMetaProto> getEnsureFileMetaMethod;

  /**
   * Builds the unary EnsureFileMeta descriptor, from XpathInfoProto to MatrixFileMetaProto. Unlike
   * GetFileMeta, its response is the plain MatrixFileMetaProto type.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "EnsureFileMeta",
      requestType = XpathInfoProto.class,
      responseType = MatrixFileMetaProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XpathInfoProto,
      MatrixFileMetaProto> getEnsureFileMetaMethod() {
    io.grpc.MethodDescriptor<XpathInfoProto, MatrixFileMetaProto> getEnsureFileMetaMethod;
    if ((getEnsureFileMetaMethod = MatrixServiceGrpc.getEnsureFileMetaMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getEnsureFileMetaMethod = MatrixServiceGrpc.getEnsureFileMetaMethod) == null) {
          MatrixServiceGrpc.getEnsureFileMetaMethod = getEnsureFileMetaMethod =
              io.grpc.MethodDescriptor.<XpathInfoProto, MatrixFileMetaProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "EnsureFileMeta"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  XpathInfoProto.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  MatrixFileMetaProto.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("EnsureFileMeta"))
              .build();
        }
      }
    }
    return getEnsureFileMetaMethod;
  }

  /**
   * Cache for the only descriptor in this class whose type is SERVER_STREAMING.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
      XpathInfoProto> getGetAllPathMethod;

  /**
   * Builds GetAllPath as SERVER_STREAMING: an Empty request yields zero or more XpathInfoProto
   * messages, followed by a status. The stubs and bindService pair it with server-streaming
   * helpers, and any change to its type must be made in those places too.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAllPath",
      requestType = Empty.class,
      responseType = XpathInfoProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<Empty,
      XpathInfoProto> getGetAllPathMethod() {
    io.grpc.MethodDescriptor<Empty, XpathInfoProto> getGetAllPathMethod;
    if ((getGetAllPathMethod = MatrixServiceGrpc.getGetAllPathMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getGetAllPathMethod = MatrixServiceGrpc.getGetAllPathMethod) == null) {
          MatrixServiceGrpc.getGetAllPathMethod = getGetAllPathMethod =
              io.grpc.MethodDescriptor.<Empty, XpathInfoProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetAllPath"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  XpathInfoProto.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("GetAllPath"))
              .build();
        }
      }
    }
    return getGetAllPathMethod;
  }

  /**
   * Cache for importMetaInfo. Its wire name starts with a lower-case letter, unlike the other
   * calls.
   */
  private static volatile io.grpc.MethodDescriptor<SunImportRequest,
      Empty> getImportMetaInfoMethod;

  /**
   * Builds the unary importMetaInfo descriptor, with SunImportRequest in and Empty out. The full
   * name is grpc.MatrixService/importMetaInfo, and method names are matched exactly, so
   * capitalising it to match the others would break calls between old and new peers.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "importMetaInfo",
      requestType = SunImportRequest.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SunImportRequest,
      Empty> getImportMetaInfoMethod() {
    io.grpc.MethodDescriptor<SunImportRequest, Empty> getImportMetaInfoMethod;
    if ((getImportMetaInfoMethod = MatrixServiceGrpc.getImportMetaInfoMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getImportMetaInfoMethod = MatrixServiceGrpc.getImportMetaInfoMethod) == null) {
          MatrixServiceGrpc.getImportMetaInfoMethod = getImportMetaInfoMethod =
              io.grpc.MethodDescriptor.<SunImportRequest, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "importMetaInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SunImportRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("importMetaInfo"))
              .build();
        }
      }
    }
    return getImportMetaInfoMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SunExportRequest,
      BytesValue> getExportMetaInfoMethod;

  /**
   * Builds the unary exportMetaInfo descriptor, which is also lower-case on the wire, with
   * SunExportRequest in and BytesValue out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "exportMetaInfo",
      requestType = SunExportRequest.class,
      responseType = BytesValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SunExportRequest,
      BytesValue> getExportMetaInfoMethod() {
    io.grpc.MethodDescriptor<SunExportRequest, BytesValue> getExportMetaInfoMethod;
    if ((getExportMetaInfoMethod = MatrixServiceGrpc.getExportMetaInfoMethod) == null) {
      synchronized (MatrixServiceGrpc.class) {
        if ((getExportMetaInfoMethod = MatrixServiceGrpc.getExportMetaInfoMethod) == null) {
          MatrixServiceGrpc.getExportMetaInfoMethod = getExportMetaInfoMethod =
              io.grpc.MethodDescriptor.<SunExportRequest, BytesValue>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "exportMetaInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SunExportRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  BytesValue.getDefaultInstance()))
              .setSchemaDescriptor(new MatrixServiceMethodDescriptorSupplier("exportMetaInfo"))
              .build();
        }
      }
    }
    return getExportMetaInfoMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static MatrixServiceStub newStub(io.grpc.Channel channel) {
    // This anonymous factory lets AbstractStub.newStub create the stub with default call options
    // through the private constructor. Copies with other options are later made through the stub's
    // build method.
    io.grpc.stub.AbstractStub.StubFactory<MatrixServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MatrixServiceStub>() {
        @java.lang.Override
        public MatrixServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MatrixServiceStub(channel, callOptions);
        }
      };
    return MatrixServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static MatrixServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern for the blocking stub, whose calls hold the caller's thread until a
    // reply or an error arrives.
    io.grpc.stub.AbstractStub.StubFactory<MatrixServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MatrixServiceBlockingStub>() {
        @java.lang.Override
        public MatrixServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MatrixServiceBlockingStub(channel, callOptions);
        }
      };
    return MatrixServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static MatrixServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern for the future stub. That stub has no GetAllPath method, because a
    // future carries a single reply.
    io.grpc.stub.AbstractStub.StubFactory<MatrixServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MatrixServiceFutureStub>() {
        @java.lang.Override
        public MatrixServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MatrixServiceFutureStub(channel, callOptions);
        }
      };
    return MatrixServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base class: subclass it, override the calls to serve, and register the instance
   * with a server, which then calls bindService. A call that is not overridden answers with status
   * UNIMPLEMENTED.
   */
  public static abstract class MatrixServiceImplBase implements io.grpc.BindableService {

    /**
     * By default replies UNIMPLEMENTED for grpc.MatrixService/GetColumns. An override must finish
     * the observer with one onNext followed by onCompleted, or with a single onError, as a unary
     * reply requires.
     */
    public void getColumns(XpathColumnNamesProto request,
                           io.grpc.stub.StreamObserver<MatrixColumnResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetColumnsMethod(), responseObserver);
    }

    public void ensureColumns(XpathColumnNamesProto request,
                              io.grpc.stub.StreamObserver<MatrixColumnResult> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEnsureColumnsMethod(), responseObserver);
    }

    public void deleteColumn(XpathColumnNamesProto request,
                             io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteColumnMethod(), responseObserver);
    }

    /**
     * An override answers with an OptionalMatrixFileMetaProto. Like the other unary handlers, it
     * must still send exactly one message before completing.
     */
    public void getFileMeta(XpathInfoProto request,
                            io.grpc.stub.StreamObserver<OptionalMatrixFileMetaProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFileMetaMethod(), responseObserver);
    }

    /**
     * An override receives the whole batch at once and must reply with one
     * MatrixFileBatchMetaResponse covering it.
     */
    public void getFileMetas(BatchXpathInfoProto request,
                             io.grpc.stub.StreamObserver<MatrixFileBatchMetaResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFileMetasMethod(), responseObserver);
    }

    public void deleteFileMeta(XpathInfoProto request,
                               io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteFileMetaMethod(), responseObserver);
    }

    /**
     * The batch delete handler replies with a single InfoResponse, not one per entry.
     */
    public void deleteFileMetas(BatchXpathInfoProto request,
                                io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteFileMetasMethod(), responseObserver);
    }

    public void ensureFileMeta(XpathInfoProto request,
                               io.grpc.stub.StreamObserver<MatrixFileMetaProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEnsureFileMetaMethod(), responseObserver);
    }

    /**
     * The streaming GetAllPath default still uses the unary unimplemented helper, which closes the
     * stream with UNIMPLEMENTED before any message is sent. An override may call onNext any number
     * of times, then onCompleted or onError once.
     */
    public void getAllPath(Empty request,
                           io.grpc.stub.StreamObserver<XpathInfoProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllPathMethod(), responseObserver);
    }

    /**
     * Even though the reply type is Empty, an override has to call onNext with an Empty message
     * before onCompleted; completing a unary call without a message ends it with an error on the
     * client.
     */
    public void importMetaInfo(SunImportRequest request,
                               io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getImportMetaInfoMethod(), responseObserver);
    }

    /**
     * An override returns its payload wrapped in one BytesValue message.
     */
    public void exportMetaInfo(SunExportRequest request,
                               io.grpc.stub.StreamObserver<BytesValue> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getExportMetaInfoMethod(), responseObserver);
    }

    /**
     * Declared final so subclasses change behaviour only through the per-call methods and cannot
     * alter this wiring.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Each addMethod pairs a descriptor with a MethodHandlers that carries the matching METHODID
      // constant. The builder checks the added methods against getServiceDescriptor, so a new call
      // must be added here, there and in the switch in MethodHandlers.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetColumnsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                XpathColumnNamesProto,
                MatrixColumnResult>(
                  this, METHODID_GET_COLUMNS)))
          .addMethod(
            getEnsureColumnsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                XpathColumnNamesProto,
                MatrixColumnResult>(
                  this, METHODID_ENSURE_COLUMNS)))
          .addMethod(
            getDeleteColumnMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                XpathColumnNamesProto,
                InfoResponse>(
                  this, METHODID_DELETE_COLUMN)))
          .addMethod(
            getGetFileMetaMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                XpathInfoProto,
                OptionalMatrixFileMetaProto>(
                  this, METHODID_GET_FILE_META)))
          .addMethod(
            getGetFileMetasMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BatchXpathInfoProto,
                MatrixFileBatchMetaResponse>(
                  this, METHODID_GET_FILE_METAS)))
          .addMethod(
            getDeleteFileMetaMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                XpathInfoProto,
                InfoResponse>(
                  this, METHODID_DELETE_FILE_META)))
          .addMethod(
            getDeleteFileMetasMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BatchXpathInfoProto,
                InfoResponse>(
                  this, METHODID_DELETE_FILE_METAS)))
          .addMethod(
            getEnsureFileMetaMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                XpathInfoProto,
                MatrixFileMetaProto>(
                  this, METHODID_ENSURE_FILE_META)))
          .addMethod(
            getGetAllPathMethod(),
            io.grpc.stub.ServerCalls.asyncServerStreamingCall(
              new MethodHandlers<
                Empty,
                XpathInfoProto>(
                  this, METHODID_GET_ALL_PATH)))
          .addMethod(
            getImportMetaInfoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SunImportRequest,
                Empty>(
                  this, METHODID_IMPORT_META_INFO)))
          .addMethod(
            getExportMetaInfoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SunExportRequest,
                BytesValue>(
                  this, METHODID_EXPORT_META_INFO)))
          .build();
    }
  }

  /**
   * Async client stub: each method starts its call and returns at once, and results reach the
   * given StreamObserver later on gRPC's callback threads.
   */
  public static final class MatrixServiceStub extends io.grpc.stub.AbstractAsyncStub<MatrixServiceStub> {
    /**
     * Private: instances come only from newStub, or from build when call options change.
     */
    private MatrixServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub's with-methods, such as those that set a deadline or add interceptors, call
     * this to make a copy with new call options. The original stub is left unchanged.
     */
    @java.lang.Override
    protected MatrixServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MatrixServiceStub(channel, callOptions);
    }

    /**
     * newCall creates a fresh ClientCall from this stub's channel and options on every invocation.
     * asyncUnaryCall then sends the request, half-closes, and reports one reply or an error to the
     * observer.
     */
    public void getColumns(XpathColumnNamesProto request,
                           io.grpc.stub.StreamObserver<MatrixColumnResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetColumnsMethod(), getCallOptions()), request, responseObserver);
    }

    public void ensureColumns(XpathColumnNamesProto request,
                              io.grpc.stub.StreamObserver<MatrixColumnResult> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getEnsureColumnsMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteColumn(XpathColumnNamesProto request,
                             io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteColumnMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Delivers an OptionalMatrixFileMetaProto to the observer through the same unary path as the
     * other async methods.
     */
    public void getFileMeta(XpathInfoProto request,
                            io.grpc.stub.StreamObserver<OptionalMatrixFileMetaProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFileMetaMethod(), getCallOptions()), request, responseObserver);
    }

    public void getFileMetas(BatchXpathInfoProto request,
                             io.grpc.stub.StreamObserver<MatrixFileBatchMetaResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFileMetasMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteFileMeta(XpathInfoProto request,
                               io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteFileMetaMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteFileMetas(BatchXpathInfoProto request,
                                io.grpc.stub.StreamObserver<InfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteFileMetasMethod(), getCallOptions()), request, responseObserver);
    }

    public void ensureFileMeta(XpathInfoProto request,
                               io.grpc.stub.StreamObserver<MatrixFileMetaProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getEnsureFileMetaMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Uses the server-streaming helper, so the observer may receive many onNext calls, then one
     * onCompleted or onError.
     */
    public void getAllPath(Empty request,
                           io.grpc.stub.StreamObserver<XpathInfoProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getGetAllPathMethod(), getCallOptions()), request, responseObserver);
    }

    public void importMetaInfo(SunImportRequest request,
                               io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getImportMetaInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary like the rest; the observer gets one BytesValue followed by completion, or an error.
     */
    public void exportMetaInfo(SunExportRequest request,
                               io.grpc.stub.StreamObserver<BytesValue> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExportMetaInfoMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: its unary methods return the reply or throw StatusRuntimeException when
   * the call ends with a non-OK status.
   */
  public static final class MatrixServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<MatrixServiceBlockingStub> {
    private MatrixServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected MatrixServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MatrixServiceBlockingStub(channel, callOptions);
    }

    /**
     * blockingUnaryCall takes the channel and descriptor directly and waits on the caller's
     * thread. Any deadline comes from this stub's call options.
     */
    public MatrixColumnResult getColumns(XpathColumnNamesProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetColumnsMethod(), getCallOptions(), request);
    }

    public MatrixColumnResult ensureColumns(XpathColumnNamesProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnsureColumnsMethod(), getCallOptions(), request);
    }

    public InfoResponse deleteColumn(XpathColumnNamesProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteColumnMethod(), getCallOptions(), request);
    }

    /**
     * Returns the OptionalMatrixFileMetaProto message itself; whatever the response holds is left
     * for the caller to inspect.
     */
    public OptionalMatrixFileMetaProto getFileMeta(XpathInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFileMetaMethod(), getCallOptions(), request);
    }

    /**
     * One round trip for the whole batch; the call blocks until the complete
     * MatrixFileBatchMetaResponse has arrived.
     */
    public MatrixFileBatchMetaResponse getFileMetas(BatchXpathInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFileMetasMethod(), getCallOptions(), request);
    }

    public InfoResponse deleteFileMeta(XpathInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteFileMetaMethod(), getCallOptions(), request);
    }

    public InfoResponse deleteFileMetas(BatchXpathInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteFileMetasMethod(), getCallOptions(), request);
    }

    public MatrixFileMetaProto ensureFileMeta(XpathInfoProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnsureFileMetaMethod(), getCallOptions(), request);
    }

    /**
     * Returns an iterator over the streamed XpathInfoProto messages. hasNext and next block until
     * the next message or the end of the stream, and a failed call surfaces as
     * StatusRuntimeException from them.
     */
    public java.util.Iterator<XpathInfoProto> getAllPath(
        Empty request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getGetAllPathMethod(), getCallOptions(), request);
    }

    /**
     * Returns an Empty message on success, so the only useful signal is whether this call throws.
     */
    public Empty importMetaInfo(SunImportRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportMetaInfoMethod(), getCallOptions(), request);
    }

    public BytesValue exportMetaInfo(SunExportRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getExportMetaInfoMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub for the ten unary calls; each method returns a ListenableFuture that
   * completes with the reply or fails with the call's status.
   */
  public static final class MatrixServiceFutureStub extends io.grpc.stub.AbstractFutureStub<MatrixServiceFutureStub> {
    private MatrixServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected MatrixServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MatrixServiceFutureStub(channel, callOptions);
    }

    /**
     * futureUnaryCall starts the call at once, and cancelling the returned future cancels the RPC.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<MatrixColumnResult> getColumns(
        XpathColumnNamesProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetColumnsMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<MatrixColumnResult> ensureColumns(
        XpathColumnNamesProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getEnsureColumnsMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> deleteColumn(
        XpathColumnNamesProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteColumnMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<OptionalMatrixFileMetaProto> getFileMeta(
        XpathInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFileMetaMethod(), getCallOptions()), request);
    }

    /**
     * The future completes once, with the full MatrixFileBatchMetaResponse for the batch.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<MatrixFileBatchMetaResponse> getFileMetas(
        BatchXpathInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFileMetasMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> deleteFileMeta(
        XpathInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteFileMetaMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<InfoResponse> deleteFileMetas(
        BatchXpathInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteFileMetasMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<MatrixFileMetaProto> ensureFileMeta(
        XpathInfoProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getEnsureFileMetaMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<Empty> importMetaInfo(
        SunImportRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getImportMetaInfoMethod(), getCallOptions()), request);
    }

    /**
     * The future yields one BytesValue on success.
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<BytesValue> exportMetaInfo(
        SunExportRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getExportMetaInfoMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids for MethodHandlers. bindService passes one of these with each call, and the
   * switch in invoke maps it back to the handler. The values only need to be distinct; 0 to 10
   * cover the eleven calls.
   */
  private static final int METHODID_GET_COLUMNS = 0;
  private static final int METHODID_ENSURE_COLUMNS = 1;
  private static final int METHODID_DELETE_COLUMN = 2;
  private static final int METHODID_GET_FILE_META = 3;
  private static final int METHODID_GET_FILE_METAS = 4;
  private static final int METHODID_DELETE_FILE_META = 5;
  private static final int METHODID_DELETE_FILE_METAS = 6;
  private static final int METHODID_ENSURE_FILE_META = 7;
  /**
   * The one id that bindService pairs with asyncServerStreamingCall instead of asyncUnaryCall.
   */
  private static final int METHODID_GET_ALL_PATH = 8;
  private static final int METHODID_IMPORT_META_INFO = 9;
  private static final int METHODID_EXPORT_META_INFO = 10;

  /**
   * A single adapter type for every call kind. It implements all four handler interfaces, so the
   * same class fits asyncUnaryCall and asyncServerStreamingCall, and methodId picks the target
   * method at call time.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service whose overridden methods receive the requests; every handler created in one
     * bindService call shares it.
     */
    private final MatrixServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(MatrixServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Serves unary and server-streaming calls. The unchecked casts match because bindService pairs
     * each id with the descriptor whose marshallers produce exactly these request and response
     * types; pairing an id with the wrong descriptor would end in ClassCastException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_COLUMNS:
          serviceImpl.getColumns((XpathColumnNamesProto) request,
              (io.grpc.stub.StreamObserver<MatrixColumnResult>) responseObserver);
          break;
        case METHODID_ENSURE_COLUMNS:
          serviceImpl.ensureColumns((XpathColumnNamesProto) request,
              (io.grpc.stub.StreamObserver<MatrixColumnResult>) responseObserver);
          break;
        case METHODID_DELETE_COLUMN:
          serviceImpl.deleteColumn((XpathColumnNamesProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        case METHODID_GET_FILE_META:
          serviceImpl.getFileMeta((XpathInfoProto) request,
              (io.grpc.stub.StreamObserver<OptionalMatrixFileMetaProto>) responseObserver);
          break;
        case METHODID_GET_FILE_METAS:
          serviceImpl.getFileMetas((BatchXpathInfoProto) request,
              (io.grpc.stub.StreamObserver<MatrixFileBatchMetaResponse>) responseObserver);
          break;
        case METHODID_DELETE_FILE_META:
          serviceImpl.deleteFileMeta((XpathInfoProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        case METHODID_DELETE_FILE_METAS:
          serviceImpl.deleteFileMetas((BatchXpathInfoProto) request,
              (io.grpc.stub.StreamObserver<InfoResponse>) responseObserver);
          break;
        case METHODID_ENSURE_FILE_META:
          serviceImpl.ensureFileMeta((XpathInfoProto) request,
              (io.grpc.stub.StreamObserver<MatrixFileMetaProto>) responseObserver);
          break;
        case METHODID_GET_ALL_PATH:
          serviceImpl.getAllPath((Empty) request,
              (io.grpc.stub.StreamObserver<XpathInfoProto>) responseObserver);
          break;
        case METHODID_IMPORT_META_INFO:
          serviceImpl.importMetaInfo((SunImportRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_EXPORT_META_INFO:
          serviceImpl.exportMetaInfo((SunExportRequest) request,
              (io.grpc.stub.StreamObserver<BytesValue>) responseObserver);
          break;
        // Reached only if bindService passes an id that has no case above.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Entry point for client-streaming and bidirectional calls. This service registers none, so
     * there are no cases and any call here throws AssertionError.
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
   * Supplies protobuf schema data, attached to descriptors through setSchemaDescriptor, so tools
   * that inspect the service, such as server reflection, can read the message and method
   * definitions.
   */
  private static abstract class MatrixServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    MatrixServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // Reads the file descriptor from MatrixServiceOuterClass on every call instead of caching it
      // here.
      return MatrixServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the unqualified name MatrixService within the file, while SERVICE_NAME carries
      // the grpc. prefix. findServiceByName returns null if the file has no such service.
      return getFileDescriptor().findServiceByName("MatrixService");
    }
  }

  /**
   * Service-level supplier with no method name, attached to the ServiceDescriptor in
   * getServiceDescriptor.
   */
  private static final class MatrixServiceFileDescriptorSupplier
      extends MatrixServiceBaseDescriptorSupplier {
    MatrixServiceFileDescriptorSupplier() {}
  }

  /**
   * Method-level supplier, built with the same name string that each getter uses in its full
   * method name.
   */
  private static final class MatrixServiceMethodDescriptorSupplier
      extends MatrixServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    MatrixServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Returns null when methodName names no method of the service, for instance after a call is
      // renamed in one place but not in the other.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, null until getServiceDescriptor first runs; it is volatile for the
   * same publication reason as the method descriptor fields.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Collects all eleven method descriptors under SERVICE_NAME. bindService calls this every time
   * it binds, and after the first build each call costs one volatile read.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Holds the class lock while calling the descriptor getters, which take the same lock again.
      // This is allowed because the lock is reentrant, and it ensures their cached fields are
      // filled before this descriptor is published.
      synchronized (MatrixServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Each addMethod receives the same cached descriptor instance that the stubs and
          // bindService use, so each call has one descriptor object shared across the process.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new MatrixServiceFileDescriptorSupplier())
              .addMethod(getGetColumnsMethod())
              .addMethod(getEnsureColumnsMethod())
              .addMethod(getDeleteColumnMethod())
              .addMethod(getGetFileMetaMethod())
              .addMethod(getGetFileMetasMethod())
              .addMethod(getDeleteFileMetaMethod())
              .addMethod(getDeleteFileMetasMethod())
              .addMethod(getEnsureFileMetaMethod())
              .addMethod(getGetAllPathMethod())
              .addMethod(getImportMetaInfoMethod())
              .addMethod(getExportMetaInfoMethod())
              .build();
        }
      }
    }
    return result;
  }
}
