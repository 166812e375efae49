/*
 * Event that carries no change data. Both state getters return null, and apply leaves the root
 * package node untouched.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.util.JsonUtil;

public class CatalogRefreshEvent implements NodeChangeEvent {

    @Override
    public Long getPreState() {
        return null;
    }

    @Override
    public Long getCurrentState() {
        return null;
    }

    /**
     * Empty body, so replaying this event changes nothing in the tree.
     */
    @Override
    public void apply(IRootPackageNode rootPackageNode) {

    }

    @Override
    public String toString() {
        return String.format("[CatalogRefreshEvent: %s]", JsonUtil.toJsonString(this));
    }
}
