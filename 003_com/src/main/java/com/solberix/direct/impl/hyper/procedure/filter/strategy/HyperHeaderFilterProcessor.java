/*
 * Applies dimension header filters to an already built tree rather than to the query. match
 * accepts criteria whose header filters contain at least one dimension condition. pruneFilter
 * returns criteria with header and table-calculation conditions emptied. operator rebuilds
 * criteria from the filter context's header and table-calculation filters, computes a row index
 * array over the tree, and builds a second-calculation tree over the base data model wrapped with
 * those indexes.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.filter.HyperFilterFactory;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectTreeCreatorFactory;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.helper.visitor.AbstractHyperConditionVisitor;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;

public class HyperHeaderFilterProcessor implements HyperFilterProcessor<DataModelTree> {

    @Override
    public boolean match(HyperCriteria criteria) {
        if (CollectionUtils.isNotEmpty(criteria.getFilterContext().getHeaderFilters())) {
            return dimensionFilterInHeaderFilters(criteria);
        }
        return false;
    }

    private boolean dimensionFilterInHeaderFilters(HyperCriteria criteria) {
        // True as soon as one header filter is a dimension condition; a list of only measure
        // conditions gives false.
        return criteria.getFilterContext().getHeaderFilters().stream().anyMatch(c -> c.accept(new AbstractHyperConditionVisitor<Boolean>() {

            @Override
            protected Boolean visitMeasure(HyperMeasureCondition condition) {
                return false;
            }

            @Override
            protected Boolean visitDimension(HyperDimensionCondition condition) {
                return true;
            }
        }));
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
        // The reassigned criteria carries the header and table-calculation filters, and both the
        // index computation and the tree creator receive it.
        criteria = getHyperFilterCriteria(criteria);
        int[] filterIndex = HyperFilterFactory.getFilterIndex(criteria, tree);
        // filterIndex is used twice: it wraps the base model here, and the same array goes to the
        // tree creator, so both work from one row selection.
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


}
