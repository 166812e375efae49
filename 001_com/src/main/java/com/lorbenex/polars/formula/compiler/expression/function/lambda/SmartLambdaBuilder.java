/*
 * Builds an expression from a callback while moving non-trivial argument expressions into a
 * lambda. Each argument that is not exactly a variable reference, input reference or constant
 * becomes a lambda argument, and the callback sees a reference to it in its place. The callback's
 * result becomes the lambda body, or is returned as is when nothing was moved. The static build
 * overloads all go through the replaceable creator, and the fixed-arity callback types are adapted
 * to the array form with a count check.
 */
package com.lorbenex.polars.formula.compiler.expression.function.lambda;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

/**
 * 利用Lambda表达式化简
 */
public class SmartLambdaBuilder {
    /**
     * Factory behind every static build overload; replacing it changes which builder, and so which
     * acceptConvert2Lambda rule, is used.
     */
    public static LambdaBuilderCreator creator = SmartLambdaBuilder::new;
    RowExpression[] args;

    public SmartLambdaBuilder(RowExpression... args) {
        this.args = Objects.requireNonNull(args);
    }

    public static RowExpression build(SmartLambdaProcess process, RowExpression... args) {
        return creator.create(args).build(process);
    }

    public static RowExpression build(SmartLambdaProcessA1 process, RowExpression... args) {
        return creator.create(args).build(process);
    }

    public static RowExpression build(SmartLambdaProcessA2 process, RowExpression... args) {
        return creator.create(args).build(process);
    }

    public static RowExpression build(SmartLambdaProcessA3 process, RowExpression... args) {
        return creator.create(args).build(process);
    }

    public static RowExpression build(SmartLambdaProcessA4 process, RowExpression... args) {
        return creator.create(args).build(process);
    }

    /**
     * 是否可以将RowExpression转为Lambda表达式
     */
    protected boolean acceptConvert2Lambda(RowExpression expression) {
        // Compares exact runtime classes, so a subclass of any of these three classes is still
        // moved into the lambda.
        Class<?> originClass = expression.getClass();
        // 变量引用、输入引用和常量不替换
        return originClass != VariableReferenceExpression.class &&
                originClass != InputReferenceExpression.class &&
                originClass != ConstantExpression.class;
    }

    /**
     * Example: with arguments (colRef, f(x), 3) only f(x) is added as a lambda argument, and the
     * callback receives (colRef, reference to that argument, 3).
     */
    private RowExpression build(SmartLambdaProcess process) {
        LambdaExpressionBuilder builder = new LambdaExpressionBuilder();
        // A fresh array keeps this.args as given, so the substituted references never replace the
        // stored arguments.
        RowExpression[] args = new RowExpression[this.args.length];
        for (int i = 0; i < this.args.length; i++) {
            RowExpression origin = this.args[i];
            if (!acceptConvert2Lambda(origin)) {
                args[i] = origin;
            } else {
                args[i] = builder.arg(builder.addArg(origin));
            }
        }
        RowExpression body = process.process(args);
        // No argument was moved, for example when all are constants, so the body needs no lambda
        // around it.
        if (builder.getArgs().isEmpty()) {
            return body;
        }
        builder.setBody(body);
        return builder.build().unwrapLambdaIfPossible();
    }


    private RowExpression build(SmartLambdaProcessA1 process) {
        return build((SmartLambdaProcess) args -> {
            // The count is checked only when the callback runs, so passing a different number of
            // arguments than the interface takes fails the state check at that point.
            Preconditions.checkState(args.length == 1);
            return process.process(args[0]);
        });
    }


    private RowExpression build(SmartLambdaProcessA2 process) {
        return build((SmartLambdaProcess) args -> {
            Preconditions.checkState(args.length == 2);
            return process.process(args[0], args[1]);
        });
    }

    private RowExpression build(SmartLambdaProcessA3 process) {
        return build((SmartLambdaProcess) args -> {
            Preconditions.checkState(args.length == 3);
            return process.process(args[0], args[1], args[2]);
        });
    }

    private RowExpression build(SmartLambdaProcessA4 process) {
        return build((SmartLambdaProcess) args -> {
            Preconditions.checkState(args.length == 4);
            return process.process(args[0], args[1], args[2], args[3]);
        });
    }


    public interface SmartLambdaProcess {

        /**
         * @param args 若为非直接变量引用或者常量引用,则此处替换为Lambda变量引用
         * @return 将被封装为Lambda表达式的部分
         */
        RowExpression process(RowExpression[] args);
    }

    public interface SmartLambdaProcessA1 {

        /**
         * @param arg 若为非直接变量引用或者常量引用,则此处替换为Lambda变量引用
         * @return 将被封装为Lambda表达式的部分
         */
        RowExpression process(RowExpression arg);
    }

    public interface SmartLambdaProcessA2 {

        /**
         * @return 将被封装为Lambda表达式的部分
         */
        RowExpression process(RowExpression arg0, RowExpression arg1);
    }

    public interface SmartLambdaProcessA3 {

        /**
         * @return 将被封装为Lambda表达式的部分
         */
        RowExpression process(RowExpression arg0, RowExpression arg1, RowExpression arg2);
    }

    public interface SmartLambdaProcessA4 {

        /**
         * @return 将被封装为Lambda表达式的部分
         */
        RowExpression process(RowExpression arg0, RowExpression arg1, RowExpression arg2, RowExpression arg3);
    }

    public interface LambdaBuilderCreator {
        SmartLambdaBuilder create(RowExpression... args);
    }
}
