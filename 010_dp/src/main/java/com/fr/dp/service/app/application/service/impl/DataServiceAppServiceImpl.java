/*
 * Manages data service apps by joining three sources: the app's catalog node (name, creation time,
 * path), the stored app record (description, auth settings) and the API-to-app mappings, each
 * filtered by the user's authority over the APIs involved. Reads treat the catalog node as the
 * proof that an app exists. Saving writes the record and node, then, while holding a named lock,
 * reconciles the bindings: it drops mappings the user removed and may manage, saves the kept ones,
 * and registers or unregisters gateway routes through the adaptor to match.
 */
package com.fr.dp.service.app.application.service.impl;

import com.fr.collections.api.FineLock;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.service.adaptor.GatewayAdaptor;
import com.fr.dp.service.app.application.service.DataServiceAppService;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.app.domain.repository.DataServiceAppRepository;
import com.fr.dp.service.app.interfaces.dto.DataServiceAppDTO;
import com.fr.dp.service.app.interfaces.dto.DataServiceAuthAppDTO;
import com.fr.dp.service.app.interfaces.dto.DataServiceBindAppDTO;
import com.fr.dp.service.catalog.application.service.DataServiceAppCatalogNodeService;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.interfaces.dto.AuthBindApiDTO;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Service
public class DataServiceAppServiceImpl implements DataServiceAppService {
    @Autowired
    private DataServiceAppRepository appRepository;
    @Autowired
    private DataServiceAppCatalogNodeService nodeService;
    @Autowired
    private ApiAppMappingService mappingService;
    @Autowired
    @Qualifier("dataServiceCatalogAuthService")
    private CatalogAuthService apiAuthService;
    @Autowired
    private DataServiceWorkService workService;
    @Autowired
    private GatewayAdaptor adaptor;

    @Override
    public DataServiceAuthAppDTO get(String userId, String appId) {
        // Existence is decided by the catalog node, not the repository, so a missing node raises
        // APP_NOT_EXIST_ERROR even if a stored record exists.
        INode node = nodeService.findNodeById(appId);
        if (node != null) {
            DataServiceAppEntity appEntity = appRepository.get(appId);
            List<BindApiDTO> bindApis = mappingService.getBindValidApiListByAppId(appId);
            Map<String, Boolean> entityAuth = apiAuthService.getEntityAuth(userId, bindApis.stream().map(BindApiDTO::getId));
            // Any API id absent from the authority map counts as not authorized; e.g. map {a:true}
            // with bindings a and b gives a=true, b=false.
            List<AuthBindApiDTO> authBindApis = bindApis.stream().map(a -> AuthBindApiDTO.of(a, entityAuth.getOrDefault(a.getId(), false))).collect(Collectors.toList());
            return DataServiceAuthAppDTO.of(node.getName(), node.getCreateTime().getTimestamp(), authBindApis, appEntity);
        }
        throw FineDPException.asException(DataServiceErrorCode.APP_NOT_EXIST_ERROR);
    }

    @Override
    public DataServiceAppEntity get(String appId) {
        return appRepository.get(appId);
    }

    @Override
    public List<DataServiceBindAppDTO> getAppDetailList(String userId, List<String> appIds) {
        // Ids without a catalog node are dropped silently, so the result can be shorter than
        // appIds and otherwise keeps their order; each node found is expected to have a stored
        // record for its description.
        return appIds.stream().map(id -> nodeService.findNodeById(id)).filter(Objects::nonNull).map(node -> {
            DataServiceAppEntity appEntity = appRepository.get(node.getId());
            return new DataServiceBindAppDTO(node.getId(),
                    node.getName(),
                    node.getEnvPath(),
                    appEntity.getDescription());
        }).collect(Collectors.toList());
    }

    @Override
    public DataServiceAuthAppDTO save(String userId, DataServiceAuthAppDTO appDTO) {
        FineLock lock = DPLockService.SERVICE.getLock("DATA_SERVICE_API_LOCK");
        // Computed before locking: only submitted APIs passing checkAuth are bound, and entries
        // the user cannot access are ignored.
        Set<String> newBindingApiIds = appDTO.getBindApis().stream().map(BindApiDTO::getId).
                filter(e -> apiAuthService.checkAuth(userId, e)).collect(Collectors.toSet());
        try {
            lock.lock();
            // The record and catalog node are written first, inside the lock, before any binding
            // changes.
            appRepository.save(DataServiceAppEntity.of(appDTO));

            nodeService.saveEntityNode(userId, appDTO.getId(), appDTO.getName());

            // 仅解绑不在新绑定列表中且当前用户有权限的接口
            Set<String> existBindingApis = mappingService.getBindValidApiIdListByAppId(appDTO.getId()).stream()
                    .filter(apiId -> !newBindingApiIds.contains(apiId) && apiAuthService.checkAuth(userId, apiId))
                    .collect(Collectors.toSet());
            Map<String, Boolean> entityAuth = apiAuthService.getEntityAuth(userId, existBindingApis.stream());
            // Removal needs both checkAuth and entity authority; e.g. existing {a,b,c}, submitted
            // {a}, user authorized only on b: b is unmapped and unregistered, c stays bound.
            existBindingApis.stream()
                    .filter(apiId -> entityAuth.getOrDefault(apiId, false))
                    .forEach(apiId -> {
                        mappingService.removeMapping(appDTO.getId(), apiId);
                        adaptor.unRegisterApi(appDTO.getId(), apiId);
                    });

            // Walks the submitted list rather than the set so each kept entry brings its own
            // expire time and rate limit; entries already bound are saved again too.
            for (AuthBindApiDTO bindApi : appDTO.getBindApis()) {
                if (!newBindingApiIds.contains(bindApi.getId())) {
                    continue;
                }
                ApiAppMappingEntity mappingEntity = new ApiAppMappingEntity();
                String apiId = bindApi.getId();
                mappingEntity.setApiId(apiId);
                mappingEntity.setAppId(appDTO.getId());
                mappingEntity.setExpireTime(bindApi.getExpireTime());
                mappingEntity.setRateLimit(bindApi.getRateLimit());
                mappingService.saveMapping(mappingEntity);
                // Only online APIs get a gateway route; offline ones are mapped but stay
                // unregistered.
                if (workService.isOnline(apiId)) {
                    adaptor.registerAPI(appDTO.getId(), apiId);
                }
            }
            // Returns the request DTO as given, including entries that were filtered out.
            return appDTO;
        } finally {
            // Runs on every exit, including exceptions from any repository, mapping or adaptor
            // call, so the named lock is released.
            lock.unlock();
        }
    }

    @Override
    public boolean canDelete(String userId, String appId) {
        // Deletion is allowed only when the combined authority check over every valid bound API id
        // accepts.
        List<String> ids = mappingService.getBindValidApiListByAppId(appId).stream().map(BindApiDTO::getId).collect(Collectors.toList());
        return apiAuthService.checkAuth(userId, ids).isAccept();
    }

    @Override
    public boolean hasBindApi(String appId) {
        // Only valid bindings count, the same set that get and unRegister use.
        return !mappingService.getBindValidApiListByAppId(appId).isEmpty();
    }

    @Override
    public void unRegister(String id) {
        List<BindApiDTO> bindApis = mappingService.getBindValidApiListByAppId(id);
        for (BindApiDTO bindApiDTO : bindApis) {
            // Routes are removed by the path "appId/requestPath", e.g. app a1 and request path
            // orders give a1/orders, the form the gateway registry builds; the mappings themselves
            // stay.
            String path = workService.getRequestPath(bindApiDTO.getId());
            String requestPath = id + "/" + path;
            adaptor.unRegisterApi(requestPath);
        }
    }

    @Override
    public DataServiceAppDTO getDefaultApp(String userId) {
        // Builds an unsaved template: the creator's name, the current time, no bindings, an empty
        // description and the default auth property.
        DataServiceAppDTO appDTO = new DataServiceAppDTO();
        appDTO.setCreator(getUsername(userId));
        appDTO.setCreateTime(System.currentTimeMillis());
        appDTO.setBindApis(new ArrayList<>());
        appDTO.setDescription("");
        appDTO.setAuthProperty(AuthProperty.ofDefault());
        return appDTO;
    }

    private String getUsername(String userId) {
        try {
            // Any failure resolving the user, a missing user included, is logged at debug level
            // and yields "anonymous".
            return UserService.getInstance().getUserByUserId(userId).getUserName();
        } catch (Exception e) {
            DPLogger.getLogger().debug(String.format("Get username of userId %s error", userId), e.getMessage());
            return "anonymous";
        }

    }
}
