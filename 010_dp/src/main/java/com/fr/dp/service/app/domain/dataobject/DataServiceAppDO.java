/*
 * Carries one data service app's id, description, creator and auth settings between the domain
 * entity and the stored row. One of factory copies an in-memory entity field by field. The other
 * rebuilds the auth settings from the row's JSON text.
 */
package com.fr.dp.service.app.domain.dataobject;

import com.fr.dp.property.Property;
import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.property.serializer.JsonDeserializer;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.app.domain.entity.DataServiceAppPersistEntity;

/**
 *
 * @desc  the whole config of dataServiceApp
 */
public class DataServiceAppDO {

    private String appId;

    private String description;

    private String creator;

    /**
     * Held here as a parsed object, while the persisted row keeps it as JSON text.
     */
    private AuthProperty authInfo;

    public static DataServiceAppDO of(DataServiceAppEntity appEntity) {
        DataServiceAppDO appDO = new DataServiceAppDO();
        appDO.setAppId(appEntity.getAppId());
        appDO.setDescription(appEntity.getDescription());
        appDO.setCreator(appEntity.getCreator());
        // Assigns the entity's own AuthProperty reference, so both objects share it afterwards.
        appDO.setAuthInfo(appEntity.getAuthInfo());
        return appDO;
    }

    public static DataServiceAppDO of(DataServiceAppPersistEntity persistEntity) {
        DataServiceAppDO appDO = new DataServiceAppDO();
        appDO.setAppId(persistEntity.getAppId());
        appDO.setDescription(persistEntity.getDescription());
        appDO.setCreator(persistEntity.getCreator());

        // The stored JSON is parsed as a Property and then cast, so it must describe an
        // AuthProperty or the cast throws ClassCastException. The row's id and version are not
        // carried over.
        Property authProperty = JsonDeserializer.parseToObject(persistEntity.getAuthInfo(), Property.class);
        appDO.setAuthInfo((AuthProperty)authProperty);
        return appDO;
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
