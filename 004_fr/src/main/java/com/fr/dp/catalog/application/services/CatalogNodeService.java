/*
 * Declares catalog tree operations on packages and entities. These cover listing with per-user
 * sorting and permission-filtered variants, building tree DTOs, and creating, moving, renaming,
 * copying and deleting nodes. It also covers lookups by id or name, path checks and task-capacity
 * limits. Domain nodes such as INode, EntityNode and PackageNode, NodePath and the interface DTOs
 * are the exchanged types.
 */
package com.fr.dp.catalog.application.services;

import com.fr.dp.catalog.domain.aggregates.SortedRootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.AuthTreeNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeMoveDTO;
import com.fr.dp.catalog.interfaces.dto.NodeNameDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.NodeRenameDTO;
import com.fr.dp.catalog.interfaces.dto.NodeSearchDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.catalog.interfaces.dto.SortTypeDTO;
import com.fr.dp.catalog.interfaces.dto.TaskCapacityInfoBean;
import com.fr.dp.catalog.interfaces.dto.TreeNodeDTO;
import com.fr.dp.license.exception.NoTaskCapacityException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public interface CatalogNodeService {

    /**
     * Sorting is per user, as are getSortType and switchSortType, which take the same userId.
     */
    SortedRootPackageNode getSortedRootPackageNode(String userId);

    SortTypeDTO getSortType(String userId);

    void switchSortType(String userId, SortType sortType);

    List<NodeDTO> getSortedPackageList(String userId, ParentPackageDTO queryPackage);

    List<NodeDTO> getPackageList(ParentPackageDTO queryPackage);

    List<NodeDTO> getPackageAndEntityList(ParentPackageDTO queryPackage);

    List<NodeDTO> getSortedPackageAndEntityList(String userId, ParentPackageDTO queryPackage);

    List<AuthNodeDTO> getEditAuthSortedPackageAndEntityList(String userId, ParentPackageDTO queryPackage);

    List<NodeDTO> getAuthorizeSortedPackageAndEntityList(String userId, ParentPackageDTO queryPackage);

    AuthTreeNodeDTO getSortedSearchTreeNode(String userId, NodeSearchDTO nodeSearchDTO);

    AuthTreeNodeDTO getAuthSortedSearchTreeNode(String userId, NodeSearchDTO nodeSearchDTO);

    AuthTreeNodeDTO getSortedPublishTreeNode(String userId);

    //获取到指定用户下对应的目录树并带有管理权限
    TreeNodeDTO getAuthSortedTreeNode(String userId);

    //获取到管理页面指定用户下对应的目录树并带有管理权限
    TreeNodeDTO getManageSortedTreeNode(String userId);

    NodeDTO createPackageNode(String userId, NodeCreateDTO createPackage);

    void movePackageNode(NodeMoveDTO moveDTO);

    List<NodeOperateResponse> deletePackageNode(String userId, NodeFindDTO deletePackage);

    void deleteEmptyPackageNode(PackageNode packageNode);

    /**
     * Single-entity deletion takes the node path, a separate publish path and a multi-data-source
     * flag, unlike the overload that takes a NodeFindDTO and returns per-node results.
     */
    void deleteEntityNode(String id, NodePath path, String publishPath, String userId, boolean isMultiDataSource);

    NodeDTO createEntityNode(String userId, NodeCreateDTO createPackage);

    /**
     * Same as the overload above, but the caller chooses the entity id.
     */
    NodeDTO createEntityNode(String userId, String id, NodeCreateDTO createPackage);

    void moveEntityNode(NodeMoveDTO moveDTO);

    /**
     * Declared to throw Exception, so callers must handle checked failures from copying.
     */
    NodeDTO copyEntityNode(NodeCopyDTO copyEntityDTO, String userId) throws Exception;

    List<NodeOperateResponse> deleteEntityNode(String userId, NodeFindDTO deleteDTO);

    /**
     * Returns one NodeOperateResponse list for the whole batch of deletion requests.
     */
    List<NodeOperateResponse> batchDeleteEntityNode(String userId, List<NodeFindDTO> deleteDTOs);

    AuthTreeNodeDTO getSortedPackageTreeNode(String userId);

    boolean isContainsEntityInPackage(NodeFindDTO nodeFindDTO);

    List<String> getAllPackageNames();

    List<String> getAllEntityNames();

    void renamePackage(NodeRenameDTO dto);

    void renameEntity(NodeRenameDTO nodeRenameDTO);

    List<INode> getNodeChildren(NodeFindDTO dto);

    //获取子节点并且过滤权限
    List<INode> getNodeChildren(String userId,NodeFindDTO dto);

    //获取父级子节点并且过滤权限
    List<INode> getNodePackageChildren(String userId,NodeFindDTO dto);

    INode findNodeById(String entityId);

    INode findNodeByName(String name);

    List<EntityNode> getFlatEntityNodes();


    List<EntityNode> getPublishedFlatEntityNodes();

    List<PackageNode> getFlatPackageNodes();

    AuthNodeDTO getRootNodeAuth(String userId);

    String getNamespace();

    String getNameById(String id);

    Map<String, String> getNamesByIds(Set<String> ids);

    String getRootNodeName();

    AuthTreeNodeDTO getTreeNodePath(String userId, String entityId);

    String getCopyName(NodeNameDTO nodeNameDTO);

    void refreshRootPackageNode();

    /**
     * nodeFilter receives a set of strings and a candidate NodeDTO and returns whether to keep it;
     * requiredNodes is passed alongside as a collection.
     */
    TreeNodeDTO getTreeNodeWithWorks(String userId, Collection<String> requiredNodes, BiFunction<Set<String>, NodeDTO, Boolean> nodeFilter);

    boolean existNode(String value);

    void updateWorkState(String id, NodeUpdateDTO nodeUpdateDTO);

    List<EntityNode> getAllManageNodeEntities(String userId);

    List<EntityNode> getLeafEntityNodes(String userId, ParentPackageDTO queryPackage);

    /**
     * Throws NoTaskCapacityException when the limit is reached; the overload below takes a count
     * of tasks to check against.
     */
    void checkTaskLimit() throws NoTaskCapacityException;

    void checkTaskLimit(int count) throws NoTaskCapacityException;

    TaskCapacityInfoBean getTaskCapacityInfo();

    Set<String> getAllEntityIds();

    void saveEntityNode(String id, String name, String packageId);

    boolean isValid(String id);

    boolean existPackagePath(List<String> path);

    /**
     * Takes a path and the names under it and returns a list of strings produced by the check.
     */
    List<String> checkBeforeDelete(String path, List<String> names);

    /**
     * Takes the package path as a list of segments, matching existPackagePath.
     */
    void addEntityNode(List<String> path, com.fr.dp.catalog.domain.entities.EntityNode entityNode);

    void deleteRelationResource(String userId, String id);
}
