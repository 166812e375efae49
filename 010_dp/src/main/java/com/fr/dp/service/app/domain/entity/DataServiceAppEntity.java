/*
 * Domain-level view of a data service app. It is built either from the DAO-side data object or
 * from an incoming DTO, and the repository maps it back to a data object for saving.
 */
package com.fr.dp.service.app.domain.entity;

import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.service.app.domain.dataobject.DataServiceAppDO;
import com.fr.dp.service.app.interfaces.dto.DataServiceAuthAppDTO;

public class DataServiceAppEntity {

    private String appId;

    private String description;

    private String creator;

    /**
     * Kept as an object here; DataServiceAppDAO turns it into JSON only when writing a row.
     */
    private AuthProperty authInfo;

    public static DataServiceAppEntity of(DataServiceAppDO appDO) {
        DataServiceAppEntity appEntity = new DataServiceAppEntity();


        appEntity.setAppId(appDO.getAppId());
        appEntity.setCreator(appDO.getCreator());
        appEntity.setDescription(appDO.getDescription());

        // The AuthProperty reference passes through unchanged rather than being converted.
        appEntity.setAuthInfo(appDO.getAuthInfo());
        return appEntity;
    }

    /**
     * Maps the DTO's id to appId and its auth property to authInfo; the other fields copy by name.
     */
    public static DataServiceAppEntity of(DataServiceAuthAppDTO appDTO) {
        DataServiceAppEntity appEntity = new DataServiceAppEntity();
        appEntity.setAppId(appDTO.getId());
        appEntity.setCreator(appDTO.getCreator());
        appEntity.setDescription(appDTO.getDescription());
        appEntity.setAuthInfo(appDTO.getAuthProperty());
        return appEntity;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getCreator() {
        return creator;
    }

    public AuthProperty getAuthInfo() {
        return authInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setAuthInfo(AuthProperty authInfo) {
        this.authInfo = authInfo;
    }

}
