/*
 * Exposes a gRPC matrix-metadata service: each request is turned into a call on the wrapped
 * UbsServer, and the result is mapped back into protobuf messages. Each handler except getAllPath
 * follows one shape. It parses the request paths with XPath.get, calls the server, builds a single
 * reply, then calls onNext followed by onCompleted. Any Throwable is logged and handed to
 * ProtoThrowableUtils.onErrorInner, so the client gets an error instead of completion. Columns and
 * file metas are converted only through convert, convertOptional and covert, which fixes their
 * wire shape in one place. getAllPath instead streams one message per path. The import and export
 * handlers move opaque byte payloads between the client and the server.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.sun.ExpImpContextDeserializerFactory;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ExportContextFactory;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.tools.Proto2ParameterManager;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.ubs.Column;
import com.lorbenex.polars.ubs.InfoResponse;
import com.lorbenex.polars.ubs.MatrixFileBatchMetaResponse;
import com.lorbenex.polars.ubs.MatrixServiceGrpc;
import com.lorbenex.polars.ubs.OptionalMatrixFileMetaProto;
import com.lorbenex.polars.ubs.proto.BatchXpathInfoProto;
import com.lorbenex.polars.ubs.proto.MatrixColumnProto;
import com.lorbenex.polars.ubs.proto.MatrixColumnResult;
import com.lorbenex.polars.ubs.proto.MatrixFileMetaProto;
import com.lorbenex.polars.ubs.proto.OptionalMatrixColumnProto;
import com.lorbenex.polars.ubs.proto.XpathColumnNamesProto;
import com.lorbenex.polars.ubs.proto.XpathInfoProto;

import io.grpc.stub.StreamObserver;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the server reference, so handlers share nothing between calls except what
 * UbsServer itself holds.
 */
public class UbsServiceImp extends MatrixServiceGrpc.MatrixServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(UbsServiceImp.class);
    /**
     * Set once in the constructor; every RPC delegates its real work here.
     */
    private final UbsServer server;

    public UbsServiceImp(UbsServer server) {
        this.server = server;
    }

    /**
     * Copies only the name and serialPosition fields, so no other Column data reaches the client.
     */
    public static MatrixColumnProto convert(Column column) {
        return MatrixColumnProto.newBuilder().setName(column.name).setSerial(column.serialPosition).build();
    }

    /**
     * Always sets isNull to false and has no branch for an absent column, so callers must drop or
     * reject absent columns first; getColumns does this with its precondition check.
     */
    public static OptionalMatrixColumnProto convertOptional(Column column) {
        return OptionalMatrixColumnProto.newBuilder().setColumn(convert(column)).setIsNull(false).build();
    }

    /**
     * Fills name, timestamp, uuid, the user path as its toString form, and the current column
     * index as columnMaxIndex, then appends each column through convert.
     */
    @NotNull
    private MatrixFileMetaProto covert(SimpleUbsFileMeta simpleUbsFileMeta) {
        MatrixFileMetaProto.Builder metaBuilder = MatrixFileMetaProto.newBuilder();
        metaBuilder.setName(simpleUbsFileMeta.getName())
                .setTimestamp(simpleUbsFileMeta.getTimeStamp())
                .setUuid(simpleUbsFileMeta.getUuid())
                .setUserPath(simpleUbsFileMeta.getFilePath().toString())
                .setColumnMaxIndex(simpleUbsFileMeta.getCurrentColumnIndex());
        List<Column> columns = simpleUbsFileMeta.getColumns();
        // Columns are added in list order, so the client sees them in the order the meta stores
        // them.
        for (int i = 0; i < columns.size(); i++) {
            metaBuilder.addColumns(convert(columns.get(i)));
        }
        return metaBuilder.build();
    }

    @Override
    public void ensureColumns(XpathColumnNamesProto request, StreamObserver<MatrixColumnResult> responseObserver) {
        try {
            Column[] columns = server.ensureColumns(XPath.get(request.getPath()), request.getColumnNameList().toArray(new String[0]));
            MatrixColumnResult.Builder builder = MatrixColumnResult.newBuilder();
            for (int i = 0; i < columns.length; i++) {
                builder.addColumns(convertOptional(columns[i]));
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getColumns(XpathColumnNamesProto request, StreamObserver<MatrixColumnResult> responseObserver) {
        try {
            Optional<Column>[] columns = server.getColumn(XPath.get(request.getPath()), request.getColumnNameList().toArray(new String[0]));
            MatrixColumnResult.Builder builder = MatrixColumnResult.newBuilder();
            for (int i = 0; i < columns.length; i++) {
                // The failing column is named by position i in the request list, which relies on
                // server.getColumn returning results in the same order and count as the names. For
                // example, names [a, x] with x absent fail with "The column:[x] not exist", and
                // that error goes through the catch to onErrorInner.
                Preconditions.checkArgument(columns[i].isPresent(), "The column:[%s] not exist", request.getColumnNameList().get(i));
                builder.addColumns(convertOptional(columns[i].get()));
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void deleteColumn(XpathColumnNamesProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            server.deleteColumns(XPath.get(request.getPath()), request.getColumnNameList().toArray(new String[0]));
            InfoResponse.Builder builder = InfoResponse.newBuilder();
            builder.setDesc("success");
            builder.setInfo("");
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getFileMeta(XpathInfoProto request, StreamObserver<OptionalMatrixFileMetaProto> responseObserver) {
        try {
            Optional<SimpleUbsFileMeta> metaOptional = server.getFileMetaImmutable(XPath.get(request.getPath()));
            OptionalMatrixFileMetaProto.Builder builder = OptionalMatrixFileMetaProto.newBuilder();
            if (metaOptional.isPresent()) {
                SimpleUbsFileMeta simpleUbsFileMeta = metaOptional.get();
                builder.setExist(true);
                MatrixFileMetaProto build = covert(simpleUbsFileMeta);
                builder.setFileMeta(build);
                responseObserver.onNext(builder.build());
                responseObserver.onCompleted();
            } else {
                builder.setExist(false);
                responseObserver.onNext(builder.build());
                responseObserver.onCompleted();
            }
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getFileMetas(BatchXpathInfoProto request, StreamObserver<MatrixFileBatchMetaResponse> responseObserver) {
        try {
            Optional<SimpleUbsFileMeta>[] metas = server.getFileMetasImmutable(request.getPathsList()
                    .stream()
                    .map(XPath::get)
                    .toArray(XPath[]::new)
            );
            MatrixFileBatchMetaResponse.Builder builder = MatrixFileBatchMetaResponse.newBuilder();
            for (Optional<SimpleUbsFileMeta> meta : metas) {
                OptionalMatrixFileMetaProto.Builder optionalMetaBuilder = OptionalMatrixFileMetaProto.newBuilder();
                if (meta.isPresent()) {
                    optionalMetaBuilder.setExist(true);
                    MatrixFileMetaProto fileMetaProto = covert(meta.get());
                    optionalMetaBuilder.setFileMeta(fileMetaProto);
                } else {
                    optionalMetaBuilder.setExist(false);
                }
                builder.addFileMetas(optionalMetaBuilder.build());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void deleteFileMeta(XpathInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            server.delete(XPath.get(request.getPath()));
            InfoResponse.Builder builder = InfoResponse.newBuilder();
            builder.setDesc("success");
            builder.setInfo("");
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void deleteFileMetas(BatchXpathInfoProto request, StreamObserver<InfoResponse> responseObserver) {
        try {
            XPath[] paths = request.getPathsList().stream()
                    .map(XPath::get)
                    .toArray(XPath[]::new);
            server.delete(paths);
            InfoResponse.Builder builder = InfoResponse.newBuilder();
            builder.setDesc("success");
            builder.setInfo("");
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void ensureFileMeta(XpathInfoProto request, StreamObserver<MatrixFileMetaProto> responseObserver) {
        try {
            SimpleUbsFileMeta simpleUbsFileMeta = server.ensureAndGetImmutableFileMeta(XPath.get(request.getPath()));
            responseObserver.onNext(covert(simpleUbsFileMeta));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getAllPath(Empty request, StreamObserver<XpathInfoProto> responseObserver) {
        try {
            Iterator<XPath> allPath = server.getAllPath();
            while (allPath.hasNext()) {
                responseObserver.onNext(XpathInfoProto.newBuilder().setPath(allPath.next().toString()).build());
            }
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void importMetaInfo(SunImportRequest request, StreamObserver<Empty> responseObserver) {
        try {
            // The raw request bytes are deserialized into an ImportContext, and the protobuf
            // parameters are converted before the server runs the import; the reply is an empty
            // message.
            ImportContext importContext = ExpImpContextDeserializerFactory.deserializeImportContext(request.getData().toByteArray());
            server.executeImport(importContext, Proto2ParameterManager.transformParameters(request.getParameters()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void exportMetaInfo(SunExportRequest request, StreamObserver<BytesValue> responseObserver) {
        try {
            // The export context comes from the factory under the name "storage". The server must
            // fill it before toBytes is called, and the bytes are copied into the BytesValue
            // reply.
            ExportContext storage = ExportContextFactory.product("storage");
            server.executeExport(storage, Proto2ParameterManager.transformParameters(request.getParameters()));
            responseObserver.onNext(BytesValue.newBuilder().setValue(ByteString.copyFrom(storage.toBytes())).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
