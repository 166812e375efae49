/*
 * Serializable description of one job: its id, name, condition type and configuration. Because the
 * constructor is private, it is filled only through the nested Builder. Priority is derived from
 * the configuration's "priority" integer.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

import com.fr.dp.util.Configuration;

import java.io.Serializable;

public class JobSnapshot implements Serializable {


    private String id;
    private String name;
    private String conditionType;

    private Configuration configuration;

    private JobSnapshot(){

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A missing "priority" entry gives Priority(0), with level 0 and weight 0. configuration must
     * be set, or this call throws NullPointerException.
     */
    public Priority getPriority(){
        Integer priority = configuration.getInt("priority");
        return new Priority(priority == null ? 0 : priority);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public String getConditionType() {
        return conditionType;
    }

    public static class Builder{

        /**
         * The builder mutates this one instance and build returns it. Repeated builds therefore
         * yield the same object, and setters called after build change a snapshot that was already
         * returned.
         */
        private JobSnapshot jobSnapshots = new JobSnapshot();

        public Builder setId(String id) {
            this.jobSnapshots.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.jobSnapshots.name = name;
            return this;
        }

        public Builder setConditionType(String conditionType) {
            this.jobSnapshots.conditionType = conditionType;
            return this;
        }

        public Builder setConfiguration(Configuration configuration) {
            this.jobSnapshots.configuration = configuration;
            return this;
        }

        public JobSnapshot build() {
            return this.jobSnapshots;
        }
    }
}
