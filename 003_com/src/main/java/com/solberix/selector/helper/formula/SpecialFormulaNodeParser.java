/*
 * Turns an already parsed formula node into a dimension. It rewrites the node with
 * SpecialFormulaNodeParserVisitor using settings copied from the DimensionFunctionNodeContext,
 * then finds the aggregate flag and result type from the rewritten node and the parameters
 * collected during the rewrite.
 */
package com.solberix.selector.helper.formula;

import com.solberix.constant.Type;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.formula.window.WindowParserHelper;

import java.util.Map;
import java.util.stream.Collectors;

public class SpecialFormulaNodeParser {
    private final FormulaNode formulaNode;
    private final DimensionFunctionNodeContext context;

    public SpecialFormulaNodeParser(FormulaNode formulaNode, DimensionFunctionNodeContext context) {
        this.formulaNode = formulaNode;
        this.context = context;
    }

    public Dimension parse() {
        // A new selector is made on each call, so parameters from an earlier parse never carry
        // over.
        ParamDimensionSelector paramSelector = new ParamDimensionSelector();
        FormulaNode accept = formulaNode.accept(new SpecialFormulaNodeParserVisitor(context.getParams()
                , new FormulaNodeContext().setExpression(context.getExpression()).setParamSelector(paramSelector)
                .setChecker(context.getChecker()).setConditionGetter(context.getConditionGetter())
                .setKeyIdMap(context.getKeyIdMap()).setAvailableWindowDimensions(context.getFieldSourceDimensions())
        ));
        Map<String, Dimension> params = paramSelector.getParams();
        WindowParserHelper helper = new WindowParserHelper();
        // The aggregate flag is taken from the rewritten node, not from the input node.
        boolean agg = helper.isAggFormulaNode(accept, params);
        Map<String, Type> collect = params.entrySet().stream().collect(Collectors.toMap(
                Map.Entry::getKey,
                entry -> entry.getValue().getType()
        ));
        // Parameter types are keyed by name, which lets the expression find each parameter's type
        // when it computes the formula's result type.
        Type type = context.getExpression().resultType0(accept, collect);
        return FormulaDimensionCreator.createToReduce(accept, paramSelector.getParams(), agg, type);
    }
}
