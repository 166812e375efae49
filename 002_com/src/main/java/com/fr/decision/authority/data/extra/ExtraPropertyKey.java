/*
 * Identifies extra properties by a key string. Equality and hash use only that string, and a
 * static concurrent registry maps strings back to registered key objects.
 */
package com.fr.decision.authority.data.extra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扩展属性的键。两个键的字符串相同即视为相同
 */
public abstract class ExtraPropertyKey {

    private static final Map<String, ExtraPropertyKey> KEYS = new ConcurrentHashMap<>();

    /**
     * @return 存储时使用的键字符串
     */
    public abstract String getKey();

    /**
     * 登记键, 之后按字符串可以取回同一个对象
     */
    public static void registerExtraPropertyKey(ExtraPropertyKey key) {
        // A later key with the same string replaces the earlier one. ConcurrentHashMap rejects a
        // null key string with NullPointerException.
        KEYS.put(key.getKey(), key);
    }

    public static void unregisterExtraPropertyKey(ExtraPropertyKey key) {
        KEYS.remove(key.getKey());
    }

    /**
     * @return 登记过的键, 未登记时为只带字符串的键
     */
    public static ExtraPropertyKey fromKey(String key) {
        // An unregistered string gets a new private key object on each call. That object still
        // equals any key with the same string.
        ExtraPropertyKey registered = KEYS.get(key);
        return registered != null ? registered : new SimpleExtraPropertyKey(key);
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf makes a null key compare as the text null, so this never throws on a null
        // key.
        return o instanceof ExtraPropertyKey && String.valueOf(getKey()).equals(String.valueOf(((ExtraPropertyKey) o).getKey()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getKey()).hashCode();
    }

    @Override
    public String toString() {
        return getKey();
    }

    private static class SimpleExtraPropertyKey extends ExtraPropertyKey {

        private final String key;

        SimpleExtraPropertyKey(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }
}
