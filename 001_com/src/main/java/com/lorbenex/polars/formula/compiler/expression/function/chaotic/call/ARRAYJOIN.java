/*
 * Compiles the arrayjoin formula function, which turns an array value into one string. It joins
 * the elements with a delimiter and wraps each array level in left and right enclosing strings.
 * The constructor requires an array first argument and casts the delimiter and optional enclosing
 * arguments to strings. generateCall emits code that yields a null string when the array is null.
 * Otherwise it substitutes "," / "[" / "]" for any null delimiter or enclosing value, then calls
 * array2String. array2String reads the row's array through a type-specific getter and hands the
 * resulting object graph to the recursive formatWithDelimiter.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

@FunctionName("arrayjoin")
public class ARRAYJOIN extends CallFunction {
    public ARRAYJOIN(RowExpression... rowExpressions) {
        super(rowExpressions);
        // Accepts either two arguments (array, delimiter) or four (array, delimiter, left, right).
        // Non-string delimiter and enclosing arguments are replaced in place with string casts, so
        // generated code can treat them all as UTF8String.
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 4, "期待参数个数为2");
        Preconditions.checkArgument(DataTypes.isArray(arguments[0].getType()), "第一个参数类型应该为数组类型");
        if (!DataTypes.isString(arguments[1].getType())) {
            arguments[1] = RowExpressions.castString(arguments[1]);
        }
        if (arguments.length == 4) {
            if (!DataTypes.isString(arguments[2].getType())) {
                arguments[2] = RowExpressions.castString(arguments[2]);
            }
            if (!DataTypes.isString(arguments[3].getType())) {
                arguments[3] = RowExpressions.castString(arguments[3]);
            }
        }
        returnType = DataTypes.STRING;
    }

    /**
     * Invoked from generated code with its arguments in stack order: array, delimiter, left,
     * right, getter. The column is wrapped as a one-row ArrayDataColumn whose offsets {0, rowSize}
     * cover all of its elements. Row 0 is then read back as an object, for example an Object[],
     * via the getter chosen for the array type.
     */
    @UsedByGeneratedCode
    public static UTF8String array2String(DataColumn array, UTF8String delimiter, UTF8String leftCharacter, UTF8String rightCharacter, DataColumnObjectGetter getter) {
        return UTF8String.fromString(formatWithDelimiter(getter.getObject(new ArrayDataColumn(
                array,
                new int[]{0, array.rowSize()}, 1), 0), leftCharacter.toString(), rightCharacter.toString(), delimiter.toString(), 0));
    }

    /**
     * Recursively renders arrays: each Object[] becomes left + elements joined by delimiter +
     * right. Any other value goes through String.valueOf, so a null element prints as "null". With
     * ",", "[", "]", the value {1, {2, 3}} gives "[1,[2,3]]" and an empty array gives "[]". Each
     * nesting level passes times + 1 down.
     */
    public final static String formatWithDelimiter(Object obj, String leftCharacter, String rightCharacter, String delimiter, int times) {
        if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            StringBuilder builder = new StringBuilder();
            builder.append(leftCharacter);
            for (int i = 0; i < array.length; i++) {
                builder.append(formatWithDelimiter(array[i], leftCharacter, rightCharacter, delimiter, times + 1));
                if (i < array.length - 1) {
                    builder.append(delimiter);
                }
            }
            builder.append(rightCharacter);
            return builder.toString();
        } else {
            return String.valueOf(obj);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The getter is picked from the array's static type at compile time and bound as a
        // call-site constant, so the generated code does no type dispatch per row.
        DataColumnObjectGetter dataColumnObjectGetter = DataColumnObjectGetter.getInstance(arguments[0].getType());
        BytecodeNode array = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode delimiter = rowExpressionCompiler.compile(arguments[1], context);
        // With only two arguments, the enclosing strings default to constant "[" and "]". With
        // four, they come from the caller's expressions, and null is handled at run time below.
        BytecodeNode leftCharacter = arguments.length == 4 ? rowExpressionCompiler.compile(arguments[2], context) : rowExpressionCompiler.compile(RowExpressions.constant("["), context);
        BytecodeNode rightCharacter = arguments.length == 4 ? rowExpressionCompiler.compile(arguments[3], context) : rowExpressionCompiler.compile(RowExpressions.constant("]"), context);
        BytecodeNode wasNull = context.getWasNull();
        // A null array pops its placeholder and pushes a null UTF8String with wasNull still set,
        // so the whole call yields null. Otherwise each of delimiter, left and right is checked
        // right after it is pushed. A null one is popped, replaced by ",", "[" or "]", and wasNull
        // is cleared, so array2String never sees a null string. The getter is pushed last to match
        // the helper's final parameter.
        return new BytecodeBlock()
                .append(array)
                .append(
                        new IfStatement()
                                .condition(wasNull)
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(UTF8String.class))
                                .ifFalse(new BytecodeBlock()
                                        .append(delimiter)
                                        .append(new IfStatement()
                                                .condition(wasNull)
                                                .ifTrue(new BytecodeBlock()
                                                        .pop(UTF8String.class)
                                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(","), context))
                                                        .append(context.getWasNull().set(constantFalse()))
                                                ))
                                        .append(leftCharacter)
                                        .append(new IfStatement()
                                                .condition(wasNull)
                                                .ifTrue(new BytecodeBlock()
                                                        .pop(UTF8String.class)
                                                        .append(rowExpressionCompiler.compile(RowExpressions.constant("["), context))
                                                        .append(context.getWasNull().set(constantFalse()))
                                                ))
                                        .append(rightCharacter)
                                        .append(new IfStatement()
                                                .condition(wasNull)
                                                .ifTrue(new BytecodeBlock()
                                                        .pop(UTF8String.class)
                                                        .append(rowExpressionCompiler.compile(RowExpressions.constant("]"), context))
                                                        .append(context.getWasNull().set(constantFalse()))
                                                ))
                                        .append(constant(context.getCallSiteBinder(), dataColumnObjectGetter, DataColumnObjectGetter.class))
                                        .invokeStatic(getClass(), "array2String", UTF8String.class, DataColumn.class, UTF8String.class, UTF8String.class, UTF8String.class, DataColumnObjectGetter.class)
                                )
                );
    }
}
