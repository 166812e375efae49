/*
 * Holds a job's vertices by id, plus its name and configuration. StreamJobManager keys running
 * jobs by the id and builds each job's retry strategy from the configuration. Vertex ids must be
 * unique, and the map keeps insertion order, so iteration follows the order in which vertices were
 * added.
 */
package com.fr.dp.etl.runtime.job.jobgraph;

import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class StreamJobGraph {

    private final String id;

    private final String jobName;

    private final Map<String, StreamJobVertex> taskVertices = new LinkedHashMap<>();

    private Configuration configuration;

    public StreamJobGraph(@Nullable String jobId, String jobName) {
        // A null id becomes a random UUID, so each graph built without an id gets a distinct one;
        // a null name becomes "(unnamed job)".
        this.id = jobId == null ? UUID.randomUUID().toString() : jobId;
        this.jobName = jobName == null ? "(unnamed job)" : jobName;
        // Starts from Configuration.newDefault(); setConfiguration replaces it as a whole.
        this.configuration = Configuration.newDefault();
    }

    public StreamJobGraph(@Nullable String jobId, String jobName, StreamJobVertex... vertices) {
        this(jobId, jobName);

        for (StreamJobVertex vertex : vertices) {
            addVertex(vertex);
        }
    }


    public void addVertex(StreamJobVertex vertex) {
        String id = vertex.getId();

        // A duplicate id throws FineDPException with STREAM_ETL_CONFIG_ERROR and leaves the first
        // vertex in place. Through the varargs constructor, this aborts construction at the first
        // duplicate.
        final StreamJobVertex previous = taskVertices.get(id);
        if (previous != null) {
            String message  = String.format("The JobGraph already contains a vertex with that id:%s", id);
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_CONFIG_ERROR, message);
        } else {
            taskVertices.put(id, vertex);
        }
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public String getId() {
        return id;
    }

    public String getJobName() {
        return this.jobName;
    }

    public Map<String, StreamJobVertex> getTaskVertices() {
        return taskVertices;
    }
}
