/*
 * Answers the platform's authority-tree queries for data service catalog nodes by reading the
 * catalog through a CatalogNodeService and wrapping each node id in a DataServiceAuthority.
 * Lookups by id or by condition build authority objects from ids alone, without consulting the
 * catalog. Queries for children, descendants and parents walk the catalog tree instead.
 */
package com.fr.dp.auth.api.catalog.repository.dao.impl;

import com.solberix.utils.CompareUtils;
import com.fr.decision.authority.controller.BaseExternalAuthorityController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.api.catalog.repository.dao.DataServiceAuthDAO;
import com.fr.dp.auth.api.catalog.valueobject.DataServiceAuthority;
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

public class DataServiceAuthDAOImpl extends BaseExternalAuthorityController<DataServiceAuthority> implements
                                                                                                  DataServiceAuthDAO {

    /**
     * Fetched once per instance, by the bean name dataServiceCatalogNodeService, while the field
     * is being initialised.
     */
    private final CatalogNodeService catalogNodeService = DPServiceFactory.getService(
            "dataServiceCatalogNodeService",
            CatalogNodeService.class);

    public DataServiceAuthDAOImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return 323;
    }

    @Override
    public DataServiceAuthority getById(String authorityId) throws Exception {
        // No catalog lookup happens here, so an unknown id still yields a non-null authority
        // object carrying that id.
        return new DataServiceAuthority().nodeId(authorityId);
    }

    @Override
    public List<DataServiceAuthority> find(QueryCondition authorityCondition) throws Exception {
        // The ids come back as a set, so duplicates in the condition collapse to one authority
        // each.
        Set<String> uniqueIds = AuthorityUtils.filterExternalQueryCondition(authorityCondition);
        return uniqueIds.stream().map(n -> new DataServiceAuthority().nodeId(n)).collect(
                Collectors.toList());
    }

    @Override
    public List<DataServiceAuthority> findChildren(String authorityId,
                                                   QueryCondition authorityCondition) throws Exception {
        // An entity node is a leaf with no children. If the id is unknown and the node is null,
        // there are no children either.
        INode node = catalogNodeService.findNodeById(authorityId);
        if (node == null || node.getNodeType()
                == NodeType.ENTITY) {
            return Collections.emptyList();
        }
        // Only the direct packages and entities under this node are returned, located by the
        // node's id and catalog path.
        return catalogNodeService.getPackageAndEntityList(
                new ParentPackageDTO(node.getId(), node.getCatalogPath()))
                .stream()
                .map(n -> new DataServiceAuthority().nodeId(n.getId()))
                .collect(Collectors.toList());
    }

    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        // An unknown id has no descendants, so the result is an empty set.
        INode nodeById = catalogNodeService.findNodeById(authorityId);
        if (nodeById == null) {
            return Collections.emptySet();
        }
        INode parent = catalogNodeService.findNodeById(nodeById.getPid());
        // With no parent node found, the result is every entity and package node in the catalog;
        // both lists are merged into one set, so an id present in both appears once.
        if (parent == null) {
            // 无父节点时返回全部实体与目录节点
            Set<String> childrenIds = catalogNodeService.getFlatEntityNodes()
                    .stream()
                    .map(AbstractNode::getId)
                    .collect(Collectors.toSet());
            childrenIds.addAll(catalogNodeService.getFlatPackageNodes()
                    .stream()
                    .map(AbstractNode::getId)
                    .collect(Collectors.toSet()));
            return childrenIds;
        }
        // Otherwise the query pairs the requested id with its parent's id and catalog path.
        NodeFindDTO nodeFindDTO = new NodeFindDTO(authorityId, parent.getId(), parent.getCatalogPath());
        List<INode> nodeChildren = catalogNodeService.getNodeChildren(nodeFindDTO);
        return nodeChildren.stream()
                .map(INode::getId)
                .collect(Collectors.toSet());
    }

    @Override
    public DataServiceAuthority findParent(String authorityId) throws Exception {
        // The root id has no parent, so null ends the upward walk.
        if (CompareUtils.isEqual(authorityId, "_API_ROOT_NODE_")) {
            return null;
        }
        // Any other id must name an existing node, because its pid is read directly from the
        // result.
        INode node = catalogNodeService.findNodeById(authorityId);
        return new DataServiceAuthority().nodeId(node.getPid());
    }
}
