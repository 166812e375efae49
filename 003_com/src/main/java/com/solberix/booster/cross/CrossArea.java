/*
 * Thread-safe store of one `SummaryContainer` per (X node, Y node) cell, keyed by the two nodes'
 * `getKey()` values. A `ConcurrentHashMap` lets parallel actions add cells, and two nodes with
 * equal keys address the same cell.
 */
package com.solberix.booster.cross;

import com.solberix.booster.node.Node;
import com.solberix.booster.summary.SummaryContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * 框。
 */
public final class CrossArea {
    private final ConcurrentHashMap<CrossNodeKey, SummaryContainer> map = new ConcurrentHashMap<>();

    /**
     * Replaces any container already stored for this pair.
     */
    public void add(Node xNode, Node yNode, SummaryContainer container) {
        CrossNodeKey key = new CrossNodeKey(xNode.getKey(), yNode.getKey());
        map.put(key, container);
    }

    /**
     * The first container for a pair is stored as the same object, not copied. Later containers
     * are merged into it, so that first object is mutated by every later merge.
     */
    public void addOrMerge(Node xNode, Node yNode, SummaryContainer container) {
        CrossNodeKey key = new CrossNodeKey(xNode.getKey(), yNode.getKey());
        SummaryContainer value = get(xNode, yNode);
        if (value == null) {
            map.put(key, container);
        } else {
            value.merge(container);
        }
    }

    public SummaryContainer get(Node xNode, Node yNode) {
        CrossNodeKey key = new CrossNodeKey(xNode.getKey(), yNode.getKey());
        return map.get(key);
    }

    @Override
    public String toString() {
        List<String> list = new ArrayList<>();
        // Each entry becomes "key: value" plus a newline, and the strings are sorted. This makes
        // the output independent of the map's hash iteration order.
        map.forEach((key, value) -> list.add(key + ": " + value + "\n"));
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        list.forEach(builder::append);
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CrossArea crossArea = (CrossArea) o;
        return Objects.equals(map, crossArea.map);
    }

    @Override
    public int hashCode() {
        return Objects.hash(map);
    }

    /**
     * Visits containers in the map's own order, with no sorting.
     */
    public void forEachContainer(Consumer<SummaryContainer> consumer) {
        map.forEach((crossNodeKey, container) -> consumer.accept(container));
    }
}
