/*
 * Generates a RowComparator class at runtime. Its compareTo walks the configured group channels in
 * order and returns the first non-zero per-column comparison between a row of one Block and a row
 * of another, or 0 when all columns agree. For each channel the declared data layout picks the
 * comparison: dictionary columns compare index positions, plain columns dispatch on data type, and
 * run-length columns are rejected. compile creates the ClassDefinition, genCompareToMethod fills
 * in the single method, and the class is then defined from it.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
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
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.lorbenex.polars.spi.data.type.DataTypes.LONG;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.and;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.inlineIf;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.notEqual;
import static io.airlift.bytecode.expression.BytecodeExpressions.or;

public class RowStreamComparatorCompiler {

    /**
     * Created afresh by each compile call and filled by genCompareToMethod; null until compile
     * runs.
     */
    private ClassDefinition classDefinition;
    /**
     * Column positions to compare, in priority order; each value indexes both the Block's columns
     * and sourceType.
     */
    private final int[] groupChannel;
    private final FieldType[] sourceType;

    public RowStreamComparatorCompiler(int[] groupChannel, FieldType[] sourceType) {
        this.groupChannel = groupChannel;
        this.sourceType = sourceType;
    }

    /**
     * Each call defines a new class; instances come from its public no-argument constructor.
     */
    public Class<? extends RowComparator> compile() {
        classDefinition = new ClassDefinition(a(PUBLIC, FINAL),
                CompilerUtils.makeClassName("RowStreamComparator"),
                type(Object.class),
                type(RowComparator.class));
        classDefinition.declareDefaultConstructor(a(PUBLIC));

        genCompareToMethod();

        return CompilerUtils.defineClass(classDefinition, RowComparator.class, new HashMap<>(), getClass().getClassLoader());
    }

    private void genCompareToMethod() {
        Parameter left = arg("left", Block.class);
        Parameter leftRow = arg("leftRow", int.class);
        Parameter right = arg("right", Block.class);
        Parameter rightRow = arg("rightRow", int.class);

        MethodDefinition method = classDefinition.declareMethod(
                a(PUBLIC), "compareTo", type(int.class), left, leftRow, right, rightRow);

        // Holds each column's result so it can be tested and returned without emitting the
        // comparison twice.
        Variable compareValue = method.getScope().declareVariable(type(int.class), "compareValue");

        BytecodeBlock body = method.getBody();

        List<BytecodeExpression> compareBodies = new ArrayList<>();

        for (int i = 0; i < groupChannel.length; i++) {
            // The column index is written into the generated code as a constant, so the class is
            // bound to this groupChannel.
            BytecodeExpression leftColumn = left.invoke("getDataColumn", DataColumn.class, constantInt(groupChannel[i]));
            BytecodeExpression rightColumn = right.invoke("getDataColumn", DataColumn.class, constantInt(groupChannel[i]));


            int leftNullRightNotNull = 1;
            int leftNotNullRightNull = -1;

            // Builds the comparison expression for one column. The Boolean context says whether
            // null checks wrap the value comparison: true under a nullable or errable type, false
            // for a plain one.
            DataTypeVisitor<BytecodeExpression, Boolean> dataTypeVisitor = new DataTypeVisitor<BytecodeExpression, Boolean>() {
                @Override
                public BytecodeExpression visitBit(BitDataType bitType, Boolean context) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public BytecodeExpression visitByte(ByteDataType byteType, Boolean aBoolean) {
                    throw new UnsupportedOperationException();
                }

                // The inner comparison is built with context true, so it carries null checks even
                // when the inner type itself is not nullable.
                @Override
                public BytecodeExpression visitErrable(SupportErrorDataType errorDataType, Boolean context) {
                    DataType innerDataType = errorDataType.getInnerDataType();
                    BytecodeExpression compare = innerDataType.accept(this, true);
                    return errorCompare(
                            leftColumn.invoke("isError", boolean.class, leftRow),
                            rightColumn.invoke("isError", boolean.class, rightRow),
                            leftColumn.invoke("getErrorType", byte.class, leftRow),
                            rightColumn.invoke("getErrorType", byte.class, rightRow),
                            compare
                    );
                }

                @Override
                public BytecodeExpression visitBool(BoolDataType boolType, Boolean context) {
                    BytecodeExpression leftBool = leftColumn.invoke("getBoolean", boolean.class, leftRow);
                    BytecodeExpression rightBool = rightColumn.invoke("getBoolean", boolean.class, rightRow);
                    BytecodeExpression compare = invokeStatic(Boolean.class, "compare", int.class, leftBool, rightBool);
                    return context ? nullableCompare(
                            leftColumn.invoke("isNull", boolean.class, leftRow),
                            rightColumn.invoke("isNull", boolean.class, rightRow),
                            1,
                            -1,
                            compare) : compare;
                }

                @Override
                public BytecodeExpression visitInt(IntDataType intType, Boolean context) {
                    BytecodeExpression leftInt = leftColumn.invoke("getInt", int.class, leftRow);
                    BytecodeExpression rightInt = rightColumn.invoke("getInt", int.class, rightRow);
                    // Integer.compare gives -1, 0 or 1 without the overflow that subtracting the
                    // two ints could cause.
                    BytecodeExpression compare = invokeStatic(Integer.class, "compare", int.class, leftInt, rightInt);
                    return context ? nullableCompare(
                            leftColumn.invoke("isNull", boolean.class, leftRow),
                            rightColumn.invoke("isNull", boolean.class, rightRow),
                            1,
                            -1,
                            compare) : compare;
                }

                @Override
                public BytecodeExpression visitLong(LongDataType longType, Boolean context) {
                    BytecodeExpression leftLong = leftColumn.invoke("getLong", long.class, leftRow);
                    BytecodeExpression rightLong = rightColumn.invoke("getLong", long.class, rightRow);
                    BytecodeExpression compare = invokeStatic(Long.class, "compare", int.class, leftLong, rightLong);
                    return context ? nullableCompare(
                            leftColumn.invoke("isNull", boolean.class, leftRow),
                            rightColumn.invoke("isNull", boolean.class, rightRow),
                            1,
                            -1,
                            compare) : compare;
                }

                @Override
                public BytecodeExpression visitFloat(FloatDataType floatType, Boolean context) {
                    BytecodeExpression leftFloat = leftColumn.invoke("getFloat", float.class, leftRow);
                    BytecodeExpression rightFloat = rightColumn.invoke("getFloat", float.class, rightRow);
                    BytecodeExpression compare = invokeStatic(Float.class, "compare", int.class, leftFloat, rightFloat);
                    return context ? nullableCompare(
                            leftColumn.invoke("isNull", boolean.class, leftRow),
                            rightColumn.invoke("isNull", boolean.class, rightRow),
                            1,
                            -1,
                            compare) : compare;
                }

                @Override
                public BytecodeExpression visitDouble(DoubleDataType doubleType, Boolean context) {
                    BytecodeExpression leftDouble = leftColumn.invoke("getDouble", double.class, leftRow);
                    BytecodeExpression rightDouble = rightColumn.invoke("getDouble", double.class, rightRow);
                    // Double.compare ranks NaN above every other value and -0.0 below 0.0, unlike
                    // the < operator.
                    BytecodeExpression compare = invokeStatic(Double.class, "compare", int.class, leftDouble, rightDouble);
                    return context
                            ? nullableCompare(
                            leftColumn.invoke("isNull", boolean.class, leftRow),
                            rightColumn.invoke("isNull", boolean.class, rightRow),
                            1,
                            -1,
                            compare)
                            : compare;
                }

                @Override
                public BytecodeExpression visitString(StringDataType stringType, Boolean context) {
                    BytecodeExpression leftSlice = leftColumn.invoke("getSlice", Slice.class, leftRow);
                    BytecodeExpression rightSlice = rightColumn.invoke("getSlice", Slice.class, rightRow);
                    // Equal slices give 0 and differing slices give 1 whichever is larger, so this
                    // column only separates equal from unequal.
                    BytecodeExpression compare = leftSlice.invoke("equals", boolean.class, rightSlice.cast(Object.class));
                    //正好相反
                    compare = inlineIf(compare, constantInt(0), constantInt(1));
                    return context ? nullableCompare(
                            leftColumn.invoke("isNull", boolean.class, leftRow),
                            rightColumn.invoke("isNull", boolean.class, rightRow),
                            1,
                            -1,
                            compare) : compare;
                }

                @Override
                public BytecodeExpression visitTime(TimeDataType timeType, Boolean context) {
                    // Time, timestamp and date values are read with getLong and compared as longs;
                    // the LONG argument only selects that path.
                    return visitLong(LONG, context);
                }

                @Override
                public BytecodeExpression visitTimestamp(TimestampDataType timestampType, Boolean context) {
                    return visitLong(LONG, context);
                }

                @Override
                public BytecodeExpression visitDate(DateDataType dateType, Boolean context) {
                    return visitLong(LONG, context);
                }

                @Override
                public BytecodeExpression visitNullable(NullableDataType nullableType, Boolean context) {
                    // Turns on null handling for the inner type, whatever the outer context was.
                    return nullableType.getInnerDataType().accept(this, true);
                }

                @Override
                public BytecodeExpression visitUserDefine(UserDefineType udfType, Boolean context) {
                    // Compares by the underlying basic type and keeps the caller's context.
                    return udfType.getBasicType().accept(this, context);
                }
            };

            // The layout comes from the channel's declared sourceType, not from the runtime
            // column, and the data type travels as the visitor's context.
            compareBodies.add(sourceType[groupChannel[i]].getDataLayoutType().accept(new DataLayoutTypeVisitor<BytecodeExpression, DataType>() {
                @Override
                public BytecodeExpression visitRLE(RLEDataLayoutType rleDataLayoutType, DataType dataType) {
                    // Run-length encoded group columns are rejected when the class is built, not
                    // when it runs.
                    throw new UnsupportedOperationException(rleDataLayoutType.getLayoutName());
                }

                @Override
                public BytecodeExpression visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, DataType dataType) {
                    // Rows compare equal only when they point to the same dictionary entry, and
                    // order follows index positions rather than values. No null handling is added
                    // on this path.
                    BytecodeExpression leftColumnCast = leftColumn.cast(LowCardinality.class);
                    BytecodeExpression rightColumnCast = rightColumn.cast(LowCardinality.class);

                    BytecodeExpression leftIndex = leftColumnCast.invoke("getIndex", int.class, leftRow);
                    BytecodeExpression rightIndex = rightColumnCast.invoke("getIndex", int.class, rightRow);

                    return invokeStatic(Integer.class, "compare", int.class, leftIndex, rightIndex);
                }

                @Override
                public BytecodeExpression visitNONE(NoneDataLayoutType noneDataLayoutType, DataType dataType) {
                    // A plain layout starts without null handling; a nullable type switches it on
                    // while being unwrapped.
                    return dataType.accept(dataTypeVisitor, false);
                }
            }, sourceType[groupChannel[i]].getDataType()));
        }

        // Emits one block per channel in groupChannel order: store the result, return it if
        // non-zero, otherwise fall through. Example with two channels: the first gives 0 and the
        // second gives -1, so the method returns -1.
        for (BytecodeExpression compareBody : compareBodies) {
            body.append(compareValue.set(compareBody));
            body.append(new IfStatement()
                    .condition(notEqual(compareValue, constantInt(0)))
                    .ifTrue(new BytecodeBlock()
                            .append(compareValue)
                            .retInt()));
        }
        // Reached only when every channel compared equal, including when groupChannel is empty.
        body.push(0).retInt();
    }

    /**
     * Builds nested conditionals: both null gives 0, only left null gives leftNullRightNotNull,
     * and only right null gives leftNotNullRightNull. compare is evaluated only when both are
     * present. Callers pass 1 and -1, which places nulls after values.
     */
    private BytecodeExpression nullableCompare(BytecodeExpression leftIsNull,
                                               BytecodeExpression rightIsNull,
                                               int leftNullRightNotNull,
                                               int leftNotNullRightNull,
                                               BytecodeExpression compare) {
        return inlineIf(leftIsNull,
                inlineIf(rightIsNull, constantInt(0), constantInt(leftNullRightNotNull)),
                inlineIf(rightIsNull, constantInt(leftNotNullRightNull), compare));
    }

    /**
     * Error flags take precedence over values. Both rows erroneous compares their error type bytes
     * with Byte.compare, exactly one erroneous yields -1 whichever side it is, and compare runs
     * only when neither is.
     */
    private BytecodeExpression errorCompare(BytecodeExpression leftIsError,
                                            BytecodeExpression rightIsError,
                                            BytecodeExpression leftErrType,
                                            BytecodeExpression rightErrType,
                                            BytecodeExpression compare) {
        BytecodeExpression errorTypeCompare = invokeStatic(Byte.class, "compare", int.class, leftErrType, rightErrType);
        return inlineIf(and(leftIsError, rightIsError),
                errorTypeCompare,
                inlineIf(or(leftIsError, rightIsError),
                        constantInt(-1),
                        compare));
    }
}
