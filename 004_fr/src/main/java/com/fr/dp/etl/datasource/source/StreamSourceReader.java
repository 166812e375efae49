/*
 * Readers push rows through emitData, which reports a status; handleSourceEvents does nothing
 * unless overridden.
 */
package com.fr.dp.etl.datasource.source;

public interface StreamSourceReader<RowData, Split extends StreamSourceSplit> extends AutoCloseable {

    void start();

    void stop();


    SourceDataStatus emitData(ReaderOutput<RowData> readerOutput) throws Exception;


    default void handleSourceEvents(SourceEvent sourceEvent) {
    }

}
