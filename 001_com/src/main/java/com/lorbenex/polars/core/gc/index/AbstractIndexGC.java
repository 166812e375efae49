/*
 * Drives index garbage collection as a task action: run takes the task from its context and visits
 * each local table space in turn, logging start and end by task name around a call to the
 * subclass's clearIndex. Subclasses choose which ids to remove, while collectUsableIndexID gathers
 * every index id still reachable from a table's snapshots, so that anything outside that set can
 * be treated as garbage.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.execution.TaskAction;
import com.lorbenex.polars.execution.TaskRunnableContext;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.index.ColumnInBlockIndexId;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.IndexId;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractIndexGC implements TaskAction<TaskRunnableContext> {
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractIndexGC.class);
    protected final DBManagerService manager;

    public AbstractIndexGC(DBManagerService manager) {
        this.manager = manager;
    }

    @Override
    public void run(TaskRunnableContext taskRunnableContext) {
        executor(taskRunnableContext.getTask());
    }

    private void executor(Task task) {
        Collection<String> localTableSpaces = manager.getLocalTableSpaces();
        for (String tableSpace : localTableSpaces) {
            SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
            LOGGER.info("Task:[{}] start gc indexes in space:[{}]", task.getName(), tableSpace);
            clearIndex(tableSpaceManager);
            LOGGER.info("Task:[{}] end gc indexes in space:[{}]", task.getName(), tableSpace);
        }
    }

    protected abstract void clearIndex(SpaceCenter tableSpace);

    protected void collectUsableIndexID(List<SnapTable> allTable, Set<IndexId> usable, TableSpaceIndexCenter center) {
        for (int i = allTable.size() - 1; i >= 0; i--) {
            SnapTable snapTable = allTable.get(i);
            for (Column column : snapTable.getColumns()) {
                Optional<IndexId> indexIdOptional = center.get(snapTable, column);
                if (indexIdOptional.isPresent()) {
                    IndexId indexId = indexIdOptional.get();
                    // Only column-level ids are expected here; any other type fails the
                    // precondition, and nothing in this class catches that, so it propagates out
                    // of run.
                    Preconditions.checkArgument(indexId.getType() == IndexId.IndexIdType.COLUMN);
                    ColumnIndexId columnIndexId = (ColumnIndexId) indexId;
                    usable.add(columnIndexId);
                    // Besides the column id, one ColumnInBlockIndexId is added per block position,
                    // using the position 0..n-1 rather than the block id value; for example, a
                    // column with three block ids yields the column id plus in-block ids 0, 1 and
                    // 2, the same shape SimpleIndexGCRecorder records when a snapshot is dropped.
                    snapTable.blockIdSquare.getBlockIdsByColumn(column).ifPresent(ids -> {
                        for (int idx = 0; idx < ids.length; idx++) {
                            usable.add(new ColumnInBlockIndexId(columnIndexId, idx));
                        }
                    });
                }

            }
        }
    }
}
