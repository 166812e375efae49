/*
 * Groups the parallel sub-tasks of one job vertex: it makes one ExecutionVertex per sub-task index
 * and shares with them its operator chain, its record receivers and its senders keyed by consumer
 * vertex id. Sub-tasks read this state through their parent, so receivers and senders added later
 * are seen on their next read.
 */
package com.fr.dp.etl.runtime.dp.execution.executiongraph;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.exchanger.StreamMessageReceiver;
import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.runtime.core.constants.StreamTaskMode;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.StreamOperatorWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * On Flink ExecutionGraph: ExecutionJobVertex
 */
public class ExecutionJobVertex {

    private final String id;
    /**
     * 同一类型的SubTask,只有输出不同。
     */
    private final StreamTaskMode taskMode;

    private final ExecutionVertex[] taskVertices;

    private final List<StreamMessageReceiver<StreamMessage>> recordReceivers = new ArrayList<>();
    /**
     * Insertion order is kept, which is the order ExecutionVertex.getRecordSenders returns; a
     * second sender under the same vertex id replaces the first.
     */
    private final Map<String, StreamMessageSender<StreamMessage>> recordSenderMap = new LinkedHashMap<>();


    private final List<StreamOperatorWrapper<Record>> operatorWrappers;

    public ExecutionJobVertex(String id, int subTaskNumber, StreamTaskMode taskMode,
                              List<StreamOperatorWrapper<Record>> operatorWrappers) {
        this.id = id;
        this.taskMode = taskMode;
        // subTaskNumber sets the parallelism: 3 gives vertices with indexes 0, 1 and 2, each
        // pointing back to this vertex, and a negative value makes the array allocation throw.
        this.taskVertices = new ExecutionVertex[subTaskNumber];
        for (int i = 0; i < subTaskNumber; i++) {
            this.taskVertices[i] = new ExecutionVertex(i, this);
        }
        this.operatorWrappers = operatorWrappers;
    }

    public void addReceiver(StreamMessageReceiver<StreamMessage> recordReceiver) {
        this.recordReceivers.add(recordReceiver);
    }

    public void addSender(String vertexId, StreamMessageSender<StreamMessage> recordSender) {
        this.recordSenderMap.put(vertexId, recordSender);
    }

    public StreamMessageReceiver<StreamMessage> createReceiverBySender(String consumerId) {
        // The consumer id must have a sender registered through addSender, otherwise get returns
        // null and createReceiver throws a NullPointerException.
        StreamMessageSender<StreamMessage> sender = this.recordSenderMap.get(consumerId);
        return sender.createReceiver();
    }

    public StreamTaskMode getTaskMode() {
        return taskMode;
    }

    public String getId() {
        return id;
    }

    public List<StreamOperatorWrapper<Record>> getOperatorWrappers() {
        return this.operatorWrappers;
    }

    public ExecutionVertex[] getTaskVertices() {
        return this.taskVertices;
    }


    public List<StreamMessageReceiver<StreamMessage>> getRecordReceivers() {
        return recordReceivers;
    }

    public Map<String, StreamMessageSender<StreamMessage>> getRecordSenderMap() {
        return recordSenderMap;
    }
}
