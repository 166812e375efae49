/*
 * Answers the authority framework's questions about the data-service app catalog tree by turning
 * catalog nodes into DataServiceAppAuthority records keyed by node id. Every tree query goes
 * through a CatalogNodeService fetched by name. getById and find build records straight from ids
 * without checking the catalog.
 */
package com.fr.dp.auth.app.catalog.repository.dao.impl;

import com.solberix.utils.CompareUtils;
import com.fr.decision.authority.controller.BaseExternalAuthorityController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.app.catalog.repository.dao.DataServiceAppAuthDAO;
import com.fr.dp.auth.app.catalog.valueobject.DataServiceAppAuthority;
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

public class DataServiceAppAuthDAOImpl extends BaseExternalAuthorityController<DataServiceAppAuthority>
        implements DataServiceAppAuthDAO {

    /**
     * Resolved by bean name once for each controller instance, when it is constructed.
     */
    private final CatalogNodeService catalogNodeService = DPServiceFactory.getService("dataServiceAppCatalogNodeService", CatalogNodeService.class);

    public DataServiceAppAuthDAOImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        // The same number as DataServiceAuthorityType.AUTH_TYPE, written here as a literal.
        return 323;
    }

    @Override
    public DataServiceAppAuthority getById(String id) throws Exception {
        return new DataServiceAppAuthority().nodeId(id);
    }

    @Override
    public List<DataServiceAppAuthority> find(QueryCondition condition) throws Exception {
        // Only the ids taken from the condition matter: there is one record for each distinct id,
        // in the set's iteration order.
        Set<String> uniqueIds = AuthorityUtils.filterExternalQueryCondition(condition);
        return uniqueIds.stream().map(n -> new DataServiceAppAuthority().nodeId(n)).collect(Collectors.toList());
    }

    @Override
    public List<DataServiceAppAuthority> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
        INode node = catalogNodeService.findNodeById(authorityId);
        // Entities are leaves, so an entity id or an unknown id yields an empty list.
        if (node == null || node.getNodeType() == NodeType.ENTITY) {
            return Collections.emptyList();
        }
        // Lists only the direct child packages and entities under the node's id and catalog path.
        return catalogNodeService.getPackageAndEntityList(new ParentPackageDTO(node.getId(), node.getCatalogPath())).stream().
                map(n -> new DataServiceAppAuthority().nodeId(n.getId())).collect(Collectors.toList());
    }

    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        INode nodeById = catalogNodeService.findNodeById(authorityId);
        if (nodeById == null) {
            return Collections.emptySet();
        }
        INode parent = catalogNodeService.findNodeById(nodeById.getPid());
        // A node whose parent id finds no node counts as top level. Its result is the id of every
        // flat entity node and every flat package node, merged into one set so that a repeated id
        // appears once.
        if (parent == null) {
            Set<String> childrenIds = catalogNodeService.getFlatEntityNodes().stream().map(AbstractNode::getId).collect(Collectors.toSet());
            childrenIds.addAll(catalogNodeService.getFlatPackageNodes().stream().map(AbstractNode::getId).collect(Collectors.toSet()));
            return childrenIds;
        }
        // Otherwise the children are looked up using the node's id together with its parent's id
        // and catalog path.
        NodeFindDTO nodeFindDTO = new NodeFindDTO(authorityId, parent.getId(), parent.getCatalogPath());
        List<INode> nodeChildren = catalogNodeService.getNodeChildren(nodeFindDTO);
        return nodeChildren.stream().map(INode::getId).collect(Collectors.toSet());
    }

    @Override
    public DataServiceAppAuthority findParent(String authorityId) throws Exception {
        // The app root has no parent. Any other id must resolve to a node, and that node's pid
        // becomes the id of the parent record.
        if (CompareUtils.isEqual(authorityId, "_APP_ROOT_NODE_")) {
            return null;
        }
        INode node = catalogNodeService.findNodeById(authorityId);
        return new DataServiceAppAuthority().nodeId(node.getPid());
    }
}
