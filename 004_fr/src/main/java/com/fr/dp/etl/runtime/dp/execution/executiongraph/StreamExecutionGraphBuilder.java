/*
 * Turns a StreamJobGraph into a StreamExecutionGraph in three passes. First, each job vertex
 * becomes an ExecutionJobVertex: its operator chain nodes are wrapped and linked both ways from
 * head to tail, and it gets one FDLStreamRecordExchanger sender for each consuming edge, keyed by
 * the target vertex id. Second, each vertex asks each upstream producer for a receiver built from
 * the sender stored under the consumer's id. Third, tail wrappers are linked across vertices to
 * their single target, and init is started from the chain heads of Source tasks. Any head, tail or
 * target count other than one throws a configuration error.
 */
package com.fr.dp.etl.runtime.dp.execution.executiongraph;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.exchanger.FDLStreamRecordExchanger;
import com.fr.dp.etl.common.exchanger.StreamMessageReceiver;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.etl.runtime.core.constants.StreamTaskMode;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.StreamOperatorWrapper;
import com.fr.dp.etl.runtime.job.jobgraph.IntermediateDataset;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobEdge;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobGraph;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobVertex;
import com.fr.dp.etl.runtime.job.jobgraph.StreamOperatorChainNode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StreamExecutionGraphBuilder {

    public static StreamExecutionGraph build(StreamJobGraph jobGraph) {

        // 将StreamJobVertex转换为ExecutionJobVertex
        String jobId = jobGraph.getId();
        Map<String, StreamJobVertex> streamJobVertexMap = jobGraph.getTaskVertices();
        Map<String, ExecutionJobVertex> executionJobVertexMap = streamJobVertexMap.
                values().stream().map(StreamExecutionGraphBuilder::build).
                collect(Collectors.toMap(ExecutionJobVertex::getId, vertex -> vertex));

        // This pass runs only after every vertex and all of its senders exist, because a consumer
        // may be visited before its producer.
        for (StreamJobVertex jobVertex : streamJobVertexMap.values()) {
            ExecutionJobVertex executionJobVertex = executionJobVertexMap.get(jobVertex.getId());
            List<StreamJobEdge> jobEdges = jobVertex.getInputs();
            for (StreamJobEdge jobEdge : jobEdges) {
                // 从上游ExecutionJobVertex创建对应的StreamMessageReceiver
                String producerId = jobEdge.getSource().getProducer().getId();
                // The producer must be a vertex of this graph; an unknown id leaves producer null
                // and the next call throws NullPointerException.
                ExecutionJobVertex producer = executionJobVertexMap.get(producerId);
                // The sender was registered in build(StreamJobVertex) under the consumer's vertex
                // id, so the consumer's own id is the lookup key.
                StreamMessageReceiver<StreamMessage> recordReceiver = producer.createReceiverBySender(jobVertex.getId());
                executionJobVertex.addReceiver(recordReceiver);
            }
        }

        StreamExecutionGraph graph = new StreamExecutionGraph(jobId, executionJobVertexMap);
        // Operators are linked and initialized only after the graph holds every vertex with its
        // senders and receivers.
        initOperators(graph);
        return graph;
    }

    private static void initOperators(StreamExecutionGraph executionGraph) {
        Map<String, ExecutionJobVertex> executionJobVertexMap = executionGraph.getJobVertexMap();
        // Wrappers of all vertices share this one map, so a tail can be linked to a head in
        // another vertex; on a duplicate operator id, the later wrapper overwrites the earlier
        // one.
        Map<String, StreamOperatorWrapper<Record>> wrapperMap = new HashMap<>();
        for (ExecutionJobVertex jobVertex : executionJobVertexMap.values()) {
            for (StreamOperatorWrapper<Record> wrapper : jobVertex.getOperatorWrappers()) {
                wrapperMap.put(wrapper.getOperatorId(), wrapper);
            }
        }
        // 关联上下游
        List<StreamOperatorWrapper<Record>> tailWrappers = wrapperMap.values().stream().
                filter(StreamOperatorWrapper::isOperatorChainTail).collect(Collectors.toList());
        // tail节点需要根据配置，手动建立链接
        for (StreamOperatorWrapper<Record> wrapper : tailWrappers) {
            // These ids were copied from the tail chain node's target ids in build(List) and are
            // checked only here.
            List<String> targetIds = wrapper.getTailNodeTargets();
            // 最后一个节点，没有下游，直接跳过
            if (targetIds.isEmpty()) {
                continue;
            }

            checkInputOrOutputOperatorNumbers(targetIds.size());
            // Example: tail B of vertex 1 has targets ["C"], and C is the head of vertex 2, so
            // B.next becomes C and C.previous becomes B.
            StreamOperatorWrapper<Record> target = wrapperMap.get(targetIds.get(0));
            wrapper.setNext(target);
            target.setPrevious(wrapper);
        }

        List<ExecutionJobVertex> sourceTasks = executionJobVertexMap.values().stream().
                filter(executionJobVertex -> executionJobVertex.getTaskMode() == StreamTaskMode.Source).
                collect(Collectors.toList());

        for (ExecutionJobVertex jobVertex : sourceTasks) {
            List<StreamOperatorWrapper<Record>> wrappers = jobVertex.getOperatorWrappers().stream().
                    filter(StreamOperatorWrapper::isOperatorChainHead).collect(Collectors.toList());
            // init recurses through next links, including the cross-vertex ones set above. Heads
            // of non-Source vertices are therefore initialized only when a linked upstream chain
            // reaches them, after their predecessor has set its metadata columns.
            for (StreamOperatorWrapper<Record> wrapper : wrappers) {
                wrapper.init();
            }
        }

    }


    /**
     * Builds one ExecutionJobVertex: the linked wrappers of its chain, its parallelism and task
     * mode, and one sender per outgoing edge.
     */
    private static ExecutionJobVertex build(StreamJobVertex jobVertex) {
        List<StreamOperatorChainNode> chainNodes = jobVertex.getOperators();
        List<StreamOperatorWrapper<Record>> wrappers = build(chainNodes);

        int parallelism = jobVertex.getParallelism();
        String id = jobVertex.getId();
        ExecutionJobVertex executionJobVertex = new ExecutionJobVertex(
                id, parallelism, jobVertex.getTaskMode(), wrappers);

        // 算子链尾部节点，一定有一个outputDataSet
        IntermediateDataset dataset = jobVertex.getOutputDataset();
        // A vertex with no consumers gets no senders.
        List<StreamJobEdge> jobEdges = dataset.getConsumers();
        for (StreamJobEdge edge : jobEdges) {
            StreamJobVertex target = edge.getTarget();
            // Each edge gets its own exchanger; receivers for the target are later created from it
            // through createReceiverBySender.
            FDLStreamRecordExchanger exchanger = new FDLStreamRecordExchanger<>();
            executionJobVertex.addSender(target.getId(), exchanger);
        }

        return executionJobVertex;
    }

    private static List<StreamOperatorWrapper<Record>> build(List<StreamOperatorChainNode> chainNodes) {
        List<StreamOperatorWrapper<Record>> operatorWrappers = chainNodes.stream()
                .map(StreamExecutionGraphBuilder::build)
                .collect(Collectors.toList());

        // Collectors.toMap throws IllegalStateException if two chain nodes share an operator id.
        Map<String, StreamOperatorChainNode> chainNodeMap = chainNodes.stream().
                collect(Collectors.toMap(StreamOperatorChainNode::getOperatorId, node -> node));
        Map<String, StreamOperatorWrapper<Record>> operatorWrapperMap = operatorWrappers.stream().
                collect(Collectors.toMap(StreamOperatorWrapper::getOperatorId, node -> node));

        List<StreamOperatorWrapper<Record>> headNodeWrappers = operatorWrappers.stream().
                filter(StreamOperatorWrapper::isOperatorChainHead).collect(Collectors.toList());
        List<StreamOperatorWrapper<Record>> tailNodeWrappers = operatorWrappers.stream().
                filter(StreamOperatorWrapper::isOperatorChainTail).collect(Collectors.toList());
        // An empty list also fails here, before get(0) could throw.
        checkInputOrOutputOperatorNumbers(headNodeWrappers.size());
        checkInputOrOutputOperatorNumbers(tailNodeWrappers.size());

        StreamOperatorWrapper<Record> streamOperatorWrapper = headNodeWrappers.get(0);
        StreamOperatorWrapper<Record> tailOperatorNode = tailNodeWrappers.get(0);

        // 关联上下游
        StreamOperatorWrapper<Record> currentOperatorNode = streamOperatorWrapper;
        // Follows the first target id from the head until the tail id is reached; when head and
        // tail are the same node, the loop is skipped. Example: A(head) to B to C(tail) sets
        // A.next=B, B.previous=A, B.next=C and C.previous=B, then stops at C.
        while (!StringUtils.equals(currentOperatorNode.getOperatorId(), tailOperatorNode.getOperatorId())) {

            StreamOperatorChainNode chainNode = chainNodeMap.get(currentOperatorNode.getOperatorId());
            // 取下游节点
            List<String> nextIds = chainNode.getTargetNodeIds();
            // Each node before the tail must have exactly one target.
            checkInputOrOutputOperatorNumbers(nextIds.size());
            String nextNodeId = nextIds.get(0);
            StreamOperatorWrapper<Record> nextWrapper = operatorWrapperMap.get(nextNodeId);

            // 双向链接
            currentOperatorNode.setNext(nextWrapper);
            nextWrapper.setPrevious(currentOperatorNode);

            currentOperatorNode = nextWrapper;

        }

        // After the loop the current node is the tail, and its chain-node targets name the
        // downstream vertices' heads that initOperators will link to.
        tailOperatorNode.setTailNodeTargets(chainNodeMap.get(currentOperatorNode.getOperatorId()).getTargetNodeIds());
        return operatorWrappers;
    }

    /**
     * The head and tail flags and the configuration are taken as they are from the chain node; no
     * operator is created until init.
     */
    private static StreamOperatorWrapper<Record> build(StreamOperatorChainNode chainNode) {
        boolean isHeadNode = chainNode.isChainOperatorHeadNode();
        boolean isTailNode = chainNode.isChainOperatorTailNode();
        String id = chainNode.getOperatorId();
        Configuration config = chainNode.getConfiguration();
        return new FDLStreamOperatorWrapper(id, isHeadNode, isTailNode, config);
    }

    /**
     * Used for head counts, tail counts and target counts, so zero as well as two or more is
     * rejected.
     */
    private static void checkInputOrOutputOperatorNumbers(int numbers) {
        // Stream目前仅支持单输出
        if (numbers != 1) {
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_CONFIG_ERROR,
                    "A single StreamTaskRunnable only supports one head node and one tail node.");
        }
    }
}
