/*
 * Wraps the system table gRPC service, using a blocking stub for one-shot calls (table names,
 * whole-table data, table meta) and an asynchronous stub for streamed scans. Both stubs share the
 * one channel given to create. getTable joins the two: it fetches meta with a blocking call and
 * hands WorkerSystemTable a supplier that builds a fresh streamed scan pipeline on each call,
 * adapted to a BlockIterator.
 */
package com.lorbenex.polars.core.ts.rpc;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.client.SimpleStreamBlockPipeline;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.sys.SystemTable;
import com.lorbenex.polars.core.sys.WorkerSystemTable;
import com.lorbenex.polars.proto.sys.mem.table.SysMemTable;
import com.lorbenex.polars.proto.sys.mem.table.SystemTableServiceGrpc;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.ListValue;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import io.grpc.ManagedChannel;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemTableServiceClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemTableServiceClient.class);

    private final SystemTableServiceGrpc.SystemTableServiceBlockingStub blockingStub;
    private final SystemTableServiceGrpc.SystemTableServiceStub stub;

    /**
     * One Empty message is reused as the request for parameterless calls.
     */
    private final Empty empty = Empty.newBuilder().build();

    private SystemTableServiceClient(SystemTableServiceGrpc.SystemTableServiceBlockingStub blockingStub, SystemTableServiceGrpc.SystemTableServiceStub stub) {
        this.blockingStub = blockingStub;
        this.stub = stub;
    }

    public static SystemTableServiceClient create(ManagedChannel managedChannel) {
        return new SystemTableServiceClient(SystemTableServiceGrpc.newBlockingStub(managedChannel), SystemTableServiceGrpc.newStub(managedChannel));
    }


    public Set<String> getSystemTableNames() {
        ListValue systemTableNames = blockingStub.getSystemTableNames(empty);
        // Collecting into a Set drops duplicate names and any order the server sent.
        return systemTableNames.getValuesList().stream().map(Value::getStringValue).collect(Collectors.toSet());

    }

    public Optional<List<Block>> getSystemTableData(String tableName) {
        SysMemTable.BlockListProto blockListProto = blockingStub.getSystemTableData(StringValue.newBuilder().setValue(tableName).build());
        // The isEmpty flag, not an empty block list, signals a missing table. A present table with
        // zero blocks yields Optional.of an empty list.
        if (blockListProto.getIsEmpty()) {
            return Optional.empty();
        }
        return Optional.of(blockListProto.getBlocksList().stream().map(block ->
        {
            try {
                return Proto2API.transformBlock(block);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }).collect(Collectors.toList()));
    }

    public DataPipeline getSystemTableDataIterator(String tableName) {
        // Only the init request carries the table name; the started and block requests carry only
        // their type.
        return new SimpleStreamBlockPipeline<>(stub::getSystemTableDataIterator,
                SysMemTable.ScanRequest.newBuilder().setType(SysMemTable.ScanRequestType.SCAN_INIT_REQUEST).setTableName(tableName).build(),
                SysMemTable.ScanRequest.newBuilder().setType(SysMemTable.ScanRequestType.SCAN_STARTED_REQUEST).build(),
                SysMemTable.ScanRequest.newBuilder().setType(SysMemTable.ScanRequestType.SCAN_BLOCK_REQUEST).build(),
                Config.DEFAULT_CONNECTION_TIMEOUT,
                false,
                null);
    }

    public Optional<SystemTable> getTable(String tableName) {
        SysMemTable.SystemTableMetaProto systemTableMetaProto = blockingStub.getSystemTableMeta(StringValue.newBuilder().setValue(tableName).build());
        // Same isEmpty convention as getSystemTableData: the flag alone decides absence.
        if (systemTableMetaProto.getIsEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new WorkerSystemTable(tableName,
                SnapTable.deserialize(systemTableMetaProto.getSnapTableBytes().toByteArray()),
                Proto2API.transformBlockMeta(systemTableMetaProto.getBlockMeta()),
                () -> {
                    DataPipeline systemTableDataIterator = getSystemTableDataIterator(tableName);
                    return new BlockIterator() {
                        // Raw Optional that is null until the first successful fetch and keeps the
                        // last block after the stream ends.
                        private Optional curBlock;

                        @Override
                        public void open(Object context) {
                            systemTableDataIterator.open();
                        }

                        @Override
                        public boolean nextBlock(Object context) {
                            // Trace: if upstream is not empty and a block is fetched, curBlock is
                            // set and the method returns true. If upstream is not empty but
                            // nothing is fetched, it returns false and leaves curBlock unchanged.
                            // If upstream is empty, it rethrows a recorded failure wrapped in
                            // RuntimeException, otherwise it returns false.
                            boolean res = systemTableDataIterator.upstreamEmpty();
                            if (res) {
                                if (systemTableDataIterator.getFailedException().isPresent()) {
                                    throw new RuntimeException(systemTableDataIterator.getFailedException().get());
                                }
                            } else {
                                curBlock = systemTableDataIterator.tryFetchBlock();
                                if (!curBlock.isPresent()) {
                                    return false;
                                }
                            }
                            return !res;
                        }

                        @Override
                        public Supplier<Optional<Block>> getCurrentBlock(Object context) {
                            // The supplier reads curBlock when get() is called, not now, so
                            // holding it across nextBlock calls yields the newer block.
                            return () -> curBlock;
                        }

                        @Override
                        public Optional<BlockMeta> getBlockMeta() {
                            return systemTableDataIterator.getBlockMeta();
                        }

                        @Override
                        public void close() throws IOException {
                            // Closing the iterator closes the pipeline that this supplier call
                            // created.
                            systemTableDataIterator.close();
                        }
                    };
                }));
    }
}
