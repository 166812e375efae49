/*
 * Hooks that a table's importer and reader receive: start, finish and failed for the run, store
 * and expect for each block, and a pass gate that decides whether to go on.
 */
package com.lorbenex.polars.aurora;

/**
 * 表的写入流量限制;
 */
public interface FlowLimiter {

    /**
     * Returns a new instance on each call.
     */
    static FlowLimiter empty() {
        return new EmptyLimiter();
    }

    void start();

    /**
     * 是否允许通过;
     */
    boolean pass();

    void store(long blockId);

    void expect(long blockId);

    void finish();

    void failed(Exception e);

    /**
     * Always passes and ignores every callback; AuroraTable.getFlowLimiter installs it when no
     * limiter was set.
     */
    class EmptyLimiter implements FlowLimiter {

        @Override
        public void start() {

        }

        @Override
        public boolean pass() {
            return true;
        }

        @Override
        public void store(long blockId) {

        }

        @Override
        public void expect(long blockId) {

        }

        @Override
        public void finish() {

        }

        @Override
        public void failed(Exception e) {

        }
    }
}
