/*
 * Declares catalog persistence for a user's tree: loading the root package, reading and storing
 * each user's sort type, and creating, moving, renaming, changing and deleting packages and
 * entities. Most create and delete operations have a single-node form and a batch form that takes
 * a list of node events. Node names can also be looked up by id.
 */
package com.fr.dp.catalog.domain.repositories;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.valueobject.SortType;

import java.util.List;
import java.util.function.BiConsumer;

public interface NodeRepository {
    IRootPackageNode findRootPackage(String userId, boolean forceUpdate);

    SortType getOrDefaultSortType(String userId);

    void saveSortType(String userId, SortType newSortType);

    /**
     * The single-node form names the parent id explicitly, while the batch overload below takes
     * events that carry their nodes.
     */
    void createPackage(String parentNodeId, PackageNode packageNode);

    void createPackage(List<INodeEvent> iNodeEvents);

    void moveNodes(List<INodeEvent> iNodeEvents);

    void renamePackage(PackageNode packageNode);

    void deletePackage(PackageNode packageNode);

    void createEntity(String parentId, EntityNode node);

    void createEntity(List<INodeEvent> iNodeEvents);

    void changeNode(INode iNode);

    void deleteEntity(EntityNode node);

    void deleteEntity(List<INodeEvent> events, BiConsumer<String, String> onSevenDaysDelete);

    void deleteRelationResource(String nodeId);

    /**
     * By default this does nothing, so implementations without entity state to track need not
     * override it.
     */
    default void updateEntityState(EntityNode node) {

    }

    @Deprecated
    INode findNodeById(String nextNodeId);

    String getNodeName(String nodeId);
}
