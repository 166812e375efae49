/*
 * Maps a table's cache state to and from an int code.
 */
package com.solberix.burger.api.bean.configuration.table;

public enum TableCacheStatusBean {
    /**
     * 枚举类TableCacheStatusBean来，表示缓存表的状态
     * 0表示还没有缓存，1表示正在缓存，2表示已缓存好了
     */
    NO_CACHE(0),
    CACHING(1),
    READY_CACHED(2);

    private final int value;

    TableCacheStatusBean(int value) {
        this.value = value;
    }

    /**
     * Only 1 and 2 are recognised. 0 and any other int, such as -1 or 7, fall back to NO_CACHE.
     */
    public static TableCacheStatusBean valueOf(int status){
        if (CACHING.value == status){
            return CACHING;
        } else  if (READY_CACHED.value == status){
            return READY_CACHED;
        } else {
            return NO_CACHE;
        }

    }


    public int toValue() {
        return value;
    }
}
