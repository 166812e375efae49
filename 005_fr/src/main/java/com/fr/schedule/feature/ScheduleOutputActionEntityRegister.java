package com.fr.schedule.feature;

import com.fr.schedule.base.entity.output.BaseOutputActionEntity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The entity classes of the output actions a schedule task can have (email, FTP, mount...), in
 * registration order. The controller walks them to load and delete the concrete rows of an action.
 */
public final class ScheduleOutputActionEntityRegister {

    private static final ScheduleOutputActionEntityRegister INSTANCE = new ScheduleOutputActionEntityRegister();

    private final Set<Class<? extends BaseOutputActionEntity>> classes = new LinkedHashSet<>();

    private ScheduleOutputActionEntityRegister() {
    }

    public static ScheduleOutputActionEntityRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void addClass(Class<? extends BaseOutputActionEntity> clazz) {
        if (clazz != null) {
            classes.add(clazz);
        }
    }

    public synchronized void removeClass(Class<? extends BaseOutputActionEntity> clazz) {
        classes.remove(clazz);
    }

    /**
     * A snapshot of the registered classes.
     */
    public synchronized Set<Class<? extends BaseOutputActionEntity>> getClasses() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(classes));
    }

    /**
     * Forgets every class (module stop).
     */
    public synchronized void reset() {
        classes.clear();
    }
}
