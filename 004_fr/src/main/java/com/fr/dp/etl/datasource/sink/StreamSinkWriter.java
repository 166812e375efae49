/*
 * Writes batches of rows, flushes pending output and reports per-row problems, and is closed
 * through AutoCloseable.
 */
package com.fr.dp.etl.datasource.sink;

import java.io.IOException;
import java.util.List;

public interface StreamSinkWriter<RowData> extends AutoCloseable {

    void write(List<RowData> rowDataList) throws IOException, InterruptedException;

    void flush() throws IOException, InterruptedException;

    /**
     * 报告处理每行数据出现的问题
     */
    void report() throws InterruptedException;
}
