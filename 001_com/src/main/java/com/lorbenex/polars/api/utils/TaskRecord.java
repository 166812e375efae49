/*
 * Saves query and ETL tasks as JSON .pls files in one folder, and reads them back as tasks. record
 * picks the handler by task kind; a Visitor checks that the relation tree ends only in
 * table-backed leaves, and record0 writes the JSON under a unique timestamped name. Tasks that
 * fail the check are not saved. Static helpers read a .pls file, replay it into a Task, and dump
 * the explained plan of every .pls file in a folder, which main writes to pls_format.txt.
 */
package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.api.CommonTableExpressionDataSource;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.SpiderDataSource;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.WriterContextImpl;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;
import com.lorbenex.polars.api.relation.tools.RelWriterImpl;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskRecord {
    public static final String QUERY_TABLE_INFOS_SUFFIX = ".im";
    /**
     * Extension of recorded task files; readJsonData rejects other names and the folder scans
     * match on it.
     */
    public static final String QUERY_SUFFIX = ".pls";
    public static final String QUERY_SUITE_SUFFIX = ".suite";
    public static final String QUERY_DATA_SUFFIX = ".csv";
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskRecord.class);

    /**
     * Folder that every record call and every replay by name resolves against.
     */
    private final Path folder;

    /**
     * Set when ensureFolder fails and never reset, so after that recordQuery and recordETL on this
     * instance return null.
     */
    private boolean error = false;


    public TaskRecord(Path folder) {
        this.folder = folder;
    }

    /**
     * Reads the file's JSON and rebuilds the Task through Utils.fromJson.
     */
    public static Task replay(Path queryDataPath) {
        return Utils.fromJson(TaskRecord.readJsonData(queryDataPath));
    }

    public static String readJsonData(Path queryDataPath) {
        // Both checks run before any read, so a wrong extension or a missing file fails with the
        // path in the message.
        Preconditions.checkArgument(queryDataPath.toString().endsWith(QUERY_SUFFIX), "The query data file should end with [" + QUERY_SUFFIX + "]");
        File file = queryDataPath.toFile();
        Preconditions.checkArgument(file.exists(), "path:" + file.getAbsolutePath());


        // The buffer is sized from the file length and filled completely by readRestrictFull
        // before it is decoded as UTF-8.
        int length = (int) file.length();
        try (FileInputStream stream = new FileInputStream(file)) {
            byte[] data = new byte[length];
            IOUtils.readRestrictFull(stream, data, 0, length);
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Read json data failed" + ",path:" + file.getAbsolutePath(), e);
        }
    }

    /**
     * Replays each .pls file in the folder, explains its plan into a string, and passes
     * "PLS:<name>" plus the plan text to result, once per file.
     */
    public static void dumpTask(Path folder, Consumer<String> result) {
        TaskRecord taskRecord = new TaskRecord(folder);
        // Only names ending in .pls are listed, so the pls_format.txt that main writes into the
        // same folder is not read back.
        String[] list = folder.toFile().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(TaskRecord.QUERY_SUFFIX);
            }
        });
        for (int i = 0; i < list.length; i++) {
            StringBuffer sb = new StringBuffer();
            Task replay = taskRecord.replay(list[i]);
            sb.append("PLS:").append(list[i]).append("\n");
            StringWriter stringWriter = new StringWriter();
            RelWriterImpl writer = new RelWriterImpl(new PrintWriter(stringWriter));
            WriterContext context = new WriterContextImpl();
            replay.explain(writer, context);
            sb.append(stringWriter.toString()).append("\n");
            result.accept(sb.toString());
        }
    }

    public static void main(String[] args) throws IOException {
        Preconditions.checkArgument(args.length == 1, "Provide the folder path");
        Path folder = Paths.get(args[0]);
        // The dump is written inside the scanned folder. accept cannot throw IOException, so write
        // failures are rethrown as IllegalStateException.
        try (FileOutputStream stream = new FileOutputStream(folder.resolve("pls_format.txt").toFile())) {
            dumpTask(folder, new Consumer<String>() {
                @Override
                public void accept(String s) {
                    try {
                        stream.write(s.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }


    }

    /**
     * Writes s as UTF-8 to <taskName>_<millis>.pls. The loop retries until the name is unused, so
     * a second record in the same millisecond waits for the clock to move on. Being synchronized
     * stops two threads on this instance from picking the same name. The folder must already
     * exist, or the write fails with a RuntimeException carrying the path.
     */
    @NotNull
    private synchronized Path record0(String taskName, String s) {
        Path path;
        do {
            String fileName = taskName + "_" + System.currentTimeMillis() + QUERY_SUFFIX;
            path = folder.resolve(fileName);
        } while (path.toFile().exists());

        byte[] data = s.getBytes(StandardCharsets.UTF_8);

        try (FileOutputStream fileOutputStream = new FileOutputStream(path.toFile())) {
            fileOutputStream.write(data);
        } catch (IOException e) {
            throw new RuntimeException("Write json data failed" + ",path:" + path.toFile().getAbsolutePath(), e);
        }
        return path;
    }


    /**
     * Creates the folder and any missing parents; on failure it marks the recorder as failed
     * before rethrowing.
     */
    public synchronized void ensureFolder() {
        File file = folder.toFile();
        if (!file.exists()) {
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                error = true;
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The name is resolved against the folder and must end in .pls to pass readJsonData.
     */
    public Task replay(String name) {
        return replay(folder.resolve(name));
    }

    /**
     * Returns null instead of writing when the recorder has failed or the plan reads non-table
     * data; otherwise returns the path written.
     */
    public Path recordQuery(QueryTask task) {
        if (error) {
            return null;
        }

        boolean canRecord = new Visitor().process(task.getRoot());
        if (!canRecord) {
            LOGGER.warn("task:[{}] contains no-table data, can't record", task.getTaskName());
            return null;
        }

        return record0(task.getTaskName(), query2Json(task));
    }

    public String query2Json(QueryTask task) {
        return Utils.toJson(task);
    }


    /**
     * Dispatches on the runtime type, checking ETLTask first; any other Task type is rejected.
     */
    public Path record(Task task) {
        if (task instanceof ETLTask) {
            return recordETL((ETLTask) task);
        } else if (task instanceof QueryTask) {
            return recordQuery((QueryTask) task);
        } else {
            throw new UnsupportedOperationException("Type:" + task.getClass().getSimpleName());
        }
    }

    public Path recordETL(ETLTask task) {
        if (error) {
            return null;
        }

        // For ETL tasks the tree checked is the root of the data flow's transformation, which must
        // be present.
        boolean canRecord = new Visitor().process(task.getDataFlow().getTransformation().getRoot().get());
        if (!canRecord) {
            LOGGER.warn("task:[{}] contains no-table data, can't record", task.getTaskName());
            return null;
        }
        return record0(task.getTaskName(), Utils.toJson(task));
    }

    /**
     * Answers whether every leaf under a node is table-backed. Unary nodes pass the question to
     * their input, and Union and Join need every input to pass. Values fails, while table scans,
     * cache scans and Cache nodes pass without looking further.
     */
    private static class Visitor implements RelationVisitor<Boolean, Void> {
        @Override
        public Boolean visitTableScan(TableScan scan, Void context) {
            return true;
        }

        @Override
        public Boolean visitCacheScan(CacheTableScan scan, Void context) {
            return true;
        }

        @Override
        public Boolean visitDataSource(DataSourceNode dataSourceNode, Void context) {
            DataSource dataSource = dataSourceNode.getDataSource();
            // Only table, spider and CTE data sources count; any other DataSource makes the task
            // unrecordable.
            return dataSource instanceof TableDataSource || dataSource instanceof SpiderDataSource || dataSource instanceof CommonTableExpressionDataSource;
        }

        @Override
        public Boolean visitProject(Project values, Void context) {
            return values.getInput().accept(this);
        }

        @Override
        public Boolean visitFilter(Filter filter, Void context) {
            return filter.getInput().accept(this);
        }

        @Override
        public Boolean visitLimit(Limit limit, Void context) {
            return limit.getInput().accept(this);
        }

        @Override
        public Boolean visitSort(Sort sort, Void context) {
            return sort.getInput().accept(this);
        }

        @Override
        public Boolean visitUnion(Union union, Void context) {
            for (RelationNode input : union.getInputs()) {
                if (!input.accept(this)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Boolean visitJoin(Join join, Void context) {
            for (RelationNode input : join.getInputs()) {
                if (!input.accept(this)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Boolean visitValues(Values values, Void context) {
            return false;
        }

        @Override
        public Boolean visitAggregate(Aggregate aggregate, Void context) {
            return aggregate.getInput().accept(this);
        }

        @Override
        public Boolean visitUnnest(Unnest unnest, Void context) {
            return unnest.getInput().accept(this);
        }

        @Override
        public Boolean visitWindowBI(WindowBI windowBI, Void context) {
            return windowBI.getInput().accept(this);
        }

        @Override
        public Boolean visitWindow(Window window, Void context) {
            return window.getInput().accept(this);
        }

        @Override
        public Boolean visitCache(Cache cache, Void context) {
            return true;
        }
    }
}
