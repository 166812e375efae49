/*
 * Response wrapping a list of ConcernInfoBean entries, compared and hashed by that list alone. The
 * getter and setter hand out and store the list reference directly, so callers share it; clone is
 * the way to get a separate instance.
 */
package com.solberix.burger.api.response.configuration.concern;

import com.solberix.burger.api.bean.configuration.concern.ConcernInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConcernCollectionResponseBean implements Bean {
    private List<ConcernInfoBean> concernInfoList;

    public List<ConcernInfoBean> getConcernInfoList() {
        return concernInfoList;
    }

    public void setConcernInfoList(List<ConcernInfoBean> concernInfoList) {
        this.concernInfoList = concernInfoList;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality therefore depends on ConcernInfoBean's own equals for each entry in the list.
        return obj instanceof ConcernCollectionResponseBean
                && AssistUtils.equals(concernInfoList, ((ConcernCollectionResponseBean) obj).concernInfoList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(concernInfoList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConcernCollectionResponseBean clone() {
        ConcernCollectionResponseBean bean = new ConcernCollectionResponseBean();
        // Bean lists use BeanCloneUtils.cloneBeans, while plain string lists elsewhere use
        // BeanCloneUtils.clone.
        bean.setConcernInfoList(BeanCloneUtils.cloneBeans(this.concernInfoList));
        return bean;
    }
}
