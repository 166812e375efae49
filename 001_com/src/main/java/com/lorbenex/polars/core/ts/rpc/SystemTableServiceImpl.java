/*
 * Serves system tables from a SystemTableSpace over gRPC in three ways: table metadata, the list
 * of table names, and table data. Data comes back either as one bounded message holding every
 * block, or through a bidirectional stream. In the stream the client first sends an init request
 * naming a table, then a start request, then one block request for each further block. Each unary
 * method answers with one onNext followed by onCompleted, or reports the caught error through
 * ProtoThrowableUtils. The streaming observer keeps a block iterator and a completed flag for each
 * call, and closes the iterator when the call ends or fails.
 */
package com.lorbenex.polars.core.ts.rpc;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.core.sys.SystemTable;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.grpc.server.AbstractBackPressureControlAbleServerObserver;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.proto.sys.mem.table.SysMemTable;
import com.lorbenex.polars.proto.sys.mem.table.SystemTableServiceGrpc;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.ListValue;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.utils.TransformUtil;

import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemTableServiceImpl extends SystemTableServiceGrpc.SystemTableServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemTableServiceImpl.class);

    /**
     * Cap on the summed retained size of the blocks that getSystemTableData puts in one reply: 128
     * * 1024 * 1024 = 134,217,728 bytes.
     */
    private static final long MAX_TRANS_BLOCKS_MEMORY_SIZE = 128L * 1024L * 1024L;
    private final SystemTableSpace systemTableSpace;

    public SystemTableServiceImpl(SystemTableSpace systemTableSpace) {
        this.systemTableSpace = systemTableSpace;
    }

    /**
     * A missing table is not an error here: the reply just has isEmpty set to true and carries no
     * name, snapshot or block meta. For a table that is found, the snapshot is serialized to bytes
     * and the block meta is converted through API2Proto.
     */
    @Override
    public void getSystemTableMeta(StringValue request, StreamObserver<SysMemTable.SystemTableMetaProto> responseObserver) {
        try {
            Optional<SystemTable> table = this.systemTableSpace.getTable(request.getValue());
            SysMemTable.SystemTableMetaProto.Builder tableMetaBuilder = SysMemTable.SystemTableMetaProto.newBuilder();
            if (table.isPresent()) {
                tableMetaBuilder.setIsEmpty(false);
                tableMetaBuilder.setTableName(table.get().getTableName());
                tableMetaBuilder.setSnapTableBytes(ByteString.copyFrom((table.get().getSnapTable().serialize())));
                tableMetaBuilder.setBlockMeta(API2Proto.transformBlockMeta(table.get().getBlockMeta()));
            } else {
                tableMetaBuilder.setIsEmpty(true);
            }
            responseObserver.onNext(tableMetaBuilder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Wraps each name from the table space as a string Value inside one ListValue, in whatever
     * order the returned Set iterates.
     */
    @Override
    public void getSystemTableNames(Empty request, StreamObserver<ListValue> responseObserver) {
        try {
            Set<String> tableNames = this.systemTableSpace.getTableNames();
            ListValue.Builder resBuilder = ListValue.newBuilder();
            for (String name : tableNames) {
                resBuilder.addValues(Value.newBuilder().setStringValue(name).build());
            }
            responseObserver.onNext(resBuilder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Reads the whole table into one BlockListProto. The iterator is opened before the first
     * nextBlock call. It is closed in finally whether the loop ends normally or a check fails; for
     * a missing table it stays null and nothing is closed.
     */
    @Override
    public void getSystemTableData(StringValue request, StreamObserver<SysMemTable.BlockListProto> responseObserver) {
        BlockIterator<com.lorbenex.polars.io.Context> blockIterator = null;
        try {
            long currentMemorySize = 0L;
            Optional<SystemTable> table = this.systemTableSpace.getTable(request.getValue());
            SysMemTable.BlockListProto.Builder resBuilder = SysMemTable.BlockListProto.newBuilder();
            if (!table.isPresent()) {
                resBuilder.setIsEmpty(true);
            } else {
                resBuilder.setIsEmpty(false);
                blockIterator = table.get().getBlockIterator();
                blockIterator.open(EmptyContext.INSTANCE);
                while (blockIterator.nextBlock(EmptyContext.INSTANCE)) {
                    Optional<Block> block = blockIterator.getCurrentBlock(EmptyContext.INSTANCE).get();
                    // A true nextBlock must come with a current block; otherwise checkArgument
                    // throws and the call ends in error.
                    Preconditions.checkArgument(block.isPresent(), "Block is empty");
                    currentMemorySize += block.get().getRetainedSize();
                    // Sizes accumulate across blocks, and this check runs before the block is
                    // added. With 50 MiB blocks the third one brings the total to 150 MiB and
                    // fails here, so the client gets only the error and never a partial list.
                    Preconditions.checkArgument(currentMemorySize <= MAX_TRANS_BLOCKS_MEMORY_SIZE, "Get memory table size too large");
                    resBuilder.addBlocks(API2Proto.transformBlock(block.get()));
                }
            }
            responseObserver.onNext(resBuilder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        } finally {
            if (blockIterator != null) {
                try {
                    blockIterator.close();
                } catch (IOException e) {
                    // A close failure after the reply has been sent is only logged, so it never
                    // becomes a second response.
                    LOGGER.warn("BlockIterator close failed", e);
                }
            }
        }
    }

    @Override
    public StreamObserver<SysMemTable.ScanRequest> getSystemTableDataIterator(StreamObserver<QueryResponse> responseObserver) {
        // The cast relies on gRPC passing server-side observers as ServerCallStreamObserver; the
        // new observer is built with back-pressure control turned off.
        ServerCallStreamObserver<QueryResponse> v3ResponseObserver = (ServerCallStreamObserver<QueryResponse>) responseObserver;
        return new TableDataStreamObserver(v3ResponseObserver, false, this.systemTableSpace);
    }

    /**
     * Handles one streaming scan call, where state set by one request is read by the next: init
     * stores the iterator, start opens it, and block requests advance it.
     */
    private class TableDataStreamObserver extends AbstractBackPressureControlAbleServerObserver<QueryResponse, SysMemTable.ScanRequest>{

        private final SystemTableSpace selfSystemTableSpace;
        /**
         * Set by whichever of onError or onCompleted runs first; after that onNext ignores
         * requests and neither method closes the iterator again.
         */
        private volatile boolean isCompleted = false;
        private BlockIterator<com.lorbenex.polars.io.Context> blockIterator;

        public TableDataStreamObserver(ServerCallStreamObserver<QueryResponse> responseObserver, boolean isBackPressureControl, SystemTableSpace systemTableSpace) {
            super(responseObserver, isBackPressureControl);
            this.selfSystemTableSpace = systemTableSpace;
        }

        @Override
        public void onNext(SysMemTable.ScanRequest scanRequest) {
            if (this.isCompleted) {
                return;
            }
            switch (scanRequest.getType()) {
                case SCAN_INIT_REQUEST : {
                    try {
                        // Init only looks the table up and replies with its block meta; the
                        // iterator is not opened until the start request arrives.
                        Optional<SystemTable> table = this.selfSystemTableSpace.getTable(scanRequest.getTableName());
                        if (table.isPresent()) {
                            this.blockIterator = table.get().getBlockIterator();
                            this.responseObserver.onNext(QueryResponse.newBuilder()
                                    .setType(QueryResponseType.QUERY_META_RESPONSE)
                                    .setMetaResponse(TransformUtil.transformMeta(this.blockIterator.getBlockMeta().get()))
                                    .build());
                        } else {
                            // Thrown inside the try so the catch below routes it through onError,
                            // which ends the call.
                            throw new IllegalArgumentException("Can't find system table : " + scanRequest.getTableName());
                        }
                    } catch (Throwable t) {
                        this.onError(t);
                    }
                    break;
                }
                case SCAN_STARTED_REQUEST: {
                    try {
                        // A start request with no successful init before it has no iterator to
                        // open, so the call fails with this state error.
                        if (this.blockIterator == null) {
                            throw new IllegalStateException("System table service haven't receive init request, when receive start_scan request");
                        }
                        blockIterator.open(EmptyContext.INSTANCE);
                        this.responseObserver.onNext(QueryResponse.newBuilder()
                                .setType(QueryResponseType.QUERY_STARTED_RESPONSE)
                                .build());
                        // The started reply is followed at once by the first block, or by the
                        // finished reply for a table with no blocks.
                        this.sendOneBlock();
                    } catch (Throwable t) {
                        this.onError(t);
                    }
                    break;
                }
                case SCAN_BLOCK_REQUEST: {
                    try {
                        // Each block request sends exactly one response: the next block or the
                        // finished marker.
                        this.sendOneBlock();
                    } catch (Throwable t) {
                        this.onError(t);
                    }
                    break;
                }
                default:
                    throw new UnsupportedOperationException("Type : " + scanRequest.getType());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // The flag makes error and completion exclusive: whichever comes first closes the
            // iterator and ends the response stream, and later calls do nothing.
            if (!this.isCompleted) {
                this.isCompleted = true;
                this.close();
                LOGGER.error(throwable.getMessage(), throwable);
                ProtoThrowableUtils.onErrorInner(this.responseObserver, throwable);
            }
        }

        @Override
        public void onCompleted() {
            if (!this.isCompleted) {
                this.isCompleted = true;
                this.close();
                responseObserver.onCompleted();
            }
        }

        /**
         * Sends at most one QUERY_BLOCK_RESPONSE per call. When there is no next block, or the
         * current block is absent, it sends QUERY_PIPELINE_FINISHED_RESPONSE instead, and that
         * reply tells the client to stop asking.
         */
        public void sendOneBlock() throws Exception {
            if (blockIterator.nextBlock(EmptyContext.INSTANCE)) {
                Optional<Block> block = blockIterator.getCurrentBlock(EmptyContext.INSTANCE).get();
                if (block.isPresent()) {
                    responseObserver.onNext(QueryResponse.newBuilder()
                            .setType(QueryResponseType.QUERY_BLOCK_RESPONSE)
                            .setBlockResponse(TransformUtil.transformBlock(block.get()))
                            .build());
                    return;
                }
            }
            responseObserver.onNext(QueryResponse.newBuilder()
                    .setType(QueryResponseType.QUERY_PIPELINE_FINISHED_RESPONSE)
                    .build());
        }

        /**
         * Close errors are logged and swallowed so that onError and onCompleted still reach the
         * response observer.
         */
        private void close() {
            try {
                if (this.blockIterator != null) {
                    this.blockIterator.close();
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
}
