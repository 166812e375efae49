/*
 * Serializable value naming a resource by id and type. Equality, hash and the derived item id all
 * come from those two fields, and toString returns the item id.
 */
package com.fr.dp.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a lockable resource: its id within a resource type ("dev", "pipeline", "service").
 */
public class ResourceLockKey implements Serializable {

    /**
     * Fixed serialization id. Changing it stops previously serialized keys from being read back.
     */
    private static final long serialVersionUID = -6436517230781346512L;

    private String resourceId;

    private String resourceType;

    public ResourceLockKey() {
    }

    public ResourceLockKey(String resourceId, String resourceType) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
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

    /**
     * One name for the resource, e.g. "pipeline_1234", used as the name of its global lock.
     */
    public String getItemId() {
        // The type comes first, then an underscore. Type "dev" and id "7" give "dev_7", and a null
        // part prints as "null".
        return resourceType + "_" + resourceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResourceLockKey)) {
            return false;
        }
        ResourceLockKey that = (ResourceLockKey) o;
        // Both fields are compared null-safely, so two keys with null ids but the same type are
        // equal.
        return Objects.equals(resourceId, that.resourceId) && Objects.equals(resourceType, that.resourceType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceId, resourceType);
    }

    @Override
    public String toString() {
        return getItemId();
    }
}
