/*
 * Counts the files and bytes a transfer job has moved and turns them into localized log entries.
 * Each entry is handed, together with the job context, to the supplied consumer. logOfStart
 * reports from the start time, and log is called repeatedly during the transfer but emits at most
 * once per report interval. logOfEnd stamps the end time and emits the final summary. Speeds are
 * whole bytes per second, from the byte total over elapsed whole seconds.
 */
package com.fr.dp.component.infrastructure.log;

import com.fr.dp.integration.common.spi.file.transfer.log.FileTransferLogCollector;
import com.fr.dp.integration.core.util.ConfigParser;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StrUtil;
import com.fr.dp.util.TimeUtil;

import java.util.function.BiConsumer;

/**
 * 实时日志打印收集器
 */
public class DefaultFileTransferLogCollector implements FileTransferLogCollector {
    private static final String LOG_TYPE = "fileTransfer";
    private int fileNum;
    private long byteSize;
    /**
     * Taken when the collector is created unless setStartTime replaces it, and every elapsed time
     * is measured from it.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime;
    private JobContext jobContext;
    private long reportInterval; // 打印上报时间间隔
    private final BiConsumer<JobContext, TypeLogInfo> consumer;
    /**
     * 上一次打印日志的时间
     */
    private long lastLogTime;

    public DefaultFileTransferLogCollector(JobContext jobContext, BiConsumer<JobContext, TypeLogInfo> consumer) {
        this.jobContext = jobContext;
        this.consumer = consumer;
        JobSession jobSession = jobContext.getJobSession();
        // Read from the job's core configuration, keyed by work id and job id, with 30,000 ms as
        // the default value passed to getInt.
        reportInterval = ConfigParser.getCronCoreConf(jobSession.getWorkId(), jobSession.getJobId())
                .getInt("core.container.job.reportInterval", 30 * 1000);
    }

    @Override
    public void addFileNum() {
        fileNum++;
    }

    public void addByteSize(long byteSize) {
        this.byteSize += byteSize;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public long getByteSize() {
        return byteSize;
    }

    public void setByteSize(long byteSize) {
        this.byteSize = byteSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 打印日志
     */
    public void log() {
        // lastLogTime starts at 0, so the first call normally reports at once. After that a call
        // reports only when more than reportInterval ms have passed: with 30,000 ms, a call 29,999
        // ms after the last report is skipped.
        if ((System.currentTimeMillis() - lastLogTime) > reportInterval) {
            long currentTime = System.currentTimeMillis();
            consumer.accept(jobContext, getRealTimeTypeLogInfo(currentTime));
            lastLogTime = currentTime;
        }
    }

    /**
     * 打印开始日志
     */
    @Override
    public void logOfStart() {
        // No time has passed at start, so getSec raises zero seconds to 1 and the speed equals the
        // bytes already counted.
        consumer.accept(jobContext, getRealTimeTypeLogInfo(startTime));
    }

    /**
     * 打印最终结束日志
     */
    @Override
    public void logOfEnd() {
        endTime = System.currentTimeMillis();
        consumer.accept(jobContext, getEndTypeLogInfo());
    }

    /**
     * 获取实时数据日志对象
     *
     * @param updateTime 更新时间
     * @return 实时数据日志对象
     */
    private TypeLogInfo getRealTimeTypeLogInfo(long updateTime) {
        long sec = getSec(updateTime - startTime);
        String fileNum = String.valueOf(getFileNum());
        // Integer division gives whole bytes per second: 10,000,000 bytes after 4,500 ms is 4
        // seconds, giving 2,500,000.
        String byteSpeed = StrUtil.stringify(sec == 0 ? 0 : getByteSize() / sec);
        TypeLogInfo typeLogInfo = new TypeLogInfo();
        typeLogInfo.setContent(I18nUtil.getLocText("FDL_DataDev_File_Transfer_Real_Time_Log",
                TimeUtil.format(startTime),
                byteSpeed,
                byteSpeed,
                fileNum));
        typeLogInfo.setLevel(LogLevel.BASIC.getName());
        typeLogInfo.setLogType(LOG_TYPE);
        return typeLogInfo;
    }

    /**
     * 获取最终结束日志对象
     *
     * @return 结束日志对象
     */
    private TypeLogInfo getEndTypeLogInfo() {
        long sec = getSec(endTime - startTime);
        String fileNum = String.valueOf(getFileNum());
        String byteSpeed = StrUtil.stringify(sec == 0 ? 0 : getByteSize() / sec);
        TypeLogInfo typeLogInfo = new TypeLogInfo();
        typeLogInfo.setContent(I18nUtil.getLocText("FDL_DataDev_File_Transfer_End_Log",
                TimeUtil.format(startTime),
                TimeUtil.format(endTime),
                byteSpeed,
                fileNum,
                fileNum,
                String.valueOf(sec)));
        typeLogInfo.setLevel(LogLevel.BASIC.getName());
        typeLogInfo.setLogType(LOG_TYPE);
        return typeLogInfo;
    }

    /**
     * 获取秒数,最小为1
     *
     * @param millisecond 毫秒
     * @return 秒数
     */
    private long getSec(long millisecond) {
        long sec = millisecond / 1000;
        // The floor of 1 counts durations under one second, including negative ones, as a full
        // second, so the speed division never divides by zero.
        return sec < 1 ? 1 : sec;
    }
}
