/*
 * Wraps a list of SinglePackMigrationBean entries so that the whole package set can be compared,
 * hashed, cloned and printed as one bean.
 */
package com.solberix.burger.api.bean.configuration.migration.pack;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class PackageMigrationBean implements Bean {
    /**
     * Holds the JDK's immutable empty list by default and is replaced by whatever create or the
     * setter supplies.
     */
    private List<SinglePackMigrationBean> packMigrationBeans = Collections.emptyList();

    public static PackageMigrationBean create(List<SinglePackMigrationBean> packMigrationBeans) {
        // Stores the given list as-is, without copying it, so later changes to the caller's list
        // show through this bean.
        PackageMigrationBean bean = new PackageMigrationBean();
        bean.setPackMigrationBeans(packMigrationBeans);
        return bean;
    }

    public List<SinglePackMigrationBean> getPackMigrationBeans() {
        return packMigrationBeans;
    }

    public void setPackMigrationBeans(List<SinglePackMigrationBean> packMigrationBeans) {
        this.packMigrationBeans = packMigrationBeans;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PackageMigrationBean &&
                AssistUtils.equals(this.packMigrationBeans, ((PackageMigrationBean) obj).packMigrationBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(packMigrationBeans);
    }

    @Override
    public PackageMigrationBean clone() {
        // Copies only the list, through cloneBeans, rather than assigning this bean's list
        // reference to the copy.
        PackageMigrationBean migrationBean = new PackageMigrationBean();
        migrationBean.setPackMigrationBeans(BeanCloneUtils.cloneBeans(this.packMigrationBeans));
        return migrationBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
