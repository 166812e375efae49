/*
 * Mutable request that holds who asks (client and user) and what they ask for (resource id and
 * type). getResourceLockKey drops the requester part and gives the key that identifies the
 * resource alone.
 */
package com.fr.dp.domain;

/**
 * A lock request of one client (browser tab) of a user for a resource.
 */
public class ItemLockStatusRequestEntity {

    private String clientId;

    private String resourceId;

    private String resourceType;

    private String username;

    /**
     * Leaves all four fields null, to be filled through the setters.
     */
    public ItemLockStatusRequestEntity() {
    }

    public ItemLockStatusRequestEntity(String clientId, String resourceId, String resourceType, String username) {
        this.clientId = clientId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.username = username;
    }

    /**
     * Builds a new key on each call from the current id and type. Later setter calls show up in
     * the next key but not in keys already returned. Requests for one resource from different
     * clients give equal keys.
     */
    public ResourceLockKey getResourceLockKey() {
        return new ResourceLockKey(resourceId, resourceType);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
