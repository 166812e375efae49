package com.fr.dp.service.mapping.application.service;

import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.interfaces.dto.AuthorizedAppDTO;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;

import java.util.List;

/**
 * Mappings between data APIs and the data apps authorized to call them. Methods whose names
 * mention valid return only entries whose API or app catalog node passes the validity check.
 */
public interface ApiAppMappingService {
    /**
     * 获取所有数据接口与数据应用的映射
     */
    List<ApiAppMappingDO> getAllMapping();

    /**
     * 通过数据应用id查询在绑定的有效的数据接口信息
     */
    List<BindApiDTO> getBindValidApiListByAppId(String appId);

    /**
     * 通过数据应用id查询绑定的有效数据接口id
     */
    List<String> getBindValidApiIdListByAppId(String appId);

    /**
     * 通过数据接口id查询授权的有效数据应用id
     */
    List<String> getAuthorizedAndValidAppIdByApiId(String apiId);

    /**
     * 通过数据接口id查询授权的有效数据应用信息
     */
    List<AuthorizedAppDTO> getAuthorizedAndValidAppByApiId(String apiId);

    /**
     * 获取数据接口的授权详细信息
     * @param apiId 数据接口id
     */
    List<ApiAppMappingEntity> getAppMappingDetail(String apiId);

    /**
     * 获取授权的详细信息，如果有多个，则返回第一个
     * @param appId 数据应用id
     * @param apiId 数据接口id
     */
    ApiAppMappingEntity getAppMappingDetail(String appId, String apiId);

    /**
     * 保存/更新数据接口与数据应用的映射关系
     * @param mappingEntity 映射关系
     */
    void saveMapping(ApiAppMappingEntity mappingEntity);

    /**
     * 移除数据接口与数据应用的映射
     * @param appId 数据应用id
     * @param apiId 数据接口id
     */
    void removeMapping(String appId, String apiId);

    /**
     * 移除与数据应用相关的所有映射关系
     * @param appId 数据应用id
     */
    void removeAllByAppId(String appId);

    /**
     * 移除与数据接口相关的所有映射关系
     * @param apiId 数据接口id
     */
    void removeAllByApiId(String apiId);
}
