/*
 * Groups a package path with a list of per-table status beans; equality and hashing take both the
 * path and the list into account, and clone builds a new instance rather than returning this one.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class PackageUpdateStatusResultBean implements Bean {
    private String packagePath;
    /**
     * The getter returns and the setter stores this exact list reference, so changes a caller
     * makes to the list show up in this bean.
     */
    private List<TableUpdateStatusResultBean> tablesStatus;

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public List<TableUpdateStatusResultBean> getTablesStatus() {
        return tablesStatus;
    }

    public void setTablesStatus(List<TableUpdateStatusResultBean> tablesStatus) {
        this.tablesStatus = tablesStatus;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageUpdateStatusResultBean
                && AssistUtils.equals(packagePath, ((PackageUpdateStatusResultBean) o).packagePath)
                && AssistUtils.equals(tablesStatus, ((PackageUpdateStatusResultBean) o).tablesStatus);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(packagePath, tablesStatus);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PackageUpdateStatusResultBean clone() {
        PackageUpdateStatusResultBean bean = new PackageUpdateStatusResultBean();
        bean.setPackagePath(packagePath);
        // The list goes through BeanCloneUtils.cloneBeans rather than being assigned, unlike the
        // path string on the line before.
        bean.setTablesStatus(BeanCloneUtils.cloneBeans(tablesStatus));
        return bean;
    }
}
