/*
 * Notification payload that identifies a package by its packId string. create builds one in a
 * single call, and equality, hashing and cloning all depend on packId alone.
 */
package com.solberix.burger.api.bean.configuration.table.notify;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PackageNotifyBean implements Bean {


    private String packId;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    /**
     * Same as new PackageNotifyBean() followed by setPackId; a null packId is stored unchanged.
     */
    public static PackageNotifyBean create(String packId) {
        PackageNotifyBean packageNotifyBean = new PackageNotifyBean();
        packageNotifyBean.setPackId(packId);
        return packageNotifyBean;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof PackageNotifyBean && AssistUtils.equals(this.packId, ((PackageNotifyBean) object).packId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.packId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PackageNotifyBean clone() {
        PackageNotifyBean clone = new PackageNotifyBean();
        clone.setPackId(this.packId);
        return clone;
    }
}
