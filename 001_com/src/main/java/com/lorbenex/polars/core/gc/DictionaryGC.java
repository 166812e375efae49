/*
 * Removes dictionaries that no snapshot in their tablespace still refers to. For each local
 * tablespace it lists every id in the read-only dictionary store. It then gathers the ids that the
 * dictionary center resolves for each column of each snapshot of each table, across all schemas.
 * It deletes the difference through the DictionaryManager one id at a time, logging and skipping
 * ids whose removal fails.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.DictionaryManager;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.execution.TaskAction;
import com.lorbenex.polars.execution.TaskRunnableContext;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictionaryGC implements TaskAction<TaskRunnableContext> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DictionaryGC.class);
    private final DBManagerService manager;

    public DictionaryGC(DBManagerService manager) {
        this.manager = manager;
    }

    @Override
    public void run(TaskRunnableContext taskRunnableContext) {
        executor(taskRunnableContext.getTask());
    }
    /**
     * Tablespaces are processed in sequence with no catch, so an exception while clearing one
     * leaves run, and the remaining tablespaces are not visited in that run.
     */
    private void executor(Task task) {
        Collection<String> localTableSpaces = manager.getLocalTableSpaces();
        for (String tableSpace : localTableSpaces) {
            SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
            LOGGER.info("Task:[{}] start gc dictionaries in space:[{}]", task.getName(), tableSpace);
            clearDictionary(tableSpaceManager);
            LOGGER.info("Task:[{}] end gc dictionaries in space:[{}]", task.getName(), tableSpace);
        }
    }

    private void clearDictionary(SpaceCenter tableSpace) {
        TableSpaceDictionaryCenter center = tableSpace.getDictionaryCenter();
        DictionaryStoreReadable store = center.getReadOnlyDictionaryStore();
        Iterator<DictionaryId> idIterator = store.getDictionaryIds();
        List<DictionaryId> allIds = new ArrayList<>();
        while (idIterator.hasNext()) {
            allIds.add(idIterator.next());
        }
        // An empty store returns before any schema or table is read.
        if (allIds.isEmpty()) {
            return;
        }
        Set<DictionaryId> usable = new HashSet<>();
        Set<Schema> schemas = tableSpace.getSchemaManagerService().getSchemas0();
        // Every schema contributes usable ids, also one with shouldGc false, since the stored ids
        // of the whole space are checked against them.
        for (Schema schema : schemas) {
            for (String tableName: schema.getTableManager().getTableNames0()) {
                // A name with no table behind it, or a table whose gallery is empty, adds no
                // usable ids.
                Optional<Table> table = schema.getTableManager().getTable(tableName);
                table.ifPresent(tb -> {
                    TableGallery tableGallery = tb.getTableGallery();
                    List<SnapTable> allTable = tableGallery.getAllTable();
                    if(allTable.isEmpty()){
                        return;
                    }
                    collectUsableDictionaryID(allTable, usable, center);
                });
            }
        }

        // Every stored id not collected above counts as useless; with d1, d2 and d3 stored and
        // only d2 usable, d1 and d3 are removed.
        List<DictionaryId> useless = allIds.stream().filter(dictionaryId -> !usable.contains(dictionaryId)).collect(Collectors.toList());
        if (useless.size() == 0) {
            return;
        }
        removeDictionary(useless, center.getDictionaryManager());
    }

    /**
     * Adds to the caller's set the id, if any, that the center maps to each column of each
     * snapshot. Walking backwards has no effect on the result, since it only fills a set.
     */
    void collectUsableDictionaryID(List<SnapTable> allTable, Set<DictionaryId> usable, TableSpaceDictionaryCenter center) {
        for(int i = allTable.size() - 1; i >= 0; i--) {
            SnapTable snapTable = allTable.get(i);
            for (Column column : snapTable.getColumns()) {
                center.get(snapTable, column).ifPresent(usable::add);
            }
        }
    }

    private void removeDictionary(List<DictionaryId> useless, DictionaryManager manager) {
        for (DictionaryId dictionaryId : useless) {
            // Each removal has its own try, so one failing id does not stop the others.
            try {
                LOGGER.info("Dictionary:[{}] will be gc", dictionaryId.toString());
                manager.remove(dictionaryId);
            } catch (Exception e) {
                LOGGER.error("GC dictionary:[{}] useless dictionary got error", dictionaryId.toString(), e);
            }
        }
    }

}
