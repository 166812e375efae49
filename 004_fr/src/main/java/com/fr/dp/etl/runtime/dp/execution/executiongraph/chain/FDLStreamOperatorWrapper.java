/*
 * Holds one operator of a chain: its id, head and tail flags, its configuration, and the previous
 * and next links set by the builder. init creates the real StreamOperator through
 * StreamOperatorHandlerManager from the "SparkStepType" string and the "parameter"
 * sub-configuration, then recurses into next, so calling init on a head initializes the whole
 * linked path in order. Metadata columns flow along that path: each wrapper takes its
 * predecessor's columns, then replaces them with its operator's columns before the next wrapper
 * reads them.
 */
package com.fr.dp.etl.runtime.dp.execution.executiongraph.chain;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.handler.StreamOperatorHandlerManager;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.util.Configuration;

import java.util.List;

public class FDLStreamOperatorWrapper implements StreamOperatorWrapper<Record> {
    private final String operatorId;
    private final Configuration configuration;
    private final boolean isHead;
    private final boolean isTail;
    protected StreamOperator<Record> currentOperator;
    /**
     * The columns a downstream wrapper copies in its own init, so this value changes from input
     * columns to output columns during init.
     */
    private List<DPMetaColumn> metaColumns;
    private StreamOperatorWrapper<Record> previous;
    private StreamOperatorWrapper<Record> next;
    /**
     * Set only on tail wrappers; null on other wrappers.
     */
    private List<String> targetNodeIds;


    public FDLStreamOperatorWrapper(String operatorId, boolean isHead, boolean isTail, Configuration configuration) {
        this.operatorId = operatorId;
        this.isHead = isHead;
        this.isTail = isTail;
        this.configuration = configuration;
    }


    public List<DPMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    public void setMetaColumns(List<DPMetaColumn> metaColumns) {
        this.metaColumns = metaColumns;
    }

    @Override
    public void init() {
        // Assumes every linked wrapper is an FDLStreamOperatorWrapper; any other implementation
        // throws ClassCastException.
        FDLStreamOperatorWrapper previous = (FDLStreamOperatorWrapper) getPrevious();
        String type = getConfiguration().getString("SparkStepType");
        // A head has no previous, so its metaColumns stay at whatever was set before, null by
        // default.
        if (previous != null) {
            setMetaColumns(previous.getMetaColumns());
        }
        // The handler receives the previous wrapper, null for a head, along with the prepared
        // parameters.
        currentOperator = StreamOperatorHandlerManager.handle(type, previous, getParamsConfig());
        // 取下游节点，调用init
        next = getNext();
        if (next != null) {
            // The operator's output columns are stored only when a next wrapper exists, so the
            // last wrapper keeps its predecessor's columns.
            setMetaColumns(currentOperator.getMetaColumns());
            next.init();
        }
    }

    private Configuration getParamsConfig() {
        // The operator parameters add operatorId and copy "taskName" into "operatorName" before
        // they reach the handler.
        Configuration conf = getConfiguration().getConfiguration("parameter");
        conf.set("operatorId", operatorId);
        conf.set("operatorName", conf.getString("taskName"));

        return conf;
    }

    @Override
    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public StreamOperator<Record> getCurrentOperator() {
        return currentOperator;
    }

    @Override
    public boolean isOperatorChainHead() {
        return isHead;
    }

    @Override
    public boolean isOperatorChainTail() {
        return isTail;
    }

    @Override
    public StreamOperatorWrapper<Record> getPrevious() {
        return previous;
    }

    @Override
    public StreamOperatorWrapper<Record> getNext() {
        return next;
    }

    @Override
    public void setPrevious(StreamOperatorWrapper<Record> previous) {
        this.previous = previous;
    }

    @Override
    public void setNext(StreamOperatorWrapper<Record> next) {
        this.next = next;
    }

    @Override
    public void setTailNodeTargets(List<String> nextIds) {
        this.targetNodeIds = nextIds;
    }

    @Override
    public List<String> getTailNodeTargets() {
        return targetNodeIds;
    }
}
