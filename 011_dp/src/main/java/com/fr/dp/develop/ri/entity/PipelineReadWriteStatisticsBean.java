/*
 * Holds one snapshot of pipeline statistics in four separate sections: read, waiting to sync,
 * written and error. The outer bean only holds references to the four nested holders, and each
 * holder is a plain set of counters with getters and setters. Nothing here computes, sums or
 * checks a value. Whoever builds the snapshot must fill each section and derive the speeds,
 * traffic and averages itself.
 */
package com.fr.dp.develop.ri.entity;

/**
 * @Title: 读、待同步、写、错误 统计信息
 **/
public class PipelineReadWriteStatisticsBean {

    /**
     * Stays null until setInput is called; the same holds for toSync, output and error, so a
     * partly filled snapshot has null sections.
     */
    private InputStatistics input;

    private ToSyncStatistics toSync;

    private OutputStatistics output;

    private ErrorStatistics error;

    /**
     * The four section getters return the stored reference or null, so callers must check for null
     * before reading a counter from an unset section.
     */
    public InputStatistics getInput() {
        return input;
    }

    public ToSyncStatistics getToSync() {
        return toSync;
    }

    public OutputStatistics getOutput() {
        return output;
    }

    public ErrorStatistics getError() {
        return error;
    }

    /**
     * Setters store the given object itself, so later changes to that holder show through this
     * bean, and passing null clears the section.
     */
    public void setInput(InputStatistics input) {
        this.input = input;
    }

    public void setToSync(ToSyncStatistics toSync) {
        this.toSync = toSync;
    }

    public void setOutput(OutputStatistics output) {
        this.output = output;
    }

    public void setError(ErrorStatistics error) {
        this.error = error;
    }

    /**
     * 读取统计信息
     */
    public static class InputStatistics {

        /**
         * 读取总记录数
         */
        private long readRecordCount;

        /**
         * 当前读取速率
         */
        private long currentReadSpeed;

        /**
         * 读取平均速率
         */
        private double readAverageSpeed;

        /**
         * 当前读取流量
         */
        private long currentReadTraffic;

        /**
         * 平均读取流量
         */
        private double readAverageTraffic;

        /**
         * 总读取流量
         */
        private long readTotalTraffic;

        /**
         * Getters return values exactly as stored: the current read speed and traffic are whole
         * numbers (long), while the averages are doubles, and each counter is 0 until its setter
         * is called.
         */
        public long getReadRecordCount() {
            return readRecordCount;
        }

        public long getCurrentReadSpeed() {
            return currentReadSpeed;
        }

        public double getReadAverageSpeed() {
            return readAverageSpeed;
        }

        public long getCurrentReadTraffic() {
            return currentReadTraffic;
        }

        public double getReadAverageTraffic() {
            return readAverageTraffic;
        }

        public long getReadTotalTraffic() {
            return readTotalTraffic;
        }

        /**
         * No setter checks its input, so negative counts or an average that does not match the
         * total are kept as given.
         */
        public void setReadRecordCount(long readRecordCount) {
            this.readRecordCount = readRecordCount;
        }

        public void setCurrentReadSpeed(long currentReadSpeed) {
            this.currentReadSpeed = currentReadSpeed;
        }

        public void setReadAverageSpeed(double readAverageSpeed) {
            this.readAverageSpeed = readAverageSpeed;
        }

        public void setCurrentReadTraffic(long currentReadTraffic) {
            this.currentReadTraffic = currentReadTraffic;
        }

        public void setReadAverageTraffic(double readAverageTraffic) {
            this.readAverageTraffic = readAverageTraffic;
        }

        public void setReadTotalTraffic(long readTotalTraffic) {
            this.readTotalTraffic = readTotalTraffic;
        }
    }

    /**
     * 待同步统计信息
     */
    public static class ToSyncStatistics {

        /**
         * 待同步总记录数
         */
        private long toSyncRecordCount;

        /**
         * The only counter in this section: records still waiting to be synced, 0 until set.
         */
        public long getToSyncRecordCount() {
            return toSyncRecordCount;
        }

        public void setToSyncRecordCount(long toSyncRecordCount) {
            this.toSyncRecordCount = toSyncRecordCount;
        }
    }

    /**
     * 写入统计信息
     */
    public static class OutputStatistics {

        /**
         * 插入记录数
         **/
        private long insertRecordCount;

        /**
         * 更新记录数
         **/
        private long updateRecordCount;

        /**
         * 删除记录数
         */
        private long deleteRecordCount;

        /**
         * 当前写入速率
         */
        private long currentWriteSpeed;

        /**
         * 平均写入速率
         **/
        private double writeAverageSpeed;

        /**
         * 当前写入流量
         */
        private long currentWriteTraffic;

        /**
         * 平均写入流量
         **/
        private double writeAverageTraffic;

        /**
         * 总写入流量
         */
        private long writeTotalTraffic;

        /**
         * Insert, update and delete counts are kept apart and no total is stored; a caller that
         * needs all written records must add the three, for example 10 inserts, 3 updates and 2
         * deletes make 15.
         */
        public long getInsertRecordCount() {
            return insertRecordCount;
        }

        public long getUpdateRecordCount() {
            return updateRecordCount;
        }

        public long getDeleteRecordCount() {
            return deleteRecordCount;
        }

        public long getCurrentWriteSpeed() {
            return currentWriteSpeed;
        }

        public double getWriteAverageSpeed() {
            return writeAverageSpeed;
        }

        public long getCurrentWriteTraffic() {
            return currentWriteTraffic;
        }

        public double getWriteAverageTraffic() {
            return writeAverageTraffic;
        }

        public long getWriteTotalTraffic() {
            return writeTotalTraffic;
        }

        /**
         * As with reading, the current write speed and traffic are long values and the averages
         * are doubles, all stored as given with no checks.
         */
        public void setInsertRecordCount(long insertRecordCount) {
            this.insertRecordCount = insertRecordCount;
        }

        public void setUpdateRecordCount(long updateRecordCount) {
            this.updateRecordCount = updateRecordCount;
        }

        public void setDeleteRecordCount(long deleteRecordCount) {
            this.deleteRecordCount = deleteRecordCount;
        }

        public void setCurrentWriteSpeed(long currentWriteSpeed) {
            this.currentWriteSpeed = currentWriteSpeed;
        }

        public void setWriteAverageSpeed(double writeAverageSpeed) {
            this.writeAverageSpeed = writeAverageSpeed;
        }

        public void setCurrentWriteTraffic(long currentWriteTraffic) {
            this.currentWriteTraffic = currentWriteTraffic;
        }

        public void setWriteAverageTraffic(double writeAverageTraffic) {
            this.writeAverageTraffic = writeAverageTraffic;
        }

        public void setWriteTotalTraffic(long writeTotalTraffic) {
            this.writeTotalTraffic = writeTotalTraffic;
        }
    }

    /**
     * 错误统计信息
     */
    public static class ErrorStatistics {

        /**
         * 错误记录数
         */
        private long errorRecordCount;

        /**
         * A single count of records that failed; it is kept apart from the write counters, so it
         * is not part of insert, update or delete.
         */
        public long getErrorRecordCount() {
            return errorRecordCount;
        }

        public void setErrorRecordCount(long errorRecordCount) {
            this.errorRecordCount = errorRecordCount;
        }
    }
}
