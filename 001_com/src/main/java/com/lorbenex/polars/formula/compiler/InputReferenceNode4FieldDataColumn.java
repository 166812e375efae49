/*
 * Builds the code for one column read when it is constructed: the column and the row go into
 * temporary variables. A nullable type then branches on isNull, and any other type reads the value
 * directly. Either way wasNull is set before the value is pushed. The BytecodeNode methods only
 * forward to that single block.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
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
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;

/**
 * Reads an input column held in a field at a row: leaves the value on the stack and sets
 * wasNull. A null row of a nullable column leaves the Java default of the type.
 */
public class InputReferenceNode4FieldDataColumn implements BytecodeNode {

    /**
     * The generated block, built once in the constructor and never changed after it.
     */
    private final BytecodeNode body;

    /**
     * @param dataColumn code that pushes the DataColumn
     * @param row        code that pushes the row index
     */
    public InputReferenceNode4FieldDataColumn(CompilerContext context, DataType type, BytecodeNode dataColumn, BytecodeNode row) {
        Scope scope = context.getScope();
        // Temporary variables let the dataColumn and row code run only once, even though the
        // column and the position are both used twice, by isNull and by the getter.
        Variable column = scope.createTempVariable(DataColumn.class);
        Variable position = scope.createTempVariable(int.class);
        // The getter is chosen from the declared type alone, so it has to match the column that
        // dataColumn actually pushes.
        DataGetterSignature getter = DataGetterSignatures.createDefault(type);
        BytecodeBlock block = new BytecodeBlock()
                .append(dataColumn).putVariable(column)
                .append(row).putVariable(position);
        // Only nullable types pay for the isNull check; for any other type wasNull is simply set
        // to false.
        if (DataTypes.isNullable(type)) {
            // The Java class the type maps to; on a null row its Java default is pushed, so both
            // branches leave a value of the same type on the stack.
            Class<?> javaType = (Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(type);
            block.append(new IfStatement()
                    .condition(column.invoke("isNull", boolean.class, position))
                    .ifTrue(new BytecodeBlock()
                            .append(context.getWasNull().set(constantTrue()))
                            .pushJavaDefault(javaType))
                    .ifFalse(new BytecodeBlock()
                            .append(context.getWasNull().set(constantFalse()))
                            .append(getter.dataGetter(column, position))));
        } else {
            block.append(context.getWasNull().set(constantFalse()))
                    .append(getter.dataGetter(column, position));
        }
        this.body = block;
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
        // The cast always holds, because the constructor sets body to a BytecodeBlock.
        return visitor.visitBlock(parent, (BytecodeBlock) body);
    }
}
