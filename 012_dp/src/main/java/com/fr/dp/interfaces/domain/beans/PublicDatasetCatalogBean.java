/*
 * Describes one folder together with its child folders and child tables, each held as a list
 * supplied at construction and replaceable through setters.
 */
package com.fr.dp.interfaces.domain.beans;

import java.util.List;

/**
 * public data
 */

public class PublicDatasetCatalogBean {
    private PublicDatasetFolderBean folderBean;
    private List<PublicDatasetFolderBean> childrenFolders;
    private List<PublicDatasetTableBean> childrenTables;

    /**
     * The lists are stored by reference rather than copied, and nothing here checks for null, so
     * null lists passed in come back as null from the getters.
     */
    public PublicDatasetCatalogBean(PublicDatasetFolderBean folderBean, List<PublicDatasetFolderBean> childrenFolders, List<PublicDatasetTableBean> childrenTables) {
        this.folderBean = folderBean;
        this.childrenFolders = childrenFolders;
        this.childrenTables = childrenTables;
    }

    public PublicDatasetFolderBean getFolderBean() {
        return folderBean;
    }

    public void setFolderBean(PublicDatasetFolderBean folderBean) {
        this.folderBean = folderBean;
    }

    public List<PublicDatasetFolderBean> getChildrenFolders() {
        return childrenFolders;
    }

    public void setChildrenFolders(List<PublicDatasetFolderBean> childrenFolders) {
        this.childrenFolders = childrenFolders;
    }

    public List<PublicDatasetTableBean> getChildrenTables() {
        return childrenTables;
    }

    public void setChildrenTables(List<PublicDatasetTableBean> childrenTables) {
        this.childrenTables = childrenTables;
    }
}
