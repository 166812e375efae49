/*
 * Holds migration data in two parts, a MigrationBIResourceBean and an insertion-ordered map from
 * Integer keys to AuthorityMigrationBean, with value equality over both parts and a clone that
 * rebuilds each part through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.migration;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class MigrationResourceBean implements Bean {

    private MigrationBIResourceBean migrationBIResourceBean;

    /**
     * LinkedHashMap keeps entries in insertion order, so iteration follows the order in which the
     * caller added them; the field starts null because the constructor sets nothing.
     */
    private LinkedHashMap<Integer, AuthorityMigrationBean> packageAuthorityMigrationBeanMap;

    public MigrationResourceBean() {
    }

    public MigrationBIResourceBean getMigrationBIResourceBean() {
        return migrationBIResourceBean;
    }

    public void setMigrationBIResourceBean(MigrationBIResourceBean migrationBIResourceBean) {
        this.migrationBIResourceBean = migrationBIResourceBean;
    }

    /**
     * Returns the stored map itself, not a copy, so edits made through it change this bean and its
     * hash code.
     */
    public LinkedHashMap<Integer, AuthorityMigrationBean> getPackageAuthorityMigrationBeanMap() {
        return packageAuthorityMigrationBeanMap;
    }

    public void setPackageAuthorityMigrationBeanMap(LinkedHashMap<Integer, AuthorityMigrationBean> packageAuthorityMigrationBeanMap) {
        this.packageAuthorityMigrationBeanMap = packageAuthorityMigrationBeanMap;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or other-typed argument fails instanceof and yields false; both fields must
        // match, and hashCode combines the same pair, so equal beans hash alike.
        return obj instanceof MigrationResourceBean &&
                AssistUtils.equals(this.migrationBIResourceBean, ((MigrationResourceBean) obj).migrationBIResourceBean) &&
                AssistUtils.equals(this.packageAuthorityMigrationBeanMap, ((MigrationResourceBean) obj).packageAuthorityMigrationBeanMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(migrationBIResourceBean, packageAuthorityMigrationBeanMap);
    }

    @Override
    public MigrationResourceBean clone() {
        MigrationResourceBean resourceBean = new MigrationResourceBean();
        resourceBean.setMigrationBIResourceBean(BeanCloneUtils.cloneBean(this.migrationBIResourceBean));
        resourceBean.setPackageAuthorityMigrationBeanMap(BeanCloneUtils.cloneBeans(this.packageAuthorityMigrationBeanMap));
        return resourceBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
