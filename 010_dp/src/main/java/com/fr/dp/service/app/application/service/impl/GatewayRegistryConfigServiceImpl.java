/*
 * Builds the gateway route for one app and API pair. It gathers the mapping (expire time, rate
 * limit), the stored app record (auth settings) and the cached API task (method, content type,
 * params, path, timeout), then assembles an ordered list of handler configs: request check, an
 * optional auth handler, expire check, optional rate limit, param check, data service invocation
 * and finally monitor collection. The route path is "appId/requestPath", paired with the task
 * timeout. Catalog nodes for the API and app must exist, or it throws.
 */
package com.fr.dp.service.app.application.service.impl;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.dp.gateway.core.handler.main.dataservice.DataServiceConfigEntity;
import com.fr.dp.gateway.core.handler.monitor.MonitorCollectConfigEntity;
import com.fr.dp.gateway.core.handler.pre.auth.appcode.AppCodeAuthConfigEntity;
import com.fr.dp.gateway.core.handler.pre.auth.signature.DigestSignatureAuthConfigEntity;
import com.fr.dp.gateway.core.handler.pre.expire.ExpireCheckConfigEntity;
import com.fr.dp.gateway.core.handler.pre.param.ParamCheckConfigEntity;
import com.fr.dp.gateway.core.handler.pre.ratelimit.RateLimitConfigEntity;
import com.fr.dp.gateway.core.handler.pre.request.RequestCheckConfigEntity;
import com.fr.dp.gateway.service.GatewayRegistryConfigService;
import com.fr.dp.gateway.service.entity.GatewayRegistryEntity;
import com.fr.dp.property.PropertyTypes;
import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.property.auth.appcode.AppCodeAuthProperty;
import com.fr.dp.property.auth.signature.DigestSignatureAuthProperty;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.property.ratelimit.RateLimitProperty;
import com.fr.dp.service.app.application.service.DataServiceAppService;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.service.instance.domain.entity.DataServiceTask;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;

@Service
public class GatewayRegistryConfigServiceImpl implements GatewayRegistryConfigService {

    @Autowired
    private ServiceWorkCache workCache;
    @Autowired
    private ApiAppMappingService mappingService;
    @Autowired
    private DataServiceAppService appService;
    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService apiCatalogNodeService;
    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService appCatalogNodeService;

    @Override
    public GatewayRegistryEntity getRegistryEntity(String appId, String apiId) {

        List<HandlerConfig<HandlerConfigEntity>> handlerConfigs = new ArrayList<>();
        // These three lookups assume a mapping, an app record and a cache entry exist; catalog
        // node existence is checked only after most handlers are built.
        ApiAppMappingEntity mappingDetail = mappingService.getAppMappingDetail(appId, apiId);
        DataServiceAppEntity appEntity = appService.get(appId);
        DataServiceTask apiTask = workCache.get(apiId);
        String path = apiTask.getApiInfo().getRequestPath();
        long timeout = apiTask.getApiInfo().getTimeout();
        handlerConfigs.add(new HandlerConfig<>("RequestCheck", new RequestCheckConfigEntity(apiTask.getApiInfo().getRequestMethod(), apiTask.getApiInfo().getRequestContentType())));
        final AuthProperty authProperty = appEntity.getAuthInfo();
        // The app-code type is matched by its PropertyTypes name, digest signature by a literal;
        // any other auth type adds no auth handler, leaving the route without a credential check
        // from this chain.
        if (StringUtils.equals(authProperty.getAuthType(), PropertyTypes.AppCodeAuth.getName())) {
            // The selected auth config is cast to the class matching the auth type just tested.
            handlerConfigs.add(new HandlerConfig<>("AppCodeAuth", new AppCodeAuthConfigEntity(((AppCodeAuthProperty) authProperty.getSelectedAuthConfig()).getCode())));
        } else if (StringUtils.equals(authProperty.getAuthType(), "DigestSignatureAuth")) {
            handlerConfigs.add(new HandlerConfig<>("DigestSignatureAuth", new DigestSignatureAuthConfigEntity(((DigestSignatureAuthProperty) authProperty.getSelectedAuthConfig()).getSecret())));
        }
        // Always added, whatever expire time the mapping holds.
        handlerConfigs.add(new HandlerConfig<>("ExpireCheck", new ExpireCheckConfigEntity(mappingDetail.getExpireTime())));
        final RateLimitProperty rateLimit = mappingDetail.getRateLimit();
        // A rate limit handler is added only when the mapping carries one, keyed by the API task
        // id.
        if (rateLimit != null) {
            handlerConfigs.add(new HandlerConfig<>("RateLimit", new RateLimitConfigEntity(apiTask.getId(), rateLimit.getLimitCount(), rateLimit.getTimeUnit())));
        }
        // The task detail is cast to PublishProperty to get the declared params; the two numeric
        // arguments are the same for every route.
        handlerConfigs.add(new HandlerConfig<>("ParamCheck", new ParamCheckConfigEntity(((PublishProperty) apiTask.getDetail()).getParams(), 1000L, 10000)));
        handlerConfigs.add(new HandlerConfig<>("DataService", new DataServiceConfigEntity(apiTask.getId(), "dataServiceInvocation")));

        INode apiNode = apiCatalogNodeService.findNodeById(apiTask.getId());
        // The app node is looked up by the mapping's app id, not the appId argument.
        INode appNode = appCatalogNodeService.findNodeById(mappingDetail.getAppId());
        if (apiNode == null) {
            throw FineDPException.asException(DataServiceErrorCode.API_NOT_EXIST_ERROR, String.format("Cannot found api for id: %s", apiId));
        }
        if (appNode == null) {
            throw FineDPException.asException(DataServiceErrorCode.APP_NOT_EXIST_ERROR, String.format("Cannot found app for id: %s", mappingDetail.getAppId()));
        }
        // The monitor entry uses the env path of the API node's parent and rebuilds the same
        // "appId/requestPath" route path from the app node id.
        handlerConfigs.add(new HandlerConfig<>("MonitorCollect", new MonitorCollectConfigEntity(apiId,
                apiNode.getName(),
                apiCatalogNodeService.findNodeById(apiNode.getPid()).getEnvPath(),
                appNode.getId() + "/" + apiTask.getApiInfo().getRequestPath(),
                appNode.getId(),
                appNode.getName())));


        // E.g. appId a1 and request path orders give a1/orders, the path that unRegister in the
        // app service removes.
        return new GatewayRegistryEntity(appId + "/" + path, timeout, handlerConfigs);
    }

}
