/*
 * Holds four int counters named instance, maximum, running and waiting counts, with value
 * equality, hashing, copying and text form. Nothing in the class relates the counters to each
 * other. A waiting count larger than the maximum, for example, is accepted as given. equals,
 * hashCode and clone each cover all four fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateCutInLineInfoBean implements Bean {
    private static final long serialVersionUID = -6939977558875613343L;
    private int instanceCount;
    private int maxCount;
    private int runningCount;
    private int waitingCount;

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getRunningCount() {
        return runningCount;
    }

    public void setRunningCount(int runningCount) {
        this.runningCount = runningCount;
    }

    public int getWaitingCount() {
        return waitingCount;
    }

    public void setWaitingCount(int waitingCount) {
        this.waitingCount = waitingCount;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the four ints directly with ==, so no boxing is involved. The field order
        // differs from hashCode, but both cover the same set, so equal beans hash alike.
        return obj instanceof UpdateCutInLineInfoBean && instanceCount == ((UpdateCutInLineInfoBean) obj).instanceCount
                && runningCount == ((UpdateCutInLineInfoBean) obj).runningCount
                && waitingCount == ((UpdateCutInLineInfoBean) obj).waitingCount
                && maxCount == ((UpdateCutInLineInfoBean) obj).maxCount;
    }

    @Override
    public int hashCode() {
        // Reordering these arguments would change hash values, but it would not change which beans
        // are equal.
        return AssistUtils.hashCode(instanceCount, maxCount, runningCount, waitingCount);
    }

    @Override
    public UpdateCutInLineInfoBean clone() {
        // All four fields are primitives, so copying the values gives a fully independent bean.
        UpdateCutInLineInfoBean bean = new UpdateCutInLineInfoBean();
        bean.setInstanceCount(instanceCount);
        bean.setMaxCount(maxCount);
        bean.setRunningCount(runningCount);
        bean.setWaitingCount(waitingCount);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
