/*
 * Drives a CheckSumOperator over a source iterator and writes what it yields into a table. open
 * must run first: it resolves the table and columns, opens the output stream and wires the
 * operator. The operator gets a lookup into the checksums map that consumeBlock fills, so
 * checksums written earlier in the same import are visible to it. nextBlock hands each present
 * block to consumeBlock. close releases the stream and closes the operator through the shared
 * Closer.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.exception.OutputStreamException;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.operator.AutoBlockInsert;
import com.lorbenex.polars.operator.AutoBlockOperate;
import com.lorbenex.polars.operator.CheckSumOperator;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports the blocks of a source into a table inside the context's transaction. Each block is
 * checksummed first: a block whose checksum was already written in this import is only linked to
 * the table again, any other block is written to the table's output stream and then linked. The
 * stage is a sink: the first nextBlock drains the source and returns false.
 */
public class ChecksumImportDataBracket implements Bracket {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChecksumImportDataBracket.class);

    protected final String tableSpace;
    protected final String schemaName;
    protected final String tableName;
    /**
     * A null or empty array selects every flat column of the table; otherwise columns follow this
     * array's order.
     */
    protected final String[] targetColumnNames;
    protected final AutoBlockOperate autoBlockOperate;
    protected final BlockIterator originDataProvider;
    /**
     * Both limits are passed unchanged to the CheckSumOperator created in open.
     */
    protected final Optional<Long> importRowSizeLimit;
    protected final Optional<Long> importDataLimit;
    /**
     * Checksum of each block written in this import, to the id it got.
     */
    protected final Map<BytesHolder, Long> checksums = new ConcurrentHashMap<>();
    /**
     * Collects the stream release and the operator as open registers them, so close undoes
     * whatever part of open succeeded.
     */
    protected final Closer closer = Closer.create();
    /**
     * This field and the three below stay null until open runs.
     */
    protected CheckSumOperator checkSumOperator;
    protected BlockOutputStream stream;
    protected SnapTable snapTable;
    protected Column[] targetColumns;
    /**
     * Set once the source has been drained, so later nextBlock calls return false without touching
     * the operator.
     */
    private boolean finished = false;

    public ChecksumImportDataBracket(String ts, String schemaName, String table, String[] targetColumnNames,
                                     AutoBlockOperate autoBlockOperate, BlockIterator originDataProvider,
                                     Optional<Long> importRowSizeLimit, Optional<Long> importDataLimit) {
        this.tableSpace = ts;
        this.schemaName = schemaName;
        this.tableName = table;
        this.targetColumnNames = targetColumnNames;
        this.autoBlockOperate = autoBlockOperate;
        this.originDataProvider = originDataProvider;
        this.importRowSizeLimit = importRowSizeLimit;
        this.importDataLimit = importDataLimit;
    }

    /**
     * Blocks are inserted into the table.
     */
    public ChecksumImportDataBracket(String ts, String schemaName, String table, String[] targetColumnNames,
                                     BlockIterator originDataProvider, Optional<Long> importRowSizeLimit,
                                     Optional<Long> importDataLimit) {
        this(ts, schemaName, table, targetColumnNames, new AutoBlockInsert(ts, schemaName, table), originDataProvider,
                importRowSizeLimit, importDataLimit);
    }

    /**
     * Resolves the latest version of the table and the target columns (all of them when no names
     * are given), prepares the table's block status for them and opens the table's output stream
     * in the transaction.
     */
    @Override
    public void open(Context context) {
        Transaction txn = context.getTxn();
        SchemaIdentity schemaIdentity = txn.getSchemaIdentity0(schemaName);
        // A missing table fails the import with IllegalStateException before any stream is opened.
        this.snapTable = txn.getLatestTableByTableName(schemaIdentity, tableName)
                .orElseThrow(() -> new IllegalStateException("The table:[" + tableSpace + "." + schemaName + "." + tableName + "] not exist"));
        this.targetColumns = resolveColumns(snapTable);
        // The block status is prepared for the resolved columns at the snapshot's version, before
        // the stream is opened and before any block is handled.
        autoBlockOperate.prepareTableBlockDepend(context, targetColumns, snapTable.version);
        try {
            this.stream = txn.openOutputStream(schemaIdentity, snapTable, targetColumns, storage -> {
            }, TaskInfo.create(context));
        } catch (OutputStreamException e) {
            throw new IllegalStateException("Open the output stream of table:[" + tableName + "] failed", e);
        }
        // The local copy makes the registered release act on this exact stream, whatever the field
        // holds later.
        BlockOutputStream opened = this.stream;
        TableIdentity tableIdentity = TableIdentity.create(snapTable);
        // The release is registered right after the stream opens, so if a later step of open
        // throws, closing the stage still releases it.
        closer.register(() -> txn.releaseOutputStream(schemaIdentity, tableIdentity, opened));
        this.checkSumOperator = new CheckSumOperator(originDataProvider, tableName, importRowSizeLimit, importDataLimit);
        this.checkSumOperator.setAutoBlockOperate(autoBlockOperate);
        // The lookup answers with the block id recorded for a checksum, or empty when this import
        // has not recorded it.
        this.checkSumOperator.setTableCheckSumProvider(checksum -> Optional.ofNullable(checksums.get(checksum)));
        this.checkSumOperator.registerMeta(snapTable, targetColumns);
        // The operator is registered before its open is called, so it is closed even if that open
        // throws.
        closer.register(checkSumOperator);
        this.checkSumOperator.open(context);
    }

    /**
     * With names given, each is looked up in the table, and an unknown name throws
     * IllegalArgumentException naming the table and column.
     */
    private Column[] resolveColumns(SnapTable table) {
        if (targetColumnNames == null || targetColumnNames.length == 0) {
            return table.flatColumns;
        }
        Column[] columns = new Column[targetColumnNames.length];
        for (int i = 0; i < targetColumnNames.length; i++) {
            String name = targetColumnNames[i];
            columns[i] = table.getColumn(name)
                    .orElseThrow(() -> new IllegalArgumentException("Column:[" + table.name + "." + name + "] not exist"));
        }
        return columns;
    }

    @Override
    public boolean nextBlock(Context context) {
        if (finished) {
            return false;
        }
        try {
            // The whole source is drained in this one call; an empty Optional from the operator is
            // skipped, not written.
            while (checkSumOperator.nextBlock(context)) {
                // getCurrentBlock returns a supplier, and get() evaluates it for the current
                // block.
                Optional<Block> block = checkSumOperator.getCurrentBlock(context).get();
                if (block.isPresent()) {
                    consumeBlock(context, block.get(), checkSumOperator.getCurrentChecksum());
                }
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked; finished stays false in that case.
            throw new UncheckedIOException(e);
        }
        finished = true;
        // The count is the number of distinct checksums in the map.
        LOGGER.info("Table:[{}.{}] imported {} new block(s)", schemaName, tableName, checksums.size());
        return false;
    }

    /**
     * Writes the block, links it to the table and records its checksum.
     */
    protected void consumeBlock(Context context, Block block, BytesHolder currentChecksum) throws IOException {
        // The write returns the id of the new block, and the checksum bytes are written along with
        // the block.
        long blockId = stream.write(block, currentChecksum.getData());
        autoBlockOperate.handle(blockId, targetColumns, context);
        // The checksum is recorded only after both the write and the link succeed, so a block
        // whose write or link failed is never reported by the checksum lookup.
        checksums.put(currentChecksum, blockId);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The stage produces no output blocks; the supplier always yields empty.
        return Optional::empty;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public String getName() {
        return "checksum_import_stage";
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
