/*
 * Empty type for stream job monitors; it declares no methods.
 */
package com.fr.dp.etl.runtime.core.monitor;

public interface StreamJobMonitor {
}
