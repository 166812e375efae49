/*
 * Pairs a pack id with a path in a mutable bean whose equality, hash and clone all cover exactly
 * those two strings, so two instances with the same id and path count as duplicates in sets and
 * maps.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PackageUpdateListBean implements Bean {
    private String packId;
    private String path;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageUpdateListBean
                && AssistUtils.equals(packId, ((PackageUpdateListBean) o).packId)
                && AssistUtils.equals(path, ((PackageUpdateListBean) o).path);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(packId, path);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Both fields are strings, which are immutable, so assigning them directly gives a copy that
     * later setter calls on this bean cannot change.
     */
    @Override
    public PackageUpdateListBean clone() {
        PackageUpdateListBean bean = new PackageUpdateListBean();
        bean.setPackId(packId);
        bean.setPath(path);
        return bean;
    }
}
