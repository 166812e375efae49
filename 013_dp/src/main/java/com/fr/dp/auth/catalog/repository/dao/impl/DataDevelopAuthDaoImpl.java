/*
 * Adapts the data-development catalog to the platform's external authority controller, so that
 * each catalog node (package or entity) appears as a DataDevelopAuthority holding only that node's
 * id. Every tree method asks the catalog node service for nodes, reads node type, parent id and
 * catalog path from them, and wraps each resulting id in a new authority object. The id
 * "_DP_ROOT_CATALOG_" is treated as the top of the tree even when the service finds no node for
 * it. Child lookups return direct children only; the all-children lookup falls back to the whole
 * catalog.
 */
package com.fr.dp.auth.catalog.repository.dao.impl;

import com.solberix.utils.CompareUtils;
import com.fr.decision.authority.controller.BaseExternalAuthorityController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.catalog.repository.dao.DataDevelopAuthDAO;
import com.fr.dp.auth.catalog.valueobject.DataDevCatalogAuthorityType;
import com.fr.dp.auth.catalog.valueobject.DataDevelopAuthority;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.context.DPServiceFactory;
import com.fr.stable.query.condition.QueryCondition;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DataDevelopAuthDaoImpl extends BaseExternalAuthorityController<DataDevelopAuthority> implements DataDevelopAuthDAO {


    /**
     * Resolved from the service factory once per controller instance. It uses the same name that
     * DataDevCatalogAuthService uses as its qualifier, so both work against one catalog node
     * service.
     */
    private final CatalogNodeService catalogNodeService = DPServiceFactory.getService("dataDevCatalogNodeService", CatalogNodeService.class);

    public DataDevelopAuthDaoImpl(ControllerSession session) {
        super(session);
    }


    @Override
    public int getAuthorityEntityType() {
        return DataDevCatalogAuthorityType.TYPE.toInteger();
    }


    /**
     * Builds the authority from the id alone and does not look the id up in the catalog, so an
     * unknown id still yields an object.
     */
    @Override
    public DataDevelopAuthority getById(String id) throws Exception {
        return new DataDevelopAuthority().nodeId(id);
    }

    /**
     * 按搜索条件中的id获取权限实体
     *
     * @param condition 搜索条件
     * @return 搜索结果
     * @throws Exception
     */
    @Override
    public List<DataDevelopAuthority> find(QueryCondition condition) throws Exception {
        // Takes the ids from the query condition and makes one authority per id; because they are
        // collected into a Set, a repeated id yields a single authority.
        Set<String> uniqueIds = AuthorityUtils.filterExternalQueryCondition(condition);
        return uniqueIds.stream().map(n -> new DataDevelopAuthority().nodeId(n)).collect(Collectors.toList());
    }

    /**
     * 查找某个实体的直接子实体，实体节点没有子实体
     */
    @Override
    public List<DataDevelopAuthority> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
        INode node = catalogNodeService.findNodeById(authorityId);
        // Entities are leaves and a missing node has nothing under it, so both cases return an
        // empty list before the service is asked for children.
        if (node == null || node.getNodeType() == NodeType.ENTITY) {
            return Collections.emptyList();
        }
        return catalogNodeService.getPackageAndEntityList(new ParentPackageDTO(node.getId(), node.getCatalogPath())).stream().map(n -> new DataDevelopAuthority().nodeId(n.getId())).collect(Collectors.toList());
    }

    /**
     * 查找某实体的所有子实体id，没有父节点时返回全部节点id
     */
    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        INode nodeById = catalogNodeService.findNodeById(authorityId);
        // An unknown id yields nothing unless it is the root id, which has no stored node and must
        // reach the whole-catalog branch below.
        if (nodeById == null && !CompareUtils.isEqual(authorityId, "_DP_ROOT_CATALOG_")) {
            return Collections.emptySet();
        }
        INode parent = nodeById == null ? null : catalogNodeService.findNodeById(nodeById.getPid());
        // Reached for the root id and for any node whose pid finds no node; both cases return the
        // ids of every flat entity node and flat package node merged into one set.
        if(parent==null){
            Set<String> childrenIds=catalogNodeService.getFlatEntityNodes().stream().map(AbstractNode::getId).collect(Collectors.toSet());
            childrenIds.addAll(catalogNodeService.getFlatPackageNodes().stream().map(AbstractNode::getId).collect(Collectors.toSet()));
            return childrenIds;
        }
        // Otherwise the children are looked up by combining the node's own id with its parent's id
        // and catalog path.
        NodeFindDTO nodeFindDTO=new NodeFindDTO(authorityId,parent.getId(),parent.getCatalogPath());
        List<INode> nodeChildren=catalogNodeService.getNodeChildren(nodeFindDTO);
        return  nodeChildren.stream().map(INode::getId).collect(Collectors.toSet());
    }

    /**
     * 查找某实体的父实体，如果没有父实体必须返回null；
     */
    @Override
    public DataDevelopAuthority findParent(String authorityId) throws Exception {
        // The root has no parent and the contract requires null here, not an authority.
        if (CompareUtils.isEqual(authorityId, "_DP_ROOT_CATALOG_")) {
            return null;
        }
        INode node = catalogNodeService.findNodeById(authorityId);
        // Builds the parent from the stored pid without checking that a node with that id exists;
        // a missing child node gives null.
        return node == null ? null : new DataDevelopAuthority().nodeId(node.getPid());
    }


}
