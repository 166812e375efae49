/*
 * Calculator for formula dimensions, the only one here that takes a SQL dialect. Base joins create
 * one node table per define dimension nested in the formula. The formula check turns the formula
 * text into a dimension tree. One exact unnest-split text is rebuilt without parsing. Every other
 * formula goes through a roll-out parser and, if the result is still a formula, a second
 * special-formula parser, both using an expression obtained for the dialect.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.expression.api.Expression;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.helper.formula.FormulaParserFactory;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class FormulaDimensionCalculator extends AbstractDimensionCalculator<FormulaDimension> {

    /**
     * Compared with equals, so only this exact text, with no space after the comma, takes the
     * pass-through path.
     */
    private static final String UNNEST_SPLIT_FORMULA_STRING = "UNNEST(SPLIT($0$,$1$))";

    /**
     * Used only to obtain the expression handed to the formula parsers.
     */
    private Dialect dialect;

    public FormulaDimensionCalculator(FormulaDimension dimension, Arguments arguments, Dialect dialect) {
        super(dimension, arguments);
        this.dialect = dialect;
    }

    @Override
    public List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        // Each define dimension nested in the formula gets its own node and node table; none
        // yields an empty list.
        List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
        List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();
        for (DefineDimension defineDimension : defineDimensions) {
            SelectorNode node = DirectCoreServiceFactory.engine().createNode(defineDimension, arguments.getContext());
            Table fixedTable = DirectCoreServiceFactory.engine().createNodeTable(node, arguments.getBaseTable());
            // Matched ignoring alias, the define dimension resolves to its aggregation's summary
            // column and any other dimension to its group column.
            joinBaseTable.add(new TableMergeHelper.TableWrapper(fixedTable, node.getDimensions(), dim -> {
                if (DimensionUtils.equalsWithoutAlias(defineDimension, dim)) {
                    return node.getSummaryColumnAlias(defineDimension.getAgg());
                }
                return node.getGroupColumnAlias(dim);
            }));
        }
        return joinBaseTable;
    }

    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(FormulaDimension dimension) {
        Expression expression = ExpressionsHelper.getExpression(dialect);
        // the unnest/split formula is passed through unparsed
        if (dimension.getFormula().equals(UNNEST_SPLIT_FORMULA_STRING)) {
            // The rebuilt formula keeps the parameters, aggregate flag, type and alias, and passes
            // false as the fourth argument.
            return BaseDimensions.formula(
                    "UNNEST(SPLIT($0$, $1$))",
                    dimension.getParas(),
                    dimension.isAggregate(),
                    false,
                    dimension.getType(),
                    dimension.getAlias());
        }
        // Rolling out comes first; the special parser runs only when that result is still a
        // FormulaDimension, which is also what makes the cast below succeed.
        Dimension result = FormulaParserFactory.getRollOutFormulaDimensionParser(dimension, expression).parse();
        if (DimensionHelper.isFormulaDimension(result)) {
            result = FormulaParserFactory.getSpecialFormulaDimensionParser((FormulaDimension) result, expression).parse();
        }
        // Whichever parser produced the result, it carries the input's alias.
        result.setAlias(dimension.getAlias());
        return result;
    }

}
