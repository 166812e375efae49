/*
 * Decides when header filters must be applied after the first calculation on an already built
 * tree, and then applies them there. match accepts criteria whose filter context holds header
 * filters and that also have a first-calculation summary, a filter on an aggregated dimension, or
 * a top-N or compare-average filter not handled by a window function. pruneFilter returns criteria
 * with header and table-calculation conditions emptied. operator rebuilds criteria carrying those
 * conditions from the filter context, turns them into a row index array over the tree, and builds
 * a new tree from the rows it selects.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.HyperConditionHelper;
import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.direct.impl.hyper.procedure.filter.HyperFilterFactory;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectTreeCreatorFactory;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.fr.record.analyzer.EnableMetrics;

import java.util.ArrayList;
import java.util.List;

@EnableMetrics
public class HyperGroupTreeFilterProcessor implements HyperFilterProcessor<DataModelTree> {
    @Override
    public boolean match(HyperCriteria criteria) {
        return needHyperFilter(criteria);
    }

    @Override
    public HyperCriteria pruneFilter(HyperCriteria criteria) {
        return new HyperCriteriaBuilder(criteria).
                setHeaderConditions(new ArrayList<>()).
                setTableCalConditions(new ArrayList<>()).
                build();
    }


    @Override
    @PerformPoint(stage = "CACHE_CALCULATOR")
    public DataModelTree operator(HyperCriteria criteria, DataModelTree tree) {
        // Reassigning criteria matters: the index computation and the tree creator below both
        // receive the criteria that carry the header and table-calculation filters, not the
        // criteria that came in.
        criteria = getHyperFilterCriteria(criteria);
        // The same int array is used twice, to wrap the base data model as a row-offset model and
        // as an argument to the second-calculation tree creator, so both work from one row
        // selection.
        int[] filterIndex = HyperFilterFactory.getFilterIndex(criteria, tree);
        DataModel filterDataModel = RowOffsetDataModel.create(tree.getBaseDataModel(), filterIndex);
        return DirectTreeCreatorFactory.getSecondCalculateTreeCreator(filterDataModel, filterIndex, criteria, tree).create();
    }

    /**
     * 返回一个新的对象, 带上表头过滤和表格内计算过滤
     */
    public HyperCriteria getHyperFilterCriteria(HyperCriteria criteria) {
        return new HyperCriteriaBuilder(criteria).
                setHeaderConditions(criteria.getFilterContext().getHeaderFilters()).
                setTableCalConditions(criteria.getFilterContext().getTableCalFilters()).
                build();
    }

    /**
     * With no header filters this returns false without running the three checks; otherwise all
     * three are evaluated and any one true is enough. Example: one header filter, no
     * first-calculation summary, no aggregated-dimension filter, but a top-N filter and no window
     * function gives false, false, true, so true.
     */
    private boolean needHyperFilter(HyperCriteria criteria) {
        if (CollectionUtils.isNotEmpty(criteria.getFilterContext().getHeaderFilters())) {
            boolean isFirstCal = criteria.getSummaries().stream().anyMatch(HyperTools::isFirstCal);
            boolean hasAggFormula = hasTabCalConditionByDimension(criteria);
            boolean hasTopN = hasTopNOrCompareAvgConditionWithoutWindowFunction(criteria);
            return isFirstCal || hasAggFormula || hasTopN;
        }
        return false;
    }

    private boolean hasTabCalConditionByDimension(HyperCriteria criteria) {
        // Walks each header filter with a visitor; only a base dimension condition can answer
        // true, when the last dimension in its list is aggregated. Dimension combinations recurse,
        // and every other condition type answers false.
        return criteria.getFilterContext().getHeaderFilters().stream().anyMatch(condition -> condition.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                return DimensionHelper.isAgg(CollectionUtils.getLastElement(condition.getDimensions()));
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                // Children are checked with this same visitor, so nested combinations are searched
                // too; one matching child is enough, and the combination's and/or mode is not
                // consulted.
                return condition.getHyperConditions().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return false;
            }
        }));
    }

    private boolean hasTopNOrCompareAvgConditionWithoutWindowFunction(HyperCriteria criteria) {
        // When a window function computes the table's top-N or compare-average filters, this
        // returns false before looking at the header filters at all.
        if (WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(criteria.getTable())) {
            return false;
        } else {
            List<HyperCondition> headerFilters = criteria.getFilterContext().getHeaderFilters();
            // ensureNotNull guards only this stream; the compare-average helper on the next line
            // receives the header list as it is.
            boolean hasDimensionGroupTopNFilter = CollectionUtils.ensureNotNull(headerFilters).stream().anyMatch(HyperConditionHelper::isTopNCondition);
            boolean hasCompareAvgFilter = HyperConditionHelper.hasCompareAvgHeaderFilters(headerFilters);
            return hasDimensionGroupTopNFilter || hasCompareAvgFilter;
        }
    }
}
