/*
 * Holds one snapshot of an extraction job's throughput and row counts. There are three kinds:
 * ofStart records only the start, ofRealTime records running speeds and counts, and ofSum records
 * totals at the end. toString uses finishTime to choose the output: zero gives a localized
 * real-time line, anything else gives a localized summary with averages derived from the totals.
 * Equality and hashing depend on jobId alone.
 */
package com.fr.dp.monitor.log;

import com.fr.dp.util.StrUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

public class ExtractLogInfo implements MonitorLogInfo, Serializable {

    String jobId;
    /**
     * Milliseconds, as toString divides the duration by 1000 and formats it with TimeUtil.
     */
    long startTime;
    /**
     * Zero means the job is still running; toString uses that to choose the real-time template.
     */
    long finishTime;
    //? 记录数/s
    long recordSpeed;
    //? 字节数/s
    long byteSpeed;

    //? 写入速度
    long writeSpeed;
    //? 写入流量
    long writeByteSpeed;

    //? 写入成功记录数
    long writeSucceedRecords;
    //? 写入成功流量
    long writeSucceedBytes;
    //? 平均写入速度
    long averageWriteSpeed;
    //? 读出记录数
    long readCount;
    //? 写入失败记录数
    long writeFailCount;
    //? 新增计数
    long insertCount;
    //? 修改计数
    long updateCount;
    //? 删除计数
    long deleteCount;

    /**
     * Leaves every speed, count and finishTime at zero, so toString renders the real-time template
     * with zero values.
     */
    public static ExtractLogInfo ofStart(String jobId, long startTime) {
        ExtractLogInfo extractLogInfo = new ExtractLogInfo();
        extractLogInfo.setJobId(jobId);
        extractLogInfo.setStartTime(startTime);
        return extractLogInfo;
    }

    /**
     * finishTime stays zero, so this snapshot renders as real-time. readCount and the succeeded
     * totals are not set. failCount comes before the counts in the parameter list but is stored as
     * writeFailCount.
     */
    public static ExtractLogInfo ofRealTime(String jobId, long startTime, long recordSpeed,
                                            long byteSpeed, long writeSpeed, long writeByteSpeed, long failCount,
                                            long allInsertCount, long allUpdateCount, long allDeleteCount) {
        ExtractLogInfo extractLogInfo = new ExtractLogInfo();
        extractLogInfo.setJobId(jobId);
        extractLogInfo.setStartTime(startTime);
        extractLogInfo.setRecordSpeed(recordSpeed);
        extractLogInfo.setByteSpeed(byteSpeed);
        extractLogInfo.setWriteSpeed(writeSpeed);
        extractLogInfo.setWriteByteSpeed(writeByteSpeed);
        extractLogInfo.setInsertCount(allInsertCount);
        extractLogInfo.setUpdateCount(allUpdateCount);
        extractLogInfo.setDeleteCount(allDeleteCount);
        extractLogInfo.setWriteFailCount(failCount);
        return extractLogInfo;
    }


    /**
     * Succeeded records are inserts plus updates, without deletes. For example, 80 inserts, 20
     * updates and 5 deletes give 100. The speed fields stay zero.
     */
    public static ExtractLogInfo ofSum(String jobId, long startTime, long endTime, long allWriteByte,
                                       long allReadCount, long allInsertCount, long allUpdateCount, long allDeleteCount, long failCount) {
        ExtractLogInfo extractLogInfo = new ExtractLogInfo();
        extractLogInfo.setJobId(jobId);
        extractLogInfo.setStartTime(startTime);
        extractLogInfo.setFinishTime(endTime);
        extractLogInfo.setWriteSucceedBytes(allWriteByte);
        extractLogInfo.setWriteSucceedRecords(allInsertCount + allUpdateCount);
        extractLogInfo.setReadCount(allReadCount);
        extractLogInfo.setInsertCount(allInsertCount);
        extractLogInfo.setUpdateCount(allUpdateCount);
        extractLogInfo.setDeleteCount(allDeleteCount);
        extractLogInfo.setWriteFailCount(failCount);
        return extractLogInfo;
    }

    public String getJobId() {
        return jobId;
    }

    /**
     * Hidden from JSON so the id is not written out a second time beside jobId.
     */
    @JsonIgnore
    @Override
    public String getId() {
        return jobId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getAverageWriteSpeed() {
        return averageWriteSpeed;
    }

    public long getRecordSpeed() {
        return recordSpeed;
    }

    public long getByteSpeed() {
        return byteSpeed;
    }

    public long getWriteSucceedRecords() {
        return writeSucceedRecords;
    }

    public long getWriteSucceedBytes() {
        return writeSucceedBytes;
    }

    public long getReadCount() {
        return readCount;
    }

    public long getWriteFailCount() {
        return writeFailCount;
    }

    public long getInsertCount() {
        return insertCount;
    }

    public long getUpdateCount() {
        return updateCount;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setRecordSpeed(long recordSpeed) {
        this.recordSpeed = recordSpeed;
    }

    public void setByteSpeed(long byteSpeed) {
        this.byteSpeed = byteSpeed;
    }

    public void setWriteSucceedRecords(long writeSucceedRecords) {
        this.writeSucceedRecords = writeSucceedRecords;
    }

    public void setWriteSucceedBytes(long writeSucceedBytes) {
        this.writeSucceedBytes = writeSucceedBytes;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public void setWriteFailCount(long writeFailCount) {
        this.writeFailCount = writeFailCount;
    }

    public void setInsertCount(long insertCount) {
        this.insertCount = insertCount;
    }

    public void setUpdateCount(long updateCount) {
        this.updateCount = updateCount;
    }

    public long getWriteSpeed() {
        return writeSpeed;
    }

    public void setWriteSpeed(long writeSpeed) {
        this.writeSpeed = writeSpeed;
    }

    public long getWriteByteSpeed() {
        return writeByteSpeed;
    }

    public void setWriteByteSpeed(long writeByteSpeed) {
        this.writeByteSpeed = writeByteSpeed;
    }

    public long getDeleteCount() {
        return deleteCount;
    }

    public void setDeleteCount(long deleteCount) {
        this.deleteCount = deleteCount;
    }

    @Override
    public String toString() {
        // A zero finishTime means no end was recorded yet.
        if (finishTime == 0L) {
            //? 实时流信息
            return InterProviderFactory.getProvider().getLocText(
                    "Dec-Plugin_Prep_Extract_Log_Realtime_Template_With_UpdateCount",
                    new String[]{TimeUtil.format(startTime),
                            StrUtil.stringify(byteSpeed),
                            String.valueOf(recordSpeed),
                            StrUtil.stringify(writeByteSpeed),
                            String.valueOf(writeSpeed),
                            String.valueOf(insertCount),
                            String.valueOf(updateCount),
                            String.valueOf(deleteCount),
                            String.valueOf(writeFailCount)
                    });
        } else {
            // Duration in milliseconds; it is negative if finishTime is before startTime.
            long duration = finishTime - startTime;
            // Any duration up to 1000 ms, zero or negative included, counts as 1 second, which
            // avoids dividing by zero. Longer durations truncate to whole seconds. For example,
            // 2500 ms gives sec 2, so 1000 bytes become 500 per second, and the last argument
            // reads "2.5".
            long sec = duration <= 1000 ? 1 : duration / 1000;
            // The array order decides which value fills each placeholder of the localized
            // template, so reordering it changes the rendered text.
            return InterProviderFactory.getProvider().getLocText(
                    "Dec-Plugin_Prep_Extract_Log_Insert_Update_Template",
                    new String[]{TimeUtil.format(startTime),
                            TimeUtil.format(finishTime),
                            StrUtil.stringify(writeSucceedBytes / sec),
                            String.valueOf(writeSucceedRecords / sec),
                            String.valueOf(readCount),
                            String.valueOf(insertCount),
                            String.valueOf(updateCount),
                            String.valueOf(deleteCount),
                            String.valueOf(writeFailCount),
                            String.format("%.1f", duration / 1000.0)
                    });
        }
    }

    /**
     * Compares jobId only, so two snapshots of the same job with different numbers are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExtractLogInfo that = (ExtractLogInfo) o;
        return Objects.equals(jobId, that.jobId);
    }

    /**
     * Kept consistent with equals by hashing jobId alone.
     */
    @Override
    public int hashCode() {

        return Objects.hash(jobId);
    }

}
