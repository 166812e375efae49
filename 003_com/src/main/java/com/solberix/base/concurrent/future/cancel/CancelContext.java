/*
 * Holds the cancellation state of one task: a composed cancel function, a canceled flag, the task
 * thread and a FutureLock that the running task holds. registerCancelAction and cancelCurrent both
 * take objLock. Because of that, an action registered after cancellation has begun is run
 * immediately instead of being lost.
 */
package com.solberix.base.concurrent.future.cancel;

import com.solberix.base.concurrent.lock.DefaultFutureLock;
import com.solberix.base.concurrent.lock.FutureLock;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.exception.DSInterruptedException;
import com.solberix.utils.LockUtils;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public class CancelContext {

    /**
     * A chain of every registered action; clearContext resets it to null.
     */
    private BoolFunc0 cancelFunc;
    private Thread taskThread;
    private boolean canceled;
    private final FutureLock lock;
    /**
     * Orders the canceled flag against registrations; it is separate from lock, which is held for
     * the task's run.
     */
    private final Lock objLock = new ReentrantLock();

    public CancelContext() {
        lock = new DefaultFutureLock();
    }

    public CancelContext(FutureLock lock) {
        this.lock = lock;
    }

    public void registerCancelAction(BoolFunc0 newCancelAction) {
        LockUtils.aroundWithLock(objLock, () -> {
            if (isCanceled()) {
                // Late registration: the action runs right away, and DSInterruptedException tells
                // the caller the task is already cancelled.
                newCancelAction.apply();
                throw new DSInterruptedException();
            } else {
                final BoolFunc0 wrapped = wrapCancelException(newCancelAction);
                if (cancelFunc == null) {
                    this.cancelFunc = wrapped;
                } else {
                    final BoolFunc0 temp = cancelFunc;
                    // The new action runs before the older ones, and the result is true only if
                    // both report true. For example, registering A then B runs B, then A.
                    this.cancelFunc = () -> {
                        boolean second = wrapped.apply();
                        boolean first = temp.apply();
                        return first && second;
                    };
                }
            }
        });
    }

    private static BoolFunc0 wrapCancelException(BoolFunc0 cancelAction) {
        return () -> {
            try {
                return cancelAction.apply();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().warn("Error in cancel", t);
            }
            return false;
        };
    }

    public boolean cancelCurrent(Function<CancelContext, Boolean> function) {
        // Only the flag update is done under objLock; the function runs after the lock is
        // released.
        LockUtils.aroundWithLock(objLock, () -> setCanceled(true));
        return function.apply(this);
    }

    public void clearContext() {
        this.cancelFunc = null;
        this.taskThread = null;
    }

    public BoolFunc0 getCancelFunc() {
        return cancelFunc;
    }

    public Thread getTaskThread() {
        return taskThread;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setTaskThread(Thread taskThread) {
        this.taskThread = taskThread;
    }

    public FutureLock getLock() {
        return lock;
    }
}
