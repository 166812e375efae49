package com.fr.data.impl;

/**
 * A user of a database data model shared between several table datas; the shared model stays open
 * while at least one user is registered with it.
 */
public interface SharedDBDataModel {

    /**
     * The shared model this user works on.
     */
    AbstractDBDataModel getSharedDataModel();
}
