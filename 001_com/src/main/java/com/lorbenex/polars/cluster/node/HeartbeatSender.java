/*
 * Callback that receives a batch of heartbeat packages as a list.
 */
package com.lorbenex.polars.cluster.node;

import java.util.List;

public interface HeartbeatSender {

	void accept(List<HeartbeatPackage> heartbeatPackages);

}
