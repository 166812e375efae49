/*
 * Gathers one snapshot of update results. It holds a double process value, a hasTask flag, a
 * cluster flag, relation, index and transport info objects, and error rows kept as a list of
 * string lists. equals, hashCode and clone each cover all seven fields, so a new field belongs in
 * all three.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class GlobalLogResultBean implements Bean {

    private RelationUpdateInfo relationInfo;

    /**
     * Stored as given; this class sets no range on the process value.
     */
    private double process;

    private boolean hasTask;

    private IndexUpdateInfo indexInfo;

    /**
     * Each inner list is one row of strings. clone copies this two-level nesting with
     * BeanCloneUtils.cloneListLists rather than the cloneBean used for the info objects.
     */
    private List<List<String>> errorInfo;

    private TranSportInfo transportInfo;

    private boolean cluster;

    public TranSportInfo getTransportInfo() {
        return transportInfo;
    }

    public void setTransportInfo(TranSportInfo transportInfo) {
        this.transportInfo = transportInfo;
    }

    public RelationUpdateInfo getRelationInfo() {
        return relationInfo;
    }

    public void setRelationInfo(RelationUpdateInfo relationInfo) {
        this.relationInfo = relationInfo;
    }

    public double getProcess() {
        return process;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }

    public IndexUpdateInfo getIndexInfo() {
        return indexInfo;
    }

    public void setIndexInfo(IndexUpdateInfo indexInfo) {
        this.indexInfo = indexInfo;
    }

    public List<List<String>> getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(List<List<String>> errorInfo) {
        this.errorInfo = errorInfo;
    }

    public boolean isCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }

    @Override
    public boolean equals(Object o) {
        // The three primitives are compared before the nested objects, so the && chain can end on
        // a cheap mismatch before reaching the info objects and error rows.
        return o instanceof GlobalLogResultBean
                && AssistUtils.equals(this.process, ((GlobalLogResultBean) o).process)
                && AssistUtils.equals(this.hasTask, ((GlobalLogResultBean) o).hasTask)
                && AssistUtils.equals(this.cluster, ((GlobalLogResultBean) o).cluster)
                && AssistUtils.equals(this.relationInfo, ((GlobalLogResultBean) o).relationInfo)
                && AssistUtils.equals(this.indexInfo, ((GlobalLogResultBean) o).indexInfo)
                && AssistUtils.equals(this.errorInfo, ((GlobalLogResultBean) o).errorInfo)
                && AssistUtils.equals(this.transportInfo, ((GlobalLogResultBean) o).transportInfo);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, which keeps equal beans on equal hashes.
        return AssistUtils.hashCode(this.relationInfo, this.process, this.hasTask, this.indexInfo, this.errorInfo, this.transportInfo, this.cluster);
    }

    @Override
    public GlobalLogResultBean clone() {
        // Primitives are set directly; the three info objects go through cloneBean and the error
        // rows through cloneListLists.
        GlobalLogResultBean bean = new GlobalLogResultBean();
        bean.setProcess(this.process);
        bean.setHasTask(this.hasTask);
        bean.setCluster(this.cluster);
        bean.setRelationInfo(BeanCloneUtils.cloneBean(this.relationInfo));
        bean.setIndexInfo(BeanCloneUtils.cloneBean(this.indexInfo));
        bean.setErrorInfo(BeanCloneUtils.cloneListLists(this.errorInfo));
        bean.setTransportInfo(BeanCloneUtils.cloneBean(this.transportInfo));

        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
