/*
 * Compiles a switch formula. The first argument is matched against constant string labels that
 * alternate with result values, and an optional trailing default follows. The constructor
 * validates the labels and casts all results to one errable, nullable type. generateCall bakes the
 * labels into a string-to-index hash map bound as a call-site constant, looks the subject up once
 * per row, and dispatches on the index with a bytecode switch. An unmatched subject takes the
 * default branch.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.SwitchStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Objects;

@FunctionName("@switch")
public class Switch extends CallFunction {
    /**
     * Number of (label, value) pairs. For 4 arguments (x, "a", v1, d) it is (4 - 1) / 2 = 1 with d
     * as default; for 5 arguments (x, "a", v1, "b", v2) it is 2 with no default.
     */
    private final int count;

    public Switch(RowExpression... arguments) {
        super(arguments);
        // Needs the subject plus at least one label and one value.
        Preconditions.checkArgument(arguments.length >= 3);
        count = (arguments.length - 1) / 2;
        // 检验所有case都是一个常量，且是字符串类型
        DataType[] resTypes = new DataType[count];
        for (int i = 0; i < count; i++) {
            RowExpression arg1 = this.arguments[1 + i * 2];
            RowExpression arg2 = this.arguments[2 + i * 2];
            // Labels must be string literals, because buildMap reads their values at compile time
            // instead of evaluating them per row.
            Preconditions.checkArgument(arg1.getClass() == ConstantExpression.class & arg1.getType().isString(), "error argument type:%s", arg1.getClass().getName());
            resTypes[i] = arg2.getType();
        }
        // 获取其中的返回值类型
        try {
            // An even argument count means a default follows the pairs, so its type joins the
            // common type of the case values.
            if (arguments.length % 2 == 0) {
                returnType = DataTypes.createNullable(DataTypes.autoCastType(DataTypes.autoCastType(resTypes), arguments[arguments.length - 1].getType()));
            } else {
                returnType = DataTypes.createNullable(DataTypes.autoCastType(resTypes));
            }
        } catch (TypeNotCompatibleException e) {
            // Incompatible result types fall back to a nullable string instead of failing the
            // formula.
            returnType = DataTypes.NULLABLE_STRING;
        }
        returnType = HiDataTypes.createErrable(returnType);
        for (int i = 0; i < count; i++) {
            this.arguments[2 + i * 2] = RowExpressions.cast(this.arguments[2 + i * 2], returnType);
        }
        if (arguments.length % 2 == 0) {
            arguments[arguments.length - 1] = RowExpressions.cast(arguments[arguments.length - 1], returnType);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // The map is rebuilt on every generateCall; each label maps to its pair index.
        Object2IntOpenHashMap<UTF8String> map = buildMap();
        Variable channel = compilerContext.getScope().declareVariable(int.class, "channel");
        GlobalVariable wasNull = compilerContext.getWasNull();
        CallSiteBinder callSiteBinder = compilerContext.getCallSiteBinder();
        // The stack holds map, subject, -1, so getOrDefault(subject, -1) runs on the map. An
        // unmatched subject gives -1, which no case number uses and which therefore reaches the
        // default case.
        BytecodeBlock body = new BytecodeBlock()
                .append(ConstantBytecodeExpression.constant(callSiteBinder, map, map.getClass()))
                .append(rowExpressionCompiler.compile(arguments[0], compilerContext))
                .append(BytecodeExpressions.constantInt(-1))
                .append(InvokeInstruction.invokeVirtual(Object2IntOpenHashMap.class, "getOrDefault", int.class, Object.class, int.class)).putVariable(channel);
        SwitchStatement.SwitchBuilder switchBuilder = SwitchStatement.switchBuilder().expression(channel);
        for (int i = 0; i < count; i++) {
            // Case number i must equal the index buildMap gave label i, which is why both loops
            // count pairs the same way.
            switchBuilder.addCase(i, rowExpressionCompiler.compile(arguments[2 + i * 2], compilerContext));
        }
        if (arguments.length % 2 == 0) {
            switchBuilder.defaultCase(rowExpressionCompiler.compile(arguments[arguments.length - 1], compilerContext));
        } else {
            // With no default, an unmatched subject yields null: wasNull is set and a Java default
            // of the result's primitive type is pushed, so every branch leaves one value of the
            // same kind.
            switchBuilder.defaultCase(new BytecodeBlock()
                    .append(wasNull.set(BytecodeExpressions.constantTrue()))
                    .pushJavaDefault((Class) PrimitiveTypeVisitorFactory.getVisitor().process(returnType)));
        }
        return body.append(switchBuilder.build());
    }

    private Object2IntOpenHashMap<UTF8String> buildMap() {
        Object2IntOpenHashMap<UTF8String> map = new Object2IntOpenHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null label value stops compilation here instead of placing a null key in the map.
            Object key = Objects.requireNonNull(((ConstantExpression) arguments[1 + i * 2]).getValue());
            // Duplicate labels overwrite earlier entries, so only the last pair with a given
            // string is reachable. For example, labels "a", "a" map "a" to 1.
            map.put(UTF8String.fromString((String) key), i);
        }
        return map;
    }

}
