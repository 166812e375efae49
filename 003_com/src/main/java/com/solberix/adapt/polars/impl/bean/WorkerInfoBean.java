/*
 * Mutable description of one worker node: three strings (identity, name, type) and three counters
 * (memory size, executor size, task number). Equality and hashing both cover all six fields, so a
 * bean used as a map key or set member must not be changed while it is stored there. toString
 * renders every field in a bracketed list for logs.
 */
package com.solberix.adapt.polars.impl.bean;

import com.google.common.base.Objects;

import java.util.StringJoiner;

public class WorkerInfoBean {
    /**
     * Any of the three string fields may stay null; equals, hashCode and toString all accept null.
     */
    private String nodeIdentity;
    private String nodeName;
    private String nodeType;
    private long nodeMemorySize;
    private int nodeExecutorSize;
    private int nodeTaskNumber;

    public String getNodeIdentity() {
        return nodeIdentity;
    }

    public void setNodeIdentity(String nodeIdentity) {
        this.nodeIdentity = nodeIdentity;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public long getNodeMemorySize() {
        return nodeMemorySize;
    }

    public void setNodeMemorySize(long nodeMemorySize) {
        this.nodeMemorySize = nodeMemorySize;
    }

    public int getNodeExecutorSize() {
        return nodeExecutorSize;
    }

    public void setNodeExecutorSize(int nodeExecutorSize) {
        this.nodeExecutorSize = nodeExecutorSize;
    }

    public int getNodeTaskNumber() {
        return nodeTaskNumber;
    }

    public void setNodeTaskNumber(int nodeTaskNumber) {
        this.nodeTaskNumber = nodeTaskNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorkerInfoBean that = (WorkerInfoBean) o;
        // Guava Objects.equal treats two nulls as equal and boxes the primitive fields, so numbers
        // compare by value. For example, two beans that differ only in nodeTaskNumber (3 and 4)
        // are not equal.
        return Objects.equal(nodeIdentity, that.nodeIdentity) &&
                Objects.equal(nodeName, that.nodeName) &&
                Objects.equal(nodeType, that.nodeType) &&
                Objects.equal(nodeMemorySize, that.nodeMemorySize) &&
                Objects.equal(nodeExecutorSize, that.nodeExecutorSize) &&
                Objects.equal(nodeTaskNumber, that.nodeTaskNumber);
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields equals compares, which keeps the equals/hashCode contract;
        // a field added to one list must also be added to the other.
        return Objects.hashCode(nodeIdentity, nodeName, nodeType, nodeMemorySize, nodeExecutorSize, nodeTaskNumber);
    }

    @Override
    public String toString() {
        // Each value is wrapped in quotes, numbers included. For example:
        // WorkerInfoBean[nodeIdentity='w1', nodeName='n', nodeType='t', nodeMemorySize='1024',
        // nodeExecutorSize='2', nodeTaskNumber='0'].
        return new StringJoiner(", ", WorkerInfoBean.class.getSimpleName() + "[", "]")
                .add("nodeIdentity='" + nodeIdentity + "'")
                .add("nodeName='" + nodeName + "'")
                .add("nodeType='" + nodeType + "'")
                .add("nodeMemorySize='" + nodeMemorySize + "'")
                .add("nodeExecutorSize='" + nodeExecutorSize + "'")
                .add("nodeTaskNumber='" + nodeTaskNumber + "'")
                .toString();
    }
}
