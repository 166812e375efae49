/*
 * Groups a list of SimpleRequestBean entries with an integer timeout into one request object.
 * Unlike the other beans it has no create method, so requests stays null and timeout stays zero
 * until the setters are called. equals, hashCode and clone cover both fields, and clone passes the
 * list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.multi;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 多请求Bean,用于批量获取不同接口数据
 */
public class MultiRequestBean implements Bean {

    private List<SimpleRequestBean> requests;
    private int timeout;

    public List<SimpleRequestBean> getRequests() {
        return requests;
    }

    /**
     * The caller's list is stored by reference, so later changes to it show up in this bean.
     */
    public void setRequests(List<SimpleRequestBean> requests) {
        this.requests = requests;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MultiRequestBean &&
                AssistUtils.equals(timeout, ((MultiRequestBean) o).timeout) &&
                AssistUtils.equals(requests, ((MultiRequestBean) o).requests);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(requests, timeout);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MultiRequestBean clone() {
        MultiRequestBean clone = new MultiRequestBean();
        clone.setRequests(BeanCloneUtils.cloneBeans(this.requests));
        clone.setTimeout(this.timeout);
        return clone;
    }
}
