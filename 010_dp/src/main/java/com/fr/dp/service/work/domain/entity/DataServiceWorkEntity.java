/*
 * Domain-level view of one data-service task: id, online flag, APIInfo and detail Property. Its
 * two factories convert from the interface DTO and from DataServiceWorkDO.
 * DataServiceWorkRepositoryImpl uses the second to hand DAO results to callers, and
 * DataServiceWorkDO.of(entity) converts back for saving. Fields are copied by reference, so the
 * same APIInfo and Property objects travel across these layers.
 */
package com.fr.dp.service.work.domain.entity;

import com.fr.dp.property.Property;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.dataobject.DataServiceWorkDO;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;

public class DataServiceWorkEntity {

    // 任务id
    private String id;

    // 发布状态
    private boolean online;

    // API信息
    private APIInfo apiInfo;

    // 取数详情
    private Property detail;

    /**
     * Entry point for data arriving through the interface layer. No field is checked or defaulted
     * here.
     */
    public static DataServiceWorkEntity of(DataServiceWorkDTO workDTO) {
        DataServiceWorkEntity workEntity = new DataServiceWorkEntity();
        workEntity.setId(workDTO.getId());
        workEntity.setOnline(workDTO.isOnline());
        workEntity.setApiInfo(workDTO.getApiInfo());
        workEntity.setDetail(workDTO.getDetail());
        return workEntity;
    }

    /**
     * Used by the repository on every read. workDO must be non-null, because its getters are
     * called directly.
     */
    public static DataServiceWorkEntity of(DataServiceWorkDO workDO) {
        DataServiceWorkEntity workEntity = new DataServiceWorkEntity();
        workEntity.setId(workDO.getId());
        workEntity.setOnline(workDO.isOnline());
        workEntity.setApiInfo(workDO.getApiInfo());
        workEntity.setDetail(workDO.getDetailProperty());
        return workEntity;
    }

    public String getId() {
        return id;
    }

    public boolean isOnline() {
        return online;
    }

    public APIInfo getApiInfo() {
        return apiInfo;
    }

    public Property getDetail() {
        return detail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setApiInfo(APIInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public void setDetail(Property detail) {
        this.detail = detail;
    }
}
