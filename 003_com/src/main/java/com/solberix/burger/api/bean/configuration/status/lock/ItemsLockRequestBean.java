/*
 * Wraps a list of ItemLockRequestBean entries so several item locks travel as one bean, and
 * equality, hashing and cloning all work through that one list.
 */
package com.solberix.burger.api.bean.configuration.status.lock;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemsLockRequestBean implements Bean {
    /**
     * Starts as an empty ArrayList, so getItems is non-null until setItems is given null; getItems
     * returns this live list, so adding to it changes the bean.
     */
    private List<ItemLockRequestBean> items = new ArrayList<ItemLockRequestBean>();

    public List<ItemLockRequestBean> getItems() {
        return items;
    }

    public void setItems(List<ItemLockRequestBean> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ItemsLockRequestBean)
                && AssistUtils.equals(this.items, ((ItemsLockRequestBean) o).items);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(items);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemsLockRequestBean clone() {
        ItemsLockRequestBean clone = new ItemsLockRequestBean();
        clone.setItems(BeanCloneUtils.cloneBeans(items));
        return clone;
    }
}
