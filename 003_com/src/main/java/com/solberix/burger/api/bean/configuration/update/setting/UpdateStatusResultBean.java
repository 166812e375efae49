/*
 * Reports an update status with two flags, an update type code and a progress number held in the
 * double field process. All four fields are primitives, so clone is a complete field-by-field copy
 * with no nested beans. equals and hashCode compare the same four fields.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateStatusResultBean implements Bean {
    private boolean hasTask;

    private boolean waiting;

    /**
     * Starts at 1 rather than Java's default of 0, so a new bean reports type 1 until
     * setUpdateType changes it; clone carries the current value over.
     */
    private int updateType = 1;

    /**
     * Defaults to 0.0, and the setter checks no range, so any double, including NaN, is stored as
     * given.
     */
    private double process;

    public boolean isHasTask() {
        return hasTask;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }


    public double getProcess() {
        return process;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    @Override
    public UpdateStatusResultBean clone() {
        UpdateStatusResultBean bean = new UpdateStatusResultBean();
        bean.setHasTask(hasTask);
        bean.setWaiting(waiting);
        bean.setUpdateType(updateType);
        bean.setProcess(process);
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        // Comparison stops at the first differing field, and instanceof makes a null argument
        // return false.
        return o instanceof UpdateStatusResultBean &&
                AssistUtils.equals(this.hasTask, ((UpdateStatusResultBean) o).hasTask) &&
                AssistUtils.equals(this.waiting, ((UpdateStatusResultBean) o).waiting) &&
                AssistUtils.equals(this.updateType, ((UpdateStatusResultBean) o).updateType) &&
                AssistUtils.equals(this.process, ((UpdateStatusResultBean) o).process);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.hasTask, this.waiting, this.updateType, this.process);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
