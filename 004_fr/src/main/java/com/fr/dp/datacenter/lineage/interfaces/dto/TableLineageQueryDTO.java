package com.fr.dp.datacenter.lineage.interfaces.dto;

/**
 * Asks for the lineage of the node of a resource; lineal limits it to the nodes on its lineage.
 */
public class TableLineageQueryDTO {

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
