/*
 * Handles a criteria with exactly one dimension and no summaries whose header filters all sit on
 * its own dimensions and whose unfiltered query is already in the SQL cache. pruneFilter drops the
 * header conditions, and match probes the cache with that same pruned criteria. operator then
 * keeps the rows of the given tree's base data model at the indices from HyperFilterFactory and
 * builds a new default tree from them.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.DirectHyperProcedures;
import com.solberix.direct.impl.hyper.procedure.filter.HyperFilterFactory;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectTreeCreatorFactory;
import com.solberix.direct.impl.procedure.Procedures;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.utils.CollectionUtils;
import com.fr.record.analyzer.EnableMetrics;

import java.util.Collections;

@EnableMetrics
public class HyperDropDownFilterProcessor implements HyperFilterProcessor<DataModelTree> {
    @Override
    public boolean match(HyperCriteria criteria) {
        // 只有一个维度且过滤都是维度过滤，并且去掉filter后的criteria能命中sqlCache
        return onlyOneDimension(criteria) && hitCacheWithoutFilter(criteria);
    }

    @Override
    public HyperCriteria pruneFilter(HyperCriteria criteria) {
        // Only the header conditions are replaced, with an empty list.
        return new HyperCriteriaBuilder(criteria).setHeaderConditions(Collections.emptyList()).build();
    }

    @Override
    @PerformPoint(stage = "CACHE_CALCULATOR")
    public DataModelTree operator(HyperCriteria criteria, DataModelTree tree) {
        // Row positions selected by the filters; RowOffsetDataModel then exposes just those rows
        // of the base model.
        int[] filterIndex = HyperFilterFactory.getFilterIndex(criteria, tree);
        DataModel filterDataModel = RowOffsetDataModel.create(tree.getBaseDataModel(), filterIndex);
        return DirectTreeCreatorFactory.createDefaultTree(filterDataModel, criteria);
    }

    /**
     * An empty header filter list passes allMatch, so a one-dimension criteria with no filters
     * qualifies.
     */
    protected boolean onlyOneDimension(HyperCriteria criteria) {
        // 只有一个维度且没有汇总
        boolean onlyDimension = criteria.getDimensions().size() == 1 && CollectionUtils.isEmpty(criteria.getSummaries());
        // filter都是维度
        boolean onlyDimensionCondition = criteria.getFilterContext().getHeaderFilters().stream().allMatch(dimensionCondition ->  (dimensionCondition instanceof HyperDimensionCondition) && criteria.getDimensions().containsAll(((HyperDimensionCondition)dimensionCondition).getDimensions()));
        return onlyDimension && onlyDimensionCondition;
    }

    protected boolean hitCacheWithoutFilter(HyperCriteria hyperCriteria) {
        // Calls pruneFilter itself, so the probed criteria is exactly the one this processor
        // produces.
        HyperCriteria criteriaWithoutFilter = pruneFilter(hyperCriteria);
        // 转换成DirectCriteria后查询sqlCache是否命中
        DirectCriteria directCriteria = DirectHyperProcedures.hitDataModelCacheWithoutFilter().nextCriteria(criteriaWithoutFilter);
        DataModel dataModel = Procedures.getSqlCacheHitProcedure().process(directCriteria);
        // A non-null data model means the SQL cache already holds the unfiltered result.
        return dataModel != null;
    }
}
