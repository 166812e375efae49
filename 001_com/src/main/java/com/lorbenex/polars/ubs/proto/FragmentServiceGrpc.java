/*
 * Client and server plumbing for the nineteen unary calls of the remote service named by
 * SERVICE_NAME; each call sends one protobuf request and gets one protobuf response. Each call has
 * a cached MethodDescriptor, built on first use, that sets its wire name, its message marshallers
 * and its schema link. The three client stub kinds, the server base class when it binds, and
 * getServiceDescriptor all take their descriptors from those getters. On the server side,
 * bindService pairs each descriptor with a MethodHandlers instance keyed by a METHODID constant,
 * and MethodHandlers casts the request and routes it to the matching overridable method of
 * FragmentServiceImplBase. All descriptor caches share one lock, the class object: the first
 * caller builds a descriptor, and later callers read the volatile fields without locking.
 */
package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;

/**
 * Holder class only: every member is static, and the private constructor below keeps it from being
 * instantiated.
 */
public final class FragmentServiceGrpc {

  private FragmentServiceGrpc() {}

  /**
   * Prefix of every full method name, joined to the method name with a slash, as in
   * matrix.FragmentService/GetSliceHeader4Reader. Client and server must use the same value, or
   * the server finds no registered method for an incoming call.
   */
  public static final java.lang.String SERVICE_NAME = "matrix.FragmentService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<GetSliceHeaderVars,
      GetSliceHeader4ReaderResult> getGetSliceHeader4ReaderMethod;

  /**
   * The annotation repeats the wire name, message types and call type that the builder below sets.
   * Keep both in step when renaming, since the builder's values are the ones clients and the
   * server use on the wire.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSliceHeader4Reader",
      requestType = GetSliceHeaderVars.class,
      responseType = GetSliceHeader4ReaderResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetSliceHeaderVars,
      GetSliceHeader4ReaderResult> getGetSliceHeader4ReaderMethod() {
    // The local copy lets the fast path read the volatile field once instead of twice when the
    // descriptor is already built.
    io.grpc.MethodDescriptor<GetSliceHeaderVars, GetSliceHeader4ReaderResult> getGetSliceHeader4ReaderMethod;
    // First check, without the lock: once the descriptor exists, callers return here and never
    // take the class lock.
    if ((getGetSliceHeader4ReaderMethod = FragmentServiceGrpc.getGetSliceHeader4ReaderMethod) == null) {
      // Locks on the class object, the same monitor getServiceDescriptor holds when it calls this
      // getter. Java monitors are reentrant, so that nested call does not deadlock.
      synchronized (FragmentServiceGrpc.class) {
        // Second check under the lock: another thread may have built and published the descriptor
        // while this one waited, and building again would hand out a second instance.
        if ((getGetSliceHeader4ReaderMethod = FragmentServiceGrpc.getGetSliceHeader4ReaderMethod) == null) {
          // Builds the descriptor once and stores it in both the volatile field and the local; the
          // volatile write publishes the fully built object to other threads. The marshallers come
          // from each message's default instance, and the schema supplier is given the same method
          // name as the wire name so it can resolve the matching protobuf method.
          FragmentServiceGrpc.getGetSliceHeader4ReaderMethod = getGetSliceHeader4ReaderMethod =
              io.grpc.MethodDescriptor.<GetSliceHeaderVars, GetSliceHeader4ReaderResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSliceHeader4Reader"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GetSliceHeaderVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetSliceHeader4ReaderResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetSliceHeader4Reader"))
              .build();
        }
      }
    }
    // Returns the local rather than reading the field again, so the caller gets exactly the
    // instance seen or built above.
    return getGetSliceHeader4ReaderMethod;
  }

  /**
   * Cache for the GetSliceHeaders4Reader descriptor, which takes a GetBatchSliceHeaderVars and
   * returns a GetBatchSliceHeader4ReaderResult. It stays null until its getter first runs.
   */
  private static volatile io.grpc.MethodDescriptor<GetBatchSliceHeaderVars,
      GetBatchSliceHeader4ReaderResult> getGetSliceHeaders4ReaderMethod;

  /**
   * Uses the same two-check build as getGetSliceHeader4ReaderMethod, so the first caller on any
   * thread builds the descriptor and later callers get that same instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSliceHeaders4Reader",
      requestType = GetBatchSliceHeaderVars.class,
      responseType = GetBatchSliceHeader4ReaderResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetBatchSliceHeaderVars,
      GetBatchSliceHeader4ReaderResult> getGetSliceHeaders4ReaderMethod() {
    io.grpc.MethodDescriptor<GetBatchSliceHeaderVars, GetBatchSliceHeader4ReaderResult> getGetSliceHeaders4ReaderMethod;
    if ((getGetSliceHeaders4ReaderMethod = FragmentServiceGrpc.getGetSliceHeaders4ReaderMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetSliceHeaders4ReaderMethod = FragmentServiceGrpc.getGetSliceHeaders4ReaderMethod) == null) {
          // The wire name here is matrix.FragmentService/GetSliceHeaders4Reader. The string given
          // to the schema supplier repeats GetSliceHeaders4Reader and must stay identical, or the
          // schema lookup would target a different method.
          FragmentServiceGrpc.getGetSliceHeaders4ReaderMethod = getGetSliceHeaders4ReaderMethod =
              io.grpc.MethodDescriptor.<GetBatchSliceHeaderVars, GetBatchSliceHeader4ReaderResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSliceHeaders4Reader"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GetBatchSliceHeaderVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetBatchSliceHeader4ReaderResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetSliceHeaders4Reader"))
              .build();
        }
      }
    }
    return getGetSliceHeaders4ReaderMethod;
  }

  /**
   * Cache for the SubmitWriterSliceHeader descriptor, which pairs SubmitWriterSliceHeaderVars
   * requests with SubmitWriterSliceHeaderResult responses.
   */
  private static volatile io.grpc.MethodDescriptor<SubmitWriterSliceHeaderVars,
      SubmitWriterSliceHeaderResult> getSubmitWriterSliceHeaderMethod;

  /**
   * The annotation and the builder both name SubmitWriterSliceHeader with the UNARY type; changing
   * one without the other leaves them disagreeing about the call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SubmitWriterSliceHeader",
      requestType = SubmitWriterSliceHeaderVars.class,
      responseType = SubmitWriterSliceHeaderResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SubmitWriterSliceHeaderVars,
      SubmitWriterSliceHeaderResult> getSubmitWriterSliceHeaderMethod() {
    io.grpc.MethodDescriptor<SubmitWriterSliceHeaderVars, SubmitWriterSliceHeaderResult> getSubmitWriterSliceHeaderMethod;
    if ((getSubmitWriterSliceHeaderMethod = FragmentServiceGrpc.getSubmitWriterSliceHeaderMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getSubmitWriterSliceHeaderMethod = FragmentServiceGrpc.getSubmitWriterSliceHeaderMethod) == null) {
          // Both marshallers are made from default instances, so bytes on the wire are parsed as
          // the declared request and response types. Changing a type on one side only would make
          // the peer parse the bytes as the wrong message.
          FragmentServiceGrpc.getSubmitWriterSliceHeaderMethod = getSubmitWriterSliceHeaderMethod =
              io.grpc.MethodDescriptor.<SubmitWriterSliceHeaderVars, SubmitWriterSliceHeaderResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SubmitWriterSliceHeader"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  SubmitWriterSliceHeaderVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  SubmitWriterSliceHeaderResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("SubmitWriterSliceHeader"))
              .build();
        }
      }
    }
    return getSubmitWriterSliceHeaderMethod;
  }

  /**
   * Cache for GetSliceSerial4Writer, one of six calls whose request is XPathVars; its response
   * type is GetSliceSerial4WriterResult.
   */
  private static volatile io.grpc.MethodDescriptor<XPathVars,
      GetSliceSerial4WriterResult> getGetSliceSerial4WriterMethod;

  /**
   * Built on first use under the class lock, like the other getters; only this call's name and
   * message types differ.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSliceSerial4Writer",
      requestType = XPathVars.class,
      responseType = GetSliceSerial4WriterResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XPathVars,
      GetSliceSerial4WriterResult> getGetSliceSerial4WriterMethod() {
    io.grpc.MethodDescriptor<XPathVars, GetSliceSerial4WriterResult> getGetSliceSerial4WriterMethod;
    if ((getGetSliceSerial4WriterMethod = FragmentServiceGrpc.getGetSliceSerial4WriterMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetSliceSerial4WriterMethod = FragmentServiceGrpc.getGetSliceSerial4WriterMethod) == null) {
          // The request marshaller names XPathVars by its full package name. That is the same
          // class as the short name in the type arguments, because this file is in that package.
          FragmentServiceGrpc.getGetSliceSerial4WriterMethod = getGetSliceSerial4WriterMethod =
              io.grpc.MethodDescriptor.<XPathVars, GetSliceSerial4WriterResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSliceSerial4Writer"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.ubs.proto.XPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetSliceSerial4WriterResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetSliceSerial4Writer"))
              .build();
        }
      }
    }
    return getGetSliceSerial4WriterMethod;
  }

  /**
   * Cache for DeleteFragmentFile, which takes XPathVars and returns Empty, so a caller learns of
   * success only from the call finishing without an error status.
   */
  private static volatile io.grpc.MethodDescriptor<XPathVars,
      com.lorbenex.polars.protobuf.Empty> getDeleteFragmentFileMethod;

  /**
   * The response type comes from the com.lorbenex.polars.protobuf package rather than this one,
   * and the annotation names that same class.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteFragmentFile",
      requestType = XPathVars.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XPathVars,
      com.lorbenex.polars.protobuf.Empty> getDeleteFragmentFileMethod() {
    io.grpc.MethodDescriptor<XPathVars, com.lorbenex.polars.protobuf.Empty> getDeleteFragmentFileMethod;
    if ((getDeleteFragmentFileMethod = FragmentServiceGrpc.getDeleteFragmentFileMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getDeleteFragmentFileMethod = FragmentServiceGrpc.getDeleteFragmentFileMethod) == null) {
          // Descriptor for matrix.FragmentService/DeleteFragmentFile. The response marshaller is
          // built from the Empty default instance that the four Empty-returning calls in this file
          // share.
          FragmentServiceGrpc.getDeleteFragmentFileMethod = getDeleteFragmentFileMethod =
              io.grpc.MethodDescriptor.<XPathVars, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeleteFragmentFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.ubs.proto.XPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("DeleteFragmentFile"))
              .build();
        }
      }
    }
    return getDeleteFragmentFileMethod;
  }

  /**
   * Cache for DeleteBatchFragmentFile, which takes BatchXPathVars and also replies with Empty.
   */
  private static volatile io.grpc.MethodDescriptor<BatchXPathVars,
      com.lorbenex.polars.protobuf.Empty> getDeleteBatchFragmentFileMethod;

  /**
   * The first call builds the descriptor under the class lock; later calls skip the lock once the
   * volatile field is set.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteBatchFragmentFile",
      requestType = BatchXPathVars.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BatchXPathVars,
      com.lorbenex.polars.protobuf.Empty> getDeleteBatchFragmentFileMethod() {
    io.grpc.MethodDescriptor<BatchXPathVars, com.lorbenex.polars.protobuf.Empty> getDeleteBatchFragmentFileMethod;
    if ((getDeleteBatchFragmentFileMethod = FragmentServiceGrpc.getDeleteBatchFragmentFileMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getDeleteBatchFragmentFileMethod = FragmentServiceGrpc.getDeleteBatchFragmentFileMethod) == null) {
          // Only the request marshaller separates this descriptor's message handling from
          // DeleteFragmentFile: BatchXPathVars here, XPathVars there.
          FragmentServiceGrpc.getDeleteBatchFragmentFileMethod = getDeleteBatchFragmentFileMethod =
              io.grpc.MethodDescriptor.<BatchXPathVars, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeleteBatchFragmentFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BatchXPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("DeleteBatchFragmentFile"))
              .build();
        }
      }
    }
    return getDeleteBatchFragmentFileMethod;
  }

  /**
   * Cache for ExistFragmentFile, which takes XPathVars and returns ExistFragmentFileResult.
   */
  private static volatile io.grpc.MethodDescriptor<XPathVars,
      ExistFragmentFileResult> getExistFragmentFileMethod;

  /**
   * The annotation names ExistFragmentFile, the same string the builder passes to
   * generateFullMethodName and to the schema supplier.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExistFragmentFile",
      requestType = XPathVars.class,
      responseType = ExistFragmentFileResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XPathVars,
      ExistFragmentFileResult> getExistFragmentFileMethod() {
    io.grpc.MethodDescriptor<XPathVars, ExistFragmentFileResult> getExistFragmentFileMethod;
    if ((getExistFragmentFileMethod = FragmentServiceGrpc.getExistFragmentFileMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getExistFragmentFileMethod = FragmentServiceGrpc.getExistFragmentFileMethod) == null) {
          // Published once through the volatile field; every stub call and the server binding for
          // ExistFragmentFile reuse this one object.
          FragmentServiceGrpc.getExistFragmentFileMethod = getExistFragmentFileMethod =
              io.grpc.MethodDescriptor.<XPathVars, ExistFragmentFileResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExistFragmentFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.ubs.proto.XPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ExistFragmentFileResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("ExistFragmentFile"))
              .build();
        }
      }
    }
    return getExistFragmentFileMethod;
  }

  /**
   * Cache for ExistFragmentFiles, the BatchXPathVars counterpart of ExistFragmentFile, returning
   * BatchExistFragmentFileResult.
   */
  private static volatile io.grpc.MethodDescriptor<BatchXPathVars,
      BatchExistFragmentFileResult> getExistFragmentFilesMethod;

  /**
   * The wire name differs from ExistFragmentFile only by a trailing s, so a misspelling here would
   * send calls to the other method if the message types happened to fit.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExistFragmentFiles",
      requestType = BatchXPathVars.class,
      responseType = BatchExistFragmentFileResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BatchXPathVars,
      BatchExistFragmentFileResult> getExistFragmentFilesMethod() {
    io.grpc.MethodDescriptor<BatchXPathVars, BatchExistFragmentFileResult> getExistFragmentFilesMethod;
    if ((getExistFragmentFilesMethod = FragmentServiceGrpc.getExistFragmentFilesMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getExistFragmentFilesMethod = FragmentServiceGrpc.getExistFragmentFilesMethod) == null) {
          // Request and response marshallers come from BatchXPathVars and
          // BatchExistFragmentFileResult default instances.
          FragmentServiceGrpc.getExistFragmentFilesMethod = getExistFragmentFilesMethod =
              io.grpc.MethodDescriptor.<BatchXPathVars, BatchExistFragmentFileResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExistFragmentFiles"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BatchXPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  BatchExistFragmentFileResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("ExistFragmentFiles"))
              .build();
        }
      }
    }
    return getExistFragmentFilesMethod;
  }

  /**
   * Cache for CreateFragmentFile, which takes XPathVars and returns CreateFragmentFileResult.
   */
  private static volatile io.grpc.MethodDescriptor<XPathVars,
      CreateFragmentFileResult> getCreateFragmentFileMethod;

  /**
   * Same two-check, class-locked build as the getters above.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateFragmentFile",
      requestType = XPathVars.class,
      responseType = CreateFragmentFileResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XPathVars,
      CreateFragmentFileResult> getCreateFragmentFileMethod() {
    io.grpc.MethodDescriptor<XPathVars, CreateFragmentFileResult> getCreateFragmentFileMethod;
    if ((getCreateFragmentFileMethod = FragmentServiceGrpc.getCreateFragmentFileMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getCreateFragmentFileMethod = FragmentServiceGrpc.getCreateFragmentFileMethod) == null) {
          // Builds matrix.FragmentService/CreateFragmentFile with marshallers for XPathVars and
          // CreateFragmentFileResult.
          FragmentServiceGrpc.getCreateFragmentFileMethod = getCreateFragmentFileMethod =
              io.grpc.MethodDescriptor.<XPathVars, CreateFragmentFileResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "CreateFragmentFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.ubs.proto.XPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  CreateFragmentFileResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("CreateFragmentFile"))
              .build();
        }
      }
    }
    return getCreateFragmentFileMethod;
  }

  /**
   * Cache for GetFileHeaderProto, which takes XPathVars and returns FragmentFileHeaderProtoResult.
   */
  private static volatile io.grpc.MethodDescriptor<XPathVars,
      FragmentFileHeaderProtoResult> getGetFileHeaderProtoMethod;

  /**
   * The annotation and the builder must agree on GetFileHeaderProto and its two message types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFileHeaderProto",
      requestType = XPathVars.class,
      responseType = FragmentFileHeaderProtoResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XPathVars,
      FragmentFileHeaderProtoResult> getGetFileHeaderProtoMethod() {
    io.grpc.MethodDescriptor<XPathVars, FragmentFileHeaderProtoResult> getGetFileHeaderProtoMethod;
    if ((getGetFileHeaderProtoMethod = FragmentServiceGrpc.getGetFileHeaderProtoMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetFileHeaderProtoMethod = FragmentServiceGrpc.getGetFileHeaderProtoMethod) == null) {
          // The schema supplier receives GetFileHeaderProto so it can resolve this call's protobuf
          // method when asked.
          FragmentServiceGrpc.getGetFileHeaderProtoMethod = getGetFileHeaderProtoMethod =
              io.grpc.MethodDescriptor.<XPathVars, FragmentFileHeaderProtoResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetFileHeaderProto"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.ubs.proto.XPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  FragmentFileHeaderProtoResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetFileHeaderProto"))
              .build();
        }
      }
    }
    return getGetFileHeaderProtoMethod;
  }

  /**
   * Cache for GetFileHeadersProto. Its request is BatchChunksVars, not the BatchXPathVars used by
   * the other batch file calls, and its response is BatchFragmentFileHeaderProtoResult.
   */
  private static volatile io.grpc.MethodDescriptor<BatchChunksVars,
      BatchFragmentFileHeaderProtoResult> getGetFileHeadersProtoMethod;

  /**
   * Built on first use and then served from the volatile field without locking.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFileHeadersProto",
      requestType = BatchChunksVars.class,
      responseType = BatchFragmentFileHeaderProtoResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BatchChunksVars,
      BatchFragmentFileHeaderProtoResult> getGetFileHeadersProtoMethod() {
    io.grpc.MethodDescriptor<BatchChunksVars, BatchFragmentFileHeaderProtoResult> getGetFileHeadersProtoMethod;
    if ((getGetFileHeadersProtoMethod = FragmentServiceGrpc.getGetFileHeadersProtoMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetFileHeadersProtoMethod = FragmentServiceGrpc.getGetFileHeadersProtoMethod) == null) {
          // The request marshaller parses BatchChunksVars, so clients must send that message type
          // here even though the single form, GetFileHeaderProto, takes XPathVars.
          FragmentServiceGrpc.getGetFileHeadersProtoMethod = getGetFileHeadersProtoMethod =
              io.grpc.MethodDescriptor.<BatchChunksVars, BatchFragmentFileHeaderProtoResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetFileHeadersProto"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BatchChunksVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  BatchFragmentFileHeaderProtoResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetFileHeadersProto"))
              .build();
        }
      }
    }
    return getGetFileHeadersProtoMethod;
  }

  /**
   * Cache for GetSliceSerials, one of three calls whose request is ChunksVars; it returns
   * GetSliceSerialsResult.
   */
  private static volatile io.grpc.MethodDescriptor<ChunksVars,
      GetSliceSerialsResult> getGetSliceSerialsMethod;

  /**
   * Follows the lazy double-checked pattern shared by every method getter in this file.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSliceSerials",
      requestType = ChunksVars.class,
      responseType = GetSliceSerialsResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ChunksVars,
      GetSliceSerialsResult> getGetSliceSerialsMethod() {
    io.grpc.MethodDescriptor<ChunksVars, GetSliceSerialsResult> getGetSliceSerialsMethod;
    if ((getGetSliceSerialsMethod = FragmentServiceGrpc.getGetSliceSerialsMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetSliceSerialsMethod = FragmentServiceGrpc.getGetSliceSerialsMethod) == null) {
          // Builds matrix.FragmentService/GetSliceSerials with ChunksVars and
          // GetSliceSerialsResult marshallers.
          FragmentServiceGrpc.getGetSliceSerialsMethod = getGetSliceSerialsMethod =
              io.grpc.MethodDescriptor.<ChunksVars, GetSliceSerialsResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSliceSerials"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ChunksVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetSliceSerialsResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetSliceSerials"))
              .build();
        }
      }
    }
    return getGetSliceSerialsMethod;
  }

  /**
   * Cache for GetSlicesSerials, the BatchChunksVars form of GetSliceSerials, returning
   * GetBatchSliceSerialsResult.
   */
  private static volatile io.grpc.MethodDescriptor<BatchChunksVars,
      GetBatchSliceSerialsResult> getGetSlicesSerialsMethod;

  /**
   * GetSlicesSerials and GetSliceSerials differ by one letter on the wire and also in request
   * type, so each name must stay paired with its own types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSlicesSerials",
      requestType = BatchChunksVars.class,
      responseType = GetBatchSliceSerialsResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BatchChunksVars,
      GetBatchSliceSerialsResult> getGetSlicesSerialsMethod() {
    io.grpc.MethodDescriptor<BatchChunksVars, GetBatchSliceSerialsResult> getGetSlicesSerialsMethod;
    if ((getGetSlicesSerialsMethod = FragmentServiceGrpc.getGetSlicesSerialsMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetSlicesSerialsMethod = FragmentServiceGrpc.getGetSlicesSerialsMethod) == null) {
          // Marshallers come from BatchChunksVars and GetBatchSliceSerialsResult default
          // instances.
          FragmentServiceGrpc.getGetSlicesSerialsMethod = getGetSlicesSerialsMethod =
              io.grpc.MethodDescriptor.<BatchChunksVars, GetBatchSliceSerialsResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSlicesSerials"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BatchChunksVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetBatchSliceSerialsResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetSlicesSerials"))
              .build();
        }
      }
    }
    return getGetSlicesSerialsMethod;
  }

  /**
   * Cache for GetSliceIndex, which takes ChunksVars and returns GetSliceIndexResult.
   */
  private static volatile io.grpc.MethodDescriptor<ChunksVars,
      GetSliceIndexResult> getGetSliceIndexMethod;

  /**
   * Same lazy build as the other getters; the class lock is taken only while the field is still
   * null.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSliceIndex",
      requestType = ChunksVars.class,
      responseType = GetSliceIndexResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ChunksVars,
      GetSliceIndexResult> getGetSliceIndexMethod() {
    io.grpc.MethodDescriptor<ChunksVars, GetSliceIndexResult> getGetSliceIndexMethod;
    if ((getGetSliceIndexMethod = FragmentServiceGrpc.getGetSliceIndexMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetSliceIndexMethod = FragmentServiceGrpc.getGetSliceIndexMethod) == null) {
          // Builds matrix.FragmentService/GetSliceIndex with its two marshallers and its schema
          // supplier.
          FragmentServiceGrpc.getGetSliceIndexMethod = getGetSliceIndexMethod =
              io.grpc.MethodDescriptor.<ChunksVars, GetSliceIndexResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSliceIndex"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ChunksVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetSliceIndexResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetSliceIndex"))
              .build();
        }
      }
    }
    return getGetSliceIndexMethod;
  }

  /**
   * Cache for GetSlicesIndexes, which takes BatchChunksVars and returns GetBatchSliceIndexResult.
   */
  private static volatile io.grpc.MethodDescriptor<BatchChunksVars,
      GetBatchSliceIndexResult> getGetSlicesIndexesMethod;

  /**
   * The wire name is GetSlicesIndexes, with both words plural, which is not the same string as
   * GetSliceIndex.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSlicesIndexes",
      requestType = BatchChunksVars.class,
      responseType = GetBatchSliceIndexResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<BatchChunksVars,
      GetBatchSliceIndexResult> getGetSlicesIndexesMethod() {
    io.grpc.MethodDescriptor<BatchChunksVars, GetBatchSliceIndexResult> getGetSlicesIndexesMethod;
    if ((getGetSlicesIndexesMethod = FragmentServiceGrpc.getGetSlicesIndexesMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getGetSlicesIndexesMethod = FragmentServiceGrpc.getGetSlicesIndexesMethod) == null) {
          // Marshallers for BatchChunksVars and GetBatchSliceIndexResult, with the schema supplier
          // named GetSlicesIndexes.
          FragmentServiceGrpc.getGetSlicesIndexesMethod = getGetSlicesIndexesMethod =
              io.grpc.MethodDescriptor.<BatchChunksVars, GetBatchSliceIndexResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetSlicesIndexes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  BatchChunksVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetBatchSliceIndexResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("GetSlicesIndexes"))
              .build();
        }
      }
    }
    return getGetSlicesIndexesMethod;
  }

  /**
   * Cache for MarkDeleteChunkIds, which takes ChunksVars and replies with Empty.
   */
  private static volatile io.grpc.MethodDescriptor<ChunksVars,
      com.lorbenex.polars.protobuf.Empty> getMarkDeleteChunkIdsMethod;

  /**
   * Built under the class lock on first use, like every other descriptor here.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "MarkDeleteChunkIds",
      requestType = ChunksVars.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ChunksVars,
      com.lorbenex.polars.protobuf.Empty> getMarkDeleteChunkIdsMethod() {
    io.grpc.MethodDescriptor<ChunksVars, com.lorbenex.polars.protobuf.Empty> getMarkDeleteChunkIdsMethod;
    if ((getMarkDeleteChunkIdsMethod = FragmentServiceGrpc.getMarkDeleteChunkIdsMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getMarkDeleteChunkIdsMethod = FragmentServiceGrpc.getMarkDeleteChunkIdsMethod) == null) {
          // Builds matrix.FragmentService/MarkDeleteChunkIds. The Empty response leaves the call's
          // final status as the only result a client sees.
          FragmentServiceGrpc.getMarkDeleteChunkIdsMethod = getMarkDeleteChunkIdsMethod =
              io.grpc.MethodDescriptor.<ChunksVars, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "MarkDeleteChunkIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  ChunksVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("MarkDeleteChunkIds"))
              .build();
        }
      }
    }
    return getMarkDeleteChunkIdsMethod;
  }

  /**
   * Cache for ToDiskPathVerifier, which takes XPathVars and returns ToDiskPathVerifierResult.
   */
  private static volatile io.grpc.MethodDescriptor<XPathVars,
      ToDiskPathVerifierResult> getToDiskPathVerifierMethod;

  /**
   * The annotation mirrors the builder: ToDiskPathVerifier, XPathVars, ToDiskPathVerifierResult,
   * UNARY.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ToDiskPathVerifier",
      requestType = XPathVars.class,
      responseType = ToDiskPathVerifierResult.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<XPathVars,
      ToDiskPathVerifierResult> getToDiskPathVerifierMethod() {
    io.grpc.MethodDescriptor<XPathVars, ToDiskPathVerifierResult> getToDiskPathVerifierMethod;
    if ((getToDiskPathVerifierMethod = FragmentServiceGrpc.getToDiskPathVerifierMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getToDiskPathVerifierMethod = FragmentServiceGrpc.getToDiskPathVerifierMethod) == null) {
          // Builds matrix.FragmentService/ToDiskPathVerifier and links it to the schema method of
          // the same name.
          FragmentServiceGrpc.getToDiskPathVerifierMethod = getToDiskPathVerifierMethod =
              io.grpc.MethodDescriptor.<XPathVars, ToDiskPathVerifierResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ToDiskPathVerifier"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.ubs.proto.XPathVars.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  ToDiskPathVerifierResult.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("ToDiskPathVerifier"))
              .build();
        }
      }
    }
    return getToDiskPathVerifierMethod;
  }

  /**
   * Cache for importMetaInfo. Its request type, SunImportRequest, is in the
   * com.lorbenex.polars.sun.proto package rather than this one, and its reply is Empty.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest,
      com.lorbenex.polars.protobuf.Empty> getImportMetaInfoMethod;

  /**
   * This wire name starts with a lower-case letter, unlike the other calls; method names are
   * matched exactly, so the case must be kept.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "importMetaInfo",
      requestType = com.lorbenex.polars.sun.proto.SunImportRequest.class,
      responseType = com.lorbenex.polars.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest,
      com.lorbenex.polars.protobuf.Empty> getImportMetaInfoMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunImportRequest, com.lorbenex.polars.protobuf.Empty> getImportMetaInfoMethod;
    if ((getImportMetaInfoMethod = FragmentServiceGrpc.getImportMetaInfoMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getImportMetaInfoMethod = FragmentServiceGrpc.getImportMetaInfoMethod) == null) {
          // Builds matrix.FragmentService/importMetaInfo; the schema supplier gets the same
          // lower-case name so its lookup matches.
          FragmentServiceGrpc.getImportMetaInfoMethod = getImportMetaInfoMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.sun.proto.SunImportRequest, com.lorbenex.polars.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "importMetaInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.sun.proto.SunImportRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("importMetaInfo"))
              .build();
        }
      }
    }
    return getImportMetaInfoMethod;
  }

  /**
   * Cache for exportMetaInfo, which takes a SunExportRequest and returns a BytesValue message.
   */
  private static volatile io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest,
      com.lorbenex.polars.protobuf.BytesValue> getExportMetaInfoMethod;

  /**
   * Like importMetaInfo, the wire name is lower case at the start and must be kept exactly as
   * written.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "exportMetaInfo",
      requestType = com.lorbenex.polars.sun.proto.SunExportRequest.class,
      responseType = com.lorbenex.polars.protobuf.BytesValue.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest,
      com.lorbenex.polars.protobuf.BytesValue> getExportMetaInfoMethod() {
    io.grpc.MethodDescriptor<com.lorbenex.polars.sun.proto.SunExportRequest, com.lorbenex.polars.protobuf.BytesValue> getExportMetaInfoMethod;
    if ((getExportMetaInfoMethod = FragmentServiceGrpc.getExportMetaInfoMethod) == null) {
      synchronized (FragmentServiceGrpc.class) {
        if ((getExportMetaInfoMethod = FragmentServiceGrpc.getExportMetaInfoMethod) == null) {
          // Builds matrix.FragmentService/exportMetaInfo with SunExportRequest and BytesValue
          // marshallers.
          FragmentServiceGrpc.getExportMetaInfoMethod = getExportMetaInfoMethod =
              io.grpc.MethodDescriptor.<com.lorbenex.polars.sun.proto.SunExportRequest, com.lorbenex.polars.protobuf.BytesValue>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "exportMetaInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.sun.proto.SunExportRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.lorbenex.polars.protobuf.BytesValue.getDefaultInstance()))
              .setSchemaDescriptor(new FragmentServiceMethodDescriptorSupplier("exportMetaInfo"))
              .build();
        }
      }
    }
    // Returns the cached or newly built descriptor held in the local.
    return getExportMetaInfoMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static FragmentServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets the shared stub base create FragmentServiceStub instances through
    // the private constructor; newStub hands it the channel together with default call options.
    io.grpc.stub.AbstractStub.StubFactory<FragmentServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FragmentServiceStub>() {
        @java.lang.Override
        public FragmentServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FragmentServiceStub(channel, callOptions);
        }
      };
    // Each call to this method returns a new stub; stubs are cheap, and many may share one
    // channel.
    return FragmentServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static FragmentServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern for the blocking stub, whose methods wait on the calling thread for the
    // response.
    io.grpc.stub.AbstractStub.StubFactory<FragmentServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FragmentServiceBlockingStub>() {
        @java.lang.Override
        public FragmentServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FragmentServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns a new blocking stub with default call options on the given channel.
    return FragmentServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static FragmentServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern for the future stub, whose methods return a ListenableFuture instead of
    // blocking.
    io.grpc.stub.AbstractStub.StubFactory<FragmentServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<FragmentServiceFutureStub>() {
        @java.lang.Override
        public FragmentServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new FragmentServiceFutureStub(channel, callOptions);
        }
      };
    // Returns a new future stub with default call options on the given channel.
    return FragmentServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server base class: subclass it, override the calls the server supports, and register the
   * instance. bindService is final, so a subclass can change how each call behaves but not the
   * table of bound calls.
   */
  public static abstract class FragmentServiceImplBase implements io.grpc.BindableService {

    /**
     * An override must finish each call exactly once, either with onNext and then onCompleted, or
     * with onError; the request arrives already parsed as GetSliceHeaderVars.
     */
    public void getSliceHeader4Reader(GetSliceHeaderVars request,
        io.grpc.stub.StreamObserver<GetSliceHeader4ReaderResult> responseObserver) {
      // Without an override, the client receives an UNIMPLEMENTED status whose description names
      // the method taken from the descriptor.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSliceHeader4ReaderMethod(), responseObserver);
    }

    public void getSliceHeaders4Reader(GetBatchSliceHeaderVars request,
        io.grpc.stub.StreamObserver<GetBatchSliceHeader4ReaderResult> responseObserver) {
      // Default reply is UNIMPLEMENTED until a subclass overrides getSliceHeaders4Reader.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSliceHeaders4ReaderMethod(), responseObserver);
    }

    public void submitWriterSliceHeader(SubmitWriterSliceHeaderVars request,
        io.grpc.stub.StreamObserver<SubmitWriterSliceHeaderResult> responseObserver) {
      // Default reply is UNIMPLEMENTED; an override receives a SubmitWriterSliceHeaderVars and
      // must answer with a SubmitWriterSliceHeaderResult.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSubmitWriterSliceHeaderMethod(), responseObserver);
    }

    /**
     * <pre>
     * 申请片的刷出编号
     * </pre>
     */
    public void getSliceSerial4Writer(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<GetSliceSerial4WriterResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for this XPathVars call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSliceSerial4WriterMethod(), responseObserver);
    }

    /**
     * <pre>
     * 申请删除文件
     * </pre>
     */
    public void deleteFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // For this Empty-returning call, an override still has to send an Empty message before
      // completing, because a unary reply needs exactly one response.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteFragmentFileMethod(), responseObserver);
    }

    public void deleteBatchFragmentFile(BatchXPathVars request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Default reply is UNIMPLEMENTED; an override gets the whole BatchXPathVars batch in one
      // request.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteBatchFragmentFileMethod(), responseObserver);
    }

    /**
     * <pre>
     * 判断文件是否存在
     * </pre>
     */
    public void existFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<ExistFragmentFileResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for existFragmentFile.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getExistFragmentFileMethod(), responseObserver);
    }

    public void existFragmentFiles(BatchXPathVars request,
        io.grpc.stub.StreamObserver<BatchExistFragmentFileResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for the batch form, existFragmentFiles.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getExistFragmentFilesMethod(), responseObserver);
    }

    /**
     * <pre>
     * 创建文件
     * </pre>
     */
    public void createFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<CreateFragmentFileResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for createFragmentFile.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateFragmentFileMethod(), responseObserver);
    }

    /**
     * <pre>
     * 文件头信息
     * </pre>
     */
    public void getFileHeaderProto(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<FragmentFileHeaderProtoResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for getFileHeaderProto.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFileHeaderProtoMethod(), responseObserver);
    }

    public void getFileHeadersProto(BatchChunksVars request,
        io.grpc.stub.StreamObserver<BatchFragmentFileHeaderProtoResult> responseObserver) {
      // Default reply is UNIMPLEMENTED; note that this batch call receives BatchChunksVars.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFileHeadersProtoMethod(), responseObserver);
    }

    /**
     * <pre>
     * chunkids 转成 serials
     * </pre>
     */
    public void getSliceSerials(ChunksVars request,
        io.grpc.stub.StreamObserver<GetSliceSerialsResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for getSliceSerials.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSliceSerialsMethod(), responseObserver);
    }

    public void getSlicesSerials(BatchChunksVars request,
        io.grpc.stub.StreamObserver<GetBatchSliceSerialsResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for getSlicesSerials.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSlicesSerialsMethod(), responseObserver);
    }

    /**
     * <pre>
     * chunkids 转成 index
     * </pre>
     */
    public void getSliceIndex(ChunksVars request,
        io.grpc.stub.StreamObserver<GetSliceIndexResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for getSliceIndex.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSliceIndexMethod(), responseObserver);
    }

    public void getSlicesIndexes(BatchChunksVars request,
        io.grpc.stub.StreamObserver<GetBatchSliceIndexResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for getSlicesIndexes.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSlicesIndexesMethod(), responseObserver);
    }

    /**
     * <pre>
     * 标记删除块id
     * </pre>
     */
    public void markDeleteChunkIds(ChunksVars request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Default reply is UNIMPLEMENTED; an override answers with an Empty message.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getMarkDeleteChunkIdsMethod(), responseObserver);
    }

    /**
     * <pre>
     * 获取输入路径存储的序列化对象对应的反序列化类
     * </pre>
     */
    public void toDiskPathVerifier(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<ToDiskPathVerifierResult> responseObserver) {
      // Default reply is UNIMPLEMENTED for toDiskPathVerifier.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getToDiskPathVerifierMethod(), responseObserver);
    }

    /**
     * <pre>
     * 文件元数据信息
     * </pre>
     */
    public void importMetaInfo(com.lorbenex.polars.sun.proto.SunImportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Default reply is UNIMPLEMENTED; the request type is the SunImportRequest from the
      // sun.proto package.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getImportMetaInfoMethod(), responseObserver);
    }

    public void exportMetaInfo(com.lorbenex.polars.sun.proto.SunExportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue> responseObserver) {
      // Default reply is UNIMPLEMENTED; an override answers with one BytesValue message.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getExportMetaInfoMethod(), responseObserver);
    }

    /**
     * Builds the table the server uses to dispatch: nineteen entries, each pairing a descriptor
     * from the static getters with a MethodHandlers bound to this instance and one METHODID.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // The builder starts from getServiceDescriptor, whose method list the added entries are
      // expected to match. Each id passed below must be the one whose case in
      // MethodHandlers.invoke casts to the same request and response types; a mismatch compiles
      // but fails at run time with a ClassCastException.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetSliceHeader4ReaderMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GetSliceHeaderVars,
                GetSliceHeader4ReaderResult>(
                  this, METHODID_GET_SLICE_HEADER4READER)))
          .addMethod(
            getGetSliceHeaders4ReaderMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GetBatchSliceHeaderVars,
                GetBatchSliceHeader4ReaderResult>(
                  this, METHODID_GET_SLICE_HEADERS4READER)))
          .addMethod(
            getSubmitWriterSliceHeaderMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SubmitWriterSliceHeaderVars,
                SubmitWriterSliceHeaderResult>(
                  this, METHODID_SUBMIT_WRITER_SLICE_HEADER)))
          .addMethod(
            getGetSliceSerial4WriterMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.ubs.proto.XPathVars,
                GetSliceSerial4WriterResult>(
                  this, METHODID_GET_SLICE_SERIAL4WRITER)))
          .addMethod(
            getDeleteFragmentFileMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.ubs.proto.XPathVars,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_DELETE_FRAGMENT_FILE)))
          .addMethod(
            getDeleteBatchFragmentFileMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BatchXPathVars,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_DELETE_BATCH_FRAGMENT_FILE)))
          .addMethod(
            getExistFragmentFileMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.ubs.proto.XPathVars,
                ExistFragmentFileResult>(
                  this, METHODID_EXIST_FRAGMENT_FILE)))
          .addMethod(
            getExistFragmentFilesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BatchXPathVars,
                BatchExistFragmentFileResult>(
                  this, METHODID_EXIST_FRAGMENT_FILES)))
          .addMethod(
            getCreateFragmentFileMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.ubs.proto.XPathVars,
                CreateFragmentFileResult>(
                  this, METHODID_CREATE_FRAGMENT_FILE)))
          .addMethod(
            getGetFileHeaderProtoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.ubs.proto.XPathVars,
                FragmentFileHeaderProtoResult>(
                  this, METHODID_GET_FILE_HEADER_PROTO)))
          .addMethod(
            getGetFileHeadersProtoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BatchChunksVars,
                BatchFragmentFileHeaderProtoResult>(
                  this, METHODID_GET_FILE_HEADERS_PROTO)))
          .addMethod(
            getGetSliceSerialsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ChunksVars,
                GetSliceSerialsResult>(
                  this, METHODID_GET_SLICE_SERIALS)))
          .addMethod(
            getGetSlicesSerialsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BatchChunksVars,
                GetBatchSliceSerialsResult>(
                  this, METHODID_GET_SLICES_SERIALS)))
          .addMethod(
            getGetSliceIndexMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ChunksVars,
                GetSliceIndexResult>(
                  this, METHODID_GET_SLICE_INDEX)))
          .addMethod(
            getGetSlicesIndexesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                BatchChunksVars,
                GetBatchSliceIndexResult>(
                  this, METHODID_GET_SLICES_INDEXES)))
          .addMethod(
            getMarkDeleteChunkIdsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ChunksVars,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_MARK_DELETE_CHUNK_IDS)))
          .addMethod(
            getToDiskPathVerifierMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.ubs.proto.XPathVars,
                ToDiskPathVerifierResult>(
                  this, METHODID_TO_DISK_PATH_VERIFIER)))
          .addMethod(
            getImportMetaInfoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.sun.proto.SunImportRequest,
                com.lorbenex.polars.protobuf.Empty>(
                  this, METHODID_IMPORT_META_INFO)))
          .addMethod(
            getExportMetaInfoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.lorbenex.polars.sun.proto.SunExportRequest,
                com.lorbenex.polars.protobuf.BytesValue>(
                  this, METHODID_EXPORT_META_INFO)))
          .build();
    }
  }

  /**
   * Asynchronous client: each call returns at once and reports its outcome to the given
   * StreamObserver, through onNext and onCompleted for a response or onError for a failure. Copies
   * with other options come from the inherited with... methods, which go through build.
   */
  public static final class FragmentServiceStub extends io.grpc.stub.AbstractAsyncStub<FragmentServiceStub> {
    /**
     * Private, so instances come only from newStub or from build, both of which supply a channel
     * and call options.
     */
    private FragmentServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by the stub base whenever it needs a copy with changed call options, such as a new
     * deadline. It must return this same subclass so the copy keeps the typed call methods.
     */
    @java.lang.Override
    protected FragmentServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FragmentServiceStub(channel, callOptions);
    }

    public void getSliceHeader4Reader(GetSliceHeaderVars request,
        io.grpc.stub.StreamObserver<GetSliceHeader4ReaderResult> responseObserver) {
      // Opens a new ClientCall from the channel with this stub's current options on every
      // invocation and sends the single request, so one stub can serve many calls.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSliceHeader4ReaderMethod(), getCallOptions()), request, responseObserver);
    }

    public void getSliceHeaders4Reader(GetBatchSliceHeaderVars request,
        io.grpc.stub.StreamObserver<GetBatchSliceHeader4ReaderResult> responseObserver) {
      // Same pattern as above for GetSliceHeaders4Reader; the observer receives one
      // GetBatchSliceHeader4ReaderResult or an error.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSliceHeaders4ReaderMethod(), getCallOptions()), request, responseObserver);
    }

    public void submitWriterSliceHeader(SubmitWriterSliceHeaderVars request,
        io.grpc.stub.StreamObserver<SubmitWriterSliceHeaderResult> responseObserver) {
      // Starts SubmitWriterSliceHeader and returns without waiting; the result arrives on the
      // observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSubmitWriterSliceHeaderMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 申请片的刷出编号
     * </pre>
     */
    public void getSliceSerial4Writer(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<GetSliceSerial4WriterResult> responseObserver) {
      // Starts GetSliceSerial4Writer with the given XPathVars; the result or error arrives on the
      // observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSliceSerial4WriterMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 申请删除文件
     * </pre>
     */
    public void deleteFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // The observer receives an Empty message on success, then onCompleted.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteFragmentFileMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteBatchFragmentFile(BatchXPathVars request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Sends the whole BatchXPathVars as one request; the reply is Empty.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteBatchFragmentFileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 判断文件是否存在
     * </pre>
     */
    public void existFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<ExistFragmentFileResult> responseObserver) {
      // Starts ExistFragmentFile; the observer gets an ExistFragmentFileResult or an error.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExistFragmentFileMethod(), getCallOptions()), request, responseObserver);
    }

    public void existFragmentFiles(BatchXPathVars request,
        io.grpc.stub.StreamObserver<BatchExistFragmentFileResult> responseObserver) {
      // Batch form of the call above, with a BatchExistFragmentFileResult as the reply.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExistFragmentFilesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 创建文件
     * </pre>
     */
    public void createFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<CreateFragmentFileResult> responseObserver) {
      // Starts CreateFragmentFile; the observer gets a CreateFragmentFileResult or an error.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCreateFragmentFileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 文件头信息
     * </pre>
     */
    public void getFileHeaderProto(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<FragmentFileHeaderProtoResult> responseObserver) {
      // Starts GetFileHeaderProto with an XPathVars request.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFileHeaderProtoMethod(), getCallOptions()), request, responseObserver);
    }

    public void getFileHeadersProto(BatchChunksVars request,
        io.grpc.stub.StreamObserver<BatchFragmentFileHeaderProtoResult> responseObserver) {
      // Starts GetFileHeadersProto, whose request is BatchChunksVars.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFileHeadersProtoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * chunkids 转成 serials
     * </pre>
     */
    public void getSliceSerials(ChunksVars request,
        io.grpc.stub.StreamObserver<GetSliceSerialsResult> responseObserver) {
      // Starts GetSliceSerials with a ChunksVars request.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSliceSerialsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getSlicesSerials(BatchChunksVars request,
        io.grpc.stub.StreamObserver<GetBatchSliceSerialsResult> responseObserver) {
      // Starts GetSlicesSerials with a BatchChunksVars request.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSlicesSerialsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * chunkids 转成 index
     * </pre>
     */
    public void getSliceIndex(ChunksVars request,
        io.grpc.stub.StreamObserver<GetSliceIndexResult> responseObserver) {
      // Starts GetSliceIndex with a ChunksVars request.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSliceIndexMethod(), getCallOptions()), request, responseObserver);
    }

    public void getSlicesIndexes(BatchChunksVars request,
        io.grpc.stub.StreamObserver<GetBatchSliceIndexResult> responseObserver) {
      // Starts GetSlicesIndexes with a BatchChunksVars request.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSlicesIndexesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 标记删除块id
     * </pre>
     */
    public void markDeleteChunkIds(ChunksVars request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Starts MarkDeleteChunkIds; success is shown only by an Empty reply followed by
      // onCompleted.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getMarkDeleteChunkIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 获取输入路径存储的序列化对象对应的反序列化类
     * </pre>
     */
    public void toDiskPathVerifier(com.lorbenex.polars.ubs.proto.XPathVars request,
        io.grpc.stub.StreamObserver<ToDiskPathVerifierResult> responseObserver) {
      // Starts ToDiskPathVerifier with an XPathVars request.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getToDiskPathVerifierMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 文件元数据信息
     * </pre>
     */
    public void importMetaInfo(com.lorbenex.polars.sun.proto.SunImportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
      // Starts importMetaInfo with a SunImportRequest; the reply is Empty.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getImportMetaInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void exportMetaInfo(com.lorbenex.polars.sun.proto.SunExportRequest request,
        io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue> responseObserver) {
      // Starts exportMetaInfo; the observer receives one BytesValue message on success.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExportMetaInfoMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client: each method waits on the calling thread for the single response and returns
   * it. A failure is thrown as a StatusRuntimeException instead of being returned.
   */
  public static final class FragmentServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<FragmentServiceBlockingStub> {
    /**
     * Private, so instances come only from newBlockingStub or from build.
     */
    private FragmentServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets the stub base make copies with new call options that are still blocking stubs.
     */
    @java.lang.Override
    protected FragmentServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FragmentServiceBlockingStub(channel, callOptions);
    }

    public GetSliceHeader4ReaderResult getSliceHeader4Reader(GetSliceHeaderVars request) {
      // Passes channel, descriptor and options separately; blockingUnaryCall creates the call
      // itself and waits for it to end.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSliceHeader4ReaderMethod(), getCallOptions(), request);
    }

    public GetBatchSliceHeader4ReaderResult getSliceHeaders4Reader(GetBatchSliceHeaderVars request) {
      // Blocks until the GetBatchSliceHeader4ReaderResult arrives or the call fails.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSliceHeaders4ReaderMethod(), getCallOptions(), request);
    }

    public SubmitWriterSliceHeaderResult submitWriterSliceHeader(SubmitWriterSliceHeaderVars request) {
      // Blocks until SubmitWriterSliceHeader completes.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSubmitWriterSliceHeaderMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 申请片的刷出编号
     * </pre>
     */
    public GetSliceSerial4WriterResult getSliceSerial4Writer(com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Blocks until the server answers GetSliceSerial4Writer.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSliceSerial4WriterMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 申请删除文件
     * </pre>
     */
    public com.lorbenex.polars.protobuf.Empty deleteFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Even with an Empty reply this waits for the server to finish, so a normal return means the
      // call ended without an error status.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteFragmentFileMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.protobuf.Empty deleteBatchFragmentFile(BatchXPathVars request) {
      // Blocks for the batch delete; as above, a normal return means success.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteBatchFragmentFileMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 判断文件是否存在
     * </pre>
     */
    public ExistFragmentFileResult existFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Blocks until ExistFragmentFile answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getExistFragmentFileMethod(), getCallOptions(), request);
    }

    public BatchExistFragmentFileResult existFragmentFiles(BatchXPathVars request) {
      // Blocks until the batch ExistFragmentFiles answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getExistFragmentFilesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 创建文件
     * </pre>
     */
    public CreateFragmentFileResult createFragmentFile(com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Blocks until CreateFragmentFile answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCreateFragmentFileMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 文件头信息
     * </pre>
     */
    public FragmentFileHeaderProtoResult getFileHeaderProto(com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Blocks until GetFileHeaderProto answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFileHeaderProtoMethod(), getCallOptions(), request);
    }

    public BatchFragmentFileHeaderProtoResult getFileHeadersProto(BatchChunksVars request) {
      // Blocks until GetFileHeadersProto answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFileHeadersProtoMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * chunkids 转成 serials
     * </pre>
     */
    public GetSliceSerialsResult getSliceSerials(ChunksVars request) {
      // Blocks until GetSliceSerials answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSliceSerialsMethod(), getCallOptions(), request);
    }

    public GetBatchSliceSerialsResult getSlicesSerials(BatchChunksVars request) {
      // Blocks until GetSlicesSerials answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSlicesSerialsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * chunkids 转成 index
     * </pre>
     */
    public GetSliceIndexResult getSliceIndex(ChunksVars request) {
      // Blocks until GetSliceIndex answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSliceIndexMethod(), getCallOptions(), request);
    }

    public GetBatchSliceIndexResult getSlicesIndexes(BatchChunksVars request) {
      // Blocks until GetSlicesIndexes answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSlicesIndexesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 标记删除块id
     * </pre>
     */
    public com.lorbenex.polars.protobuf.Empty markDeleteChunkIds(ChunksVars request) {
      // Blocks until MarkDeleteChunkIds finishes; the returned Empty only confirms completion.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getMarkDeleteChunkIdsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 获取输入路径存储的序列化对象对应的反序列化类
     * </pre>
     */
    public ToDiskPathVerifierResult toDiskPathVerifier(com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Blocks until ToDiskPathVerifier answers.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getToDiskPathVerifierMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 文件元数据信息
     * </pre>
     */
    public com.lorbenex.polars.protobuf.Empty importMetaInfo(com.lorbenex.polars.sun.proto.SunImportRequest request) {
      // Blocks until importMetaInfo finishes.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportMetaInfoMethod(), getCallOptions(), request);
    }

    public com.lorbenex.polars.protobuf.BytesValue exportMetaInfo(com.lorbenex.polars.sun.proto.SunExportRequest request) {
      // Blocks until exportMetaInfo returns its BytesValue.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getExportMetaInfoMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client: each method starts the call and returns a ListenableFuture at once. The future
   * completes with the response or fails with the call's error, and cancelling it cancels the
   * call.
   */
  public static final class FragmentServiceFutureStub extends io.grpc.stub.AbstractFutureStub<FragmentServiceFutureStub> {
    /**
     * Private, so instances come only from newFutureStub or from build.
     */
    private FragmentServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets the stub base make copies with new call options that are still future stubs.
     */
    @java.lang.Override
    protected FragmentServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FragmentServiceFutureStub(channel, callOptions);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetSliceHeader4ReaderResult> getSliceHeader4Reader(
        GetSliceHeaderVars request) {
      // A new ClientCall is opened per invocation, and the single request is sent before the
      // future is returned.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSliceHeader4ReaderMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetBatchSliceHeader4ReaderResult> getSliceHeaders4Reader(
        GetBatchSliceHeaderVars request) {
      // Returns a future of GetBatchSliceHeader4ReaderResult for this batch request.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSliceHeaders4ReaderMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<SubmitWriterSliceHeaderResult> submitWriterSliceHeader(
        SubmitWriterSliceHeaderVars request) {
      // Returns a future of SubmitWriterSliceHeaderResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSubmitWriterSliceHeaderMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 申请片的刷出编号
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetSliceSerial4WriterResult> getSliceSerial4Writer(
        com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Returns a future of GetSliceSerial4WriterResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSliceSerial4WriterMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 申请删除文件
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> deleteFragmentFile(
        com.lorbenex.polars.ubs.proto.XPathVars request) {
      // The future holds an Empty on success; a failure surfaces as the future's exception.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteFragmentFileMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> deleteBatchFragmentFile(
        BatchXPathVars request) {
      // Returns a future of Empty for the batch delete.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteBatchFragmentFileMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 判断文件是否存在
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<ExistFragmentFileResult> existFragmentFile(
        com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Returns a future of ExistFragmentFileResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getExistFragmentFileMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<BatchExistFragmentFileResult> existFragmentFiles(
        BatchXPathVars request) {
      // Returns a future of BatchExistFragmentFileResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getExistFragmentFilesMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 创建文件
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<CreateFragmentFileResult> createFragmentFile(
        com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Returns a future of CreateFragmentFileResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateFragmentFileMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 文件头信息
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<FragmentFileHeaderProtoResult> getFileHeaderProto(
        com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Returns a future of FragmentFileHeaderProtoResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFileHeaderProtoMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<BatchFragmentFileHeaderProtoResult> getFileHeadersProto(
        BatchChunksVars request) {
      // Returns a future of BatchFragmentFileHeaderProtoResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFileHeadersProtoMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * chunkids 转成 serials
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetSliceSerialsResult> getSliceSerials(
        ChunksVars request) {
      // Returns a future of GetSliceSerialsResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSliceSerialsMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetBatchSliceSerialsResult> getSlicesSerials(
        BatchChunksVars request) {
      // Returns a future of GetBatchSliceSerialsResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSlicesSerialsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * chunkids 转成 index
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetSliceIndexResult> getSliceIndex(
        ChunksVars request) {
      // Returns a future of GetSliceIndexResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSliceIndexMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<GetBatchSliceIndexResult> getSlicesIndexes(
        BatchChunksVars request) {
      // Returns a future of GetBatchSliceIndexResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSlicesIndexesMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 标记删除块id
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> markDeleteChunkIds(
        ChunksVars request) {
      // Returns a future of Empty for MarkDeleteChunkIds.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getMarkDeleteChunkIdsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 获取输入路径存储的序列化对象对应的反序列化类
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<ToDiskPathVerifierResult> toDiskPathVerifier(
        com.lorbenex.polars.ubs.proto.XPathVars request) {
      // Returns a future of ToDiskPathVerifierResult.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getToDiskPathVerifierMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 文件元数据信息
     * </pre>
     */
    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.Empty> importMetaInfo(
        com.lorbenex.polars.sun.proto.SunImportRequest request) {
      // Returns a future of Empty for importMetaInfo.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getImportMetaInfoMethod(), getCallOptions()), request);
    }

    public com.lorbenex.polars.report.common.util.concurrent.ListenableFuture<com.lorbenex.polars.protobuf.BytesValue> exportMetaInfo(
        com.lorbenex.polars.sun.proto.SunExportRequest request) {
      // Returns a future of BytesValue for exportMetaInfo.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getExportMetaInfoMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch keys shared by bindService and MethodHandlers.invoke, numbered 0 to 18 in the order
   * the descriptors are declared. Each value must be unique and must select the case whose casts
   * match the descriptor it is bound with.
   */
  private static final int METHODID_GET_SLICE_HEADER4READER = 0;
  private static final int METHODID_GET_SLICE_HEADERS4READER = 1;
  private static final int METHODID_SUBMIT_WRITER_SLICE_HEADER = 2;
  private static final int METHODID_GET_SLICE_SERIAL4WRITER = 3;
  private static final int METHODID_DELETE_FRAGMENT_FILE = 4;
  private static final int METHODID_DELETE_BATCH_FRAGMENT_FILE = 5;
  private static final int METHODID_EXIST_FRAGMENT_FILE = 6;
  private static final int METHODID_EXIST_FRAGMENT_FILES = 7;
  private static final int METHODID_CREATE_FRAGMENT_FILE = 8;
  private static final int METHODID_GET_FILE_HEADER_PROTO = 9;
  private static final int METHODID_GET_FILE_HEADERS_PROTO = 10;
  private static final int METHODID_GET_SLICE_SERIALS = 11;
  private static final int METHODID_GET_SLICES_SERIALS = 12;
  private static final int METHODID_GET_SLICE_INDEX = 13;
  private static final int METHODID_GET_SLICES_INDEXES = 14;
  private static final int METHODID_MARK_DELETE_CHUNK_IDS = 15;
  private static final int METHODID_TO_DISK_PATH_VERIFIER = 16;
  /**
   * The import and export ids come last, matching their position in bindService and
   * getServiceDescriptor.
   */
  private static final int METHODID_IMPORT_META_INFO = 17;
  private static final int METHODID_EXPORT_META_INFO = 18;

  /**
   * One instance per bound call. It implements all four server call shapes so ServerCalls can
   * accept it, but only the unary shape does any work here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The server object whose overridable methods receive the calls; all nineteen handlers made in
     * one bindService share it.
     */
    private final FragmentServiceImplBase serviceImpl;
    /**
     * Selects the switch branch in invoke; set once at construction.
     */
    private final int methodId;

    MethodHandlers(FragmentServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point: casts the type-erased request and observer back to the types of the call
     * chosen by methodId and forwards both. The casts are unchecked because Req and Resp are
     * erased, so they hold only as long as bindService pairs each id with the matching descriptor.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        // For example, id 0 forwards a GetSliceHeaderVars and an observer of
        // GetSliceHeader4ReaderResult to getSliceHeader4Reader.
        case METHODID_GET_SLICE_HEADER4READER:
          serviceImpl.getSliceHeader4Reader((GetSliceHeaderVars) request,
              (io.grpc.stub.StreamObserver<GetSliceHeader4ReaderResult>) responseObserver);
          break;
        case METHODID_GET_SLICE_HEADERS4READER:
          serviceImpl.getSliceHeaders4Reader((GetBatchSliceHeaderVars) request,
              (io.grpc.stub.StreamObserver<GetBatchSliceHeader4ReaderResult>) responseObserver);
          break;
        case METHODID_SUBMIT_WRITER_SLICE_HEADER:
          serviceImpl.submitWriterSliceHeader((SubmitWriterSliceHeaderVars) request,
              (io.grpc.stub.StreamObserver<SubmitWriterSliceHeaderResult>) responseObserver);
          break;
        case METHODID_GET_SLICE_SERIAL4WRITER:
          serviceImpl.getSliceSerial4Writer((com.lorbenex.polars.ubs.proto.XPathVars) request,
              (io.grpc.stub.StreamObserver<GetSliceSerial4WriterResult>) responseObserver);
          break;
        // Ids 3, 4, 6, 8, 9 and 16 all cast the request to XPathVars; only the observer type and
        // the target method differ.
        case METHODID_DELETE_FRAGMENT_FILE:
          serviceImpl.deleteFragmentFile((com.lorbenex.polars.ubs.proto.XPathVars) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_DELETE_BATCH_FRAGMENT_FILE:
          serviceImpl.deleteBatchFragmentFile((BatchXPathVars) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_EXIST_FRAGMENT_FILE:
          serviceImpl.existFragmentFile((com.lorbenex.polars.ubs.proto.XPathVars) request,
              (io.grpc.stub.StreamObserver<ExistFragmentFileResult>) responseObserver);
          break;
        case METHODID_EXIST_FRAGMENT_FILES:
          serviceImpl.existFragmentFiles((BatchXPathVars) request,
              (io.grpc.stub.StreamObserver<BatchExistFragmentFileResult>) responseObserver);
          break;
        case METHODID_CREATE_FRAGMENT_FILE:
          serviceImpl.createFragmentFile((com.lorbenex.polars.ubs.proto.XPathVars) request,
              (io.grpc.stub.StreamObserver<CreateFragmentFileResult>) responseObserver);
          break;
        case METHODID_GET_FILE_HEADER_PROTO:
          serviceImpl.getFileHeaderProto((com.lorbenex.polars.ubs.proto.XPathVars) request,
              (io.grpc.stub.StreamObserver<FragmentFileHeaderProtoResult>) responseObserver);
          break;
        // Ids 10, 12 and 14 take BatchChunksVars, while ids 11, 13 and 15 take ChunksVars.
        case METHODID_GET_FILE_HEADERS_PROTO:
          serviceImpl.getFileHeadersProto((BatchChunksVars) request,
              (io.grpc.stub.StreamObserver<BatchFragmentFileHeaderProtoResult>) responseObserver);
          break;
        case METHODID_GET_SLICE_SERIALS:
          serviceImpl.getSliceSerials((ChunksVars) request,
              (io.grpc.stub.StreamObserver<GetSliceSerialsResult>) responseObserver);
          break;
        case METHODID_GET_SLICES_SERIALS:
          serviceImpl.getSlicesSerials((BatchChunksVars) request,
              (io.grpc.stub.StreamObserver<GetBatchSliceSerialsResult>) responseObserver);
          break;
        case METHODID_GET_SLICE_INDEX:
          serviceImpl.getSliceIndex((ChunksVars) request,
              (io.grpc.stub.StreamObserver<GetSliceIndexResult>) responseObserver);
          break;
        case METHODID_GET_SLICES_INDEXES:
          serviceImpl.getSlicesIndexes((BatchChunksVars) request,
              (io.grpc.stub.StreamObserver<GetBatchSliceIndexResult>) responseObserver);
          break;
        case METHODID_MARK_DELETE_CHUNK_IDS:
          serviceImpl.markDeleteChunkIds((ChunksVars) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_TO_DISK_PATH_VERIFIER:
          serviceImpl.toDiskPathVerifier((com.lorbenex.polars.ubs.proto.XPathVars) request,
              (io.grpc.stub.StreamObserver<ToDiskPathVerifierResult>) responseObserver);
          break;
        // The last two ids cast to the sun.proto request types for import and export.
        case METHODID_IMPORT_META_INFO:
          serviceImpl.importMetaInfo((com.lorbenex.polars.sun.proto.SunImportRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty>) responseObserver);
          break;
        case METHODID_EXPORT_META_INFO:
          serviceImpl.exportMetaInfo((com.lorbenex.polars.sun.proto.SunExportRequest) request,
              (io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.BytesValue>) responseObserver);
          break;
        default:
          // Reached only if a handler is given an id with no case here, which means the id table
          // and this switch have drifted apart.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point, used by client-streaming and bidirectional calls. None of the
     * nineteen calls streams, so the switch has no cases and every invocation throws.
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
   * Shared base for the schema suppliers: it links this service to the protobuf file descriptor
   * exposed by FragmentEntity. Nothing is cached here; each lookup runs again every time these
   * methods are called.
   */
  private static abstract class FragmentServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    FragmentServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Every supplier in this file points at this same file descriptor.
      return FragmentEntity.getDescriptor();
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up by the short name FragmentService inside that file. SERVICE_NAME
      // carries an extra part before the dot, so the two strings are not interchangeable.
      return getFileDescriptor().findServiceByName("FragmentService");
    }
  }

  /**
   * Supplier attached to the whole service in getServiceDescriptor; it adds nothing beyond the
   * base lookups, and method-level links use the subclass below instead.
   */
  private static final class FragmentServiceFileDescriptorSupplier
      extends FragmentServiceBaseDescriptorSupplier {
    FragmentServiceFileDescriptorSupplier() {}
  }

  /**
   * Supplier attached to each method descriptor. It carries the method's name and resolves the
   * protobuf method descriptor from the service on request.
   */
  private static final class FragmentServiceMethodDescriptorSupplier
      extends FragmentServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * Must match the proto method name exactly, including case, as with importMetaInfo and
     * exportMetaInfo.
     */
    private final String methodName;

    FragmentServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Runs the whole lookup chain again on each call: file, then service by name, then method by
      // name.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached gRPC service descriptor, built by getServiceDescriptor under the class lock and
   * published through this volatile field.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the descriptor that lists the service name, its schema supplier and all nineteen
   * method descriptors; bindService starts the server definition from it.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // A single volatile read on the fast path.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Same class monitor as the method getters; the getters called inside re-enter it on this
      // thread without blocking.
      synchronized (FragmentServiceGrpc.class) {
        // Read again under the lock in case another thread finished the build while this one
        // waited.
        result = serviceDescriptor;
        if (result == null) {
          // Each addMethod pulls a cached method descriptor, building any that does not exist yet.
          // The list has to include every call that bindService registers; here it holds all
          // nineteen, in the same order as the METHODID values.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new FragmentServiceFileDescriptorSupplier())
              .addMethod(getGetSliceHeader4ReaderMethod())
              .addMethod(getGetSliceHeaders4ReaderMethod())
              .addMethod(getSubmitWriterSliceHeaderMethod())
              .addMethod(getGetSliceSerial4WriterMethod())
              .addMethod(getDeleteFragmentFileMethod())
              .addMethod(getDeleteBatchFragmentFileMethod())
              .addMethod(getExistFragmentFileMethod())
              .addMethod(getExistFragmentFilesMethod())
              .addMethod(getCreateFragmentFileMethod())
              .addMethod(getGetFileHeaderProtoMethod())
              .addMethod(getGetFileHeadersProtoMethod())
              .addMethod(getGetSliceSerialsMethod())
              .addMethod(getGetSlicesSerialsMethod())
              .addMethod(getGetSliceIndexMethod())
              .addMethod(getGetSlicesIndexesMethod())
              .addMethod(getMarkDeleteChunkIdsMethod())
              .addMethod(getToDiskPathVerifierMethod())
              .addMethod(getImportMetaInfoMethod())
              .addMethod(getExportMetaInfoMethod())
              .build();
        }
      }
    }
    // Returns the local, which holds either the cached descriptor or the one just built.
    return result;
  }
}
