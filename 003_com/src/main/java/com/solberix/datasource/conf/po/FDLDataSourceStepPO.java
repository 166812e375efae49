/*
 * Stores one persisted step reference as three id and name pairs, for a work, a node and a step,
 * with plain accessors. equals and hashCode cover all six strings, so one step matches another
 * only when both the ids and the display names agree.
 */
package com.solberix.datasource.conf.po;

import com.solberix.persist.api.po.PO;
import com.fr.stable.AssistUtils;

public class FDLDataSourceStepPO implements PO {
    private String workId;
    private String workName;
    private String nodeId;
    private String nodeName;
    private String stepId;
    private String stepName;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    @Override
    public boolean equals(Object o) {
        // Names count as much as ids here: two entries with the same stepId but a renamed step
        // compare unequal, which also makes the enclosing stepList of FDLDataSourcePO compare
        // unequal.
        return o instanceof FDLDataSourceStepPO &&
                AssistUtils.equals(workId, ((FDLDataSourceStepPO) o).workId)
                && AssistUtils.equals(workName, ((FDLDataSourceStepPO) o).workName)
                && AssistUtils.equals(nodeId, ((FDLDataSourceStepPO) o).nodeId)
                && AssistUtils.equals(nodeName, ((FDLDataSourceStepPO) o).nodeName)
                && AssistUtils.equals(stepId, ((FDLDataSourceStepPO) o).stepId)
                && AssistUtils.equals(stepName, ((FDLDataSourceStepPO) o).stepName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(workId, workName, nodeId, nodeName, stepId, stepName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
