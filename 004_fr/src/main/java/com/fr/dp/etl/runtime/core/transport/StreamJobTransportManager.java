/*
 * Empty type for stream job transport managers; it declares no methods.
 */
package com.fr.dp.etl.runtime.core.transport;

public interface StreamJobTransportManager {
}
