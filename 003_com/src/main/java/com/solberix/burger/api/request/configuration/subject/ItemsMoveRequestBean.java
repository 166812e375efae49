/*
 * Holds a parent id and an ItemIdsBean for a request that moves items; equals, hashCode and clone
 * all work over exactly these two fields.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.burger.api.bean.configuration.item.ItemIdsBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * @Description 业务包管理（移除/移入）
 */
public class ItemsMoveRequestBean implements Bean {
    /**
     * Jackson reads and writes this field under the JSON key "pId", so the request must use that
     * casing rather than the field name.
     */
    @JsonProperty("pId")
    private String pid;
    private ItemIdsBean itemIds;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ItemIdsBean getItemIds() {
        return itemIds;
    }

    public void setItemIds(ItemIdsBean itemIds) {
        this.itemIds = itemIds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemsMoveRequestBean && AssistUtils.equals(pid, ((ItemsMoveRequestBean) o).pid)
                && AssistUtils.equals(itemIds, ((ItemsMoveRequestBean) o).itemIds);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pid, itemIds);
    }


    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemsMoveRequestBean clone() {
        ItemsMoveRequestBean bean = new ItemsMoveRequestBean();
        bean.setPid(this.pid);
        // The id is a String and is shared as it stands, while itemIds goes through
        // BeanCloneUtils.cloneBean instead of being assigned directly.
        bean.setItemIds(BeanCloneUtils.cloneBean(itemIds));
        return bean;
    }
}
