/*
 * Group-table counterpart of the cross-tab model processor, for criteria whose table is a
 * CalculateModelEntity. A summary is a tier target when it is not a metric, is not a
 * once-calculated summary under header filters, and a table it reads has an isToMulti relation to
 * some dimension table. match needs at least one such summary and no TopN or compare-average
 * condition lacking a window function. getTierSummaryIndex feeds those positions to the inherited
 * tree merge, and needLeaf always keeps the original full-depth criteria.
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
 * 配置分层轴流程的一部分：模型数据的group表行分层轴处理器
 */
public class GroupModelRowAggTierSplitProcessor extends GroupRowAggTierSplitProcessor {

    @Override
    public boolean match(HyperCriteria criteria) {
        // Checked before the relation test, which casts the table to CalculateModelEntity.
        if (!isModelEntity(criteria)) {
            return false;
        }
        return !HyperConditionHelper.hasTopNOrCompareAvgConditionWithoutWindowFunction(criteria) && hasAutoAndOneAndSecondTableCalTarget(criteria);
    }

    @Override
    protected List<Integer> getTierSummaryIndex(HyperCriteria criteria) {
        // Positions follow the summaries list, e.g. [metric m, sum(a)] with sum(a) qualifying
        // gives [1].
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
    protected boolean needLeaf(List<Dimension> dimensions, HyperCriteria criteria) {
        // Always true, so the original criteria is appended as the deepest level even when every
        // summary is a tier target.
        return true;
    }

    private boolean hasAutoAndOneAndSecondTableCalTarget(HyperCriteria criteria) {
        // The cast depends on match having already checked isModelEntity.
        CalculateModelEntity entity = (CalculateModelEntity) criteria.getTable();
        // 提取所有的目标项
        List<HyperSummary> summaries = criteria.getSummaries();
        // With no summaries anyMatch is false and match fails.
        return summaries.stream().anyMatch(s -> isAutoAndOneAndSecondCalTarget(entity, criteria, s));
    }

    private boolean isAutoAndOneAndSecondCalTarget(CalculateModelEntity entity, HyperCriteria criteria, HyperSummary summary) {
        // 标准字段不做自动判断
        if (ProcedureHelper.isMetric(summary, CollectionUtils.copy(criteria.getSummaries())) || summary instanceof MetricHyperSummary) {
            return false;
        }

        // Once-calculated summaries are excluded only when header filters exist.
        if (CollectionUtils.isNotEmpty(criteria.getFilterContext().getHeaderFilters()) && summary.accept(new OnceCalSummaryVisitor())) {
            return false;
        }
        ModelRelationHelper helper = new ModelRelationHelper(entity.getRelations());
        // Dimension tables come from every grouping dimension; target tables come from the
        // dimensions this summary reads.
        Set<Entity> dimensionEntities = getEntities(entity, criteria.getDimensions());
        // If either set is empty, no pair can satisfy isToMulti and the summary is not a target.
        Set<Entity> targetEntities = getEntities(entity, summary.accept(new HyperSummaryDimensionVisitor()));
        // 目标表中任意一个表与任意一个维度表之间满足 isToMulti 关系
        return targetEntities.stream().anyMatch(from -> dimensionEntities.stream().anyMatch(to -> helper.isToMulti(from, to)));
    }

    private Set<Entity> getEntities(ModelEntity entity, Collection<Dimension> dimensions) {
        // Field names are deduplicated before lookup, and each maps to its owning table, so
        // several fields of one table give one entry.
        Set<String> fields = dimensions.stream().map(d -> d.accept(new DimensionFieldVisitor())).flatMap(Collection::stream).collect(Collectors.toSet());
        return fields.stream().map(entity::getTableByFieldName).collect(Collectors.toSet());
    }

    private boolean isModelEntity(HyperCriteria criteria) {
        return criteria.getTable() instanceof CalculateModelEntity;
    }

}
