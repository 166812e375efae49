/*
 * Holds one processing-step reference: the id and name of its work, node and step.
 * FDLTableBeanDriver fills it from data-source VOs or from provider node steps, and copies it back
 * into VOs. clone, equals and hashCode all use the same six fields, so beans with matching fields
 * compare equal and hash alike. AssistUtils makes the comparisons null-tolerant.
 */
package com.solberix.datasource.business.bean;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class FDLBusinessStepBean implements Bean {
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

    /**
     * Strings are immutable, so copying the field references gives a copy that does not depend on
     * the original bean.
     */
    @Override
    public FDLBusinessStepBean clone() {
        FDLBusinessStepBean fdlBusinessStepBean = new FDLBusinessStepBean();
        fdlBusinessStepBean.setWorkId(workId);
        fdlBusinessStepBean.setWorkName(workName);
        fdlBusinessStepBean.setNodeId(nodeId);
        fdlBusinessStepBean.setNodeName(nodeName);
        fdlBusinessStepBean.setStepId(stepId);
        fdlBusinessStepBean.setStepName(stepName);
        return fdlBusinessStepBean;
    }

    /**
     * Compares the six fields pairwise. Because the check uses instanceof, an instance of a
     * subclass can compare equal to an instance of this class.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FDLBusinessStepBean
                && AssistUtils.equals(workId, ((FDLBusinessStepBean) obj).workId)
                && AssistUtils.equals(workName, ((FDLBusinessStepBean) obj).workName)
                && AssistUtils.equals(nodeId, ((FDLBusinessStepBean) obj).nodeId)
                && AssistUtils.equals(nodeName, ((FDLBusinessStepBean) obj).nodeName)
                && AssistUtils.equals(stepId, ((FDLBusinessStepBean) obj).stepId)
                && AssistUtils.equals(stepName, ((FDLBusinessStepBean) obj).stepName);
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
