package com.fr.dp.datasource.ds.handler;

/**
 * Moves values between a data source's native rows and records.
 */
public interface RecordHandler {
}
