/*
 * Converts a criteria's hyper-level filter conditions into BIFilters on a DataModelTree. Each
 * variant picks a dimension: the last one listed on the condition for dimension-based variants, or
 * the criteria's last one for measure-based variants. It then either hands the inner Condition to
 * a ConditionToBIFiterVisitor or builds the filter directly. Combined variants recurse through
 * this visitor and join their children with and/or on the chosen dimension's column.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModelTree;
import com.solberix.constant.Type;
import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.filter.BaseBIFilters;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HyperConditionToBIFilterVisitor implements HyperConditionVisitor<BIFilter> {
    private HyperCriteria criteria;

    private DataModelTree tree;

    public HyperConditionToBIFilterVisitor(HyperCriteria criteria, DataModelTree tree) {
        this.criteria = criteria;
        this.tree = tree;
    }

    @Override
    public BIFilter visit(HyperBaseDimensionCondition condition) {
        // Plain dimension condition: no summary is given, so the inner visitor filters the
        // dimension column itself.
        Dimension dimension = getLastDimension(condition.getDimensions());
        return condition.getCondition().accept(new ConditionToBIFiterVisitor(dimension, criteria, tree));
    }

    @Override
    public BIFilter visit(HyperBaseDimensionRelySummaryCondition condition) {
        Dimension dimension = getLastDimension(condition.getDimensions());
        // Summary-dependent dimension condition: isGlobal false selects the tree's non-global
        // top/bottom N.
        return condition.getCondition().accept(new ConditionToBIFiterVisitor(dimension, condition.getHyperSummary(), criteria, tree, false));
    }

    @Override
    public BIFilter visit(HyperBaseDimensionFormulaCondition condition) {
        Dimension dimension = getLastDimension(condition.getDimensions());
        int treeCol = HyperTools.index(dimension, criteria) + 1;
        // Maps each formula parameter name to its value's index in the criteria, without the +1
        // used for dimension columns; the keys come from a map, so toMap meets no duplicates.
        Map<String, Integer> paras = condition.getParam().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> HyperTools.index(entry.getValue(), criteria)));
        // Every formula variable is typed as Double, and the expression dialect follows the
        // criteria's table.
        ExpressionCalculator calculator = ExpressionsHelper.calculator(condition.getFormula(), key -> Type.Double, TableHelper.getDialect(criteria.getTable()));
        return BaseBIFilters.formula(treeCol, paras, calculator);
    }

    @Override
    public BIFilter visit(HyperBaseMeasureCondition condition) {
        // Measure conditions carry no dimension list, so the criteria's last dimension is used,
        // and isGlobal true selects the tree's global top/bottom N.
        Dimension dimension = getLastDimension(criteria.getDimensions());
        return condition.getCondition().accept(new ConditionToBIFiterVisitor(dimension, condition.getHyperSummary(), criteria, tree, true));
    }

    @Override
    public BIFilter visit(HyperDimensionCombinedCondition condition) {
        Dimension dimension = getLastDimension(condition.getDimensions());
        int treeCol = HyperTools.index(dimension, criteria) + 1;
        // Children are converted recursively with this visitor; the and/or node is tied to the
        // combined condition's last dimension.
        List<BIFilter> biFilters = condition.getHyperConditions().stream().map(hyperCondition -> hyperCondition.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseBIFilters.and(biFilters, treeCol) : BaseBIFilters.or(biFilters, treeCol);
    }

    @Override
    public BIFilter visit(HyperMeasureCombinedCondition condition) {
        Dimension dimension = getLastDimension(criteria.getDimensions());
        // Same as the dimension combination, but anchored on the criteria's last dimension.
        int treeCol = HyperTools.index(dimension, criteria) + 1;
        List<BIFilter> biFilters = condition.getHyperConditions().stream().map(hyperCondition -> hyperCondition.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseBIFilters.and(biFilters, treeCol) : BaseBIFilters.or(biFilters, treeCol);
    }

    /**
     * Returns the last element, or null when CollectionUtils.isNotEmpty reports false; that null
     * is then what HyperTools.index receives.
     */
    private Dimension getLastDimension(List<Dimension> dimensions) {
        if (CollectionUtils.isNotEmpty(dimensions)) {
            return dimensions.get(dimensions.size() - 1);
        }
        return null;
    }
}
