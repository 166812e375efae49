/*
 * Compiles DateTime.FromText, which parses text into a timestamp using a pattern fixed at compile
 * time. The constructor builds one parser from the constant pattern. generateCall emits code that
 * loads the text, applies the default error handling, and replaces null text with the Java default
 * of the return type; otherwise it runs string2Date. string2Date calls the static parse with the
 * shared parser and treats a result of -1 as a failed parse, producing 0 and a value error. All
 * exits jump to the same end label.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserContext;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.HiDateParserFactory;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * hihidata中的字符串转换为日期
 *
 */
@FunctionName("DateTime.FromText")
public class DateTimeFromText extends Function2Arg {

    private final DateParserContext.AbstractDateParser parser;

    public DateTimeFromText(RowExpression... rowExpressions) {
        super(rowExpressions);
        Preconditions.checkArgument(arguments[0].getType().isString());
        // The pattern must be a constant so that the parser can be built once here rather than for
        // every row.
        Preconditions.checkArgument(arguments[1] instanceof ConstantExpression && arguments[1].getType().isString());

        Object pattern = ((ConstantExpression) arguments[1]).getValue();
        parser = new HiDateParserFactory().createParser(pattern.toString());
        // An unsupported pattern causes construction of the function to fail, instead of failing
        // at each evaluation.
        Preconditions.checkNotNull(parser, "unsupported pattern %s", pattern);
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // One label is given to setEnd, used as the target of the null branch, and visited at the
        // end of string2Date, so every path joins there.
        LabelNode endLabel = new LabelNode();
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel)
                .loadArg0()
                .ifErrorHappen().defaultStrategy()
                .handleNull()
                .ifWasNull()
                .customStrategy(new BytecodeBlock()
                        .append(Instruments.pop(arguments[0].getType()))
                        .pushJavaDefault((Class) PrimitiveTypeVisitorFactory.getVisitor().process(this.returnType))
                        .gotoLabel(endLabel))
                .append(string2Date(compilerContext, endLabel))
                .visitEnd();
    }

    private BytecodeBlock string2Date(CompilerContext context, LabelNode endLabel) {
        LabelNode parseFail = new LabelNode();
        // The parse result is duplicated and compared with -1. LCMP yields 0 only when the values
        // are equal, so IFEQ sends -1 to parseFail, where the result is popped, 0L is pushed and
        // valueError is appended. Any other result stays on the stack and jumps to the end.
        return new BytecodeBlock()
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), parser, DateParserContext.AbstractDateParser.class))
                .invokeStatic(DateTimeFromText.class, "parse", long.class, UTF8String.class, DateParserContext.AbstractDateParser.class)
                .append(OpCode.DUP2)
                .push(-1L)
                .append(OpCode.LCMP)
                .append(new JumpInstruction(OpCode.IFEQ, parseFail))
                .gotoLabel(endLabel)
                .visitLabel(parseFail)
                .append(OpCode.POP2)
                .pushJavaDefault(long.class)
                .append(valueError())
                .visitLabel(endLabel);
    }

    @UsedByGeneratedCode
    public static long parse(UTF8String string, DateParserContext.AbstractDateParser parser) {
        // All rows of this function share one parser, so it must be reset with each new text
        // before parse is called.
        parser.reset(string.toCharSequence());
        return parser.parse();
    }
}
