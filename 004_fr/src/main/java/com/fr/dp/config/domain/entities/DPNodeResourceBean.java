/*
 * Plain data holder for one node's resources: its name, a thread count and a maximum memory
 * figure, with no checks on any value.
 */
package com.fr.dp.config.domain.entities;

public class DPNodeResourceBean {

    private int totalThreads;
    private String nodeName;
    private double maxMemory;

    public int getTotalThreads() {
        return totalThreads;
    }

    public void setTotalThreads(int totalThreads) {
        this.totalThreads = totalThreads;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public double getMaxMemory() {
        return maxMemory;
    }

    /**
     * Stores the value unchanged; no unit conversion happens here.
     */
    public void setMaxMemory(double maxMemoryGB) {
        this.maxMemory = maxMemoryGB;
    }
}
