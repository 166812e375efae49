/*
 * Generates and loads at run time a bytecode class that implements Aggregator and sums integer
 * column values per group. The constructor declares the class with its mode and returnType fields.
 * It also builds two CSumAggregator instances over one shared CompilerContext: one backed by a
 * primitive-array factory, the other by a big-array factory derived from it. compile() emits the
 * constructor and each interface method, and every method that touches group state branches on
 * mode to inline one aggregator's code, so both variants live in the same class. The finished
 * definition is then defined through CompilerUtils with the binder's bindings.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.aggregator.array.CArrayFactory;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.Objects;
import java.util.function.Function;

import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PRIVATE;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantString;
import static io.airlift.bytecode.expression.BytecodeExpressions.equal;
import static io.airlift.bytecode.expression.BytecodeExpressions.getStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;
import static io.airlift.bytecode.expression.BytecodeExpressions.newInstance;
import static io.airlift.bytecode.expression.BytecodeExpressions.not;

/**
 * 编译算子
 **/
public class AggregatorCompiler {
    /**
     * Describes the aggregate; only its return data type is read here, while the whole signature
     * is handed to both aggregators.
     */
    private final AggregateSignature signature;
    /**
     * Supplies the code run when mode is 1; the generated constructor stores 1 and initializes
     * only this variant.
     */
    private final CAggregator aggregatorPrimitiveArray;
    /**
     * Supplies the code for the mode != 1 branches; it shares the context, and so the name
     * counter, with the primitive variant.
     */
    private final CAggregator aggregatorBigArray;

    /**
     * Its bindings are passed to defineClass when the generated class is loaded.
     */
    private final CallSiteBinder callSiteBinder = new CallSiteBinder();
    private final ClassDefinition classDefinition;
    /**
     * Generated field holding the result DataType, rebuilt in the generated constructor by
     * createDataType, returned by getResultType and used to create the output column.
     */
    private final FieldDefinition returnType;
    /**
     * Generated int field that picks which aggregator's code runs in execute, ensureCapacity and
     * getOutput: 1 selects the primitive-array variant, any other value the big-array one.
     */
    private final FieldDefinition mode;
    private final CompilerContext context;

    public AggregatorCompiler(AggregateSignature signature) {
        this.signature = Objects.requireNonNull(signature);
        this.classDefinition = new ClassDefinition(a(PUBLIC, FINAL), CompilerUtils.makeClassName("Aggregator"), type(Object.class), type(Aggregator.class));
        this.mode = classDefinition.declareField(a(PRIVATE), "mode", int.class);
        this.returnType = classDefinition.declareField(a(PRIVATE), "returnType", DataType.class);
        // The context must exist before the factories, which are created against it and the same
        // class definition.
        this.context = new CompilerContext(classDefinition);
        CArrayFactory factory1 = CArrayFactory.createPrimitiveMode(context);
        CArrayFactory factory2 = CArrayFactory.createBigArrayMode(context, factory1);
        this.aggregatorPrimitiveArray = new CSumAggregator(factory1, signature);
        this.aggregatorBigArray = new CSumAggregator(factory2, signature);
    }

    /**
     * Emits the constructor, then each interface method, and finally defines and loads the class.
     * The generated constructor calls Object's constructor, sets mode to 1, fills returnType and
     * runs the primitive aggregator's initialize.
     */
    public Class<? extends Aggregator> compile() {
        MethodDefinition constructor = classDefinition.declareConstructor(a(PUBLIC));
        CompilerContext.MethodContext ctx = context.getMethodContext(constructor);
        constructor.getBody()
                .append(constructor.getThis())
                .invokeConstructor(Object.class)
                .append(constructor.getThis().setField(mode, constantInt(1)))
                .append(constructor.getThis().setField(returnType, createDataType(signature.getReturnType().getDataType())))
                .append(aggregatorPrimitiveArray.initialize(ctx))
                .ret();
        genExecuteMethod();
        genEnsureCapacityMethod();
        genGetOutputMethod();
        genGetNullableOutput();
        genGetResultType();
        return CompilerUtils.defineClass(
                classDefinition,
                Aggregator.class,
                callSiteBinder.getBindings(),
                getClass().getClassLoader());
    }

    /**
     * Emits execute(dataColumn, rowSize, groupIds). For each row from 0 to rowSize - 1 it reads
     * groupIds[row], passes the row's getInt value to writeValue, or calls writeNull when the
     * column reports null, and then calls finishWrite once after the loop. groupIds needs at least
     * rowSize entries, and each group id indexes the aggregator's arrays, so ensureCapacity must
     * already cover it.
     */
    public void genExecuteMethod() {
        Parameter dataColumn = arg("dataColumn", DataColumn.class);
        Parameter rowSize = arg("rowSize", int.class);
        Parameter groupIds = arg("groupIds", int[].class);
        MethodDefinition executeMethod = classDefinition.declareMethod(a(PUBLIC), "execute", type(void.class), dataColumn, rowSize, groupIds);
        CompilerContext.MethodContext ctx = context.getMethodContext(executeMethod);
        BytecodeBlock body = executeMethod.getBody();
        // row and groupId are declared once in the method scope and shared by both loop copies,
        // only one of which runs per call.
        Variable row = ctx.createTempVariable("row", int.class);
        Variable groupId = ctx.createTempVariable("groupId", int.class);
        // Builds the loop for one aggregator; it is applied twice below so each mode branch gets
        // its own inlined copy.
        Function<CAggregator, BytecodeBlock> buildForLoop = aggregator -> {
            BytecodeBlock ret = new BytecodeBlock();
            BytecodeBlock forBody = new BytecodeBlock();
            ret.append(new ForLoop()
                    .initialize(row.set(constantInt(0)))
                    .condition(lessThan(row, rowSize))
                    .update(row.increment())
                    .body(forBody));
            // Example: rows [5, null, 2] with groupIds [0, 0, 1] give writeValue(0, 5),
            // writeNull(0), writeValue(1, 2).
            forBody.append(groupId.set(groupIds.getElement(row)))
                    .append(new IfStatement()
                            .condition(not(dataColumn.invoke("isNull", boolean.class, row)))
                            .ifFalse(aggregator.writeNull(ctx, groupId))
                            .ifTrue(aggregator.writeValue(ctx, groupId, dataColumn.invoke("getInt", int.class, row))));
            ret.append(aggregator.finishWrite(ctx));
            return ret;
        };
        body.append(new IfStatement()
                .condition(equal(ctx.thisVariable.getField(mode), constantInt(1)))
                .ifTrue(buildForLoop.apply(aggregatorPrimitiveArray))
                .ifFalse(buildForLoop.apply(aggregatorBigArray)));
        body.ret();
    }

    /**
     * Emits ensureCapacity(groupCount), which forwards groupCount unchanged to the selected
     * aggregator's ensureCapacity as its maxGroupId argument.
     */
    public void genEnsureCapacityMethod() {
        Parameter groupCount = arg("groupCount", int.class);
        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "ensureCapacity", type(void.class), groupCount);
        CompilerContext.MethodContext ctx = context.getMethodContext(method);
        BytecodeBlock body = method.getBody();
        body.append(new IfStatement()
                .condition(equal(ctx.thisVariable.getField(mode), constantInt(1)))
                .ifTrue(aggregatorPrimitiveArray.ensureCapacity(ctx, groupCount))
                .ifFalse(aggregatorBigArray.ensureCapacity(ctx, groupCount)));
        body.ret();
    }

    /**
     * Emits getOutput(startGroupId, endGroupId), which builds a column of returnType with one
     * entry per group in the half-open range. Each entry is writeNull where the aggregator reports
     * null, otherwise writeLong of its value. Example: start 2 and end 5 emit groups 2, 3 and 4;
     * equal bounds give an empty column.
     */
    public void genGetOutputMethod() {
        Parameter startGroupId = arg("startGroupId", int.class);
        Parameter endGroupId = arg("endGroupId", int.class);
        MethodDefinition getOutputMethod = classDefinition.declareMethod(a(PUBLIC), "getOutput", type(DataColumn.class), startGroupId, endGroupId);
        CompilerContext.MethodContext ctx = context.getMethodContext(getOutputMethod);
        BytecodeBlock body = getOutputMethod.getBody();
        Variable groupId = ctx.createTempVariable("groupId", int.class);
        // Declared at method scope rather than inside the loop builder so that build() after the
        // mode branch sees the builder set by whichever branch ran.
        Variable dataColumnBuilder = ctx.createTempVariable("dataColumnBuilder", DataColumnBuilder.class);
        Function<CAggregator, BytecodeBlock> buildForLoop = aggregator -> {
            BytecodeBlock ret = new BytecodeBlock();
            ret.append(dataColumnBuilder.set(invokeStatic(DataColumnCreator.class, "create", DataColumnBuilder.class, ctx.thisVariable.getField(returnType))));
            BytecodeBlock forBody = new BytecodeBlock();
            ret.append(new ForLoop()
                    .initialize(groupId.set(startGroupId))
                    .condition(lessThan(groupId, endGroupId))
                    .update(groupId.increment())
                    .body(forBody));
            forBody.append(new IfStatement()
                    .condition(aggregator.isNull(ctx, groupId))
                    .ifTrue(dataColumnBuilder.invoke("writeNull", void.class))
                    .ifFalse(dataColumnBuilder.invoke("writeLong", void.class, aggregator.getValue(ctx, groupId))));
            ret.append(aggregator.finishWrite(ctx));
            return ret;
        };
        body.append(new IfStatement()
                .condition(equal(ctx.thisVariable.getField(mode), constantInt(1)))
                .ifTrue(buildForLoop.apply(aggregatorPrimitiveArray))
                .ifFalse(buildForLoop.apply(aggregatorBigArray)));
        // The built column is left on the stack and returned by the next instruction.
        body.append(dataColumnBuilder.invoke("build", DataColumn.class));
        body.ret(DataColumn.class);
    }

    /**
     * Emits getNullableOutput, whose generated body always throws UnsupportedOperationException.
     */
    public void genGetNullableOutput() {
        Parameter groupIds = arg("groupIds", int[].class);
        MethodDefinition getNullableOutputMethod = classDefinition.declareMethod(a(PUBLIC), "getNullableOutput", type(DataColumn.class), groupIds);
        context.getMethodContext(getNullableOutputMethod);
        BytecodeBlock body = getNullableOutputMethod.getBody();
        body.append(newInstance(UnsupportedOperationException.class, constantString("getNullableOutput 不支持"))).throwObject();
        body.ret();
    }

    /**
     * Emits getResultType, which returns the returnType field set by the generated constructor.
     */
    public void genGetResultType() {
        MethodDefinition getResultTypeMethod = classDefinition.declareMethod(a(PUBLIC), "getResultType", type(DataType.class));
        CompilerContext.MethodContext ctx = context.getMethodContext(getResultTypeMethod);
        BytecodeBlock body = getResultTypeMethod.getBody();
        body.append(ctx.thisVariable.getField(returnType));
        body.ret(DataType.class);
    }

    /**
     * Turns a DataType known at compile time into an expression that recreates it inside the
     * generated constructor. Each scalar type reads the matching DataTypes constant, and a
     * nullable type builds its inner type and wraps it with DataTypes.createNullable. Example:
     * nullable LONG becomes createNullable(DataTypes.LONG).
     */
    private static BytecodeExpression createDataType(DataType dataType) {
        return dataType.accept(new DataTypeVoidVisitor<BytecodeExpression>() {
            @Override
            public BytecodeExpression visitBit(BitDataType dataType) {
                return getStatic(DataTypes.class, "BIT");
            }

            @Override
            public BytecodeExpression visitByte(ByteDataType dataType) {
                return getStatic(DataTypes.class, "BYTE");
            }

            @Override
            public BytecodeExpression visitBool(BoolDataType dataType) {
                return getStatic(DataTypes.class, "BOOL");
            }

            @Override
            public BytecodeExpression visitInt(IntDataType dataType) {
                return getStatic(DataTypes.class, "INT");
            }

            @Override
            public BytecodeExpression visitLong(LongDataType dataType) {
                return getStatic(DataTypes.class, "LONG");
            }

            @Override
            public BytecodeExpression visitFloat(FloatDataType dataType) {
                return getStatic(DataTypes.class, "FLOAT");
            }

            @Override
            public BytecodeExpression visitDouble(DoubleDataType dataType) {
                return getStatic(DataTypes.class, "DOUBLE");
            }

            @Override
            public BytecodeExpression visitString(StringDataType dataType) {
                return getStatic(DataTypes.class, "STRING");
            }

            @Override
            public BytecodeExpression visitTime(TimeDataType dataType) {
                return getStatic(DataTypes.class, "TIME");
            }

            @Override
            public BytecodeExpression visitTimestamp(TimestampDataType dataType) {
                return getStatic(DataTypes.class, "TIMESTAMP");
            }

            @Override
            public BytecodeExpression visitDate(DateDataType dataType) {
                return getStatic(DataTypes.class, "DATE");
            }

            @Override
            public BytecodeExpression visitNullable(NullableDataType dataType) {
                // The recursion reuses this visitor, so nested nullable types are wrapped once per
                // level.
                return invokeStatic(DataTypes.class, "createNullable", DataType.class,
                        dataType.getInnerDataType().accept(this, null).cast(DataType.class));
            }
        }).cast(DataType.class);
    }

}
