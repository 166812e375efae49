/*
 * Generates JVM bytecode for binary comparisons between two row expressions, with the result
 * pushed on the operand stack. The base class compiles the left operand, copies its null flag and
 * error code into temporaries, and clears the wasNull, wasErr and error-code globals. It then
 * compiles the right operand and copies its error code. The combined code picks one of three
 * outcomes: an errorHandle result when either code is nonzero, a fixed null-rule constant when
 * either side is null, or the type-specific block chosen in init. Each comparison subclass
 * supplies those constants, jump opcodes, string comparison and error ordering, while not-equal
 * negates an equality expression.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.compare;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.ComparisonFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnRowEqualsFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import static io.airlift.bytecode.expression.BytecodeExpressions.and;
import static io.airlift.bytecode.expression.BytecodeExpressions.equal;
import static io.airlift.bytecode.expression.BytecodeExpressions.greaterThan;
import static io.airlift.bytecode.expression.BytecodeExpressions.greaterThanOrEqual;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThanOrEqual;
import static io.airlift.bytecode.expression.BytecodeExpressions.notEqual;

public abstract class EXCEL_COMPARE_FUNCTION extends ComparisonFunction {
    /**
     * Temporaries created anew by each generateLeftCall and read by the code from
     * generateRightCall and errorHandle, so a left call must precede its matching right call; a
     * second left call replaces them.
     */
    Variable leftIsNull;
    Variable leftErrorCode;
    Variable rightErrorCode;

    public EXCEL_COMPARE_FUNCTION(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * Sets paramType to the stack type used for both operands and picks the genBlock supplier that
     * generateRightCall calls when neither side is null or in error, so init has to run before
     * code generation. Number, date-time and bool share the primitive comparison path, and any
     * type not matched throws UnsupportedOperationException.
     */
    @Override
    protected void init(DataType dataType) {
        paramType = adjustType(dataType);
        if (DataTypes.isString(dataType)) {
            this.genBlock = this::genStringCompareBlock;
        } else if (DataTypes.isNumber(dataType) || DataTypes.isDateTime(dataType) || DataTypes.isBool(dataType)) {
            this.genBlock = this::genNumberCompareBlock;
        } else if (DataTypes.isArray(dataType)) {
            this.genBlock = this::genArrayCompareBlock;
        } else if (dataType instanceof ErrableExtendedDateType) {
            this.genBlock = this::genNumberCompareBlock;
        } else {
            throw new UnsupportedOperationException(dataType + "不支持" + this.getClass().getName());
        }
    }

    /**
     * Errable extended date values are carried as int on the stack; every other type keeps the
     * mapping of the parent class.
     */
    @Override
    protected Class<?> adjustType(DataType dataType) {
        if (dataType instanceof ErrableExtendedDateType) {
            return int.class;
        }
        return super.adjustType(dataType);
    }

    /**
     * Left code is emitted first so the left value sits below the right one on the stack, which is
     * the order the pops and comparisons assume; generateLeftCall also creates the temporaries
     * that generateRightCall reads.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeBlock bytecodeBlock = generateLeftCall(rowExpressionCompiler, compilerContext);
        return generateRightCall(rowExpressionCompiler, compilerContext, bytecodeBlock, arguments[1]);

    }

    /**
     * Emits the left operand and captures its state: leftIsNull records wasNull just after the
     * operand runs, and leftErrorCode takes the global error code. The globals are then reset to 0
     * and false so that whatever the right operand sets belongs to it alone; without the reset, a
     * null or error on the left would look like one on the right. The left value itself stays on
     * the stack.
     */
    public BytecodeBlock generateLeftCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], compilerContext);
        GlobalVariable wasNull = Variables.getWasNull(compilerContext);
        GlobalVariable wasErr = Variables.getWasErr(compilerContext);
        GlobalVariable globalErrorCode = Variables.getErrorCode(compilerContext);
        Scope scope = compilerContext.getScope();
        // All three temporaries come from the current compiler scope; rightErrorCode is allocated
        // here too but is only written by the code from generateRightCall.
        leftIsNull = scope.createTempVariable(boolean.class);
        leftErrorCode = scope.createTempVariable(int.class);
        rightErrorCode = scope.createTempVariable(int.class);
        return new BytecodeBlock()
                .append(left)
                .append(new IfStatement("左值处理").condition(wasNull)
                        .ifTrue(new BytecodeBlock().append(leftIsNull.set(BytecodeExpressions.constantTrue())))
                        .ifFalse(new BytecodeBlock().append(leftIsNull.set(BytecodeExpressions.constantFalse()))))
                .append(globalErrorCode)
                .putVariable(leftErrorCode)
                .append(globalErrorCode.set(BytecodeExpressions.constantInt(0)))
                .append(wasErr.set(BytecodeExpressions.constantFalse()))
                .append(wasNull.set(BytecodeExpressions.constantFalse()));

    }

    /**
     * Appends the right operand to the block from generateLeftCall, plus the branching that turns
     * both operands into one result. rowExpression is the right operand and gives the type of the
     * value popped first from the top of the stack, while arguments[0] gives the type for the
     * second pop.
     */
    public BytecodeBlock generateRightCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext, BytecodeBlock bytecodeBlock, RowExpression rowExpression) {
        BytecodeNode right = rowExpressionCompiler.compile(rowExpression, compilerContext);
        GlobalVariable wasNull = Variables.getWasNull(compilerContext);
        GlobalVariable wasErr = Variables.getWasErr(compilerContext);
        GlobalVariable globalErrorCode = Variables.getErrorCode(compilerContext);

        // Only the error code and wasErr are reset after the right operand; wasNull keeps the
        // value the right operand set, because the normal branch reads it to choose the null rule.
        // Example for LessThanFunction: a null left and a right of 5 give leftIsNull true and
        // wasNull false, so both values are popped and LIsNullRNotNull, true, is pushed. If either
        // error code is nonzero, both values are popped, wasNull, wasErr and the error code are
        // cleared, and errorHandle supplies the result.
        return bytecodeBlock
                .append(right)
                .append(globalErrorCode)
                .putVariable(rightErrorCode)
                .append(globalErrorCode.set(BytecodeExpressions.constantInt(0)))
                .append(wasErr.set(BytecodeExpressions.constantFalse()))
                .append(new IfStatement("判断是否出现了错误").condition(and(equal(leftErrorCode, BytecodeExpressions.constantInt(0)), equal(rightErrorCode, BytecodeExpressions.constantInt(0))))
                        .ifFalse(new BytecodeBlock()
                                //出现了错误
                                .setDescription("出现了错误!")
                                .pop(rowExpression.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                .append(wasErr.set(BytecodeExpressions.constantBoolean(false)))
                                //赋值错误码
                                .append(globalErrorCode.set(BytecodeExpressions.constantInt(0)))
                                .append(errorHandle(leftErrorCode, rightErrorCode))



                        ).ifTrue(new BytecodeBlock()
                                //没有出现错误，走正常比较逻辑
                                .setDescription("没有出现错误，走正常比较逻辑")
                                .append(new IfStatement("右值处理").condition(wasNull)
                                        //右值为空值，此时判断左边空不空
                                        .ifTrue(new BytecodeBlock()
                                                .setDescription("右值空后判断左值空不空")
                                                .pop(rowExpression.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                                .append(new IfStatement().condition(leftIsNull)
                                                        .ifTrue(new BytecodeBlock().push(LIsNullRisNull))
                                                        .ifFalse(new BytecodeBlock().push(LNotNullRIsNull))))
                                        //右值不为空值，此时判断左值空不空
                                        .ifFalse(new BytecodeBlock().setDescription("右值不空后判断左值空不空")
                                                .append(new IfStatement().condition(leftIsNull)
                                                        .ifTrue(new BytecodeBlock()
                                                                .pop(rowExpression.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                                .push(LIsNullRNotNull)
                                                        ).ifFalse(genBlock.get())))

                                )));

    }

    /**
     * Called only on the error path, after both operands are popped and the globals cleared; the
     * returned node must push the boolean result computed from the two captured codes, at least
     * one of which is nonzero there.
     */
    protected abstract BytecodeNode errorHandle(Variable leftErrorCode, Variable rightErrorCode);

    /**
     * Equality: two nulls compare equal, and a null against a non-null is unequal.
     */
    @FunctionName("@eq")
    public static class EqualsFunction extends EXCEL_COMPARE_FUNCTION {


        /**
         * The opcode branches read paramType, so they take effect only if it is set by the time
         * super(arguments) returns; otherwise both instructions stay null. Int and boolean use
         * IF_ICMPNE directly, while long, float and double first reduce to an int with a compare
         * instruction and test it with IFNE. FCMPL or DCMPL yield -1 for a NaN operand, which IFNE
         * treats like any other mismatch.
         */
        public EqualsFunction(RowExpression... arguments) {
            super(arguments);
            this.LIsNullRisNull = true;
            this.LIsNullRNotNull = false;
            this.LNotNullRIsNull = false;
            if (paramType == int.class || paramType == boolean.class) {
                comparisonInstruction = null;
                noMatchJumpInstruction = OpCode.IF_ICMPNE;
            } else if (paramType == long.class) {
                comparisonInstruction = OpCode.LCMP;
                noMatchJumpInstruction = OpCode.IFNE;
            } else if (paramType == float.class) {
                comparisonInstruction = OpCode.FCMPL;
                noMatchJumpInstruction = OpCode.IFNE;
            } else if (paramType == double.class) {
                comparisonInstruction = OpCode.DCMPL;
                noMatchJumpInstruction = OpCode.IFNE;
            } else {
                comparisonInstruction = null;
                noMatchJumpInstruction = null;
            }
        }


        @Override
        public String toStringDeprecated() {
            return FunctionUtils.formatBinary("==", arguments[0], arguments[1]);
        }

        @Override
        protected BytecodeBlock genStringCompareBlock() {
            // Both UTF8String operands are on the stack, so equals is called on the left with the
            // right as its Object argument, and its boolean is the result.
            return new BytecodeBlock()
                    .invokeVirtual(ParameterizedType.type(UTF8String.class), "equals", ParameterizedType.type(boolean.class), ParameterizedType.type(Object.class));
        }

        @Override
        protected BytecodeBlock genArrayCompareBlock() {
            // Consumes the two DataColumn operands, left then right, through the static
            // arrayCompare on this class.
            return new BytecodeBlock()
                    .invokeStatic(getClass(),
                            "arrayCompare",
                            boolean.class,
                            DataColumn.class,
                            DataColumn.class);
        }

        @UsedByGeneratedCode
        public static boolean arrayCompare(DataColumn d1, DataColumn d2) {
            if (d1.rowSize() != d2.rowSize() || !d1.getDataType().equals(d2.getDataType())) {
                return false;
            }
            boolean res = true;
            DataColumnRowEquals dataColumnRowEquals = DataColumnRowEqualsFactory.getInstance(d1.getDataType());
            for (int i = 0; i < d1.rowSize(); i++) {
                if (!dataColumnRowEquals.equals(d1, i, d2, i)) {
                    res = false;
                    break;
                }
            }
            return res;
        }

        @Override
        protected BytecodeNode errorHandle(Variable leftErrorCode, Variable rightErrorCode) {
            // With at least one code nonzero, the sides are equal only when both carry the same
            // error: codes 3 and 3 give true, while 3 and 0 give false.
            return equal(leftErrorCode, rightErrorCode);
        }


    }


    /**
     * Not-equal is not compiled on its own: null and error handling are whatever the negated
     * equality expression compiles to.
     */
    @FunctionName("@ne")
    public static class NotEqualsFunction extends Function2Arg {

        private final RowExpression arg;

        public NotEqualsFunction(RowExpression... arguments) {
            super(arguments);

            // Built once from the same two argument expressions; the result type is fixed to bool
            // whatever the operand types are.
            arg = RowExpressions.not(RowExpressions.eq(arguments[0], arguments[1]));
            this.returnType = DataTypes.BOOL;
        }

        @Override
        public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
            return rowExpressionCompiler.compile(arg, compilerContext);
        }

    }

    /**
     * Less-than: a null left is below a non-null right, while two nulls or a null right give
     * false.
     */
    @FunctionName("@lt")
    public static class LessThanFunction extends EXCEL_COMPARE_FUNCTION {

        /**
         * For float and double the G variants are paired with IFGE. A NaN operand makes FCMPG or
         * DCMPG yield 1, the same as a greater left value, so it takes the IFGE jump like a left
         * value that is not smaller.
         */
        public LessThanFunction(RowExpression... arguments) {
            super(arguments);

            this.LIsNullRisNull = false;
            this.LIsNullRNotNull = true;
            this.LNotNullRIsNull = false;
            if (paramType == int.class) {
                comparisonInstruction = null;
                noMatchJumpInstruction = OpCode.IF_ICMPGE;
            } else if (paramType == long.class) {
                comparisonInstruction = OpCode.LCMP;
                noMatchJumpInstruction = OpCode.IFGE;
            } else if (paramType == float.class) {
                comparisonInstruction = OpCode.FCMPG;
                noMatchJumpInstruction = OpCode.IFGE;
            } else if (paramType == double.class) {
                comparisonInstruction = OpCode.DCMPG;
                noMatchJumpInstruction = OpCode.IFGE;
            } else {
                comparisonInstruction = null;
                noMatchJumpInstruction = null;
            }
        }

        /**
         * True only when the left side is in error and its code is below the right code: left 2
         * and right 5 give true, left 0 and right 5 give false because the left check fails, and
         * left 5 and right 0 give false.
         */
        @Override
        protected BytecodeNode errorHandle(Variable leftErrorCode, Variable rightErrorCode) {
            return and(notEqual(BytecodeExpressions.constantInt(0), leftErrorCode), lessThan(leftErrorCode, rightErrorCode));
        }

        @Override
        public String toStringDeprecated() {
            return FunctionUtils.formatBinary("<", arguments[0], arguments[1]);
        }


        /**
         * The compare method named by FormulaProperties returns a negative, zero or positive int
         * for left against right. IF_ICMPLT against 0 jumps to push true only for a negative
         * result such as -1, and 0 or 1 falls through to push false. New labels per call keep the
         * jump targets distinct each time the block is built.
         */
        @Override
        protected BytecodeBlock genStringCompareBlock() {
            LabelNode end = new LabelNode();
            LabelNode match = new LabelNode();

            return new BytecodeBlock()
                    .invokeVirtual(ParameterizedType.type(UTF8String.class), FormulaProperties.getUTF8CompareMethod(), ParameterizedType.type(int.class), ParameterizedType.type(UTF8String.class))
                    .push(0)
                    .append(new JumpInstruction(OpCode.IF_ICMPLT, match))
                    .push(false)
                    .gotoLabel(end)
                    .visitLabel(match)
                    .push(true)
                    .visitLabel(end);
        }

    }

    /**
     * Less-or-equal: two nulls, or a null left against a non-null right, give true; a null right
     * against a non-null left gives false.
     */
    @FunctionName("@lte")
    public static class LessThanOrEqualsFunction extends EXCEL_COMPARE_FUNCTION {


        /**
         * FCMPG and DCMPG are paired with IFGT so that a NaN operand, which makes them yield 1,
         * takes the same jump as a left value greater than the right.
         */
        public LessThanOrEqualsFunction(RowExpression... arguments) {
            super(arguments);

            this.LIsNullRisNull = true;
            this.LIsNullRNotNull = true;
            this.LNotNullRIsNull = false;
            if (paramType == int.class) {
                comparisonInstruction = null;
                noMatchJumpInstruction = OpCode.IF_ICMPGT;
            } else if (paramType == long.class) {
                comparisonInstruction = OpCode.LCMP;
                noMatchJumpInstruction = OpCode.IFGT;
            } else if (paramType == float.class) {
                comparisonInstruction = OpCode.FCMPG;
                noMatchJumpInstruction = OpCode.IFGT;
            } else if (paramType == double.class) {
                comparisonInstruction = OpCode.DCMPG;
                noMatchJumpInstruction = OpCode.IFGT;
            } else {
                comparisonInstruction = null;
                noMatchJumpInstruction = null;
            }
        }

        /**
         * Requires an error on the left and a left code no greater than the right: 3 and 3 give
         * true, 3 and 0 give false, and 0 and 4 give false.
         */
        @Override
        protected BytecodeNode errorHandle(Variable leftErrorCode, Variable rightErrorCode) {
            return and(notEqual(BytecodeExpressions.constantInt(0), leftErrorCode), lessThanOrEqual(leftErrorCode, rightErrorCode));
        }

        @Override
        public String toStringDeprecated() {
            return FunctionUtils.formatBinary("<=", arguments[0], arguments[1]);
        }


        /**
         * IF_ICMPLE against 0 pushes true for a compare result of 0 or less, so equal strings pass
         * here where the less-than version rejects them.
         */
        @Override
        protected BytecodeBlock genStringCompareBlock() {
            LabelNode end = new LabelNode();
            LabelNode match = new LabelNode();

            return new BytecodeBlock()
                    .invokeVirtual(ParameterizedType.type(UTF8String.class), FormulaProperties.getUTF8CompareMethod(), ParameterizedType.type(int.class), ParameterizedType.type(UTF8String.class))
                    .push(0)
                    .append(new JumpInstruction(OpCode.IF_ICMPLE, match))
                    .push(false)
                    .gotoLabel(end)
                    .visitLabel(match)
                    .push(true)
                    .visitLabel(end);
        }
    }

    /**
     * Greater-than: among the null cases, only a non-null left against a null right is true.
     */
    @FunctionName("@gt")
    public static class GreaterThanFunction extends EXCEL_COMPARE_FUNCTION {


        /**
         * Checks that exactly two operands were given. FCMPL and DCMPL yield -1 for a NaN operand,
         * the same as a smaller left value, so with IFLE a NaN takes the same jump as a left value
         * that is not greater.
         */
        public GreaterThanFunction(RowExpression... arguments) {
            super(arguments);
            Preconditions.checkArgument(arguments.length == 2);
            this.LIsNullRisNull = false;
            this.LIsNullRNotNull = false;
            this.LNotNullRIsNull = true;
            if (paramType == int.class) {
                comparisonInstruction = null;
                noMatchJumpInstruction = OpCode.IF_ICMPLE;
            } else if (paramType == long.class) {
                comparisonInstruction = OpCode.LCMP;
                noMatchJumpInstruction = OpCode.IFLE;
            } else if (paramType == float.class) {
                comparisonInstruction = OpCode.FCMPL;
                noMatchJumpInstruction = OpCode.IFLE;
            } else if (paramType == double.class) {
                comparisonInstruction = OpCode.DCMPL;
                noMatchJumpInstruction = OpCode.IFLE;
            } else {
                comparisonInstruction = null;
                noMatchJumpInstruction = null;
            }
        }

        /**
         * Here the error check falls on the right side: left 7 and right 4 give true, left 0 and
         * right 4 give false, and left 7 with right 0 gives false because the right carries no
         * error.
         */
        @Override
        protected BytecodeNode errorHandle(Variable leftErrorCode, Variable rightErrorCode) {
            return and(notEqual(BytecodeExpressions.constantInt(0), rightErrorCode), greaterThan(leftErrorCode, rightErrorCode));
        }

        @Override
        public String toStringDeprecated() {
            return FunctionUtils.formatBinary(">", arguments[0], arguments[1]);
        }

        /**
         * IF_ICMPGT against 0 takes the match branch only for a positive compare result, so equal
         * strings give false.
         */
        @Override
        protected BytecodeBlock genStringCompareBlock() {
            LabelNode end = new LabelNode();
            LabelNode match = new LabelNode();
            return new BytecodeBlock()
                    .invokeVirtual(ParameterizedType.type(UTF8String.class), FormulaProperties.getUTF8CompareMethod(), ParameterizedType.type(int.class), ParameterizedType.type(UTF8String.class))
                    .push(0)
                    .append(new JumpInstruction(OpCode.IF_ICMPGT, match))
                    .push(false)
                    .gotoLabel(end)
                    .visitLabel(match)
                    .push(true)
                    .visitLabel(end);
        }


    }

    /**
     * Greater-or-equal: two nulls, or a non-null left against a null right, give true; a null left
     * against a non-null right gives false.
     */
    @FunctionName("@gte")
    public static class GreaterThanOrEqualsFunction extends EXCEL_COMPARE_FUNCTION {


        /**
         * Checks for exactly two operands. FCMPL and DCMPL yield -1 for NaN, so IFLT takes the
         * same jump for a NaN operand as for a left value below the right.
         */
        public GreaterThanOrEqualsFunction(RowExpression... arguments) {
            super(arguments);
            Preconditions.checkArgument(arguments.length == 2);
            this.LIsNullRisNull = true;
            this.LIsNullRNotNull = false;
            this.LNotNullRIsNull = true;
            if (paramType == int.class) {
                comparisonInstruction = null;
                noMatchJumpInstruction = OpCode.IF_ICMPLT;
            } else if (paramType == long.class) {
                comparisonInstruction = OpCode.LCMP;
                noMatchJumpInstruction = OpCode.IFLT;
            } else if (paramType == float.class) {
                comparisonInstruction = OpCode.FCMPL;
                noMatchJumpInstruction = OpCode.IFLT;
            } else if (paramType == double.class) {
                comparisonInstruction = OpCode.DCMPL;
                noMatchJumpInstruction = OpCode.IFLT;
            } else {
                comparisonInstruction = null;
                noMatchJumpInstruction = null;
            }
        }

        /**
         * Needs an error on the right and a left code at least as large: 4 and 4 give true, 5 and
         * 2 give true, 0 and 2 give false, and 5 and 0 give false.
         */
        @Override
        protected BytecodeNode errorHandle(Variable leftErrorCode, Variable rightErrorCode) {
            return and(notEqual(BytecodeExpressions.constantInt(0), rightErrorCode), greaterThanOrEqual(leftErrorCode, rightErrorCode));
        }

        @Override
        public String toStringDeprecated() {
            return FunctionUtils.formatBinary(">=", arguments[0], arguments[1]);
        }


        /**
         * IF_ICMPGE against 0 pushes true for compare results of 0 or more, so equal strings count
         * as greater-or-equal.
         */
        @Override
        protected BytecodeBlock genStringCompareBlock() {
            LabelNode end = new LabelNode();
            LabelNode match = new LabelNode();
            return new BytecodeBlock()
                    .invokeVirtual(ParameterizedType.type(UTF8String.class), FormulaProperties.getUTF8CompareMethod(), ParameterizedType.type(int.class), ParameterizedType.type(UTF8String.class))
                    .push(0)
                    .append(new JumpInstruction(OpCode.IF_ICMPGE, match))
                    .push(false)
                    .gotoLabel(end)
                    .visitLabel(match)
                    .push(true)
                    .visitLabel(end);
        }
    }
}
