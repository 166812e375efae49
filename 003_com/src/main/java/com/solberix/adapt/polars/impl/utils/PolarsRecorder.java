/*
 * Singleton that serializes tasks into pls files under a lazily created record folder. When the
 * record context enables suite export, it also builds the suite file on a small thread pool.
 * getRecord must run before recordFolder is read, and recordAndExport ensures this by recording
 * first. Decorated tasks are what get recorded, and the table space and schema settings are read
 * when each export actually runs.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.command.SpiderCommands;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.record.impl.RecordContext;
import com.solberix.adapt.utils.Constants;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.config.SystemConfigManager;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

/**
 * <p>
 * Polars任务记录，将记录的任务序列化成pls文件，放置在记录目录中。
 * 同时如果选择启用导出 suite 功能，则 pls 文件 + table data 将被导出为 suite 文件。
 */
public enum PolarsRecorder {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * Created by getRecord with double-checked locking; volatile so the unlocked read sees a fully
     * built recorder.
     */
    private volatile TaskRecord recorder;

    private String tableSpace = Constants.TABLE_SPACE;

    private String tableSchema = "default_schema";

    /**
     * Set only inside getRecord, so it is null until the first record call.
     */
    private volatile File recordFolder;

    private QueryTaskDecorator taskDecorator = (task -> new DefaultQueryTaskDecorator().decorate(task));

    /**
     * Runs suite exports off the caller's thread, with a pool size of 2.
     */
    private final ExecutorService recorderPool = ExecutorServiceFactory.newFixedThreadPool(2, new DefaultThreadFactory("polars-record-task-pool", 10, false));

    public void clear() {
        // Drops the recorder so the next getRecord rebuilds it and re-reads the record path;
        // recordFolder keeps its old value until then.
        recorder = null;
    }

    public Path queryRecord(QueryTask task) {
        // A null path is rejected only after query2Json has already run.
        Path path = getRecord().record(task);
        getRecord().query2Json(task);
        if (path == null) {
            throw new FinePolarsRuntimeException("contains no-table data, can't record");
        }
        return path;
    }

    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public void setTableSchema(String tableSchema) {
        this.tableSchema = tableSchema;
    }

    public void registerQueryTaskIdDecorator(QueryTaskDecorator queryTaskIdDecorator) {
        this.taskDecorator = queryTaskIdDecorator;
    }

    /**
     * 记录任务，并按配置异步导出 suite
     *
     * @param task 任务
     * @return pls 文件路径
     */
    public String recordAndExport(Task task) {
        FineLoggerFactory.getLogger().info("record polars task {} start", task.getTaskName());
        // Decorating first means the pls file, the JSON and the end log line all use the decorated
        // task.
        task = taskDecorator.decorate(task);

        String plsPath = toStdPathString(getRecord().record(task));
        // recordFolder is set by now because getRecord ran on the line above.
        String outPath = toStdPathString(recordFolder.toPath());

        final String json = Utils.toJson(task);

        // Export is only submitted, so the pls path is returned without waiting for the suite to
        // be written.
        if (new RecordContext().exportSuite()) {
            exportByPls(task.getTaskName(), json, plsPath, outPath);
        }
        FineLoggerFactory.getLogger().info("record polars task {} end", task.getTaskName());
        return plsPath;
    }

    /**
     * Normalizes separators, so "C:\rec\q.pls" becomes "C:/rec/q.pls".
     */
    private static String toStdPathString(Path worker) {
        return worker.toString().replace("\\", "/");
    }

    private void exportByPls(String taskName, String json, String workerPlsPath, String workerOutPath) {
        FineLoggerFactory.getLogger().info("submit record task {}", taskName);
        // 使用线程池控制提交任务的速度和数量
        recorderPool.submit(() -> {
            try {
                return exportPolarsSuite(workerPlsPath, json, workerOutPath);
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().warn(e, "export suite of polars task {} failed", taskName);
                throw e;
            }
        });
    }


    /**
     * 任务失败 忽略异常
     *
     * @param task task
     * @return String
     */
    public String recordAndExportIgnoreException(Task task) {
        // Any failure during decoration, recording or submission is logged and turned into an
        // empty string instead of being thrown.
        try {
            return recordAndExport(task);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "record polars task {} end", task.getTaskName());
            return "";
        }
    }

    /**
     * Synchronized on the singleton, so the pool threads write suites one at a time and also
     * contend with getRecord's lock.
     */
    private synchronized String exportPolarsSuite(String plsPath, String json, String workerOutPath) {
        try {
            // The suite is named after the pls file and placed in the record folder. Any
            // Throwable, including a refused existing target, becomes a
            // FinePolarsRuntimeException.
            return new ClientSuiteExporter(tableSpace, tableSchema).export(
                    json,
                    new File(plsPath).getName(),
                    workerOutPath
            ).getAbsolutePath();
        } catch (Throwable ignore) {
            throw new FinePolarsRuntimeException("failed export suite ", ignore);
        }

    }

    private String exportSpiderSuite(String json, String workerPlsPath, String workerOutPath) {
        SpiderCommands commands = new SpiderCommands(SessionBIImpl.getInstance().openOperationChannel(NodeSelector.createWorkerAnySelector()));
        Result result = commands.exportSuite(Constants.TABLE_SPACE, Constants.SPIDER_SCHEMA, workerPlsPath, workerOutPath);

        if (result.unwrap(OperationResult.class).get().isOk()) {
            return new String(result.unwrap(OperationResult.class).get().getByteData());
        }

        throw new FinePolarsRuntimeException("failed export suite :" + new String(result.unwrap(OperationResult.class).get().getByteData()));
    }


    public void updateRecord(ETLTask task) {
        getRecord().recordETL(task);
    }

    public boolean isOpenRecord() {
        return SystemConfigManager.getSystemConfig().isPolarsTaskDescribeRecord();
    }

    /**
     * The fast path reads the volatile field once; the locked block re-checks before creating the
     * folder and recorder.
     */
    public TaskRecord getRecord() {
        TaskRecord current = recorder;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            if (recorder == null) {
                recordFolder = new File(new RecordContext().recordPath() + File.separator + Constants.BI_RECORD.RECORD_TEST_QUERY_FOLDER);
                TaskRecord created = new TaskRecord(recordFolder.toPath());
                created.ensureFolder();
                recorder = created;
            }
            return recorder;
        }
    }

    public File getRecordFolder() {
        return recordFolder;
    }
}
