package com.fr.data.impl;

import com.fr.data.AbstractDataModel;

/**
 * A data model that is one of several results of a table data, told apart by name.
 */
public abstract class NameDataModel extends AbstractDataModel {

    private String name;

    public NameDataModel() {
    }

    public NameDataModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
