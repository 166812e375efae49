/*
 * Parses a FormulaDimension's formula text, with its parameter names as the known variables, into
 * a node tree. SelectorFormulaParserVisitor, given the parameters and a SQL dialect, then converts
 * the tree into a Dimension.
 */
package com.solberix.selector.translator.formula;

import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.parse.ExpressionParser;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

public class SelectorFormulaParser {
    private FormulaDimension formulaDimension;
    private Dialect dialect;

    public SelectorFormulaParser(FormulaDimension formulaDimension) {
        this.formulaDimension = formulaDimension;
        // Without an explicit dialect, the default from DirectDialectUtils is used.
        dialect = DirectDialectUtils.getDefaultDialect();
    }

    public SelectorFormulaParser(FormulaDimension formulaDimension, Dialect dialect) {
        this.formulaDimension = formulaDimension;
        this.dialect = dialect;
    }


    public Dimension parseFixed() {
        ExpressionParser parser = Expressions.parser(formulaDimension.getFormula(), formulaDimension.getParas().keySet());
        FormulaNode formulaNode = parser.parse();
        Dimension accept = formulaNode.accept(new SelectorFormulaParserVisitor(formulaDimension.getParas(), dialect));
        // A result that is a FieldDimension is returned with its own alias. Any other result is
        // given the formula dimension's alias by changing the returned object in place.
        if (accept instanceof FieldDimension) {
            return accept;
        }
        accept.setAlias(formulaDimension.getAlias());
        return accept;
    }
}
