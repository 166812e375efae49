/*
 * Holds a cache's time-to-live and time-to-idle in seconds, with fixed constants for particular
 * caches and recommended defaults read from the system configuration when the class loads. The
 * builder starts from those recommended values, so any field left unset inherits them.
 */
package com.solberix.ehcache.define;

import com.solberix.config.SystemConfigManager;

public class TimeStrategy {
    public static final long TABLE_SPACE_CACHE_IDLE_SECOND = 5 * 60;
    public static final long ENGINE_LIVE_SECOND = 24 * 60 * 60;
    /**
     * Zero idle time means Ehcache applies no idle limit, so engine caches expire by live time
     * only.
     */
    public static final long ENGINE_IDLE_SECOND = 0;
    public static final long RECOMMEND_LIVE_SECOND;
    public static final long RECOMMEND_IDLE_SECOND;
    public final long liveTime;
    public final long idleTime;

    static {
        // Runs once per class load, so later changes to the configured seconds do not reach these
        // constants.
        long liveTimeFromSp = SystemConfigManager.getSystemConfig().getCacheSeconds();
        RECOMMEND_LIVE_SECOND = liveTimeFromSp;
        long idleTimeFromSp = SystemConfigManager.getSystemConfig().getCacheIdleSeconds();
        RECOMMEND_IDLE_SECOND = idleTimeFromSp;
    }

    private TimeStrategy(long liveTime, long idleTime) {
        this.liveTime = liveTime;
        this.idleTime = idleTime;
    }

    public static Builder builder() {
        return new Builder();
    }

    static class Builder {
        /**
         * A setter replaces only its own field; the other keeps the configured default.
         */
        private long liveTime = RECOMMEND_LIVE_SECOND;
        private long idleTime = RECOMMEND_IDLE_SECOND;

        public Builder setLiveTime(long liveTime) {
            this.liveTime = liveTime;
            return this;
        }

        public Builder setIdleTime(long idleTime) {
            this.idleTime = idleTime;
            return this;
        }

        public TimeStrategy build() {
            return new TimeStrategy(liveTime, idleTime);
        }
    }
}
