/*
 * Declares the top-level data lake manager: a start step, accessors for its transaction,
 * statement, appender scheduling, writer, catalog and append-result components, and an event
 * consumer. It extends Closeable, so callers release it with close or try-with-resources.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.lake.base.AppendResultProcessorManager;
import com.lorbenex.polars.lake.base.AppenderOperationSchedule;
import com.lorbenex.polars.lake.base.LakeWriterManager;
import com.lorbenex.polars.lake.base.PdlStatementExecuteService;
import com.lorbenex.polars.lake.base.TableTransactionManager;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;

import java.io.Closeable;
import java.util.function.Consumer;

public interface PolarsDataLakeManager extends Closeable {
    void start();

    TableTransactionManager getTransactionManager();

    PdlStatementExecuteService getStatementExecutor();

    AppenderOperationSchedule getAppenderOperationSchedule();

    LakeWriterManager getLakeWriterManager();

    CatalogManager getCatalogManager();

    AppendResultProcessorManager getAppendResultProcessorManager();

    Consumer<Event> getEventConsumer();
}
