/*
 * Compiles PROPER, which capitalises the first letter of each word and lower-cases the rest by
 * calling UTF8StringUtils.proper at run time. The argument is cast to string. After it is
 * evaluated, the error flag and then the null flag are checked, and either one leaves a null
 * string in place of the call.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 函数PROPER( string )<br/>
 * string 要转化的字符串<br/>
 * 返回将每个单词首字母大写,其他小写<br/>
 * PROPER(" theCAT is a PET")=The Cat Is A Pet<br/>
 * PROPER(" 3 cats") = 3 Cats
 */
@FunctionName("proper")
public class EXCEL_PROPER extends Function1Arg {
    public EXCEL_PROPER(RowExpression... rowExpressions) {
        super(rowExpressions);
        arguments[0] = RowExpressions.castString(arguments[0]);
        // The result is a string either way; the base class's isErrable answer only decides
        // whether it may also carry an error.
        this.returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // initVariable is called before the wasErr and wasNull fields are read to build the checks
        // below.
        initVariable(compilerContext);
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], compilerContext);
        BytecodeBlock ret = new BytecodeBlock().setDescription("PROPER " + arguments[0].getType().getName())
                .append(child);
        // On error, a single POP drops the string reference, which takes one stack slot, and null
        // is pushed. On null, the flag is kept true so the caller reads the result as null, and
        // the value is replaced with null. Otherwise the UTF8String returned by proper replaces
        // the argument on the stack.
        ret.append(new IfStatement()
                .condition(wasErr)
                .ifTrue(new BytecodeBlock().append(OpCode.POP).pushJavaDefault(UTF8String.class))
                .ifFalse(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .append(wasNull.set(BytecodeExpressions.constantBoolean(true)))
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock()
                                .setDescription("左值不空的处理")
                                .invokeStatic(
                                        UTF8StringUtils.class,
                                        "proper",
                                        UTF8String.class,
                                        UTF8String.class))));
        return ret;
    }
}
