/*
 * Exposes a ServiceMonitor that reports on the state service.
 */
package com.fr.store;

public interface MonitorSupport {

    ServiceMonitor getMonitor();
}
