/*
 * Exposes every candidate node view, plus a settable set of picked nodes.
 */
package com.lorbenex.polars.core.lb;

import java.util.Set;

public interface LBContext {

    Set<NodeStatusInfoView> getAll();

    Set<NodeStatusInfoView> getPickedNodes();

    void setPickedNodes(Set<NodeStatusInfoView> pickedNodes);

}
