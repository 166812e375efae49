package com.fr.schedule.base.type;

import com.fr.stable.db.constant.IntegerType;
import com.fr.third.v2.org.quartz.Job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kind of schedule task: each kind has an integer value (stored with the task), the Quartz job
 * class that runs it and the scheduler instance ("appoint id") its triggers are bound to.
 * Kinds are registered at module start, e.g. the default report task with value 0.
 */
public abstract class TaskType implements IntegerType {

    private static final Map<Integer, TaskType> TYPES = new ConcurrentHashMap<>();

    public static void registerTaskType(TaskType type) {
        if (type != null) {
            TYPES.put(type.toInteger(), type);
        }
    }

    public static void removeTaskType(int value) {
        TYPES.remove(value);
    }

    /**
     * @return the registered kind with the value, or null
     */
    public static TaskType fromInteger(int value) {
        return TYPES.get(value);
    }

    /**
     * @return every registered kind, ordered by value
     */
    public static List<TaskType> getAllTaskTypes() {
        List<TaskType> types = new ArrayList<>(TYPES.values());
        types.sort((a, b) -> Integer.compare(a.toInteger(), b.toInteger()));
        return Collections.unmodifiableList(types);
    }

    /**
     * The stored value of the kind.
     */
    @Override
    public abstract int toInteger();

    /**
     * The Quartz job that executes tasks of this kind.
     */
    public abstract Class<? extends Job> getJobClass();

    /**
     * Scheduler instance the triggers are bound to; null lets any instance fire them.
     */
    public String getAppointId() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TaskType && ((TaskType) o).toInteger() == toInteger();
    }

    @Override
    public int hashCode() {
        return toInteger();
    }

    @Override
    public String toString() {
        return String.valueOf(toInteger());
    }
}
