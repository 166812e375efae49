/*
 * Keeps the run statistics of a job, task group or task so that partial results can be folded into
 * a total. All maps are concurrent. The methods that read a value and write it back
 * (increaseCounter, decreaseCounter, reset, mergeFrom, clone) are synchronized on the instance, so
 * their steps do not interleave with each other. mergeFrom changes this instance in place and
 * returns it, while clone builds a separate instance. Dirty records are routed by step id through
 * statDirtyRecord to collectors added with registerDirtyRecordCollector.
 */
package com.fr.dp.integration.core.statistics.communication;

import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.integration.enums.State;
import com.fr.dp.monitor.statistic.StepExtractCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Run statistics of a job, task group or task: named counters, the state, the error, messages,
 * extra properties, per-step counters and the dirty record collectors of the writer steps.
 * Parts are summed up with mergeFrom.
 */
public class Communication implements Cloneable {

    private String id;

    /**
     * Values are Long when written through the long methods here, but mergeFrom stores a Double
     * once either side holds a Double or Float.
     */
    private final Map<String, Number> counter = new ConcurrentHashMap<>();

    /**
     * A new instance starts as RUNNING, and reset returns it to RUNNING.
     */
    private volatile State state = State.RUNNING;

    private volatile Throwable throwable;

    private volatile long timestamp = System.currentTimeMillis();

    private final Map<String, List<String>> message = new ConcurrentHashMap<>();

    private final Map<String, Object> extProperties = new ConcurrentHashMap<>();

    private final Map<String, StepExtractCounter> stepCounter = new ConcurrentHashMap<>();

    private final Map<String, DirtyRecordCollector> dirtyRecordCollectorMap = new ConcurrentHashMap<>();

    public Communication() {
    }

    public Communication(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Number> getCounter() {
        return counter;
    }

    public long getLongCounter(String key) {
        Number value = counter.get(key);
        return value == null ? 0L : value.longValue();
    }

    public void setLongCounter(String key, long value) {
        counter.put(key, value);
    }

    /**
     * The read and the put are two steps, so without the lock two callers adding 1 to 5 could both
     * write 6. getLongCounter truncates a Double value before the delta is added.
     */
    public synchronized void increaseCounter(String key, long delta) {
        counter.put(key, getLongCounter(key) + delta);
    }

    public synchronized void decreaseCounter(String key, long delta) {
        counter.put(key, getLongCounter(key) - delta);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Returns an empty string when no error is set; otherwise it returns the error's own message,
     * which may itself be null.
     */
    public String getThrowableMessage() {
        return throwable == null ? "" : throwable.getMessage();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, List<String>> getMessage() {
        return message;
    }

    public List<String> getMessage(String key) {
        return message.get(key);
    }

    public void addMessage(String key, String value) {
        // Each key gets a synchronized list on first use, so concurrent adds under one key do not
        // corrupt it.
        message.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>())).add(value);
    }

    public Map<String, Object> getExtProperties() {
        return extProperties;
    }

    public Map<String, StepExtractCounter> getStepCounter() {
        return stepCounter;
    }

    public Map<String, DirtyRecordCollector> getDirtyRecordCollectorMap() {
        return dirtyRecordCollectorMap;
    }

    public void registerDirtyRecordCollector(String stepId, DirtyRecordCollector collector) {
        dirtyRecordCollectorMap.put(stepId, collector);
    }

    /**
     * Hands the dirty record to the collector registered for the step, if any.
     */
    public void statDirtyRecord(String stepId, DirtyRecord dirtyRecord) {
        DirtyRecordCollector collector = dirtyRecordCollectorMap.get(stepId);
        if (collector != null) {
            collector.collect(dirtyRecord);
        }
    }

    /**
     * Clears counters, messages and the error; the state goes back to RUNNING.
     */
    public synchronized void reset() {
        // Only counters, messages, error, state and timestamp are reset; properties, step counters
        // and dirty record collectors stay as they are.
        counter.clear();
        message.clear();
        throwable = null;
        state = State.RUNNING;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Adds the other's counters and messages to these, keeps the more severe state and the first
     * error, and takes over its step counters, properties and dirty record collectors.
     */
    public synchronized Communication mergeFrom(Communication other) {
        if (other == null) {
            return this;
        }
        for (Map.Entry<String, Number> entry : other.counter.entrySet()) {
            Number mine = counter.get(entry.getKey());
            Number theirs = entry.getValue();
            // A Double or Float on either side makes the sum a Double: mine 3 (Long) plus theirs
            // 1.5 gives 4.5. A key missing here counts as zero, so theirs 2 (Long) alone gives 2.
            if (mine instanceof Double || mine instanceof Float || theirs instanceof Double || theirs instanceof Float) {
                counter.put(entry.getKey(), (mine == null ? 0D : mine.doubleValue()) + theirs.doubleValue());
            } else {
                counter.put(entry.getKey(), (mine == null ? 0L : mine.longValue()) + theirs.longValue());
            }
        }
        this.state = mergeState(this.state, other.state);
        if (this.throwable == null) {
            this.throwable = other.throwable;
        }
        // The later timestamp is kept, since getReportCommunication derives speeds from the gap
        // between two timestamps.
        this.timestamp = Math.max(this.timestamp, other.timestamp);
        for (Map.Entry<String, List<String>> entry : other.message.entrySet()) {
            message.computeIfAbsent(entry.getKey(), k -> Collections.synchronizedList(new ArrayList<>())).addAll(entry.getValue());
        }
        extProperties.putAll(other.extProperties);
        for (Map.Entry<String, StepExtractCounter> entry : other.stepCounter.entrySet()) {
            StepExtractCounter mine = stepCounter.get(entry.getKey());
            if (mine == null) {
                // A step not seen here gets the other's counter through copy() rather than the
                // same object; a known step is merged into the one already held.
                stepCounter.put(entry.getKey(), entry.getValue().copy());
            } else {
                mine.merge(entry.getValue());
            }
        }
        // Collectors are shared, not copied, so records collected through either instance land in
        // the same collector. When both sides have the same step id, the other's collector
        // replaces this one's.
        dirtyRecordCollectorMap.putAll(other.dirtyRecordCollectorMap);
        return this;
    }

    /**
     * FAILED over KILLED over a running state over SUCCEEDED.
     */
    private static State mergeState(State mine, State other) {
        // States rank FAILED, then KILLED, then one whose isRunning is true (this side's first),
        // and otherwise this side's state; for example, SUCCEEDED with KILLED gives KILLED.
        if (mine == State.FAILED || other == State.FAILED) {
            return State.FAILED;
        }
        if (mine == State.KILLED || other == State.KILLED) {
            return State.KILLED;
        }
        if (mine.isRunning()) {
            return mine;
        }
        if (other.isRunning()) {
            return other;
        }
        return mine;
    }

    @Override
    public synchronized Communication clone() {
        // Counters and message lists go into new containers, and step counters are copied through
        // copy(). The error, property values and dirty record collectors stay the same objects as
        // in this instance.
        Communication copy = new Communication(id);
        copy.counter.putAll(counter);
        copy.state = state;
        copy.throwable = throwable;
        copy.timestamp = timestamp;
        for (Map.Entry<String, List<String>> entry : message.entrySet()) {
            copy.message.put(entry.getKey(), Collections.synchronizedList(new ArrayList<>(entry.getValue())));
        }
        copy.extProperties.putAll(extProperties);
        for (Map.Entry<String, StepExtractCounter> entry : stepCounter.entrySet()) {
            copy.stepCounter.put(entry.getKey(), entry.getValue().copy());
        }
        copy.dirtyRecordCollectorMap.putAll(dirtyRecordCollectorMap);
        return copy;
    }

    public static class Builder {

        /**
         * build returns this same instance every time, so setters called after build still change
         * the built object.
         */
        private final Communication communication = new Communication();

        public Builder setId(String id) {
            communication.setId(id);
            return this;
        }

        public Builder setState(State state) {
            communication.setState(state);
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            communication.setTimestamp(timestamp);
            return this;
        }

        public Communication build() {
            return communication;
        }
    }
}
