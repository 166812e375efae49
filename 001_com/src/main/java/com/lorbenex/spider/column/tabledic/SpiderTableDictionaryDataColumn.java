/*
 * Exposes a table column's dictionary as a direct data column whose rows are the dictionary
 * entries, so a row index here is a dictionary (group) index. The constructor stores the field
 * type and calls init. init checks that the column has a dictionary, fixes the entry count by
 * probing the reader, picks a nullable encoding by data type, and builds a type-specific getter
 * that every typed read delegates to. The order array is loaded once, on first request, and only
 * then counts toward retained memory. Index -1 is the only value treated as null.
 */
package com.lorbenex.spider.column.tabledic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.tabledic.getter.BooleanTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.DateTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.DoubleTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.FloatTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.IntTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.LongTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.StringTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.TableDicData;
import com.lorbenex.spider.column.tabledic.getter.TableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.TimeTableDicDataGetter;
import com.lorbenex.spider.column.tabledic.getter.TimestampTableDicDataGetter;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.table.dic.operator.AbstractTableColumnDicReadService;
import com.solberix.spider.dictionary.DicColumnReader;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Optional;

/**
 * The constructor casts its ColReadService argument to T before passing it to init, which calls
 * hasGroup on it.
 */
public class SpiderTableDictionaryDataColumn<T extends AbstractTableColumnDicReadService> extends DefaultDataColumn implements DicDataColumn {
    /**
     * Number of dictionary entries, also reported as rowSize. It is 0 until initGroupSize sets it,
     * and it must be set before the string getter is built, because that getter sizes its cache
     * from it.
     */
    private int groupSize = 0;
    private DataColumnEncoding dataColumnEncoding;
    /**
     * Null until lazyInitOrder stores the order array returned by the reader.
     */
    private int[] groupOrderIndex;
    private FieldType fieldType;
    /**
     * Bytes held by groupOrderIndex. It stays 0 until the orders are loaded, so getRetainedSize
     * reports 0 before that.
     */
    private long groupRetainedSize = 0;
    /**
     * Volatile, so a thread that sees true in getGroupOrderIndex also sees the array written
     * before the flag. It is set only after a successful load.
     */
    private volatile boolean initOrder = false;
    /**
     * Set in initGroupSize from TableDicData and passed to every non-string getter; the string
     * getter takes the reader from TableDicData itself.
     */
    private DicColumnReader dicColumnReader;
    /**
     * Type-specific reader that the value accessors delegate to; accessors its type does not
     * support throw UnsupportedOperationException.
     */
    private TableDicDataGetter tableDicDataGetter;

    public SpiderTableDictionaryDataColumn(ColReadService absDicSpiderColumn, FieldType fieldType, Optional<Integer> groupSizeOp, TableDicData tableDicData) {
        this.fieldType = fieldType;
        // fieldType is assigned first because init reads it to choose the encoding and the getter.
        init((T) absDicSpiderColumn, groupSizeOp, tableDicData);
    }

    /*
     * 给出的groupSize不一定准确，这里判断能否读到最后一个字典value，如果读不到，自动减去1
     */
    private void initGroupSize(Optional<Integer> groupSizeOp, Optional<DicColumnReader> dicColumnReaderOp) {
        // Both a size hint and a reader are required; if either is missing, construction fails.
        if (groupSizeOp.isPresent() && dicColumnReaderOp.isPresent()) {
            Integer fakeGroupSize = groupSizeOp.get();
            try {
                // The reader is stored before the probe, so it stays set even when the probe
                // fails.
                dicColumnReader = dicColumnReaderOp.get();
                // Probes the last index the hint claims. For example, a hint of 10 reads entry 9;
                // if that read throws, the size becomes 9. Only one step down is tried.
                dicColumnReader.readData(fakeGroupSize - 1);
                groupSize = fakeGroupSize;
            } catch (Throwable ignore) {
                groupSize = fakeGroupSize - 1;
            }
        } else {
            throw new FinePolarsRuntimeException("init tableDicSize failed");
        }
    }

    private void init(T absDicSpiderColumn, Optional<Integer> groupSizeOp, TableDicData tableDicData) {
        // A column without a dictionary is rejected before any size probe. Probing comes before
        // the getter is built, because the visitor below reads dicColumnReader and groupSize from
        // the fields.
        if (absDicSpiderColumn.hasGroup()) {
            initGroupSize(groupSizeOp, tableDicData.dicColumnReader);
        } else {
            throw new FinePolarsRuntimeException("col has no dic " + absDicSpiderColumn.getClass().getSimpleName());
        }
        // The encoding follows the storage width: var-length for strings, int array for int and
        // float (32-bit), long array for long, date, time, timestamp and double (64-bit), and byte
        // array for bool. Each is wrapped in the nullable encoding. A type matching none of these
        // leaves the encoding null.
        if (fieldType.getDataType().isString()) {
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
        } else if (fieldType.getDataType().isInt()) {
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
        } else if (fieldType.getDataType().isTimeStamp() || fieldType.getDataType().isDate() || fieldType.getDataType().isTime() || fieldType.getDataType().isLong()) {
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
        } else if (fieldType.getDataType().isFloat()) {
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
        } else if (fieldType.getDataType().isDouble()) {
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
        } else if (fieldType.getDataType().isBool()) {
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
        }
        // The visitor maps the data type to its getter. Bit and byte have no getter and throw, so
        // construction fails for them.
        this.tableDicDataGetter = fieldType.getDataType().accept(new DataTypeVisitor<TableDicDataGetter, Void>() {
            @Override
            public TableDicDataGetter visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TableDicDataGetter visitByte(ByteDataType byteType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TableDicDataGetter visitBool(BoolDataType boolType, Void context) {
                return new BooleanTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitInt(IntDataType intType, Void context) {
                return new IntTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitLong(LongDataType longType, Void context) {
                return new LongTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitFloat(FloatDataType floatType, Void context) {
                return new FloatTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitDouble(DoubleDataType doubleType, Void context) {
                return new DoubleTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitString(StringDataType stringType, Void context) {
                // Only the string getter receives TableDicData and groupSize, which it needs for
                // its optional shared byte cache.
                return new StringTableDicDataGetter(tableDicData, groupSize);
            }

            @Override
            public TableDicDataGetter visitTime(TimeDataType timeType, Void context) {
                return new TimeTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitTimestamp(TimestampDataType timestampType, Void context) {
                return new TimestampTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitDate(DateDataType dateType, Void context) {
                return new DateTableDicDataGetter(dicColumnReader);
            }

            @Override
            public TableDicDataGetter visitNullable(NullableDataType nullableType, Void context) {
                // Nullable types are unwrapped and dispatched again with the same visitor, so a
                // nullable int gets the int getter.
                return nullableType.getInnerDataType().accept(this, context);
            }
        });

    }

    /**
     * Runs under the instance lock. getGroupOrderIndex checks the volatile flag first, so calls
     * after the load skip the lock. The recheck here stops two threads that both saw false from
     * loading twice.
     */
    private synchronized void lazyInitOrder() {
        if (!initOrder) {
            groupOrderIndex = new int[groupSize];
            try {
                groupOrderIndex = dicColumnReader.readOrders();
            } catch (IOException e) {
                // The IOException is rethrown unchecked and initOrder stays false, so the next
                // call retries the load.
                throw new FinePolarsRuntimeException("read dic orders failed ", e);
            }
            // Four bytes per int entry; for example, 1000 groups give 4000.
            groupRetainedSize = 4L * groupSize;
            // The flag is written last, so it becomes true only once the array and size are in
            // place.
            initOrder = true;
        }
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public int rowSize() {
        // Each dictionary entry is one row, so the row count equals groupSize.
        return groupSize;
    }

    @Override
    public DataType getDataType() {
        return this.fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {

        return this.fieldType;
    }

    @Override
    public long getRetainedSize() {
        return groupRetainedSize;
    }

    @Override
    public int getInt(int groupIndex) {
        // Typed accessors pass the group index straight to the getter, which converts from the
        // stored type or throws if the read is unsupported.
        return tableDicDataGetter.getInt(groupIndex);
    }

    @Override
    public double getDouble(int groupIndex) {
        return tableDicDataGetter.getDouble(groupIndex);
    }

    @Override
    public long getLong(int groupIndex) {
        return tableDicDataGetter.getLong(groupIndex);
    }

    @Override
    public float getFloat(int groupIndex) {
        return tableDicDataGetter.getFloat(groupIndex);
    }

    @Override
    public String getString(int groupIndex) {
        return tableDicDataGetter.getString(groupIndex);
    }

    @Override
    public Slice getSlice(int groupIndex) {

        // Only the string getter implements getBytes; for other types the base getter throws
        // UnsupportedOperationException.
        return Slices.wrappedBuffer(tableDicDataGetter.getBytes(groupIndex));

    }

    @Override
    public void shouldCalBaseMemSize() {

    }

    @Override
    public Date getDate(int groupIndex) {

        return tableDicDataGetter.getDate(groupIndex);

    }

    @Override
    public Time getTime(int groupIndex) {

        return tableDicDataGetter.getTime(groupIndex);
    }

    @Override
    public Timestamp getTimestamp(int groupIndex) {
        return tableDicDataGetter.getTimestamp(groupIndex);
    }

    @Override
    public boolean isNull(int groupIndex) {
        // Only -1 marks null; any other index is taken as a real dictionary entry.
        return groupIndex == -1;
    }

    @Override
    public int[] getGroupOrderIndex() {
        // Lock-free fast path once the orders are loaded; see lazyInitOrder.
        if (!initOrder) {
            lazyInitOrder();
        }
        return groupOrderIndex;
    }

    @Override
    public int getGroupSize() {
        return groupSize;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return dataColumnEncoding;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // Values come from the getter on each access, so the row selection and fullLoad flag are
        // ignored and this same column is returned.
        return this;
    }
}
