package com.fr.dp.etl.runtime.dp.execution.executiongraph;

import java.util.Map;

/**
 * 参考Flink ExecutionGraph ,一个Stream Execution Graph对应一个JobGraph,
 * 将StreamJobGraph 为物理执行执行EG,包含具体并发线程,SubTask 分区信息
 * <p>
 * On Flink ExecutionGraph: ExecutionGraph
 */
public class StreamExecutionGraph {

    private final String id;
    /**
     * Keyed by job vertex id; the map passed in is stored as given, not copied.
     */
    private final Map<String, ExecutionJobVertex> jobVertexMap;

    public StreamExecutionGraph(String id, Map<String, ExecutionJobVertex> jobVertexMap) {
        this.id = id;
        this.jobVertexMap = jobVertexMap;
    }

    public String getId() {
        return id;
    }

    public Map<String, ExecutionJobVertex> getJobVertexMap() {
        return jobVertexMap;
    }
}
