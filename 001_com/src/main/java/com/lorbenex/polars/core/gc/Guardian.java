/*
 * Runs the garbage-collection task under a process-wide guard: a scheduled run first registers the
 * table, dictionary, index and virtual file system collection actions, then hands control to the
 * inherited run. Because the lock is static, concurrent runs from any Guardian instance are
 * skipped rather than queued.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.gc.index.IndexGC;
import com.lorbenex.polars.core.vfs.VFSGCTaskAction;
import com.lorbenex.polars.execution.SchedulerTaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//执行 xxGC
public class Guardian extends SchedulerTaskRunnable {
    private final static Logger LOGGER = LoggerFactory.getLogger(Guardian.class);
    private final DBManagerService dbManager;

    private final static Lock lock = new ReentrantLock();

    public Guardian(DBManagerService dbManager) {
        super(i -> Task.createUnique("GC", TaskType.SYS, "sys"));
        this.dbManager = dbManager;
    }

    @Override
    public void run() {
        // tryLock does not wait: an overlapping run logs and returns, and the finally block
        // unlocks only in a run that acquired the lock.
        boolean tryLock = lock.tryLock();
        if (!tryLock) {
            LOGGER.info("It's already being executed");
            return;
        }
        try {
            // Registration happens only while the inherited started flag is false.
            if (!started) {
                //注意执行顺序，不可随意导致
                //registry all ready function
                register(new TableGC(dbManager));
                register(new DictionaryGC(dbManager));
                register(new IndexGC(dbManager));
                // 等待引用被清空 vfs 数据
                register(new VFSGCTaskAction(dbManager.getVirtualFileSystems()));
            }
            super.run();
        } finally {
            lock.unlock();
        }
    }
}
