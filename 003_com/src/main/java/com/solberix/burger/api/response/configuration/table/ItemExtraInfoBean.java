/*
 * Adds two extra facts about an item, a list of publish path details and a cooperated flag, and
 * defines equality, hashing and cloning over both.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.response.configuration.publish.PublishPathDetailResponseBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ItemExtraInfoBean implements Bean {
    private List<PublishPathDetailResponseBean> publishInfo;
    private boolean cooperated;

    public List<PublishPathDetailResponseBean> getPublishInfo() {
        return publishInfo;
    }

    public void setPublishInfo(List<PublishPathDetailResponseBean> publishInfo) {
        this.publishInfo = publishInfo;
    }

    public boolean isCooperated() {
        return cooperated;
    }

    public void setCooperated(boolean cooperated) {
        this.cooperated = cooperated;
    }

    @Override
    public boolean equals(Object obj) {
        // The boolean is compared before the list, so a flag mismatch settles the result without
        // comparing publish entries.
        return obj instanceof ItemExtraInfoBean
                && AssistUtils.equals(cooperated, ((ItemExtraInfoBean) obj).cooperated)
                && AssistUtils.equals(publishInfo, ((ItemExtraInfoBean) obj).publishInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(publishInfo, cooperated);
    }

    @Override
    public String toString(){
        return AssistUtils.toString(this);
    }

    @Override
    public ItemExtraInfoBean clone() {
        // The list goes through BeanCloneUtils.cloneBeans, the list-of-beans counterpart to the
        // cloneBean calls used for single beans elsewhere here. cooperated is a primitive and is
        // copied by value.
        ItemExtraInfoBean cloned = new ItemExtraInfoBean();
        cloned.setPublishInfo(BeanCloneUtils.cloneBeans(publishInfo));
        cloned.setCooperated(cooperated);
        return cloned;
    }
}
