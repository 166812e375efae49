/*
 * Defines the lifecycle of a batch record writer: prepare it from a Configuration, transmit lists
 * of records, then destroy it; the JDBC implementation needs prepare before transmit.
 */
package com.fr.dp.datasource.di.writer.universal.transmitter;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.util.List;

public interface DPBatchTransmitter {

    void prepare(Configuration configuration);

    void transmit(List<Record> records, TaskPluginCollector taskPluginCollector);

    void destroy();

}
