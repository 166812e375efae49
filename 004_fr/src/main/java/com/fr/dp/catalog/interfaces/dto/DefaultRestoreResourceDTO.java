/*
 * Restore request whose payload is just the set of resource ids.
 */
package com.fr.dp.catalog.interfaces.dto;

import java.util.Set;

//默认策略
public class DefaultRestoreResourceDTO extends RestoreResourceDTO<Set<String>> {

    private Set<String> restoreResource;

    public static final String DEFAULT = "default";

    @Override
    public String getType() {
        return DEFAULT;
    }

    /**
     * Returns the same set object as getRestoreResource, so both reflect any change to it, and
     * both are null until it is set.
     */
    @Override
    public Set<String> getResourceIds() {
       return restoreResource;
    }

    @Override
    public Set<String> getRestoreResource() {
        return restoreResource;
    }

    @Override
    public void setRestoreResource(Set<String> restoreResource) {
        this.restoreResource = restoreResource;
    }
}
