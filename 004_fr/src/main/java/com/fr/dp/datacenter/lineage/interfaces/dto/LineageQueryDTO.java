/*
 * Request body for the parent and children queries; lineal is a primitive, so it stays false when
 * the JSON omits it.
 */
package com.fr.dp.datacenter.lineage.interfaces.dto;

public class LineageQueryDTO {
    private String resourceId;
    private boolean lineal;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isLineal() {
        return lineal;
    }

    public void setLineal(boolean lineal) {
        this.lineal = lineal;
    }
}
