/*
 * Serializable monitor log entry that exposes a string id.
 */
package com.fr.dp.monitor.log;

import java.io.Serializable;

public interface MonitorLogInfo extends Serializable {
    String getId();

}
