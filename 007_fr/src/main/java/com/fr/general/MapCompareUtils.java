/*
 * Compares an old and a new map and reports each difference to an EventHandler as ADDED, REMOVED
 * or UPDATED. contrastMapEntries copies the old map, walks the new map removing each key from that
 * copy, asks an UpdateRule whether a shared key's value changed, then reports the keys still left
 * in the copy as removed.
 */
package com.fr.general;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class MapCompareUtils {


    public interface EventHandler<K, V> {

        void on(EntryEventKind eventKind, K key, V value);

    }

    public interface UpdateRule<K, V> {

        EntryEventKind EVENT_KIND = EntryEventKind.UPDATED;

        UpdateRule DEFAULT = new UpdateRule() {
        };

        default boolean needUpdate(V v1, V v2) {
            return v2 == null ? v1 != null : !v2.equals(v1);
        }

    }

    public enum EntryEventKind {
        ADDED,
        REMOVED,
        UPDATED,
    }

    public static <K, V> void contrastMapEntries(@NotNull Map<K, V> oldMap,
                                                 @NotNull Map<K, V> newMap,
                                                 @NotNull EventHandler<K, V> eventHandler) {
        contrastMapEntries(oldMap, newMap, eventHandler, UpdateRule.DEFAULT);
    }

    public static <K, V> void contrastMapEntries(@NotNull Map<K, V> oldMap,
                                                 @NotNull Map<K, V> newMap,
                                                 @NotNull EventHandler<K, V> eventHandler,
                                                 @NotNull UpdateRule<K, V> updateRule) {
        Map<K, V> removed = new LinkedHashMap<>(oldMap);
        newMap.forEach((k, v) -> {
            V removedValue = removed.remove(k);
            // An old value of null counts as absent, so that key is reported ADDED, not UPDATED,
            // and not REMOVED either, since remove already took it out of the copy.
            if (removedValue != null) {
                if (updateRule.needUpdate(removedValue, v)) {
                    eventHandler.on(UpdateRule.EVENT_KIND, k, v);
                }
            } else {
                eventHandler.on(EntryEventKind.ADDED, k, v);
            }
        });
        // Only keys missing from the new map are left here, and they come out in the old map's
        // order because the copy is a LinkedHashMap.
        removed.forEach((k, v) -> eventHandler.on(EntryEventKind.REMOVED, k, v));
    }

}
