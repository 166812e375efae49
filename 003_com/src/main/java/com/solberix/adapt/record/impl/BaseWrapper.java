/*
 * Mutable holder for what Recorder.fileDeserializeDesc reads from one record file: the description
 * object and its type, the hasData flag, the parsed relation node and, when present, the result
 * data. Each setter returns this, so the reader can chain the calls.
 */
package com.solberix.adapt.record.impl;

import com.lorbenex.polars.api.Node;

public class BaseWrapper {
    /**
     * Not set by Recorder.fileDeserializeDesc.
     */
    private Object collections;
    private Object computeDesc;
    private DescType descType;
    /**
     * True when a result-data section follows the description section in the file.
     */
    private boolean hasData;
    private Node relationNode;
    /**
     * Set only when hasData is true; otherwise it stays null.
     */
    private Object resultData;

    public Object getResultData() {
        return resultData;
    }

    public BaseWrapper setResultData(Object resultData) {
        this.resultData = resultData;
        return this;
    }

    public Node getRelationNode() {
        return relationNode;
    }

    public BaseWrapper setRelationNode(Node relationNode) {
        this.relationNode = relationNode;
        return this;
    }

    public Object getComputeDesc() {
        return computeDesc;
    }

    public BaseWrapper setComputeDesc(Object computeDesc) {
        this.computeDesc = computeDesc;
        return this;
    }

    public DescType getDescType() {
        return descType;
    }

    public BaseWrapper setDescType(DescType descType) {
        this.descType = descType;
        return this;
    }

    public boolean isHasData() {
        return hasData;
    }

    public BaseWrapper setHasData(boolean hasData) {
        this.hasData = hasData;
        return this;
    }

    public Object getCollections() {
        return collections;
    }

    public BaseWrapper setCollections(Object collections) {
        this.collections = collections;
        return this;
    }
}
