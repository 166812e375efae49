/*
 * Turns a dimension into a leaf formula node under a fixed name, so that it can stand in a formula
 * tree. A ConstantDimension becomes a constant node carrying its real value. FieldDimension,
 * DefineDimension, FormulaDimension, CaseWhenDimension, FunctionFieldDimension, AggDimension,
 * TabCalDimension and WindowDimension each become a variable node holding the checker's default
 * value for the dimension's type. A ConditionDimension cannot be turned into a node.
 */
package com.solberix.selector.translator.formula;

import com.solberix.expression.impl.jep.parser.FormulaValidityCheckerUtils;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.SimpleConstantNode;
import com.solberix.expression.impl.parse.node.SimpleVariableNode;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

public class DimensionToNodeVisitor implements DimensionVisitor<FormulaNode> {
    /**
     * Every node this visitor returns carries this name, whatever the dimension kind.
     */
    private final String name;

    public DimensionToNodeVisitor(String name) {
        this.name = name;
    }

    @Override
    public FormulaNode visit(FieldDimension dimension) {
        // The variable node holds a default value picked only from the dimension's type, not any
        // real data. Two fields of the same type give equal values.
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }

    @Override
    public FormulaNode visit(ConstantDimension dimension) {
        // The only case that keeps the dimension's actual value.
        return new SimpleConstantNode(name, dimension.getValue());
    }

    @Override
    public FormulaNode visit(DefineDimension dimension) {
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }

    @Override
    public FormulaNode visit(FormulaDimension dimension) {
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }

    @Override
    public FormulaNode visit(CaseWhenDimension dimension) {
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }

    @Override
    public FormulaNode visit(ConditionDimension dimension) {
        // Callers must not pass a condition dimension; it throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public FormulaNode visit(FunctionFieldDimension dimension) {
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }

    @Override
    public FormulaNode visit(AggDimension dimension) {
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }

    @Override
    public FormulaNode visit(TabCalDimension dimension) {
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }

    @Override
    public FormulaNode visit(WindowDimension dimension) {
        return new SimpleVariableNode(name, FormulaValidityCheckerUtils.getFormulaCheckerDefaultValue(dimension.getType()));
    }
}
