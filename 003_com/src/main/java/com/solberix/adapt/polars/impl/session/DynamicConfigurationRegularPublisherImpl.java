/*
 * Keeps a map from configuration key to value supplier and, once started, pushes every current
 * value to a DynamicConfigurationCenter from a single background thread. The constructor already
 * fills the map through init(), so the generator's keys are live before start is called. register
 * and unregister can run at any time, and each publish round reads whatever keys the map holds at
 * that moment.
 */
package com.solberix.adapt.polars.impl.session;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class DynamicConfigurationRegularPublisherImpl implements DynamicConfigurationRegularPublisher {
    private final DynamicConfigurationCenter dynamicConfigurationCenter;
    /**
     * A single thread, so publish rounds never overlap; a round that runs longer than the period
     * delays the next one.
     */
    private final ScheduledExecutorService executor;
    /**
     * Interval in milliseconds between publish rounds; create passes its publishMills argument
     * here.
     */
    private final long publishPeriod;
    /**
     * A ConcurrentHashMap, so keys can be registered or removed while a publish round is iterating
     * over them.
     */
    private final Map<String, Supplier<String>> dynamicConfiguration;

    public static DynamicConfigurationRegularPublisher create(DynamicConfigurationCenter dynamicConfigurationCenter, long publishMills) {
        return new DynamicConfigurationRegularPublisherImpl(dynamicConfigurationCenter, publishMills);
    }

    private DynamicConfigurationRegularPublisherImpl(DynamicConfigurationCenter dynamicConfigurationCenter, long publishPeriod) {
        this.dynamicConfigurationCenter = dynamicConfigurationCenter;
        this.executor = Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory("DynamicConfigurationRegularPublisherImpl"));
        this.publishPeriod = publishPeriod;
        this.dynamicConfiguration = new ConcurrentHashMap<>();
        init();
    }

    @Override
    public void register(String key, Supplier<String> valueSupplier) {
        dynamicConfiguration.put(key, valueSupplier);
    }

    @Override
    public void unregister(String key) {
        dynamicConfiguration.remove(key);
    }

    @Override
    public Set<String> getAllKeys() {
        // This is the map's live key view, so later register and unregister calls show up in the
        // returned set.
        return dynamicConfiguration.keySet();
    }

    @Override
    public void start() {
        // The first run is immediate, then it repeats every publishPeriod milliseconds. Each key is
        // pushed separately, so a failing supplier or set is only logged and the other keys still
        // go out.
        executor.scheduleAtFixedRate(() -> {
            for (String key : dynamicConfiguration.keySet()) {
                try {
                    String value = dynamicConfiguration.get(key).get();
                    dynamicConfigurationCenter.set(key, value);
                    FineLoggerFactory.getLogger().info("set dynamic config {}:{} to polars success", key, value);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e, "set dynamic config {}:{} to polars error");
                }
            }
        }, 0, publishPeriod, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() {
        // Interrupts a round in progress and cancels every later run; the executor cannot be
        // started again afterwards.
        executor.shutdownNow();
    }
}
