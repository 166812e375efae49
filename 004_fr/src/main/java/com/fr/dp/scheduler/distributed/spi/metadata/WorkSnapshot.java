/*
 * Serializable snapshot of one work execution. It holds identity, version, parameters, relations,
 * job snapshots, a configuration, and nested container snapshots keyed by container id. Fields are
 * set through the Builder or taken from another snapshot by the copy constructor. Priority,
 * downstream triggering, retry policy, timeout and dispatch type are read from the configuration
 * on every call, so configuration must be set before any of them is used.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WorkSnapshot implements Serializable {

    protected String id;

    protected String workVersion;

    protected String name;

    protected String executeId;

    protected ParamGroup paramGroup;

    protected Relation[] relations;

    protected JobSnapshot[] jobSnapshots;

    protected Configuration configuration;

    /**
     * Starts empty so that putContainer and getContainer work without a setter; looking up an
     * unknown id returns null.
     */
    protected Map<String, WorkSnapshot> containerMap = new HashMap<>();

    private WorkSnapshot() {

    }

    /**
     * Shallow copy: the arrays, the param group, the configuration and the container map are the
     * same objects, so a change to the shared map is seen by both snapshots.
     */
    public WorkSnapshot(WorkSnapshot workSnapshot) {
        this.id = workSnapshot.getId();
        this.workVersion = workSnapshot.getWorkVersion();
        this.name = workSnapshot.getName();
        this.executeId = workSnapshot.getExecuteId();
        this.paramGroup = workSnapshot.getParams();
        this.relations = workSnapshot.getRelations();
        this.jobSnapshots = workSnapshot.getJobs();
        this.configuration = workSnapshot.getConfiguration();
        this.containerMap = workSnapshot.containerMap;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWorkVersion() {
        return workVersion;
    }

    public String getExecuteId() {
        return executeId;
    }

    public ParamGroup getParams() {
        return paramGroup;
    }

    public Priority getPriority() {
        // Example: no "priority" entry gives level 0 and weight 0; a value of 5 gives level 5 with
        // weight 0.
        Integer priority = configuration.getInt("priority");
        return new Priority(priority == null ? 0 : priority);
    }

    /**
     * 由上游任务触发的任务，需要继续触发下游任务执行
     */
    public boolean isTriggerByRunTaskDownstream() {
        // A missing "runWorkDownstream" key yields false.
        return configuration.getBool("runWorkDownstream", false);
    }

    public Relation[] getRelations() {
        return relations;
    }

    public JobSnapshot[] getJobs() {
        return jobSnapshots;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public RetryPolicy getRetryPolicy() {
        String r = configuration.getString("retryPolicy");
        // An empty or missing "retryPolicy" gives NONE_RETRY. Otherwise the parsed object is
        // returned as is, without the null fallback that RetryPolicy.from adds.
        return StringUtils.isEmpty(r) ? RetryPolicy.NONE_RETRY : JsonUtil.parseToObject(r, RetryPolicy.class);
    }

    public long getTimeoutMillis() {
        // Defaults to 0 when "timeoutMillis" is absent.
        return configuration.getLong("timeoutMillis", 0L);
    }

    public String getDispatchType() {
        String type = configuration.getString("dispatchType");
        // Only a case-insensitive match of "BY_WORK" selects work dispatch. Example: "by_work"
        // gives "BY_WORK", while "work", null or any other value gives "BY_JOB".
        return ScheduleStrategies.DISPATCH_BY_WORK.equalsIgnoreCase(type) ? ScheduleStrategies.DISPATCH_BY_WORK : ScheduleStrategies.DISPATCH_BY_JOB;
    }

    public WorkSnapshot getContainer(String containerId) {
        return containerMap.get(containerId);
    }

    public Collection<WorkSnapshot> getAllContainer() {
        // Returns the map's live values view, so it reflects later changes to the container map.
        return containerMap.values();
    }

    public static class Builder {

        /**
         * As with JobSnapshot, every setter mutates this one instance and build returns it rather
         * than a copy.
         */
        private WorkSnapshot workSnapshot = new WorkSnapshot();

        public Builder setId(String id) {
            workSnapshot.id = id;
            return this;
        }

        public Builder setWorkVersion(String workVersion) {
            workSnapshot.workVersion = workVersion;
            return this;
        }

        public Builder setName(String name) {
            workSnapshot.name = name;
            return this;
        }


        public Builder setExecuteId(String executeId) {
            workSnapshot.executeId = executeId;
            return this;
        }

        public Builder setParamGroup(ParamGroup paramGroup) {
            workSnapshot.paramGroup = paramGroup;
            return this;
        }

        public Builder setRelations(Relation[] relations) {
            workSnapshot.relations = relations;
            return this;
        }

        public Builder setJobs(JobSnapshot[] jobSnapshots) {
            workSnapshot.jobSnapshots = jobSnapshots;
            return this;
        }

        public Builder setConfiguration(Configuration configuration) {
            workSnapshot.configuration = configuration;
            return this;
        }

        /**
         * A second put with the same id replaces the earlier container snapshot.
         */
        public Builder putContainer(String id, WorkSnapshot workSnapshot) {
            this.workSnapshot.containerMap.put(id, workSnapshot);
            return this;
        }

        public WorkSnapshot build() {
            return workSnapshot;
        }

    }

}
