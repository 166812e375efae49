/*
 * Generates blocks of random test data whose schema comes from a column statement that
 * SimpleParser turns into a BlockMeta. At construction, each column's data type is visited by a
 * DataColumnSupplier, which returns one lazy supplier per column. No data is generated until
 * nextBlock asks every supplier for a fresh column and wraps the results in a SimpleBlock. Int,
 * double and string columns read the groups entry at their own column index, and the other types
 * ignore groups. nextBlock must run before getCurrentBlock, and the iterator never reports an end.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.io.SimpleParser;
import com.lorbenex.polars.io.StorageMeta;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.utils.Utils;
import com.solberix.booster.analysis.fast.RandomGeneratorEx;

import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.function.Supplier;

public class BlockGod implements BlockIterator<Context> {
    private int blockSize;
    /**
     * One supplier per schema column, in BlockMeta order; each get() fills a new builder, so
     * successive calls produce independent columns.
     */
    private Supplier<DataColumn>[] suppliers;
    /**
     * Set by nextBlock and null until its first call; each get() wraps the same generated columns
     * in a new SimpleBlock.
     */
    private Supplier<Optional<Block>> current;
    private BlockMeta blockMeta;

    private BlockGod(String statement, int blockSize, int[] groups) {
        this.blockSize = blockSize;
        StorageMeta storageMeta = SimpleParser.parse(statement);
        blockMeta = BlockMetaUtils.create(storageMeta.columnNames(), storageMeta.fieldTypes());
        suppliers = new Supplier[blockMeta.size()];
        for (int i = 0; i < blockMeta.size(); i++) {
            // The column index i is passed as the visitor context, which is how each supplier
            // finds its own entry in groups; a new DataColumnSupplier is created per column, so
            // each column draws from its own RandomGeneratorEx.
            suppliers[i] = blockMeta.getFieldType(i).getDataType()
                    .accept(new DataColumnSupplier(blockSize, groups), i);
        }
    }

    private BlockGod(String statement, int blockSize, int[] groups, DataColumnSupplier supplier) {
        this.blockSize = blockSize;
        StorageMeta storageMeta = SimpleParser.parse(statement);
        blockMeta = BlockMetaUtils.create(storageMeta.columnNames(), storageMeta.fieldTypes());
        suppliers = new Supplier[blockMeta.size()];
        for (int i = 0; i < blockMeta.size(); i++) {
            // Unlike the other constructor, one caller-supplied visitor serves every column, so
            // its own block size, groups and single random generator apply to all columns.
            suppliers[i] = blockMeta.getFieldType(i).getDataType()
                    .accept(supplier, i);
        }
    }

    public static BlockGod create(String statement, int blockSize, int[] groups) {
        return new BlockGod(
                statement,
                blockSize,
                groups);
    }

    public static BlockGod create(String statement, int blockSize, int[] groups, DataColumnSupplier supplier) {
        return new BlockGod(
                statement,
                blockSize,
                groups,
                supplier);
    }

    /**
     * Builds blockCount blocks of the eight-column standard schema up front; each loop pass
     * advances the generator and stores the block just produced, so the container holds blockCount
     * separately generated blocks.
     */
    public static BlockContainer stdData(int blockCount, int blockSize) {
        BlockContainer container = new BlockContainer();

        // One bound of 10000 per column index, eight entries for the eight columns.
        BlockGod blockGod = BlockGod.create("a#string,b#long,c#int,d#double,e#float,f#timestamp,g#time,h#date",
                blockSize, new int[]{10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000});
        for (int i = 0; i < blockCount; i++) {
            blockGod.nextBlock(EmptyContext.INSTANCE);
            container.add(blockGod.getCurrentBlock(EmptyContext.INSTANCE).get().get());
        }
        return container;
    }

    /**
     * Same schema and bounds as the container overload, but returns the generator itself, leaving
     * the number of blocks and when to draw them to the caller.
     */
    public static BlockGod stdData(int blockSize) {
        return BlockGod.create("a#string,b#long,c#int,d#double,e#float,f#timestamp,g#time,h#date",
                blockSize, new int[]{10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000});
    }

    /**
     * A block size of 0 is enough here because suppliers are lazy and only the parsed BlockMeta is
     * read, so no column data is generated.
     */
    public static BlockMeta stdMeta() {
        BlockGod blockGod = BlockGod.create("a#string,b#long,c#int,d#double,e#float,f#timestamp,g#time,h#date",
                0, new int[]{10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000});
        return blockGod.blockMeta;
    }

    @Override
    public void open(Context context) {
    }

    /**
     * Always returns true, so callers bound the number of blocks themselves, as stdData does with
     * blockCount.
     */
    @Override
    public boolean nextBlock(Context context) {
        // All columns are generated eagerly before the block supplier is created, so every get()
        // on current sees the same data.
        DataColumn[] dataColumns = new DataColumn[suppliers.length];
        for (int i = 0; i < suppliers.length; i++) {
            dataColumns[i] = suppliers[i].get();
        }
        current = () -> Optional.of(new SimpleBlock(blockMeta, dataColumns));
        return true;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return current;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(blockMeta);
    }

    /**
     * Drops the suppliers and the current block; nextBlock reads suppliers, so it is only called
     * before this.
     */
    @Override
    public void close() throws IOException {
        suppliers = null;
        current = null;
    }

    /**
     * Visitor that maps a column's data type to a supplier of random columns, treating the Integer
     * context as the column index into groups; every supplier returned by one instance shares its
     * single RandomGeneratorEx.
     */
    public static class DataColumnSupplier extends AbstractDataTypeVisitor<Supplier<DataColumn>, Integer> {
        protected final int blockSize;
        protected final int[] groups;
        protected final RandomGeneratorEx random;

        public DataColumnSupplier(int blockSize, int[] groups) {
            this.blockSize = blockSize;
            this.groups = groups;
            this.random = new RandomGeneratorEx();
        }

        @Override
        public Supplier<DataColumn> visitInt(IntDataType dataType, Integer context) {
            // Every row comes from random.nextInt(groups[context]), so groups needs an entry at
            // this column's index or the supplier throws ArrayIndexOutOfBoundsException on first
            // use.
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                for (int j = 0; j < blockSize; j++) {
                    builder.writeInt(random.nextInt(groups[context]));
                }
                return builder.build();
            };
        }

        @Override
        public Supplier<DataColumn> visitDouble(DoubleDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                for (int j = 0; j < blockSize; j++) {
                    // Reuses the integer draw with the same groups entry, so double columns hold
                    // whole-number values widened from int.
                    builder.writeDouble(random.nextInt(groups[context]));
                }
                return builder.build();
            };
        }

        @Override
        public Supplier<DataColumn> visitLong(LongDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                for (int j = 0; j < blockSize; j++) {
                    // Long values take no bound from groups and come from plain nextLong draws.
                    builder.writeLong(random.nextLong());
                }
                return builder.build();
            };
        }

        @Override
        public Supplier<DataColumn> visitFloat(FloatDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                for (int j = 0; j < blockSize; j++) {
                    builder.writeFloat(random.nextFloat());
                }
                return builder.build();
            };
        }

        @Override
        public Supplier<DataColumn> visitString(StringDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                // Group counts below 10 and at or above 10 go to different RandomGeneratorEx
                // string routines; the branch is decided once per block, not per row.
                if (groups[context] < 10) {
                    for (int i = 0; i < blockSize; i++)
                        builder.writeString(random.randomCCString_less_10(groups[context], 3));
                } else {
                    // size100 and size10 depend only on the group count, so they are computed once
                    // before the row loop and reused for every row.
                    int size100 = RandomGeneratorEx.size100(groups[context]);
                    boolean size10 = RandomGeneratorEx.size10(groups[context]);
                    for (int i = 0; i < blockSize; i++)
                        builder.writeString(random.randomCCString_G(size100, size10));
                }
                return builder.build();
            };
        }

        @Override
        public Supplier<DataColumn> visitBool(BoolDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                for (int j = 0; j < blockSize; j++) {
                    builder.writeBool(random.nextBoolean());
                }
                return builder.build();
            };
        }

        @Override
        public Supplier<DataColumn> visitTime(TimeDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                // A new SimpleDateFormat is built on every supplier call and parses the fixed
                // start day in the default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date start = format.parse("2010-01-01");
                    // end is read once per block, so all rows of one block share the same upper
                    // instant.
                    long end = System.currentTimeMillis();
                    for (int j = 0; j < blockSize; j++) {
                        // Each value is start + (end - start) * |r|; with r = 0.5 the time lands
                        // halfway between the start day and the moment the block was generated.
                        builder.writeTime(new Time((long) (start.getTime() + (end - start.getTime()) * Math.abs(random.nextDouble()))));
                    }
                    return builder.build();
                } catch (ParseException e) {
                    // ParseException is checked, so it is rethrown unchecked to fit the Supplier
                    // signature.
                    throw new IllegalStateException(e);
                }
            };
        }

        @Override
        public Supplier<DataColumn> visitTimestamp(TimestampDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date start = format.parse("2010-01-01");
                    long end = System.currentTimeMillis();
                    for (int j = 0; j < blockSize; j++) {
                        builder.writeTimestamp(new Timestamp((long) (start.getTime() + (end - start.getTime()) * Math.abs(random.nextDouble()))));
                    }
                    return builder.build();
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            };
        }

        @Override
        public Supplier<DataColumn> visitDate(DateDataType dataType, Integer context) {
            return () -> {
                DataColumnBuilder builder = Utils.createBuilder(dataType, blockSize);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date start = format.parse("2010-01-01");
                    long end = System.currentTimeMillis();
                    for (int j = 0; j < blockSize; j++) {
                        // java.sql.Date is written out in full because java.util.Date is the
                        // imported type used for the parsed start.
                        builder.writeDate(new java.sql.Date((long) (start.getTime() + (end - start.getTime()) * Math.abs(random.nextDouble()))));
                    }
                    return builder.build();
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            };
        }

        @Override
        public Supplier<DataColumn> visitNullable(NullableDataType type, Integer context) {
            return () -> {
                // The inner column is generated first through process with the same column index,
                // so a nullable column follows its inner type's rules and groups entry.
                DataColumn inner = process(type.getInnerDataType(), context).get();
                SimpleBitSet bitSet = new SimpleBitSet();
                // Picks up to 100 random row positions; repeated picks hit the same bit, so fewer
                // may end up marked, and an empty inner column skips the loop so no draw is made
                // with a row count of zero.
                for (int j = 0; j < 100 && inner.rowSize() > 0; j++) {
                    bitSet.set(random.nextInt(inner.rowSize()));
                }
                // The wrapper reuses the inner column's row count and carries the nullable type
                // itself.
                return new NullableDataColumn(inner, bitSet, inner.rowSize(), type);
            };
        }
    }
}
