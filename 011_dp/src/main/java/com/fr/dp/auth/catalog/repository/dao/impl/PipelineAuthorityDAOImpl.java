/*
 * Maps the pipeline catalog tree onto the external authority controller contract, using records
 * that carry only a pipeline id. getById and find build records straight from ids without
 * consulting the catalog. The tree methods resolve nodes through the pipeline catalog node service
 * and turn parents, packages and entities back into records or id sets.
 */
package com.fr.dp.auth.catalog.repository.dao.impl;

import com.solberix.utils.CompareUtils;
import com.fr.decision.authority.controller.BaseExternalAuthorityController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.catalog.repository.dao.PipelineAuthorityDAO;
import com.fr.dp.auth.catalog.valueobject.PipelineAuthority;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.constants.DPAuthorityType;
import com.fr.dp.context.DPServiceFactory;
import com.fr.stable.query.condition.QueryCondition;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PipelineAuthorityDAOImpl
        extends BaseExternalAuthorityController<PipelineAuthority> implements PipelineAuthorityDAO {
    /**
     * Fetched once per controller instance, under the same service name the catalog auth service
     * injects by qualifier. Every tree method relies on it.
     */
    private final CatalogNodeService catalogNodeService = DPServiceFactory.getService("pipelineCatalogNodeService", CatalogNodeService.class);

    public PipelineAuthorityDAOImpl(ControllerSession controllerSession) {
        super(controllerSession);

    }

    @Override
    public int getAuthorityEntityType() {
        // Shares the PIPELINE_MANAGEMENT code with PipelineOperator and
        // PipelineManageAuthorityType.
        return DPAuthorityType.PIPELINE_MANAGEMENT.getAuthType();
    }

    @Override
    public PipelineAuthority getById(String id) {
        // Wraps the id without checking that a catalog node exists, so any string yields a record.
        return new PipelineAuthority().pipelineId(id);
    }

    @Override
    public List<PipelineAuthority> find(QueryCondition queryCondition) {
        // The ids come only from the query condition. Because they are collected into a Set, a
        // repeated id gives one record, and no catalog lookup drops unknown ids.
        Set<String> uniqueIds = AuthorityUtils.filterExternalQueryCondition(queryCondition);
        return uniqueIds.stream().map(id -> new PipelineAuthority().pipelineId(id)).collect(Collectors.toList());
    }

    /**
     * 获取authorityId的父节点
     *
     * @param authorityId
     * @return authorityId的父节点, 如果authorityId为"_PIPELINE_ROOT_CATALOG_", 返回null
     */
    @Override
    public PipelineAuthority findParent(String authorityId) {
        if (CompareUtils.isEqual(authorityId, "_PIPELINE_ROOT_CATALOG_")) {
            return null;
        }
        // Any other id is resolved in the catalog, and the record is built from that node's pid.
        INode node = catalogNodeService.findNodeById(authorityId);
        return new PipelineAuthority().pipelineId(node.getPid());
    }

    @Override
    public List<PipelineAuthority> findChildren(String authorityId, QueryCondition queryCondition) throws Exception {
        INode node = catalogNodeService.findNodeById(authorityId);
        // An unknown id and an ENTITY node both give an empty list, so only other node types are
        // expanded.
        if (node == null || node.getNodeType() == NodeType.ENTITY) {
            return Collections.emptyList();
        }
        // Lists the packages and entities directly under the node, addressed by its id and catalog
        // path, and keeps only their ids.
        return catalogNodeService.getPackageAndEntityList(new ParentPackageDTO(node.getId(), node.getCatalogPath())).stream().map(n -> new PipelineAuthority().pipelineId(n.getId())).collect(Collectors.toList());
    }

    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        INode nodeById = catalogNodeService.findNodeById(authorityId);
        if (nodeById == null) {
            return Collections.emptySet();
        }
        // The parent is needed to build the children query. If the pid matches no node, the branch
        // below is taken instead.
        INode parent = catalogNodeService.findNodeById(nodeById.getPid());
        if (parent == null) {
            // Unions the ids of every flat entity node and every flat package node, so the result
            // spans the whole catalog whichever node was asked for.
            Set<String> childrenIds = catalogNodeService.getFlatEntityNodes().stream().map(AbstractNode::getId).collect(Collectors.toSet());
            childrenIds.addAll(catalogNodeService.getFlatPackageNodes().stream().map(AbstractNode::getId).collect(Collectors.toSet()));
            return childrenIds;
        }
        // The query pairs the node's own id with its parent's id and catalog path.
        NodeFindDTO nodeFindDTO = new NodeFindDTO(authorityId, parent.getId(), parent.getCatalogPath());
        List<INode> nodeChildren = catalogNodeService.getNodeChildren(nodeFindDTO);
        return nodeChildren.stream().map(INode::getId).collect(Collectors.toSet());
    }

}
