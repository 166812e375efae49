/*
 * Front-end form of a data service app whose bound APIs are AuthBindApiDTO entries. The static
 * factory of joins a name, creation time and bound API list supplied by the caller with the id,
 * creator, description and auth settings of a stored app entity. When deserialised, authProperty
 * is read through PropertyDeserializer instead of default bean mapping. Otherwise the class is
 * plain accessors with no validation.
 */
package com.fr.dp.service.app.interfaces.dto;

import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.property.serializer.PropertyDeserializer;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.mapping.interfaces.dto.AuthBindApiDTO;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

/**
 * A data service app as edited in the front end: id, name, creation, description, its
 * authentication settings and the APIs bound to it (each with whether the user may access it).
 */
public class DataServiceAuthAppDTO {

    private String id;

    private String name;

    private long createTime;

    private String creator;

    private String description;

    @JsonDeserialize(using = PropertyDeserializer.class)
    private AuthProperty authProperty;

    /**
     * Empty by default. The factory of replaces it with the caller's list exactly as passed, so a
     * null bindApis argument leaves the field null.
     */
    private List<AuthBindApiDTO> bindApis = new ArrayList<>();

    /**
     * Takes id, creator, description and auth settings from the stored app.
     */
    public static DataServiceAuthAppDTO of(String name, long createTime, List<AuthBindApiDTO> bindApis,
                                           DataServiceAppEntity appEntity) {
        // Name, creation time and bound APIs come from the arguments, never from the entity, so
        // they are set even when appEntity is null.
        DataServiceAuthAppDTO dto = new DataServiceAuthAppDTO();
        dto.setName(name);
        dto.setCreateTime(createTime);
        dto.setBindApis(bindApis);
        // With no stored entity, the id, creator, description and authProperty all stay null.
        if (appEntity != null) {
            dto.setId(appEntity.getAppId());
            dto.setCreator(appEntity.getCreator());
            dto.setDescription(appEntity.getDescription());
            // The entity's getAuthInfo result becomes authProperty as is, without passing through
            // PropertyDeserializer.
            dto.setAuthProperty(appEntity.getAuthInfo());
        }
        return dto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AuthProperty getAuthProperty() {
        return authProperty;
    }

    public void setAuthProperty(AuthProperty authProperty) {
        this.authProperty = authProperty;
    }

    public List<AuthBindApiDTO> getBindApis() {
        return bindApis;
    }

    public void setBindApis(List<AuthBindApiDTO> bindApis) {
        this.bindApis = bindApis;
    }
}
