/*
 * Node kinds, each with a numeric sort factor: 10 for packages and 1 for entities.
 */
package com.fr.dp.catalog.domain.valueobject;

public enum NodeType {
    PACKAGE(10),
    ENTITY(1);

    private final int sortFactor;

    NodeType(int sortFactor) {
        this.sortFactor = sortFactor;
    }

    public int getSortFactor() {
        return sortFactor;
    }
}
