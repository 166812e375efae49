package com.solberix.direct.impl.bi.assist.date.share;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Shares the date couples (each node paired with the node of the period it is compared with)
 * between the date-comparison summaries of one creator, so summaries comparing the same way over
 * the same structure pair the nodes only once.
 */
public class DateCoupleShareManager {

    private final Map<List<Object>, Object> couples = new HashMap<>();

    /**
     * The couples stored under the key, made by the creator the first time they are asked for.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getCouples(List<Object> key, Supplier<T> creator) {
        Object value = couples.get(key);
        if (value == null) {
            value = creator.get();
            couples.put(key, value);
        }
        return (T) value;
    }

    /**
     * Drops every couple shared so far.
     */
    public synchronized void refresh() {
        couples.clear();
    }
}
