package com.fr.dp.catalog.domain.valueobject;

/**
 * Marker interface; it declares no methods.
 */
public interface EntityType {
}
