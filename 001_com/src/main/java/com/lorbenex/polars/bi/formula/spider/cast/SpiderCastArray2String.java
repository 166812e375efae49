/*
 * Compiles a conversion of an array column into bracketed, comma-joined text typed as nullable
 * string. generateCall compiles the argument and, unless its value is null, calls array2String on
 * the DataColumn left on the stack. A NULL-typed argument is instead compiled as a plain cast to
 * string.
 */
package com.lorbenex.polars.bi.formula.spider.cast;

import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockColumnObjectGetterCreator;
import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockDataGetter;
import com.lorbenex.polars.cengine.model.utils.CommonUtils;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.util.ArrayList;
import java.util.List;

@FunctionName(value = "spidercastarray2string", isStatic = true)
public class SpiderCastArray2String extends CallFunction {
    public SpiderCastArray2String(RowExpression... arguments) {
        super(arguments);
        this.returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode node = rowExpressionCompiler.compile(arguments[0], context);
        // A NULL-typed argument carries no array, so it is compiled as a cast to STRING with the
        // same attributes. The node compiled above goes unused in that case.
        if (DataTypes.isNull(arguments[0].getType())) {
            return rowExpressionCompiler.compile(StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING), context);
        }
        // When the array is null, the column is popped and the string default is pushed. Otherwise
        // the column stays on the stack as array2String's argument.
        return new BytecodeBlock().append(node)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType)))
                        .ifFalse(new BytecodeBlock().invokeStatic(SpiderCastArray2String.class,
                                "array2String", UTF8String.class, DataColumn.class)));
    }

    /**
     * Reads each element through a getter built for the column's data type. A null element becomes
     * an empty string, so it still keeps its place in the joined list. The joined text is wrapped
     * in square brackets.
     */
    public static UTF8String array2String(DataColumn dataColumn) {
        BlockDataGetter getter = dataColumn.getDataType().accept(new BlockColumnObjectGetterCreator(), null);
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add("");
            } else {
                arrays.add(getter.getObject(dataColumn, i));
            }
        }
        return UTF8String.fromString("[" + CommonUtils.join(arrays, ",") + "]");
    }
}
