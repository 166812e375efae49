/*
 * Wraps a list of task monitoring records together with a separate total count and one cut-in-line
 * info bean. totalSize is set on its own, so it can differ from the list's size, for example a
 * total of 120 beside a list of 20 records. clone passes the list and the info bean through
 * BeanCloneUtils rather than assigning the same references.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UpdateMonitorTaskDataBean implements Bean {
    private static final long serialVersionUID = 474537461861080340L;

    public List<UpdateMonitorTaskBean> getMonitorTaskBeanList() {
        return monitorTaskBeanList;
    }

    public void setMonitorTaskBeanList(List<UpdateMonitorTaskBean> monitorTaskBeanList) {
        this.monitorTaskBeanList = monitorTaskBeanList;
    }

    private List<UpdateMonitorTaskBean> monitorTaskBeanList;
    private long totalSize;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    private UpdateCutInLineInfoBean cutInLineInfo;

    public UpdateCutInLineInfoBean getCutInLineInfo() {
        return cutInLineInfo;
    }

    public void setCutInLineInfo(UpdateCutInLineInfoBean cutInLineInfo) {
        this.cutInLineInfo = cutInLineInfo;
    }

    @Override
    public boolean equals(Object o) {
        // totalSize is compared with == as a primitive, while the list and the info bean are
        // compared through AssistUtils.equals.
        return o instanceof UpdateMonitorTaskDataBean
                && totalSize == ((UpdateMonitorTaskDataBean) o).totalSize
                && AssistUtils.equals(monitorTaskBeanList, ((UpdateMonitorTaskDataBean) o).monitorTaskBeanList)
                && AssistUtils.equals(cutInLineInfo, ((UpdateMonitorTaskDataBean) o).cutInLineInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(monitorTaskBeanList, totalSize, cutInLineInfo);
    }

    @Override
    public UpdateMonitorTaskDataBean clone() {
        UpdateMonitorTaskDataBean bean = new UpdateMonitorTaskDataBean();
        bean.setMonitorTaskBeanList(BeanCloneUtils.clone(monitorTaskBeanList));
        bean.setTotalSize(totalSize);
        bean.setCutInLineInfo(BeanCloneUtils.cloneBean(cutInLineInfo));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
