/*
 * Cluster-wide index collection that considers only the ids a schema's recorder has flagged as
 * possibly dropped, rather than scanning the whole index store. For each schema that opts into gc,
 * it subtracts the ids still reachable from that schema's table snapshots from the flagged ids and
 * sends the rest to workers through a ClusterIndexGCClient in batches. Ids that are finished are
 * reported back to the recorder so they stop being flagged; failed ids stay flagged for later
 * runs, up to the recorder's limit.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.data.index.IndexId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ClusterIndexGC extends AbstractIndexGC {
    private final Supplier<ClusterIndexGCClient> clusterIndexGCClient;

    /**
     * Batch size for each remote removal call, and the number of successful batches between
     * intermediate recorder updates; both are mutable statics shared by all instances.
     */
    public static int CLEAN_STEP = 64;
    public static int PERSIST_STEP = 16;

    public ClusterIndexGC(DBManagerService manager, Supplier<ClusterIndexGCClient> clusterIndexGCClient) {
        super(manager);
        this.clusterIndexGCClient = clusterIndexGCClient;
    }

    @Override
    protected void clearIndex(SpaceCenter spaceCenter) {
        TableSpaceIndexCenter center = spaceCenter.getIndexCenter();
        Set<Schema> schemas = spaceCenter.getSchemaManagerService().getSchemas0();
        ClusterIndexGCClient gcClient = clusterIndexGCClient.get();
        for (Schema schema : schemas) {
            if (!schema.shouldGc()) {
                continue;
            }
            Set<IndexId> usable = new HashSet<>();
            // The cast requires every gc-enabled schema to use SimpleIndexGCRecorder, and the
            // flagged set is a copy, so ids flagged after this point wait for the next run.
            SimpleIndexGCRecorder recorder = (SimpleIndexGCRecorder) schema.getIndexGCRecorder();
            ImmutableSet<IndexId> droppedMaybeIndexIds = recorder.getDroppedMaybeIndexIds();

            for (String tableName : schema.getTableManager().getTableNames0()) {
                Optional<Table> table = schema.getTableManager().getTable(tableName);
                table.ifPresent(tb -> {
                    TableGallery tableGallery = tb.getTableGallery();
                    List<SnapTable> allTable = tableGallery.getAllTable();
                    if (allTable.isEmpty()) {
                        return;
                    }
                    collectUsableIndexID(allTable, usable, center);
                });

            }
            // Reachability is computed per schema, so a flagged id is kept only if a snapshot in
            // the same schema still references it.
            List<IndexId> useless = droppedMaybeIndexIds.stream().filter(indexId -> !usable.contains(indexId)).collect(Collectors.toList());
            if (!useless.isEmpty()) {
                removeIndex(spaceCenter.getTableSpaceName(), useless, recorder, gcClient);
            }
        }
    }

    private void removeIndex(String tableSpace, List<IndexId> useless, IndexGCRecorder recorder, ClusterIndexGCClient client) {
        LOGGER.info("Indexes will be gc");
        Set<IndexId> clearSuccessIds = new HashSet<>();
        int clearStepCount = 0;
        List<IndexId> id2Clean = new ArrayList<>();
        for (IndexId id : useless) {
            id2Clean.add(id);
            // Because id2Clean is emptied after every attempt, this fires exactly when a batch
            // reaches CLEAN_STEP ids; with 150 useless ids and a step of 64, two full batches are
            // sent here and the last 22 go in the call after the loop.
            if (id2Clean.size() % CLEAN_STEP == 0) {
                try {
                    client.removeIndex(tableSpace, id2Clean.toArray(new IndexId[0]));
                    clearSuccessIds.addAll(id2Clean);
                    clearStepCount++;
                    // Only successful batches are counted; with the defaults the recorder is
                    // updated and persisted after every 16 successful batches, that is every 1024
                    // ids.
                    if (clearStepCount % PERSIST_STEP == 0) {
                        recorder.removeClearedIndex(clearSuccessIds);
                        clearSuccessIds.clear();
                    }
                } catch (Exception e) {
                    LOGGER.error("GC indexes got error", e);
                    // Each id in the failed batch gains one retry. An id that has hit its limit
                    // is counted as cleared and leaves the recorder. The other ids stay recorded
                    // for the next run.
                    for (IndexId failedId : id2Clean) {
                        if (recorder.recordCleanFailedIndexId(failedId)) {
                            clearSuccessIds.add(failedId);
                        }
                    }
                } finally {
                    // Clearing in finally starts each batch empty whether the call succeeded or
                    // failed, so a failed batch is not resent within this run.
                    id2Clean.clear();
                }
            }
        }
        if (!id2Clean.isEmpty()) {
            try {
                client.removeIndex(tableSpace, id2Clean.toArray(new IndexId[0]));
                clearSuccessIds.addAll(id2Clean);
            } catch (Exception e) {
                LOGGER.error("GC indexes got error", e);
                for (IndexId failedId : id2Clean) {
                    if (recorder.recordCleanFailedIndexId(failedId)) {
                        clearSuccessIds.add(failedId);
                    }
                }
            }
        }
        // This final update covers the tail batch and every success since the last intermediate
        // persist; the recorder ignores an empty set.
        recorder.removeClearedIndex(clearSuccessIds);
    }
}
