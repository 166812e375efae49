/*
 * Implements UbsClient over gRPC by turning each call into a request on a blocking MatrixService
 * stub and converting the protobuf replies back into Column and SimpleUbsFileMeta objects. Paths
 * travel as their string form and are rebuilt on return with XPath.get. Most calls log any
 * throwable through ProtoThrowableUtils and rethrow it, and the read calls first turn a
 * StatusRuntimeException into what captureException returns. Export stores the server's reply
 * bytes in the export context under a fixed key, and import reads them back from that key, so an
 * import needs a context that a matching export has filled.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.tools.ParameterManagert2Proto;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.ubs.Column;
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

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.StatusRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcUbsClient implements UbsClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(RpcUbsClient.class);

    /**
     * Shared by executeExport and executeImport; both must use the same value so the import finds
     * the bytes the export stored.
     */
    private static final String EXP_IMP_UBS_META_KEY = "ubsMetaKey";

    private final MatrixServiceGrpc.MatrixServiceBlockingStub stub;

    private final String nodeName;

    /**
     * One reusable request body for getAllPath, which sends no arguments.
     */
    private final Empty empty = Empty.newBuilder().build();

    public RpcUbsClient(MatrixServiceGrpc.MatrixServiceBlockingStub stub, String nodeName) {
        this.stub = stub;
        this.nodeName = nodeName;
    }

    /**
     * Builds a plaintext channel to the given address and wraps a blocking stub on it; the client
     * keeps only the stub, and the node name is a fixed placeholder.
     */
    public static RpcUbsClient create4Test(String ip, int port) {
        ManagedChannel channel = ManagedChannelBuilder.forAddress(ip, port)
                .usePlaintext()
                .build();
        MatrixServiceGrpc.MatrixServiceBlockingStub metaStub = MatrixServiceGrpc.newBlockingStub(channel);
        return new RpcUbsClient(metaStub, "UnknownNodeName");
    }

    /**
     * The caller supplies and keeps the channel; nodeName is what getNodeName later returns.
     */
    public static RpcUbsClient create(ManagedChannel channel, String nodeName) {
        MatrixServiceGrpc.MatrixServiceBlockingStub metaStub = MatrixServiceGrpc.newBlockingStub(channel);
        return new RpcUbsClient(metaStub, nodeName);
    }

    public static RpcUbsClient createLocal4Test(int port) {
        return create4Test("127.0.0.1", port);
    }

    private static Column covert(MatrixColumnProto columnProto) {
        return Column.create(columnProto.getName(), columnProto.getSerial());
    }

    /**
     * The proto marks absence with an isNull flag, so the flag is checked before the nested column
     * is read.
     */
    private static Optional<Column> covert(OptionalMatrixColumnProto columnProto) {
        if (columnProto.getIsNull()) {
            return Optional.empty();
        }
        return Optional.of(covert(columnProto.getColumn()));
    }

    /**
     * Rebuilds metadata from its proto; columnMaxIndex becomes the next serial to hand out. The
     * result is a new mutable instance with no meta store or uuid path set, so calling persist on
     * it fails its null check.
     */
    private static SimpleUbsFileMeta covert(MatrixFileMetaProto fileMetaProto) {
        List<MatrixColumnProto> columnsList = fileMetaProto.getColumnsList();
        List<Column> columns = new ArrayList<>();
        for (MatrixColumnProto proto : columnsList) {
            columns.add(covert(proto));
        }
        return SimpleUbsFileMeta.create(fileMetaProto.getUuid(),
                fileMetaProto.getName(),
                columns,
                fileMetaProto.getColumnMaxIndex(),
                XPath.get(fileMetaProto.getUserPath()),
                fileMetaProto.getTimestamp());
    }

    private MatrixServiceGrpc.MatrixServiceBlockingStub getStub() {
        return stub;
    }

    @Override
    public Column[] ensureColumns(XPath path, String... names) {
        try {
            // The loop reads entry i against names[i], so it relies on the server answering one
            // entry per requested name in request order.
            MatrixColumnResult matrixColumnResult = getStub().ensureColumns(XpathColumnNamesProto.newBuilder()
                    .setPath(path.toString())
                    .addAllColumnName(Arrays.asList(names))
                    .build());
            List<OptionalMatrixColumnProto> columnsList = matrixColumnResult.getColumnsList();
            Column[] columns = new Column[columnsList.size()];
            for (int i = 0; i < columnsList.size(); i++) {
                Optional<Column> optionalColumn = RpcUbsClient.covert(columnsList.get(i));
                // An empty entry after an ensure call is reported as an argument error naming the
                // requested column.
                Preconditions.checkArgument(optionalColumn.isPresent(), "The column:[%s] not exist", names[i]);
                columns[i] = optionalColumn.get();
            }
            return columns;
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public Optional<Column>[] getColumns(XPath path, String... names) {
        try {
            MatrixColumnResult matrixColumnResult = getStub().getColumns(XpathColumnNamesProto.newBuilder()
                    .setPath(path.toString())
                    .addAllColumnName(Arrays.asList(names)).build());
            List<OptionalMatrixColumnProto> columnsList = matrixColumnResult.getColumnsList();
            // Java forbids creating a generic array, so a raw Optional array is made; every slot
            // is filled because the loop covers the whole reply list.
            Optional<Column>[] columns = new Optional[columnsList.size()];
            for (int i = 0; i < columnsList.size(); i++) {
                columns[i] = RpcUbsClient.covert(columnsList.get(i));
            }
            return columns;
        } catch (StatusRuntimeException statusRuntimeException) {
            throw ProtoThrowableUtils.captureException(statusRuntimeException);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public Optional<SimpleUbsFileMeta> getFileMeta(XPath path) {
        try {
            OptionalMatrixFileMetaProto optionalMatrixFileMetaProto = getStub().getFileMeta(XpathInfoProto.newBuilder().setPath(path.toString()).build());
            // The exist flag, not whether a nested message is set, decides between a value and
            // empty.
            if (optionalMatrixFileMetaProto.getExist()) {
                MatrixFileMetaProto fileMeta = optionalMatrixFileMetaProto.getFileMeta();
                return Optional.of(covert(fileMeta));
            } else {
                return Optional.empty();
            }
        } catch (StatusRuntimeException statusRuntimeException) {
            // gRPC status failures are converted and thrown; any other throwable is logged and
            // rethrown as is.
            throw ProtoThrowableUtils.captureException(statusRuntimeException);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public Optional<SimpleUbsFileMeta>[] getFileMetas(XPath[] paths) {
        try {
            BatchXpathInfoProto.Builder builder = BatchXpathInfoProto.newBuilder();
            // Paths are added in array order, and the reply is read back by the same index, so
            // reply entry i describes paths[i].
            for (XPath path : paths) {
                builder.addPaths(path.toString());
            }
            MatrixFileBatchMetaResponse matrixFileBatchMetaResponse = getStub().getFileMetas(builder.build());
            // Protects the index pairing below: for example, three paths answered with two entries
            // fails here before any entry is converted.
            Preconditions.checkArgument(matrixFileBatchMetaResponse.getFileMetasCount() == paths.length, "request {} paths, but get {} responses", paths.length, matrixFileBatchMetaResponse.getFileMetasCount());
            Optional<SimpleUbsFileMeta>[] metas = new Optional[paths.length];
            for (int i = 0; i < paths.length; i++) {
                OptionalMatrixFileMetaProto optionalMatrixFileMetaProto = matrixFileBatchMetaResponse.getFileMetas(i);
                if (optionalMatrixFileMetaProto.getExist()) {
                    MatrixFileMetaProto fileMeta = optionalMatrixFileMetaProto.getFileMeta();
                    metas[i] = Optional.of(covert(fileMeta));
                } else {
                    metas[i] = Optional.empty();
                }
            }
            return metas;
        } catch (StatusRuntimeException statusRuntimeException) {
            throw ProtoThrowableUtils.captureException(statusRuntimeException);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public boolean exist(XPath path) {
        // Goes through getFileMeta, so an existence check costs a full metadata fetch and
        // conversion.
        return getFileMeta(path).isPresent();
    }

    @Override
    public SimpleUbsFileMeta ensurePath(XPath path) {
        try {
            // The server creates the metadata if it is absent and returns it; the reply is
            // converted like a fetched one.
            MatrixFileMetaProto matrixFileMetaProto = getStub().ensureFileMeta(XpathInfoProto.newBuilder().setPath(path.toString()).build());
            return RpcUbsClient.covert(matrixFileMetaProto);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public void deleteFile(XPath path) {
        try {
            getStub().deleteFileMeta(XpathInfoProto.newBuilder().setPath(path.toString()).build());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public void deleteFiles(XPath[] paths) {
        try {
            BatchXpathInfoProto.Builder builder = BatchXpathInfoProto.newBuilder();
            for (XPath path : paths) {
                builder.addPaths(path.toString());
            }
            // All paths go in one batch request; an empty array still sends a request with no
            // paths.
            getStub().deleteFileMetas(builder.build());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    @Override
    public void deleteColumns(XPath path, String... names) {
        try {
            getStub().deleteColumn(XpathColumnNamesProto.newBuilder()
                    .setPath(path.toString())
                    .addAllColumnName(Arrays.asList(names)).build());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw t;
        }
    }

    @Override
    public Iterator<XPath> getAllPath() {
        // A blocking stub returns the streamed reply as an iterator that waits on hasNext; the
        // wrapper converts each entry to an XPath only when next is called. Stream errors surface
        // from hasNext or next without the logging the other methods do.
        Iterator<XpathInfoProto> allPath = getStub().getAllPath(empty);
        return new Iterator<XPath>() {
            @Override
            public boolean hasNext() {
                return allPath.hasNext();
            }

            @Override
            public XPath next() {
                return XPath.get(allPath.next().getPath());
            }
        };
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // Parameters are a single-entry map under "tableXpath" holding the parameter manager's
        // table xpath name; the reply value is copied out as a byte array and stored without
        // inspection.
        byte[] bytes = stub.exportMetaInfo(SunExportRequest.newBuilder()
                .setParameters(ParameterManagert2Proto.map2SunParameter(ImmutableMap.<String, Object>of("tableXpath", parameterManager.getParameterNameTableXpath()))).build()).getValue().toByteArray();

        context.putMeta(EXP_IMP_UBS_META_KEY, bytes);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Optional<byte[]> ubsMeta = context.getMeta(EXP_IMP_UBS_META_KEY);
        // Without the export's bytes there is nothing to send, so a missing key fails with an
        // argument error before any request.
        Preconditions.checkArgument(ubsMeta.isPresent(), "Can't find meta : %s", EXP_IMP_UBS_META_KEY);
        // The stored bytes go back with the same "tableXpath" parameter shape used on export; the
        // reply is ignored.
        stub.importMetaInfo(SunImportRequest.newBuilder()
                .setData(ByteString.copyFrom(ubsMeta.get()))
                .setParameters(ParameterManagert2Proto.map2SunParameter(ImmutableMap.<String, Object>of("tableXpath", parameterManager.getParameterNameTableXpath())))
                        .build());
    }
}
