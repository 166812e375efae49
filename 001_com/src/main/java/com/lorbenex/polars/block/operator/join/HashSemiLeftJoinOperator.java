/*
 * Performs a left join in which each left row yields exactly one output row. On the first
 * nextBlock call the whole right input is read: its blocks are kept in probes and, per join-key
 * group id, the block/row of the first right row with that key is recorded. Each left block is
 * then scanned row by row, and for every right column named in outputChannels the recorded right
 * value is copied, or null is written when the key is ignored or unmatched. Left columns and these
 * right columns are concatenated and picked by outputChannels. open must precede nextBlock, and
 * release drops the build state when the left input ends or the context asks to stop.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializerFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.tools.map.hashmap.KnownSizeInt2LongOpenHashMap;

import it.unimi.dsi.fastutil.ints.Int2IntArrayMap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

// 左半连接，包含左表所有行，右表数据提前hash或set和左表数据匹配，如果左表数据中不在右表，右表字段填null
public class HashSemiLeftJoinOperator extends AbstractJoinOperator {

    /**
     * 所有的BlockIterator, 都要注册到该closer中
     */
    private final Closer closer = Closer.create();

    private final BlockIterator<Context> leftSource;
    private final int[] leftJoinKey;

    private final BlockIterator<Context> rightSource;
    private final int[] rightJoinKey;

    /**
     * Indexes into the left columns followed by the right columns, so values at or above
     * leftFields.length refer to right columns.
     */
    private final int[] outputChannels;
    /**
     * Maps a right column index to its output position minus leftFields.length; only the keys are
     * read here, to choose which right columns get builders.
     */
    private final Int2IntArrayMap rightOutputChannels;


    private HashJoinIdGrouper idGrouper;

    private JoinKeySerializer helper;

    /**
     * Group id to the encoded pair (block index in probes, row in that block) of the first right
     * row with that key; later rows with the same key are not recorded.
     */
    KnownSizeInt2LongOpenHashMap id2RowPairNum = new KnownSizeInt2LongOpenHashMap();
    private Supplier<Optional<Block>> currentBlock;

    private boolean init = false;
    /**
     * Every right block in arrival order; the block index stored in id2RowPairNum points into this
     * list.
     */
    BlocksArray probes;

    final Field[] leftFields;
    final Field[] rightFields;


    public HashSemiLeftJoinOperator(BlockIterator<Context> leftSource,
                                Field[] leftFields,
                                int[] leftJoinKey,
                                BlockIterator<Context> rightSource,
                                Field[] rightFields,
                                int[] rightJoinKey,
                                boolean[] compareNull,
                                int[] outputChannels) {
        super(null, compareNull);
        this.leftSource = closer.register(leftSource);
        this.leftJoinKey = leftJoinKey;
        this.rightSource = closer.register(rightSource);
        this.rightJoinKey = rightJoinKey;
        this.outputChannels = outputChannels;
        this.leftFields = leftFields;
        this.rightFields = rightFields;

        Field[] leftJoinFields = ArrayUtils.pick(Field[]::new, leftFields, leftJoinKey);
        Field[] rightJoinFields = ArrayUtils.pick(Field[]::new, rightFields, rightJoinKey);
        probes = new BlocksArray(Arrays.stream(rightFields).map(Field::getFieldType).toArray(FieldType[]::new));

        try {
            // The serializer gets right fields as its first source and left fields as its second,
            // matching putGroupId4Source0 on right rows during build and getGroupId4Source1 on
            // left rows during probing.
            this.helper = (JoinKeySerializer) JoinKeySerializerFactory.compile(rightJoinFields, leftJoinFields, compareNull).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }

        // Uses the low-cardinality grouper when it supports both key field lists, otherwise a hash
        // grouper built on the compiled serializer.
        if (LowCardHashJoinIdGrouper.support(leftJoinFields, rightJoinFields)) {
            this.idGrouper = closer.register(LowCardHashJoinIdGrouper.create(leftJoinFields));
        } else {
            this.idGrouper = closer.register(new SimpleHashJoinIdGrouper(helper, -1));
        }

        this.rightOutputChannels = new Int2IntArrayMap(rightFields.length);
        for (int i = 0; i < outputChannels.length; i++) {
            if (outputChannels[i] >= leftFields.length) {
                // Example: with 3 left fields and outputChannels {0, 4, 2}, index 1 holds 4, so
                // right column 1 is mapped to 1 - 3 = -2; only the key 1 is used later.
                rightOutputChannels.put(outputChannels[i] - leftFields.length, i - leftFields.length);
            }
        }
    }


    @Override
    public void open(Context context) {
        this.leftSource.open(context);
        this.rightSource.open(context);

        this.idGrouper.open();
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            release(context);
            return false;
        }

        // The build runs once, consuming the whole right source before any left row is read.
        if (!init) {
            build(context);
            init = true;
        }

        if (leftSource.nextBlock(context)) {
            Block block = leftSource.getCurrentBlock(context).get().get();
            int rowSize = block.getRowSize();
            final DataColumn[] joinCols = ArrayUtils.pick(block.getDataColumns(), leftJoinKey);
            DataColumnBuilder[] dataColumnBuilders = new DataColumnBuilder[rightFields.length];
            DataColumnAppender[] dataColumnAppenders = new DataColumnAppender[rightFields.length];

            // Builders and appenders exist only for right columns that reach the output; the other
            // array slots stay null and are never touched.
            rightOutputChannels.forEach((k, v) -> {
                dataColumnBuilders[k] = DataColumnCreator.createFast(rightFields[k]);
                dataColumnAppenders[k] = DataColumnAppenders.create(rightFields[k].getFieldType());
            });

            for (int i = 0; i < rowSize; i++) {
                // Rows the serializer marks as ignored are not looked up; they still get null
                // right values so every right column keeps one entry per left row.
                if (helper.ignore(joinCols, i)) {
                    rightOutputChannels.forEach((k, v) -> dataColumnBuilders[k].writeNull());
                } else {
                    // 根据key找到pair
                    int groupId = idGrouper.getGroupId4Source1(joinCols, i);
                    // -1 means no right row with this key was put during build.
                    if (groupId != -1) {
                        long pair = id2RowPairNum.get(groupId);
                        int first = IntIntPair.decodeFirst(pair);
                        int second = IntIntPair.decodeSecond(pair);
                        // first selects the block in probes and second the row inside it, so each
                        // right column copies exactly one value.
                        rightOutputChannels.forEach((k, v) -> dataColumnAppenders[k].append(probes.getColumnList(k).get(first), second, dataColumnBuilders[k]));
                    } else {
                        rightOutputChannels.forEach((k, v) -> dataColumnBuilders[k].writeNull());

                    }
                }
            }

            // 根据索引创建出了右半表的column
            DataColumn[] rightResult = new DataColumn[rightFields.length];
            rightOutputChannels.forEach((k, v) -> {
                rightResult[k] = dataColumnBuilders[k].build();
            });

            //左半栏的数据
            final DataColumn[] retDataColumns = block.getDataColumns();

            // The supplier creates a new SimpleBlock each time it is called; null slots of
            // rightResult belong to columns outputChannels never selects.
            currentBlock = () -> Optional.of(new SimpleBlock(block.getRowSize(), ArrayUtils.pick(
                    ArrayUtils.concat(retDataColumns, rightResult),
                    outputChannels)));

            return true;
        }

        release(context);
        return false;
    }

    private void build(Context context) {
        while (rightSource.nextBlock(context)) {
            Block block = rightSource.getCurrentBlock(context).get().get();
            // Adding the block first makes probes.getBlockCount() - 1 equal this block's index
            // when pairs are encoded below.
            probes.addBlock(block);
            int rowSize = block.getRowSize();
            DataColumn[] keyColumns = ArrayUtils.pick(block.getDataColumns(), rightJoinKey);

            for (int i = 0; i < rowSize; i++) {
                // Ignored right rows get no group, so no left row can match them.
                if (helper.ignore(keyColumns, i)) {
                    continue;
                }
                int groupId = idGrouper.putGroupId4Source0(keyColumns, i);
                // Keeping only the first occurrence per key limits each left row to at most one
                // right match.
                if (!id2RowPairNum.containsKey(groupId)) {
                    id2RowPairNum.put(groupId, IntIntPair.encode(probes.getBlockCount() - 1, i));
                }
            }
            // Memory use is reported after every right block so the context sees the build side
            // grow.
            context.handleMem(probes);
            context.handleMem(idGrouper);
            context.handleMem(id2RowPairNum);
        }
    }


    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    private void release(Context context) {
        context.releaseMem(probes);
        context.releaseMem(idGrouper);
        context.releaseMem(id2RowPairNum);

        // Dropping these references frees the build side; nextBlock cannot probe any further rows
        // afterwards.
        id2RowPairNum = null;

        probes = null;
        idGrouper = null;
    }
}
