/*
 * Holds the node labels shared by every custom metric builder in two static lists, filled by init.
 * The Type label (Master or Worker) is added only in cluster mode, and IP and Port only when the
 * node has a default address. Names and values are appended in step, so index i of one list labels
 * index i of the other.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.net.ClusterAddress;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class NodeInfoCollector {

	/**
	 * Public and mutable. Each init call appends to both lists, and nothing here clears them.
	 */
	public static final List<String> defaultLabelNames = new ArrayList<>();
	public static final List<String> defaultValues = new ArrayList<>();

	private NodeInfoCollector() {
	}

	private static class InstanceHolder {
		static NodeInfoCollector constants = new NodeInfoCollector();
	}

	public static NodeInfoCollector getInstance() {
		return InstanceHolder.constants;
	}

	public void init(PolarsCenter polarsCenter) {
		if (polarsCenter.getClusterManager().isCluster()) {
			defaultLabelNames.add("Type");
			// In cluster mode, any node that is not master is labelled "Worker".
			String nodeType = polarsCenter.getClusterManager().isMaster() ? "Master" : "Worker";
			defaultValues.add(nodeType);
		}
		RoleInfo nodeInfo = polarsCenter.getClusterManager().getNodeInfo();
		if (nodeInfo.getClusterAddressSet().getDefaultAddress().isPresent()) {
			defaultLabelNames.add("IP");
			defaultLabelNames.add("Port");
			ClusterAddress clusterAddress = nodeInfo.getClusterAddressSet().getDefaultAddress().get();
			defaultValues.add(clusterAddress.getAddress().getHostAddress());
			defaultValues.add(String.valueOf(clusterAddress.getPort()));
		}
	}

	public List<String> collectDefaultValues() {
		// Returns the live static list, not a copy, so callers that append to it change the labels
		// for everyone.
		return defaultValues;
	}
}
