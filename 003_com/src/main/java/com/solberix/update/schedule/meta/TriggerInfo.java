/*
 * Immutable record of what fired an update: trigger and scheduler ids, manual or automatic mode,
 * name, time, whether it is timed, and job kind. Values are gathered on the nested Builder and
 * copied once into the final fields by the private constructor, so build is the only way to get an
 * instance and a built object never changes. A Builder field left unset comes through as null, or
 * as 0 for the time and false for timing.
 */
package com.solberix.update.schedule.meta;

import com.solberix.update.schedule.job.CustomJobType;

import java.io.Serializable;

/**
 * What triggered an update: the trigger and scheduler, how and when it fired, and the job kind.
 */
public class TriggerInfo implements Serializable {

    /**
     * Explicit stream version; without it the JVM derives one from the class shape, and a change
     * to the members would make earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final String triggerId;
    private final String schedulerId;
    private final TriggerMode triggerMode;
    private final String triggerName;
    private final long triggerTime;
    private final boolean timing;
    private final CustomJobType triggerType;

    /**
     * Copies every builder field, so setter calls made on the same builder afterwards do not reach
     * this instance.
     */
    private TriggerInfo(Builder builder) {
        this.triggerId = builder.triggerId;
        this.schedulerId = builder.schedulerId;
        this.triggerMode = builder.triggerMode;
        this.triggerName = builder.triggerName;
        this.triggerTime = builder.triggerTime;
        this.timing = builder.timing;
        this.triggerType = builder.triggerType;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public String getSchedulerId() {
        return schedulerId;
    }

    public TriggerMode getTriggerMode() {
        return triggerMode;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public boolean isTiming() {
        return timing;
    }

    public CustomJobType getTriggerType() {
        return triggerType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null id prints as triggerId='null',
        // which looks the same as the text "null".
        return "TriggerInfo{" + "triggerId='" + triggerId + '\'' + ", schedulerId='" + schedulerId + '\''
                + ", triggerMode=" + triggerMode + ", triggerName='" + triggerName + '\'' + ", triggerTime=" + triggerTime
                + ", timing=" + timing + ", triggerType=" + triggerType + '}';
    }

    /**
     * Mutable and reusable: each build call snapshots the current values into a new TriggerInfo,
     * and every setter returns the builder so calls can be chained.
     */
    public static class Builder {

        private String triggerId;
        private String schedulerId;
        private TriggerMode triggerMode;
        private String triggerName;
        private long triggerTime;
        private boolean timing;
        private CustomJobType triggerType;

        public Builder setTriggerId(String triggerId) {
            this.triggerId = triggerId;
            return this;
        }

        public Builder setSchedulerId(String schedulerId) {
            this.schedulerId = schedulerId;
            return this;
        }

        public Builder setTriggerMode(TriggerMode triggerMode) {
            this.triggerMode = triggerMode;
            return this;
        }

        public Builder setTriggerName(String triggerName) {
            this.triggerName = triggerName;
            return this;
        }

        public Builder setTriggerTime(long triggerTime) {
            this.triggerTime = triggerTime;
            return this;
        }

        /**
         * Whether the update runs on its own schedule rather than at once.
         */
        public Builder setTiming(boolean timing) {
            this.timing = timing;
            return this;
        }

        public Builder setTriggerType(CustomJobType triggerType) {
            this.triggerType = triggerType;
            return this;
        }

        public TriggerInfo build() {
            return new TriggerInfo(this);
        }
    }
}
