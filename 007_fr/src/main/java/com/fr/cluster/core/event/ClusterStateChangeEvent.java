package com.fr.cluster.core.event;

import com.fr.cluster.core.ClusterNodeState;
import com.fr.event.Event;

/**
 * The current node's position in the cluster changed; the payload is the new state.
 */
public enum ClusterStateChangeEvent implements Event<ClusterNodeState> {
    StateChanged
}
