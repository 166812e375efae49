/*
 * Scans resources on demand rather than in a background loop: start, check and run each perform
 * one scan. The scan goes through the observers given at construction and, for each whose
 * directory ResourcePaths.needCache accepts, attaches a shared counting listener, has the observer
 * check and notify, then detaches it, so totals are logged per directory. A running flag makes run
 * log an error instead of scanning when it is already set.
 */
package com.fr.io.arch;

import com.fr.io.base.ResourcePaths;
import com.fr.io.base.arch.ModificationMonitorProvider;
import com.fr.io.monitor.BaseResourceAlterationListener;
import com.fr.io.monitor.ResourceAlterationListener;
import com.fr.io.monitor.ResourceAlterationObserver;
import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ManualModificationMonitor implements ModificationMonitorProvider {

    private static final long serialVersionUID = 4599058873426391111L;

    /**
     * Shared instance with no observers; its scans only log their start and end.
     */
    public static final ManualModificationMonitor EMPTY = new ManualModificationMonitor();

    private final List<ResourceAlterationObserver> observers = new CopyOnWriteArrayList<ResourceAlterationObserver>();

    private volatile boolean running = false;

    /**
     * One listener reused for every observer and left out of serialized state; its onStart zeroes
     * the counters, so each start notification begins a fresh tally.
     */
    private final transient ResourceAlterationListener counter = new AlterationRegister();

    /**
     * Calling with no arguments gives an observer list that stays empty.
     */
    public ManualModificationMonitor(ResourceAlterationObserver... observers) {
        Collections.addAll(this.observers, observers);
    }

    @Override
    public void start() {
        this.check();
    }

    @Override
    public void stop() {

        // When no scan holds the flag, this logs and returns, leaving the observers intact.
        if (!running) {
            FineLoggerFactory.getLogger().error("[Resource] Monitor is not running.");
            return;
        }

        this.running = false;

        for (ResourceAlterationObserver observer : observers) {
            observer.destroy();
        }
    }

    @Override
    public void check() {
        run();
    }

    @Override
    public void run() {
        try {
            if (running) {
                throw new IllegalStateException("[Resource] Monitor is already running, please wait!");
            }
            // The finally block clears the flag whether the scan finished, failed or was refused.
            running = true;
            checkAndNotify();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            running = false;
        }
    }

    private void checkAndNotify() {

        FineLoggerFactory.getLogger().info("[Resource] Resource Manual Modification Monitor is running.");

        for (ResourceAlterationObserver observer : observers) {

            // seek files be modified.
            String path = observer.getDirectory();
            if (ResourcePaths.needCache(path)) {
                // Attached only around this observer's own check, so events from checks started
                // elsewhere are not counted.
                observer.addListener(counter);
                observer.checkAndNotify();
                observer.removeListener(counter);
            }
        }

        FineLoggerFactory.getLogger().info("[Resource] Resource Manual Modification Monitor completed.");
    }

    /**
     * Counts with atomic integers so increments from concurrent notifications are not lost; onStop
     * logs the three totals for the observer's directory.
     */
    private static final class AlterationRegister extends BaseResourceAlterationListener {

        final AtomicInteger createdCount = new AtomicInteger(0);
        final AtomicInteger deletedCount = new AtomicInteger(0);
        final AtomicInteger changedCount = new AtomicInteger(0);

        @Override
        public void onStart(ResourceAlterationObserver observer) {
            createdCount.set(0);
            deletedCount.set(0);
            changedCount.set(0);
        }

        @Override
        public void onStop(ResourceAlterationObserver observer) {
            FineLoggerFactory
                    .getLogger()
                    .info("[Resource] Scan directory {} completed. Found {} created, {} deleted, {} changed.",
                            observer.getDirectory(),
                            createdCount.get(),
                            deletedCount.get(),
                            changedCount.get());
        }

        @Override
        public void onFileCreate(String path) {
            createdCount.getAndIncrement();
        }

        @Override
        public void onFileChange(String path) {
            changedCount.getAndIncrement();
        }

        @Override
        public void onFileDelete(String path) {
            deletedCount.getAndIncrement();
        }
    }
}
