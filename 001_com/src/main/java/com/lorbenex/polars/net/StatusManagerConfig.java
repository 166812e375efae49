/*
 * Immutable holder of three millisecond timings for status management, built directly or through
 * the nested builder. The builder sets no defaults beyond Java's zero for long fields, so any
 * setter not called yields 0 in the built config. No value is validated or checked against the
 * others.
 */
package com.lorbenex.polars.net;

public class StatusManagerConfig {

    private final long checkStatusPeriodMs;

    private final long heartBeatIntervalMs;

    private final long heartBeatCheckLimitMs;

    /**
     *
     * @param checkStatusPeriodMs 检测状态的周期、
     * @param heartBeatIntervalMs  心跳的时间间隔
     * @param heartBeatCheckLimitMs 心跳的时间间隔上限
     */
    public StatusManagerConfig(long checkStatusPeriodMs, long heartBeatIntervalMs, long heartBeatCheckLimitMs) {
        this.checkStatusPeriodMs = checkStatusPeriodMs;
        this.heartBeatIntervalMs = heartBeatIntervalMs;
        this.heartBeatCheckLimitMs = heartBeatCheckLimitMs;
    }

    public long getCheckStatusPeriodMs() {
        return checkStatusPeriodMs;
    }

    public long getHeartBeatIntervalMs() {
        return heartBeatIntervalMs;
    }

    public long getHeartBeatCheckLimitMs() {
        return heartBeatCheckLimitMs;
    }

    public static ClientStatusConfigBuilder newBuilder(){
        return new ClientStatusConfigBuilder();
    }

    public static final class ClientStatusConfigBuilder {

        private long checkStatusPeriodMs;
        private long heartBeatIntervalMs;
        private long heartBeatCheckLimitMs;

        /**
         * Private, so builders can be obtained only from newBuilder.
         */
        private ClientStatusConfigBuilder(){

        }

        public ClientStatusConfigBuilder setCheckStatusPeriodMs(long checkStatusPeriodMs) {
            this.checkStatusPeriodMs = checkStatusPeriodMs;
            return this;
        }

        public ClientStatusConfigBuilder setHeartBeatIntervalMs(long heartBeatIntervalMs) {
            this.heartBeatIntervalMs = heartBeatIntervalMs;
            return this;
        }

        public ClientStatusConfigBuilder setHeartBeatCheckLimitMs(long heartBeatCheckLimitMs) {
            this.heartBeatCheckLimitMs = heartBeatCheckLimitMs;
            return this;
        }

        /**
         * Each build creates a separate config from the builder's current values, so the builder
         * can be changed and reused without affecting configs already built.
         */
        public StatusManagerConfig build(){
            return new StatusManagerConfig(
                    checkStatusPeriodMs,heartBeatIntervalMs,heartBeatCheckLimitMs
            );
        }
    }
}
