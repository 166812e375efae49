/*
 * Combines a RelationProcessInfo with a list of RelationItem entries; equality, hashing and
 * cloning each cover both parts, and clone hands the list to BeanCloneUtils.cloneBeans and the
 * process to BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RelationUpdateInfo implements Bean {
    /**
     * Null on a fresh bean; setProcess stores whatever reference it is given.
     */
    private RelationProcessInfo process;
    /**
     * No default is set, so a fresh bean returns null here until setItems is called.
     */
    private List<RelationItem> items;

    public RelationProcessInfo getProcess() {
        return process;
    }

    public void setProcess(RelationProcessInfo process) {
        this.process = process;
    }

    public List<RelationItem> getItems() {
        return items;
    }

    public void setItems(List<RelationItem> items) {
        this.items = items;
    }

    @Override
    public RelationUpdateInfo clone() {
        RelationUpdateInfo bean = new RelationUpdateInfo();
        bean.setItems(BeanCloneUtils.cloneBeans(items));
        bean.setProcess(BeanCloneUtils.cloneBean(process));
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelationUpdateInfo
                && AssistUtils.equals(process, ((RelationUpdateInfo) o).process)
                && AssistUtils.equals(items, ((RelationUpdateInfo) o).items);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(process, items);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

}
