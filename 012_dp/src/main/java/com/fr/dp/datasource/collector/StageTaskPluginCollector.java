/*
 * Wraps another TaskPluginCollector and holds back its counter updates. Reset and collect calls
 * are queued in arrival order and do not reach the wrapped collector until commit replays them
 * onto it in that same order. Step ids, terminate and dirty-record collector registration go
 * straight through to the wrapped collector.
 */
package com.fr.dp.datasource.collector;

import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;

import java.util.ArrayList;
import java.util.List;

public class StageTaskPluginCollector extends TaskPluginCollector {

    private final TaskPluginCollector origin;

    /**
     * Pending counter calls in call order. Commit reads this list but never clears it, so a second
     * commit replays every entry again.
     */
    private final List<CollectEntry> entries = new ArrayList<>();

    public StageTaskPluginCollector(TaskPluginCollector origin) {
        this.origin = origin;
    }

    @Override
    public void collectDirtyRecord(DirtyRecord dirtyRecord) {
    }

    @Override
    public String getStepId() {
        return origin.getStepId();
    }

    @Override
    public String getStepCollectorId() {
        return origin.getStepCollectorId();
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
        origin.terminate();
    }

    @Override
    public void registerDirtyRecordCollector(DirtyRecordCollector collector) {
        origin.registerDirtyRecordCollector(collector);
    }

    /**
     * Replays each queued call as collect or reset according to its flag, keeping the original
     * order, so the wrapped collector sees the same interleaving of resets and collects that
     * direct calls would have produced.
     */
    public void commit(){
        entries.forEach(entry -> {
            if (entry.collect){
                origin.collect(entry.key, entry.value);
            }else{
                origin.reset(entry.key, entry.value);
            }
        });
    }

    protected static class CollectEntry{
        private final boolean collect;
        private final String key;
        private final long value;

        protected CollectEntry(boolean collect, String key, long value) {
            this.collect = collect;
            this.key = key;
            this.value = value;
        }
    }
}
