/*
 * Registers spiderif, a three-argument conditional whose result type is the auto-cast common type
 * of its two branch values. After super returns, the constructor calls init, which reads
 * returnType. init wraps the condition in a cast to nullable bool and both branches in casts to
 * that type. As a result, generateCall sees a boolean condition and branch values of returnType,
 * and at run time only the branch the condition selects is executed.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @Description: 极速版IF函数是有类型的,类型以第2、3参数的类型为真正的返回结果类型,
 *               并且不是简单的强制类型转换,而是返回结果值的类型强制转换
 */
@FunctionName(value = "spiderif", isStatic = true)
public class SpiderIF extends CallFunction {

    public SpiderIF(RowExpression... args) {
        super(args);
        init();
    }

    @Override
    protected void checkArgSize(RowExpression... args) {
        Preconditions.checkArgument(args.length == 3,
                wrongArgSizeMessage(args.length, new int[]{3}));
    }

    @Override
    protected void defineReturnType(RowExpression... args) {
        // Only the second and third arguments decide the type; the condition takes no part here
        // and is cast separately in init.
        returnType = DataTypes.autoCastType(args[1].getType(), args[2].getType());
    }

    /**
     * Replaces the arguments in place with CAST calls built from the string form of returnType. It
     * needs returnType to be set already, and each call adds another cast layer around the current
     * arguments.
     */
    public void init(){
        arguments[1] = SpiderFunction.call(SpiderFunction.CAST, arguments[1], RowExpressions.constant(returnType.toString()));
        arguments[2] = SpiderFunction.call(SpiderFunction.CAST, arguments[2], RowExpressions.constant(returnType.toString()));
        arguments[0] = SpiderFunction.call(SpiderFunction.CAST, arguments[0], RowExpressions.constant(DataTypes.NULLABLE_BOOL.toString()));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler,
                                     CompilerContext context) {
        // All three operands are compiled up front, but in the generated code only one of two and
        // three runs after the condition.
        BytecodeNode one = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode two = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode three = rowExpressionCompiler.compile(arguments[2], context);
        // case1 marks the true branch. A null condition is replaced by false and its null flag
        // cleared, so it runs the third argument. A null branch value is replaced by the primitive
        // default of returnType with wasNull left set, so the result stays null.
        LabelNode case1 = new LabelNode();
        LabelNode end = new LabelNode();
        BytecodeNode wasNullVariable = context.getWasNull();
        // CHECKSTYLE IGNORE THIS LINE
        return new BytecodeBlock()
                .setDescription("if " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(one)
                .append(new IfStatement()
                        .condition(wasNullVariable)
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(false)))
                .ifTrueGoto(case1)
                .append(three)
                .append(new IfStatement()
                        .condition(wasNullVariable)
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[2].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))))
                .gotoLabel(end)
                .visitLabel(case1)
                .append(two)
                .append(new IfStatement()
                        .condition(wasNullVariable)
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[1].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))))
                .visitLabel(end);
    }
}
