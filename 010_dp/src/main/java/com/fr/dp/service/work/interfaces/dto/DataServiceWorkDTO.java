/*
 * Data service work item built from a DataServiceWorkEntity plus a display name, creation time and
 * authorized apps. It implements AuthEntity by returning its id, so permission checks key on the
 * work id. When Jackson reads it, detail goes through PropertyDeserializer.
 */
package com.fr.dp.service.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.property.Property;
import com.fr.dp.property.serializer.PropertyDeserializer;
import com.fr.dp.service.mapping.interfaces.dto.AuthorizedAppDTO;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

public class DataServiceWorkDTO implements AuthEntity {

    private String id;
    private String name;
    private boolean online;
    private APIInfo apiInfo;
    @JsonDeserialize(using = PropertyDeserializer.class)
    private Property detail;
    private List<AuthorizedAppDTO> authorizedApps;


    /**
     * Copies online, id, apiInfo and detail from the entity, then writes createTime through
     * getApiInfo(). The time therefore lands on whatever object the entity returned. If the
     * entity's apiInfo is null, this throws NullPointerException.
     */
    public static DataServiceWorkDTO of(String name, long createTime,
                                        List<AuthorizedAppDTO> authorizedApps, DataServiceWorkEntity workEntity) {
        DataServiceWorkDTO workDTO = new DataServiceWorkDTO();
        workDTO.setName(name);
        workDTO.setOnline(workEntity.isOnline());
        workDTO.setId(workEntity.getId());
        workDTO.setApiInfo(workEntity.getApiInfo());
        workDTO.setDetail(workEntity.getDetail());
        workDTO.getApiInfo().setCreateTime(createTime);
        workDTO.setAuthorizedApps(authorizedApps);
        return workDTO;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public List<AuthorizedAppDTO> getAuthorizedApps() {
        return authorizedApps;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setAuthorizedApps(List<AuthorizedAppDTO> authorizedApps) {
        this.authorizedApps = authorizedApps;
    }

    @Override
    public String getAuthId() {
        return id;
    }
}
