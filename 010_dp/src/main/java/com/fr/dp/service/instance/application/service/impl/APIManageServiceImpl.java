/*
 * Builds summary counts and paged item lists of published APIs. The APIs are either those under a
 * folder of the API catalog or those mapped to apps under a folder of the app catalog. Each public
 * method first collects entity nodes with getEntityNodes or getEntityNodesByApp. queryItemList
 * then filters those nodes by keyword and online status, pages them and converts each one with
 * entityNodeToItemDTO; summary adds total, online and offline counts. Online state comes from
 * workService, matched by node ID, so each entity node needs a matching work.
 */
package com.fr.dp.service.instance.application.service.impl;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.service.instance.application.service.APIManageService;
import com.fr.dp.service.instance.interfaces.dto.APIManageItemDTO;
import com.fr.dp.service.instance.interfaces.dto.DataServiceManageSearchDTO;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.interfaces.dto.DataServiceManageResponseDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.service.work.util.DataServiceWorkUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Service
public class APIManageServiceImpl implements APIManageService {
    /**
     * API catalog, used on both paths: for folder listing, for resolving app-mapped API IDs, and
     * for parent folder paths.
     */
    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService apiCatalogNodeService;
    /**
     * App catalog, walked only in getEntityNodesByApp.
     */
    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService appCatalogNodeService;
    @Autowired
    private DataServiceWorkService workService;
    @Autowired
    private ApiAppMappingService mappingService;
    /**
     * Per-user entity access check, applied only in getEntityNodesByApp.
     */
    @Autowired
    @Qualifier("dataServiceCatalogAuthService")
    private CatalogAuthService apiAuthService;

    @Override
    public DataServiceManageResponseDTO<?> apiSummary(String userId, DataServiceManageSearchDTO searchDTO) {
        return summary(getEntityNodes(userId, searchDTO), searchDTO);
    }

    @Override
    public DataServiceManageResponseDTO<?> appSummary(String userId, DataServiceManageSearchDTO searchDTO) {
        return summary(getEntityNodesByApp(userId, searchDTO), searchDTO);
    }

    /**
     * The three counts cover all entity nodes before the keyword and status filters, while the
     * list and its total reflect those filters. Example: 10 nodes, 7 online, keyword matching 4
     * gives totalCount 10, onlineCount 7, offlineCount 3 and a list total of 4.
     */
    private DataServiceManageResponseDTO<APIManageItemDTO> summary(List<INode> entityNodes, DataServiceManageSearchDTO searchDTO) {
        Map<String, Long> summary = new HashMap<>();
        int totalTaskCount = entityNodes.size();
        // Works are indexed by ID, and a duplicate ID keeps the first work. A node without a
        // matching work makes get return null, and isOnline then throws NullPointerException.
        Map<String, DataServiceWorkDTO> workDTOMap = workService.getAllWorks().stream().collect(Collectors.toMap(DataServiceWorkDTO::getId, w -> w, (o, n) -> o));
        int onlineTaskCount = (int) entityNodes.stream().filter(f -> workDTOMap.get(f.getId()).isOnline()).count();
        summary.put("totalCount", (long) totalTaskCount);
        summary.put("onlineCount", (long) onlineTaskCount);
        summary.put("offlineCount", (long) totalTaskCount - onlineTaskCount);
        DataServiceManageResponseDTO<APIManageItemDTO> itemList = queryItemList(entityNodes, searchDTO);
        return DataServiceManageResponseDTO.of(summary, itemList.getTotalCount(), itemList.getRecords());
    }

    @Override
    public DataServiceManageResponseDTO<?> apiQueryItemList(String userId, DataServiceManageSearchDTO searchDTO) {
        return queryItemList(getEntityNodes(userId, searchDTO), searchDTO);
    }

    @Override
    public DataServiceManageResponseDTO<?> appQueryItemList(String userId, DataServiceManageSearchDTO searchDTO) {
        return queryItemList(getEntityNodesByApp(userId, searchDTO), searchDTO);
    }

    private DataServiceManageResponseDTO<APIManageItemDTO> queryItemList(List<INode> entityNodes, DataServiceManageSearchDTO searchDTO) {
        // Pages are 1-based, and any page below 1 is read as 1. Example: page 3 with numPerPage 20
        // skips 40 nodes and takes up to 20.
        int page = Math.max(1, searchDTO.getPage());
        Map<String, DataServiceWorkDTO> workDTOMap = workService.getAllWorks().stream().collect(Collectors.toMap(DataServiceWorkDTO::getId, w -> w, (o, n) -> o));
        // The keyword match is a case-sensitive substring test, so an empty keyword keeps every
        // name.
        entityNodes = entityNodes.stream()
                .filter(f -> f.getName().contains(searchDTO.getKeyword()))
                .filter(f -> statusMatch(searchDTO.getStatus(), workDTOMap.get(f.getId()).isOnline()))
                .collect(Collectors.toList());
        // The total is counted after filtering but before paging, so it can exceed the page size.
        long totalCount = entityNodes.size();
        // workService.getWork is called only for the nodes on the requested page.
        List<APIManageItemDTO> taskList = entityNodes.stream()
                .skip((long) (page - 1) * searchDTO.getNumPerPage())
                .limit(searchDTO.getNumPerPage())
                .map(this::entityNodeToItemDTO)
                .collect(Collectors.toList());
        return DataServiceManageResponseDTO.of(totalCount, taskList);
    }

    /**
     * An empty status list matches every node. Otherwise an online node needs "ONLINE" and an
     * offline node needs "OFFLINE", so a list holding both matches all nodes, and a list holding
     * neither matches none.
     */
    private boolean statusMatch(List<String> status, boolean online) {
        if (CollectionUtils.isEmpty(status)) {
            return true;
        }
        return (online && status.contains("ONLINE")) || (!online && status.contains("OFFLINE"));
    }

    /**
     * A blank fileId or an unknown folder yields an empty list. The namespace ID itself searches
     * with a default NodeFindDTO; any other folder is searched with its own ID plus its parent's
     * ID and catalog path.
     */
    private List<INode> getEntityNodes(String userId, DataServiceManageSearchDTO searchDTO) {
        if (StringUtils.isEmpty(searchDTO.getFileId())) {
            return Collections.emptyList();
        }
        INode node = apiCatalogNodeService.findNodeById(searchDTO.getFileId());
        if (node == null) {
            return Collections.emptyList();
        }
        INode parent = apiCatalogNodeService.findNodeById(node.getPid());
        // A missing bound is treated as open. Both bounds are exclusive: with startTime 1000, a
        // node created at 1000 is dropped and one created at 1001 is kept.
        long startTime = searchDTO.getStartTime() == null ? 0 : searchDTO.getStartTime();
        long endTime = searchDTO.getEndTime() == null ? Long.MAX_VALUE : searchDTO.getEndTime();
        NodeFindDTO findDTO = searchDTO.getFileId().equals(apiCatalogNodeService.getNamespace()) ? new NodeFindDTO() : new NodeFindDTO(searchDTO.getFileId(), parent.getId(), parent.getCatalogPath());
        return (List) apiCatalogNodeService.getNodeChildren(userId, findDTO).stream()
                .filter(f -> f.getCreateTime().getTimestamp() < endTime && f.getCreateTime().getTimestamp() > startTime)
                .filter(n -> n.getNodeType() == NodeType.ENTITY)
                .collect(Collectors.toList());
    }

    /**
     * Finds app entities under the folder, maps each app to its APIs through the mapping table,
     * and resolves those APIs in the API catalog. It then filters them by creation time, removes
     * duplicates and keeps only the APIs the user is authorized for. Blank or unknown folders give
     * an empty list.
     */
    private List<INode> getEntityNodesByApp(String userId, DataServiceManageSearchDTO searchDTO) {
        if (StringUtils.isEmpty(searchDTO.getFileId())) {
            return Collections.emptyList();
        }
        INode node = appCatalogNodeService.findNodeById(searchDTO.getFileId());
        if (node == null) {
            return Collections.emptyList();
        }
        INode parent = appCatalogNodeService.findNodeById(node.getPid());
        NodeFindDTO findDTO = searchDTO.getFileId().equals(appCatalogNodeService.getNamespace()) ? new NodeFindDTO() : new NodeFindDTO(searchDTO.getFileId(), parent.getId(), parent.getCatalogPath());
        long startTime = searchDTO.getStartTime() == null ? 0 : searchDTO.getStartTime();
        long endTime = searchDTO.getEndTime() == null ? Long.MAX_VALUE : searchDTO.getEndTime();
        // Mappings are grouped by app ID. An app with no mapping gets null, which the nonNull
        // filter below drops.
        Map<String, List<ApiAppMappingDO>> appApiMap = mappingService.getAllMapping().stream().collect(Collectors.groupingBy(ApiAppMappingDO::getAppId));
        // distinct relies on INode equality, so an API mapped to several apps appears once. API
        // IDs missing from the API catalog are dropped.
        List<INode> apiList = (List) appCatalogNodeService.getNodeChildren(userId, findDTO).stream()
                .filter(n -> n.getNodeType() == NodeType.ENTITY)
                .map(n -> appApiMap.get(n.getId()))
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .map(n -> apiCatalogNodeService.findNodeById(n.getApiId()))
                .filter(Objects::nonNull)
                .filter(f -> f.getCreateTime().getTimestamp() < endTime && f.getCreateTime().getTimestamp() > startTime)
                .distinct()
                .collect(Collectors.toList());
        // Access is fetched in one call for all collected IDs. Each ID must appear in the returned
        // map, because a missing entry unboxes null in the filter below.
        Map<String, Boolean> entityAuth = apiAuthService.getEntityAuth(userId, apiList.stream().map(INode::getId));
        return apiList.stream().filter(a -> entityAuth.get(a.getId())).collect(Collectors.toList());
    }

    /**
     * Most fields come from the stored work and its API info; pid and path come from the catalog
     * node. Folder is the readable form of the parent node's environment path, looked up once per
     * item.
     */
    private APIManageItemDTO entityNodeToItemDTO(INode node) {
        APIManageItemDTO itemDTO = new APIManageItemDTO();
        DataServiceWorkDTO work = workService.getWork(node.getId());
        APIInfo apiInfo = work.getApiInfo();
        itemDTO.setId(work.getId());
        itemDTO.setName(work.getName());
        itemDTO.setRequestPath(apiInfo.getRequestPath());
        itemDTO.setFolder(DataServiceWorkUtil.getReadablePath(apiCatalogNodeService.findNodeById(node.getPid()).getEnvPath()));
        itemDTO.setDescription(apiInfo.getDescription());
        itemDTO.setStatus(work.isOnline() ? "ONLINE" : "OFFLINE");
        itemDTO.setCreator(apiInfo.getCreator());
        itemDTO.setCreateTime(apiInfo.getCreateTime());
        itemDTO.setPid(node.getPid());
        itemDTO.setPath(node.getCatalogPath());
        return itemDTO;
    }
}
