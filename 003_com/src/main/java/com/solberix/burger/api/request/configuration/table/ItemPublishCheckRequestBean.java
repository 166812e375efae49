/*
 * Names an item by id and numeric type, together with a numeric skip type, as a flat request
 * value. Both ints start at 0 and stay there unless set. equals, hashCode and clone all treat the
 * same three fields.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ItemPublishCheckRequestBean implements Bean {
    private String itemId;
    private int itemType;
    private int skipType;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    @Override
    public boolean equals(Object o) {
        // A null or different-typed argument fails the instanceof test and returns false without a
        // cast.
        return  o instanceof ItemPublishCheckRequestBean &&
                AssistUtils.equals(this.itemType, ((ItemPublishCheckRequestBean) o).itemType)
                && AssistUtils.equals(this.skipType, ((ItemPublishCheckRequestBean) o).skipType)
                && AssistUtils.equals(this.itemId, ((ItemPublishCheckRequestBean) o).itemId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(itemId, itemType, skipType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemPublishCheckRequestBean clone() {
        ItemPublishCheckRequestBean itemPublishCheckRequestBean = new ItemPublishCheckRequestBean();
        itemPublishCheckRequestBean.setItemId(this.itemId);
        itemPublishCheckRequestBean.setItemType(this.itemType);
        itemPublishCheckRequestBean.setSkipType(this.skipType);
        return itemPublishCheckRequestBean;

    }
}
