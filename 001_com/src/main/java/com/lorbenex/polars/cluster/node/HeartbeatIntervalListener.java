/*
 * Callback that receives a heartbeat timestamp in milliseconds.
 */
package com.lorbenex.polars.cluster.node;

public interface HeartbeatIntervalListener {

	void accept(long lastHeartbeatTimestampMillis);
}
