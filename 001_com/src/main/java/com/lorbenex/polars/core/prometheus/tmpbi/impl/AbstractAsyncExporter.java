/*
 * Gates a subclass's metric gathering behind a background readiness check: collect returns
 * doCollect's samples only while the last successful doCheck finished within the past two minutes,
 * and an empty list otherwise. Every collect also tries to start a new doCheck on a four-thread
 * pool shared by all subclasses. The checking flag lets at most one check per instance run at a
 * time. The first scrape returns nothing, because no check has succeeded yet.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl;

import com.lorbenex.polars.core.prometheus.tmpbi.AbsPrometheusExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.utils.NamedThreadFactory;

import io.prometheus.client.Collector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 可自己做检测逻辑的导出器
 */
public abstract class AbstractAsyncExporter extends AbsPrometheusExporter {
    protected final AtomicBoolean checking = new AtomicBoolean(false);
    protected volatile boolean init = false;
    private long lastCheck;
    private static final long INIT_TIMEOUT = 1000 * 60 * 2;
    private static final int POOL_SIZE = 4;
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAsyncExporter.class);
    private static final ExecutorService executorService = Executors.newFixedThreadPool(POOL_SIZE,
            new NamedThreadFactory(AbstractAsyncExporter.class));

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> result = new ArrayList<>();
        // Example: a check succeeds at 0 s and every later check fails; a scrape at 90 s returns
        // data, and one at 130 s returns an empty list.
        if (checkInit()) {
            result = doCollect();
        }
        checkAsync();
        return result;
    }


    private boolean checkInit() {
        // lastCheck starts at 0, so before the first successful check this is always true.
        if (System.currentTimeMillis() - lastCheck > INIT_TIMEOUT) {
            init = false;
        }
        return init;
    }

    protected abstract List<Collector.MetricFamilySamples> doCollect();

    public void checkAsync() {
        if (checking.compareAndSet(false, true)) {
            CompletableFuture.runAsync(() -> {
                try {
                    doCheck();
                    init = true;
                    lastCheck = System.currentTimeMillis();
                } catch (RuntimeException e) {
                    // A failed check leaves init and lastCheck unchanged, so data keeps flowing
                    // until two minutes have passed since the last success.
                    LOGGER.warn("Background check failed in {}", getClass().getName(), e);
                } finally {
                    checking.set(false);
                }
            }, executorService);
        }
    }

    protected abstract void doCheck();


}
