/*
 * Compiles a switch formula that compares its first argument with constant string keys and yields
 * the matching branch's value, a trailing default, or null. The constructor reads the arguments as
 * the input, then key/result pairs, then an optional default when the argument count is even. It
 * casts every result to one nullable common type and fills map with key-to-branch-index entries.
 * generateCall emits code that turns the input into a branch index held in an int local and
 * switches on it. Low-cardinality inputs get that index from getList, which maps dictionary
 * positions to branches once; other inputs look it up in map directly.
 */
package com.lorbenex.polars.bi.formula.spider.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.compiler.lowcard.MatcherUtil;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.control.SwitchStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 直接在构造函数处理ConstantExpression。
 */
@FunctionName("@switch")
public class SpiderSwitch extends CallFunction {

    /**
     * Number of key/result pairs: 6 arguments (input, two pairs, default) give (6-1)/2 = 2, and 5
     * arguments (no default) also give 2.
     */
    private final int count;
    /**
     * Static, so every generated channel local gets a distinct name even when several switches are
     * compiled into one scope.
     */
    private static final AtomicInteger channelVarIdGen = new AtomicInteger(0);
    /**
     * Key to branch index. The same object is bound into the generated code as a constant. A
     * duplicate key overwrites the earlier entry, so the last branch with that key wins.
     */
    public Object2IntOpenHashMap<UTF8String> map = new Object2IntOpenHashMap<>();

    Logger LOGGER = LoggerFactory.getLogger(SpiderSwitch.class);

    /**
     * Set after map2 is built; getList builds it only on its first call and reuses it for every
     * later row.
     */
    private boolean init;
    // 字典索引在value中的值
    private Int2IntOpenHashMap map2;
    private Method runMethod;

    public SpiderSwitch(RowExpression... arguments) {
        super(arguments);
        this.count = (arguments.length - 1) / 2;
        DataType[] resTypes = new DataType[count];
        for (int i = 0; i < count; i++) {
            RowExpression arg2 = this.arguments[2 + i * 2];
            resTypes[i] = arg2.getType();
        }
        // An even argument count means a trailing default exists, and its type joins the common
        // type. If the types cannot be unified, the result falls back to nullable string.
        try {
            if (arguments.length % 2 == 0) {
                this.returnType = DataTypes.createNullable(
                        DataTypes.autoCastType(
                                DataTypes.autoCastType(resTypes),
                                arguments[arguments.length - 1].getType()
                        )
                );
            } else {
                this.returnType = DataTypes.createNullable(DataTypes.autoCastType(resTypes));
            }
        } catch (TypeNotCompatibleException e) {
            this.returnType = DataTypes.NULLABLE_STRING;
        }

        for (int i = 0; i < count; i++) {
            //如果是 date 且返回类型是 string ，包一层
            if (DataTypes.isDate(this.arguments[2 + i * 2].getType()) && DataTypes.isString(this.returnType)) {
                arguments[2 + i * 2] = RowExpressions.call("@cast2timestamp", arguments[2 + i * 2]);
            }
            // Every branch is cast to the shared return type so that each switch case leaves the
            // same primitive type on the stack.
            this.arguments[2 + i * 2] = RowExpressions.cast(this.arguments[2 + i * 2], this.returnType);
            // The key argument must be a ConstantExpression holding a String; anything else fails
            // here with a ClassCastException.
            map.put(UTF8String.fromString((String) ((ConstantExpression) arguments[1 + i * 2]).getValue()), i);
        }
        if (arguments.length % 2 == 0) {
            arguments[arguments.length - 1] = RowExpressions.cast(arguments[arguments.length - 1], this.returnType);
        }
    }

    /**
     * Returns the branch index for one row of a low-cardinality input: -2 when the column gives
     * index -1 for the row, -1 when the row's dictionary value matches no key, otherwise the
     * branch number. Example: keys {"a":0,"b":1} and dictionary ["b","c"] give map2 {0:1}, so
     * index 0 returns 1 and index 1 returns -1.
     */
    public int getList(Object2IntOpenHashMap<String> map, DataColumn lowCardinality, int row) {
        //这一块最好还是得提前，放在前面初始化，但是现在没有地方初始化,因此暂时先放在这里
        if (!init) {
            //把字典中每个值映射到对应的分支序号，未命中的不记录
            map2 = new Int2IntOpenHashMap();
            DataColumn dictionary = ((LowCardinality) lowCardinality).getDictionary();
            for (int i = 0; i < dictionary.rowSize(); i++) {
                // Unmatched entries are left out of map2, so the final getOrDefault yields -1 and
                // the default case runs.
                int anInt = map.getOrDefault(dictionary.getUTF8String(i), -1);
                if (anInt != -1) {
                    map2.put(i, anInt);
                }
            }
            init = true;
        }

        int index = ((LowCardinality) lowCardinality).getIndex(row);
        // -2 is kept apart from -1 so the low-cardinality switch can return null here instead of
        // running the default branch.
        if (index == -1) return -2;
        return map2.getOrDefault(index, -1);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        Variable channel = compilerContext.getScope().declareVariable(int.class, "channel" + channelVarIdGen.getAndIncrement());
        GlobalVariable wasNull = compilerContext.getWasNull();
        CallSiteBinder callSiteBinder = compilerContext.getCallSiteBinder();

        // Switch for ordinary inputs. Any index without a case, including -1 for no match, goes to
        // the default. That default is either the compiled default argument or null (wasNull set
        // and the return type's Java default pushed).
        SwitchStatement.SwitchBuilder switchBuilder = SwitchStatement.switchBuilder().expression(channel);
        for (int i = 0; i < this.count; i++) {
            switchBuilder.addCase(i, rowExpressionCompiler.compile(arguments[2 + i * 2], compilerContext));
        }
        if (arguments.length % 2 == 0) {
            switchBuilder.defaultCase(rowExpressionCompiler.compile(arguments[arguments.length - 1], compilerContext));
        } else {
            switchBuilder.defaultCase(new BytecodeBlock().append(wasNull.set(BytecodeExpressions.constantTrue()))
                    .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType)));
        }

        // Branch bodies are compiled a second time for this switch rather than shared. Its case -2
        // returns null whether or not a default exists.
        SwitchStatement.SwitchBuilder lowCardSwitchBuilder = SwitchStatement.switchBuilder().expression(channel);
        //低基的分支里有-2
        lowCardSwitchBuilder
                .addCase(-2, new BytecodeBlock().append(wasNull.set(BytecodeExpressions.constantTrue()))
                        .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType)));
        for (int i = 0; i < this.count; i++) {
            lowCardSwitchBuilder.addCase(i, rowExpressionCompiler.compile(arguments[2 + i * 2], compilerContext));
        }
        if (arguments.length % 2 == 0) {
            lowCardSwitchBuilder.defaultCase(rowExpressionCompiler.compile(arguments[arguments.length - 1], compilerContext));
        } else {
            lowCardSwitchBuilder.defaultCase(new BytecodeBlock().append(wasNull.set(BytecodeExpressions.constantTrue()))
                    .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType)));
        }


        // Pushes this instance and map as bound constants, then the input reference, which must
        // supply getList's DataColumn and row arguments. The result is stored in channel. If
        // getList cannot be found, the exception is ignored and the generic path below is used.
        if (FieldTypes.isLowCard(this.arguments[0].getFieldType())) {
            try {
                runMethod = this.getClass().getDeclaredMethod("getList",
                        Object2IntOpenHashMap.class, DataColumn.class, int.class);
                BytecodeNode input = rowExpressionCompiler.getInputCompiler().compileLowCardInputReference(MatcherUtil.matchLowCardStringField(this.arguments[0]), compilerContext);
                BytecodeBlock body = new BytecodeBlock()
                        .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), this, this.getClass()))
                        .append(ConstantBytecodeExpression.constant(callSiteBinder, map, map.getClass()))
                        .append(input)
                        //调用方法后返回值
                        .invokeVirtual(runMethod)
                        .putVariable(channel)
                        .append(lowCardSwitchBuilder.build());
                return body;
            } catch (NoSuchMethodException ignored) {
            }
        }

        // The map constant is pushed before the input so that, once -1 is added, the stack matches
        // Object2IntOpenHashMap.getOrDefault(Object, int).
        BytecodeNode input = rowExpressionCompiler.compile(this.arguments[0], compilerContext);
        BytecodeBlock body = new BytecodeBlock()
                .append(ConstantBytecodeExpression.constant(callSiteBinder, map, map.getClass()))
                .append(input)
                .append(new IfStatement()
                        .condition(compilerContext.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(this.arguments[0].getPrimitiveType())
                                .pop(map.getClass())
                                .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                        )
                        .ifFalse(
                                new BytecodeBlock()
                                        .append(BytecodeExpressions.constantInt(-1))
                                        .append(InvokeInstruction.invokeVirtual(Object2IntOpenHashMap.class, "getOrDefault", int.class, Object.class, int.class))
                                        .putVariable(channel)
                                        .append(switchBuilder.build())
                        )
                );
        return body;
    }
}
