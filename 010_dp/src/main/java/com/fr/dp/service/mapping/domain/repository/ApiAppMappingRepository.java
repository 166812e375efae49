/*
 * Reads and writes API-to-app bindings: it lists all of them, looks them up from either side,
 * saves one, and removes one by its app id and API id.
 */
package com.fr.dp.service.mapping.domain.repository;

import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.domain.entity.BindApiEntity;

import java.util.List;

public interface ApiAppMappingRepository {

    List<ApiAppMappingDO> getAllMapping();

    List<BindApiEntity> getApiListByAppId(String appId);

    List<String> getAppListByApiId(String apiId);

    List<ApiAppMappingDO> getAppMappingDetailList(String apiId);

    void saveMapping(ApiAppMappingEntity mappingEntity);

    void removeMapping(String appId, String apiId);
}
