/*
 * Carries one API bound to an app: its id, name, catalog, request path, online state and
 * description, plus the expire time and rate limit that belong to the binding. of takes name and
 * catalog from its arguments and every other field from a BindApiEntity. AuthBindApiDTO copies the
 * same fields to add its editable flag.
 */
package com.fr.dp.service.mapping.interfaces.dto;

import com.fr.dp.property.ratelimit.RateLimitProperty;
import com.fr.dp.property.serializer.PropertyDeserializer;
import com.fr.dp.service.mapping.domain.entity.BindApiEntity;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

public class BindApiDTO {
    private String id;
    private String name;
    private boolean online;
    private String requestPath;
    private String description;
    private String catalog;

    /**
     * Because this is a primitive long, a value missing from incoming JSON reads as 0 instead of
     * null.
     */
    private long expireTime;
    /**
     * Incoming JSON for this field is built by PropertyDeserializer rather than by Jackson's
     * default bean mapping. The field stays null when the JSON omits it.
     */
    @JsonDeserialize(using = PropertyDeserializer.class)
    private RateLimitProperty rateLimit;

    /**
     * name and catalog come from the caller, not from apiEntity. The remaining six fields are
     * copied from the entity as they are.
     */
    public static BindApiDTO of(String name, String catalog, BindApiEntity apiEntity) {
        BindApiDTO bindApiDTO = new BindApiDTO();
        bindApiDTO.setName(name);
        bindApiDTO.setCatalog(catalog);
        bindApiDTO.setId(apiEntity.getId());
        bindApiDTO.setDescription(apiEntity.getDescription());
        bindApiDTO.setOnline(apiEntity.isOnline());
        bindApiDTO.setRequestPath(apiEntity.getRequestPath());
        bindApiDTO.setExpireTime(apiEntity.getExpireTime());
        bindApiDTO.setRateLimit(apiEntity.getRateLimit());
        return bindApiDTO;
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

    public String getRequestPath() {
        return requestPath;
    }

    public String getDescription() {
        return description;
    }

    public String getCatalog() {
        return catalog;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public RateLimitProperty getRateLimit() {
        return rateLimit;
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

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRateLimit(RateLimitProperty rateLimit) {
        this.rateLimit = rateLimit;
    }

}
