/*
 * Immutable holder of one component row: all four values are set once in the constructor and only
 * read afterwards, so a changed component needs a new object.
 */
package com.fr.dp.devwork.work.interfaces.dto;

/**
 * One component (node) of a work, as listed for the work's development version.
 */
public class WorkComponentDTO {

    private final String workId;

    private final String nodeId;

    private final String nodeName;

    /**
     * Carried exactly as the caller gives it; this class applies no rule to it.
     */
    private final boolean disabled;

    public WorkComponentDTO(String workId, String nodeId, String nodeName, boolean disabled) {
        this.workId = workId;
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.disabled = disabled;
    }

    public String getWorkId() {
        return workId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
