/*
 * Implements the binding repository by delegating to an injected ApiAppMappingDAO. Most methods
 * pass straight through. getApiListByAppId joins each binding with its API's work record, and
 * saveMapping converts the domain entity into a DO first.
 */
package com.fr.dp.service.mapping.domain.repository;

import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.domain.entity.BindApiEntity;
import com.fr.dp.service.mapping.domain.repository.dao.ApiAppMappingDAO;
import com.fr.dp.service.work.domain.dataobject.DataServiceWorkDO;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;

@Repository
public class ApiAppMappingRepositoryImpl implements ApiAppMappingRepository {

    @Autowired
    private ApiAppMappingDAO mappingDAO;

    @Override
    public List<ApiAppMappingDO> getAllMapping() {
        return mappingDAO.getAll();
    }

    @Override
    public List<BindApiEntity> getApiListByAppId(String appId) {
        // Starts empty, so an app with no bindings yields an empty list.
        List<BindApiEntity> apiEntities = new ArrayList<>();
        List<Pair<ApiAppMappingDO, DataServiceWorkDO>> pairs = mappingDAO.getApiListByAppId(appId);
        ApiAppMappingDO mappingDO;
        DataServiceWorkDO workDO;
        for(Pair<ApiAppMappingDO, DataServiceWorkDO> pair : pairs){
            mappingDO = pair.getLeft();
            workDO = pair.getRight();
            // Each work record must carry API info, because its request path and description are
            // read from getApiInfo(). The list keeps the DAO's order.
            apiEntities.add(new BindApiEntity(workDO.getId(), workDO.isOnline(), workDO.getApiInfo().getRequestPath(), workDO.getApiInfo().getDescription(), mappingDO.getExpireTime(), mappingDO.getRateLimit()));
        }
        return apiEntities;
    }

    @Override
    public List<String> getAppListByApiId(String apiId) {
        return mappingDAO.getAppListByApiId(apiId);
    }

    @Override
    public List<ApiAppMappingDO> getAppMappingDetailList(String apiId) {
        return mappingDAO.getAppMappingDatailList(apiId);
    }


    @Override
    public void saveMapping(ApiAppMappingEntity mappingEntity) {
        // Converted to a DO first because the DAO takes that type. The table's unique (apiId,
        // appId) constraint allows one row per pair.
        mappingDAO.addOrUpdate(ApiAppMappingDO.of(mappingEntity));
    }

    @Override
    public void removeMapping(String appId, String apiId) {
        // The argument order is app id first, then API id, in both this method and the DAO call.
        mappingDAO.delete(appId, apiId);
    }
}
