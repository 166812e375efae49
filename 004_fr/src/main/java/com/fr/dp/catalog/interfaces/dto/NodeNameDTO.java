package com.fr.dp.catalog.interfaces.dto;

/**
 * Asks for a free name for a copy of the node with this id.
 */
public class NodeNameDTO {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
