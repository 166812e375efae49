/*
 * Empty type for stream job resource managers, with no methods declared.
 */
package com.fr.dp.etl.runtime.core.resource;

public interface StreamJobResourceManager {
}
