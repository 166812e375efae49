/*
 * Buffers submitted records in one bounded FIFO list, shared through the single instance, until
 * flush hands the whole batch to a Metric. Every access to the list locks the instance. Once the
 * size passes MAX_SIZE, the oldest entries are dropped.
 */
package com.fr.intelli.record.substitute;

import com.fr.intelli.record.scene.Metric;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 日志库就绪前提交的记录先暂存在这里, 就绪后一次性转交
 */
public class LogCacheManager {

    /**
     * 最多暂存的条数, 超出时丢弃最早的记录
     */
    private static final int MAX_SIZE = 10000;

    private static final LogCacheManager INSTANCE = new LogCacheManager();

    private final LinkedList<Object> cache = new LinkedList<>();

    public static LogCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void save(Object data) {
        if (data == null) {
            return;
        }
        cache.addLast(data);
        // Example: with 10000 held, one more save makes 10001, and the loop drops the oldest to
        // get back to 10000.
        while (cache.size() > MAX_SIZE) {
            cache.removeFirst();
        }
    }

    public synchronized void save(List<Object> list) {
        if (list == null) {
            return;
        }
        for (Object data : list) {
            save(data);
        }
    }

    /**
     * 把暂存的记录提交给指标收集并清空
     */
    public void flush(Metric metric) {
        // The list is copied and cleared under the lock and submitted outside it, so a slow submit
        // does not block concurrent saves.
        List<Object> data;
        synchronized (this) {
            data = new ArrayList<>(cache);
            cache.clear();
        }
        if (!data.isEmpty()) {
            metric.submit(data);
        }
    }

    public synchronized int size() {
        return cache.size();
    }
}
