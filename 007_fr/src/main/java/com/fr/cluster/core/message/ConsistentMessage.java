package com.fr.cluster.core.message;

import com.fr.cluster.core.ClusterNode;

import java.io.Serializable;

/**
 * Result of comparing one kind of state (resources, configuration...) of a node with the
 * calibration node: whether they agree and a text describing the difference.
 */
public class ConsistentMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calibrationNodeId;

    private String nodeId;

    private boolean correct;

    private String message;

    private long time;

    public ConsistentMessage() {
        this.time = System.currentTimeMillis();
    }

    /**
     * @param calibrationNode the node compared against, may be null
     * @param node            the node checked
     * @param correct         whether the node agrees with the calibration node
     * @param message         description of the result
     */
    public ConsistentMessage(ClusterNode calibrationNode, ClusterNode node, boolean correct, String message) {
        this.calibrationNodeId = calibrationNode == null ? null : calibrationNode.getID();
        this.nodeId = node == null ? null : node.getID();
        this.correct = correct;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    public String getCalibrationNodeId() {
        return calibrationNodeId;
    }

    public void setCalibrationNodeId(String calibrationNodeId) {
        this.calibrationNodeId = calibrationNodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isCorrect() {
        return correct;
    }

    /**
     * Also refreshes the time of the result.
     */
    public void setCorrect(boolean correct) {
        this.correct = correct;
        this.time = System.currentTimeMillis();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * When the result was last set, in epoch milliseconds.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ConsistentMessage{node=" + nodeId + ", calibration=" + calibrationNodeId + ", correct=" + correct
                + ", message=" + message + "}";
    }
}
