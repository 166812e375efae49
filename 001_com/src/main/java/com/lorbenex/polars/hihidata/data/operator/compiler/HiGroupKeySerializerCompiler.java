/*
 * Compiles a GroupKeySerializer class at run time. Its serialize method writes one row's key
 * columns into a TwoLevelHashMap, and its deserialize method reads them back into column builders.
 * compile creates the shared classDefinition, fills it through genSerializeMethod and
 * genDeserializeMethod, and only then defines the class. serialize emits, for each column, either
 * a dictionary index or the value with optional error and null prefixes. deserialize walks the
 * same columns in the same order through HiGroupKeyDeserializerGenerator, so both sides must agree
 * on the byte layout, and the static block makes the map's key-length calculation aware of errable
 * types.
 */
package com.lorbenex.polars.hihidata.data.operator.compiler;

import com.lorbenex.polars.block.operator.compiler.GroupKeySerializer;
import com.lorbenex.polars.block.operator.compiler.GroupKeySerializerCompilerInterface;
import com.lorbenex.polars.formula.compiler.DataGetterSignature;
import com.lorbenex.polars.formula.compiler.DataGetterSignatures;
import com.lorbenex.polars.formula.compiler.DefaultDataWriterCreator;
import com.lorbenex.polars.hihidata.data.formula.compiler.SupportErrorDataGetterCreator;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.HashMap;

import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static java.util.Objects.requireNonNull;

public class HiGroupKeySerializerCompiler implements GroupKeySerializerCompilerInterface {

    static {
        // Registered once when this class loads, so the map sizes errable keys with their extra
        // flag and code bytes.
        TwoLevelHashMap.setDataTypeLengthVisitor(new SupportErrDataTypeLengthVisitor());
    }

    private FieldType[] fieldTypes;
    private boolean[] needDeserialize;
    private ClassDefinition classDefinition;

    /**
     * An errable value takes its inner width plus one isError byte and one errorCode byte, so an
     * inner width of 4 gives 6. A null inner width is returned as null.
     */
    private static final class SupportErrDataTypeLengthVisitor extends TwoLevelHashMap.DataTypeLengthVisitor implements HiDataTypeVisitor<Integer, Void> {
        @Override
        public Integer visitErrable(SupportErrorDataType errorDataType, Void context) {
            Integer ret = errorDataType.getInnerDataType().accept(this, null);
            if (ret == null) {
                return null;
            }
            int answer = ret;
            answer++; //isError;
            answer++; //errorCode;
            return answer;
        }

        @Override
        public Integer visitUserDefine(UserDefineType udfType) {
            if (udfType instanceof ErrableExtendedDateType) {
                return process(HiDataTypes.createErrable(udfType.getBasicType()));
            }
            return super.visitUserDefine(udfType);
        }
    }

    public HiGroupKeySerializerCompiler() {
    }

    /**
     * needDeserialize is indexed by column and needs at least fieldTypes.length entries. It is
     * cloned, so later changes to the caller's array do not affect generation.
     */
    public HiGroupKeySerializerCompiler(FieldType[] fieldTypes, boolean[] needDeserialize) {
        this.fieldTypes = requireNonNull(fieldTypes, "fieldTypes is null");
        this.needDeserialize = needDeserialize.clone();
    }

    /**
     * Each call stores a new ClassDefinition in the field, which the two gen methods then fill
     * before the class is defined.
     */
    public Class<? extends GroupKeySerializer> compile() {

        classDefinition = new ClassDefinition(a(PUBLIC, FINAL),
                makeClassName("GroupKeySerializer"),
                type(Object.class),
                type(GroupKeySerializer.class));

        classDefinition.declareDefaultConstructor(a(PUBLIC));

        genSerializeMethod();
        genDeserializeMethod();

        // Defined in this compiler's class loader so the generated class can resolve
        // GroupKeySerializer, the map and the column types.
        Class<? extends GroupKeySerializer> ret = defineClass(classDefinition,
                GroupKeySerializer.class,
                new HashMap<>(),
                this.getClass().getClassLoader());

        return ret;
    }


    private void genSerializeMethod() {
        Parameter dataColumns = arg("dataColumns", DataColumn[].class);
        Parameter row = arg("row", int.class);
        Parameter map = arg("map", TwoLevelHashMap.class);

        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "serialize", type(void.class), dataColumns, row, map);

        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();

        // These locals get initial values up front so they are definitely assigned before any
        // column's generated code uses them. Every column reuses the same three slots.
        Variable isNull = scope.declareVariable(type(boolean.class), "isNull");
        body.append(isNull.set(constantBoolean(false)));

        Variable isError = scope.declareVariable(boolean.class, "isError");
        body.append(isError.set(constantBoolean(false)));
        Variable errorCode = scope.declareVariable(byte.class, "errorCode");
        body.append(errorCode.set(constantInt(0)));

        // for each data column
        for (int col = 0; col < fieldTypes.length; col++) {
            FieldType fieldType = fieldTypes[col];
            BytecodeExpression dataColumn = dataColumns.getElement(col);

            boolean nullable = DataTypes.isNullable(fieldType.getDataType());
            // Low-cardinality columns write only their int dictionary index, which matches the
            // 4-byte index the deserializer reads for a dictionary layout.
            if (FieldTypes.isLowCard(fieldType)) {
                DataGetterSignature getterSignature = DataGetterSignatures.LowCardIndexGetter;
                BytecodeExpression dataGetter = getterSignature.dataGetter(dataColumn, row);
                //只处理Int类型的索引位的写入
                BytecodeNode invokeMapWrite = map.invoke("writeInt", void.class, dataGetter);
                body.append(invokeMapWrite);
            } else {
                // The getter comes from the error-aware creator, except that strings are read as
                // slices.
                DataGetterSignature getterSignature = fieldType.getDataType().accept(new SupportErrorDataGetterCreator() {
                    @Override
                    public DataGetterSignature visitString(StringDataType dataType) {
                        return DataGetterSignatures.SliceGetter;
                    }
                });
                BytecodeExpression dataGetter = getterSignature.dataGetter(dataColumn, row);

                // The default writer receives nullable and isNull so nullable columns get null
                // handling; the errable and user-defined cases are overridden below.
                BytecodeNode invokeMapWrite = new DefaultDataWriterCreator(map, nullable, isNull, dataGetter, dataColumn, row) {
                    @Override
                    public BytecodeNode visitErrable(SupportErrorDataType dataType) {
                        // Errable layout is isError as a boolean, then the error code as a byte,
                        // then the inner value; the deserializer reads the flag and code in this
                        // same order.
                        return new BytecodeBlock()
                                .append(isError.set(dataColumn.invoke("isError", boolean.class, row)))
                                .append(map.invoke("writeBoolean", void.class, isError))
                                .append(errorCode.set(dataColumn.invoke("getErrorType", byte.class, row)))
                                .append(map.invoke("writeByte", void.class, errorCode))
                                .append(dataType.getInnerDataType().accept(this, null));
                    }

                    @Override
                    public BytecodeNode visitUserDefine(UserDefineType udfType, Void context) {
                        // Treated as an errable of its basic type, as the deserializer and the
                        // length visitor also do.
                        if (udfType instanceof ErrableExtendedDateType) {
                            return process(HiDataTypes.createErrable(udfType.getBasicType()));
                        }
                        return super.visitUserDefine(udfType, context);
                    }
                }.process(fieldType.getDataType());

                body.append(invokeMapWrite);
            }
        }
        body.ret();
    }

    /**
     * Unlike serialize, deserialize takes the map as its first parameter and the builders second.
     */
    private void genDeserializeMethod() {
        Parameter map = arg("map", TwoLevelHashMap.class);
        Parameter dataColumns = arg("dataColumns", DataColumnBuilder[].class);

        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "deserialize", type(void.class), map, dataColumns);
        BytecodeBlock body = method.getBody();
        // for each data column
        for (int col = 0; col < fieldTypes.length; col++) {
            BytecodeExpression dc = dataColumns.getElement(col);
            // The generator is given body so that columns not needed can append their skip code
            // directly; it returns an empty node in that case.
            HiGroupKeyDeserializerGenerator keyDeserializer = new HiGroupKeyDeserializerGenerator(map, body, dc, needDeserialize[col]);
            // Dispatches on the column's layout first (dictionary, none, or the unsupported RLE),
            // passing the data type as context.
            body.append(fieldTypes[col].getDataLayoutType().accept(keyDeserializer, fieldTypes[col].getDataType()));
        }

        body.ret();
    }

    @Override
    public Class<? extends GroupKeySerializer> compile(FieldType[] fieldTypes, boolean[] needDeserialize) {
        return new HiGroupKeySerializerCompiler(fieldTypes, needDeserialize).compile();
    }
}
