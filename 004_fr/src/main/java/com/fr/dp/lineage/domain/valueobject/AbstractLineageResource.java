/*
 * Stores a resource's type string once at construction, so subclasses only pass their own type
 * constant to the constructor.
 */
package com.fr.dp.lineage.domain.valueobject;

public abstract class AbstractLineageResource implements LineageResource {
    private final String resourceType;

    protected AbstractLineageResource(String resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String getResourceType() {
        return this.resourceType;
    }
}
