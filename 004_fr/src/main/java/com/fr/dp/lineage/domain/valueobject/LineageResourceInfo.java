/*
 * Marker interface that declares no methods and carries no state.
 */
package com.fr.dp.lineage.domain.valueobject;

public interface LineageResourceInfo {
}
