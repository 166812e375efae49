/*
 * Decides whether a log message is a repeat to drop. The key is the message class plus the values
 * of its @Column fields. A message is limited when the same key was accepted less than one second
 * ago. Accepted keys sit in an insertion-ordered map under one lock, trimmed from the oldest end
 * on each call by age and by a 10000-entry cap. Column fields are found by reflection once per
 * class and cached.
 */
package com.fr.intelli.record.limit;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按列值限流: 同一类消息在各列(不含 uuid 和 time)取值都相同时视为重复,
 * 在时间窗口内重复的消息被限流
 */
public class LimitMessageByColumn implements LimitMessageStrategy {

    /**
     * 重复消息的时间窗口, 毫秒
     */
    private static final long WINDOW_MILLIS = 1000L;

    /**
     * 最多记住的消息数, 超过时丢弃最早的记录
     */
    private static final int MAX_ENTRIES = 10000;

    /**
     * Singleton, so every caller shares one window map.
     */
    private static final LimitMessageByColumn INSTANCE = new LimitMessageByColumn();

    /**
     * Per-class cache of reflected column fields, filled by computeIfAbsent the first time a class
     * is seen.
     */
    private final Map<Class<?>, List<Field>> columnFields = new ConcurrentHashMap<>();

    /**
     * Maps each key list to the time it was last accepted. LinkedHashMap is not thread-safe, so
     * every access holds its lock.
     */
    private final LinkedHashMap<List<Object>, Long> lastSeen = new LinkedHashMap<>();

    public static LimitMessageByColumn getInstance() {
        return INSTANCE;
    }

    private LimitMessageByColumn() {
    }

    @Override
    public boolean wouldLimitMessage(AbstractMessage message) {
        // A null message is never limited.
        if (message == null) {
            return false;
        }
        List<Object> key = key(message);
        long now = System.currentTimeMillis();
        synchronized (lastSeen) {
            evict(now);
            Long last = lastSeen.get(key);
            // A repeat inside the window is limited and does not refresh the timestamp. So repeats
            // at 0, 400 and 900 ms leave only the first accepted, and a repeat at 1000 ms is
            // accepted again.
            if (last != null && now - last < WINDOW_MILLIS) {
                return true;
            }
            lastSeen.remove(key);
            // The key goes to the end of insertion order, so the oldest accepted key is always
            // first, which evict depends on.
            lastSeen.put(key, now);
            return false;
        }
    }

    private void evict(long now) {
        Iterator<Map.Entry<List<Object>, Long>> iterator = lastSeen.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<List<Object>, Long> entry = iterator.next();
            // Stops at the first entry that is both inside the window and within the size cap.
            // With 10001 entries, the oldest is dropped even if it is fresh.
            if (now - entry.getValue() >= WINDOW_MILLIS || lastSeen.size() > MAX_ENTRIES) {
                iterator.remove();
            } else {
                // 按插入顺序排列, 之后的记录都更新
                break;
            }
        }
    }

    private List<Object> key(AbstractMessage message) {
        List<Object> key = new ArrayList<>();
        key.add(message.getClass());
        // The class comes first, so different message types with equal column values never match.
        for (Field field : columnFields.computeIfAbsent(message.getClass(), LimitMessageByColumn::findColumnFields)) {
            try {
                Object value = field.get(message);
                // Arrays are wrapped as lists so keys compare by content; a bare array compares by
                // identity and would never repeat.
                key.add(value instanceof Object[] ? Arrays.asList((Object[]) value) : value);
            } catch (IllegalAccessException e) {
                // An unreadable field counts as null in the key.
                key.add(null);
            }
        }
        return key;
    }

    /**
     * @return 消息类及其父类中带 @Column 的字段, 不含 AbstractMessage 自身的 uuid 和 time
     */
    private static List<Field> findColumnFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Climbs the superclass chain, stopping before AbstractMessage and Object, so their fields
        // are never included.
        for (Class<?> c = cls; c != null && c != AbstractMessage.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped, and setAccessible lets key read private columns.
                if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
