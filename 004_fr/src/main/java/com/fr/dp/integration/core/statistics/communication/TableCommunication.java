package com.fr.dp.integration.core.statistics.communication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A communication that also keeps counters and properties per table, by table full name.
 */
public class TableCommunication extends Communication {

    private final Map<String, Map<String, Number>> counterWithTable = new ConcurrentHashMap<>();

    private final Map<String, Map<String, Object>> extPropertyWithTable = new ConcurrentHashMap<>();

    public TableCommunication() {
        super();
    }

    public TableCommunication(String id) {
        super(id);
    }

    /**
     * The live per-table counters.
     */
    public Map<String, Map<String, Number>> getCounterWithTable() {
        return counterWithTable;
    }

    /**
     * The live per-table properties.
     */
    public Map<String, Map<String, Object>> getExtPropertyWithTable() {
        return extPropertyWithTable;
    }

    /**
     * Puts one table's counters and properties; the maps are copied.
     */
    public void putTable(String tableFullName, Map<String, Number> counter, Map<String, Object> extProperties) {
        counterWithTable.put(tableFullName, new ConcurrentHashMap<>(counter));
        extPropertyWithTable.put(tableFullName, new ConcurrentHashMap<>(extProperties));
    }

    /**
     * Adds the other's counters to the totals and, under the other's id (a table full name), to
     * that table's counters; its properties become that table's properties.
     */
    public synchronized void mergeCounter(Communication other) {
        if (other == null) {
            return;
        }
        Map<String, Number> tableCounter = other.getId() == null ? null
                : counterWithTable.computeIfAbsent(other.getId(), key -> new ConcurrentHashMap<>());
        if (other.getId() != null) {
            extPropertyWithTable.computeIfAbsent(other.getId(), key -> new ConcurrentHashMap<>()).putAll(other.getExtProperties());
        }
        for (Map.Entry<String, Number> entry : other.getCounter().entrySet()) {
            long value = entry.getValue().longValue();
            increaseCounter(entry.getKey(), value);
            if (tableCounter != null) {
                tableCounter.merge(entry.getKey(), value, (a, b) -> a.longValue() + b.longValue());
            }
        }
    }

    @Override
    public synchronized TableCommunication clone() {
        TableCommunication copy = new TableCommunication(getId());
        copy.mergeFrom(super.clone());
        copy.setState(getState());
        copy.setTimestamp(getTimestamp());
        for (Map.Entry<String, Map<String, Number>> entry : counterWithTable.entrySet()) {
            copy.counterWithTable.put(entry.getKey(), new ConcurrentHashMap<>(entry.getValue()));
        }
        for (Map.Entry<String, Map<String, Object>> entry : extPropertyWithTable.entrySet()) {
            copy.extPropertyWithTable.put(entry.getKey(), new ConcurrentHashMap<>(entry.getValue()));
        }
        return copy;
    }
}
