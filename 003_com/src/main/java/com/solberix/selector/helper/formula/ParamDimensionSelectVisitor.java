/*
 * Turns a dimension into a formula node so that it can stand inside a larger formula. A
 * FormulaDimension is expanded: its formula text is parsed with its own parameter names as the
 * known variables, and the tree is rebuilt by FormulaNodeParseVisitor, which calls back into this
 * visitor for each parameter. Every other kind of dimension is registered in the shared
 * ParamDimensionSelector and replaced by a variable node named with the returned key. Nested
 * formulas therefore flatten into one tree whose variables all point into one selector map.
 */
package com.solberix.selector.helper.formula;

import com.solberix.constant.Constants;
import com.solberix.expression.api.Expression;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.parse.ExpressionParser;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.SimpleVariableNode;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

import org.jetbrains.annotations.NotNull;

public class ParamDimensionSelectVisitor implements DimensionVisitor<FormulaNode>, ExtendDimensionVisitor<FormulaNode> {
    /**
     * Shared with every FormulaNodeParseVisitor created below, so the keys from all nesting levels
     * come from one counter and one map.
     */
    private final ParamDimensionSelector paramSelector;
    private final Expression expression;

    public ParamDimensionSelectVisitor(ParamDimensionSelector paramSelector, Expression expression) {
        this.paramSelector = paramSelector;
        this.expression = expression;
    }

    @Override
    public FormulaNode visit(AllValueDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @NotNull
    private FormulaNode selectNormalDimension(Dimension dimension) {
        String key = paramSelector.add(dimension);
        return new SimpleVariableNode(key, Constants.Null.OBJECT);
    }

    @Override
    public FormulaNode visit(TotalDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(RankDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(FieldDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(ConstantDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(DefineDimension dimension) {
        return selectNormalDimension(dimension);
    }

    /*
    将公式转化为FormulaNode节点。
     */
    @Override
    public FormulaNode visit(FormulaDimension dimension) {
        return selectFormulaDimension(dimension);
    }

    @NotNull
    private FormulaNode selectFormulaDimension(FormulaDimension dimension) {
        // Passing the parameter names lets the parser recognise them as variables, and each one
        // then goes back through this visitor via FormulaNodeParseVisitor.visit(VariableNode). For
        // example, a formula a + b, with a a field and b another formula dimension, becomes the
        // first key plus the expanded tree of b's formula.
        ExpressionParser expressionParser = Expressions.parser(dimension.getFormula(), dimension.getParas().keySet());
        FormulaNode parse = expressionParser.parse();
        return parse.accept(new FormulaNodeParseVisitor(dimension.getParas(), paramSelector, expression));
    }

    @Override
    public FormulaNode visit(CaseWhenDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(ConditionDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(FunctionFieldDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(AggDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(TabCalDimension dimension) {
        return selectNormalDimension(dimension);
    }

    @Override
    public FormulaNode visit(WindowDimension dimension) {
        return selectNormalDimension(dimension);
    }

}
