/*
 * Function that computes a new property value from an entity node; it is serializable so that
 * NodeUpdateDTO can hold one.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.domain.entities.EntityNode;

import java.io.Serializable;

public interface NodePropertyUpdater<T> extends Serializable {
    T update(EntityNode entityNode);
}
