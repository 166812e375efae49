/*
 * Stands in for a job collector and buffers each collect and reset call as a CollectEntry instead
 * of applying it, while step id, messages and terminate go straight to the wrapped collector. The
 * buffered entries are later replayed in call order. commit() replays them onto the wrapped
 * collector, and commit(Map) folds them into a shared counter map.
 */
package com.fr.dp.datasource.di.writer.universal.collector;

import com.fr.dp.integration.common.plugins.JobPluginCollector;
import com.fr.dp.integration.common.plugins.PluginCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DelayJobPluginCollector implements JobPluginCollector, DelayPluginCollector {
    /**
     * Held weakly, so each delegating method falls back to null, an empty result or a no-op once
     * the wrapped collector is gone.
     */
    private final WeakReference<JobPluginCollector> origin;
    private final List<CollectEntry> entries = new ArrayList<>();

    public DelayJobPluginCollector(JobPluginCollector origin) {
        this.origin = new WeakReference<>(origin);
    }

    @Override
    public String getStepId() {
        return Optional.ofNullable(origin.get()).map(PluginCollector::getStepId).orElse(null);
    }

    @Override
    public void reset(String key, long value) {
        entries.add(new CollectEntry(false, key, value));
    }

    @Override
    public void collect(String key, long value) {
        entries.add(new CollectEntry(true, key, value));
    }

    @Override
    public Map<String, List<String>> getMessage() {
        return Optional.ofNullable(origin.get()).map(JobPluginCollector::getMessage).orElse(Collections.emptyMap());
    }

    @Override
    public List<String> getMessage(String key) {
        return Optional.ofNullable(origin.get()).map(c -> c.getMessage(key)).orElse(Collections.emptyList());
    }

    @Override
    public void terminate() {
        Optional.ofNullable(origin.get()).ifPresent(PluginCollector::terminate);
    }

    @Override
    public void commit() {
        Optional.ofNullable(origin.get()).ifPresent(c -> {
            entries.forEach(entry -> {
                if (entry.isCollect()) {
                    c.collect(entry.getKey(), entry.getValue());
                } else {
                    c.reset(entry.getKey(), entry.getValue());
                }
            });
            // Clearing happens only in the present branch, so the entries stay buffered if the
            // wrapped collector is gone.
            entries.clear();
        });
    }

    @Override
    public void commit(Map<String, Long> collectMap) {
        entries.forEach(entry -> {
            if (entry.isCollect()) {
                // Adds to whatever earlier collectors already put in the map, so an existing 10
                // plus a collect of 5 gives 15. A reset drops the key whatever its value, so
                // collect 5, reset, collect 2 leaves 2.
                collectMap.compute(entry.getKey(), (k, v) -> v == null ? entry.getValue() : v + entry.getValue());
            } else {
                collectMap.remove(entry.getKey());
            }
        });
        entries.clear();
    }
}
