/*
 * Fluent builder that gathers a job's steps, the lines between them, one distribute setting and
 * job-level options, then writes them into a single job Configuration. The self-referencing type
 * parameter T lets subclasses keep chaining their own methods after these setters, and each setter
 * casts this to T unchecked. Only jobId is fixed at construction, and it is the only value build
 * checks.
 */
package com.fr.dp.integration.configuration;

import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurationBuilder<T extends ConfigurationBuilder<?>> {

    private final String jobId;
    private String identifier;
    protected final List<Configuration> lines;
    protected final List<Configuration> steps;
    protected final Configuration distributes;
    protected String computeType;
    protected String taskType;

    protected ConfigurationBuilder(String jobId) {
        this.jobId = jobId;
        this.steps = new ArrayList<>();
        this.lines = new ArrayList<>();
        this.distributes = Configuration.newDefault();
    }

    public T identifier(String identifier) {
        this.identifier = identifier;
        return (T) this;
    }

    public T setComputeType(String computeType) {
        this.computeType = computeType;
        return (T) this;
    }

    public T setTaskType(String taskType) {
        this.taskType = taskType;
        return (T) this;
    }


    public T addNode(Configuration node) {
        this.steps.add(node);
        return (T) this;
    }

    public T addLine(Configuration line) {
        this.lines.add(line);
        return (T) this;
    }

    /**
     * Writes into one shared distributes object, so a second call replaces the stepId and items of
     * the first; only one distribute entry reaches the job.
     */
    public T setDistribute(String id, Map<String, String> distributeItems) {
        this.distributes.set("stepId", id);
        this.distributes.set("distributeItems", distributeItems);
        return (T) this;
    }

    public Configuration build() {
        Validate.notNull(jobId, "jobId can not be null!");
        Configuration content = Configuration.newDefault();
        content.set("job.content[0].line", lines);
        content.set("job.content[0].step", steps);
        content.set("job.content[0].distribute", distributes);
        content.set("job.content[0].computeType", computeType);
        content.set("jobid", jobId);
        content.set("taskType", taskType);
        // The jobIdentifier key is left out entirely when no identifier was set, while computeType
        // and taskType are written either way.
        if (identifier != null) {
            content.set("job.jobIdentifier", identifier);
        }
        return content;
    }

}
