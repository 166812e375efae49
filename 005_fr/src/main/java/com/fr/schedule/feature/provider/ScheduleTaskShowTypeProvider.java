package com.fr.schedule.feature.provider;

/**
 * Plugin extension point adding a kind of schedule task to the task list: the stored type value,
 * the class that handles it and the name of the front-end component that shows it.
 */
public interface ScheduleTaskShowTypeProvider {

    String XML_TAG = "ScheduleTaskShowTypeProvider";

    /**
     * The task type value this kind is stored with.
     */
    int typeValue();

    /**
     * The class handling tasks of this kind.
     */
    Class<?> typeClass();

    /**
     * Name of the front-end component showing tasks of this kind.
     */
    String typeActorName();
}
