/*
 * Mutable subscription request whose identity is the resource alone. Equality and hash use only id
 * and type, so in a set or map a request for a resource matches an earlier one for it made by
 * another client or user.
 */
package com.fr.dp.domain;

import java.util.Objects;

/**
 * Subscription data of the lock status push: the resource, and the client and user asking. Two
 * requests for the same resource are equal, whoever asks.
 */
public class ResourceLockRequestBean extends WSRequestBean {

    private String resourceId;

    private String resourceType;

    private String clientId;

    private String username;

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

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResourceLockRequestBean)) {
            return false;
        }
        ResourceLockRequestBean that = (ResourceLockRequestBean) o;
        // clientId, username and any inherited WSRequestBean state take no part here. Changing id
        // or type after the bean is put in a hash set changes its hash, and the entry is then no
        // longer found.
        return Objects.equals(resourceId, that.resourceId) && Objects.equals(resourceType, that.resourceType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceId, resourceType);
    }
}
