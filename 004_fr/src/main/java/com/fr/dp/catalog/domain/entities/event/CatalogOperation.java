/*
 * Kinds of change a node event can carry, with soft deletion distinct from deletion.
 */
package com.fr.dp.catalog.domain.entities.event;

public enum CatalogOperation {
    CREATE,
    DELETE,
    SOFT_DELETE,
    MODIFY
}
