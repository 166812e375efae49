/*
 * Maps a string key to a group label fixed at compile time, with a fallback when no group lists
 * the key. The constructor reads its arguments as the key expression, then pairs of a constant
 * column of member values and a constant label, then the default, and folds all pairs into one
 * lookup map. The generated code hands the key, the map and the constant default to calculate.
 * When the default is a null constant, it instead inlines the map lookup and sets the null flag
 * from the result.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@FunctionName("spideroptimizerifs")
public class SpiderOptimizerIfs extends CallFunction {
    /**
     * Filled only in the constructor: each cell of a pair's column maps to that pair's label, with
     * null cells stored under the null key.
     */
    public Map<UTF8String, UTF8String> groups = new HashMap<>();
    public UTF8String defaultConstant;
    public Slice defaultSlice;
    /**
     * Set when the default is a null constant: a key that no group lists then gives null.
     */
    public boolean nullDefault;

    /**
     * Set only when the key expression is a constant.
     */
    public boolean firstIsConstant;

    /**
     * Looks up the key first, then falls back to the constant default, then to the key itself.
     * With groups {"a"→"X"}, key "a" gives "X"; key "b" gives the default, or "b" itself when the
     * default argument was the key expression.
     */
    public static UTF8String calculate(UTF8String key, Map<UTF8String, UTF8String> groups, UTF8String defaultConstant) {
        UTF8String result = groups.get(key);
        if (result != null) {
            return result;
        }
        if (defaultConstant != null) {
            return defaultConstant;
        }
        return key;
    }

    public SpiderOptimizerIfs(RowExpression... arguments) {
        super(arguments);
        int length = arguments.length;
        // Four arguments, for example, are key, column, label and default; two arguments means
        // there are no pairs at all.
        Preconditions.checkArgument(length >= 2 && length % 2 == 0);
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), "arg0 is not string type");
        if (arguments[0] instanceof ConstantExpression) {
            firstIsConstant = true;
        }
        //默认值为常量时直接使用该常量，否则默认值必须是第一个参数
        RowExpression defaultValue = arguments[length - 1];
        if (defaultValue instanceof ConstantExpression) {
            String temp = (String) ((ConstantExpression) defaultValue).getValue();
            // A null constant makes the result type nullable and sends generateCall into its
            // inline-lookup branch.
            nullDefault = temp == null;
            defaultConstant = UTF8String.fromString(temp);
            defaultSlice = nullDefault ? null : Slices.wrappedBuffer(temp.getBytes(StandardCharsets.UTF_8));
            this.returnType = nullDefault ? DataTypes.NULLABLE_STRING : DataTypes.STRING;
        } else {
            // A non-constant default is accepted only when it is the key expression itself, so an
            // unmatched key comes back unchanged and keeps the key's own type.
            Preconditions.checkArgument(defaultValue.equals(arguments[0]), "default value not equal first value");
            this.returnType = arguments[0].getType();
        }
        // i visits the pair starts 1, 3, 5 and so on, stopping before the default argument.
        for (int i = 1;i < length - 1;i += 2) {
            DataColumn dataColumn = (DataColumn) ((ConstantExpression) arguments[i]).getValue();
            UTF8String value = UTF8String.fromString((String) ((ConstantExpression) arguments[i + 1]).getValue());
            Preconditions.checkArgument(value != null);
            int size = dataColumn.rowSize();
            for (int j = 0; j < size; j++) {
                if (dataColumn.isNull(j)) {
                    // putIfAbsent keeps the first pair's label when a value, null included,
                    // appears in more than one column.
                    groups.putIfAbsent(null, value);
                } else {
                    UTF8String key = dataColumn.getUTF8String(j);
                    groups.putIfAbsent(key, value);
                }
            }
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode input = rowExpressionCompiler.compile(arguments[0], context);
        // With a null default the result is the key's group, or null when no group lists the key.
        if (nullDefault) {
            // Map.get leaves either the label or null. dup lets IFNULL consume one copy while the
            // other stays as the result, and each branch sets the null flag to match.
            LabelNode isNull = new LabelNode();
            LabelNode end = new LabelNode();
            return new BytecodeBlock()
                    .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), groups, Map.class))
                    .append(input)
                    .invokeInterface(Map.class, "get", Object.class, Object.class)
                    .checkCast(UTF8String.class)
                    .dup()
                    .append(new JumpInstruction(OpCode.IFNULL, isNull))
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(end)
                    .visitLabel(isNull)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(end);
        }
        // With no pairs the map is empty, so no lookup is emitted; a constant default is pushed
        // without evaluating the key at all.
        if (arguments.length == 2) {
            if (defaultConstant == null) {
                return new BytecodeBlock().append(input);
            }
            return new BytecodeBlock().append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), defaultConstant, UTF8String.class));
        }

        BytecodeBlock ret = new BytecodeBlock()
                .append(input)
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), groups, Map.class))
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), defaultConstant, UTF8String.class))
                .invokeStatic(this.getClass(), "calculate", UTF8String.class, UTF8String.class, Map.class, UTF8String.class);
        // A non-null constant default means calculate never returns null. A null key in the map
        // gives a null input a label. Otherwise the flag stays as the key expression left it,
        // since an unmatched key comes back as itself.
        if (defaultConstant != null) {
            ret.append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
        } else if (groups.containsKey(null)) {
            ret.append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
        }
        return ret;
    }
}
