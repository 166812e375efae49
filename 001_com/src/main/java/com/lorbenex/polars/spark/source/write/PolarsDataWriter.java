/*
 * Writes the rows of one Spark task into an existing table inside the transaction named by the
 * options, through either an import or an append bracket. The constructor joins the transaction
 * through a Probe, loads the latest snapshot of the table and fails if none exists, then decodes
 * the serialized plan node, registers it with the transaction and prepares a step for commit. Rows
 * collect in an Accumulation, and each finished block is put on the bridge before the driver makes
 * one nextBlock call on the bracket. commit flushes the last partial block before running the
 * prepared step, and the Closer releases the accumulation, bridge and driver.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.bracket.ChecksumAppendDataBracket;
import com.lorbenex.polars.bracket.ChecksumImportDataBracket;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.QueryPlanContextImpl;
import com.lorbenex.polars.core.phys.strategy.cases.DestinationStrategy;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.write.DataWriter;
import org.apache.spark.sql.connector.write.WriterCommitMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsDataWriter implements DataWriter<InternalRow> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsDataWriter.class);
    /**
     * Collects the accumulation, bridge and driver as they are registered, so close() and a
     * failing constructor release whatever was created so far.
     */
    private final Closer closer = Closer.create();
    private final Accumulation accumulation;
    private final PolarSparkDataBridge bridge;
    private final Context context;
    private final BridgeDriver driver;
    private final String tablespace;
    private final String tableName;
    private final String schemaName;
    private final long txnId;
    /**
     * Step run at commit after the last push; it binds a transform only when the plan node was
     * registered, and is a no-op otherwise.
     */
    private Runnable run;

    public PolarsDataWriter(PolarsOptions options) {
        this.tablespace = options.getTableSpace();
        this.tableName = options.getTableName();
        this.schemaName = options.getSchemaName();
        this.txnId = options.getTxnId();
        DBManagerService dbManger = options.getDBManger();

        Probe probe = new Probe(dbManger, this.tablespace);
        ProbeTransaction transaction = probe.create(tablespace, txnId);

        Transaction txn = transaction.getTxn();

        TableIdentifier identifier = TableIdentifier.create(this.tablespace, this.schemaName, this.tableName);
        Optional<SnapTable> table = txn.getLatestTableByTableName(identifier);
        // Checked before anything is registered with the closer, so this exception leaves nothing
        // to release.
        if (!table.isPresent()) {
            throw new TableDoesNotExistException("Table:[" + txn.getTableSpaceName() + "." + this.tableName + "]");
        }
        SnapTable table1 = table.get();
        PrimaryContext context = new QueryPlanContextImpl(dbManger, txn);
        try {
            // ISO-8859-1 maps each char from 0 to 255 to one byte, so the option string turns back
            // into the serialized bytes one to one. A null origin makes requireNonNull throw, and
            // the catch below turns that into a logged error rather than a failed writer.
            PlanNode node = new PlanNodeDeserializer().deserialize(Objects.requireNonNull(options.getOrigin()).getBytes(StandardCharsets.ISO_8859_1));
            txn.registerTablePlanNode(TableIdentity.create(table1), node);
            // Captures the node, the snapshot and the probe transaction; binding happens only when
            // MATCH_TRANSFORM_ENABLE is on and the destination is WRITE.
            this.run = (() -> {
                if (Constants.MATCH_TRANSFORM_ENABLE && options.getDestType().equals(Destination.Type.WRITE.getName())) {
                    DestinationStrategy.bindTransform(node, table1, transaction);
                }
            });
        } catch (Exception e) {
            // A failure while decoding or registering still lets the writer run; commit then skips
            // the binding.
            this.run = (() -> {
            });
            LOGGER.error("table[{}] register node error.", tableName, e);
        }
        try {
        this.accumulation = closer.register(AccumulationCreators.getCreator().create(table1, context, options));
        this.bridge = closer.register(
                new PolarSparkDataBridge(BlockMeta.create(Arrays.stream(table1.flatColumns).map(column -> new ColumnMeta(column.name, column.type)).toArray(ColumnMeta[]::new))));
        this.context = options.getContext();
        // Both limits are optional; when set they go through Long.parseLong, so a non-numeric
        // value throws NumberFormatException, which the catch below handles like any other
        // RuntimeException.
        String rowSize = options.get("polars.write.max.import.size");
        String dataSize = options.get("polars.write.max.import.data.limit");
        // WRITE selects the import bracket and APPEND the append bracket; both get the same bridge
        // and limits, and any other destination type is rejected.
        if (options.getDestType().equals(Destination.Type.WRITE.getName())) {
            this.driver = closer.register(new BridgeDriver(
                    new ChecksumImportDataBracket(this.tablespace, identifier.getSchemaName(), identifier.getTableName(), table1.flatColumnNames,
                            this.bridge, rowSize == null ? Optional.empty() : Optional.of(Long.parseLong(rowSize)),
                            dataSize == null ? Optional.empty() : Optional.of(Long.parseLong(dataSize))),
                    this.context));
        } else if (options.getDestType().equals(Destination.Type.APPEND.getName())) {
            this.driver = closer.register(new BridgeDriver(
                    new ChecksumAppendDataBracket(this.tablespace, identifier.getSchemaName(), identifier.getTableName(), table1.flatColumnNames,
                            this.bridge, rowSize == null ? Optional.empty() : Optional.of(Long.parseLong(rowSize)),
                            dataSize == null ? Optional.empty() : Optional.of(Long.parseLong(dataSize))),
                    this.context));
        } else {
            throw new UnsupportedOperationException("destination type: " + options.getDestType());
        }
        } catch (RuntimeException e) {
            // Releases what was registered before the failure; a close error is attached as
            // suppressed so the original exception is the one rethrown.
            try {
                closer.close();
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
    }

    @Override
    public void write(InternalRow record) throws IOException {
        // Once the accumulation reports full, its block goes to the bridge before the driver makes
        // one nextBlock call on the bracket.
        accumulation.put(record);
        if (accumulation.isFull()) {
            bridge.put(accumulation.build(), this.context);
            driver.push();
        }
    }

    @Override
    public WriterCommitMessage commit() throws IOException {
        // Flushes the partial block left after the last full one; with no rows left nothing is
        // pushed.
        if (!accumulation.isEmpty()) {
            bridge.put(accumulation.build(), this.context);
            driver.push();
        }
        // The prepared step runs only after every block has been pushed.
        this.run.run();
        LOGGER.info("spark commit log. txnId:{}, {}.{} commit success", this.txnId, this.tablespace, this.tableName);

        return new PolarsWriterCommitMessage(String.format("spark commit log. txnId:%d, %s.%s commit success", this.txnId, this.tablespace, this.tableName));
    }

    @Override
    public void abort() throws IOException {
        // Only logs; resources are released by close().
        LOGGER.error("spark abort log. txnId:{}, {}.{} write failed", this.txnId, this.tablespace, this.tableName);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * Wraps a bracket as a BlockIterator and opens it with the task context at construction, so
     * the bracket is open as soon as the driver is registered; each push is one nextBlock call.
     */
    static class BridgeDriver implements Closeable {

        private final BlockIterator<Context> dataConsumer;
        private final Context context;

        BridgeDriver(BlockIterator<Context> dataConsumer, Context context) {
            this.dataConsumer = dataConsumer;
            this.context = context;
            this.dataConsumer.open(context);
        }

        void push() {
            this.dataConsumer.nextBlock(context);
        }


        @Override
        public void close() throws IOException {
            dataConsumer.close();
        }
    }
}
