/*
 * Event that renames a catalog package, identified by its parent's path and id and its own id,
 * together with the new name. The before and after states go to the base class. apply forwards
 * these values to the root package node's renamePackage. toString renders the event as JSON
 * through JsonUtil.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

/**
 * Records a package rename by path and ids, so apply needs no node to replay it.
 */
public class PackageRenameEvent extends AbstractNodeChangeEvent {
    private NodePath parentPath;
    private String parentId;
    private String packageId;
    private String newName;

    /**
     * preState and currentState go to the base class; the locating values and the new name are
     * stored as given.
     */
    public PackageRenameEvent(NodePath parentPath, String parentId, String packageId, String newName, Long preState, Long currentState) {
        super(preState, currentState);
        this.parentPath = parentPath;
        this.parentId = parentId;
        this.packageId = packageId;
        this.newName = newName;
    }

    /**
     * Only the root node is needed; renamePackage finds the package from the path and ids and
     * applies newName.
     */
    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        rootPackageNode.renamePackage(parentPath, parentId, packageId, newName);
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

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    /**
     * Wraps the JsonUtil output in a bracketed label, for example [PackageRenameEvent: {...}].
     */
    @Override
    public String toString() {
        return String.format("[PackageRenameEvent: %s]", JsonUtil.toJsonString(this));
    }
}
