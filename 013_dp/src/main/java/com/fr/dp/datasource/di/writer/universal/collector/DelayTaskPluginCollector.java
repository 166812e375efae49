/*
 * Task-side counterpart of the delayed job collector: collect and reset calls are queued as
 * CollectEntry items, while identifiers, terminate and dirty-record collector registration go
 * straight to the wrapped task collector. The job reaches the instance through
 * SharedCommunicationStore and drains the queue with commit(Map), merging the counts of all tasks
 * of one step. commit() instead replays the queue onto the wrapped collector.
 */
package com.fr.dp.datasource.di.writer.universal.collector;

import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.integration.common.plugins.PluginCollector;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DelayTaskPluginCollector extends TaskPluginCollector implements DelayPluginCollector {
    /**
     * Weak reference, so the wrapper does not keep the task collector alive, and each delegating
     * call checks for null first.
     */
    private final WeakReference<TaskPluginCollector> origin;
    private final List<CollectEntry> entries = new ArrayList<>();

    public DelayTaskPluginCollector(TaskPluginCollector origin) {
        this.origin = new WeakReference<>(origin);
    }

    @Override
    public void collectDirtyRecord(DirtyRecord dirtyRecord) {
    }

    @Override
    public String getStepId() {
        return Optional.ofNullable(origin.get()).map(PluginCollector::getStepId).orElse(null);
    }

    @Override
    public String getStepCollectorId() {
        // This id is the per-task key under which the wrapper is registered in
        // SharedCommunicationStore.
        return Optional.ofNullable(origin.get()).map(TaskPluginCollector::getStepCollectorId).orElse(null);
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
    public void terminate() {
        Optional.ofNullable(origin.get()).ifPresent(PluginCollector::terminate);
    }

    @Override
    public void registerDirtyRecordCollector(DirtyRecordCollector collector) {
        Optional.ofNullable(origin.get()).ifPresent(c -> c.registerDirtyRecordCollector(collector));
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
            entries.clear();
        });
    }

    @Override
    public void commit(Map<String, Long> collectMap) {
        // Entries are applied in the order they were recorded: a collect adds to the running total
        // for its key and a reset removes the key, so a reset followed by collect 7 leaves 7.
        entries.forEach(entry -> {
            if (entry.isCollect()) {
                collectMap.compute(entry.getKey(), (k, v) -> v == null ? entry.getValue() : v + entry.getValue());
            } else {
                collectMap.remove(entry.getKey());
            }
        });
        entries.clear();
    }
}
