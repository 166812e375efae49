/*
 * Pairs two update message results, the current one and the last successful one, in one bean. Both
 * start null because no constructor sets them. equals, hashCode, toString and clone each name the
 * two fields explicitly, so a field added here must be added to all four.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.org.apache.commons.lang3.builder.ToStringBuilder;

public class TableUpdateBaseRecordsRequestBean implements Bean {
    private TableUpdateMsgResultBean current;
    private TableUpdateMsgResultBean lastSuccessBean;

    public TableUpdateBaseRecordsRequestBean() {
    }

    public TableUpdateMsgResultBean getCurrent() {
        return this.current;
    }

    public void setCurrent(TableUpdateMsgResultBean current) {
        this.current = current;
    }

    public TableUpdateMsgResultBean getLastSuccessBean() {
        return this.lastSuccessBean;
    }

    public void setLastSuccessBean(TableUpdateMsgResultBean lastSuccessBean) {
        this.lastSuccessBean = lastSuccessBean;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableUpdateBaseRecordsRequestBean && AssistUtils.equals(this.current, ((TableUpdateBaseRecordsRequestBean) obj).current) && AssistUtils.equals(this.lastSuccessBean, ((TableUpdateBaseRecordsRequestBean) obj).lastSuccessBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.current, this.lastSuccessBean});
    }

    @Override
    public String toString() {
        // The text is built with ToStringBuilder from the two fields appended under their names,
        // so a new field shows up only if it is appended here.
        return (new ToStringBuilder(this)).append("current", this.current).append("lastSuccessBean", this.lastSuccessBean).toString();
    }

    @Override
    public TableUpdateBaseRecordsRequestBean clone() {
        TableUpdateBaseRecordsRequestBean bean = new TableUpdateBaseRecordsRequestBean();
        // Each nested result goes through BeanCloneUtils.cloneBean instead of being assigned
        // directly, and the two calls are independent of each other.
        bean.setCurrent(BeanCloneUtils.cloneBean(this.current));
        bean.setLastSuccessBean(BeanCloneUtils.cloneBean(this.lastSuccessBean));
        return bean;
    }
}
