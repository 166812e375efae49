/*
 * Per-task logger that sends each message both to the process log through DPLogger and to a
 * pipeline log service. getLogger returns one cached instance per task id, and each instance
 * offers two proxies. getTask writes task-level entries with an empty table id; getTable writes
 * entries about one source table. getTable parks the table id in a thread-local that the next
 * logging call on the same thread reads and clears, so the two calls must run back to back on one
 * thread.
 */
package com.fr.dp.integration.core.log;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.util.concurrent.ExecutionException;

public class PipelineLogger {
    private final String taskId;
    private final PipelineLoggerProxy taskLoggerProxy;
    private final PipelineLoggerProxy tablePipelineProxy;
    /**
     * Bounded at 100 entries. When more task ids are held, less recently used loggers can be
     * evicted, and a later getLogger builds a fresh instance.
     */
    private static final Cache<String, PipelineLogger> PIPELINE_LOGGER_CACHE = CacheBuilder.newBuilder().maximumSize(100L).build();

    /**
     * Static, so it is shared by all instances. It carries the id from getTable to
     * TablePipelineProxy.getSourceTableId on the calling thread.
     */
    private static final ThreadLocal<String> TABLE_ID = new ThreadLocal<>();


    public static PipelineLogger getLogger(String key) {
        try {
            // The loader is this class's private constructor. If loading fails, the catch logs at
            // info level and returns an uncached logger instead.
            return PIPELINE_LOGGER_CACHE.get(key, () -> new PipelineLogger(key));
        } catch (ExecutionException e) {
            DPLogger.getLogger().info(e.getMessage(), e);
            return new PipelineLogger(key);
        }
    }

    private PipelineLogger(String taskId) {
        this.taskId = taskId;
        this.taskLoggerProxy = new TaskLoggerProxy();
        this.tablePipelineProxy = new TablePipelineProxy();
    }

    public PipelineLoggerProxy getTask() {
        return taskLoggerProxy;
    }

    public PipelineLoggerProxy getTable(String sourceTableId) {
        // One proxy instance is shared by all callers of this logger, so the id travels through
        // the thread-local rather than a field. A second getTable before logging replaces the
        // first id.
        TABLE_ID.set(sourceTableId);
        return tablePipelineProxy;
    }

    /**
     * An inner, non-static class, so its methods read the enclosing logger's taskId. Each method
     * writes to DPLogger first and then saves the same entry under the class tag fixed by the
     * subclass. In the process log, desc and detail are joined with a newline; the service
     * receives them as separate arguments.
     */
    public abstract class PipelineLoggerProxy {
        private final PipelineClassLog pipelineClassLog;

        PipelineLoggerProxy(PipelineClassLog pipelineClassLog) {
            this.pipelineClassLog = pipelineClassLog;
        }

        abstract String getSourceTableId();

        public void error(LogType logType, String desc, Throwable throwable) {
            DPLogger.getLogger().error(desc, throwable);
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.ERROR, desc, throwable);
        }

        public void error(LogType logType, String desc, String detail) {
            DPLogger.getLogger().error(String.format("%s\n%s", desc, detail));
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.ERROR, desc, detail);
        }

        public void basic(LogType logType, String desc) {
            DPLogger.getLogger().basic(desc);
            // Variants without a detail save an empty string as the detail.
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.BASIC, desc, "");
        }

        public void basic(LogType logType, String desc, String detail) {
            DPLogger.getLogger().basic(String.format("%s\n%s", desc, detail));
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.BASIC, desc, detail);
        }

        public void info(LogType logType, String desc) {
            DPLogger.getLogger().info(desc);
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.INFO, desc, "");
        }

        public void info(LogType logType, String desc, String detail) {
            DPLogger.getLogger().info(String.format("%s\n%s", desc, detail));
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.INFO, desc, detail);
        }

        public void warn(LogType logType, String desc) {
            DPLogger.getLogger().warn(desc);
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.WARN, desc, "");
        }

        public void warn(LogType logType, String desc, String detail) {
            DPLogger.getLogger().warn(String.format("%s\n%s", desc, detail));
            pipelineClassLog.saveLog(taskId, getSourceTableId(), logType, LogLevel.WARN, desc, detail);
        }
    }



    private class TaskLoggerProxy extends PipelineLoggerProxy {
        TaskLoggerProxy() {
            super(PipelineClassLog.TASK);
        }

        @Override
        String getSourceTableId() {
            // Task entries always carry an empty table id.
            return "";
        }
    }

    private class TablePipelineProxy extends PipelineLoggerProxy {
        TablePipelineProxy() {
            super(PipelineClassLog.TABLE);
        }

        @Override
        String getSourceTableId() {
            // Reading clears the value, so a second logging call without a new getTable passes a
            // null table id.
            String tableId = TABLE_ID.get();
            TABLE_ID.remove();
            return tableId;
        }
    }

    /**
     * Binds each proxy to its LogClass and forwards entries to the pipeline log service.
     */
    private enum PipelineClassLog {
        TASK(LogClass.TASK),
        TABLE(LogClass.TABLE);

        private static final PipelineLogInterface PIPELINE_LOG;
        final LogClass logClass;

        static {
            // Looked up once, when the enum is first initialised, so every logger shares this one
            // service reference.
            PIPELINE_LOG = DPServiceFactory.getService("pipelineLogService", PipelineLogInterface.class);
        }

        PipelineClassLog(LogClass logClass) {
            this.logClass = logClass;
        }

        public void saveLog(String taskId, String sourceTableId, LogType logType, LogLevel logLevel, String desc, Throwable throwable) {
            PIPELINE_LOG.saveLog(taskId, sourceTableId, logType, logLevel, logClass, desc, throwable);
        }

        public void saveLog(String taskId, String sourceTableId, LogType logType, LogLevel logLevel, String desc, String detail) {
            PIPELINE_LOG.saveLog(taskId, sourceTableId, logType, logLevel, logClass, desc, detail);
        }
    }
}
