package com.fr.schedule.feature.util;

import com.fr.schedule.feature.type.CustomScheduleTaskShowType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The kinds of schedule task shown in the task list, by type value. Plugins add theirs when they
 * start and remove them when they stop.
 */
public final class ScheduleTaskShowTypeFactory {

    private static final Map<Integer, CustomScheduleTaskShowType> SHOW_TYPES = new ConcurrentSkipListMap<>();

    private ScheduleTaskShowTypeFactory() {
    }

    /**
     * Adds the kind, replacing one with the same type value.
     */
    public static void registerShowType(CustomScheduleTaskShowType showType) {
        if (showType != null) {
            SHOW_TYPES.put(showType.getTypeValue(), showType);
        }
    }

    public static void removeShowType(int typeValue) {
        SHOW_TYPES.remove(typeValue);
    }

    /**
     * @return the kind with the type value, or null
     */
    public static CustomScheduleTaskShowType getShowType(int typeValue) {
        return SHOW_TYPES.get(typeValue);
    }

    /**
     * All kinds, ordered by type value.
     */
    public static Collection<CustomScheduleTaskShowType> getAllShowTypes() {
        return new ArrayList<>(SHOW_TYPES.values());
    }
}
