/*
 * Returns two string lists, selectGroup and selectPack, together in one response. The setters
 * store both lists as given. Equality and the hash depend on both lists. clone passes each list
 * through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.response.configuration.table.etl;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SelectedGroupPackResponseBean implements Bean {

    /**
     * Stays null until setSelectGroup is called, since no constructor or factory fills it; the
     * same holds for selectPack.
     */
    private List<String> selectGroup;
    private List<String> selectPack;

    public List<String> getSelectGroup() {
        return selectGroup;
    }

    public void setSelectGroup(List<String> selectGroup) {
        this.selectGroup = selectGroup;
    }

    public List<String> getSelectPack() {
        return selectPack;
    }

    public void setSelectPack(List<String> selectPack) {
        this.selectPack = selectPack;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedGroupPackResponseBean && AssistUtils.equals(selectGroup, ((SelectedGroupPackResponseBean) o).selectGroup)
                && AssistUtils.equals(selectPack, ((SelectedGroupPackResponseBean) o).selectPack);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(selectGroup, selectPack);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SelectedGroupPackResponseBean clone() {
        SelectedGroupPackResponseBean bean = new SelectedGroupPackResponseBean();
        // Uses BeanCloneUtils.clone rather than cloneBeans because the elements are Strings, not
        // Bean instances.
        bean.setSelectGroup(BeanCloneUtils.clone(selectGroup));
        bean.setSelectPack(BeanCloneUtils.clone(selectPack));
        return bean;
    }
}
