/*
 * Describes a block's schema as an ordered list of Variables, each pairing a name with a
 * FieldType. Static factories build it from Variables, or from field types alone under the
 * placeholder name "unknown". Deprecated forms build it from parallel name and type arrays or from
 * existing columns, and all of them end in BlockMetaImpl. Accessors read the list by index or
 * return it as arrays of names, field types or data types.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class BlockMeta extends ImmutableListProxy<Variable> {
    private static final String UNKNOWN = "unknown";

    protected BlockMeta(List<Variable> inner) {
        super(inner);
    }

    public static BlockMeta create(Variable... metas) {
        return new BlockMetaImpl(Arrays.asList(metas));
    }

    public static BlockMeta create(List<? extends Variable> metas) {
        return new BlockMetaImpl(metas);
    }

    public static BlockMeta createUnknownName(FieldType... types) {
        return createUnknownName(Arrays.asList(types));
    }

    /**
     * Every column gets the same name, "unknown", so names cannot tell such columns apart: two int
     * types give two entries both named unknown.
     */
    public static BlockMeta createUnknownName(List<FieldType> types) {
        return BlockMeta.create(types.stream()
                .map(t -> new ColumnMeta(UNKNOWN, t))
                .collect(Collectors.toList()));
    }

    @Deprecated
    public static BlockMeta create(String[] names, FieldType[] dataTypes) {
        // Names and types must pair one to one; arrays of different lengths fail the precondition
        // before any entry is built.
        Preconditions.checkArgument(names.length == dataTypes.length);
        Variable[] metas = new Variable[names.length];
        for (int i = 0; i < metas.length; ++i) {
            metas[i] = new ColumnMeta(names[i], dataTypes[i]);
        }
        return create(metas);
    }

    @Deprecated
    public static BlockMeta create(String[] names, DataType[] dataTypes) {
        // Each DataType is wrapped with FieldTypes.createSimplicity, and the FieldType overload
        // then pairs it with its name.
        return create(names, Arrays.stream(dataTypes).map(FieldTypes::createSimplicity).toArray(FieldType[]::new));
    }

    @Deprecated
    public static BlockMeta create(DataColumn[] dataColumns) {
        Variable[] metas = new Variable[dataColumns.length];

        for (int i = 0; i < metas.length; ++i) {
            // Only each column's field type is kept; nothing is read from the column as a name, so
            // every entry is named unknown.
            metas[i] = new ColumnMeta(UNKNOWN, dataColumns[i].getFieldType());
        }
        return create(metas);
    }

    public final String getName(int index) {
        return get(index).getName();
    }

    public final FieldType getFieldType(int index) {
        return get(index).getFieldType();
    }

    public final Variable getVariable(int index) {
        return inner.get(index);
    }

    /**
     * Returns a new array on each call, so changing the array leaves the meta as it was.
     */
    public final Variable[] getVariables() {
        return inner.toArray(new Variable[0]);
    }

    @Deprecated
    public final String[] columnNames() {
        return stream().map(Variable::getName).toArray(String[]::new);
    }

    public final FieldType[] fieldTypes() {
        return stream().map(Variable::getFieldType).toArray(FieldType[]::new);
    }

    public final DataType[] dataTypes() {
        return stream().map(v -> v.getFieldType().getDataType()).toArray(DataType[]::new);
    }

    /**
     * A Field entry is returned as it is; any other entry, such as a ColumnMeta, becomes a new
     * Field of the same name and type.
     */
    public final List<Field> toOutputFields() {
        //noinspection ConstantConditions
        return ImmutableList.copyOf(this).stream().map(o -> o instanceof Field ? (Field) o : new Field(o)).collect(Collectors.toList());
    }
}
