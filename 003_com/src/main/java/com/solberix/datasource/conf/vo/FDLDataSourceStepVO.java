/*
 * Holds one step reference on the view side as work, node and step id and name pairs, matching
 * FDLDataSourceStepPO field for field. Unlike the PO, it overrides clone. equals, hashCode and
 * clone all cover the same six fields.
 */
package com.solberix.datasource.conf.vo;

import com.solberix.common.api.vo.VO;
import com.fr.stable.AssistUtils;

public class FDLDataSourceStepVO implements VO {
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
    public FDLDataSourceStepVO clone() {
        // Copies each String by assignment. Because String is immutable, sharing the references is
        // harmless: a later setter on either object replaces only that object's field and leaves
        // the other unchanged.
        FDLDataSourceStepVO clone = new FDLDataSourceStepVO();
        clone.setWorkId(this.workId);
        clone.setWorkName(this.workName);
        clone.setNodeId(this.nodeId);
        clone.setNodeName(this.nodeName);
        clone.setStepId(this.stepId);
        clone.setStepName(this.stepName);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Names are compared along with ids, so a step renamed without a change to its ids no
        // longer equals its earlier copy.
        return o instanceof FDLDataSourceStepVO &&
                AssistUtils.equals(workId, ((FDLDataSourceStepVO) o).workId)
                && AssistUtils.equals(workName, ((FDLDataSourceStepVO) o).workName)
                && AssistUtils.equals(nodeId, ((FDLDataSourceStepVO) o).nodeId)
                && AssistUtils.equals(nodeName, ((FDLDataSourceStepVO) o).nodeName)
                && AssistUtils.equals(stepId, ((FDLDataSourceStepVO) o).stepId)
                && AssistUtils.equals(stepName, ((FDLDataSourceStepVO) o).stepName);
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
