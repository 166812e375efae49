/*
 * Scheduled task action that deletes dictionaries that no table snapshot still references. For
 * every local table space and each schema that allows GC, it collects the dictionary ids still
 * reachable from snapshot table columns. It subtracts them from the ids the schema's recorder
 * flagged as possibly dropped and sends the rest to a remote GC client in batches. The recorder is
 * told which ids were cleaned, in chunks during the run and once at the end.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.execution.TaskAction;
import com.lorbenex.polars.execution.TaskRunnableContext;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.data.dic.DictionaryId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterDictionaryGC implements TaskAction<TaskRunnableContext> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterDictionaryGC.class);
    private final DBManagerService manager;
    /**
     * A supplier, so the client, and whatever it connects to, is created only when a table space
     * is processed.
     */
    private final Supplier<ClusterDictionaryGCClient> clusterDictionaryGCClient;
    /**
     * Ids per remote delete call. PERSIST_STEP is the number of successful batches between
     * recorder updates, so by default each update covers 64 x 16 = 1024 ids.
     */
    public static int CLEAN_STEP = 64;
    public static int PERSIST_STEP = 16;

    public ClusterDictionaryGC(DBManagerService manager, Supplier<ClusterDictionaryGCClient> clusterDictionaryGCClient) {
        this.manager = manager;
        this.clusterDictionaryGCClient = clusterDictionaryGCClient;
    }

    @Override
    public void run(TaskRunnableContext taskRunnableContext) {
        executor(taskRunnableContext.getTask());
    }

    private void executor(Task task) {
        Collection<String> localTableSpaces = manager.getLocalTableSpaces();
        for (String tableSpace : localTableSpaces) {
            SpaceCenter spaceCenter = manager.getTableSpace(tableSpace);
            LOGGER.info("Task:[{}] start gc dictionaries in space:[{}]", task.getName(), tableSpace);
            clearDictionary(spaceCenter);
            LOGGER.info("Task:[{}] end gc dictionaries in space:[{}]", task.getName(), tableSpace);
        }
    }

    protected void clearDictionary(SpaceCenter spaceCenter) {
        TableSpaceDictionaryCenter center = spaceCenter.getDictionaryCenter();
        Set<Schema> schemas = spaceCenter.getSchemaManagerService().getSchemas0();
        // Obtained once per table space, before any schema is checked, so the supplier runs even
        // if nothing turns out to be removable.
        ClusterDictionaryGCClient gcClient = clusterDictionaryGCClient.get();
        for (Schema schema : schemas) {
            if (!schema.shouldGc()) {
                continue;
            }
            Set<DictionaryId> usable = new HashSet<>();
            // The cast requires every GC-enabled schema to use SimpleDictionaryGCRecorder, which
            // exposes the possibly-dropped ids.
            SimpleDictionaryGCRecorder recorder = (SimpleDictionaryGCRecorder) schema.getDictionaryGCRecorder();
            ImmutableSet<DictionaryId> droppedMaybeDictionaryIds = recorder.getDroppedMaybeDictionaryIds();
            for (String tableName : schema.getTableManager().getTableNames0()) {
                Optional<Table> table = schema.getTableManager().getTable(tableName);
                table.ifPresent(tb -> {
                    TableGallery tableGallery = tb.getTableGallery();
                    List<SnapTable> allTable = tableGallery.getAllTable();
                    if (!allTable.isEmpty()) {
                        collectUsableDictionaryID(allTable, usable, center);
                    }
                });
            }
            // Only ids that the recorder flagged and that no snapshot column still maps to are
            // removed; for example, flagged {1,2,3} with usable {2} removes 1 and 3.
            List<DictionaryId> useless = droppedMaybeDictionaryIds.stream().filter(e -> !usable.contains(e)).collect(Collectors.toList());
            if (!useless.isEmpty()) {
                removeDictionary(spaceCenter.getTableSpaceName(), useless, recorder, gcClient);
            }
            LOGGER.info("{} dictionaries were cleaned, {} dictionaries remain in used.", useless.size(), usable.size());
        }
    }

    void collectUsableDictionaryID(List<SnapTable> allTable, Set<DictionaryId> usable, TableSpaceDictionaryCenter center) {
        for (SnapTable snapTable : allTable) {
            for (Column column : snapTable.getColumns()) {
                // Columns without a dictionary give an empty Optional and add nothing.
                center.get(snapTable, column).ifPresent(usable::add);
            }
        }
    }

    private void removeDictionary(String tableSpace, List<DictionaryId> useless, DictionaryGCRecorder recorder, ClusterDictionaryGCClient client) {
        LOGGER.info("Dictionaries will be gc");
        Stopwatch stopwatch = Stopwatch.createStarted();
        Set<DictionaryId> cleanSuccessIds = new HashSet<>();
        int clearStepCount = 0;
        List<DictionaryId> id2Clean = new ArrayList<>();
        for (DictionaryId id : useless) {
            id2Clean.add(id);
            // id2Clean is cleared after each attempt, so this fires each time the batch reaches
            // CLEAN_STEP ids. With 150 ids, two batches of 64 go out here and the last 22 go out
            // after the loop.
            if (id2Clean.size() % CLEAN_STEP == 0) {
                try {
                    client.removeDictionary(tableSpace, id2Clean.toArray(new DictionaryId[0]));
                    cleanSuccessIds.addAll(id2Clean);
                    clearStepCount++;
                    // Only successful batches are counted, so recorder updates come after every
                    // PERSIST_STEP-th success and failed batches never advance the count.
                    if (clearStepCount % PERSIST_STEP == 0) {
                        recorder.removeCleanedDictionary(cleanSuccessIds);
                        cleanSuccessIds.clear();
                    }
                } catch (Exception e) {
                    // On failure the recorder judges each id. If it returns true for an id, only
                    // that id is marked as cleaned.
                    LOGGER.error("GC dictionaries got error", e);
                    for (DictionaryId dictionaryId : id2Clean) {
                        if (recorder.recordCleanedFailedDictionaryId(dictionaryId)) {
                            cleanSuccessIds.add(dictionaryId);
                        }
                    }
                } finally {
                    // Clearing in finally starts a new batch whether the call succeeded or failed,
                    // so a failed batch is not retried in this run.
                    id2Clean.clear();
                }
            }
        }
        // Sends the final partial batch, smaller than CLEAN_STEP, with the same failure handling
        // but no persist counting.
        if (!id2Clean.isEmpty()) {
            try {
                client.removeDictionary(tableSpace, id2Clean.toArray(new DictionaryId[0]));
                cleanSuccessIds.addAll(id2Clean);
            } catch (Exception e) {
                LOGGER.error("GC dictionaries got error", e);
                for (DictionaryId dictionaryId : id2Clean) {
                    if (recorder.recordCleanedFailedDictionaryId(dictionaryId)) {
                        cleanSuccessIds.add(dictionaryId);
                    }
                }
            }
        }
        // Reports every id gathered since the last chunked update, including failed ids the
        // recorder accepted; this runs even when the set is empty.
        recorder.removeCleanedDictionary(cleanSuccessIds);
        LOGGER.info("gc {} dictionaries cost {} ms.", useless.size(), stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }
}
