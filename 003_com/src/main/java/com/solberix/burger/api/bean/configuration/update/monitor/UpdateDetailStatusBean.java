/*
 * Records the status of one task instance: an id, a name, a double progress, a cancel flag, a long
 * cost and an inLine flag, each read and written through plain accessors. equals, hashCode and
 * clone all work on these same six fields. A new field has to be added to all three together, or
 * copies and equality checks will silently drop it.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateDetailStatusBean implements Bean {
    private static final long serialVersionUID = -3951623789273089160L;

    private String taskInstanceId;
    private String name;
    /**
     * Stored as a double with no range check, so the bean accepts any value, including negatives
     * or values above any expected maximum.
     */
    private double progress;
    private boolean cancel;
    private long cost;
    private boolean inLine;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public boolean isInLine() {
        return inLine;
    }

    public void setInLine(boolean inLine) {
        this.inLine = inLine;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test returns false for null and for unrelated types before any cast runs.
        // Each field is then compared through AssistUtils, and the chain stops at the first
        // mismatch.
        return obj instanceof UpdateDetailStatusBean
                && AssistUtils.equals(this.progress, ((UpdateDetailStatusBean) obj).progress)
                && AssistUtils.equals(this.cost, ((UpdateDetailStatusBean) obj).cost)
                && AssistUtils.equals(this.cancel, ((UpdateDetailStatusBean) obj).cancel)
                && AssistUtils.equals(this.taskInstanceId, ((UpdateDetailStatusBean) obj).taskInstanceId)
                && AssistUtils.equals(this.inLine, ((UpdateDetailStatusBean) obj).inLine)
                && AssistUtils.equals(this.name, ((UpdateDetailStatusBean) obj).name);

    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so two beans that are equal by those
        // fields also get the same hash code.
        return AssistUtils.hashCode(taskInstanceId, name, progress, cost, cancel, inLine);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateDetailStatusBean clone() {
        // Builds the copy through the setters instead of Object.clone. Every field is a primitive
        // or an immutable String, so copying the values gives a copy that shares nothing
        // changeable with this bean.
        UpdateDetailStatusBean updateDetailStatusBean = new UpdateDetailStatusBean();
        updateDetailStatusBean.setTaskInstanceId(this.taskInstanceId);
        updateDetailStatusBean.setName(this.name);
        updateDetailStatusBean.setProgress(this.progress);
        updateDetailStatusBean.setCancel(this.cancel);
        updateDetailStatusBean.setCost(this.cost);
        updateDetailStatusBean.setInLine(this.inLine);
        return updateDetailStatusBean;
    }
}
