/*
 * Answers which data service APIs are bound to which data applications, keeping only entries whose
 * catalog node is still valid. Mapping rows come from the repository; API ids are checked against
 * the data service catalog, and application ids against the application catalog. The DTO lookups
 * then load each node to add its name, and for APIs a readable path, skipping nodes that are not
 * found. Saves and removals are passed straight to the repository.
 */
package com.fr.dp.service.mapping.application.service;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.service.catalog.application.service.DataServiceCatalogNodeService;
import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.domain.entity.BindApiEntity;
import com.fr.dp.service.mapping.domain.repository.ApiAppMappingRepository;
import com.fr.dp.service.mapping.interfaces.dto.AuthorizedAppDTO;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;
import com.fr.dp.service.work.util.DataServiceWorkUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Service
public class ApiAppMappingServiceImpl implements ApiAppMappingService {
    @Autowired
    private ApiAppMappingRepository mappingRepository;

    /**
     * Catalog of API nodes, used to check API validity and read names and paths.
     */
    @Autowired
    private DataServiceCatalogNodeService nodeService;

    /**
     * Catalog of application nodes, picked by qualifier because more than one CatalogNodeService
     * bean exists.
     */
    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService appNodeService;

    @Override
    public List<ApiAppMappingDO> getAllMapping() {
        return mappingRepository.getAllMapping();
    }

    /**
     * Filters to valid APIs first, then loads each node; a valid id whose node lookup returns null
     * is left out rather than failing, so the result can be shorter than the valid list.
     */
    @Override
    public List<BindApiDTO> getBindValidApiListByAppId(String appId) {
        List<BindApiDTO> bindApiDTOS = new ArrayList<>();
        List<BindApiEntity> bindApiEntities = mappingRepository.getApiListByAppId(appId).stream()
                .filter(node -> nodeService.isValid(node.getId())).collect(Collectors.toList());
        for (BindApiEntity bindApiEntity: bindApiEntities) {
            INode node = nodeService.findNodeById(bindApiEntity.getId());
            if(null!=node){
                BindApiDTO bindApiDTO = BindApiDTO.of(node.getName(), DataServiceWorkUtil.
                        getReadablePath(node.getEnvPath()), bindApiEntity);
                bindApiDTOS.add(bindApiDTO);
            }
        }
        return bindApiDTOS;
    }

    /**
     * Same validity filter as above but returns only ids, with no node lookup.
     */
    @Override
    public List<String> getBindValidApiIdListByAppId(String appId) {
        return mappingRepository.getApiListByAppId(appId).stream()
                .map(BindApiEntity::getId)
                .filter(nodeService::isValid)
                .collect(Collectors.toList());
    }

    /**
     * Keeps an application id only when the application catalog reports it valid; the API itself
     * is not checked.
     */
    @Override
    public List<String> getAuthorizedAndValidAppIdByApiId(String apiId) {
        return mappingRepository.getAppMappingDetailList(apiId).stream()
                .map(ApiAppMappingDO::getAppId)
                .filter(appId -> appNodeService.isValid(appId))
                .collect(Collectors.toList());
    }

    /**
     * Each result combines the mapping's expiry time and rate limit with the application node's
     * name; valid ids whose node is missing are skipped.
     */
    @Override
    public List<AuthorizedAppDTO> getAuthorizedAndValidAppByApiId(String apiId) {
        List<AuthorizedAppDTO> authorizedAppDTOS = new ArrayList<>();
        List<ApiAppMappingDO> mappings = mappingRepository.getAppMappingDetailList(apiId).stream()
                .filter(node -> appNodeService.isValid(node.getAppId())).collect(Collectors.toList());
        for (ApiAppMappingDO mapping: mappings) {
            INode node = appNodeService.findNodeById(mapping.getAppId());
            if(null!=node){
                authorizedAppDTOS.add(new AuthorizedAppDTO(mapping.getAppId(), node.getName(),
                        mapping.getExpireTime(), mapping.getRateLimit()));
            }
        }
        return authorizedAppDTOS;
    }

    /**
     * Only mappings to valid applications are converted to entities.
     */
    @Override
    public List<ApiAppMappingEntity> getAppMappingDetail(String apiId) {
        return mappingRepository.getAppMappingDetailList(apiId)
                .stream()
                .filter((map)->appNodeService.isValid(map.getAppId()))
                .map(ApiAppMappingEntity::of)
                .collect(Collectors.toList());
    }

    /**
     * Reuses the filtered list for the API and returns the first entry for the given application,
     * or null when none matches.
     */
    @Override
    public ApiAppMappingEntity getAppMappingDetail(String appId, String apiId) {
        return getAppMappingDetail(apiId).stream()
                .filter(d->d.getAppId().equals(appId) && appNodeService.isValid(appId))
                .findFirst()
                .orElse(null);
    }

    @Override
    public void saveMapping(ApiAppMappingEntity mappingEntity) {
        mappingRepository.saveMapping(mappingEntity);
    }

    @Override
    public void removeMapping(String appId, String apiId) {
        mappingRepository.removeMapping(appId, apiId);
    }

    /**
     * Calls the same repository removal as removeMapping, with an empty string as the API id.
     */
    @Override
    public void removeAllByAppId(String appId) {
        mappingRepository.removeMapping(appId, "");
    }

    /**
     * Calls the same repository removal with an empty string as the application id.
     */
    @Override
    public void removeAllByApiId(String apiId) {
        mappingRepository.removeMapping("", apiId);
    }
}
