/*
 * Spring service that keeps the gateway registry and global handler config in step with data
 * service APIs. APIs are registered per app by app id and API id. They are removed either by full
 * path or by app id plus the request path looked up in ServiceWorkCache. Black and white lists are
 * pushed into the gateway as a pre-handler built from plain IP strings.
 */
package com.fr.dp.service.adaptor;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.gateway.core.execute.GatewayGlobalConfig;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.pre.blacklist.BlackWhiteListConfigEntity;
import com.fr.dp.gateway.service.GatewayRegistryService;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.service.global.interfaces.dto.BlackWhiteListDTO;
import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.service.instance.domain.entity.DataServiceTask;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.work.domain.dataobject.IpInfo;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.stream.Collectors;

/**
 * @Description: 网关适配器
 **/
@Service
public class GatewayAdaptor {

    @Autowired
    private ApiAppMappingService mappingService;

    @Autowired
    private ServiceWorkCache workCache;

    @Autowired
    @Qualifier("serviceLicenseStateService")
    private LicenseStateService licenseStateService;
    @Autowired
    private GatewayRegistryService registryService;

    /**
     * Both return values are discarded.
     */
    public void initGatewayConfig(){
        registryService.get("");
        GatewayGlobalConfig.INSTANCE.getGlobalPostHandlers();
    }

    /**
     * 注册指定接口
     * @param id 接口id
     */
    public void registerAPI(String id) {
        // Registers the API once for each app mapped to it; an API with no mappings registers
        // nothing.
        List<ApiAppMappingEntity> appMappingDetailList = mappingService.getAppMappingDetail(id);
        for (ApiAppMappingEntity appMapping : appMappingDetailList) {
            registryService.register(appMapping.getAppId(), id);
        }
    }
    /**
     * Registers a single app-API pair directly, without asking the mapping service.
     */
    public void registerAPI(String appId, String apiId) {
        registryService.register(appId, apiId);

    }

    /**
     * 删除指定接口
     * @param path 接口路径
     */
    public void unRegisterApi(String path) {
        registryService.unRegister(path);
    }
    /**
     * Needs the API in ServiceWorkCache to learn its request path, and a missing API raises
     * API_NOT_EXIST_ERROR. The removed path is the app id, a slash, then the request path, so app
     * a1 with path orders gives a1/orders.
     */
    public void unRegisterApi(String appId, String apiId) {
        DataServiceTask api = workCache.get(apiId);
        if(api == null) {
            throw FineDPException.asException(DataServiceErrorCode.API_NOT_EXIST_ERROR, String.format("Cannot found api for id: %s", apiId));
        }
        String path = api.getApiInfo().getRequestPath();
        String requestPath = appId + "/" + path;
        registryService.unRegister(requestPath);

    }


    /**
     * Adds or updates the pre-handler named BlackList, reducing each IpInfo to its IP string and
     * passing the chosen type through unchanged.
     */
    public void updateBlackWhiteList(BlackWhiteListDTO blackWhiteList) {
        GatewayGlobalConfig.INSTANCE.addOrUpdatePreHandler(new HandlerConfig<>(
                "BlackList",
                new BlackWhiteListConfigEntity(
                        blackWhiteList.getBlackList().stream().map(IpInfo::getIp).collect(Collectors.toList()),
                        blackWhiteList.getWhiteList().stream().map(IpInfo::getIp).collect(Collectors.toList()),
                        blackWhiteList.getChosenType())
        ));
    }
}
