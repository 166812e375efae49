/*
 * Implements the API work operations on top of a work repository, catalog nodes that hold each
 * work's name and creation time, and API-to-app mappings. Reads join the catalog node with the
 * stored entity, and a missing node counts as a missing API. save, online and offline all take the
 * same lock, DATA_SERVICE_API_LOCK, so these changes run one at a time. online registers the API
 * with the gateway before it flips the stored status, while offline unregisters first; if a later
 * step fails, each one undoes its gateway step and rethrows. testApi builds an unsaved entity and
 * runs it through the publish executor, taking paging and params from the raw request map.
 */
package com.fr.dp.service.work.application.service;

import com.fr.collections.api.FineLock;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.gateway.core.handler.pre.param.GatewayParam;
import com.fr.dp.gateway.core.handler.pre.param.ParamCheckUtil;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.property.domain.valueobject.DataServiceReturnField;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.property.input.db.DBInputProperty;
import com.fr.dp.property.param.DataServiceParam;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.property.ratelimit.RateLimitProperty;
import com.fr.dp.service.adaptor.GatewayAdaptor;
import com.fr.dp.service.catalog.application.service.DataServiceCatalogNodeService;
import com.fr.dp.service.instance.application.service.DataPublishExecuteService;
import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.service.instance.domain.entity.DataServiceTask;
import com.fr.dp.service.lineage.application.service.DataServiceLineageService;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.domain.entity.BindApiEntity;
import com.fr.dp.service.mapping.interfaces.dto.AuthorizedAppDTO;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.DataServiceWorkRepository;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.dp.service.work.interfaces.dto.DataServiceTestDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.service.work.util.DataServiceWorkUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@Service
public class DataServiceWorkServiceImpl implements DataServiceWorkService {

    @Autowired
    private DataServiceWorkRepository workRepository;
    @Autowired
    private DataServiceCatalogNodeService catalogNodeService;
    @Autowired
    @Qualifier("dataServiceAppCatalogAuthService")
    private CatalogAuthService appAuthService;
    @Autowired
    private ServiceWorkCache workCache;
    @Autowired
    private ApiAppMappingService mappingService;
    @Autowired
    private GatewayAdaptor adaptor;
    @Autowired
    @Qualifier("serviceLicenseStateService")
    private LicenseStateService licenseStateService;
    @Autowired
    private DataServiceLineageService dataServiceLineageService;

    /**
     * Throws API_NOT_EXIST_ERROR when there is no catalog node, even if the repository still holds
     * an entity. Authorized apps come from the mapping service and are not filtered by user here.
     */
    @Override
    public DataServiceWorkDTO getWork(String id) {
        INode node = catalogNodeService.findNodeById(id);
        if (node != null) {
            DataServiceWorkEntity workEntity = workRepository.get(id);
            List<AuthorizedAppDTO> authorizedApps = mappingService.getAuthorizedAndValidAppByApiId(id);
            return DataServiceWorkDTO.of(node.getName(), node.getCreateTime().getTimestamp(), authorizedApps, workEntity);
        } else {
            throw FineDPException.asException(DataServiceErrorCode.API_NOT_EXIST_ERROR);
        }
    }

    @Override
    public String getWorkName(String id) {
        return catalogNodeService.getNameById(id);
    }

    /**
     * Narrows the apps returned by getWork(id) to those on which the user passes the app auth
     * check. It throws the same way when the node is missing.
     */
    @Override
    public DataServiceWorkDTO getWork(String id, String userId) {
        DataServiceWorkDTO work = getWork(id);
        work.setAuthorizedApps(work.getAuthorizedApps().stream()
                .filter(a -> appAuthService.checkAuth(userId, a.getId()))
                .collect(Collectors.toList()));
        return work;
    }

    @Override
    public String getRequestPath(String id) {
        INode node = catalogNodeService.findNodeById(id);
        if (node != null) {
            DataServiceWorkEntity workEntity = workRepository.get(id);
            return workEntity.getApiInfo().getRequestPath();
        } else {
            throw FineDPException.asException(DataServiceErrorCode.API_NOT_EXIST_ERROR);
        }
    }

    /**
     * Ids without a catalog node are skipped, so the result can be shorter than idList. Each entry
     * gets the fixed values -1 for expire time and a rate limit of (-1, MINUTES), not the values
     * of any existing mapping.
     */
    @Override
    public List<BindApiDTO> getToBindApiList(List<String> idList) {
        List<BindApiDTO> bindApiDTOS = new ArrayList<>();
        for (String id : idList) {
            INode node = catalogNodeService.findNodeById(id);
            if (node != null) {
                DataServiceWorkEntity workEntity = workRepository.get(id);
                BindApiDTO bindApiDTO = BindApiDTO.of(node.getName(),
                        DataServiceWorkUtil.getReadablePath(node.getEnvPath()),
                        new BindApiEntity(workEntity.getId(), workEntity.isOnline(),
                                workEntity.getApiInfo().getRequestPath(), workEntity.getApiInfo().getDescription(),
                                -1L, new RateLimitProperty(-1, "MINUTES")));
                bindApiDTOS.add(bindApiDTO);
            }
        }
        return bindApiDTOS;
    }

    /**
     * Works whose id has no catalog node are dropped. Authorized apps are left empty here, so
     * callers such as save's duplicate-path check and the startup gateway registration see only
     * path and status data.
     */
    @Override
    public List<DataServiceWorkDTO> getAllWorks() {
        return workRepository.getAll().stream()
                .map(e -> {
                    INode node = catalogNodeService.findNodeById(e.getId());
                    if (node != null) {
                        return DataServiceWorkDTO.of(node.getName(), node.getCreateTime().getTimestamp(), Collections.emptyList(), e);
                    } else {
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Builds an unsaved template. It has default API info with the user's name as creator (or the
     * raw id if the lookup fails), an empty name, the current time, and a publish detail with
     * empty lists, an empty DB input and paging of pageSize 10 and pageNum 1.
     */
    @Override
    public DataServiceWorkDTO getDefaultWork(String userId) {
        DataServiceWorkEntity workFileEntity = new DataServiceWorkEntity();
        APIInfo apiInfo = APIInfo.ofDefault();
        apiInfo.setCreator(getUsername(userId));
        // 默认以json参数提交
        apiInfo.setRequestContentType(APIInfo.DEFAULT_CONTENT_TYPE);
        workFileEntity.setApiInfo(apiInfo);

        Map<String, Long> paging = new HashMap<>();
        paging.put("pageSize", 10L);
        paging.put("pageNum", 1L);
        workFileEntity.setDetail(new PublishProperty("", new ArrayList<>(), new ArrayList<>(),
                DBInputProperty.createEmpty(), paging));

        return DataServiceWorkDTO.of("", System.currentTimeMillis(), Collections.emptyList(), workFileEntity);
    }

    /**
     * 更新或者新建API
     *
     * @param userId 用户id
     * @param workDTO 配置
     * @return 保存后的配置
     */
    @Override
    public DataServiceWorkDTO save(String userId, DataServiceWorkDTO workDTO) {
        // online and offline use the same lock name, so a save never overlaps a status change.
        FineLock lock = DPLockService.SERVICE.getLock("DATA_SERVICE_API_LOCK");

        try {
            lock.lock();
            // An online work must be taken offline before it can be edited.
            if (workRepository.isOnline(workDTO.getId())) {
                throw FineDPException.asException(DataServiceErrorCode.EDIT_ONLINE_TASK_ERROR);
            }

            // Request paths must be unique among the other works. Skipping the work's own id lets
            // a re-save keep its path. For example, saving work B with path orders while work A
            // already uses orders throws DUPLICATE_URL_ERROR.
            if (getAllWorks().stream().anyMatch(w -> !w.getId().equals(workDTO.getId()) &&
                    w.getApiInfo().getRequestPath().equals(workDTO.getApiInfo().getRequestPath()))) {
                throw FineDPException.asException(DataServiceErrorCode.DUPLICATE_URL_ERROR);
            }

            // A saved work always starts offline, which matches the check above.
            workDTO.setOnline(false);
            // The stored entity is captured before it is overwritten so the rollback below can
            // restore it. null means this is a new work.
            DataServiceWorkEntity previous = workRepository.getAll().stream()
                    .filter(e -> Objects.equals(e.getId(), workDTO.getId()))
                    .findFirst().orElse(null);
            workRepository.save(DataServiceWorkEntity.of(workDTO));
            try {
                // If the catalog node cannot be saved, a new work is deleted again and an edited
                // work is restored, so no work is left without a node.
                catalogNodeService.saveEntityNode(userId, workDTO.getId(), workDTO.getName());
            } catch (Exception e) {
                if (previous != null) {
                    workRepository.save(previous);
                } else {
                    workRepository.delete(workDTO.getId());
                }
                // The catalog error is wrapped as SAVE_TASK_ERROR only after the repository has
                // been restored.
                throw FineDPException.asException(DataServiceErrorCode.SAVE_TASK_ERROR, e);
            }

            // Bindings are cleared and then rebuilt from the DTO. An admin clears every valid
            // binding of the API, while other users clear only those on apps they pass the auth
            // check for, so bindings on other apps remain.
            List<AuthorizedAppDTO> bindApps = workDTO.getAuthorizedApps();
            // 如果用户是管理员,则连同对应的应用绑定关系也一并删除
            boolean isAdmin = UserService.getInstance().isAdmin(userId);
            if (isAdmin) {
                List<String> appIds = mappingService.getAuthorizedAndValidAppIdByApiId(workDTO.getId());
                appIds.forEach(appId -> mappingService.removeMapping(appId, workDTO.getId()));
            } else {
                List<String> authorizedApps = mappingService.getAuthorizedAndValidAppIdByApiId(workDTO.getId()).stream()
                        .filter(appId -> appAuthService.checkAuth(userId, appId))
                        .collect(Collectors.toList());
                for (String appId : authorizedApps) {
                    mappingService.removeMapping(appId, workDTO.getId());
                }
            }

            // Non-admins can add bindings only to apps they are authorized on; other entries are
            // skipped without an error. Each mapping keeps the DTO's expire time and rate limit.
            if (!ListUtil.isEmpty(bindApps)) {
                for (AuthorizedAppDTO bindAppDTO : bindApps) {
                    if (!isAdmin && !appAuthService.checkAuth(userId, bindAppDTO.getId())) {
                        continue;
                    }
                    mappingService.saveMapping(new ApiAppMappingEntity(workDTO.getId(), bindAppDTO.getId(),
                            bindAppDTO.getExpireTime(), bindAppDTO.getRateLimit()));
                }
            }
        } finally {
            lock.unlock();
        }
        // Returns the input DTO, now marked offline.
        return workDTO;
    }

    /**
     * If the API is already online, this throws before the gateway is touched. When registration
     * itself throws, nothing has changed yet, so nothing is undone.
     */
    @Override
    public void online(String id) {
        FineLock lock = DPLockService.SERVICE.getLock("DATA_SERVICE_API_LOCK");

        try {
            lock.lock();
            if (workRepository.isOnline(id)) {
                throw FineDPException.asException(DataServiceErrorCode.API_ALREADY_ONLINE_ERROR);
            }
            // 注册Api
            adaptor.registerAPI(id);
            try {
                // 上线api
                workRepository.updateOnlineStatus(id, true);
                // Lineage failures, including Errors, are logged only as warnings and do not undo
                // the online step.
                try {
                    DataServiceWorkDTO work = getWork(id);
                    dataServiceLineageService.addLineage(work);
                } catch (Throwable e) {
                    DPLogger.getLogger().warn(e.getMessage(), e);
                }
            } catch (Exception e) {
                // The exception is logged and rethrown after the registration is undone.
                DPLogger.getLogger().error("Put api online error, roll back.", e);
                // 出错则取消注册
                unRegister(id);
                // Checked exceptions are wrapped in IllegalStateException so the method's
                // signature stays unchecked.
                throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Mirrors online: it removes the gateway routes first, then sets the stored status to offline,
     * drops the cache entry and removes lineage. If any of these throws, the API is registered
     * again and the exception is rethrown.
     */
    @Override
    public void offline(String id) {
        FineLock lock = DPLockService.SERVICE.getLock("DATA_SERVICE_API_LOCK");

        try {
            lock.lock();
            if (!workRepository.isOnline(id)) {
                throw FineDPException.asException(DataServiceErrorCode.API_ALREADY_OFFLINE_ERROR);
            }

            // 移除网关注册
            unRegister(id);

            try {
                workRepository.updateOnlineStatus(id, false);
                // Drops the cached entry for this id.
                workCache.invalidate(id);
                dataServiceLineageService.removeLineage(id);
            } catch (Exception e) {
                DPLogger.getLogger().error("Put api offline error, roll back.", e);
                // 出错则重新注册
                adaptor.registerAPI(id);
                throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Gateway routes are keyed per bound app as appId/requestPath, so each mapping gets its own
     * unregister call. For example, apps a1 and a2 bound to path orders remove a1/orders and
     * a2/orders. With no mappings nothing is removed. getRequestPath throws if the catalog node is
     * gone.
     */
    @Override
    public void unRegister(String id) {
        List<ApiAppMappingEntity> appMappingDetailList = mappingService.getAppMappingDetail(id);

        String path = getRequestPath(id);
        for (ApiAppMappingEntity appMapping : appMappingDetailList) {
            String requestPath = appMapping.getAppId() + "/" + path;
            adaptor.unRegisterApi(requestPath);
        }
    }

    @Override
    public boolean isOnline(String id) {
        return workRepository.isOnline(id);
    }

    /**
     * Runs an API draft without storing it. The random UUID keeps it apart from stored works, and
     * the stored online status is never read.
     */
    @Override
    public Map<String, Object> testApi(DataServiceTestDTO testDTO) throws Exception {
        // 创建一个临时的entity，过程不入库
        DataServiceWorkEntity workEntity = new DataServiceWorkEntity();
        workEntity.setApiInfo(testDTO.getApiInfo());
        workEntity.setDetail(testDTO.getDetail());
        workEntity.setId(UUID.randomUUID().toString());
        workEntity.setOnline(false);
        DataServiceTask serviceTask = DataServiceTask.fromEntity(workEntity);

        // The detail must be a PublishProperty, or this cast fails.
        List<DataServiceParam> apiParams = ((PublishProperty) serviceTask.getDetail()).getParams();
        // 处理分页参数
        Map<String, Long> paging = getPaging(serviceTask.getApiInfo().getRequestMethod(),
                serviceTask.getApiInfo().getRequestContentType(), testDTO.getRequestParam());
        // 处理除了分页参数之外的其它请求参数
        List<GatewayParam> requestParams = getRequestParams(apiParams, serviceTask.getApiInfo().getRequestMethod(),
                serviceTask.getApiInfo().getRequestContentType(), testDTO.getRequestParam());

        // Defaults are filled in before the check runs, so the check sees the filled list.
        ParamCheckUtil.fillParamsWithDefaultValue(apiParams, requestParams);
        ParamCheckUtil.checkRequestParams(apiParams, requestParams);

        // 对于测试，此处还需要处理授权过期的判断
        long expireTime = testDTO.getApiInfo().getExpireTime();
        // -1 means no expiry. Any other expire time that has already passed throws
        // AUTHORIZATION_EXPIRED_ERROR with the localized gateway message.
        if (expireTime != -1L && System.currentTimeMillis() > expireTime) {
            throw FineDPException.asException(DataServiceErrorCode.AUTHORIZATION_EXPIRED_ERROR,
                    I18nUtil.getLocText(GatewayRequestError.ClientError.ApplicationError.AUTHORIZATION_EXPIRED_API.getException()));
        }

        Map<String, Object> conf = new HashMap<>();
        conf.put("paging", paging);
        conf.put("params", requestParams);
        // The executor receives the paging map under "paging" and the converted params under
        // "params".
        return DataPublishExecuteService.INSTANCE.execute(serviceTask, conf);
    }

    /**
     * For GET, or POST with a form content type (methods compared ignoring case), pageNum and
     * pageSize are read from the top level through their string form, so 2 and "20" become 2L and
     * 20L. A missing key becomes "null" and fails Long.valueOf with NumberFormatException.
     * Otherwise the nested "paging" map is used as it is and may be null.
     */
    private Map<String, Long> getPaging(String requestMethod, String contentType, Map<String, Object> params) {
        Map<String, Long> paging;
        // 若request为GET或POST且contentType为表单，则paging采用根参数的分页信息
        if ("GET".equalsIgnoreCase(requestMethod) ||
                ("POST".equalsIgnoreCase(requestMethod) && "application/x-www-form-urlencoded".equalsIgnoreCase(contentType))) {
            paging = new HashMap<>();
            paging.put("pageNum", Long.valueOf(String.valueOf(params.get("pageNum"))));
            paging.put("pageSize", Long.valueOf(String.valueOf(params.get("pageSize"))));
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Long> paramPaging = (Map<String, Long>) params.get("paging");
            paging = paramPaging;
        }
        return paging;
    }

    /**
     * Uses the same branch rule as getPaging. Top-level entries other than pageNum and pageSize
     * (ignoring case) become params whose values are converted to the declared types; GET values
     * are URL-decoded first, form POST values are not. Otherwise the "params" list of maps
     * supplies name and value pairs without conversion.
     */
    private List<GatewayParam> getRequestParams(List<DataServiceParam> apiParams, String requestMethod, String contentType, Map<String, Object> params) {
        List<GatewayParam> requestParams;
        // 若request为GET或POST且contentType为表单，则请求参数取自根参数
        if ("GET".equalsIgnoreCase(requestMethod) ||
                ("POST".equalsIgnoreCase(requestMethod) && "application/x-www-form-urlencoded".equalsIgnoreCase(contentType))) {
            requestParams = params.entrySet().stream()
                    // 排除分页参数
                    .filter(p -> !StringUtils.equalsIgnoreCase("pageNum", p.getKey()) &&
                            !StringUtils.equalsIgnoreCase("pageSize", p.getKey()))
                    .map(p -> GatewayParam.of(p.getKey(), ParamCheckUtil.convertParamValueToType(apiParams, p.getKey(),
                            "GET".equalsIgnoreCase(requestMethod) ? StringUtils.getURLDecodeString(String.valueOf(p.getValue())) : String.valueOf(p.getValue()))))
                    .collect(Collectors.toList());
        } else {
            requestParams = ((List<Map<String, Object>>) params.get("params")).stream()
                    .map(p -> GatewayParam.of((String) p.get("name"), p.get("value")))
                    .collect(Collectors.toList());
        }
        return requestParams;
    }

    /**
     * True when at least one authorized and valid app is mapped to the API.
     */
    @Override
    public boolean isBoundToApp(String id) {
        return !mappingService.getAuthorizedAndValidAppByApiId(id).isEmpty();
    }

    @Override
    public List<DataServiceReturnField> getReturnFields(InputProperty inputProperty) {
        return null;
    }

    /**
     * When the lookup throws, it logs at debug level and returns the user id itself, so building a
     * default work doesn't fail on an unknown user.
     */
    private String getUsername(String userId) {
        try {
            return UserService.getInstance().getUserByUserId(userId).getUserName();
        } catch (Exception e) {
            DPLogger.getLogger().debug(String.format("Get username of userId %s error", userId), e.getMessage());
            return userId;
        }
    }

    @Override
    public List<String> getAppIdsOnline(Set<String> ids) {
        return workRepository.getAppIdsOnline(ids);
    }


    /**
     * Loads the stored entity, changes only its request path and saves it back; save's lock and
     * checks are not part of this path.
     */
    @Override
    public void updateRequestPath(String apiId, String requestPath) {
        DataServiceWorkEntity dataServiceWorkEntity = workRepository.get(apiId);
        dataServiceWorkEntity.getApiInfo().setRequestPath(requestPath);
        // 保存数据
        workRepository.save(dataServiceWorkEntity);
    }
}
