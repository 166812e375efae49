package com.fr.schedule.base.result;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kind of result a schedule task produces (the files generated for a run, for example). Kinds are
 * registered by value at module start.
 */
public abstract class TaskResult {

    private static final Map<Integer, TaskResult> RESULTS = new ConcurrentHashMap<>();

    public static void registerTaskResult(TaskResult result) {
        if (result != null) {
            RESULTS.put(result.toInteger(), result);
        }
    }

    public static void removeTaskResult(int value) {
        RESULTS.remove(value);
    }

    /**
     * @return the registered kind with the value, or null
     */
    public static TaskResult fromInteger(int value) {
        return RESULTS.get(value);
    }

    /**
     * The stored value of the kind.
     */
    public abstract int toInteger();

    @Override
    public boolean equals(Object o) {
        return o instanceof TaskResult && ((TaskResult) o).toInteger() == toInteger();
    }

    @Override
    public int hashCode() {
        return toInteger();
    }
}
