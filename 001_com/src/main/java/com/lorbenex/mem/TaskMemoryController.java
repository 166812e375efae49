/*
 * Memory listener that reports task memory usage to the MemManager returned by MemManagerFactory,
 * fetched anew on each call, and asks PolarsTaskController to cancel a task when the manager
 * rejects its report.
 */
package com.lorbenex.mem;

import com.lorbenex.polars.mem.MemListener;
import com.solberix.mem.MemManager;
import com.solberix.mem.MemManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskMemoryController implements MemListener {

    private final PolarsTaskController polarsTaskController;
    private static Logger LOGGER = LoggerFactory.getLogger(MemListener.class);


    public TaskMemoryController(PolarsTaskController polarsTaskController) {
        this.polarsTaskController = polarsTaskController;
    }


    @Override
    public void recordMem(String memName, long taskUsedMemory) {
        MemManager memManager = MemManagerFactory.getMemManager();
        // When reportCurrent returns false, the task named by memName is asked to cancel.
        if (!memManager.reportCurrent(memName, taskUsedMemory)) {
            this.polarsTaskController.needCancel(memName);
        }
    }

    @Override
    public void releaseMem(String memName) {
        LOGGER.info("release mem {}", memName);
        MemManager memManager = MemManagerFactory.getMemManager();
        // Releasing is a report of zero bytes under the same name, and its result is ignored.
        memManager.reportCurrent(memName, 0L);
    }

}
