package com.fr.dp.controller.bean;

/**
 * Request body of the resource lock endpoints: which client (browser tab) asks about which resource.
 */
public class LockStatusRequestDTO {

    private String clientId;

    private String resourceId;

    private String resourceType;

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
}
