/*
 * Carries one relation path, as a SimpleRelationPathBean, for a request that enables multiple
 * paths. With a single field, equals, hashCode and clone each come down to that field.
 */
package com.solberix.burger.api.request.configuration.relation;

import com.solberix.burger.api.bean.configuration.relation.SimpleRelationPathBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class MultiPathEnableRequestBean implements Bean {
    /**
     * Jackson reads and writes this field under the JSON key relation, so a request body has to
     * use that name rather than pathData.
     */
    @JsonProperty("relation")
    private SimpleRelationPathBean pathData;

    public SimpleRelationPathBean getPathData() {
        return pathData;
    }

    public void setPathData(SimpleRelationPathBean pathData) {
        this.pathData = pathData;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MultiPathEnableRequestBean
                && AssistUtils.equals(this.pathData, ((MultiPathEnableRequestBean) obj).pathData);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.pathData);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MultiPathEnableRequestBean clone() {
        MultiPathEnableRequestBean cloneBean = new MultiPathEnableRequestBean();
        // The path bean goes through BeanCloneUtils.cloneBean instead of being assigned directly.
        cloneBean.setPathData(BeanCloneUtils.cloneBean(this.pathData));
        return cloneBean;
    }
}
