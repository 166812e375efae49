/*
 * Polls a replaceable worker-count supplier once a minute on a single named thread and caches the
 * result. License checks therefore read a stored number instead of calling the supplier. Reads
 * throw until a supplier has been set, which marks the subscriber as started.
 */
package com.solberix.common.api.license.check;

import com.fr.log.FineLoggerFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public enum PolarsWorkerSizeSubscriber {
    INSTANCE;

    private volatile boolean started = false;
    private final ScheduledExecutorService subscriber;
    private volatile Supplier<Integer> polarsWorkerSizeSupplier = () -> 0;

    private final AtomicInteger polarsWorkerSize = new AtomicInteger(0);

    PolarsWorkerSizeSubscriber() {
        subscriber = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "PolarsWorkerSizeSubscriber");
            }
        });
        // Polling starts with no delay when the constant is first used, so the first run may use
        // the default supplier and store 0. A supplier set later takes effect on the next run, up
        // to a minute afterwards.
        subscriber.scheduleAtFixedRate(() -> {
            try {
                int polarsWorkerSizeNow = polarsWorkerSizeSupplier.get();
                polarsWorkerSize.set(polarsWorkerSizeNow);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "PolarsWorkerSizeSubscriber get polars worker size error");
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    public void setPolarsWorkerSizeSupplier(Supplier<Integer> polarsEngineSizeSupplier, String supplierName) {
        started = true;
        this.polarsWorkerSizeSupplier = polarsEngineSizeSupplier;
        FineLoggerFactory.getLogger().info("PolarsWorkerSizeSubscriber started by {}", supplierName);
    }

    public int getPolarsWorkerSizeSupplier() {
        if (started) {
            return polarsWorkerSize.get();
        }
        throw new IllegalStateException("PolarsWorkerSizeSubscriber not started");
    }
}
