/*
 * Event that deletes a catalog package, identified by its parent's path and id and its own id,
 * with the before and after states passed to the base class. apply forwards these values to the
 * root package node's deletePackage. toString renders the event as JSON through JsonUtil.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

/**
 * Records a package delete by path and ids, so apply needs no node to replay it.
 */
public class PackageDeleteEvent extends AbstractNodeChangeEvent {
    private NodePath parentPath;
    private String parentId;
    private String packageId;

    /**
     * preState and currentState go to the base class; the three locating values are stored as
     * given.
     */
    public PackageDeleteEvent(NodePath parentPath, String parentId, String packageId, Long preState, Long currentState) {
        super(preState, currentState);
        this.parentPath = parentPath;
        this.parentId = parentId;
        this.packageId = packageId;
    }

    /**
     * Only the root node is needed; deletePackage locates the package from the stored path and
     * ids.
     */
    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        rootPackageNode.deletePackage(parentPath, parentId, packageId);
    }

    public NodePath getParentPath() {
        return parentPath;
    }

    public void setParentPath(NodePath parentPath) {
        this.parentPath = parentPath;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Wraps the JsonUtil output in a bracketed label, for example [PackageDeleteEvent: {...}].
     */
    @Override
    public String toString() {
        return String.format("[PackageDeleteEvent: %s]", JsonUtil.toJsonString(this));
    }
}
