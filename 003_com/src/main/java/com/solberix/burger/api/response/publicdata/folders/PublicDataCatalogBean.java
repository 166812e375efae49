/*
 * Describes one level of a folder tree: the folder being viewed plus the folders and tables
 * directly beneath it. equals and hashCode use the same three fields. clone rebuilds the bean by
 * passing the folder through BeanCloneUtils.cloneBean and each child list through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.publicdata.folders;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicDataCatalogBean implements Bean {
    private static final long serialVersionUID = -7339050397632664081L;
    /**
     * Starts as null, unlike the two lists below.
     */
    private PublicDataFolderBean currentFolder;
    /**
     * Both child lists start as empty ArrayLists, so a freshly built catalog returns an empty list
     * rather than null until a setter replaces it; the setters accept null and store whatever
     * reference they are given.
     */
    private List<PublicDataFolderBean> childrenFolders = new ArrayList<>();
    private List<PublicDataTableBean> childrenTables = new ArrayList<>();

    public PublicDataFolderBean getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(PublicDataFolderBean currentFolder) {
        this.currentFolder = currentFolder;
    }

    public List<PublicDataFolderBean> getChildrenFolders() {
        return childrenFolders;
    }

    public void setChildrenFolders(List<PublicDataFolderBean> childrenFolders) {
        this.childrenFolders = childrenFolders;
    }

    public List<PublicDataTableBean> getChildrenTables() {
        return childrenTables;
    }

    public void setChildrenTables(List<PublicDataTableBean> childrenTables) {
        this.childrenTables = childrenTables;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PublicDataCatalogBean
                && AssistUtils.equals(this.currentFolder, ((PublicDataCatalogBean) obj).currentFolder)
                && AssistUtils.equals(this.childrenFolders, ((PublicDataCatalogBean) obj).childrenFolders)
                && AssistUtils.equals(this.childrenTables, ((PublicDataCatalogBean) obj).childrenTables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(currentFolder, childrenFolders, childrenTables);
    }

    @Override
    public PublicDataCatalogBean clone() {
        PublicDataCatalogBean publicDataCatalogBean = new PublicDataCatalogBean();
        // Uses cloneBean for the single folder and cloneBeans for the two lists, matching the
        // shape of each field.
        publicDataCatalogBean.setCurrentFolder(BeanCloneUtils.cloneBean(this.currentFolder));
        publicDataCatalogBean.setChildrenFolders(BeanCloneUtils.cloneBeans(this.childrenFolders));
        publicDataCatalogBean.setChildrenTables(BeanCloneUtils.cloneBeans(this.childrenTables));
        return publicDataCatalogBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
