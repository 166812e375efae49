package com.fr.dp.catalog.interfaces.dto;

/**
 * Catalog tree search; an empty keyword returns the whole tree.
 */
public class NodeSearchDTO {

    private String keyword;

    public NodeSearchDTO() {
    }

    public NodeSearchDTO(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
