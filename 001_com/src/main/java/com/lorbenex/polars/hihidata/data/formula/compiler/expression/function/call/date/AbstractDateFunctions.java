/*
 * Compiles single-argument functions that extract an integer such as a year, month or day from a
 * timestamp. The base constructor casts the argument to a timestamp and sets the return type.
 * generateCall emits code that evaluates the argument, substitutes defaultValueIfNull when it is
 * null, and otherwise calls the subclass's static run(long) through invokeMethod. When checkError
 * holds, ifError then rewrites the result after an error. Subclasses supply defaultValueIfNull and
 * run. They may also override invokeMethod, checkError and ifError, as DAYVALUE does to pass an
 * extra flag and to recompute the result on error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.WeekFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;

public abstract class AbstractDateFunctions extends AbstractBuiltinFunction {

    /**
     * Epoch milliseconds of 1900-01-01 as computed by DateFunctionHelper; DAYVALUE counts days
     * from this point.
     */
    static final long START_MILLIS = DateFunctionHelper.date(1900,1,1);
    static final long MILLIS_PER_DAY = 24*60*60*1000L;

    AbstractDateFunctions(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        // 增加隐式的类型转化
        arguments[0] = RowExpressions.castTimestamp(arguments[0]);
        // An int that can carry errors only when isErrable holds; otherwise a plain INT.
        returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_INT : DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeNode date = null;
        if (arguments.length == 0) {
            // NOW
            return new BytecodeBlock()
                    // TODO 如果要记录当前的时区，这里可以改
                    .push(System.currentTimeMillis())
                    // 设置wasNull = false，不会报错
                    .append(compilerContext.getWasNull().set(BytecodeExpressions.constantBoolean(false)))
                    .append(invokeMethod(compilerContext));
        }
        if (arguments.length == 1) {
            // The compiled argument leaves a long timestamp on the stack and sets wasNull when it
            // is null.
            date = rowExpressionCompiler.compile(arguments[0], compilerContext);
        }
        else {
            //TODATE
            date = rowExpressionCompiler.compile(new TODATE(arguments[0], arguments[1]), compilerContext);
        }
        // A null input does not produce a null result. The long is removed with POP2, because it
        // takes two stack slots, the default int is pushed, and wasNull is cleared. So YEAR of
        // null yields 1900 and MONTH of null yields 1.
        BytecodeBlock body = new BytecodeBlock()
                .append(date)
                .append(new IfStatement().condition(compilerContext.getWasNull())
                        // 如果是null，pop掉再填个默认值
                        .ifTrue(new BytecodeBlock()
                                .append(OpCode.POP2)
                                .push(defaultValueIfNull())
                        // 重置wasNull
                        .append(Variables.getWasNull(compilerContext).set(BytecodeExpressions.constantBoolean(false))))
                        // 不是null，则调方法
                        .ifFalse(invokeMethod(compilerContext)));
        // The error check runs after the int result is already on the stack, so ifError has to
        // consume that int.
        if (checkError()) {
            ifError(compilerContext,body);
        }
        return body;
    }

    protected BytecodeNode invokeMethod(CompilerContext compilerContext) {
        // run is resolved on the runtime subclass through getClass(), so each subclass that keeps
        // this method must declare a public static int run(long).
        return InvokeInstruction.invokeStatic(getClass(),"run", int.class, long.class);
    }

    /**
     * 检查是否要判断错误
     */
    protected boolean checkError(){
        return returnType.isErrable();
    }

    /**
     * 如果有错误，需要处理
     */
    protected void ifError(CompilerContext scope,BytecodeBlock body){
        // On error, the int result is popped and replaced by 0, regardless of the subclass's
        // default for null.
        body.append(new IfStatement("判断是否发生了错误")
                .condition(Variables.getWasErr(scope)) // 判断是否发生了错误
                .ifTrue(new BytecodeBlock()
                        .setDescription("处理错误")
                        .append(OpCode.POP)
                        .append(OpCode.ICONST_0)
                        // TODO 这里在bi中如果返回针对错误不同的值要改这里
                        // 目前针对错误的统一返回0
                ));
    }

    /**
     * The value pushed in place of the result when the timestamp is null.
     */
    abstract int defaultValueIfNull();

    /**
     * hihidata中的年
     *
     */
    @FunctionName("year")
    public static class YEAR extends AbstractDateFunctions {
        public YEAR(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        int defaultValueIfNull() {
            return 1900;
        }

        public static int run(long millis) {
            return DateFunctionHelper.getYear(millis);
        }
    }

    /**
     * hihidata中的月
     *
     */
    @FunctionName("month")
    public static class MONTH extends AbstractDateFunctions {
        public MONTH(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        int defaultValueIfNull() {
            return 1;
        }

        public static int run(long millis) {
            return DateFunctionHelper.getMonth(millis);
        }
    }

    /**
     * hihidata中的日
     *
     */
    @FunctionName("day")
    public static class DAY extends AbstractDateFunctions {
        public DAY(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        int defaultValueIfNull() {
            return 0;
        }

        public static int run(long millis) {
            return DateFunctionHelper.getDayOfMonth(millis);
        }
    }

    @FunctionName("dayvalue")
    public static class DAYVALUE extends AbstractDateFunctions {

        private static final long SEG = 1000000L;
        private boolean isNumber;


        public DAYVALUE(RowExpression[] arguments) {
            super(arguments);
            // Reads the type of the original argument, before the base constructor's timestamp
            // cast. A numeric argument is instead cast to long and flagged, so that run can treat
            // small numbers as day values.
            DataType type = getOriginArguments()[0].getType();
            if (type.isNumber()) {
                arguments[0] = RowExpressions.castLong(getOriginArguments()[0]);
                isNumber = true;
            }
            returnType = DataTypes.INT;
        }

        @Override
        int defaultValueIfNull() {
            return 0;
        }

        @Override
        protected boolean checkError() {
            // Always checks for errors, because the return type set here is plain INT.
            return true;
        }

        @Override
        protected void ifError(CompilerContext scope, BytecodeBlock body) {
            // On error, the result is dropped, the day value of a current time is computed
            // instead, and wasErr is cleared. System.currentTimeMillis() runs while the bytecode
            // is generated, so every erroring row gets the day value of that generation moment,
            // not of its own evaluation.
            body.append(new IfStatement("判断是否发生了错误")
                    .condition(Variables.getWasErr(scope)) // 判断是否发生了错误
                    .ifTrue(new BytecodeBlock()
                            .append(OpCode.POP)
                            .push(System.currentTimeMillis())
                            .append(invokeMethod(scope))
                            .append(Variables.getWasErr(scope).set(BytecodeExpressions.constantFalse()))
                    ));
        }

        @Override
        protected BytecodeNode invokeMethod(CompilerContext compilerContext) {
            return new BytecodeBlock()
                    .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), isNumber, boolean.class))
                    .invokeStatic(getClass(), "run", int.class, long.class, boolean.class);
        }

        public static int run(long millis, boolean isNumber) {
            // Numeric inputs up to SEG (1,000,000) are taken to be day values already and returned
            // unchanged; for example, 45000 gives 45000. Larger numbers and all timestamps are
            // converted below.
            if (millis <= SEG && isNumber) {
                return (int) millis;
            }
            // 闰年
            int off = millis >= DateFunctionHelper.date(1900,3,1) ? 2 : 1;
            // This counts whole days since the start constant, plus an offset of 1 for times before
            // March 1900 and 2 from then on.
            return  (int)((millis - START_MILLIS) / MILLIS_PER_DAY) + off;
        }
    }

    /**
     * hihidata中的小时
     *
     */
    @FunctionName("hour")
    public static class HOUR extends AbstractDateFunctions {
        public HOUR(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        int defaultValueIfNull() {
            return 0;
        }

        public static int run(long millis) {
            return DateFunctionHelper.getHour(millis);
        }
    }

    /**
     * hihidata中的分钟
     *
     */
    @FunctionName("minute")
    public static class MINUTE extends AbstractDateFunctions {
        public MINUTE(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        int defaultValueIfNull() {
            return 0;
        }

        public static int run(long millis) {
            return DateFunctionHelper.getMinute(millis);
        }
    }

    /**
     * hihidata中的秒
     *
     */
    @FunctionName("second")
    public static class SECOND extends AbstractDateFunctions {
        public SECOND(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        int defaultValueIfNull() {
            return 0;
        }

        public static int run(long millis) {
            return DateFunctionHelper.getSecond(millis);
        }
    }

    /**
     * hihidata中的WEEKDAY
     *
     */
    @FunctionName("weekDay")
    public static class WEEKDAY extends AbstractDateFunctions {
        public WEEKDAY(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        int defaultValueIfNull() {
            return 0;
        }

        @UsedByGeneratedCode
        public static int run(long millis) {
            int dayOfWeek = WeekFunctionHelper.getDayOfWeek(millis);
            /*
             * JodaTime 中周日为一周的第7天,且 1<=返回值<=7
             * 在 HiBI 中，周日为一周的第 1 天，且 0<=返回值<=6
             * 故 JodaTime 的返回值转换为 HiBI 的返回值时，对于周日，我们返回 0
             */
            return (dayOfWeek == 7) ? 0 : dayOfWeek;
        }
    }

}
