package com.solberix.update.core.impl.group.meta;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the tables that update together in one group.
 */
public class CorrelationInfo {

    private final Set<String> relatedTables = new LinkedHashSet<>();

    public CorrelationInfo addRelatedTable(String tableId) {
        relatedTables.add(tableId);
        return this;
    }

    public Set<String> getRelatedTables() {
        return Collections.unmodifiableSet(relatedTables);
    }
}
