package com.fr.schedule.base.util;

import com.fr.locale.InterProviderFactory;

/**
 * Helpers shared by the schedule beans and services.
 */
public final class ScheduleUtils {

    private ScheduleUtils() {
    }

    /**
     * @return the server text of the key in the current language, with {} replaced by the
     * arguments in turn
     */
    public static String getLocText(String key, String... args) {
        return InterProviderFactory.getProvider().getLocText(key, args);
    }
}
