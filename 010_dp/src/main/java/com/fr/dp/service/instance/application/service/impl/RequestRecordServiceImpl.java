/*
 * Builds request-log listings and status-code summaries for data-service APIs, limited to what a
 * user may see under a chosen folder of the API catalog tree or the application catalog tree. Each
 * public method resolves the visible entity ids from a catalog tree, passes them to the gateway
 * monitor search, then turns each log row into an item. API ids are read directly from the API
 * tree, or, for applications, reached through app-to-API bindings. Each item names the API's
 * current folder or its deleted state. An admin asking at a tree's namespace root skips the id
 * lookup, and the null id set then means no filtering. The summary methods reuse the list methods
 * for their records and total count.
 */
package com.fr.dp.service.instance.application.service.impl;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.dataobject.NodeDeleteStatus;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.util.NodeUtil;
import com.fr.dp.gateway.service.GatewayMonitorService;
import com.fr.dp.gateway.service.dto.GatewayMonitorSearchDTO;
import com.fr.dp.gateway.service.dto.GatewayMonitorSummaryQueryDTO;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.instance.application.service.RequestRecordService;
import com.fr.dp.service.instance.interfaces.dto.DataServiceRecordSearchDTO;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceManageResponseDTO;
import com.fr.dp.service.work.interfaces.dto.RequestMonitorItemDTO;
import com.fr.dp.service.work.util.DataServiceWorkUtil;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;
import com.fr.stable.query.data.DataList;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Service
public class RequestRecordServiceImpl implements RequestRecordService {

    /**
     * The API tree and the application tree are separate catalogs. The qualifiers pick which one
     * each field gets, and getEntityNodes is handed one of them explicitly.
     */
    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService apiCatalogNodeService;
    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService appCatalogNodeService;

    @Autowired
    private ApiAppMappingService mappingService;

    @Autowired
    @Qualifier("dataServiceCatalogAuthService")
    private CatalogAuthService apiAuthService;

    @Autowired
    private GatewayMonitorService monitorService;

    @Autowired
    @Qualifier("dataServiceApiRecycleBinService")
    private RecycleBinService recycleBinService;

    /**
     * The summary counts cover every API the user may see under fileId without the apiName keyword
     * filter that apiQueryItemList applies, so the counts and the listed records can cover
     * different sets. The permission lookup runs again inside the list call.
     */
    @Override
    public DataServiceManageResponseDTO<RequestMonitorItemDTO> apiSummary(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception {
        // 获取有权限的api的id
        Set<String> apiIds = null;
        // 如果是admin,且请求的命名空间是api的根，不传apis，代表查询所有
        if (!UserService.getInstance().isAdmin(userId) || !StringUtils.equals(searchDTO.getFileId(), apiCatalogNodeService.getNamespace())) {
            // For a non-admin, or an admin below the root, this is the set of ENTITY node ids
            // under fileId. An empty fileId gives an empty set here rather than null.
            apiIds = getEntityNodes(userId, searchDTO, apiCatalogNodeService).stream().map(INode::getId).collect(Collectors.toSet());
        }
        // 从数据库获取日志
        Map<String, Long> summary = monitorService.summary(new GatewayMonitorSummaryQueryDTO(searchDTO.getStartTime(), searchDTO.getEndTime(), apiIds, Collections.emptySet()));
        // 获取 全量的日志
        DataServiceManageResponseDTO<RequestMonitorItemDTO> queryItemList = apiQueryItemList(userId, searchDTO);
        // 构造 返回值
        return DataServiceManageResponseDTO.of(summary, queryItemList.getTotalCount(), queryItemList.getRecords());
    }


    /**
     * Either returns an unfiltered search for an admin at the API root, or restricts the search to
     * the permitted API ids after the optional name filter.
     */
    @Override
    public DataServiceManageResponseDTO<RequestMonitorItemDTO> apiQueryItemList(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception {
        // 从 searchDTO 构造 gatewaySearchDTO
        GatewayMonitorSearchDTO gatewayMonitorSearchDTO = searchDTO.toGatewayMonitorSearchDTO();
        // 如果是admin,且请求的命名空间是api的根，不传apis，代表查询所有
        if (UserService.getInstance().isAdmin(userId) && StringUtils.equals(searchDTO.getFileId(), apiCatalogNodeService.getNamespace())) {
            // 数据库中查询日志
            return getManageResponse(gatewayMonitorSearchDTO);
        }

        // 获取有权限的api的id，这里需要有额外的过滤 searchColumn 查询对应的 api 名称的功能
        Set<String> apiIds = getEntityNodes(userId, searchDTO, apiCatalogNodeService)
                .stream()
                .filter(n -> {
                    // The name filter applies only when searchColumn is exactly "apiName" and the
                    // keyword is non-empty, and otherwise every node passes. Example: keyword
                    // "order" keeps "orderQuery" and drops "userList". The match is a
                    // case-sensitive substring test via String.contains.
                    if (!StringUtils.equals(searchDTO.getSearchColumn(), "apiName") || !StringUtils.isNotEmpty(searchDTO.getKeyword())) {
                        return true;
                    }
                    return n.getName().contains(searchDTO.getKeyword());
                }).map(INode::getId).collect(Collectors.toSet());
        // 填入gatewaySearchDTO
        gatewayMonitorSearchDTO.setApiIds(apiIds);
        // 数据库中查询日志
        return getManageResponse(gatewayMonitorSearchDTO);
    }

    /**
     * Both id sets are used: the APIs reachable through apps the user sees, and the apps
     * themselves. appIds is computed even for an admin at the app root, where apiIds stays null.
     */
    @Override
    public DataServiceManageResponseDTO<RequestMonitorItemDTO> appSummary(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception {
        // 获取有权限的api的id
        Set<String> apiIds = null;
        // 如果是admin,且请求的命名空间是应用的根，不传apis，代表查询所有 ,所有api的id
        if (!UserService.getInstance().isAdmin(userId) || !StringUtils.equals(searchDTO.getFileId(), appCatalogNodeService.getNamespace())) {
            // These are the APIs bound to the visible apps that the user also holds API permission
            // for.
            apiIds = getEntityNodesByApp(userId, searchDTO).stream().map(INode::getId).collect(Collectors.toSet());
        }
        // 所有有权限的application的id
        Set<String> appIds = getEntityNodes(userId, searchDTO, appCatalogNodeService).stream().map(INode::getId).collect(Collectors.toSet());

        // 从数据库中查询日志
        Map<String, Long> summary = monitorService.summary(new GatewayMonitorSummaryQueryDTO(searchDTO.getStartTime(), searchDTO.getEndTime(), apiIds, appIds));
        // 获取 全量的日志
        DataServiceManageResponseDTO<RequestMonitorItemDTO> queryItemList = appQueryItemList(userId, searchDTO);
        // 构造 返回值
        return DataServiceManageResponseDTO.of(summary, queryItemList.getTotalCount(), queryItemList.getRecords());
    }

    /**
     * Restricts the search by both the visible app ids and the permitted bound API ids, unless the
     * caller is an admin at the application root.
     */
    @Override
    public DataServiceManageResponseDTO<RequestMonitorItemDTO> appQueryItemList(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception {
        // 从 searchDTO 构造 gatewaySearchDTO
        GatewayMonitorSearchDTO gatewayMonitorSearchDTO = searchDTO.toGatewayMonitorSearchDTO();
        // 如果是admin,且请求的命名空间是应用的根，不传apis，代表查询所有
        if (UserService.getInstance().isAdmin(userId) && StringUtils.equals(searchDTO.getFileId(), appCatalogNodeService.getNamespace())) {
            // An admin at the application root gets neither an app nor an API restriction.
            return getManageResponse(gatewayMonitorSearchDTO);
        }
        // 所有用户有权限的 app的id ，用于填充
        Set<String> appIds = getEntityNodes(userId, searchDTO, appCatalogNodeService).stream().map(INode::getId).collect(Collectors.toSet());
        // 填入gatewaySearchDTO；
        gatewayMonitorSearchDTO.setAppIds(appIds);
        // 所有有权限的 api 的id，这里需要有额外的过滤 searchColumn 查询对应的 api 名称的功能； 用于填充
        Set<String> apiIds = getEntityNodesByApp(userId, searchDTO)
                .stream()
                .filter(n -> {
                    // Same keyword rule as in apiQueryItemList, applied to the API nodes reached
                    // through app bindings.
                    if (!StringUtils.equals(searchDTO.getSearchColumn(), "apiName") || !StringUtils.isNotEmpty(searchDTO.getKeyword())) {
                        return true;
                    }
                    return n.getName().contains(searchDTO.getKeyword());
                }).map(INode::getId).collect(Collectors.toSet());
        // 填入gatewaySearchDTO;
        gatewayMonitorSearchDTO.setApiIds(apiIds);

        // 从数据库查询 日志
        return getManageResponse(gatewayMonitorSearchDTO);
    }


    /**
     * A null list from the search yields empty records, while totalCount is still taken from the
     * DataList.
     */
    private DataServiceManageResponseDTO<RequestMonitorItemDTO> getManageResponse(GatewayMonitorSearchDTO gatewayMonitorSearchDTO) throws Exception {
        //从数据库从读取日志
        DataList<DataServiceMonitorInfo> monitorInfoList = monitorService.search(gatewayMonitorSearchDTO);
        // 转换为需要的数据
        List<RequestMonitorItemDTO> records = monitorInfoList.getList() == null ? Collections.emptyList() :
                monitorInfoList.getList().stream().map(this::monitorInfoToItemBean).collect(Collectors.toList());
        return DataServiceManageResponseDTO.of(monitorInfoList.getTotalCount(), records);
    }

    /**
     * Returns the ENTITY children that userId may see under fileId. At the namespace root a
     * default NodeFindDTO is used, and otherwise the query carries fileId plus its parent's id and
     * catalog path.
     */
    private List<INode> getEntityNodes(String userId, DataServiceRecordSearchDTO searchDTO, CatalogNodeService catalogNodeService) {
        if (StringUtils.isEmpty(searchDTO.getFileId())) {
            return Collections.emptyList();
        }
        // The parent is found in two lookups, first the fileId node and then the node its pid
        // points to. This happens before the root check below.
        INode parent = catalogNodeService.findNodeById(catalogNodeService.findNodeById(searchDTO.getFileId()).getPid());
        NodeFindDTO findDTO = searchDTO.getFileId()
                .equals(catalogNodeService.getNamespace())
                ? new NodeFindDTO() : new NodeFindDTO(searchDTO.getFileId(), parent.getId(), parent.getCatalogPath());
        // Folder nodes are dropped, so only ENTITY nodes become API or app ids.
        return catalogNodeService.getNodeChildren(userId, findDTO).stream()
                .filter(n -> n.getNodeType() == NodeType.ENTITY)
                .collect(Collectors.toList());
    }


    /**
     * 通过应用权限目录获取对应API权限实体
     */
    private List<INode> getEntityNodesByApp(String userId, DataServiceRecordSearchDTO searchDTO) {
        // Collects the valid bound APIs of each visible app. An API bound to several apps appears
        // once per app in this list.
        List<BindApiDTO> bindApiDTOS = getEntityNodes(userId, searchDTO, appCatalogNodeService).stream()
                .map(n -> mappingService.getBindValidApiListByAppId(n.getId()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // Permission is checked in one batch for all bound ids, giving a map keyed by API id.
        Map<String, Boolean> entityAuth = apiAuthService.getEntityAuth(userId, bindApiDTOS.stream().map(BindApiDTO::getId));
        // Keeps the APIs whose flag is true and resolves each one to its node in the API tree.
        // Duplicates from the list above remain until callers collect the ids into a set.
        return bindApiDTOS.stream().filter(n -> entityAuth.get(n.getId())).map(n -> apiCatalogNodeService.findNodeById(n.getId())).collect(Collectors.toList());
    }

    /**
     * Resolves the API in a fixed order: first the live node in the API tree, then the recycle
     * bin, and otherwise it is treated as hard-deleted or unbound.
     */
    private RequestMonitorItemDTO monitorInfoToItemBean(DataServiceMonitorInfo logInfo) {
        String apiUid = logInfo.getApiUid();
        INode node = StringUtils.isEmpty(apiUid) ? null : apiCatalogNodeService.findNodeById(apiUid);
        String name = logInfo.getApiName();
        // The log's own apiFolder is the fallback path, used when neither the tree nor the catalog
        // path supplies one.
        String path = logInfo.getApiFolder() == null ? "" : logInfo.getApiFolder();
        if (node != null) {
            List<String> catalogPath = node.getCatalogPath();
            // Example: a catalogPath of [sales, reports, dailyApi] becomes the concatenation of
            // [sales, reports]. An empty catalogPath keeps the log folder.
            if (CollectionUtil.isNotEmpty(catalogPath)) {
                // 最后一个元素是api本身，不需要
                path = NodeUtil.getConcatPath(catalogPath.subList(0, catalogPath.size() - 1));
            }
            // For a live node the name comes from the tree, so the current name is shown rather
            // than the logged one.
            return monitorInfoToItemBean(logInfo, node.getName(), path, NodeDeleteStatus.NONE, true);
        } else {
            // 树上找不到的话去回收站查找
            RecycleBinRecordEntity recordBinRecordEntity = recycleBinService.getRecycleBinRecordEntity(apiUid);
            if (recordBinRecordEntity != null) {
                // existTaskPath tells whether the folder recorded at deletion still exists in the
                // API tree. The name comes from the log because the node is gone.
                boolean existTaskPath = apiCatalogNodeService.existPackagePath(recordBinRecordEntity.getPaths());
                path = NodeUtil.getConcatPath(recordBinRecordEntity.getPaths());
                return monitorInfoToItemBean(logInfo, logInfo.getApiName(), path, NodeDeleteStatus.SOFT, existTaskPath);
            }
            //树上于回收站找不到的话，就只可能是硬删除了
            return monitorInfoToItemBean(logInfo, name, path, StringUtils.isEmpty(apiUid)
                    ? NodeDeleteStatus.NONE : NodeDeleteStatus.HARD, false);
        }
    }

    /**
     * Copies the log row and the resolved values into the item. The status code becomes a string,
     * the URL is prefixed with "service/publish/", and a null or empty path becomes "" before
     * getReadablePath.
     */
    private RequestMonitorItemDTO monitorInfoToItemBean(DataServiceMonitorInfo logInfo, String name, String path, NodeDeleteStatus deleteStatus, boolean existTaskPath) {
        return new RequestMonitorItemDTO(
                logInfo.getRequestId(),
                name,
                DataServiceWorkUtil.getReadablePath(StringUtils.isEmpty(path) ? "" : path),
                "service/publish/" + logInfo.getApiUrl(),
                String.valueOf(logInfo.getStatusCode()),
                logInfo.getRequestHandleTime(), logInfo.getRequestIp(),
                logInfo.getServiceLatency(),
                logInfo.getResponseDataRowCount(),
                logInfo.getException(),
                deleteStatus,
                existTaskPath);
    }
}
