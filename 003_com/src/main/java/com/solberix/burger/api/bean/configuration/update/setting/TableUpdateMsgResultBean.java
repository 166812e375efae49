/*
 * Records the outcome of one table update run: start and end times, the currentType, an error
 * text, a list of MsgInfoBean, a list of FatherErrorBean, a count bean and a monitor task bean.
 * Both lists start empty, while error, countBean and taskInstanceBean start null. equals and
 * hashCode compare all eight fields in the same order. clone copies the primitives and the error
 * string directly, passes the two lists through BeanCloneUtils.cloneBeans and passes the two
 * nested beans through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.burger.api.bean.configuration.update.monitor.UpdateMonitorTaskBean;
import com.solberix.burger.api.bean.info.MsgInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class TableUpdateMsgResultBean implements Bean {
    /**
     * Both times start at 0 and are stored as given, with no order enforced between them.
     */
    private long startTime;
    private long endTime;
    private int currentType;
    private String error;
    /**
     * The getters return these live lists, so changes made through them alter this bean's equals
     * and hashCode. A setter may also replace either list with null.
     */
    private List<MsgInfoBean> infos = new ArrayList<>();
    private List<FatherErrorBean> fatherErrors = new ArrayList<>();
    private TableUpdateCountBean countBean;
    private UpdateMonitorTaskBean taskInstanceBean;

    public TableUpdateMsgResultBean() {
    }

    public UpdateMonitorTaskBean getTaskInstanceBean() {
        return this.taskInstanceBean;
    }

    public void setTaskInstanceBean(UpdateMonitorTaskBean taskInstanceBean) {
        this.taskInstanceBean = taskInstanceBean;
    }

    public List<FatherErrorBean> getFatherErrors() {
        return this.fatherErrors;
    }

    public void setFatherErrors(List<FatherErrorBean> fatherErrors) {
        this.fatherErrors = fatherErrors;
    }

    public String getError() {
        return this.error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<MsgInfoBean> getInfos() {
        return this.infos;
    }

    public void setInfos(List<MsgInfoBean> infos) {
        this.infos = infos;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCurrentType() {
        return this.currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public TableUpdateCountBean getCountBean() {
        return this.countBean;
    }

    public void setCountBean(TableUpdateCountBean countBean) {
        this.countBean = countBean;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableUpdateMsgResultBean && AssistUtils.equals(this.startTime, ((TableUpdateMsgResultBean) obj).startTime) && AssistUtils.equals(this.endTime, ((TableUpdateMsgResultBean) obj).endTime) && AssistUtils.equals(this.currentType, ((TableUpdateMsgResultBean) obj).currentType) && AssistUtils.equals(this.error, ((TableUpdateMsgResultBean) obj).error) && AssistUtils.equals(this.infos, ((TableUpdateMsgResultBean) obj).infos) && AssistUtils.equals(this.fatherErrors, ((TableUpdateMsgResultBean) obj).fatherErrors) && AssistUtils.equals(this.countBean, ((TableUpdateMsgResultBean) obj).countBean) && AssistUtils.equals(this.taskInstanceBean, ((TableUpdateMsgResultBean) obj).taskInstanceBean);
    }

    @Override
    public int hashCode() {
        // The long and int fields are boxed into the array passed to AssistUtils.hashCode, in the
        // same order in which equals compares them.
        return AssistUtils.hashCode(new Object[]{this.startTime, this.endTime, this.currentType, this.error, this.infos, this.fatherErrors, this.countBean, this.taskInstanceBean});
    }

    @Override
    public TableUpdateMsgResultBean clone() {
        // The order of these setter calls does not matter, since each setter only stores its
        // argument.
        TableUpdateMsgResultBean bean = new TableUpdateMsgResultBean();
        bean.setStartTime(this.startTime);
        bean.setEndTime(this.endTime);
        bean.setCurrentType(this.currentType);
        bean.setFatherErrors(BeanCloneUtils.cloneBeans(this.fatherErrors));
        bean.setError(this.error);
        bean.setInfos(BeanCloneUtils.cloneBeans(this.infos));
        bean.setCountBean(BeanCloneUtils.cloneBean(this.countBean));
        bean.setTaskInstanceBean(BeanCloneUtils.cloneBean(this.taskInstanceBean));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
