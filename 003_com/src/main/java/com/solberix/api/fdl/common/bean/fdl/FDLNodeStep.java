/*
 * Names one step within a node within a work item, holding an id and a display name for each of
 * the three levels. All six fields are plain strings set through chained setters that return this.
 * Equality and hash cover ids and names alike.
 */
package com.solberix.api.fdl.common.bean.fdl;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class FDLNodeStep implements Serializable {
    private static final long serialVersionUID = 6047621522704053366L;
    /**
     * Fields run work, node, step from outer to inner, the same order as WORK, NODE and STEP (1,
     * 2, 3) in FDLAdaptConstants.FDL.CONFIG.
     */
    private String workId;
    private String workName;
    private String nodeId;
    private String nodeName;
    private String stepId;
    private String stepName;

    /**
     * Accessors are grouped ids first, then names, unlike the field order; both orders cover the
     * same six fields.
     */
    public String getWorkId() {
        return workId;
    }

    public FDLNodeStep setWorkId(String workId) {
        this.workId = workId;
        return this;
    }

    public String getNodeId() {
        return nodeId;
    }

    public FDLNodeStep setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public String getStepId() {
        return stepId;
    }

    public FDLNodeStep setStepId(String stepId) {
        this.stepId = stepId;
        return this;
    }

    public String getWorkName() {
        return workName;
    }

    public FDLNodeStep setWorkName(String workName) {
        this.workName = workName;
        return this;
    }

    public String getNodeName() {
        return nodeName;
    }

    public FDLNodeStep setNodeName(String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public String getStepName() {
        return stepName;
    }

    public FDLNodeStep setStepName(String stepName) {
        this.stepName = stepName;
        return this;
    }

    /**
     * A step whose ids match but whose work, node or step name changed is not equal to the older
     * copy, so matching by id alone has to go through the getters rather than equals.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FDLNodeStep
                && AssistUtils.equals(this.workId, ((FDLNodeStep) obj).workId)
                && AssistUtils.equals(this.workName, ((FDLNodeStep) obj).workName)
                && AssistUtils.equals(this.nodeId, ((FDLNodeStep) obj).nodeId)
                && AssistUtils.equals(this.nodeName, ((FDLNodeStep) obj).nodeName)
                && AssistUtils.equals(this.stepId, ((FDLNodeStep) obj).stepId)
                && AssistUtils.equals(this.stepName, ((FDLNodeStep) obj).stepName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.workId, this.workName, this.nodeId, this.nodeName,
                this.stepId, this.stepName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
