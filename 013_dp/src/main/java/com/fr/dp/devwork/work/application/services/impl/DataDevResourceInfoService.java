/*
 * Supplies descriptive info and access checks for data-development work resources to the lineage
 * layer, and accept tells that layer which resource types this service handles. getResourceInfo
 * looks up the work's catalog node to get its name, creator, description and last published
 * version. It then loads the work file of that published version and searches its flattened
 * components for the requested node id, adding the node's name. Authorization is delegated to the
 * catalog auth service, keyed by work id. Both resource methods cast to ComponentResourceVO, so a
 * resource of any other class fails with ClassCastException.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.component.domain.valueobject.ComponentResourceType;
import com.fr.dp.component.domain.valueobject.ComponentResourceVO;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkRepository;
import com.fr.dp.devwork.work.exception.DataDevErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.application.services.LineageResourceInfoService;
import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Service
public class DataDevResourceInfoService implements LineageResourceInfoService<LineageResource> {

    @Autowired
    private DataDevWorkRepository dataDevWorkRepository;

    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    //支持的资源类型集合
    private final Set<String> resourceTypes = Stream.of(
            ComponentResourceType.DEV_DATA_FLOW.name(),
            ComponentResourceType.DEV_DATA_SYNC.name(),
            ComponentResourceType.DEV_PARAM_ASSIGN.name(),
            ComponentResourceType.DEV_SQL_DEVELOP.name()
    ).collect(Collectors.toSet());


    /**
     * Builds a map with the keys workName, creator, describe, version and nodeName, or throws
     * FineDPException if the work, its published version or the node cannot be resolved.
     */
    @Override
    public Map<String, Object> getResourceInfo(LineageResource resource) {
        ComponentResourceVO componentResourceVO = (ComponentResourceVO) resource;
        String nodeId = componentResourceVO.getNodeId();
        String workId = componentResourceVO.getWorkId();

        // The catalog node is looked up by work id, not node id; the node id names a component
        // inside that work and is resolved later from the work file.
        INode nodeById = catalogNodeService.findNodeById(workId);
        if (nodeById == null) {
            throw FineDPException.asException(DataDevErrorCode.GET_NODE_BY_ID_ERROR, String.format("workId: %s", workId));
        }
        //获取节点的最新发布版本
        Integer lastPublishVersion = nodeById.getLastPublishVersion();
        String workName = nodeById.getName();
        String userName = nodeById.getUser().getUserName();
        String describe = nodeById.getDescribe();
        Map<String, Object> result = new HashMap<>();
        result.put("workName", workName);
        result.put("creator", userName);
        result.put("describe", describe);

        // This check runs after the name fields are put in the map, but those entries are
        // discarded when it throws, so info is returned only for works that have been published.
        if (lastPublishVersion == null) {
            throw FineDPException.asException(DataDevErrorCode.WORK_NOT_PUBLISHED_ERROR, String.format("workId: %s", workId));
        }
        // The same version number is turned into text for the repository lookup, so version 3
        // loads the work file stored under "3".
        result.put("version", lastPublishVersion);

        try {
            //获取发布版本的工作流，拿到合集
            WorkFileEntity workFileEntity = dataDevWorkRepository.getWorkFileEntity(workId, String.valueOf(lastPublishVersion));
            //通过节点id找到对应的组件，拿到组件名


            Optional<Component> first = workFileEntity.getNodes().stream()
                    .flatMap(e -> CoordinateComponent.of(e).getComponent().getFlatComponents().stream())
                    .filter(e -> StringUtils.equals(e.getId(), nodeId))
                    .findFirst();

            // Only the last published version is searched, so a node id missing from that version
            // throws GET_NODE_BY_ID_ERROR carrying the node id.
            if (!first.isPresent()) {
                throw FineDPException.asException(DataDevErrorCode.GET_NODE_BY_ID_ERROR, String.format("nodeId: %s", nodeId));
            }
            // findFirst keeps stream order, so if two flattened components share an id, the one
            // from the earlier work node wins.
            Component component = first.get();

            String nodeName = component.getName();
            result.put("nodeName", nodeName);
            return result;
        } catch (IOException e) {
            throw FineDPException.asException(DataDevErrorCode.GET_NODE_BY_ID_ERROR, e);
        }
    }

    @Override
    public boolean getResourceAuth(String userId, LineageResource resource) {
        ComponentResourceVO componentResourceVO = (ComponentResourceVO) resource;
        String workId = componentResourceVO.getWorkId();
        // Authorization is checked per work, so every node inside a work shares the work's answer.
        return authService.checkAuth(userId, workId);
    }

    @Override
    public boolean accept(String type) {
        // Compares against enum constant names, so the type must match exactly, including case.
        return resourceTypes.contains(type);
    }
}
