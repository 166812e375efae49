/*
 * Supplies rows of the tasks system table from the manager's in-memory tasks. The task list is
 * taken once when getData is called, and each row is built only as the iterator advances, so a row
 * shows the task's state at the moment it is read.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.sql.Timestamp;
import java.util.Iterator;

public class MasterTaskSystemTable implements SystemTableDataSupplier {

    private final MasterTaskManager masterTaskManager;

    
    public MasterTaskSystemTable(MasterTaskManager masterTaskManager) {
        this.masterTaskManager = masterTaskManager;
    }

    @Override
    public BlockMeta getBlockMeta() {
        // Column order in the rows built below has to match this block meta.
        return SystemTableField.TASKS_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData() {

        // Fixed list; tasks registered or flushed after this point do not change the iteration.
        Iterator<MasterTaskInfo> iterator = masterTaskManager.getAllMemTasks().iterator();

        return new Iterator<Object[]>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object[] next() {
                MasterTaskInfo masterTaskInfo = iterator.next();
                Task task = masterTaskInfo.getTask();
                TaskStateTimer taskStateTimer = task.getTaskStateTimer();
                // Example: a task that is not terminated, or terminated with end time 0, gets a
                // null end timestamp. Timer durations are in milliseconds, absent cancel and
                // failure messages become empty strings, a failure exception becomes its printed
                // form, and one column is always null.
                return new Object[]{
                        task.getName(),
                        task.getTaskState().toString(),
                        task.getCategory().toString(),
                        new Timestamp(task.getCreateTime()),
                        task.isTerminated() && task.getEndTime() != 0 ? new Timestamp(task.getEndTime()) : null,
                        taskStateTimer.getQueuedTime().toMillis(),
                        taskStateTimer.getResourceWaitingTime().toMillis(),
                        taskStateTimer.getPlanningTime().toMillis(),
                        taskStateTimer.getStartingTime().toMillis(),
                        taskStateTimer.getRunningTime().toMillis(),
                        taskStateTimer.getFinishingTime().toMillis(),
                        taskStateTimer.getExecutionTime().toMillis(),
                        task.getPeakMem(),
                        task.getCurrentMem(),
                        task.getMemCapacity(),
                        null,
                        masterTaskInfo.getSnapRoleIdentity().toString(),
                        task.getDescription(),
                        task.getCancelMessage().isPresent() ? task.getCancelMessage().get() : "",
                        task.getFailedMessage().isPresent() ?task.getFailedMessage().get() : "",
                        task.getFailedException().isPresent() ? Utils.printThrowable(task.getFailedException().get()) : "",
                        String.valueOf(task.getErrorMessages())
                };
            }
        };
    }
}
