/*
 * Pairs a catalog operation with the node it applies to. NodeRepository's batch methods take lists
 * of these events. Both fields stay settable after construction.
 */
package com.fr.dp.catalog.domain.entities.event;

import com.fr.dp.catalog.domain.entities.INode;

public class INodeEvent {
    private CatalogOperation operation;
    private INode node;

    private INodeEvent(CatalogOperation operation, INode node) {
        this.operation = operation;
        this.node = node;
    }

    public CatalogOperation getOperation() {
        return operation;
    }

    public void setOperation(CatalogOperation operation) {
        this.operation = operation;
    }

    public INode getNode() {
        return node;
    }

    public void setNode(INode node) {
        this.node = node;
    }

    /**
     * This is the only way to build an event, since the constructor is private; neither argument
     * is checked for null.
     */
    public static INodeEvent of(CatalogOperation operation, INode node) {
        return new INodeEvent(operation, node);
    }
}
