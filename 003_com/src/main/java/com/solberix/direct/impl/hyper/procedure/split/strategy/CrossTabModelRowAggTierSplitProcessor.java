/*
 * Decides, for cross-table queries over a CalculateModelEntity, which summaries need tiered
 * row-aggregation splitting, and feeds that choice into the inherited split and merge. A summary
 * counts as a tier target when it is not a metric, is not a once-calculated summary under header
 * filters, and some table it reads has an isToMulti relation to some table behind the criteria's
 * dimensions. match, getTierSummaryIndex and isAllAutoTierTarget all use that one test. isNeedY
 * and isNeedXY leave out the parent's all-auto check, so the full-depth split is kept even when
 * every summary is a tier target.
 */
package com.solberix.direct.impl.hyper.procedure.split.strategy;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.direct.impl.hyper.HyperConditionHelper;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.utils.ModelRelationHelper;
import com.solberix.direct.utils.OnceCalSummaryVisitor;
import com.solberix.direct.utils.visitor.HyperSummaryDimensionVisitor;
import com.solberix.impl.criterion.entity.model.CalculateModelEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.helper.visitor.DimensionFieldVisitor;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 配置分层轴流程的一部分：cross表结果的模型_ RowAggTierSplitProcessor
 */
public class CrossTabModelRowAggTierSplitProcessor extends CrossTabRowAggTierSplitProcessor {

    @Override
    public boolean match(HyperCriteria criteria) {
        // This check must come first, because hasAutoAndOneTarget casts the table to
        // CalculateModelEntity without checking.
        if (!isModelEntity(criteria)) {
            return false;
        }
        return !HyperConditionHelper.hasTopNOrCompareAvgConditionWithoutWindowFunction(criteria) && hasAutoAndOneTarget(criteria);
    }

    @Override
    public boolean isNeedY(HyperCriteria criteria, List<Dimension> resultY) {
        // The full y depth always qualifies here; a shallower y prefix qualifies only when
        // needYSummary asks for it.
        return resultY.size() == criteria.getYDimensions().size() || needYSummary(resultY, criteria);
    }

    @Override
    public boolean isNeedXY(HyperCriteria criteria, List<Dimension> resultX, List<Dimension> resultY) {
        // && binds tighter than ||, so a prefix qualifies when both axes are at full depth, when
        // needXSummary asks for this x level, or when the criteria has no x dimensions at all.
        return resultY.size() == criteria.getYDimensions().size() && resultX.size() == criteria.getXDimensions().size() ||
                needXSummary(resultX, criteria) || CollectionUtils.isEmpty(criteria.getXDimensions());
    }


    /**
     * 是否存在着多表且存在着单字段+复杂计算字段
     */
    private boolean hasAutoAndOneTarget(HyperCriteria criteria) {
        // The cast depends on match having already passed isModelEntity.
        CalculateModelEntity entity = (CalculateModelEntity) criteria.getTable();
        // 提取所有的目标项
        List<HyperSummary> summaries = criteria.getSummaries();
        // An empty summary list gives false, so match fails.
        return summaries.stream().anyMatch(s -> isAutoAndOneAndSecondCalTarget(entity, criteria, s));
    }

    private boolean isAutoAndOneAndSecondCalTarget(CalculateModelEntity entity, HyperCriteria criteria, HyperSummary summary) {
        // 标准字段不做自动判断
        if (ProcedureHelper.isMetric(summary, CollectionUtils.copy(criteria.getSummaries())) || summary instanceof MetricHyperSummary) {
            return false;
        }
        // A once-calculated summary is excluded only when header filters are present; without them
        // it still goes through the relation test.
        if (CollectionUtils.isNotEmpty(criteria.getFilterContext().getHeaderFilters()) && summary.accept(new OnceCalSummaryVisitor())) {
            return false;
        }

        ModelRelationHelper helper = new ModelRelationHelper(entity.getRelations());

        // Dimension tables come from every grouping dimension of the criteria, while target tables
        // come only from the dimensions this summary reads.
        Set<Entity> dimensionEntities = getEntities(entity, criteria.getDimensions());
        // If either set is empty, the anyMatch below finds no pair and the summary is not a
        // target.
        Set<Entity> targetEntities = getEntities(entity, summary.accept(new HyperSummaryDimensionVisitor()));
        // 目标表中任意一个表与任意一个维度表之间满足 isToMulti 关系
        return targetEntities.stream().anyMatch(from -> dimensionEntities.stream().anyMatch(to -> helper.isToMulti(from, to)));
    }

    private Set<Entity> getEntities(ModelEntity entity, Collection<Dimension> dimensions) {
        // Each dimension can yield several field names; they are flattened and deduplicated, then
        // each is mapped to its owning table, so two fields of one table give a single entry.
        Set<String> fields = dimensions.stream().map(d -> d.accept(new DimensionFieldVisitor())).flatMap(Collection::stream).collect(Collectors.toSet());
        return fields.stream().map(entity::getTableByFieldName).collect(Collectors.toSet());
    }

    private boolean isModelEntity(HyperCriteria criteria) {
        return criteria.getTable() instanceof CalculateModelEntity;
    }

    @Override
    protected List<Integer> getTierSummaryIndex(HyperCriteria criteria) {
        // The result holds positions in the summaries list, e.g. [sum(a), metric m, count(b)] with
        // the first and third qualifying gives [0, 2].
        List<HyperSummary> summaries = criteria.getSummaries();
        List<Integer> tierSummaryIndex = new ArrayList<>();
        // A null or empty summary list gives a new empty index list.
        if (summaries == null || summaries.isEmpty()) {
            return new ArrayList<>();
        }
        for (int i = 0; i < summaries.size(); i++) {
            if (isAutoAndOneAndSecondCalTarget((CalculateModelEntity) criteria.getTable(), criteria, summaries.get(i))) {
                tierSummaryIndex.add(i);
            }
        }
        return tierSummaryIndex;
    }


    @Override
    protected boolean isAllAutoTierTarget(HyperCriteria criteria) {
        // allMatch over an empty summary list returns true.
        CalculateModelEntity entity = (CalculateModelEntity) criteria.getTable();
        // 提取所有的目标项
        List<HyperSummary> summaries = criteria.getSummaries();
        return summaries.stream().allMatch(s -> isAutoAndOneAndSecondCalTarget(entity, criteria, s));
    }



}
