/*
 * Generates at runtime, with the airlift bytecode library, a GroupKeyCopier class fixed to one key
 * layout given by fieldTypes. The generated copy walks the source fields in ascending order. For a
 * field that is also a destination it emits a read from src paired with a write to dest; for any
 * other field it emits a skip, so that src stays positioned at the start of the next field. The
 * generated deserialize walks the destination fields and hands each one to a
 * GroupKeyDeserializerGenerator, which writes it into the matching builder or only skips it.
 * compile must run first, because both generator methods append to the classDefinition that
 * compile creates.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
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
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.HashMap;

import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;

public class GroupKeyCopierCompiler {

    /**
     * Indexed by field position; every value in sourceFields and destinationFields is an index
     * into this array.
     */
    private final FieldType[] fieldTypes;
    private final int[] sourceFields;
    private final int[] destinationFields;
    /**
     * Parallel to destinationFields: entry col decides whether destination column col is written
     * to its builder or only skipped.
     */
    private final boolean[] needDeserialize;
    /**
     * Null until compile runs; compile replaces it on each call, and both gen methods add their
     * method to it.
     */
    private ClassDefinition classDefinition;

    /**
     * fieldTypes must be assigned before verifyAsc runs, because verifyAsc reads fieldTypes.length
     * for its upper bound.
     */
    public GroupKeyCopierCompiler(FieldType[] fieldTypes, int[] sourceFields, int[] destinationFields, boolean[] needDeserialize) {
        this.fieldTypes = fieldTypes;
        this.sourceFields = verifyAsc(sourceFields);
        this.destinationFields = verifyAsc(destinationFields);
        Preconditions.checkArgument(needDeserialize.length == destinationFields.length);
        this.needDeserialize = needDeserialize;
    }

    /**
     * Requires a non-empty array, non-decreasing and within [0, fieldTypes.length). For example,
     * with 4 field types {0,2,3} passes, {2,1} fails on order and {0,4} fails on range. Duplicates
     * such as {1,1} pass here.
     */
    private int[] verifyAsc(int[] fields) {
        Preconditions.checkArgument(fields.length > 0);
        Preconditions.checkArgument(fields[0] >= 0);
        for (int i = 1; i < fields.length; i++) {
            Preconditions.checkArgument(fields[i - 1] <= fields[i]);
        }
        Preconditions.checkArgument(fields[fields.length - 1] < fieldTypes.length);
        return fields;
    }

    /**
     * The class is public and final, extends Object and implements GroupKeyCopier. Its default
     * constructor lets callers instantiate it without arguments. It is loaded through this class's
     * own class loader.
     */
    public Class<? extends GroupKeyCopier> compile() {
        classDefinition = new ClassDefinition(a(PUBLIC, FINAL),
                makeClassName("GroupKeyCopier"),
                type(Object.class),
                type(GroupKeyCopier.class));
        classDefinition.declareDefaultConstructor(a(PUBLIC));

        genCopyMethod();
        genDeserializeMethod();
        return defineClass(classDefinition, GroupKeyCopier.class,
                new HashMap<>(),
                getClass().getClassLoader());
    }

    private void genCopyMethod() {
        Parameter srcMap = arg("src", TwoLevelHashMap.class);
        Parameter destMap = arg("dest", TwoLevelHashMap.class);
        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "copy",
                type(void.class),
                srcMap,
                destMap);
        BytecodeBlock body = method.getBody();
        // Position in destinationFields of the next destination still waiting to be matched
        // against a source field.
        int nextDest = 0;
        // Each visit returns code that reads one value from src and writes the same value to dest.
        // A nullable field copies its bool flag and then its inner value, so the inner bytes are
        // always present even when the flag is set.
        FieldTypeSerializeHelper<BytecodeNode> copyHelper = new FieldTypeSerializeHelper<BytecodeNode>() {
            @Override
            public BytecodeNode visitBit(BitDataType bitType, Void fieldType) {
                throw new UnsupportedOperationException("Unsupported Type: " + bitType);
            }

            @Override
            public BytecodeNode visitByte(ByteDataType byteType, Void fieldType) {
                throw new UnsupportedOperationException("Unsupported Type: " + byteType);
            }

            @Override
            public BytecodeNode visitBool(BoolDataType bool, Void fieldType) {
                return destMap.invoke("writeBoolean", void.class,
                        srcMap.invoke("readBoolean", boolean.class));
            }

            @Override
            public BytecodeNode visitInt(IntDataType intType, Void fieldType) {
                return destMap.invoke("writeInt", void.class,
                        srcMap.invoke("readInt", int.class));
            }

            @Override
            public BytecodeNode visitLong(LongDataType longType, Void fieldType) {
                return destMap.invoke("writeLong", void.class,
                        srcMap.invoke("readLong", long.class));
            }

            @Override
            public BytecodeNode visitFloat(FloatDataType floatType, Void fieldType) {
                return destMap.invoke("writeFloat", void.class,
                        srcMap.invoke("readFloat", float.class));
            }

            @Override
            public BytecodeNode visitDouble(DoubleDataType doubleType, Void fieldType) {
                return destMap.invoke("writeDouble", void.class,
                        srcMap.invoke("readDouble", double.class));
            }

            @Override
            public BytecodeNode visitString(StringDataType stringType, Void fieldType) {
                // Strings go through src.copyUTF8StringTo(dest) instead of a read/write pair.
                return srcMap.invoke("copyUTF8StringTo", void.class, destMap);
            }

            @Override
            public BytecodeNode visitTime(TimeDataType timeType, Void fieldType) {
                throw new UnsupportedOperationException("Unsupported Type: " + timeType);
            }

            @Override
            public BytecodeNode visitTimestamp(TimestampDataType timestampType, Void fieldType) {
                // Timestamps share the long encoding, so they copy as 8-byte longs; dates do the
                // same just below.
                return this.visitLong(DataTypes.LONG, fieldType);
            }

            @Override
            public BytecodeNode visitDate(DateDataType dateType, Void fieldType) {
                return this.visitLong(DataTypes.LONG, fieldType);
            }

            @Override
            public BytecodeNode visitNullable(NullableDataType fieldType, Void input) {
                return new BytecodeBlock().append(this.visitBool(DataTypes.BOOL, input))
                        .append(fieldType.getInnerDataType().accept(this, input));
            }

            @Override
            public BytecodeNode visitRLE(RLEDataLayoutType rleDataLayoutType, DataType dataType) {
                throw new UnsupportedOperationException("Unsupported Type: " + rleDataLayoutType);
            }

            @Override
            public BytecodeNode visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, DataType fieldType) {
                // A dictionary layout stores an int index whatever the data type is, so the field
                // copies as an int.
                return this.visitInt(DataTypes.INT, null);
            }

            @Override
            public BytecodeNode visitNONE(NoneDataLayoutType noneDataLayoutType, DataType dataType) {
                // With no special layout, the field's data type alone decides the encoding.
                return dataType.accept(this, null);
            }
        };
        // Emits code that only moves src past one field without writing anything. The widths match
        // the encodings copied above: bool 1 byte, int and float 4, long and double 8.
        FieldTypeSerializeHelper<BytecodeNode> skipHelper = new FieldTypeSerializeHelper<BytecodeNode>() {

            @Override
            public BytecodeNode visitBit(BitDataType bitType, Void fieldType) {
                throw new UnsupportedOperationException("Unsupported Type: " + bitType);
            }

            @Override
            public BytecodeNode visitByte(ByteDataType byteType, Void fieldType) {
                throw new UnsupportedOperationException("Unsupported Type: " + byteType);
            }

            @Override
            public BytecodeNode visitBool(BoolDataType fieldType, Void input) {
                return srcMap.invoke("skip1Byte", void.class);
            }

            @Override
            public BytecodeNode visitInt(IntDataType intType, Void fieldType) {
                return srcMap.invoke("skip4Bytes", void.class);
            }

            @Override
            public BytecodeNode visitLong(LongDataType fieldType, Void input) {
                return srcMap.invoke("skip8Bytes", void.class);
            }

            @Override
            public BytecodeNode visitFloat(FloatDataType fieldType, Void input) {
                return srcMap.invoke("skip4Bytes", void.class);
            }

            @Override
            public BytecodeNode visitDouble(DoubleDataType fieldType, Void input) {
                return srcMap.invoke("skip8Bytes", void.class);
            }

            @Override
            public BytecodeNode visitString(StringDataType stringType, Void fieldType) {
                // A string is stored as an int length followed by that many bytes. For a length of
                // 5, the code reads the 4-byte length and then skips 5 bytes.
                return srcMap.invoke("skipNBytes", void.class, srcMap.invoke("readInt", int.class));
            }

            @Override
            public BytecodeNode visitTime(TimeDataType timeType, Void fieldType) {
                throw new UnsupportedOperationException("Unsupported Type: " + timeType);
            }

            @Override
            public BytecodeNode visitTimestamp(TimestampDataType timestampType, Void fieldType) {
                return this.visitLong(DataTypes.LONG, fieldType);
            }

            @Override
            public BytecodeNode visitDate(DateDataType dateType, Void fieldType) {
                return this.visitLong(DataTypes.LONG, fieldType);
            }

            @Override
            public BytecodeNode visitNullable(NullableDataType fieldType, Void input) {
                // A nullable field skips the flag byte and then the inner value, which is present
                // even when the value is null.
                return new BytecodeBlock().append(this.visitBool(DataTypes.BOOL, input))
                        .append(fieldType.getInnerDataType().accept(this, input));
            }

            @Override
            public BytecodeNode visitRLE(RLEDataLayoutType rleDataLayoutType, DataType dataType) {
                throw new UnsupportedOperationException("Unsupported Type: " + rleDataLayoutType);
            }

            @Override
            public BytecodeNode visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, DataType fieldType) {
                return this.visitInt(DataTypes.INT, null);
            }

            @Override
            public BytecodeNode visitNONE(NoneDataLayoutType noneDataLayoutType, DataType dataType) {
                return dataType.accept(this, null);
            }
        };

        // This is a merge walk that relies on both arrays being ascending. For example, with
        // sources {0,1,3} and destinations {1,3}: field 0 is skipped, field 1 is copied (nextDest
        // becomes 1), and field 3 is copied (nextDest becomes 2, which ends the loop).
        for (int sourceCol : sourceFields) {
            if (sourceCol == destinationFields[nextDest]) {
                body.append(fieldTypes[sourceCol]
                        .getDataLayoutType()
                        .accept(copyHelper, fieldTypes[sourceCol].getDataType()));
                nextDest++;
                // Stopping here keeps the next iteration from indexing destinationFields past its
                // end. No code is emitted for the trailing source fields.
                if (nextDest == destinationFields.length) {
                    // 目的地都填完了，后续字段都可以忽略
                    break;
                }
            } else {
                body.append(fieldTypes[sourceCol]
                        .getDataLayoutType()
                        .accept(skipHelper, fieldTypes[sourceCol].getDataType()));
            }
        }
        // This fails at generation time if some destination was never met among the sources. For
        // example, sources {0,2} with destinations {1} end with nextDest 0. It also fails for
        // repeated destinations such as {1,1}, because each source field can match only once.
        Preconditions.checkArgument(destinationFields.length == nextDest,
                "can not copy");
        body.ret();
    }

    /**
     * The generated code reads the map's fields in destinationFields order, so the map must hold
     * exactly the layout that copy writes into dest. Column col goes to dataColumns[col].
     */
    private void genDeserializeMethod() {
        Parameter map = arg("map", TwoLevelHashMap.class);
        Parameter dataColumns = arg("dataColumns", DataColumnBuilder[].class);
        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "deserialize",
                type(void.class),
                map,
                dataColumns);
        BytecodeBlock body = method.getBody();

        for (int col = 0; col < destinationFields.length; col++) {
            BytecodeExpression dc = dataColumns.getElement(col);
            // A new generator is made for each column because it carries per-column state: the
            // skip node and the needDeserialize flag. The generator may append skip code straight
            // into body during accept; that code lands before the returned node is appended.
            GroupKeyDeserializerGenerator keyDeserializer = new GroupKeyDeserializerGenerator(map, body, dc, needDeserialize[col]);
            body.append(fieldTypes[destinationFields[col]].getDataLayoutType()
                    .accept(keyDeserializer, fieldTypes[destinationFields[col]].getDataType()));
        }
        body.ret();
    }

    /**
     * Combines the data-type visitor (Void argument) and the layout visitor (DataType argument),
     * so one object handles both the layout dispatch and the inner data-type dispatch.
     */
    private interface FieldTypeSerializeHelper<T>
            extends DataTypeVisitor<T, Void>, DataLayoutTypeVisitor<T, DataType>{
    }
}
