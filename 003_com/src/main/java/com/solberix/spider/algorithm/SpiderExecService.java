/*
 * Singleton that owns the thread pools for spider computation and an optional gate on how many
 * wrapped calls run at once. The constructor builds a CostThreadPool from a fixed pool sized by
 * the local compute cores plus the shared long-query pool. It creates the semaphore only when the
 * configured queue limit is zero or more. getService returns the pool for a Cost. wrapOverload
 * runs a supplier only after getting a permit within the configured wait, and otherwise throws
 * EngineOverloadException.
 */
package com.solberix.spider.algorithm;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.EngineOverloadException;
import com.solberix.spider.api.Cost;
import com.solberix.spider.cost.CostThreadPool;
import com.solberix.spider.cost.SpiderLongQueryThreadPool;
import com.solberix.spider.helper.ThreadPoolHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public enum SpiderExecService {

    INSTANCE;

    /**
     * Selects the executor that matches each Cost value.
     */
    private final CostThreadPool costThreadPool;

    private final String msg = ClientConfig.INSTANCE.get(ClientPropertyKey.ENGINE_QUEUE_REFUSE_MSG);

    /**
     * 若请求达到上限，额外请求阻塞最多队列等待时间
     */
    private final int queueWait = ClientConfig.INSTANCE.getInt(ClientPropertyKey.ENGINE_QUEUE_TRY_WAIT);

    /**
     * 重载队列闸门
     */
    private Semaphore semaphore;

    public <T> T wrapOverload(Supplier<T> t) {
        // When a permit is obtained, it is released in the finally even if the supplier throws.
        if (INSTANCE.tryAcquireTimeout()) {
            try {
                return t.get();
            } finally {
                // A null semaphore means no limit was configured, so there is nothing to release.
                if (semaphore != null) {
                    semaphore.release();
                }
            }
        } else {
            // Throws with the configured refusal message once the wait expires without a permit.
            throw new EngineOverloadException(msg);
        }
    }

    private boolean tryAcquireTimeout() {
        // 不限制则永远返回真
        if (semaphore == null) {
            // A negative configured limit leaves the semaphore null, which allows unlimited calls.
            return true;
        }
        try {
            // Waits up to queueWait milliseconds. With a configured limit of 0 the semaphore has
            // no permits, so every call waits the full time and then fails.
            return semaphore.tryAcquire(queueWait, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // reset interrupt flag
            Thread.currentThread().interrupt();
            // Returning false makes wrapOverload throw the overload exception.
            return false;
        }
    }

    SpiderExecService() {
        int cores = ThreadPoolHelper.getSpiderLocalComputeCores();
        costThreadPool = new CostThreadPool(ExecutorServiceFactory.newFixedThreadPool(cores, new DefaultThreadFactory("spider-local-compute-pool")),
                SpiderLongQueryThreadPool.INSTANCE.getExecutorService());
        int declaredQueueSize = ClientConfig.INSTANCE.getInt(ClientPropertyKey.ENGINE_QUEUE_SIZE_LIMIT);
        // For example, a limit of 10 allows ten wrapped calls at once; an eleventh waits for a
        // permit.
        if (declaredQueueSize >= 0) {
            this.semaphore = new Semaphore(declaredQueueSize);
        }
    }

    public ExecutorService getService(Cost cost) {
        return costThreadPool.get(cost);
    }
}
