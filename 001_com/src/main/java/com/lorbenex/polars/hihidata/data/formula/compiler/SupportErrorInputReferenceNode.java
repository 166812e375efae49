/*
 * Emits bytecode that loads one value from an input column at a row and sets the compiler
 * context's wasErr, errorCode and wasNull flags for it. The column and row are evaluated once into
 * temporary variables. For an errable type the error test runs first and, on an error, skips both
 * the null test and the read. The generated code calls the public static isError and getErrorType
 * at run time.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.DataGetterSignature;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.SupportError;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.BytecodeVisitor;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;

/**
 * Reads an input column at a row, carrying errors: for an errable type an error row sets wasErr
 * and errorCode and leaves the Java default; any other row clears them and reads the value, with
 * wasNull set for null rows of nullable types.
 */
public class SupportErrorInputReferenceNode implements BytecodeNode {

    private final BytecodeNode body;

    /**
     * @param dataColumn code that pushes the DataColumn
     * @param row        code that pushes the row index
     */
    public SupportErrorInputReferenceNode(CompilerContext context, DataType type, BytecodeNode dataColumn, BytecodeNode row) {
        Scope scope = context.getScope();
        Variable column = scope.createTempVariable(DataColumn.class);
        Variable position = scope.createTempVariable(int.class);
        // Errable types are read through their inner type, so the getter loads the wrapped value.
        DataGetterSignature getter = type.accept(new SupportErrorDataGetterCreator());
        // The Java type of the value, used to push its default (0, false or null) when nothing is
        // read.
        Class<?> javaType = (Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(type);

        BytecodeNode read;
        // Nullable types test the row for null first; a null row sets wasNull and pushes the
        // default instead of calling the getter.
        if (DataTypes.isNullable(type)) {
            read = new IfStatement()
                    .condition(column.invoke("isNull", boolean.class, position))
                    .ifTrue(new BytecodeBlock()
                            .append(context.getWasNull().set(constantTrue()))
                            .pushJavaDefault(javaType))
                    .ifFalse(new BytecodeBlock()
                            .append(context.getWasNull().set(constantFalse()))
                            .append(getter.dataGetter(column, position)));
        } else {
            // Non-nullable types still clear wasNull, so a flag left set by an earlier read does
            // not leak into this one.
            read = new BytecodeBlock()
                    .append(context.getWasNull().set(constantFalse()))
                    .append(getter.dataGetter(column, position));
        }

        // The column and row code runs exactly once here; both branches then read the temps, so
        // any side effects or cost of that code are not repeated.
        BytecodeBlock block = new BytecodeBlock()
                .append(dataColumn).putVariable(column)
                .append(row).putVariable(position);
        // Only errable types get the error check; for the others, wasErr and errorCode are left as
        // they were.
        if (type.isErrable()) {
            block.append(new IfStatement()
                    .condition(invokeStatic(SupportErrorInputReferenceNode.class, "isError", boolean.class, column, position))
                    .ifTrue(new BytecodeBlock()
                            .append(context.getWasErr().set(constantTrue()))
                            .append(context.getErrorCode().set(
                                    invokeStatic(SupportErrorInputReferenceNode.class, "getErrorType", int.class, column, position)))
                            .append(context.getWasNull().set(constantFalse()))
                            .pushJavaDefault(javaType))
                    .ifFalse(new BytecodeBlock()
                            .append(context.getWasErr().set(constantFalse()))
                            .append(context.getErrorCode().set(constantInt(ErrorValueType.NO_ERROR.getCode())))
                            .append(read)));
        } else {
            block.append(read);
        }
        this.body = block;
    }

    /**
     * Whether the row holds an error; columns that can't hold errors never do.
     */
    public static boolean isError(DataColumn column, int row) {
        // SupportError is checked first, so a column that is both uses its SupportError answer;
        // any other column reports no error.
        if (column instanceof SupportError) {
            return ((SupportError) column).isError(row);
        }
        if (column instanceof DefaultDataColumn) {
            return ((DefaultDataColumn) column).isError(row);
        }
        return false;
    }

    /**
     * The generated code calls this only after isError returned true, and it mirrors the same type
     * checks; columns of neither kind give the no-error code.
     */
    public static int getErrorType(DataColumn column, int row) {
        if (column instanceof SupportError) {
            return ((SupportError) column).getErrorType(row);
        }
        if (column instanceof DefaultDataColumn) {
            return ((DefaultDataColumn) column).getErrorType(row);
        }
        return ErrorValueType.NO_ERROR.getCode();
    }

    @Override
    public List<BytecodeNode> getChildNodes() {
        return ImmutableList.of(body);
    }

    @Override
    public void accept(MethodVisitor visitor, MethodGenerationContext generationContext) {
        body.accept(visitor, generationContext);
    }

    @Override
    public <T> T accept(BytecodeNode parent, BytecodeVisitor<T> visitor) {
        // The cast holds because the constructor always stores a BytecodeBlock in body.
        return visitor.visitBlock(parent, (BytecodeBlock) body);
    }
}
