package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.gc.index.ClusterIndexCleaner;
import com.lorbenex.polars.core.gc.proto.TableGc;
import com.lorbenex.polars.core.gc.proto.WorkerGCServiceGrpc;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.data.index.IndexIds;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Utils;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * gRPC endpoint on a worker that deletes table, column-block, dictionary and index data on
 * request. Each call ends with an empty reply and completion, or, on any Throwable, with an error.
 */
public class WorkerGCServiceImpl extends WorkerGCServiceGrpc.WorkerGCServiceImplBase {

    private final static Logger LOGGER = LoggerFactory.getLogger(WorkerGCServiceImpl.class);

    private final ClusterTableDataCleaner clusterTableDataGC;

    private final ClusterDictionaryCleaner clusterDictionaryCleaner;

    private final ClusterIndexCleaner clusterIndexCleaner;

    private final DBManagerService service;

    public WorkerGCServiceImpl(ClusterTableDataCleaner clusterTableDataGC,
                               ClusterDictionaryCleaner clusterDictionaryCleaner, ClusterIndexCleaner clusterIndexCleaner, DBManagerService service) {
        this.clusterTableDataGC = clusterTableDataGC;
        this.clusterDictionaryCleaner = clusterDictionaryCleaner;
        this.clusterIndexCleaner = clusterIndexCleaner;
        this.service = service;
    }

    public static WorkerGCServiceImpl create(DBManagerService service) {
        return new WorkerGCServiceImpl(new ClusterTableDataCleaner(service), new ClusterDictionaryCleaner(service), new ClusterIndexCleaner(service), service);
    }

    @Override
    public void dropColumnsBlockData(TableGc.DroppedTableBlockProto request, StreamObserver<Empty> responseObserver) {
        try {
            Map<Column, Set<Long>> uselessColumnBlock = new HashMap<>();
            int droppedColumnBlockIdsCount = request.getDroppedColumnBlockIdsCount();
            TableGc.DroppedTableIdentityProto droppedTableIdentity = request.getDroppedTableIdentity();
            for (int i = 0; i < droppedColumnBlockIdsCount; i++) {
                TableGc.DroppedColumnBlockProto droppedColumnBlockIds = request.getDroppedColumnBlockIds(i);
                // The request carries only the name and serial, so columns are rebuilt with
                // DataTypes.NULL. A column listed twice keeps only its last block list.
                uselessColumnBlock.put(Column.column(droppedColumnBlockIds.getColumnName(), DataTypes.NULL, droppedColumnBlockIds.getColumnSerial()),
                        ImmutableSet.copyOf(droppedColumnBlockIds.getBlockIdsList()));
            }
            // Trimming happens before removal, so blocks the current latest snap still references
            // are kept.
            uselessColumnBlock = trimCurrentlyUsedBlockIds(uselessColumnBlock, request);
            clusterTableDataGC.removeBlock(request.getTaskName(), droppedTableIdentity.getTableSpace(),
                    droppedTableIdentity.getTableSchema(), droppedTableIdentity.getTableName(), droppedTableIdentity.getTableUuid(),
                    uselessColumnBlock);
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Removes from the map the block ids held by the table's latest snap, looked up by table name.
     * If the schema or table is missing, or the snap has no data, the input is returned untrimmed,
     * and every requested block stays eligible for removal.
     */
    private Map<Column, Set<Long>> trimCurrentlyUsedBlockIds(Map<Column, Set<Long>> uselessColumnBlock, TableGc.DroppedTableBlockProto request) {
        TableGc.DroppedTableIdentityProto droppedTableIdentity = request.getDroppedTableIdentity();
        TableIdentity tableIdentity = TableIdentity.create(droppedTableIdentity.getTableSpace(),
                droppedTableIdentity.getTableSchema(), droppedTableIdentity.getTableName(), droppedTableIdentity.getTableUuid());
        Optional<Schema> schema = service.getTableSpace(droppedTableIdentity.getTableSpace()).getSchema(droppedTableIdentity.getTableSchema());
        if (!schema.isPresent()) {
            return uselessColumnBlock;
        }
        Optional<SnapTable> table = schema.get().getTableManager().getLatestSnapTable(droppedTableIdentity.getTableName());
        if (!table.isPresent()) {
            LOGGER.warn("trim {} currently used blockIds, table not exists!", tableIdentity);
            return uselessColumnBlock;
        }
        if (table.get().isDataEmpty()) {
            LOGGER.warn("trim {} currently used blockIds, table has not data!", tableIdentity);
            return uselessColumnBlock;
        }
        List<SnapTable> allTable = ImmutableList.of(table.get());
        List<SnapTable> useless = new ArrayList<>();
        List<SnapTable> usable = new ArrayList<>();
        // With a one-element list the sole snap is always usable, so usable holds just the latest
        // snap and useless stays empty.
        ClusterTableGC.spiltByIndependentData(allTable, useless, usable);

        // Copies each set into a new HashSet inside a new map. Removals below can then work on the
        // ImmutableSet inputs and leave the caller's map unchanged.
        uselessColumnBlock = uselessColumnBlock.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> new HashSet<>(e.getValue())));

        uselessColumnBlock.forEach((column, set) -> {
            for (SnapTable usableTable : usable) {
                Optional<long[]> blockIdsByColumn = usableTable.blockIdSquare.getBlockIdsByColumn(column);
                if (!blockIdsByColumn.isPresent()) {
                    continue;
                }
                long[] blockIds = blockIdsByColumn.get();
                LOGGER.info("trim {}#{} currently used blockIds, skip gc column:{}, blockIds:{}",
                        tableIdentity, table.get().version, column, Utils.compactToString(blockIds, 32));
                for (long eachBlockId : blockIds) {
                    set.remove(eachBlockId);
                }
            }
        });
        return uselessColumnBlock;
    }

    @Override
    public void dropTableData(TableGc.DroppedTableDataArgumentProto request, StreamObserver<Empty> responseObserver) {
        try {
            TableGc.DroppedTableIdentityProto droppedTableIdentity = request.getTable();
            TableIdentity tableIdentity = TableIdentity.create(droppedTableIdentity.getTableSpace(), droppedTableIdentity.getTableSchema(), droppedTableIdentity.getTableName(), droppedTableIdentity.getTableUuid());
            clusterTableDataGC.removeTable(tableIdentity, XPath.get(request.getXpath()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void dropDictionaryData(TableGc.DroppedDictionaryIdProto request, StreamObserver<Empty> responseObserver) {
        try {
            List<DictionaryId> ids = new ArrayList<>();
            for (int i = 0; i < request.getDictionaryIdsCount(); i++) {
                ids.add(DictionaryId.create(request.getDictionaryIds(i)));
            }
            // A failed dictionary removal is only logged, and the caller still gets a success
            // reply. The outer catch covers building the ids.
            try {
                clusterDictionaryCleaner.removeDictionaries(request.getTableSpace(), ids);
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void dropIndexData(TableGc.DroppedIndexIdProto request, StreamObserver<Empty> responseObserver) {
        try {
            for (int i = 0; i < request.getIndexIdsCount(); i++) {
                // A malformed id aborts the whole call with an error, and indexes removed before
                // it stay removed. A failed removal is logged and the loop continues, still
                // reporting success.
                IndexId indexId = IndexIds.read(request.getIndexIds(i).toByteArray());
                try {
                    clusterIndexCleaner.removeIndex(request.getTableSpace(), indexId);
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }
            }
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
