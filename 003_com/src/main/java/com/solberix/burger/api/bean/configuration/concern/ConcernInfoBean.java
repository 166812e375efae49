/*
 * Holds one concern entry: an int type code, an int status code and a list of side beans named
 * pair. equals, hashCode and clone all work over these three fields, and clone rebuilds the list
 * through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.concern;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConcernInfoBean implements Bean {


    private List<ConcernSideInfoBean> pair;
    private int type;
    /**
     * Starts at 0 for a bean built with the constructor, so a bean whose status is never set still
     * compares and hashes on 0.
     */
    private int concernStatus = 0;

    public List<ConcernSideInfoBean> getPair() {
        return pair;
    }

    public void setPair(List<ConcernSideInfoBean> pair) {
        this.pair = pair;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getConcernStatus() {
        return concernStatus;
    }

    public void setConcernStatus(int concernStatus) {
        this.concernStatus = concernStatus;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check makes a null or foreign argument return false before any cast runs;
        // after that, type, pair and status must all match.
        return obj instanceof ConcernInfoBean
                && AssistUtils.equals(this.type, ((ConcernInfoBean) obj).type)
                && AssistUtils.equals(this.pair, ((ConcernInfoBean) obj).pair)
                && AssistUtils.equals(this.concernStatus, ((ConcernInfoBean) obj).concernStatus);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal beans get equal hashes.
        return AssistUtils.hashCode(pair,type,concernStatus);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConcernInfoBean clone() {
        ConcernInfoBean concernInfoBean = new ConcernInfoBean();
        // The side list goes through BeanCloneUtils.cloneBeans, while type and status are
        // primitives copied by value.
        concernInfoBean.setPair(BeanCloneUtils.cloneBeans(pair));
        concernInfoBean.setType(type);

        concernInfoBean.setConcernStatus(concernStatus);
        return concernInfoBean;
    }
}
