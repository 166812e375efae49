/*
 * Declares DDL handling for a Db2 CDC reader: a check, hooks around applying DDL that receive an
 * event-record consumer, and table removal.
 */
package com.fr.dp.datasource.ri.reader.table;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.record.EventRecord;

import java.util.function.Consumer;

/**
 * DDL检查
 */
public interface Db2CdcDDLCheck {
    void checkDDL();

    void beforeReaderApplyDDL(Consumer<EventRecord> eventRecordConsumer);

    void afterReaderApplyDDL(Consumer<EventRecord> eventRecordConsumer);

    void removeTable(DBTable dbTable);
}
