/*
 * Spark per-task writer that loads rows into an existing Aurora table. Rows accumulate up to the
 * block limit. Each full block is placed in the bridge, and driver.push moves it into the pipeline
 * built by table.build(bridge). commit flushes a final partial block, and close shuts down the
 * bridge, context and driver through the Closer.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.util.FakeContext;

import java.io.IOException;
import java.io.Serializable;
import java.util.Optional;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.write.DataWriter;
import org.apache.spark.sql.connector.write.WriterCommitMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsAuroraDataWriter implements DataWriter<InternalRow>, Serializable {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsDataWriter.class);
    /**
     * All state is transient, so only a writer constructed in place, not a deserialized copy, has
     * a table buffer or pipeline.
     */
    private final transient Accumulation accumulation;
    private final transient PolarSparkDataBridge bridge;
    private final transient Context context;
    private final transient PolarsDataWriter.BridgeDriver driver;
    private final transient Closer closer = Closer.create();
    private final transient String tablespace;
    private final transient String tableName;

    PolarsAuroraDataWriter(String tablespace, String tableName, PolarsOptions options) {
        this.tablespace = tablespace;
        this.tableName = tableName;
        DBManagerService manager = ManagerHandler.INSTANCE.manager;
        Optional<AuroraTable> opTable = manager.getAurora().getTable(tablespace, tableName);
        // A missing table makes construction fail with a RuntimeException naming
        // tablespace.tableName.
        if (!opTable.isPresent()) {
            throw new RuntimeException("表" + tablespace + "." + tableName + "不存在");
        }
        AuroraTable table = opTable.get();
        // Rows are collected in the table's column types; the options give the Spark schema and
        // the block row limit.
        accumulation = new SimpleAccumulation(table.getDataMeta().fieldTypes(), options);
        // The bridge must exist before the driver because the table's pipeline is built over it;
        // registering both with the closer ties their lifetime to close.
        bridge = closer.register(new PolarSparkDataBridge(table.getDataMeta()));
        context = closer.register(new FakeContext());
        driver = closer.register(new PolarsDataWriter.BridgeDriver(table.build(bridge), context));
    }


    @Override
    public void write(InternalRow record) throws IOException {
        accumulation.put(record);
        // Only full blocks are pushed here, so a partition smaller than the limit writes nothing
        // until commit.
        if (accumulation.isFull()) {
            bridge.put(accumulation.build(), context);
            driver.push();
        }
    }

    @Override
    public WriterCommitMessage commit() throws IOException {
        // Flushes the remainder; an empty accumulation is skipped, so no block is built from zero
        // rows.
        if (!accumulation.isEmpty()) {
            bridge.put(accumulation.build(), context);
            driver.push();
        }
        LOGGER.info("spark commit log. {}.{} commit success", tablespace, tableName);
        return new WriterCommitMessage() {
        };
    }

    @Override
    public void abort() throws IOException {
        // Only logs; blocks that were already pushed are not undone here.
        LOGGER.error("spark abort log. {}.{} write failed", tablespace, tableName);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
