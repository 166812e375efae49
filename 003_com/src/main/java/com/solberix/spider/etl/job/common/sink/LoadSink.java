package com.solberix.spider.etl.job.common.sink;

import com.solberix.engine.data.transfer.TableSavedInfo;

/**
 * Sink that writes the ETL result into a table and reports what was saved.
 */
public interface LoadSink extends EtlSink<TableSavedInfo> {
}
