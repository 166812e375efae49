/*
 * Forwards blocks from a source iterator and skips blocks whose checksum matches a block already
 * stored for the table. Each block is first counted against optional row and data limits. Its
 * LowCardDataColumns then get a BlankIdDictionaryHandle, and it is hashed with CRC32 over a header
 * and its serialized bytes; the header holds the column positions and, from the first block on, a
 * checksum of the low-cardinality dictionaries. TableCheckSumProvider looks up that checksum: a
 * hit goes to AutoBlockOperate and reading goes on unless forced writing is on, while a miss
 * becomes the current block and checksum. setTableCheckSumProvider must run before open, and
 * registerMeta and setAutoBlockOperate before nextBlock.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.bracket.SimpleWriterMetric;
import com.lorbenex.polars.bracket.WriterMetric;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.MetricSupport;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.BlankIdDictionaryHandle;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckSumOperator extends Operator implements CurrentChecksumProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckSumOperator.class);
    /**
     * True only when the environment variable polars_core_forcewrite holds "true" in any letter
     * case; unset or any other value gives false, read once per instance.
     */
    private final boolean forceWrite = Boolean.parseBoolean(
        Optional.ofNullable(System.getenv("polars_core_forcewrite")).orElse("false")
    );
    private final String tableName;
    private final ChecksumHelper checksumHelper = new ChecksumHelper();
    private final WriterMetric writerMetric = new SimpleWriterMetric();
    /**
     * Empty means no row limit; a present value caps the running total of rows read from the
     * source.
     */
    private final Optional<Long> importRowSizeLimit;
    /**
     * Empty means no data limit; the running total is rows times the table's origin column count.
     */
    private final Optional<Long> importDataLimit;
    private AutoBlockOperate autoBlockOperate;
    private TableCheckSumProvider tableCheckSumProvider;
    /**
     * Checksum of the block last handed on; duplicate blocks that are skipped leave it unchanged.
     */
    private BytesHolder currentChecksum;
    private SnapTable table;
    /**
     * checksum前缀: 列位置以及低基数列的dict checksum
     */
    private byte[] header = new byte[0];
    /**
     * metric
     */
    private OperatorMetric metric;
    /**
     * Set by registerMeta and read by updateLowCard, so it must be set before the first nextBlock.
     */
    private Column[] columns;
    /**
     * limit count
     */
    private int importedSize;
    /**
     * Kept as long so that the rows-times-columns total does not wrap the way importedSize, an
     * int, could.
     */
    private long importedDataSize;
    /**
     * 只更新一次dict
     */
    private boolean dictUpdated = false;

    public CheckSumOperator(
        BlockIterator source,
        String tableName,
        Optional<Long> importRowSizeLimit,
        Optional<Long> importDataLimit
    ) {
        super(source);
        this.tableName = tableName;
        this.importRowSizeLimit = importRowSizeLimit;
        this.importDataLimit = importDataLimit;
    }

    public void setAutoBlockOperate(AutoBlockOperate autoBlockOperate) {
        this.autoBlockOperate = autoBlockOperate;
    }

    public void setTableCheckSumProvider(TableCheckSumProvider tableCheckSumProvider) {
        this.tableCheckSumProvider = tableCheckSumProvider;
    }

    @Override
    public void open(Context context) {
        // Only a MetricSupport context can name the metric, so any other context type is rejected
        // before the source is opened.
        if (context instanceof MetricSupport) {
            source.open(context);
            int size = ((MetricSupport) context).getStageOperatorMetric().getOperators().size();
            // The metric is named after the number of operators already in the stage plus one, so
            // three operators give the name "4".
            metric = context.metric(size + 1 + "");
            metric.setTitle("dataSource");
            metric.setDepth(0);
            metric.createPausedTick("open");
            metric.createPausedTick("next");
            // Publishes this operator's writerMetric under "bracket.writer.metric" so other code
            // holding the context can read the receive and persist counts.
            context.putRunningValue("bracket.writer.metric", writerMetric);
            // The provider must have been set with setTableCheckSumProvider before open, or open
            // fails here.
            Preconditions.checkState(this.tableCheckSumProvider != null, "checksum provider can be null");
        } else {
            throw new UnsupportedOperationException("Context must be metric support type");
        }
    }

    /**
     * Builds the checksum header from the column positions; call it before the first block,
     * because rebuilding the header later would drop the dictionary checksum that updateLowCard
     * appends only once.
     */
    public void registerMeta(SnapTable table, Column[] columns) {
        this.columns = Preconditions.checkNotNull(columns);
        this.table = Preconditions.checkNotNull(table);
        // Four bytes per position, big-endian by ByteBuffer default: three columns give a 12-byte
        // header.
        ByteBuffer buffer = ByteBuffer.allocate(4 * columns.length);
        for (int i = 0; i < columns.length; i++) {
            buffer.putInt(columns[i].serialPosition);
        }
        this.header = buffer.array();
    }

    @Override
    public BytesHolder getCurrentChecksum() {
        return currentChecksum;
    }

    /**
     * Always returns true so it can sit in the while condition; because && short-circuits, the
     * "next" tick resumes only when the source produced a block.
     */
    private boolean wrapResumeTick() {
        metric.resumeTick("next");
        return true;
    }

    @Override
    public boolean nextBlock(Context context) {
        // A stop request ends iteration before the source is touched.
        if (context.shouldStop()) {
            return false;
        }
        while (source.nextBlock(context) && wrapResumeTick()) {
            // Both limit checks run before the absent-block check, and each copes with an empty
            // Optional.
            Optional<Block> optionalBlock = source.getCurrentBlock(context).get();
            postConsumeSource(optionalBlock, context);
            postDataLimitSource(optionalBlock, context);
            // Pausing here means the "next" tick covers fetching and limit checks, not low-card
            // handling, hashing or the lookup.
            metric.recordAndPause("next");
            if (!optionalBlock.isPresent()) {
                throw new UnsupportedOperationException("The data source can't provide null block");
            }
            /**
             * 低基字典列需要特殊处理
             */
            Block block = updateLowCard(optionalBlock.get());
            // 进行checksum
            try {
                // The header is hashed before the block bytes, so identical block data under other
                // column positions or another dictionary gives a different checksum.
                BytesHolder checksum = checksumHelper.computeChecksum(this.header, block);
                // 查询是否已经有相同的block id 有的话就不用写入了
                Optional<Long> optionalBlockId = tableCheckSumProvider.getBlockID(checksum);
                // Every block is counted as received, duplicates included; only blocks handed on
                // are counted as persisted.
                writerMetric.receiveBlock(block);
                // A known checksum sends the stored block id to autoBlockOperate and reads the
                // next source block, leaving currentBlock and currentChecksum at their previous
                // values.
                if (optionalBlockId.isPresent() && !forceWrite) {
                    autoBlockOperate.handle(optionalBlockId.get(), columns, context);
                    // 相同直接跳过
                    continue;
                } else {
                    //强制写入的策略会有一个日志
                    if (optionalBlockId.isPresent()) {
                        LOGGER.info("[CheckSumOperator] force write opened, [{}] will be forceWritten.", this.tableName);
                    }
                    // The supplier captures this block, so getCurrentBlock returns it until the
                    // next block is handed on.
                    currentBlock = () -> Optional.of(block);
                    this.writerMetric.persistBlock(block);
                    this.currentChecksum = checksum;
                }
                return true;
            } catch (IOException e) {
                // Serialization failures leave as unchecked exceptions, because nextBlock cannot
                // throw IOException.
                throw new RuntimeException(e);
            }

        }
        // Reached when the source runs out, including when every remaining block was a duplicate.
        return false;
    }

    /**
     * 会修改原始块数据
     */
    private Block updateLowCard(Block block) {
        // The dictionary checksum is taken from the first block only; dictionaries in later blocks
        // never change the header.
        if (!this.dictUpdated) {
            // 低基字典列
            boolean lowCard = Arrays.stream(this.columns).anyMatch(c -> FieldTypes.isLowCard(c.type));
            if (lowCard) {
                Checksum checksum = new CRC32();
                for (DataColumn dc : block.getDataColumns()) {
                    if (dc instanceof LowCardinality) {
                        DataColumn dic = ((LowCardinality) dc).getDictionary();
                        byte[] serialized = DataColumnSerde.serialize(dic);
                        checksum.update(serialized, 0, serialized.length);
                    }
                }
                byte[] dictChecksum = checksum.getValue();
                // The header grows by the dictionary checksum length after the column-position
                // bytes.
                this.header = ByteBuffer.allocate(this.header.length + dictChecksum.length)
                        .put(this.header)
                        .put(checksum.getValue())
                        .array();
            }
        }
        // Set even when no column is low-card, so the type scan runs once per operator.
        this.dictUpdated = true;
        // This runs for every block and changes the caller's block in place before it is
        // serialized for the checksum.
        for (DataColumn dataColumn : block.getDataColumns()) {
            if (dataColumn instanceof LowCardDataColumn) {
                ((LowCardDataColumn) dataColumn).setHandle(new BlankIdDictionaryHandle());
            }
        }
        return block;
    }


    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Block meta comes straight from the source; this operator does not change the column
        // layout.
        return source.getBlockMeta();
    }

    /**
     * 设置读取到行数的上限
     */
    private void postConsumeSource(Optional<Block> currentBlock, Context context) {
        // With a limit of 1000 and blocks of 600 rows, the total is 600 after the first block and
        // 1200 after the second, which throws; a total equal to the limit passes.
        if (importRowSizeLimit.isPresent()) {
            currentBlock.ifPresent(block -> importedSize += block.getRowSize());

            if (importedSize > importRowSizeLimit.get()) {
                LOGGER.error("Out of row size limit: {}. task: [{}]", importRowSizeLimit.get(), context.getTask());
                throw new ImportSizeOutOfLimitException(
                    this.getClass().getSimpleName() + ": data limit exceeded " + importRowSizeLimit.get() + " rows");
            }
        }
    }

    /**
     * 设置读取的上限
     */
    private void postDataLimitSource(Optional<Block> currentBlock, Context context) {
        // Needs table from registerMeta whenever a data limit is present.
        if (importDataLimit.isPresent() && currentBlock.isPresent()) {
            Block block = currentBlock.get();
            int columnSize = table.originColumns.length;
            // The cast comes before the multiply, so the product is computed in long; 500 rows in
            // a 4-column table add 2000.
            importedDataSize += ((long) block.getRowSize()) * columnSize;
            if (importedDataSize > importDataLimit.get()) {
                LOGGER.error("Out of data size limit: {}. task: [{}]", importDataLimit.get(), context.getTask());
                throw new ImportSizeOutOfLimitException(
                    this.getClass().getSimpleName() + ": data limit exceeded " + importDataLimit.get() + " datas");
            }
        }
    }


    /**
     * checksum 需要将block转换为字节数组 相对来说是一个耗时的操作
     */
    public static class ChecksumHelper {
        /**
         * One CRC32 shared across calls and reset after each result, so calls on the same helper
         * must not overlap.
         */
        private final Checksum checksum = new CRC32();

        /**
         * Same as the prefixed form below but with no header, so only the serialized block arrays
         * feed the checksum.
         */
        public BytesHolder computeChecksum(Block block) throws IOException {
            byte[][] bytes = Utils.serializeBlock(block);
            Arrays.stream(bytes).forEach(item -> checksum.update(item, 0, item.length));
            byte[] resultBytes = checksum.getValue();
            // Reset so that the next block's checksum starts from a fresh state instead of
            // continuing this one.
            checksum.reset();
            return BytesHolder.createAndHash(resultBytes);
        }

        public BytesHolder computeChecksum(byte[] prefix, Block block) throws IOException {
            byte[][] bytes = Utils.serializeBlock(block);
            //前缀的校验信息
            checksum.update(prefix, 0, prefix.length);
            Arrays.stream(bytes).forEach(item -> checksum.update(item, 0, item.length));
            byte[] resultBytes = checksum.getValue();
            checksum.reset();
            return BytesHolder.createAndHash(resultBytes);
        }
    }
}
