/*
 * Describes the object-expression support that FormulaUtils loads by class name: FormulaUtils
 * checks and translates object force-cast expressions to channels with it, and asks it for a
 * fallback expression when typed translation fails.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.List;

public interface ObjectFormulaProvider {

    /**
     * FormulaUtils calls this only after the expression's class name already ends with
     * ObjectForceCastExpression.
     */
    boolean isObjectForceCastExpression(RowExpression rowExpression);

    RowExpression getObjectForceCastExpression(AstExpression switchExp, DataType convertedType, SchemaLayout schemaLayout);

    RowExpression getObjectForceCastExpressionPolarsTodo(AstExpression switchExp, DataType convertedType, SchemaLayout schemaLayout);

    CalculatorCompiler getObjectCalculatorCompiler(RowExpression rowExpression);

    RowExpression translateObjectVariable2Channel(RowExpression rowExpression, List<VariableReferenceExpression> layout);

    void processObjectForceCastExpression(List<Integer> inputs, RowExpression rowExpression);

}
