/*
 * Rewrites a criteria's group dimensions and sub-query filters so that every DefineDimension
 * inside them is rebuilt layer by layer. Each layer's groups, dimension filters, aggregate and
 * filter lists are resolved against the layer that encloses it. refreshDimension and
 * refreshSubQueryFilter store their results in the groups and subQueryFilters fields, and
 * updateDimension reads those fields to form the outer parent layer. defineSimpleVisitor recurses
 * through handleGroups and handleDimensionConditions, so nested defines are resolved against their
 * own parent's groups and filters.
 */
package com.solberix.selector.helper.def;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.AbstractDimensionRefreshCriteriaTranslator;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.ConditionTransformerVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DefineAddSubCriteriaTranslator extends AbstractDimensionRefreshCriteriaTranslator {

    /**
     * The dialect of the criteria's table; it is used only when collecting a DefineDimension's
     * dimension filters.
     */
    private final Dialect dialect;

    public DefineAddSubCriteriaTranslator(DirectCriteria criteria) {
        super(criteria);
        this.dialect = TableHelper.getDialect(criteria.getTable());
    }

    @Override
    protected void refreshDimension() {
        // With no dimensions, the groups field keeps whatever value it already had.
        if (CollectionUtils.isNotEmpty(criteria.getDimensions())) {
            this.groups = handleGroups(criteria.getDimensions());
        }
    }

    @Override
    protected void refreshSubQueryFilter() {
        if (CollectionUtils.isNotEmptyMap(criteria.getSubQueryFilters())) {
            this.subQueryFilters = handleDimensionConditions(criteria.getSubQueryFilters(), false);
        }
    }

    @Override
    protected Dimension updateDimension(Dimension dimension) {
        // The outer parent layer is made of the current groups and subQueryFilters, with empty
        // lists for the other two parts of the filter architecture.
        return dimension.accept(defineSimpleVisitor(groups, new DetailFilterArchitectureImpl(new ArrayList<>(), new ArrayList<>(), subQueryFilters)));
    }

    protected List<Dimension> handleGroups(List<Dimension> groups) {
        // Groups for which DefineHelper.hasDefAddOrSub is false form the parent layer for every
        // group, including the flagged ones. The result has the same size and order as the input,
        // and updateDimensionCondition relies on this for its index lookup.
        List<Dimension> extendGroups = CollectionUtils.ensureNotNull(groups)
                .stream()
                .filter(d -> !DefineHelper.hasDefAddOrSub(d))
                .collect(Collectors.toList());
        DimensionVisitor<Dimension> visitor = defineSimpleVisitor(extendGroups, new DetailFilterArchitectureImpl());
        return CollectionUtils.ensureNotNull(groups)
                .stream()
                .map(d -> d.accept(visitor))
                .collect(Collectors.toList());
    }

    /**
     * A null map returns null. Each key is replaced by its processed list. Collectors.toMap throws
     * IllegalStateException if two entries end up with equal key lists.
     */
    protected Map<List<Dimension>, Condition> handleDimensionConditions(Map<List<Dimension>, Condition> dimensionFilters, boolean inDef) {
        if (dimensionFilters == null) {
            return null;
        }
        return dimensionFilters
                .entrySet()
                .stream()
                .map(e -> inDef ? updateDimensionEarlierCondition(e.getKey(), e.getValue()) : updateDimensionCondition(e.getKey(), e.getValue()))
                .collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
    }

    /**
     * A projection of a non-def dimension that appears in dimensionList is swapped for the
     * processed group at the same index. For example, with dimensionList [a, b] processed into
     * [a', b'], a projection of b becomes b'.
     */
    private Pair<List<Dimension>, Condition> updateDimensionCondition(List<Dimension> dimensionList, Condition condition) {
        List<Dimension> groups = handleGroups(dimensionList);
        DimensionVisitor<Dimension> visitor = defineSimpleVisitor(groups, new DetailFilterArchitectureImpl());
        condition = condition == null ? null : condition.accept(new ConditionTransformerVisitor(visitor) {
            @Override
            protected Dimension updateProjection(Dimension dimension) {
                // contains and indexOf use equals, so the first equal entry is the one chosen.
                if (!DimensionHelper.hasDef(dimension) && dimensionList.contains(dimension)) {
                    int index = dimensionList.indexOf(dimension);
                    return groups.get(index);
                } else {
                    return super.updateProjection(dimension);
                }
            }
        });
        return new Pair<>(groups, condition);
    }

    /**
     * The parent layer here is the outer groups field, not dimensionList, and each dimension in
     * dimensionList is mapped on its own rather than through handleGroups.
     */
    private Pair<List<Dimension>, Condition> updateDimensionEarlierCondition(List<Dimension> dimensionList, Condition condition) {
        //这里需要遍历全部的扩展字段
        List<Dimension> extendGroups = CollectionUtils.ensureNotNull(this.groups)
                .stream()
                .filter(d -> !DefineHelper.hasDefAddOrSub(d))
                .collect(Collectors.toList());
        DimensionVisitor<Dimension> dimensionVisitor = defineSimpleVisitor(extendGroups, new DetailFilterArchitectureImpl());
        List<Dimension> groups = CollectionUtils.ensureNotNull(dimensionList)
                .stream()
                .map(d -> d.accept(dimensionVisitor))
                .collect(Collectors.toList());
        // The override only delegates, so projections in earlier conditions use the plain visitor
        // with no index substitution.
        condition = condition == null ? null : condition.accept(new ConditionTransformerVisitor(dimensionVisitor) {
            @Override
            protected Dimension updateProjection(Dimension dimension) {
                //earlier里面的条件直接不做改动
                return super.updateProjection(dimension);
            }
        });
        return new Pair<>(groups, condition);
    }

    /**
     * 自定义字段的自定义
     *
     * @param parentDimensionList     最近一层解析好的
     * @param parentFilterArchitecture 最近一层的过滤条件
     * @return 解析之后的结果集
     */
    private DimensionVisitor<Dimension> defineSimpleVisitor(final List<Dimension> parentDimensionList, final DetailFilterArchitecture parentFilterArchitecture) {
        return new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                // This define's own groups and dimension filters become the parent layer for
                // everything nested inside it.
                List<Dimension> dimensionList = handleGroups(DefineHelper.getGroupWithDefine(dimension, parentDimensionList));
                Map<List<Dimension>, Condition> dimensionsFilters = handleDimensionConditions(DefineHelper.getDimensionFilterWithDefine(dimension, parentFilterArchitecture, dialect), true);
                DetailFilterArchitectureImpl filterArchitecture = new DetailFilterArchitectureImpl(
                        new ArrayList<>(),
                        new ArrayList<>(),
                        dimensionsFilters
                );
                DimensionVisitor<Dimension> visitor = defineSimpleVisitor(dimensionList, filterArchitecture);
                // The aggregate must still visit to an AggDimension, or the cast throws
                // ClassCastException.
                AggDimension agg = (AggDimension) dimension.getAgg().accept(visitor);
                // Null filter lists stay null, while empty lists stay empty. Earlier filters keep
                // only the rewritten condition, and the processed group list is discarded.
                List<Condition> earlyFilters = dimension.getEarlierFilters() == null ? null : dimension.getEarlierFilters().stream().map(c -> updateDimensionEarlierCondition(dimensionList, c).getSecond()).collect(Collectors.toList());
                List<Condition> baseFilters = dimension.getBaseFilters() == null ? null : dimension.getBaseFilters().stream().map(c -> updateCondition(c, visitor)).collect(Collectors.toList());
                List<Condition> measureFilters = dimension.getHeaderFilters() == null ? null : dimension.getHeaderFilters().stream().map(c -> updateCondition(c, visitor)).collect(Collectors.toList());
                // getAutoEarlierContext must not be null here. The exclude groups are visited with
                // this outer visitor, not the nested one.
                DefineDimension.AutoEarlierContext context = new DefineDimension.AutoEarlierContext(
                        dimension.getAutoEarlierContext().isNeedAutoEarlier(),
                        dimension.getAutoEarlierContext().getAutoEarlierExcludeGroups().stream().map(d -> d.accept(this)).collect(Collectors.toList())
                );
                // The rebuilt dimension is always marked DefineType.DEF, whatever its original
                // type was.
                return BaseDimensions.fixed(dimensionList, agg, earlyFilters, baseFilters, dimensionsFilters, measureFilters,
                        context,
                        dimension.isColumn(), DefineType.DEF, dimension.getAlias());
            }

            private Condition updateCondition(Condition condition, DimensionVisitor<Dimension> visitor) {
                // A null condition passes through as null.
                return condition == null ? null : condition.accept(new ConditionTransformerVisitor(visitor));
            }
        };
    }
}
