/*
 * Holds a read-only, column-oriented block of rows: a BlockMeta with names and field types, plus
 * one DataColumn per column, all with the same row count. Every constructor ends in verify(),
 * which rejects any column whose rowSize differs from the block's. Constructors given an explicit
 * row count accept zero columns, while those without one take it from the first column. Cell reads
 * go to the column at the given index. copyRows and appendDataColumn build new blocks instead of
 * changing this one, and the nested Encoding writes and reads a block as a byte stream.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.deprecated.StringParse;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简单的数据块实现
 */
public class SimpleBlock implements Block {

    /**
     * Column names and field types. Encoding looks up the name for column i here by the same index
     * it uses in dataColumns.
     */
    private final BlockMeta meta;
    /**
     * The array constructors make this a fixed-size view over the caller's array via
     * Arrays.asList, so later writes to that array show through this block. The List constructors
     * make a private copy instead.
     */
    private final List<DataColumn> dataColumns;
    /**
     * Row count that every column must match. getRowSize returns it without consulting the
     * columns.
     */
    private final int rowSize;

    /**
     * Builds meta from parallel name and type arrays. Because rowSize is given, an empty column
     * array is accepted.
     */
    public SimpleBlock(int rowSize, FieldType[] fieldTypes, String[] columnNames,
                       DataColumn[] dataColumns) {
        this.meta = BlockMeta.create(columnNames, fieldTypes);
        this.dataColumns = Arrays.asList(dataColumns);
        this.rowSize = rowSize;
        verify();
    }

    public SimpleBlock(int rowSize, BlockMeta meta, DataColumn... dataColumns) {
        this.meta = meta;
        this.dataColumns = Arrays.asList(dataColumns);
        this.rowSize = rowSize;
        verify();
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect this block.
     */
    public SimpleBlock(int rowSize, BlockMeta meta, List<DataColumn> dataColumns) {
        this.meta = meta;
        this.dataColumns = new ArrayList<>(dataColumns);
        this.rowSize = rowSize;
        verify();
    }

    /**
     * Creates one column per field type in the meta via DataColumnCreator. verify then requires
     * each created column to report exactly rowSize rows.
     */
    public SimpleBlock(int rowSize, BlockMeta blockMeta) {
        this(rowSize, blockMeta,
                Arrays.stream(blockMeta.fieldTypes()).map(DataColumnCreator::create).toArray(DataColumn[]::new));
    }

    /**
     * Derives meta from the columns themselves. The extra check compares rowSize with the first
     * column's row count, the same rule verify applies to every column.
     */
    public SimpleBlock(int rowSize, DataColumn[] dataColumns) {
        this(rowSize, BlockMeta.create(dataColumns), dataColumns);
        if (dataColumns.length > 0) {
            Preconditions.checkArgument(rowSize == dataColumns[0].rowSize());
        }
    }

    /**
     * Get the block meta.
     *
     * @return the block meta.
     */
    @Override
    public BlockMeta getBlockMeta() {
        return meta;
    }

    /**
     * 该块是否可写
     *
     * @return boolean
     */

    @Override
    public boolean isWritable() {
        // No method in this class changes the block in place. Derived blocks are returned as new
        // instances.
        return false;
    }

    /**
     * 该块是否是只读的
     *
     * @return boolean
     */
    @Override
    public boolean isReadableOnly() {
        return true;
    }

    /**
     * 获取列类型
     *
     * @return DataType[]
     */
    @Deprecated
    @Override
    public DataType[] getDataTypes() {
        // Rebuilt from the meta on each call by mapping each FieldType to its DataType.
        return Arrays.stream(meta.fieldTypes())
                .map(FieldType::getDataType)
                .toArray(DataType[]::new);
    }

    @Override
    public FieldType[] getFieldTypes() {
        return this.meta.fieldTypes();
    }

    @Deprecated
    @Override
    public String[] getColumnNames() {
        return meta.columnNames();
    }

    @Override
    public DataColumn[] getDataColumns() {
        // Returns a new array on each call, so callers can replace entries without affecting this
        // block. The column objects themselves are shared.
        return dataColumns.toArray(new DataColumn[0]);
    }

    /**
     * 获取某列
     *
     * @param channel 列号
     * @return DataColumn 这一列
     */
    @Override
    public DataColumn getDataColumn(int channel) {
        return dataColumns.get(channel);
    }

    @Override
    public int getColumnSize() {
        // Takes the count from the meta, not from dataColumns.
        return meta.size();
    }

    @Override
    public int getRowSize() {
        return this.rowSize;
    }

    /**
     * 读取某行某列的布尔值
     *
     * @param row    行号
     * @param column 列号
     * @return boolean value
     */
    @Override
    public boolean getBoolean(int row, int column) {
        // Each cell getter picks the column first and then the row. A column index out of range
        // throws from the list's get.
        return dataColumns.get(column).getBoolean(row);
    }

    /**
     * 读取某行某列的Int值
     *
     * @param row    行号
     * @param column 列号
     * @return int
     */
    @Override
    public int getInt(int row, int column) {
        return dataColumns.get(column).getInt(row);
    }

    /**
     * 读取某行某列的Long值
     *
     * @param row    行号
     * @param column 列号
     * @return long
     */
    @Override
    public long getLong(int row, int column) {
        return dataColumns.get(column).getLong(row);
    }

    /**
     * 读取某行某列的Float值
     *
     * @param row    行号
     * @param column 列号
     * @return float
     */
    @Override
    public float getFloat(int row, int column) {
        return dataColumns.get(column).getFloat(row);
    }

    /**
     * 读取某行某列的double值
     *
     * @param row    行号
     * @param column 列号
     * @return double
     */
    @Override
    public double getDouble(int row, int column) {
        return dataColumns.get(column).getDouble(row);
    }

    /**
     * 读取某行某列的String
     *
     * @param row    行号
     * @param column 列号
     * @return String
     */
    @Override
    public String getString(int row, int column) {
        return dataColumns.get(column).getString(row);
    }

    /**
     * 读取某行某列的Date
     *
     * @param row    行号
     * @param column 列号
     * @return Date
     */
    @Override
    public Date getDate(int row, int column) {
        return dataColumns.get(column).getDate(row);
    }

    /**
     * 读取某行某列的Time
     *
     * @param row    行号
     * @param column 列号
     * @return Time
     */
    @Override
    public Time getTime(int row, int column) {
        return dataColumns.get(column).getTime(row);
    }

    /**
     * 判断指定位置是否为null
     *
     * @param row    行号
     * @param column 列号
     * @return boolean
     */
    @Override
    public boolean isNull(int row, int column) {
        return dataColumns.get(column).isNull(row);
    }

    /**
     * 读取某行某列的TimeStamp
     *
     * @param row    行号
     * @param column 列号
     * @return Timestamp
     */
    @Override
    public Timestamp getTimestamp(int row, int column) {
        return dataColumns.get(column).getTimestamp(row);
    }

    /**
     * 读取某行某列的字符串
     *
     * @param row    行号
     * @param column 列号
     * @return String's utf8
     */
    @Override
    public UTF8String getUTF8String(int row, int column) {
        return dataColumns.get(column).getUTF8String(row);
    }

    /**
     * 读取某行某列的对象
     *
     * @param row    行号
     * @param column 列号
     * @return Object
     */
    @Override
    public Object getObject(int row, int column) {
        // Object access is not supported by this block, so every call throws.
        throw new UnsupportedOperationException("");
    }

    /**
     * 将Block中指定的列变为实数化
     *
     * @param names 待实数化的列
     * @return 实数化的列构成的数据块
     */
    @Override
    public Block materialize(String[] names) {
        // Nothing is converted; the same instance is returned whatever names are passed.
        return this;
    }

    /**
     * 追加列
     *
     * @param name       列名
     * @param dataColumn 数据列
     * @return 一个新的数据块
     */
    @Deprecated
    @Override
    public Block appendDataColumn(String name, DataColumn dataColumn) {

        // Copies the existing entries of the meta (iterated as Variable) and adds one for the new
        // column, taking its type from the column itself.
        List<Variable> metas = new ArrayList<>();
        metas.addAll(meta);
        metas.add(new ColumnMeta(name, dataColumn.getFieldType()));

        List<DataColumn> dataColumns = new ArrayList<>();
        dataColumns.addAll(this.dataColumns);
        dataColumns.add(dataColumn);

        // This constructor takes the row count from the first column. verify then rejects the new
        // column if its row count differs from that of the existing columns.
        return new SimpleBlock(BlockMeta.create(metas), dataColumns);
    }

    /**
     * 获取与当前Block子类对应的序列化器
     *
     * @return 序列化器实例
     */
    @Override
    public BlockEncoding getEncoding() {
        // Each call returns a new encoder; Encoding has no fields.
        return new Encoding();
    }

    /**
     * 复制指定多行产生的数据量，有可能复制出重复行的数据
     *
     * @param newRows 进行复制的行坐标
     * @return 行复制后产生的数据块
     */
    @Override
    public Block copyRows(int[] newRows) {
        // Every column copies rows using the same index array, so rows stay aligned across
        // columns. For example, newRows {2, 2, 0} yields three rows: row 2 twice, then row 0.
        final List<DataColumn> newDataColumn = new ArrayList<>();
        for (DataColumn dc : dataColumns) {
            newDataColumn.add(dc.copyRows(newRows));
        }
        // The meta object is reused because copying rows does not change the column names or
        // types.
        return new SimpleBlock(newRows.length, meta, newDataColumn);
    }

    @Override
    public long getRetainedSize() {
        // Counts only the columns' retained sizes; the block object and its meta are not added.
        long size = 0;
        for (DataColumn c : dataColumns) {
            size += c.getRetainedSize();
        }
        return size;
    }

    /**
     * Used by the constructors that take no row count. With no columns there is no row count to
     * infer, so it throws.
     */
    private int determineRowSize(List<DataColumn> dataColumns) {
        if (dataColumns.size() == 0) {
            throw new IllegalStateException("dataColumns is empty");
        } else {
            return dataColumns.get(0).rowSize();
        }
    }

    /**
     * Reached by every constructor. It checks each column's row count against this.rowSize; for
     * example, rowSize 5 with a 4-row column fails.
     */
    private void verify() {
        int rowSize = this.rowSize;
        for (DataColumn dc : dataColumns) {
            Preconditions.checkArgument(dc.rowSize() == rowSize, "Block 中 DataColumns 行数不相等");
        }
    }

    @Deprecated
    private SimpleBlock(FieldType[] fieldTypes, String[] columnNames, DataColumn[] dataColumns) {
        this.meta = BlockMeta.create(columnNames, fieldTypes);
        this.dataColumns = Arrays.asList(dataColumns);
        this.rowSize = determineRowSize(this.dataColumns);
        verify();
    }

    @Deprecated
    public SimpleBlock(BlockMeta meta, DataColumn[] dataColumns) {
        this.meta = meta;
        this.dataColumns = Arrays.asList(dataColumns);
        this.rowSize = determineRowSize(this.dataColumns);
        verify();
    }

    @Deprecated
    public SimpleBlock(BlockMeta meta, List<DataColumn> dataColumns) {
        this.meta = meta;
        this.dataColumns = new ArrayList<>(dataColumns);
        this.rowSize = determineRowSize(this.dataColumns);
        verify();
    }

    @Deprecated
    public SimpleBlock(BlockMeta blockMeta) {
        this(blockMeta,
                Arrays.stream(blockMeta.fieldTypes()).map(DataColumnCreator::create).toArray(DataColumn[]::new));
    }

    @Deprecated
    public SimpleBlock(DataColumn[] dataColumns) {
        this(BlockMeta.create(dataColumns), dataColumns);
    }

    @Deprecated
    public static SimpleBlock create(FieldType[] fieldTypes, String[] columnNames, DataColumn[] dataColumns) {
        return new SimpleBlock(fieldTypes, columnNames, dataColumns);
    }

    /**
     * 用于读取serialize string
     *
     * @param statement 将Block变成字符串的语句
     * @return Block对象
     */
    @Deprecated
    public static SimpleBlock create(String statement) {
        // Parses names and types from the statement and makes one column per field type. The
        // constructor then takes the row count from the first created column, so a statement with
        // no fields throws.
        final BlockMeta storageMeta = StringParse.parse(statement);
        final DataColumn[] dataColumns = Arrays.stream(storageMeta.fieldTypes()).map(DataColumnCreator::create)
                .toArray(DataColumn[]::new);

        return new SimpleBlock(storageMeta, dataColumns);
    }

    /**
     * Byte layout: the row count as an int, the column count as an int, then for each column its
     * name string followed by the serialized column. decode must read in exactly this order.
     */
    protected static final class Encoding implements BlockEncoding {

        public static final String NAME = "SimpleBlock";

        @Override
        public void encode(Block block, OutputStream outputStream) throws IOException {
            // Only a SimpleBlock is accepted, because encode reads its private fields directly.
            Preconditions.checkArgument(block instanceof SimpleBlock);
            final SimpleBlock simpleBlock = (SimpleBlock) block;
            outputStream.write(EncodingUtils.toBytes(simpleBlock.rowSize));
            // The column count comes from dataColumns, and each name is fetched from meta at the
            // same index.
            outputStream.write(EncodingUtils.toBytes(simpleBlock.dataColumns.size()));
            for (int i = 0; i < simpleBlock.dataColumns.size(); i++) {
                EncodingUtils.writeString(simpleBlock.meta.getName(i), outputStream);
                DataColumnSerde.serialize(simpleBlock.dataColumns.get(i), outputStream);
            }
        }

        @Override
        public Block decode(InputStream inputStream) throws IOException {
            // Reads the fields in the same order that encode wrote them.
            int rowSize = EncodingUtils.readInt(inputStream);
            int colSize = EncodingUtils.readInt(inputStream);
            DataColumn[] dataColumns = new DataColumn[colSize];
            String[] columnNames = new String[colSize];
            FieldType[] dataTypes = new FieldType[colSize];
            for (int i = 0; i < colSize; i++) {
                columnNames[i] = EncodingUtils.readString(inputStream);
                dataColumns[i] = DataColumnSerde.deserialize(inputStream);
                // Field types are not stored separately; each one is recovered from its
                // deserialized column.
                dataTypes[i] = dataColumns[i].getFieldType();
            }
            // This constructor rebuilds meta and runs verify, so a stream whose columns disagree
            // with the stored row count fails here.
            return new SimpleBlock(rowSize, dataTypes, columnNames, dataColumns);
        }

        @Override
        public String getName() {
            return NAME;
        }
    }
}
