/*
 * Gives lineage views the details of an API resource and an access check for it, and accepts only
 * the type SERVICE_API. Details combine the catalog node's name with the stored work's creator,
 * description and request method, plus the names of the apps currently authorized and valid for
 * that API. Access is decided by the data service catalog auth check on the resource id.
 */
package com.fr.dp.service.work.application.service;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.application.services.LineageResourceInfoService;
import com.fr.dp.service.lineage.domain.valueobject.ApiResourceVO;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.interfaces.dto.AuthorizedAppDTO;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.DataServiceWorkRepository;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Service
public class DataServiceResourceInfoService implements LineageResourceInfoService<ApiResourceVO> {

    @Autowired
    private DataServiceWorkRepository workRepository;
    @Autowired
    @Qualifier("dataServiceCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    @Autowired
    @Qualifier("dataServiceCatalogAuthService")
    private CatalogAuthService authService;
    @Autowired
    private ApiAppMappingService mappingService;

    /**
     * Returns a map with the keys name, creator, describe, requestMethod and apps.
     */
    @Override
    public Map<String, Object> getResourceInfo(ApiResourceVO resource) {
        String id = resource.getId();
        INode nodeById = catalogNodeService.findNodeById(id);
        // The catalog node decides whether the API exists. A missing node throws
        // API_NOT_EXIST_ERROR with the id in the message, before the repository is read.
        if (nodeById == null) {
            throw FineDPException.asException(DataServiceErrorCode.API_NOT_EXIST_ERROR, String.format("id: %s", id));
        }
        DataServiceWorkEntity workEntity = workRepository.get(id);

        Map<String, Object> result = new HashMap<>();
        result.put("name", nodeById.getName());
        // The stored creator value goes through DPUser.of to get the user name placed in the map.
        result.put("creator", DPUser.of(workEntity.getApiInfo().getCreator()).getUserName());
        result.put("describe", workEntity.getApiInfo().getDescription());
        result.put("requestMethod", workEntity.getApiInfo().getRequestMethod());

        // apps holds only app names, in the order the mapping service returns them. An API with no
        // valid bindings gets an empty list.
        List<AuthorizedAppDTO> authorizedAndValidAppByApiId = mappingService.getAuthorizedAndValidAppByApiId(id);
        result.put("apps", authorizedAndValidAppByApiId.stream().map(AuthorizedAppDTO::getName).collect(Collectors.toList()));

        return result;
    }

    @Override
    public boolean getResourceAuth(String userId, ApiResourceVO resource) {
        return authService.checkAuth(userId, resource.getId());
    }

    /**
     * This service handles only the resource type SERVICE_API.
     */
    public boolean accept(String type) {
        return StringUtils.equals("SERVICE_API", type);
    }
}
