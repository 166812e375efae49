/*
 * Decides whether a task may keep running by combining a one-shot failure flag with a memory check
 * for the thread that created the controller. The first notifyFailed call wins: it clears the flag
 * and stores its throwable, and any later failure is dropped.
 */
package com.solberix.spider.algorithm.function.mem;

import com.solberix.exception.MemoryErrorException;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.solberix.spider.algorithm.function.TaskController;

import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalTaskController implements TaskController {


    private final AtomicBoolean valid;
    private Throwable throwable;
    private Thread thread;

    public GlobalTaskController() {
        this.thread = Thread.currentThread();
        this.valid = new AtomicBoolean(true);
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public void notifyFailed(Throwable throwable) {
        if (valid.compareAndSet(true, false)) {
            this.throwable = throwable;
        }
    }

    @Override
    public boolean isValid() {
        // While the controller is still valid, a negative answer from the global memory manager
        // for the creating thread makes this method throw MemoryErrorException instead of
        // returning false.
        if (valid.get() && !GlobalMemManagerFactory.invoke(m -> m.availableInSubThread(thread), true)) {
            throw new MemoryErrorException();
        }
        return valid.get();
    }
}
