/*
 * Caps how many suppliers run at once, using a fair semaphore. resourceLimit waits for a permit up
 * to the configured direct SQL query timeout. It runs the supplier while holding the permit and
 * gives the permit back afterwards. A timeout or an interrupt becomes a SqlEngineException.
 */
package com.solberix.base.concurrent.limit;

import com.solberix.api.model.DataModel;
import com.solberix.config.SystemConfigManager;
import com.solberix.exception.SqlEngineException;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class ConcurrentResourceLimit {

    private final Semaphore semaphore;

    public ConcurrentResourceLimit(int maxExecuteNum) {
        // Fair mode hands permits to waiting threads in arrival order.
        semaphore = new Semaphore(maxExecuteNum, true);
    }

    public DataModel resourceLimit(Supplier<DataModel> supplier) {
        int acquireTimeout = SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout();
        boolean acquire = false;
        try {
            // The timeout is in seconds. For example, with all 80 permits held and a timeout of
            // 30, the next caller waits up to 30 seconds and then throws.
            acquire = semaphore.tryAcquire(acquireTimeout, TimeUnit.SECONDS);
            if (!acquire) {
                throw new SqlEngineException("concurrent resource limit error");
            }
            return supplier.get();
        } catch (InterruptedException e) {
            throw new SqlEngineException("interrupted while acquiring semaphore", e);
        } finally {
            // Release only after a successful acquire, so a caller that timed out or was
            // interrupted never adds a permit it did not take.
            if (acquire) {
                semaphore.release();
            }
        }
    }
}
