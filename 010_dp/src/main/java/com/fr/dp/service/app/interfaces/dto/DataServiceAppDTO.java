/*
 * Mutable bean carrying a data service app's id, name, creator, creation time, description,
 * authentication settings and bound APIs. Every field is read and written only through its plain
 * getter and setter, with no checks and no derived values.
 */
package com.fr.dp.service.app.interfaces.dto;

import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A data service app with creator, creation time, description, authentication settings and bound
 * APIs; used as the template of a new app.
 */
public class DataServiceAppDTO {

    private String id;

    private String name;

    private String creator;

    /**
     * Primitive long, so an app whose creation time was never set reads as 0 rather than null;
     * this class does not fix the unit.
     */
    private long createTime;

    private String description;

    private AuthProperty authProperty;

    /**
     * Starts as an empty mutable list so callers can add bindings directly. setBindApis replaces
     * the list itself and stores whatever it is given, so after setBindApis(null) the getter
     * returns null.
     */
    private List<BindApiDTO> bindApis = new ArrayList<>();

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

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public List<BindApiDTO> getBindApis() {
        return bindApis;
    }

    public void setBindApis(List<BindApiDTO> bindApis) {
        this.bindApis = bindApis;
    }
}
