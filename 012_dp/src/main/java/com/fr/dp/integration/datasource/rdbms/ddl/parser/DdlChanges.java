package com.fr.dp.integration.datasource.rdbms.ddl.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Collects the events of the statements parsed since the last reset, in the order they came.
 */
public class DdlChanges implements DdlParserListener {

    private final List<Event> events = new ArrayList<>();

    @Override
    public void handle(Event event) {
        events.add(event);
    }

    public DdlChanges reset() {
        events.clear();
        return this;
    }

    /**
     * Hands the events to the consumer per database, databases in the order of their first event,
     * events of one database in their original order.
     */
    public void groupEventsByDatabase(BiConsumer<String, List<Event>> consumer) {
        Map<String, List<Event>> byDatabase = new LinkedHashMap<>();
        for (Event event : events) {
            byDatabase.computeIfAbsent(event.databaseName(), k -> new ArrayList<>()).add(event);
        }
        byDatabase.forEach(consumer);
    }

    @Override
    public String toString() {
        return events.toString();
    }
}
