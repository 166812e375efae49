/*
 * Holds the settings for running one job of a work and turns them into a Configuration. Callers
 * assemble it through the nested builder, which presets the work version to the published one.
 * They then call toConfiguration, which copies the fields under fixed keys and picks the trigger
 * time: the current time, or for a manual retry the time carried in the params list. The plain
 * setters and the builder write the same fields, so either path yields the same object.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.util.Configuration;

import java.util.List;

public class JobExecuteConf {
    /**
     * Name of the param whose value supplies the trigger time when the trigger method is
     * MANUAL_RETRY.
     */
    private static final String RETRY_TRIGGER_TIME_KEY = "$retryTriggerTime";

    private String workId;
    private String workVersion;
    private String jobId;
    private String triggerBy;
    private DPTriggerMethod triggerMethod;
    private String executeType;
    private String multiJobType;
    private String sourceExecuteId;
    private List<ParamEntity> params;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkVersion() {
        return workVersion;
    }

    public void setWorkVersion(String workVersion) {
        this.workVersion = workVersion;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTriggerBy() {
        return triggerBy;
    }

    public void setTriggerBy(String triggerBy) {
        this.triggerBy = triggerBy;
    }

    public DPTriggerMethod getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(DPTriggerMethod triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public String getExecuteType() {
        return executeType;
    }

    public void setExecuteType(String executeType) {
        this.executeType = executeType;
    }

    public String getMultiJobType() {
        return multiJobType;
    }

    public void setMultiJobType(String multiJobType) {
        this.multiJobType = multiJobType;
    }

    public String getSourceExecuteId() {
        return sourceExecuteId;
    }

    public void setSourceExecuteId(String sourceExecuteId) {
        this.sourceExecuteId = sourceExecuteId;
    }

    public List<ParamEntity> getParams() {
        return params;
    }

    public void setParams(List<ParamEntity> params) {
        this.params = params;
    }

    /**
     * Builds a new default Configuration on each call; triggerMethod must be non-null, because
     * name() is called on it before anything else.
     */
    public Configuration toConfiguration() {
        Configuration configuration = Configuration.newDefault();
        configuration.set("workVersion", workVersion);
        configuration.set("triggerMethod", triggerMethod.name());
        configuration.set("triggerBy", triggerBy);
        configuration.set("multiJobType", multiJobType);
        // 默认当前时间，手动重试时取参数中的触发时间
        Long triggerTime = System.currentTimeMillis();
        if (triggerMethod == DPTriggerMethod.MANUAL_RETRY) {
            // Takes the first param with the retry key. If there is none, or its value is null
            // (Optional.map turns null into empty), the current time is used. params must be
            // non-null on this path, and a found value is cast to Long, so it must really be a
            // Long and not, say, a String.
            triggerTime = (Long) params.stream().filter(p -> RETRY_TRIGGER_TIME_KEY.equals(p.getName()))
                    .findFirst()
                    .map(ParamEntity::getValue)
                    .orElse(System.currentTimeMillis());
        }
        // Stored as a boxed Long in epoch milliseconds, unless it was taken from the retry param.
        configuration.set("triggerTime", triggerTime);
        configuration.set("jobId", jobId);
        configuration.set("type", executeType);
        configuration.set("sourceExecuteId", sourceExecuteId);
        configuration.set("params", params);
        return configuration;
    }

    /**
     * Fluent builder: every setter returns this so calls chain, and nothing is validated until the
     * built object is used.
     */
    public static class JobExecuteConfBuilder {
        private String workId;
        private String jobId;

        private String workVersion;

        private String triggerBy;
        private DPTriggerMethod triggerMethod;
        private String executeType;
        private String multiJobType;

        private String sourceExecuteId;

        private List<ParamEntity> params;

        /**
         * Requires work, job and trigger user up front and presets workVersion to the name of
         * WorkVersion.PUBLISHED. triggerMethod stays null unless triggerMethod(...) is called, and
         * toConfiguration then needs it.
         */
        public JobExecuteConfBuilder(String workId, String jobId, String triggerBy) {
            this.workId = workId;
            this.jobId = jobId;
            this.triggerBy = triggerBy;
            this.workVersion = WorkVersion.PUBLISHED.getName();
        }

        public JobExecuteConfBuilder workId(String workId) {
            this.workId = workId;
            return this;
        }

        public JobExecuteConfBuilder workVersion(String workVersion) {
            this.workVersion = workVersion;
            return this;
        }

        public JobExecuteConfBuilder jobId(String jobId) {
            this.jobId = jobId;
            return this;
        }

        public JobExecuteConfBuilder triggerBy(String triggerBy) {
            this.triggerBy = triggerBy;
            return this;
        }

        public JobExecuteConfBuilder triggerMethod(DPTriggerMethod triggerMethod) {
            this.triggerMethod = triggerMethod;
            return this;
        }

        public JobExecuteConfBuilder executeType(String executeType) {
            this.executeType = executeType;
            return this;
        }

        public JobExecuteConfBuilder multiJobType(String multiJobType) {
            this.multiJobType = multiJobType;
            return this;
        }

        public JobExecuteConfBuilder sourceExecuteId(String sourceExecuteId) {
            this.sourceExecuteId = sourceExecuteId;
            return this;
        }

        public JobExecuteConfBuilder params(List<ParamEntity> params) {
            this.params = params;
            return this;
        }

        /**
         * Creates a fresh JobExecuteConf on each call, so one builder can produce several configs;
         * the params list reference is handed over as is, not copied here.
         */
        public JobExecuteConf build() {
            JobExecuteConf jobExecuteConf = new JobExecuteConf();
            jobExecuteConf.setWorkId(workId);
            jobExecuteConf.setWorkVersion(workVersion);
            jobExecuteConf.setJobId(jobId);
            jobExecuteConf.setTriggerBy(triggerBy);
            jobExecuteConf.setTriggerMethod(triggerMethod);
            jobExecuteConf.setExecuteType(executeType);
            jobExecuteConf.setMultiJobType(multiJobType);
            jobExecuteConf.setSourceExecuteId(sourceExecuteId);
            jobExecuteConf.setParams(params);
            return jobExecuteConf;
        }
    }
}
