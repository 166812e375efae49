package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the bytecode of a function whose parameters may be error values or null.
 * <p>
 * Parameters are registered first, then loaded one by one. After a load, {@link #ifErrorHappen()}
 * and, following {@link #handleNull()}, {@link #ifWasNull()} choose what happens when the loaded
 * value is an error or null; the check is only generated when the parameter's type allows it.
 * <ul>
 * <li>error, default strategy: pop the loaded values, push the default of the return type and
 * jump to the end; wasErr and the error code stay set, so the error is passed on.</li>
 * <li>null, default strategy: the null is replaced by the empty text or the zero of the
 * parameter's type and wasNull is cleared, the code goes on.</li>
 * <li>null, return-null strategy: pop the given values, push the default of the return type and
 * jump to the end with wasNull set.</li>
 * <li>custom strategy: the given code runs when the flag is set.</li>
 * </ul>
 * {@link #visitEnd()} places the end label; the block itself is the built code.
 */
public class OutlierBytecodeBlock extends BytecodeBlock {
    private enum Condition {
        NONE,
        ERROR,
        NULL
    }

    private final CompilerContext context;
    private final RowExpressionCompiler compiler;
    private final List<RowExpression> parameters = new ArrayList<>();
    /**
     * Types of the parameters loaded so far, in load order.
     */
    private final List<DataType> loaded = new ArrayList<>();
    private DataType returnType;
    private LabelNode end = new LabelNode();
    private Condition condition = Condition.NONE;

    public OutlierBytecodeBlock(CompilerContext context, RowExpressionCompiler compiler) {
        this.context = context;
        this.compiler = compiler;
    }

    public OutlierBytecodeBlock registerParameters(RowExpression... parameters) {
        this.parameters.addAll(Arrays.asList(parameters));
        return this;
    }

    public OutlierBytecodeBlock addParameter(RowExpression parameter) {
        this.parameters.add(parameter);
        return this;
    }

    public OutlierBytecodeBlock returnType(DataType returnType) {
        this.returnType = returnType;
        return this;
    }

    public OutlierBytecodeBlock setEnd(LabelNode end) {
        this.end = end;
        return this;
    }

    public LabelNode getEndLabel() {
        return end;
    }

    public OutlierBytecodeBlock loadArg0() {
        return pushParameterAt(0);
    }

    public OutlierBytecodeBlock loadArg1() {
        return pushParameterAt(1);
    }

    public OutlierBytecodeBlock loadArg2() {
        return pushParameterAt(2);
    }

    /**
     * Compiles the parameter and pushes its value; error and null are handled by the strategies
     * that follow.
     */
    public OutlierBytecodeBlock pushParameterAt(int index) {
        checkNoCondition();
        RowExpression parameter = parameters.get(index);
        super.append(compiler.compile(parameter, context));
        loaded.add(parameter.getType());
        return this;
    }

    /**
     * Compiles the parameter and appends it as it is: its error and null flags pass straight on to
     * the result.
     */
    public OutlierBytecodeBlock appendParameterAt(int index) {
        checkNoCondition();
        super.append(compiler.compile(parameters.get(index), context));
        return this;
    }

    /**
     * Loads the parameter with the default strategies: an error ends the function with the error
     * (popping only this value), a null is replaced by the default value.
     */
    public OutlierBytecodeBlock defaultLoad(int index) {
        return defaultLoad(index, 1);
    }

    /**
     * Like {@link #defaultLoad(int)}; on error the last {@code popCount} loaded values are popped.
     */
    public OutlierBytecodeBlock defaultLoad(int index, int popCount) {
        return pushParameterAt(index)
                .ifErrorHappen()
                .defaultStrategy(popCount)
                .handleNull()
                .ifWasNull()
                .defaultStrategy();
    }

    /**
     * Loads the parameter; an error or a null ends the function with that outcome, popping every
     * value loaded so far.
     */
    public OutlierBytecodeBlock returnNullLoad(int index) {
        pushParameterAt(index);
        int count = loaded.size();
        ifErrorHappen().defaultStrategy(count).handleNull();
        DataType type = currentType();
        if (type.isNullable()) {
            super.append(new IfStatement()
                    .condition(Variables.getWasNull(context))
                    .ifTrue(popAndReturnDefault(loaded.subList(loaded.size() - count, loaded.size()))));
        }
        return this;
    }

    public OutlierBytecodeBlock ifErrorHappen() {
        checkNoCondition();
        condition = Condition.ERROR;
        return this;
    }

    /**
     * Ends the error handling of the loaded parameter; null handling may follow.
     */
    public OutlierBytecodeBlock handleNull() {
        checkNoCondition();
        return this;
    }

    public OutlierBytecodeBlock ifWasNull() {
        checkNoCondition();
        condition = Condition.NULL;
        return this;
    }

    public OutlierBytecodeBlock defaultStrategy() {
        return condition == Condition.ERROR ? defaultStrategy(1) : nullDefaultStrategy();
    }

    /**
     * On error pops the last {@code popCount} loaded values, pushes the default of the return type
     * and jumps to the end.
     */
    public OutlierBytecodeBlock defaultStrategy(int popCount) {
        if (condition == Condition.NULL) {
            return nullDefaultStrategy();
        }
        Preconditions.checkState(condition == Condition.ERROR, "no condition before the strategy");
        Preconditions.checkArgument(popCount >= 1 && popCount <= loaded.size(), "cannot pop %s values", popCount);
        condition = Condition.NONE;
        if (HiDataTypes.isErrable(currentType())) {
            super.append(new IfStatement()
                    .condition(Variables.getWasErr(context))
                    .ifTrue(popAndReturnDefault(loaded.subList(loaded.size() - popCount, loaded.size()))));
        }
        return this;
    }

    private OutlierBytecodeBlock nullDefaultStrategy() {
        Preconditions.checkState(condition == Condition.NULL, "no condition before the strategy");
        condition = Condition.NONE;
        DataType type = currentType();
        if (type.isNullable()) {
            // A null text becomes the empty text, any other null the zero of its type.
            BytecodeNode replace = type.isString()
                    ? Utils.convertNull2EmptyString(compiler, context)
                    : new BytecodeBlock()
                            .append(Instruments.pop(type))
                            .append(Instruments.pushDefaultValue(type))
                            .append(Variables.getWasNull(context).set(BytecodeExpressions.constantFalse()));
            super.append(new IfStatement()
                    .condition(Variables.getWasNull(context))
                    .ifTrue(replace));
        }
        return this;
    }

    /**
     * On null pops the values of the given expressions (the last one is on top), pushes the
     * default of the return type and jumps to the end; wasNull stays set.
     */
    public OutlierBytecodeBlock returnNullStrategy(RowExpression... toPop) {
        Preconditions.checkState(condition == Condition.NULL, "returnNullStrategy needs ifWasNull");
        condition = Condition.NONE;
        if (currentType().isNullable()) {
            List<DataType> types = new ArrayList<>();
            for (RowExpression expression : toPop) {
                types.add(expression.getType());
            }
            super.append(new IfStatement()
                    .condition(Variables.getWasNull(context))
                    .ifTrue(popAndReturnDefault(types)));
        }
        return this;
    }

    /**
     * Runs the given code when the flag of the pending condition is set. The code decides itself
     * whether to jump to the end or to go on.
     */
    public OutlierBytecodeBlock customStrategy(BytecodeNode strategy) {
        Preconditions.checkState(condition != Condition.NONE, "no condition before the strategy");
        Condition current = condition;
        condition = Condition.NONE;
        DataType type = currentType();
        if (current == Condition.ERROR && HiDataTypes.isErrable(type)) {
            super.append(new IfStatement()
                    .condition(Variables.getWasErr(context))
                    .ifTrue(strategy));
        } else if (current == Condition.NULL && type.isNullable()) {
            super.append(new IfStatement()
                    .condition(Variables.getWasNull(context))
                    .ifTrue(strategy));
        }
        return this;
    }

    /**
     * Turns a NaN or infinite double on top of the stack into 0.0 with a #NUM! error.
     */
    public OutlierBytecodeBlock processNumError() {
        checkNoCondition();
        LabelNode error = new LabelNode();
        LabelNode done = new LabelNode();
        super.append(OpCode.DUP2)
                .append(Utils.checkInfinity())
                .ifTrueGoto(error)
                .append(OpCode.DUP2)
                .append(Utils.checkNaN())
                .ifFalseGoto(done)
                .visitLabel(error)
                .append(Variables.getWasErr(context).set(BytecodeExpressions.constantTrue()))
                .append(Variables.getErrorCode(context).set(BytecodeExpressions.constantInt(ErrorValueType.NUM.getCode())))
                .append(OpCode.POP2)
                .append(OpCode.DCONST_0)
                .visitLabel(done);
        return this;
    }

    @Override
    public OutlierBytecodeBlock append(BytecodeNode node) {
        super.append(node);
        return this;
    }

    @Override
    public OutlierBytecodeBlock push(int value) {
        super.push(value);
        return this;
    }

    @Override
    public OutlierBytecodeBlock push(boolean value) {
        super.push(value);
        return this;
    }

    @Override
    public OutlierBytecodeBlock push(Number value) {
        super.push(value);
        return this;
    }

    @Override
    public OutlierBytecodeBlock pushNull() {
        super.pushNull();
        return this;
    }

    @Override
    public OutlierBytecodeBlock dup() {
        super.dup();
        return this;
    }

    @Override
    public OutlierBytecodeBlock dup(Class<?> type) {
        super.dup(type);
        return this;
    }

    @Override
    public OutlierBytecodeBlock pop(Class<?> type) {
        super.pop(type);
        return this;
    }

    @Override
    public OutlierBytecodeBlock swap() {
        super.swap();
        return this;
    }

    @Override
    public OutlierBytecodeBlock invokeStatic(Method method) {
        super.invokeStatic(method);
        return this;
    }

    @Override
    public OutlierBytecodeBlock invokeStatic(Class<?> type, String name, Class<?> returnType, Class<?>... parameterTypes) {
        super.invokeStatic(type, name, returnType, parameterTypes);
        return this;
    }

    @Override
    public OutlierBytecodeBlock invokeStatic(ParameterizedType type, String name, ParameterizedType returnType, ParameterizedType... parameterTypes) {
        super.invokeStatic(type, name, returnType, parameterTypes);
        return this;
    }

    @Override
    public OutlierBytecodeBlock invokeVirtual(Method method) {
        super.invokeVirtual(method);
        return this;
    }

    @Override
    public OutlierBytecodeBlock invokeVirtual(Class<?> type, String name, Class<?> returnType, Class<?>... parameterTypes) {
        super.invokeVirtual(type, name, returnType, parameterTypes);
        return this;
    }

    @Override
    public OutlierBytecodeBlock invokeVirtual(ParameterizedType type, String name, ParameterizedType returnType, ParameterizedType... parameterTypes) {
        super.invokeVirtual(type, name, returnType, parameterTypes);
        return this;
    }

    @Override
    public OutlierBytecodeBlock getStaticField(Class<?> target, String fieldName, Class<?> fieldType) {
        super.getStaticField(target, fieldName, fieldType);
        return this;
    }

    @Override
    public OutlierBytecodeBlock ifFalseGoto(LabelNode label) {
        super.ifFalseGoto(label);
        return this;
    }

    @Override
    public OutlierBytecodeBlock ifTrueGoto(LabelNode label) {
        super.ifTrueGoto(label);
        return this;
    }

    @Override
    public OutlierBytecodeBlock ifNotNullGoto(LabelNode label) {
        super.ifNotNullGoto(label);
        return this;
    }

    @Override
    public OutlierBytecodeBlock gotoLabel(LabelNode label) {
        super.gotoLabel(label);
        return this;
    }

    public OutlierBytecodeBlock gotoEnd() {
        super.gotoLabel(end);
        return this;
    }

    @Override
    public OutlierBytecodeBlock visitLabel(LabelNode label) {
        super.visitLabel(label);
        return this;
    }

    /**
     * Places the end label. The block itself is the built code.
     */
    public OutlierBytecodeBlock visitEnd() {
        checkNoCondition();
        super.visitLabel(end);
        return this;
    }

    private DataType currentType() {
        Preconditions.checkState(!loaded.isEmpty(), "no parameter loaded");
        return loaded.get(loaded.size() - 1);
    }

    private BytecodeBlock popAndReturnDefault(List<DataType> types) {
        BytecodeBlock result = new BytecodeBlock();
        for (int i = types.size() - 1; i >= 0; i--) {
            result.append(Instruments.pop(types.get(i)));
        }
        return result.append(Instruments.pushDefaultValue(returnType))
                .gotoLabel(end);
    }

    private void checkNoCondition() {
        Preconditions.checkState(condition == Condition.NONE, "a strategy must follow %s", condition);
    }
}
