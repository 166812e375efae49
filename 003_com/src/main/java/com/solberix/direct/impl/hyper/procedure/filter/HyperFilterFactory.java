/*
 * Turns the filter conditions of a hyper criteria into BIFilter objects and applies them to a data
 * model tree to find the base rows that survive. Header filters are split into a dimension list
 * and a measure list, and each condition is converted by a HyperConditionToBIFilterVisitor.
 * Table-calculation filters are converted either against a separate downstream criteria and tree,
 * or against a cross tab. getFilterIndex then clears the row ranges of every tree node a filter
 * rejects and collects the remaining row indexes in ascending order.
 */
package com.solberix.direct.impl.hyper.procedure.filter;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModelTree;
import com.solberix.base.list.IntList;
import com.solberix.direct.impl.hyper.HyperConditionHelper;
import com.solberix.direct.impl.hyper.procedure.filter.strategy.HyperConditionToBIFilterVisitor;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class HyperFilterFactory {

    /**
     * Dimension filters come before measure filters in the list. Order does not change the result,
     * since each filter only clears rows and match never reads the flags.
     */
    public static int[] getFilterIndex(HyperCriteria hyperCriteria, DataModelTree tree) {
        List<BIFilter> filters = parseHyperConditionToBIFilters(hyperCriteria, tree);
        return getFilterIndex(tree, filters);
    }

    /**
     * Returns the indexes of the base rows that pass every filter.
     */
    public static int[] getFilterIndex(DataModelTree tree, List<BIFilter> filters) {
        // Every row starts as kept, and a row is dropped when any filter rejects a node covering
        // it, so the filters combine as AND. With zero rows the loop is skipped and an empty array
        // is returned.
        boolean[] filterArray = CommonUtils.initTrueArray(tree.getBaseDataModel().getRowSize());
        if (filterArray.length != 0) {
            for (BIFilter filter : filters) {
                int deep = tree.getColumnDeep(filter.getTreeCol());
                // pos runs over every node index below the value getColumnDeep gives for the
                // filter's column. A rejected node clears its half-open row range. Example: a
                // rejected node with rows 4 to 7 on a ten-row model clears rows 4, 5 and 6,
                // leaving 0–3 and 7–9.
                for (int pos = 0; pos < deep; pos++) {
                    if (!filter.match(pos, tree)) {
                        int rowStart = tree.getRowStart(filter.getTreeCol(), pos);
                        int rowEnd = tree.getRowEnd(filter.getTreeCol(), pos);
                        for (int i = rowStart; i < rowEnd; i++) {
                            filterArray[i] = false;
                        }
                    }
                }
            }
        }
        IntList list = new IntList();
        for (int i = 0; i < filterArray.length; i++) {
            if (filterArray[i]) {
                list.add(i);
            }
        }
        return list.toArray();
    }

    public static List<BIFilter> parseHyperConditionToBIFilters(HyperCriteria hyperCriteria, DataModelTree tree) {
        List<BIFilter> filters = parseHyperDimensionConditionToBIFilters(hyperCriteria, tree);
        // Appends to the list returned by the dimension parser, which is a fresh ArrayList, so
        // mutating it is allowed.
        filters.addAll(parseHyperMeasureConditionToBIFilters(hyperCriteria, tree));
        return filters;
    }

    public static List<BIFilter> parseHyperDimensionConditionToBIFilters(HyperCriteria hyperCriteria, DataModelTree tree) {
        List<BIFilter> filters = new ArrayList<>();
        hyperCriteria.getFilterContext().getHeaderFilters().stream()
                .filter(HyperConditionHelper::isDimensionFilter)
                .forEach(hyperCondition -> {
                    BIFilter biFilter = hyperCondition.accept(new HyperConditionToBIFilterVisitor(hyperCriteria, tree));
                    filters.add(biFilter);
                });
        return filters;
    }

    public static List<BIFilter> parseHyperMeasureConditionToBIFilters(HyperCriteria hyperCriteria, DataModelTree tree) {
        List<BIFilter> filters = new ArrayList<>();
        hyperCriteria.getFilterContext().getHeaderFilters().stream().filter(HyperConditionHelper::isMeasureFilter).forEach(hyperCondition -> {
            BIFilter biFilter = hyperCondition.accept(new HyperConditionToBIFilterVisitor(hyperCriteria, tree));
            filters.add(biFilter);
        });
        return filters;
    }

    /**
     * Conditions are read from hyperCriteria but converted against downCriteria, so the resulting
     * filters are resolved with the downstream criteria and the given tree.
     */
    public static List<BIFilter> parseTabCalConditionToBIFilters(HyperCriteria hyperCriteria, HyperCriteria downCriteria, DataModelTree tree) {
        return hyperCriteria.getFilterContext().getTableCalFilters()
                .stream()
                .map(tabcalCondition -> tabcalCondition.accept(new HyperConditionToBIFilterVisitor(downCriteria, tree))).collect(Collectors.toList());
    }

    /**
     * Cross-tab variant. Each table-calculation condition goes through
     * HyperTabcalConditionToBIFilterVisitor, which accepts only measure conditions and
     * combinations of them.
     */
    public static List<BIFilter> parseTabCalConditionToBIFilters(HyperCriteria hyperCriteria, CrossTab crossTab) {
        return hyperCriteria.getFilterContext().getTableCalFilters().stream().map(tabcalConditon -> tabcalConditon.accept(new HyperTabcalConditionToBIFilterVisitor(hyperCriteria, crossTab))).collect(Collectors.toList());
    }
}
