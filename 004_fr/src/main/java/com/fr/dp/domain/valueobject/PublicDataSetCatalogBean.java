package com.fr.dp.domain.valueobject;

/**
 * One folder on the path of the public data catalog a table is written under.
 */
public class PublicDataSetCatalogBean {

    private String id;

    private String name;

    public PublicDataSetCatalogBean() {
    }

    public PublicDataSetCatalogBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
