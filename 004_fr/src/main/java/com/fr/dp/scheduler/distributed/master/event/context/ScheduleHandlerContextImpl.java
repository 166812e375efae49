/*
 * Keeps per-event key/value data in a concurrent map, and stores the fall-over flag in that same
 * map under a reserved key.
 */
package com.fr.dp.scheduler.distributed.master.event.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScheduleHandlerContextImpl implements ScheduleHandlerContext {

    private static final String FALL_OVER_KEY = "FALL_OVER_KEY";

    private final Map<String, Object> map = new ConcurrentHashMap<>();

    @Override
    public Object get(String key, Object def) {
        return map.getOrDefault(key, def);
    }

    @Override
    public boolean isFallOver() {
        return getBool(FALL_OVER_KEY, false);
    }

    @Override
    public void set(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so set(key, null) throws
        // NullPointerException.
        map.put(key, value);
    }

    @Override
    public void setFallOver(boolean fallOver) {
        map.put(FALL_OVER_KEY, fallOver);
    }
}
