/*
 * Logs the current global arena memory size as a system task: getTask describes it as a unique SYS
 * task, and run reads the size from the shared ArenaMemGlobalCount singleton.
 */
package com.lorbenex.polars.tools.map.hashmap.arena;

import com.lorbenex.polars.execution.TaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.tools.map.hashmap.ArenaMemGlobalCount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArenaGlobalMemPrinter implements TaskRunnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArenaGlobalMemPrinter.class);
    @Override
    public Task getTask() {
        return Task.createUnique("PrintArenaMem", TaskType.SYS, "sys");
    }

    @Override
    public void run() {
        LOGGER.info("Current global arena memory is : {}", ArenaMemGlobalCount.INSTANCE.getNowGlobalSize());
    }
}
