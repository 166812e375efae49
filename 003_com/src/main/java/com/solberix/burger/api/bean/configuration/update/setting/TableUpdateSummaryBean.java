/*
 * Holds one table's update summary: a status result, the monitor task, a boolean flag, an error
 * message with its time, and two lists of info messages and father errors. It is a plain Bean
 * whose getters return the stored objects and lists as they are, so a caller that changes a
 * returned list changes this bean. equals, hashCode and clone each cover the same seven fields, so
 * a new field must be added to all three to keep them in step.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.burger.api.bean.configuration.update.monitor.UpdateMonitorTaskBean;
import com.solberix.burger.api.bean.info.MsgInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class TableUpdateSummaryBean implements Bean {
    private TableUpdateStatusResultBean resultBean;

    private UpdateMonitorTaskBean monitorTaskBean;

    /**
     * Defaults to false, so a new summary reports the flag as unset until setOldDataWithNoFollow
     * is called.
     */
    private boolean oldDataWithNoFollow = false;

    private String error;

    /**
     * Both lists start empty rather than null, but the setters store whatever list they are given,
     * including null.
     */
    private List<MsgInfoBean> infos = new ArrayList<MsgInfoBean>();

    /**
     * Stays 0 until set; equals compares it with == because it is a primitive long.
     */
    private long errorTime;

    private List<FatherErrorBean> fatherErrors = new ArrayList<FatherErrorBean>();

    public TableUpdateStatusResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(TableUpdateStatusResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public UpdateMonitorTaskBean getMonitorTaskBean() {
        return monitorTaskBean;
    }

    public void setMonitorTaskBean(UpdateMonitorTaskBean monitorTaskBean) {
        this.monitorTaskBean = monitorTaskBean;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(long errorTime) {
        this.errorTime = errorTime;
    }

    public List<FatherErrorBean> getFatherErrors() {
        return fatherErrors;
    }

    public void setFatherErrors(List<FatherErrorBean> fatherErrors) {
        this.fatherErrors = fatherErrors;
    }

    public List<MsgInfoBean> getInfos() {
        return infos;
    }

    public void setInfos(List<MsgInfoBean> infos) {
        this.infos = infos;
    }

    public boolean isOldDataWithNoFollow() {
        return oldDataWithNoFollow;
    }

    public void setOldDataWithNoFollow(boolean oldDataWithNoFollow) {
        this.oldDataWithNoFollow = oldDataWithNoFollow;
    }

    @Override
    public boolean equals(Object o) {
        // Fields are checked one after another with &&, so the first mismatch ends the check, and
        // instanceof makes a null argument return false.
        return o instanceof TableUpdateSummaryBean &&
                this.errorTime == ((TableUpdateSummaryBean) o).errorTime &&
                AssistUtils.equals(this.resultBean, ((TableUpdateSummaryBean) o).resultBean) &&
                AssistUtils.equals(this.oldDataWithNoFollow, ((TableUpdateSummaryBean) o).oldDataWithNoFollow) &&
                AssistUtils.equals(this.monitorTaskBean, ((TableUpdateSummaryBean) o).monitorTaskBean) &&
                AssistUtils.equals(this.error, ((TableUpdateSummaryBean) o).error) &&
                AssistUtils.equals(this.infos, ((TableUpdateSummaryBean) o).infos) &&
                AssistUtils.equals(this.fatherErrors, ((TableUpdateSummaryBean) o).fatherErrors);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, which keeps equal beans at equal
        // hashes.
        return AssistUtils.hashCode(this.resultBean, this.monitorTaskBean, this.oldDataWithNoFollow, this.error, this.infos, this.errorTime, this.fatherErrors);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableUpdateSummaryBean clone() {
        // Builds the copy field by field: the two nested beans and both lists go through
        // BeanCloneUtils, while the boolean, the error string and the long are assigned directly.
        TableUpdateSummaryBean bean = new TableUpdateSummaryBean();
        bean.setResultBean(BeanCloneUtils.cloneBean(resultBean));
        bean.setMonitorTaskBean(BeanCloneUtils.cloneBean(monitorTaskBean));
        bean.setOldDataWithNoFollow(oldDataWithNoFollow);
        bean.setError(error);
        bean.setErrorTime(errorTime);
        bean.setFatherErrors(BeanCloneUtils.clone(fatherErrors));
        bean.setInfos(BeanCloneUtils.clone(infos));
        return bean;
    }
}
