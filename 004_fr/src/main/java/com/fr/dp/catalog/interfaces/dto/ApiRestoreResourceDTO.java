/*
 * Restore request of type "api", whose payload maps each resource id to a zip file name; the ids
 * to restore are the keys of that map.
 */
package com.fr.dp.catalog.interfaces.dto;

import java.util.Map;
import java.util.Set;

public class ApiRestoreResourceDTO extends RestoreResourceDTO<Map<String, String>> {

    public static final String API = "api";

    //resourceId zipfileName
    private Map<String, String> restoreResource;

    @Override
    public String getType() {
        return API;
    }

    @Override
    public Map<String, String> getRestoreResource() {
        return restoreResource;
    }

    @Override
    public void setRestoreResource(Map<String, String> restoreResource) {
        this.restoreResource = restoreResource;
    }

    /**
     * Returns the live key set view of the map, so setRestoreResource must be called first, and
     * later changes to the map show up in the returned set.
     */
    @Override
    public Set<String> getResourceIds() {
        return restoreResource.keySet();
    }
}
