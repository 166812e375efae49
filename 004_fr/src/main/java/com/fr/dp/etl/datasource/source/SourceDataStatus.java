/*
 * Status values a reader returns from emitData, covering history loading, data availability and
 * errors.
 */
package com.fr.dp.etl.datasource.source;

public enum SourceDataStatus {
    HISTORY_LOAD_STARTED, HISTORY_LOAD_FINISHED,
    HAS_MORE_DATA,
    NO_MORE_DATA,
    READER_ERROR
}
