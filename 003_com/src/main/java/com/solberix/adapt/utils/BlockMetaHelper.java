/*
 * Converts between the project's Type constants and the polars DataType and FieldType classes, and
 * moves column lists between BlockMeta and TableInfoBI in either direction. It also finds the
 * result schema of a RelationNode by asking a polars transaction to explain it. The transaction is
 * ended in a finally block, so it is released on both the normal and the exception path. Type
 * conversion runs one way through an if chain and back through the TypeVisitor. The remaining
 * helpers compare table infos column by column or turn a schema into SimpleField lists.
 */
package com.solberix.adapt.utils;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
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
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.utils.PolarsBlockMetaHelper;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.record.impl.TimeRecorder;
import com.solberix.api.criterion.field.Field;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.IntStream;

public class BlockMetaHelper {
    /**
     * One shared stateless visitor serves every convert(DataType) call, and visitNullable also
     * dispatches through it.
     */
    static TypeVisitor typeVisitor = new TypeVisitor();

    /**
     * Every supported Type maps to the nullable form of its polars type, so columns built from a
     * Type always accept nulls. Any other constant throws UnsupportedOperationException carrying
     * the constant's name.
     */
    public static DataType convert(Type type) {
        if (type == Type.Int) {
            return DataTypes.createNullable(DataTypes.INT);
        } else if (type == Type.Long) {
            return DataTypes.createNullable(DataTypes.LONG);
        } else if (type == Type.Float) {
            return DataTypes.createNullable(DataTypes.FLOAT);
        } else if (type == Type.Double) {
            return DataTypes.createNullable(DataTypes.DOUBLE);
        } else if (type == Type.String) {
            return DataTypes.createNullable(DataTypes.STRING);
        } else if (type == Type.Timestamp) {
            return DataTypes.createNullable(DataTypes.TIMESTAMP);
        } else if (type == Type.Date) {
            return DataTypes.createNullable(DataTypes.DATE);
        } else if (type == Type.Time) {
            return DataTypes.createNullable(DataTypes.TIME);
        } else if (type == Type.Bool) {
            return DataTypes.createNullable(DataTypes.BOOL);
        } else {
            throw new UnsupportedOperationException(type.name());
        }
    }

    /**
     * Builds an uncompressed field type over the nullable DataType that convert(Type) produces.
     */
    public static FieldType createSimpleField(Type type) {
        return FieldTypes.createSimplicity(convert(type));
    }

    public static FieldType createSimpleField(DataType dataType) {
        return FieldTypes.createSimplicity(dataType);
    }

    /**
     * Wraps the DataType in an LZ4 field type; convert2CompressTableInfo applies this to every
     * column.
     */
    public static FieldType createCompressFieldType(DataType dataType) {
        return FieldTypes.createLz4(dataType);
    }


    public static FieldType createCompressFieldType(Type type) {
        return createCompressFieldType(convert(type));
    }

    public static String emptyColName(String tableName) {
        return PolarsBlockMetaHelper.emptyColName(tableName);
    }

    public static FieldType emptyColDataType() {
        return PolarsBlockMetaHelper.emptyColDataType();
    }

    /**
     * Builds a one-column schema that uses PolarsBlockMetaHelper's placeholder name and type, so a
     * table with no real columns still gets a non-empty BlockMeta.
     */
    public static BlockMeta emptyBlockMeta(String tableName) {
        return BlockMeta.create(new Variable[]{new ColumnMeta(emptyColName(tableName), emptyColDataType())});
    }

    /**
     * Reverses convert(Type) through TypeVisitor. Wrappers are peeled off, so nullable(INT) and
     * array(INT) both give Type.Int. Bit and Byte types throw.
     */
    public static Type convert(DataType dataType) {
        return dataType.accept(typeVisitor);
    }


    /**
     * Chooses the cast function for a target Type. Float has no entry of its own here and shares
     * CAST2DOUBLE with Double.
     */
    public static ScalarFunction convert2Operator(Type type) {
        switch (type) {
            case Int:
                return Operators.CAST2INT;
            case Long:
                return Operators.CAST2LONG;
            case Float:
            case Double:
                return Operators.CAST2DOUBLE;
            case String:
                return Operators.CAST2STRING;
            case Bool:
                return Operators.CAST2BOOL;
            case Date:
                return Operators.CAST2DATE;
            case Time:
                return Operators.CAST2TIME;
            case Timestamp:
                return Operators.CAST2TIMESTAMP;
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }

    /**
     * Only the nine scalar kinds that convert(Type) can produce get a Type; nullable and array
     * wrappers recurse into their inner type.
     */
    public static class TypeVisitor implements DataTypeVisitor<Type, Void> {

        @Override
        public Type visitBit(BitDataType dataType, Void v) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Type visitByte(ByteDataType dataType, Void v) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Type visitBool(BoolDataType dataType, Void v) {
            return Type.Bool;
        }

        @Override
        public Type visitInt(IntDataType dataType, Void v) {
            return Type.Int;
        }

        @Override
        public Type visitLong(LongDataType dataType, Void v) {
            return Type.Long;
        }

        @Override
        public Type visitFloat(FloatDataType dataType, Void v) {
            return Type.Float;
        }

        @Override
        public Type visitDouble(DoubleDataType dataType, Void v) {
            return Type.Double;
        }


        @Override
        public Type visitString(StringDataType dataType, Void v) {
            return Type.String;
        }

        @Override
        public Type visitTime(TimeDataType dataType, Void v) {
            return Type.Time;
        }

        @Override
        public Type visitTimestamp(TimestampDataType dataType, Void v) {
            return Type.Timestamp;
        }

        @Override
        public Type visitDate(DateDataType dataType, Void v) {
            return Type.Date;
        }

        /**
         * Strips the nullability wrapper, so the types made by convert(Type) map back to the Type
         * they came from, e.g. nullable(LONG) gives Long.
         */
        @Override
        public Type visitNullable(NullableDataType dataType, Void v) {
            return dataType.getInnerDataType().accept(typeVisitor);
        }

        /**
         * An array reports its element type, so the fact that the column was an array is not kept
         * in the returned Type.
         */
        @Override
        public Type visitArray(ArrayDataType arrayType, Void v) {
            return arrayType.getInnerDataType().accept(this, v);
        }
    }

    /**
     * Copies each column's name and type in order; an empty column array gives a BlockMeta with no
     * columns.
     */
    public static BlockMeta createBlockMeta(TableInfoBI tableInfo) {
        ColumnInfo[] columnInfos = tableInfo.columns;
        ColumnMeta[] columnMetas = new ColumnMeta[columnInfos.length];
        for (int i = 0; i < columnInfos.length; i++) {
            ColumnInfo columnInfo = columnInfos[i];
            columnMetas[i] = new ColumnMeta(columnInfo.name, columnInfo.type);
        }
        return BlockMeta.create(columnMetas);
    }

    /**
     * Works on a transaction the caller already opened. The callback runs in finally whether
     * explainMeta returns or throws, so the caller decides how the transaction ends. A null meta
     * becomes Optional.empty().
     */
    public static Optional<BlockMeta> explainBlockMeta(TransactionBI begin, String taskName, RelationNode root,
                                                       Consumer<TransactionBI> whatTodoAfterQuery) {

        QueryTask queryTask = TaskBuilder.buildQueryTask(PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName(taskName), root);
        try {
            BlockMeta blockMeta = begin.explainMeta(queryTask);
            return Optional.ofNullable(blockMeta);
        } finally {
            whatTodoAfterQuery.accept(begin);
        }
    }

    /**
     * 先取物理元数据，取不到时回退到查询解释
     * @param tableSpace 空间
     * @param node node
     * @return Optional<BlockMeta>
     */
    public static Optional<BlockMeta> explainPhysicalBlockMeta(String tableSpace, RelationNode node) {
        // First asks the session singleton for stored physical metadata. Only a null reply falls
        // through to explainBlockMeta, which opens its transaction on Constants.TABLE_SPACE, so
        // tableSpace is not used on that path.
        BlockMeta blockMeta = SessionBIImpl.getInstance().explainPhysicalMeta(tableSpace, node);
        if (null != blockMeta) {
            return Optional.of(blockMeta);
        }

        return explainBlockMeta("explainMeta", node);
    }

    /**
     * Opens its own transaction on the default table space, explains root, and commits in finally
     * even when explainMeta throws.
     */
    public static Optional<BlockMeta> explainBlockMeta(String taskName, RelationNode root) {
        TimeRecorder timeRecorder = TimeRecorder.createAndStart();
        PolarsSpace polarsSpace = PolarsSpace.create();
        TransactionBI begin = polarsSpace.begin(Constants.TABLE_SPACE);
        QueryTask queryTask = TaskBuilder.buildQueryTask(PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName(taskName), root);
        try {
            BlockMeta blockMeta = begin.explainMeta(queryTask);
            // The elapsed time is printed only on success; an exception skips the print but still
            // reaches the commit.
            timeRecorder.printTimeCost("explain " + taskName + " meta");
            return Optional.ofNullable(blockMeta);
        } finally {
            begin.commit();
        }
    }

    /**
     * Column order follows blockMeta. Each field type is kept as is, so compression settings pass
     * through unchanged.
     */
    public static TableInfoBI convertTableMeta2TableInfo(String tableSpace, String tableName, BlockMeta blockMeta) {
        TableInfoBI.Builder builder = TableInfoBI.builder();
        builder.name(tableName);
        builder.setTableSpace(tableSpace);
        for (int i = 0; i < blockMeta.size(); i++) {
            builder.column(blockMeta.getName(i), blockMeta.getFieldType(i));
        }
        return builder.build();

    }

    /**
     * Copies the table-level attributes, then rebuilds every column as LZ4 over the same DataType,
     * replacing whatever field type the column had before.
     */
    public static TableInfoBI convert2CompressTableInfo(TableInfoBI oriTableInfo) {
        TableInfoBI.Builder builder = TableInfoBI.builder();
        builder.setName(oriTableInfo.name)
                .setTableSpace(oriTableInfo.tablespace)
                .setSchemaName(oriTableInfo.schemaName)
                .setCreateTime(oriTableInfo.createTime)
                .setStorageType(oriTableInfo.storageType);
        for (int i = 0; i < oriTableInfo.columns.length; i++) {
            builder.column(oriTableInfo.columns[i].getName(), createCompressFieldType(oriTableInfo.columns[i].getFieldType().getDataType()));
        }
        return builder.build();
    }


    /**
     * A match needs equal tablespace, name and column count, plus equal columns at each index.
     * Order matters, so the same columns in a different order do not match. The count check also
     * keeps the indexed stream within both arrays.
     */
    public static boolean checkTableInfoMeta(TableInfoBI tableInfoA, TableInfoBI tableInfoB) {
        boolean tablespaceEqual = CompareUtils.isEqual(tableInfoA.tablespace, tableInfoB.tablespace);
        boolean nameEqual = CompareUtils.isEqual(tableInfoA.name, tableInfoB.name);
        boolean columnSizeEqual = CompareUtils.isEqual(tableInfoA.columns.length, tableInfoB.columns.length);
        if (nameEqual && tablespaceEqual && columnSizeEqual) {
            return IntStream.range(0, tableInfoA.columns.length).allMatch(i -> CompareUtils.isEqual(tableInfoA.columns[i], tableInfoB.columns[i]));
        }
        return false;
    }

    /**
     * Compares only names and DataTypes by position. Two columns that differ only in their
     * field-type wrapper, e.g. plain versus LZ4 over the same DataType, still match.
     */
    public static boolean checkTableInfoMeta(ColumnInfo[] tableInfoA, ColumnInfo[] tableInfoB) {
        boolean columnSizeEqual = CompareUtils.isEqual(tableInfoA.length, tableInfoB.length);
        if (!columnSizeEqual) {
            return false;
        }
        return IntStream.range(0, tableInfoA.length).allMatch(i -> CompareUtils.isEqual(tableInfoA[i].getName(), tableInfoB[i].getName()) &&
                CompareUtils.isEqual(tableInfoA[i].getFieldType().getDataType(), tableInfoB[i].getFieldType().getDataType()));
    }


    /**
     * Each column becomes a SimpleField, in column order, with the Type from convert(DataType). A
     * Bit or Byte column makes the whole call throw.
     */
    public static List<Field> convertToFields(BlockMeta blockMeta) {
        List<Field> fieldList = new ArrayList<>();
        int colSize = blockMeta.size();
        for (int i = 0; i < colSize; i++) {
            String name = blockMeta.getName(i);
            DataType type = blockMeta.getFieldType(i).getDataType();
            Type convertType = BlockMetaHelper.convert(type);
            fieldList.add(new SimpleField(name, convertType));
        }
        return fieldList;
    }

}
