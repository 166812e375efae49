package com.solberix.expression.impl.polars.expression;

import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.AstNodeToRowExpressionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.constant.Type;
import com.solberix.exception.EngineException;
import com.solberix.expression.api.Expression;
import com.solberix.expression.api.translator.FormulaTranslator;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.polars.Convertors;

import java.util.Map;

/**
 * The Polars formula dialect: a formula's type is the type Polars gives the formula when it
 * translates it against the parameter types.
 */
public class PolarsExpression implements Expression {

    /**
     * When set, formula columns are computed by the verifying formula service.
     */
    public static volatile boolean useVerifyService = false;

    @Override
    public Type resultType0(FormulaNode formulaNode, Map<String, Type> typeMap) {
        return resultType(FormulaTranslator.translate(formulaNode), typeMap);
    }

    /**
     * The type of the formula text; parameters are written $name$ or ${name}.
     */
    public Type resultType(String formula, Map<String, Type> typeMap) {
        AstExpression ast = FormulaUtils.parse(Convertors.biToPolarsFormula(formula));
        RowExpression rowExpression = new AstNodeToRowExpressionTranslator(ast, name -> variable(name, typeMap)).translate();
        return BlockMetaHelper.convert(rowExpression.getType());
    }

    /**
     * The parameter of the reference name, whose map key may be name, $name$ or ${name}.
     */
    private static RowExpression variable(String name, Map<String, Type> typeMap) {
        for (String key : new String[]{name, "$" + name + "$", "${" + name + "}"}) {
            Type type = typeMap.get(key);
            if (type != null) {
                DataType dataType = Convertors.biToPolars(type);
                return new VariableReferenceExpression(name, dataType);
            }
        }
        throw new EngineException("Can't find variable : " + name);
    }
}
