/*
 * One parallel sub-task of an ExecutionJobVertex, known by its index; it holds no operators or
 * channels and reads them all from the parent vertex.
 */
package com.fr.dp.etl.runtime.dp.execution.executiongraph;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.exchanger.StreamMessageReceiver;
import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.StreamOperatorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * On Flink ExecutionGraph: ExecutionVertex
 */
public class ExecutionVertex {

    private final int subTaskIndex;

    /**
     * 同一类型 也只有输出不同
     */
    private final ExecutionJobVertex jobVertex;

    public ExecutionVertex(int subTaskIndex, ExecutionJobVertex jobVertex) {

        this.subTaskIndex = subTaskIndex;
        this.jobVertex = jobVertex;
    }


    public List<StreamOperatorWrapper<Record>> getOperatorWrappers() {
        return this.jobVertex.getOperatorWrappers();
    }


    public List<StreamMessageSender<StreamMessage>> getRecordSenders() {
        // Builds a new list of the parent's senders in insertion order, so changing the list
        // leaves the parent map untouched.
        return new ArrayList<>(this.jobVertex.getRecordSenderMap().values());
    }

    public List<StreamMessageReceiver<StreamMessage>> getRecordReceivers() {
        // Unlike the senders, this returns the parent's own receiver list rather than a copy.
        return this.jobVertex.getRecordReceivers();
    }

    public int getSubTaskIndex() {
        return subTaskIndex;
    }
}
