/*
 * Wraps a list of FolderPathInfoBean entries, each an id with a display name, and bases equality,
 * hashing and cloning on that list alone.
 */
package com.solberix.burger.api.response.configuration.folder;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class FolderCrumbBean implements Bean {
    private List<FolderPathInfoBean> pathInfoBeans;

    public List<FolderPathInfoBean> getPathInfoBeans() {
        return pathInfoBeans;
    }

    public void setPathInfoBeans(List<FolderPathInfoBean> pathInfoBeans) {
        this.pathInfoBeans = pathInfoBeans;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderCrumbBean && AssistUtils.equals(pathInfoBeans, ((FolderCrumbBean) o).pathInfoBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pathInfoBeans);
    }

    @Override
    public FolderCrumbBean clone() {
        FolderCrumbBean clone = new FolderCrumbBean();
        // The path list is rebuilt through BeanCloneUtils.cloneBeans rather than assigned, unlike
        // setPathInfoBeans, which keeps the caller's list reference.
        clone.setPathInfoBeans(BeanCloneUtils.cloneBeans(pathInfoBeans));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
