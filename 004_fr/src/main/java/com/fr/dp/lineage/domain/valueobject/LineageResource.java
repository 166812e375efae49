/*
 * Serializable contract for lineage resources, reduced to reporting a type string.
 */
package com.fr.dp.lineage.domain.valueobject;

import java.io.Serializable;

public interface LineageResource extends Serializable {

    String getResourceType();

}
