/*
 * Describes one step that an FDL data source is tied to: a work, a node and a step, each with an
 * id and a name. It is a plain holder of six strings. clone copies all six into a new object, and
 * equals and hashCode both use all six, so steps compare by value.
 */
package com.solberix.datasource.conf.info;

import com.solberix.common.api.structure.Structure;
import com.fr.stable.AssistUtils;

public class FDLDataSourceStepInfo implements Structure {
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
    public FDLDataSourceStepInfo clone() {
        FDLDataSourceStepInfo clone = new FDLDataSourceStepInfo();
        clone.setWorkId(workId);
        clone.setWorkName(workName);
        clone.setNodeId(nodeId);
        clone.setNodeName(nodeName);
        clone.setStepId(stepId);
        clone.setStepName(stepName);
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // All six fields must match, names included, so renaming a step makes it unequal to its
        // earlier copy.
        return obj instanceof FDLDataSourceStepInfo
                && AssistUtils.equals(workId, ((FDLDataSourceStepInfo) obj).workId)
                && AssistUtils.equals(workName, ((FDLDataSourceStepInfo) obj).workName)
                && AssistUtils.equals(nodeId, ((FDLDataSourceStepInfo) obj).nodeId)
                && AssistUtils.equals(nodeName, ((FDLDataSourceStepInfo) obj).nodeName)
                && AssistUtils.equals(stepId, ((FDLDataSourceStepInfo) obj).stepId)
                && AssistUtils.equals(stepName, ((FDLDataSourceStepInfo) obj).stepName);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal steps always produce equal
        // hash codes.
        return AssistUtils.hashCode(workId, workName, nodeId, nodeName, stepId, stepName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
