/*
 * Runs a direct query under an optional time limit. When the switch is on, the supplier runs on a
 * shared fixed pool and the caller waits at most SPIDER_QUERY_TIMEOUT seconds; interruption,
 * timeout and task failure each run exceptionAction first and then throw an engine exception. When
 * the switch is off, the supplier runs on the calling thread with no limit. Both settings are read
 * once when the class loads.
 */
package com.solberix.spider.helper;

import com.solberix.config.DistributedOptimizationConfig;
import com.solberix.config.SystemConfigManager;
import com.solberix.exception.QueryTimeOutEngineException;
import com.solberix.exception.StandardSpiderException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("ENGINE")
public class SpiderQueryTimeOutExecutor {
    /**
     * The pool size comes from the system config when the class loads, and all timed queries share
     * this pool, so tasks queue when every thread is busy.
     */
    public static final ExecutorService notLimitService = Executors.newFixedThreadPool(SystemConfigManager.getSystemConfig().getDirectQueryThreadPoolSize(), new NamedThreadFactory("spider-limit-timeout-pool", true));
    public static final boolean SPIDER_QUERY_TIMEOUT_OPEN = DistributedOptimizationConfig.getInstance().isSpiderQueryTimeoutOpen();
    public static final int SPIDER_QUERY_TIMEOUT = DistributedOptimizationConfig.getInstance().getSpiderQueryTimeoutLimit();

    @Trace
    public static <T> T run(Supplier<T> execute, Runnable exceptionAction) {
        if (SPIDER_QUERY_TIMEOUT_OPEN) {
            long mills = System.currentTimeMillis();
            FineLoggerFactory.getLogger().info("spider query start");
            Future<T> future = CompletableFuture.supplyAsync(execute, notLimitService);
            try {
                return future.get(SPIDER_QUERY_TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                exceptionAction.run();
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again before the exception is thrown.
                Thread.currentThread().interrupt();
                throw new StandardSpiderException(e);
            } catch (TimeoutException e) {
                exceptionAction.run();
                throw new QueryTimeOutEngineException("spider query time out " + SPIDER_QUERY_TIMEOUT + "s", e);
            } catch (ExecutionException e) {
                exceptionAction.run();
                // ExecutionException wraps whatever the supplier threw, and the handler manager
                // maps it to the exception that is thrown here.
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            } finally {
                // The elapsed time is logged in finally, so failures and timeouts are timed too.
                FineLoggerFactory.getLogger().info("spider query end, cost time : {}", System.currentTimeMillis() - mills);
            }
        } else {
            // exceptionAction is not run on this path; exceptions from the supplier propagate
            // directly to the caller.
            return execute.get();
        }
    }

}
