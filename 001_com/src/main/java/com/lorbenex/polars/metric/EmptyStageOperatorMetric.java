/*
 * No-op StageOperatorMetric that records nothing, prints nothing and reports no operators. Callers
 * can invoke metric methods on it without null checks.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.tools.Ticker;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class EmptyStageOperatorMetric implements StageOperatorMetric {
    @Override
    public OperatorMetric metric(String name) {
        // Returns a new empty operator metric on every call, so separate calls give distinct
        // objects that share no state.
        return new EmptyOperatorMetric();
    }

    @Override
    public void out(OutputStream stream) {

    }

    @Override
    public Map<Integer, OperatorMetric> getOperators() {
        // Returns a fresh empty map each time, so anything added to it is not kept.
        return new HashMap<>();
    }

    /**
     * Operator metric whose setters and tick methods ignore their input. Its getters return zero,
     * empty strings or an empty array.
     */
    public static class EmptyOperatorMetric implements OperatorMetric {


        @Override
        public Ticker getTicker() {
            // Unlike the other getters, this returns null, so callers that use the ticker directly
            // must check for it.
            return null;
        }

        @Override
        public String getTitle() {
            return "";
        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public int getDepth() {
            return 0;
        }

        @Override
        public void setDepth(int markTreeTag) {

        }

        @Override
        public long getRowSize() {
            return 0;
        }

        @Override
        public void setRowSize(long rowSize) {

        }

        @Override
        public int getColumnSize() {
            return 0;
        }

        @Override
        public void setColumnSize(int columnSize) {

        }

        @Override
        public int[] getLowCardChannels() {
            return new int[0];
        }

        @Override
        public void setLowCardChannels(int[] lowCardColumn) {

        }

        @Override
        public String getId() {
            return "";
        }

        @Override
        public void createPausedTick(String tickName) {

        }

        @Override
        public void recordAndPause(String tickName) {

        }

        @Override
        public void recordAndStop(String tickName) {

        }

        @Override
        public void pauseTick(String tickName) {

        }

        @Override
        public void resumeTick(String tickName) {

        }

        @Override
        public void setExtraInfo(String extraInfo) {

        }

        @Override
        public String getExtraInfo() {
            return "";
        }
    }
}
