/*
 * Base for builtin formula functions that emit JVM bytecode with the airlift bytecode library. It
 * holds handles to three global variables taken from the compiler scope: an error flag, a null
 * flag and an error code. Helpers build blocks that set these, and each error helper sets the flag
 * and the code together. initVariable(scope) must run before any setter, or checkInit throws.
 * errorSafeCompile adds a runtime error check around an argument, and the type helpers pick an
 * errable type when any argument's type is errable.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Arrays;

/**
 * Subclasses implement generateCall, and the setters here work only after initVariable(scope) has
 * run earlier in that call.
 */
public abstract class AbstractBuiltinFunction extends BuiltinFunction {

    /**
     * 是否err
     */
    protected GlobalVariable wasErr;
    /**
     * 是否为null
     */
    protected GlobalVariable wasNull;
    /**
     * 错误码
     */
    protected GlobalVariable errorCode;

    public AbstractBuiltinFunction(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * 初始化global variable
     *
     * @param scope
     */
    protected final void initVariable(CompilerContext scope) {
        // Each call overwrites all three handles with those from the given scope. The setters read
        // these fields, not the scope.
        this.wasNull = Variables.getWasNull(scope);
        this.wasErr = Variables.getWasErr(scope);
        this.errorCode = Variables.getErrorCode(scope);
    }

    /**
     * 获取入参的类型
     *
     * @param index
     * @return
     */
    protected final DataType argTypeAt(int index) {
        return this.arguments[index].getType();
    }

    /**
     * 所有参数只要有1个是有可能为error的
     *
     * @return true if 有可能是error
     */
    protected final boolean isErrable() {
        // anyMatch on an empty array is false, so a function with zero arguments is never errable.
        return Arrays.stream(this.arguments).anyMatch(e -> HiDataTypes.isErrable(e.getType()));
    }

    /**
     * 如果是errable的,返回errtype,否则返回exptype
     *
     * @param errType
     * @param expType
     * @return
     */
    protected final DataType returnType(DataType errType, DataType expType) {
        // For example, with one argument of an errable type and one plain argument, errType is
        // returned.
        return this.isErrable() ? errType : expType;
    }

    /**
     * 设置全局变量wasNull
     * set variable wasNull
     *
     * @param isNull
     */
    protected final BytecodeNode setWasNull(boolean isNull) {
        checkInit(this.wasNull);
        // This only builds the store node. The flag changes when the generated code runs.
        return this.wasNull.set(BytecodeExpressions.constantBoolean(isNull));
    }

    /**
     * 设置全局变量wasError
     *
     * @param isError
     */
    protected final BytecodeNode setWasError(boolean isError) {
        checkInit(this.wasErr);
        return new BytecodeBlock().append(this.wasErr.set(BytecodeExpressions.constantBoolean(isError)));
    }

    /**
     * 设置全局变量errorCode
     *
     * @param errorType
     */
    protected final BytecodeNode setErrorCode(ErrorValueType errorType) {
        checkInit(this.errorCode);
        // NO_ERROR is rejected here, so clearErrorCode is the only helper that writes it.
        Preconditions.checkArgument(errorType != ErrorValueType.NO_ERROR, errorType + "is not a valid error");
        return this.errorCode.set(BytecodeExpressions.constantInt(errorType.getCode()));
    }

    /**
     * 重置错误码
     *
     * @return
     */
    protected final BytecodeNode clearErrorCode() {
        checkInit(this.errorCode);
        return this.errorCode.set(BytecodeExpressions.constantInt(ErrorValueType.NO_ERROR.getCode()));
    }


    /**
     * 抛出一个#NUM!
     *
     * @return
     */
    protected final BytecodeBlock numError() {
        return new BytecodeBlock()
                .append(this.setWasError(true))
                .append(this.setErrorCode(ErrorValueType.NUM));
    }

    /**
     * 检查栈顶的long是否为-1(表示err),为-1则设置#NUM!,否则跳到end node
     *
     * @param end
     * @return
     */
    protected final BytecodeBlock checkErr(LabelNode end) {
        // Expects a long on top of the stack. The long is duplicated and the copy is compared with
        // -1 and consumed, so the original stays in place on both paths. A value other than -1
        // jumps to end; -1 sets #NUM! and falls through after the block.
        return new BytecodeBlock()
                .dup(long.class)
                .push(Long.valueOf(-1L))
                .append(OpCode.LCMP)
                //如果不为-1,说明不是err,跳出到end
                .append(new JumpInstruction(OpCode.IFNE, end))
                // 如果是err，直接返回NUM error
                .append(this.numError());
    }

    /**
     * 抛出一个#DIV/0!
     *
     * @return
     */
    protected final BytecodeBlock div0Error() {
        return new BytecodeBlock()
                .append(this.setWasError(true))
                .append(this.setErrorCode(ErrorValueType.DIV0));
    }

    /**
     * 抛出一个#VALUE!
     *
     * @return
     */
    protected final BytecodeBlock valueError() {
        return new BytecodeBlock()
                .append(this.setWasError(true))
                .append(this.setErrorCode(ErrorValueType.VALUE));
    }

    /**
     * 抛出一个#N/A!
     *
     * @return
     */
    protected final BytecodeBlock naError() {
        return new BytecodeBlock()
                .append(this.setWasError(true))
                .append(this.setErrorCode(ErrorValueType.NA));
    }

    /**
     * 抛出一个#NAME?
     *
     * @return
     */
    protected final BytecodeBlock nameError() {
        return new BytecodeBlock()
                .append(this.setWasError(true))
                .append(this.setErrorCode(ErrorValueType.NAME));
    }

    /**
     * 校验是否初始化
     *
     * @param variable
     */
    private static void checkInit(GlobalVariable variable) {
        // The fields stay null until initVariable runs, so any setter called before it fails here.
        Preconditions.checkArgument(variable != null, "please call initVariable(scope) fir6stly");
    }

    @Override
    public abstract BytecodeNode generateCall(RowExpressionCompiler context, CompilerContext scope);


    protected BytecodeNode errorSafeCompile(RowExpressionCompiler context, CompilerContext scope, RowExpression arg,
                                            LabelNode done, RowExpression... clearStack) {
        // A non-errable argument is compiled as is, with no runtime check.
        if (!HiDataTypes.isErrable(arg.getType())) {
            return context.compile(arg, scope);
        } else {
            // This reads wasErr from the scope directly, so it works without initVariable. On
            // error it pops one value per clearStack expression and one for arg, pushes a default
            // of returnType and jumps to done. This leaves a single result value there, with
            // wasErr still true.
            return new BytecodeBlock()
                    .append(context.compile(arg, scope))
                    .append(new IfStatement()
                            .condition(Variables.getWasErr(scope))
                            .ifTrue(new BytecodeBlock()
                                    .append(pop(clearStack))
                                    //出错时当前参数的值也在栈上,需一并弹出,再压入返回类型的默认值
                                    .append(Instruments.pop(arg.getType()))
                                    .append(Instruments.pushDefaultValue(this.returnType))
                                    .gotoLabel(done)));
        }
    }

    protected BytecodeBlock pop(RowExpression[] clearStack) {
        BytecodeBlock block = new BytecodeBlock();
        // Each value is popped by its own type, in array order.
        for (RowExpression rowExpression : clearStack) {
            block.append(Instruments.pop(rowExpression.getType()));
        }
        return block;
    }

    /**
     * 如果有参数是可能有err的,则返回errable bool,否则返回真正的bool
     *
     * @return
     */
    protected DataType returnBool() {
        // Same choice as returnType(ERRABLE_NULLABLE_BOOL, BOOL).
        return isErrable() ? HiDataTypes.ERRABLE_NULLABLE_BOOL : DataTypes.BOOL;
    }

}
