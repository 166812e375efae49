/*
 * Describes one package being migrated: its id, name, pid, creator, initTime, a list of
 * sub-package strings, its child table items and an optional UpdateMigrationBean. The create
 * factory fills every field except updateMigrationBean, which stays null until
 * setUpdateMigrationBean is called. Equality, hashing and cloning each span all eight fields, so
 * any field added later must be updated in all three places.
 */
package com.solberix.burger.api.bean.configuration.migration.pack;

import com.solberix.burger.api.bean.configuration.item.TableItemBean;
import com.solberix.burger.api.bean.configuration.migration.update.UpdateMigrationBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class SinglePackMigrationBean implements Bean {
    private String id;
    private String name;
    private String pid;
    private String creatorId;
    private long initTime;
    /**
     * Both lists default to the JDK's shared immutable empty list, so mutating them through the
     * getters before a setter call throws UnsupportedOperationException.
     */
    private List<String> subPackages = Collections.emptyList();
    private List<TableItemBean> childTableItems = Collections.emptyList();
    private UpdateMigrationBean updateMigrationBean;

    public static SinglePackMigrationBean create(String id, String name, String pid,
                                                 String creatorId, long initTime,
                                                 List<String> subPackages, List<TableItemBean> childTableItems) {
        // Passes the arguments straight to the setters in order and keeps the caller's list
        // references. For example, create("a", "n", "p", "u", 0L, emptyList(), emptyList()) yields
        // a bean with id "a", initTime 0 and a null updateMigrationBean.
        SinglePackMigrationBean bean = new SinglePackMigrationBean();
        bean.setId(id);
        bean.setName(name);
        bean.setPid(pid);
        bean.setCreatorId(creatorId);
        bean.setInitTime(initTime);
        bean.setSubPackages(subPackages);
        bean.setChildTableItems(childTableItems);
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getSubPackages() {
        return subPackages;
    }

    public void setSubPackages(List<String> subPackages) {
        this.subPackages = subPackages;
    }

    public List<TableItemBean> getChildTableItems() {
        return childTableItems;
    }

    public void setChildTableItems(List<TableItemBean> childTableItems) {
        this.childTableItems = childTableItems;
    }

    /**
     * Returns null for beans built by create unless a setter has supplied a value.
     */
    public UpdateMigrationBean getUpdateMigrationBean() {
        return updateMigrationBean;
    }

    public void setUpdateMigrationBean(UpdateMigrationBean updateMigrationBean) {
        this.updateMigrationBean = updateMigrationBean;
    }

    @Override
    public boolean equals(Object obj) {
        // Stops at the first mismatch, checking initTime before the strings and collections; an
        // argument that is null or not of this type fails instanceof and returns false.
        return obj instanceof SinglePackMigrationBean
                && AssistUtils.equals(this.initTime, ((SinglePackMigrationBean) obj).initTime)
                && AssistUtils.equals(this.id, ((SinglePackMigrationBean) obj).id)
                && AssistUtils.equals(this.name, ((SinglePackMigrationBean) obj).name)
                && AssistUtils.equals(this.pid, ((SinglePackMigrationBean) obj).pid)
                && AssistUtils.equals(this.creatorId, ((SinglePackMigrationBean) obj).creatorId)
                && AssistUtils.equals(this.subPackages, ((SinglePackMigrationBean) obj).subPackages)
                && AssistUtils.equals(this.childTableItems, ((SinglePackMigrationBean) obj).childTableItems)
                && AssistUtils.equals(this.updateMigrationBean, ((SinglePackMigrationBean) obj).updateMigrationBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, pid, creatorId, initTime, subPackages, childTableItems, updateMigrationBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SinglePackMigrationBean clone() {
        // Assigns the strings and the long directly, since strings are immutable and the long is a
        // value. subPackages holds plain strings and goes through BeanCloneUtils.clone, while the
        // table items use cloneBeans and the update bean uses cloneBean, so none of these three is
        // assigned by reference here.
        SinglePackMigrationBean migrationBean = new SinglePackMigrationBean();
        migrationBean.setId(this.id);
        migrationBean.setName(this.name);
        migrationBean.setPid(this.pid);
        migrationBean.setCreatorId(this.creatorId);
        migrationBean.setInitTime(this.initTime);
        migrationBean.setSubPackages(BeanCloneUtils.clone(this.subPackages));
        migrationBean.setChildTableItems(BeanCloneUtils.cloneBeans(this.childTableItems));
        migrationBean.setUpdateMigrationBean(BeanCloneUtils.cloneBean(this.updateMigrationBean));
        return migrationBean;
    }
}
