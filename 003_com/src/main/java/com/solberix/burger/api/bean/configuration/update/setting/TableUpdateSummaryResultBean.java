/*
 * Carries an update summary result: a wait status and an update stage as ints, a first-update
 * flag, an average cost and a consuming time as longs, and a nested TableUpdateStatusResultBean
 * held as updateConf. Only updateConf is an object reference; every other field is a primitive
 * that stays at Java's default of 0 or false until set. equals, hashCode and clone all work over
 * these six fields, so adding a field means changing all three.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class TableUpdateSummaryResultBean implements Bean {
    private int waitStatus;

    private boolean firstUpdate;

    private long avgCost;

    private int updateStage;

    private long consumingTime;

    private TableUpdateStatusResultBean updateConf;

    public int getWaitStatus() {
        return waitStatus;
    }

    public void setWaitStatus(int waitStatus) {
        this.waitStatus = waitStatus;
    }

    public long getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(long avgCost) {
        this.avgCost = avgCost;
    }

    public boolean isFirstUpdate() {
        return firstUpdate;
    }

    public void setFirstUpdate(boolean firstUpdate) {
        this.firstUpdate = firstUpdate;
    }

    public int getUpdateStage() {
        return updateStage;
    }

    public void setUpdateStage(int updateStage) {
        this.updateStage = updateStage;
    }

    public long getConsumingTime() {
        return consumingTime;
    }

    public void setConsumingTime(long consumingTime) {
        this.consumingTime = consumingTime;
    }

    public TableUpdateStatusResultBean getUpdateConf() {
        return updateConf;
    }

    public void setUpdateConf(TableUpdateStatusResultBean updateConf) {
        this.updateConf = updateConf;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are boxed when passed to AssistUtils.equals, and the && chain stops at
        // the first field that differs.
        return o instanceof TableUpdateSummaryResultBean &&
                AssistUtils.equals(this.waitStatus, ((TableUpdateSummaryResultBean) o).waitStatus) &&
                AssistUtils.equals(this.avgCost, ((TableUpdateSummaryResultBean) o).avgCost) &&
                AssistUtils.equals(this.firstUpdate, ((TableUpdateSummaryResultBean) o).firstUpdate) &&
                AssistUtils.equals(this.updateStage, ((TableUpdateSummaryResultBean) o).updateStage) &&
                AssistUtils.equals(this.consumingTime, ((TableUpdateSummaryResultBean) o).consumingTime) &&
                AssistUtils.equals(this.updateConf, ((TableUpdateSummaryResultBean) o).updateConf);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.waitStatus, this.avgCost, this.firstUpdate, this.updateStage, this.consumingTime, this.updateConf);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableUpdateSummaryResultBean clone() {
        // The five primitives are copied directly; only updateConf goes through
        // BeanCloneUtils.cloneBean, so it is the one field the copy does not take by plain
        // assignment.
        TableUpdateSummaryResultBean bean = new TableUpdateSummaryResultBean();
        bean.setWaitStatus(waitStatus);
        bean.setAvgCost(avgCost);
        bean.setFirstUpdate(firstUpdate);
        bean.setUpdateStage(updateStage);
        bean.setConsumingTime(consumingTime);
        bean.setUpdateConf(BeanCloneUtils.cloneBean(updateConf));
        return bean;
    }


}
