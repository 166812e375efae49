/*
 * Holds one id and display-name pair, built through create or the setters, with both strings
 * counted in equals, hashCode and clone.
 */
package com.solberix.burger.api.response.configuration.folder;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class FolderPathInfoBean implements Bean {
    private String id;
    private String showName;

    /**
     * Sets both fields in one step; nulls are stored as given, since neither setter checks its
     * argument.
     */
    public static FolderPathInfoBean create(String id, String showName) {
        FolderPathInfoBean bean = new FolderPathInfoBean();
        bean.setId(id);
        bean.setShowName(showName);
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal only when both id and showName match, so the same id under another
        // display name counts as a different entry.
        return o instanceof FolderPathInfoBean && AssistUtils.equals(id, ((FolderPathInfoBean) o).id) && AssistUtils.equals(showName, ((FolderPathInfoBean) o).showName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, showName);
    }

    @Override
    public FolderPathInfoBean clone() {
        FolderPathInfoBean clone = new FolderPathInfoBean();
        clone.setId(id);
        clone.setShowName(showName);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
