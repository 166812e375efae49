/*
 * Generates at runtime a JoinKeySerializer class that writes the join key columns of either join
 * side into a TwoLevelHashMap in one shared encoding, so equal keys from both sides produce equal
 * map entries. The constructor works out, per key column, a logical type for each side and a
 * common destination type; compile() then emits createMap, serialize1 and serialize2 (one per
 * side, each casting its columns to the destination types) and ignore, and loads the class.
 * Low-cardinality columns backed by the same dictionary on both sides are keyed by dictionary
 * index instead of by value. The static compile is the entry point.
 */
package com.lorbenex.polars.hihidata.data.operator.compiler;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.DataGetterSignature;
import com.lorbenex.polars.formula.compiler.DataGetterSignatures;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.CompilerContextFactory;
import com.lorbenex.polars.hihidata.data.formula.compiler.HiRowExpressionCompiler;
import com.lorbenex.polars.hihidata.data.formula.compiler.SupportErrorInputReferenceNode;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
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
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.VariableInstruction.StoreVariableInstruction;

import java.util.Optional;

import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantDouble;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFloat;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantLong;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;

public class HiJoinKeySerializerCompiler {
    /**
     * Shared by every generated method: constants such as the destTypes array and the length
     * visitor are bound here and handed to defineClass, so it must outlive all gen calls.
     */
    private final CallSiteBinder callSiteBinder = new CallSiteBinder();
    private final FieldType[] logicalTypes1;
    private final FieldType[] logicalTypes2;
    private final Field[] logicalField1;
    private final Field[] logicalField2;
    /**
     * Per key column: true keeps the nullable wrapper so null becomes part of the key; false
     * unwraps the type, and ignore() then reports rows where that column is null or an error.
     */
    private final boolean[] encodeNull;
    /**
     * One common type per key column, used by createMap and by both serialize methods so both
     * sides write the same layout for each column.
     */
    protected final FieldType[] destTypes;
    /**
     * Assigned only in compile(); the gen methods dereference it and so must run after that
     * assignment.
     */
    private ClassDefinition classDefinition;

    /**
     * All three arrays must have the same length, one entry per key column; they are cloned, so
     * later element replacement in the caller's arrays does not change this compiler.
     */
    private HiJoinKeySerializerCompiler(Field[] sourceTypes1, Field[] sourceTypes2, boolean[] encodeNull) {
        checkArgument(sourceTypes1.length == sourceTypes2.length);
        checkArgument(sourceTypes1.length == encodeNull.length);
        this.logicalField1 = sourceTypes1.clone();
        this.logicalField2 = sourceTypes2.clone();
        this.encodeNull = encodeNull.clone();
        this.logicalTypes1 = new FieldType[logicalField1.length];
        this.logicalTypes2 = new FieldType[logicalField2.length];
        this.destTypes = new FieldType[sourceTypes1.length];
        init();
    }

    /**
     * Fills logicalTypes1, logicalTypes2 and destTypes index by index; must finish before
     * compile() since every generated method reads these arrays.
     */
    private void init() {
        for (int i = 0; i < logicalField1.length; i++) {
            boolean useLowCard = false;
            Field field1 = logicalField1[i];
            Field field2 = logicalField2[i];
            // Dictionary indexes are only comparable when both sides use the same dictionary, so
            // low-card keying needs both fields low-card and equal dictionary ids; otherwise the
            // column is compared by value in the else branch.
            if (FieldTypes.isLowCard(field1.getFieldType()) && FieldTypes.isLowCard(field2.getFieldType())) {
                Optional<DictionaryHandle> dictionaryHandle1 = field1.getDictionaryHandle();
                Optional<DictionaryHandle> dictionaryHandle2 = field2.getDictionaryHandle();
                checkArgument(dictionaryHandle1.isPresent(), "not found dictionary handle in field {}", field1);
                checkArgument(dictionaryHandle2.isPresent(), "not found dictionary handle in field {}", field2);
                // Optional.get throws NoSuchElementException if the handle carries no dictionary
                // id.
                DictionaryId id1 = dictionaryHandle1.get().getDictionaryId().get();
                DictionaryId id2 = dictionaryHandle2.get().getDictionaryId().get();
                useLowCard = id1.equals(id2);
            }
            if (useLowCard) {
                // The low-card path always unwraps the nullable type, whatever encodeNull says for
                // this column.
                logicalTypes1[i] = FieldTypes.createLowCard(FieldTypes.createSimplicity(field1.getType().unwrap()));
                logicalTypes2[i] = FieldTypes.createLowCard(FieldTypes.createSimplicity(field2.getType().unwrap()));
                destTypes[i] = FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.autoCastType(logicalTypes1[i].getDataType(), logicalTypes2[i].getDataType())));
            } else {
                // With encodeNull false a nullable column is unwrapped, so null is not encoded and
                // the row is instead caught by ignore(); the destination type is autoCastType of
                // the two side types, the target both serializers cast to.
                logicalTypes1[i] = FieldTypes.createSimplicity(encodeNull[i] ? logicalField1[i].getType() : logicalField1[i].getType().unwrap());
                logicalTypes2[i] = FieldTypes.createSimplicity(encodeNull[i] ? logicalField2[i].getType() : logicalField2[i].getType().unwrap());
                destTypes[i] = FieldTypes.createSimplicity(DataTypes.autoCastType(logicalTypes1[i].getDataType(), logicalTypes2[i].getDataType()));
            }
        }
    }

    public Class<? extends JoinKeySerializer> compile() {
        // A public final class implementing JoinKeySerializer, with a generated name and a public
        // default constructor.
        classDefinition = new ClassDefinition(a(PUBLIC, FINAL), makeClassName("JoinKeySerializer"),
                type(Object.class), type(JoinKeySerializer.class));
        classDefinition.declareDefaultConstructor(a(PUBLIC));

        // Every method must be declared on classDefinition before defineClass loads it together
        // with the call-site bindings collected while generating.
        genCreateMap();
        genSerializeMethod("serialize1", logicalTypes1);
        genSerializeMethod("serialize2", logicalTypes2);
        genIgnore();
        return CompilerUtils.defineClass(classDefinition, JoinKeySerializer.class, callSiteBinder.getBindings(), getClass().getClassLoader());
    }

    private void genCreateMap() {
        // No-argument method that builds the map from the bound destTypes array, the bound length
        // visitor and the int 0.
        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "createMap", type(TwoLevelHashMap.class));
        BytecodeBlock body = method.getBody();
        body.append(invokeStatic(TwoLevelHashMap.class, "create", TwoLevelHashMap.class,
                constant(callSiteBinder, this.destTypes, FieldType[].class),
                constant(callSiteBinder, new TwoLevelHashMap.DataTypeLengthVisitor() {
                    // An errable value is serialized as one error-code byte before the inner
                    // value, so an inner length n becomes n + 1; a null inner length stays null.
                    @Override
                    public Integer visitErrable(SupportErrorDataType dataType) {
                        Integer ret = dataType.getInnerDataType().accept(this, null);
                        if (ret == null) {
                            return null;
                        }
                        return ret.intValue() + 1;
                    }

                    @Override
                    public Integer visitUserDefine(UserDefineType udfType) {
                        // ErrableExtendedDateType is measured as an errable of its basic type, the
                        // same mapping the serialize visitor uses, so the computed length matches
                        // what is written.
                        if (udfType instanceof ErrableExtendedDateType) {
                            return process(HiDataTypes.createErrable(udfType.getBasicType()));
                        }
                        return super.visitUserDefine(udfType);
                    }
                }, TwoLevelHashMap.DataTypeLengthVisitor.class), constantInt(0)));
        body.ret(TwoLevelHashMap.class);
    }

    /**
     * Generates a void method (dataColumns, row, map) that writes every key column of one row into
     * map, in column order.
     */
    private void genSerializeMethod(String methodName, FieldType[] sourceTypes) {
        Parameter dataColumns = arg("dataColumns", DataColumn[].class);
        Parameter row = arg("row", int.class);
        Parameter map = arg("map", TwoLevelHashMap.class);

        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), methodName, type(void.class),
                dataColumns, row, map);
        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();
        // The locals start as false, false and 0 so they hold a value on every path before the
        // generated code reads them.
        body.append(scope.declareVariable(boolean.class, "wasNull").set(constantBoolean(false)));
        body.append(scope.declareVariable(type(boolean.class), "wasErr").set(constantBoolean(false)));
        body.append(scope.declareVariable(int.class, "errorCode").set(constantInt(0)));
        CompilerContext context = createContext(classDefinition, method, this.callSiteBinder);
        RowExpressionCompiler rowExpressionCompiler = createRowExpressionCompiler(dataColumns, row);
        for (int col = 0; col < destTypes.length; col++) {
            FieldType destType = destTypes[col];
            BytecodeNode invokeMapWrite;
            // Both sides share the dictionary here, so the raw dictionary index is written as an
            // int with no cast.
            if (FieldTypes.isLowCard(destType)) {
                DataGetterSignature getterSignature = DataGetterSignatures.LowCardIndexGetter;
                // The map and the index are pushed here and stay on the stack until invokeMapWrite
                // is appended below, which pops them.
                body.append(map).append(getterSignature.dataGetter(dataColumns.getElement(col), row));
                invokeMapWrite = new BytecodeBlock().invokeVirtual(TwoLevelHashMap.class, "writeInt", void.class, int.class);
            } else {
                // Value path: the input column is cast from this side's logical type to the
                // destination type, and the result is stored in a local typed by the destination's
                // primitive type.
                RowExpression rowExpression = RowExpressions.cast(new InputReferenceExpression(col, sourceTypes[col]), destType.getDataType());
                Variable ret = scope.declareVariable(PrimitiveTypeVisitorFactory.getVisitor().process(destType.getDataType()), "ret_" + col);
                // The compiled expression leaves the value on the stack and updates the null and
                // error flags in the context; the store moves the value into ret.
                body.append(rowExpressionCompiler.compile(rowExpression, context));
                body.append(new StoreVariableInstruction(ret));
                // Only nullable destination types need a placeholder for the null case below.
                boolean nullable = HiDataTypes.isNullable(destType.getDataType());
                // isNull = wasErr || wasNull
                BytecodeExpression isNull = BytecodeExpressions.or(context.getWasNull(), context.getWasErr());
                invokeMapWrite = destType.getDataType().accept(new DataTypeVoidVisitor<BytecodeNode>() {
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
                        // Example: with a nullable BOOL destination and a null row, false is
                        // written; with a non-nullable one, ret is written unchanged.
                        return map.invoke("writeBoolean", void.class, nullable ? BytecodeExpressions.inlineIf(isNull, constantBoolean(false), ret) : ret);
                    }

                    @Override
                    public BytecodeNode visitInt(IntDataType dataType) {
                        return map.invoke("writeInt", void.class, nullable ? BytecodeExpressions.inlineIf(isNull, constantInt(0), ret) : ret);
                    }

                    @Override
                    public BytecodeNode visitLong(LongDataType dataType) {
                        return map.invoke("writeLong", void.class, nullable ? BytecodeExpressions.inlineIf(isNull, constantLong(0), ret) : ret);
                    }

                    @Override
                    public BytecodeNode visitFloat(FloatDataType dataType) {
                        return map.invoke("writeFloat", void.class, nullable ? BytecodeExpressions.inlineIf(isNull, constantFloat(0), ret) : ret);
                    }

                    @Override
                    public BytecodeNode visitDouble(DoubleDataType dataType) {
                        return map.invoke("writeDouble", void.class, nullable ? BytecodeExpressions.inlineIf(isNull, constantDouble(0), ret) : ret);
                    }

                    @Override
                    public BytecodeNode visitString(StringDataType dataType) {
                        // A null or error string writes the int 0 in place of the UTF-8 string.
                        if (nullable) {
                            return new IfStatement()
                                    .condition(isNull)
                                    .ifTrue(map.invoke("writeInt", void.class, constantInt(0)))
                                    .ifFalse(map.invoke("writeUTF8String", void.class, ret));
                        }
                        return map.invoke("writeUTF8String", void.class, ret);
                    }

                    @Override
                    public BytecodeNode visitTime(TimeDataType dataType) {
                        // Time, timestamp and date are all written through the long path.
                        return visitLong(DataTypes.LONG);
                    }

                    @Override
                    public BytecodeNode visitTimestamp(TimestampDataType dataType) {
                        return visitLong(DataTypes.LONG);
                    }

                    @Override
                    public BytecodeNode visitDate(DateDataType dataType) {
                        return visitLong(DataTypes.LONG);
                    }

                    @Override
                    public BytecodeNode visitNullable(NullableDataType dataType) {
                        // A nullable value writes the wasNull flag as a boolean first, then the
                        // inner value, which gets the placeholder when null.
                        return new BytecodeBlock()
                                .append(map.invoke("writeBoolean", void.class, context.getWasNull()))
                                .append(dataType.getInnerDataType().accept(this, null));
                    }

                    @Override
                    public BytecodeNode visitErrable(SupportErrorDataType dataType) {
                        // An errable value writes the error code narrowed to one byte, then the
                        // inner value; this is the extra byte counted by the length visitor in
                        // createMap.
                        return new BytecodeBlock()
                                .append(map.invoke("writeByte", void.class, context.getErrorCode().cast(byte.class)))
                                .append(dataType.getInnerDataType().accept(this, null));
                    }

                    @Override
                    public BytecodeNode visitUserDefine(UserDefineType udfType) {
                        if (udfType instanceof ErrableExtendedDateType) {
                            return process(HiDataTypes.createErrable(udfType.getBasicType()));
                        }
                        return super.visitUserDefine(udfType);
                    }
                });
            }
            body.append(invokeMapWrite);
            // The error flag and error code are cleared after each column, so an error in one
            // column does not change how the next column is written.
            body.append(context.getWasErr().set(constantFalse()));
            body.append(context.getErrorCode().set(constantInt(0)));
        }
        body.ret();
    }

    /**
     * Generates ignore(dataColumns, row), which returns true when any column with encodeNull false
     * is null or an error at row; those columns were unwrapped in init, so the serializers have no
     * encoding for null there.
     */
    private void genIgnore() {
        Parameter dataColumns = arg("dataColumns", DataColumn[].class);
        Parameter row = arg("row", int.class);
        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "ignore", type(boolean.class), dataColumns, row);
        BytecodeBlock body = method.getBody();
        Scope scope = method.getScope();
        Variable wasNull = scope.declareVariable(boolean.class, "wasNull");
        body.append(wasNull.set(constantBoolean(false)));

        for (int i = 0; i < destTypes.length; i++) {
            // Example: with encodeNull {true, false}, a null in column 1 returns true, while a
            // null only in column 0 returns false because that null is part of the key.
            if (!encodeNull[i]) {
                body.append(wasNull.set(invokeStatic(Boolean.class, "logicalOr", boolean.class, wasNull, dataColumns.getElement(i).invoke("isNull", boolean.class, row))));
                body.append(wasNull.set(invokeStatic(Boolean.class, "logicalOr", boolean.class, wasNull, dataColumns.getElement(i).invoke("isError", boolean.class, row))));
            }
        }

        body.append(wasNull).retBoolean();
    }

    /**
     * Input references compile to reads of dataColumns[field] at row through
     * SupportErrorInputReferenceNode, so the compiled expressions can report error values as well
     * as nulls.
     */
    protected RowExpressionCompiler createRowExpressionCompiler(Parameter dataColumns, Parameter row) {
        return new HiRowExpressionCompiler(new InputCompiler() {
            @Override
            public BytecodeNode compileInputReference(InputReferenceExpression inputReference, CompilerContext context) {
                int field = inputReference.getField();
                BytecodeBlock dataColumnField = new BytecodeBlock().append(dataColumns.getElement(field));
                BytecodeBlock rowField = new BytecodeBlock().append(row);
                return new SupportErrorInputReferenceNode(context, inputReference.getType(), dataColumnField, rowField);
            }
        });
    }

    /**
     * Overridable hook for the compiler context used by each serialize method.
     */
    protected CompilerContext createContext(ClassDefinition classDefinition, MethodDefinition method, CallSiteBinder callSiteBinder) {
        return CompilerContextFactory.createSimpleCompilerContext(classDefinition, method, callSiteBinder);
    }

    /**
     * Builds a fresh compiler for the given key fields and returns the loaded serializer class.
     */
    public static Class<? extends JoinKeySerializer> compile(Field[] sourceTypes1, Field[] sourceTypes2, boolean[] encodeNulls) {
        return new HiJoinKeySerializerCompiler(sourceTypes1, sourceTypes2, encodeNulls).compile();
    }
}
