/*
 * Writes the data described by a pls JSON string to a fresh temp file, hands that file to the
 * subclass through consumeTempFile, then deletes it. The public export never throws. Any Throwable
 * from writing or consuming is caught and stored, and callers read it afterward with
 * getExportException.
 */
package com.lorbenex.polars.visual.controller;

import com.lorbenex.polars.api.utils.PlsTableExpUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.StandardSystemProperty;
import com.lorbenex.polars.utils.UUID;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 把pls描述的数据导出到临时文件，交给子类处理后删除该临时文件
 */
public abstract class SuiteExporter {

    public static final String TEMP_FILE_BASE_PATH = "/polars/tmp/";
    public static final String DATA_FILE_SUFFIX = ".suite2";
    //需要导出的数据
    protected final String jsonPls;
    //运行过程中抛出的异常会被记录在这里
    protected AtomicReference<Throwable> throwable = new AtomicReference<>();

    protected SuiteExporter(@NotNull String jsonPls) {
        this.jsonPls = jsonPls;
    }

    public final void export(){
        File tempFile = null;
        try {
            tempFile = export(jsonPls);
            consumeTempFile(tempFile);
        } catch (Throwable any) {
            // compareAndSet keeps only the first failure if more than one is recorded.
            throwable.compareAndSet(null, any);
        } finally {
            // tempFile stays null when the write step throws, so deletion happens only after a
            // file path was returned.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    @Nullable
    public final Throwable getExportException() {
        return throwable.get();
    }

    /*
    导出写完临时文件后调用，由子类决定如何处理该文件，方法返回后临时文件会被删除
     */
    protected abstract void consumeTempFile(@NotNull File file) throws IOException;

    @NotNull
    private File export(String jsonPls) throws IOException {
        // On a Unix file system the redundant slashes collapse: for example, /tmp + /polars/tmp/ +
        // <uuid>.suite2 gives /tmp/polars/tmp/<uuid>.suite2.
        Path savePath = Paths.get(
                StandardSystemProperty.JAVA_IO_TMPDIR.value(),
                TEMP_FILE_BASE_PATH,
                UUID.randomUUID() + DATA_FILE_SUFFIX
        );
        File file = savePath.toFile();
        // A random name that already exists aborts the export, and the failure surfaces through
        // getExportException.
        Preconditions.checkArgument(!file.exists());
        Preconditions.checkNotNull(jsonPls);
        // TableName2BlockIter is built with default_ts and default_schema, and each handler it
        // yields is wrapped as a BlockIterator before PlsTableExpUtils writes to the absolute
        // path.
        PlsTableExpUtils.exportDataFromPls(
                jsonPls,
                new TableName2BlockIter("default_ts", "default_schema")
                        .andThen(BlockIteratorHandlerAdaptor::new),
                file.getAbsolutePath()
        );
        return Objects.requireNonNull(file, "file is null");
    }

}
