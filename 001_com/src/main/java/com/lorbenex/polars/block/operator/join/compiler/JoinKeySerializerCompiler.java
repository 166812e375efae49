/*
 * Generates, at run time, a class implementing JoinKeySerializer that writes the join-key columns
 * of either join side into a TwoLevelHashMap in one shared per-column form. The constructor and
 * init work out a destination FieldType for each key column from both sides' fields: the auto-cast
 * of their unwrapped data types, made nullable when nulls are encoded, and marked low-cardinality
 * when both sides share a dictionary id. compile() then emits createMap, serialize1, serialize2
 * and ignore into one classDefinition. serialize1 and serialize2 have the same shape but read
 * side-one or side-two types. Constants bound in callSiteBinder along the way are handed to
 * defineClass at the end.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.DataGetterSignature;
import com.lorbenex.polars.formula.compiler.DataGetterSignatures;
import com.lorbenex.polars.formula.compiler.DefaultDataGetterCreator;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.SimpleRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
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
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.Optional;

import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;

public class JoinKeySerializerCompiler {

    /**
     * Collects the constants the generated code refers to, namely the destTypes array and the
     * empty UTF8String placeholder. Its bindings are read only once every method has been
     * generated.
     */
    private final CallSiteBinder callSiteBinder = new CallSiteBinder();
    /**
     * Field types of side one, used as the source types for serialize1; logicalTypes2 plays the
     * same role for serialize2.
     */
    private final FieldType[] logicalTypes1;
    private final FieldType[] logicalTypes2;
    /**
     * True where that side's data type is nullable. Only a nullable source gets a runtime isNull
     * branch in the serialize methods.
     */
    private final boolean[] nullable1;
    private final boolean[] nullable2;
    /**
     * A private copy of the caller's flags. init clears an entry when neither side is nullable. A
     * true entry writes a presence boolean before the value, and a false entry is checked by
     * ignore instead.
     */
    private final boolean[] encodeNull;
    /**
     * The common type both sides are cast to before writing. createMap also builds the map from
     * this array, so every serialize method must write exactly this sequence of types.
     */
    private final FieldType[] destTypes;

    /**
     * Set by compile(); the gen methods declare their methods on it, so they must run after it is
     * assigned.
     */
    private ClassDefinition classDefinition;

    /**
     * The three arrays must have equal length, one entry per key column, with index i of side one
     * paired with index i of side two.
     */
    JoinKeySerializerCompiler(Field[] sourceField1, Field[] sourceField2, boolean[] encodeNull) {
        Preconditions.checkArgument(sourceField1.length == sourceField2.length);
        Preconditions.checkArgument(sourceField1.length == encodeNull.length);

        // Cloned so that init can clear entries without changing the array the caller passed in.
        this.encodeNull = encodeNull.clone();
        logicalTypes1 = new FieldType[sourceField1.length];
        logicalTypes2 = new FieldType[sourceField1.length];
        nullable1 = new boolean[sourceField1.length];
        nullable2 = new boolean[sourceField1.length];
        destTypes = new FieldType[sourceField1.length];
        init(sourceField1, sourceField2);
    }

    private void init(Field[] logicalField1, Field[] logicalField2) {
        for (int i = 0; i < nullable1.length; i++) {
            boolean useLowCard = false;
            Field field1 = logicalField1[i];
            Field field2 = logicalField2[i];
            // The low-cardinality form is used only when both sides are low-card. Each such field
            // must then carry a dictionary handle with an id, otherwise the check fails or
            // Optional.get throws.
            if (FieldTypes.isLowCard(field1.getFieldType()) && FieldTypes.isLowCard(field2.getFieldType())) {
                Optional<DictionaryHandle> dictionaryHandle1 = field1.getDictionaryHandle();
                Optional<DictionaryHandle> dictionaryHandle2 = field2.getDictionaryHandle();
                Preconditions.checkArgument(dictionaryHandle1.isPresent(), "not found dictionary handle in field {}", field1);
                Preconditions.checkArgument(dictionaryHandle2.isPresent(), "not found dictionary handle in field {}", field2);
                DictionaryId id1 = dictionaryHandle1.get().getDictionaryId().get();
                DictionaryId id2 = dictionaryHandle2.get().getDictionaryId().get();
                // Matching ids mean both sides index one dictionary, so the int indexes can be
                // written and compared directly. Different ids fall back to serializing the
                // values.
                useLowCard = id1.equals(id2);
            }
            logicalTypes1[i] = field1.getFieldType();
            logicalTypes2[i] = field2.getFieldType();
            nullable1[i] = DataTypes.isNullable(field1.getType());
            nullable2[i] = DataTypes.isNullable(field2.getType());
            // For example, with both sides non-nullable and the caller passing true, the flag
            // becomes false, so no presence boolean is written for this column.
            if (!nullable1[i] && !nullable2[i]) {
                encodeNull[i] = false;
            }
            // Nullability is stripped before auto-casting so the common type depends only on the
            // base types; it comes back only through encodeNull.
            DataType type1 = DataTypes.isNullable(field1.getType()) ? DataTypes.unwrapNullable(field1.getType()) : field1.getType();
            DataType type2 = DataTypes.isNullable(field2.getType()) ? DataTypes.unwrapNullable(field2.getType()) : field2.getType();
            // For example, a nullable Int on side one and a plain Int on side two with encodeNull
            // true give Nullable(Int). With encodeNull false they give plain Int.
            DataType type = encodeNull[i] ? DataTypes.createNullable(DataTypes.autoCastType(type1, type2)) : DataTypes.autoCastType(type1, type2);
            if (useLowCard) {
                destTypes[i] = FieldTypes.createLowCard(FieldTypes.createSimplicity(type));
            } else {
                destTypes[i] = FieldTypes.createSimplicity(type);
            }
        }
    }

    /**
     * Generates the four methods in order, then defines the class. callSiteBinder.getBindings() is
     * read last so it includes every constant bound while generating.
     */
    public Class<? extends JoinKeySerializer> compile() {
        classDefinition = new ClassDefinition(
                a(PUBLIC, FINAL),
                makeClassName("JoinKeySerializer"),
                type(Object.class),
                type(JoinKeySerializer.class));
        classDefinition.declareDefaultConstructor(a(PUBLIC));

        genCreateMap();
        genSerializeMethod("serialize1", logicalTypes1);
        genSerializeMethod("serialize2", logicalTypes2);
        genIgnore();
        return defineClass(classDefinition, JoinKeySerializer.class, callSiteBinder.getBindings(), getClass().getClassLoader());
    }

    /**
     * Each call of the generated createMap builds a new map from the bound destTypes constant, so
     * maps agree with what the serialize methods write.
     */
    private void genCreateMap() {
        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "createMap",
                type(TwoLevelHashMap.class));

        BytecodeBlock body = method.getBody();
        body.append(invokeStatic(TwoLevelHashMap.class, "create",
                TwoLevelHashMap.class, constant(callSiteBinder, destTypes, FieldType[].class)));
        body.ret(TwoLevelHashMap.class);
    }

    /**
     * Emits a void method that writes one row's key columns, in destTypes order, into the given
     * map. sourceTypes selects which side's column types the reads and casts start from.
     */
    private void genSerializeMethod(String methodName, FieldType[] sourceTypes) {
        Parameter dataColumns = arg("dataColumns", DataColumn[].class);
        Parameter row = arg("row", int.class);
        Parameter map = arg("map", TwoLevelHashMap.class);

        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                methodName,
                type(void.class),
                dataColumns,
                row,
                map);

        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();
        // Declared and cleared before any column code, so the compiled expressions and the input
        // compiler, which resets the context's wasNull before each read, start from a defined
        // value.
        body.append(scope.declareVariable(boolean.class, "wasNull").set(constantBoolean(false)));

        CompilerContext context = new SimpleRowExpressionCompiler.SimpleCompilerContext(classDefinition, method, callSiteBinder);

        // Resolves each input reference in a row expression to a direct read of dataColumns[field]
        // at row, using a getter chosen from that side's unwrapped source type.
        SimpleRowExpressionCompiler rowExpressionCompiler = new SimpleRowExpressionCompiler(new InputCompiler() {

            @Override
            public BytecodeNode compileInputReference(InputReferenceExpression inputReference, CompilerContext context) {
                int field = inputReference.getField();
                DataType sourceType = sourceTypes[field].getDataType();
                DataTypeVoidVisitor<DataGetterSignature> getterSignatureCreator = new DefaultDataGetterCreator() {
                    @Override
                    public DataGetterSignature visitString(StringDataType dataType) {
                        return DataGetterSignatures.UTF8StringGetter;
                    }
                };
                DataGetterSignature getterSignature = getterSignatureCreator.process(sourceType);
                return new BytecodeBlock()
                        .append(context.getWasNull().set(constantBoolean(false)))
                        .append(getterSignature.dataGetter(dataColumns.getElement(field), row));
            }
        });

        // Column order here fixes the order of writes into the map, and both serialize methods use
        // the same order.
        for (int col = 0; col < destTypes.length; col++) {
            FieldType destType = destTypes[col];
            // Low-card columns skip casting and null flags: the dictionary index read from the
            // column is written as a single int.
            if (FieldTypes.isLowCard(destType)) {
                DataGetterSignature getterSignature = DataGetterSignatures.LowCardIndexGetter;
                // The map is pushed first so it is the receiver beneath the int argument when
                // writeInt is invoked.
                body.append(map).append(getterSignature.dataGetter(dataColumns.getElement(col), row));
                BytecodeNode invokeMapWrite = new BytecodeBlock()
                        .invokeVirtual(TwoLevelHashMap.class, "writeInt", void.class, int.class);
                body.append(invokeMapWrite);
            } else {
                // Casts the source column to the destination data type. When the two sides' types
                // differ, both serialize methods then write the same type.
                RowExpression rowExpression = RowExpressions.cast(new InputReferenceExpression(col, sourceTypes[col]), destType.getDataType());
                // Picks the TwoLevelHashMap write method from the unwrapped destination type.
                // Time, timestamp and date all go through writeLong, and user-defined types defer
                // to their basic type.
                BytecodeNode invokeMapWrite = DataTypes.unwrapNullable(destType.getDataType()).accept(
                        new AbstractDataTypeVoidVisitor<BytecodeNode>() {
                            // The argument type is the cast expression's primitive type, so the
                            // call matches the value the compiled expression leaves on the stack.
                            private BytecodeNode invoke(String methodName) {
                                return new BytecodeBlock()
                                        .invokeVirtual(TwoLevelHashMap.class, methodName,
                                                void.class, rowExpression.getPrimitiveType());
                            }

                            // Bit and byte key columns are rejected here, so compiling a
                            // serializer for them fails at code-generation time.
                            @Override
                            public BytecodeNode visitBit(BitDataType dataType) {
                                throw new UnsupportedOperationException();
                            }

                            @Override
                            public BytecodeNode visitByte(ByteDataType dataType) {
                                throw new UnsupportedOperationException();
                            }

                            @Override
                            public BytecodeNode visitBool(BoolDataType dataType) {
                                return invoke("writeBoolean");
                            }

                            @Override
                            public BytecodeNode visitInt(IntDataType dataType) {
                                return invoke("writeInt");
                            }

                            @Override
                            public BytecodeNode visitLong(LongDataType dataType) {
                                return invoke("writeLong");
                            }

                            @Override
                            public BytecodeNode visitFloat(FloatDataType dataType) {
                                return invoke("writeFloat");
                            }

                            @Override
                            public BytecodeNode visitDouble(DoubleDataType dataType) {
                                return invoke("writeDouble");
                            }

                            @Override
                            public BytecodeNode visitString(StringDataType dataType) {
                                return invoke("writeUTF8String");
                            }

                            @Override
                            public BytecodeNode visitTime(TimeDataType dataType) {
                                return invoke("writeLong");
                            }

                            @Override
                            public BytecodeNode visitTimestamp(TimestampDataType dataType) {
                                return invoke("writeLong");
                            }

                            @Override
                            public BytecodeNode visitDate(DateDataType dataType) {
                                return invoke("writeLong");
                            }

                            @Override
                            public BytecodeNode visitUserDefine(UserDefineType udfType) {
                                return udfType.getBasicType().accept(this);
                            }
                        });

                // Builds a zero-like constant of the destination type: false, 0, 0L, 0.0 or an
                // empty UTF8String. A null row can then still write one value of that type after
                // its flag.
                BytecodeNode emptyValue = DataTypes.unwrapNullable(destType.getDataType()).accept(new DataTypeVisitor<BytecodeNode, Void>() {
                    // Created once per visitor and bound as a constant through callSiteBinder, not
                    // rebuilt per row.
                    private final UTF8String emptyString = UTF8String.fromString("");

                    @Override
                    public BytecodeNode visitBit(BitDataType dataType, Void context) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public BytecodeNode visitByte(ByteDataType dataType, Void context) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public BytecodeNode visitBool(BoolDataType dataType, Void context) {
                        return BytecodeExpressions.constantBoolean(false);
                    }

                    @Override
                    public BytecodeNode visitInt(IntDataType dataType, Void context) {
                        return BytecodeExpressions.constantInt(0);
                    }

                    @Override
                    public BytecodeNode visitLong(LongDataType dataType, Void context) {
                        return BytecodeExpressions.constantLong(0L);
                    }

                    @Override
                    public BytecodeNode visitFloat(FloatDataType dataType, Void context) {
                        return BytecodeExpressions.constantFloat(0);
                    }

                    @Override
                    public BytecodeNode visitDouble(DoubleDataType dataType, Void context) {
                        return BytecodeExpressions.constantDouble(0);
                    }

                    @Override
                    public BytecodeNode visitString(StringDataType dataType, Void context) {
                        return constant(callSiteBinder, emptyString, UTF8String.class);
                    }

                    @Override
                    public BytecodeNode visitTime(TimeDataType dataType, Void context) {
                        return BytecodeExpressions.constantLong(0L);
                    }

                    @Override
                    public BytecodeNode visitTimestamp(TimestampDataType dataType, Void context) {
                        return BytecodeExpressions.constantLong(0L);
                    }

                    @Override
                    public BytecodeNode visitDate(DateDataType dataType, Void context) {
                        return BytecodeExpressions.constantLong(0L);
                    }

                    // Unreachable in normal use because the type was unwrapped above; reaching it
                    // throws.
                    @Override
                    public BytecodeNode visitNullable(NullableDataType nullableType, Void context) {
                        throw new UnsupportedOperationException("can't be null");
                    }

                    @Override
                    public BytecodeNode visitUserDefine(UserDefineType udfType, Void context) {
                        return udfType.getBasicType().accept(this, context);
                    }
                });

                // The encoded form for a column is a presence boolean followed by a value of the
                // destination type.
                if (encodeNull[col]) {
                    // Only a nullable source needs the runtime check. A null row writes false and
                    // the placeholder, and any other row writes true and the cast value.
                    if (DataTypes.isNullable(sourceTypes[col].getDataType())) {
                        body.append(new IfStatement()
                                .condition(new BytecodeBlock().append(dataColumns.getElement(col))
                                        .append(row)
                                        .invokeInterface(DataColumn.class, "isNull", boolean.class, int.class))
                                .ifTrue(new BytecodeBlock()
                                        .append(map)
                                        .append(constantBoolean(false))
                                        .invokeVirtual(TwoLevelHashMap.class, "writeBoolean", void.class, boolean.class)
                                        .append(map)
                                        .append(emptyValue)
                                        .append(invokeMapWrite))
                                .ifFalse(new BytecodeBlock()
                                        .append(map)
                                        .append(constantBoolean(true))
                                        .invokeVirtual(TwoLevelHashMap.class, "writeBoolean", void.class, boolean.class)
                                        .comment("外部保证不为null")
                                        .append(map)
                                        .append(rowExpressionCompiler.compile(rowExpression, context))
                                        .append(invokeMapWrite)));
                    } else {
                        // A non-nullable source always writes true then its value. Its output
                        // therefore matches the non-null branch the other side produces for the
                        // same column, keeping both sides' layouts equal.
                        body.append(map)
                                .append(constantBoolean(true))
                                .invokeVirtual(TwoLevelHashMap.class, "writeBoolean", void.class, boolean.class)
                                .comment("外部保证不为null")
                                .append(map)
                                .append(rowExpressionCompiler.compile(rowExpression, context))
                                .append(invokeMapWrite);
                    }
                } else {
                    // Without encodeNull only the value is written. The ignore method generated
                    // below reports rows where such a column is null.
                    body.comment("外部保证不为null")
                            .append(map)
                            .append(rowExpressionCompiler.compile(rowExpression, context))
                            .append(invokeMapWrite);
                }
            }
        }
        body.ret();
    }

    /**
     * Emits ignore(dataColumns, row), which returns true when any key column whose encodeNull flag
     * is false is null at that row.
     */
    private void genIgnore() {
        Parameter dataColumns = arg("dataColumns", DataColumn[].class);
        Parameter row = arg("row", int.class);
        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC),
                "ignore",
                type(boolean.class),
                dataColumns,
                row);

        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();
        Variable wasNull = scope.declareVariable(boolean.class, "wasNull");
        body.append(wasNull.set(constantBoolean(false)));

        // Columns with encodeNull true are skipped because their nulls are written as a false flag
        // instead. If every flag is true, the generated method always returns false.
        for (int i = 0; i < encodeNull.length; i++) {
            if (encodeNull[i]) {
                continue;
            }
            // Boolean.logicalOr accumulates the per-column isNull results into one flag; every
            // listed column is read, without stopping at the first null.
            body.append(wasNull.set(
                    BytecodeExpressions.invokeStatic(Boolean.class, "logicalOr",
                            boolean.class,
                            wasNull,
                            dataColumns.getElement(i).invoke("isNull", boolean.class, row))));
        }
        body.append(wasNull).retBoolean();
    }
}
