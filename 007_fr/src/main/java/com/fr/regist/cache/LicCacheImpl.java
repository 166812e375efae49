/*
 * Caches license values by key on top of the current license. Each getter goes through lookup. On
 * the first request for a key, lookup reads the raw string from FRCoreContext's license and stores
 * it. Later requests for that key get the stored value until refresh clears the map. The static
 * block subscribes listeners to the license-change and workspace-switch events when the class is
 * first initialized.
 */
package com.fr.regist.cache;

import com.fr.event.EventDispatcher;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.regist.LicenseEvent;
import com.fr.workspace.WorkspaceEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前许可中各项值的缓存，许可变化或切换工作目录时清空
 */
public class LicCacheImpl implements LicCache {

    private static final LicCacheImpl INSTANCE = new LicCacheImpl();

    /**
     * Marker stored for keys the license lacks, because ConcurrentHashMap cannot hold null. It
     * lets a miss be cached instead of being read again on every call.
     */
    private static final Object ABSENT = new Object();

    /**
     * Keyed only by item key, so getInt("k") and getString("k") share one entry. Every getter
     * reads the same raw string, which keeps the shared entry consistent.
     */
    private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    static {
        EventDispatcher.listen(LicenseEvent.CHANGED, new LicCacheImpl$1());
        EventDispatcher.listen(WorkspaceEvent.AfterSwitch, new LicCacheImpl$2());
    }

    private LicCacheImpl() {
    }

    public static LicCacheImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 清空缓存，之后按当前许可重新读取
     */
    public static void refresh() {
        INSTANCE.cache.clear();
    }

    private Object lookup(String key, java.util.function.Function<License, Object> reader) {
        Object value = cache.computeIfAbsent(key, k -> {
            Object v = reader.apply(FRCoreContext.getLicense());
            return v == null ? ABSENT : v;
        });
        // Turns the marker back into null for the getters.
        return value == ABSENT ? null : value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Object value = lookup(key, license -> license.getString(key, null));
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trims before parsing, so " 42 " gives 42, while "4x" or a value outside int range
            // gives defaultValue.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Object value = lookup(key, license -> license.getString(key, null));
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = lookup(key, license -> license.getString(key, null));
        // Boolean.parseBoolean ignores case, so "TRUE" is true and any other text, such as "yes",
        // is false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
    }

    @Override
    public String getString(String key, String defaultValue) {
        Object value = lookup(key, license -> license.getString(key, null));
        // Returned as stored, without trimming.
        return value == null ? defaultValue : value.toString();
    }
}
