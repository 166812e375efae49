/*
 * Turns a condition that filters grouped rows into a table, returned as a TableWrapper that
 * resolves aliases for the group dimensions only. process picks one of three routes in a fixed
 * order: a subquery-to-condition translation for top-N conditions handled by window functions, a
 * single query that adds the condition to the grouping as a header or table-calculation filter, or
 * else DimensionFilterVisitor. The two optimised routes build a DirectCriteria and run it through
 * the engine's toTable with the shared context. The grouping, base table, context and filter
 * architecture are set at construction and reused by every call.
 */
package com.solberix.selector.helper;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.visitor.DimensionFilterVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.node.model.SubQueryConditionToConditionTranslator;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.solberix.utils.MapBuilder;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.VerticaDialect;

import java.util.List;
import java.util.Map;

public class DimensionConditionRelyMeasureProcessor {

    /**
     * Grouping dimensions: they become the criteria dimensions, and they are the only dimensions
     * the returned wrappers resolve to an alias.
     */
    private final List<Dimension> groups;
    private final Table baseTable;
    private final ToTableContext context;
    /**
     * Supplies the base and subquery filters for the having route, and is handed to the translator
     * and to DimensionFilterVisitor.
     */
    private final DetailFilterArchitecture filterArchitecture;

    public DimensionConditionRelyMeasureProcessor(List<Dimension> groups,
                                                  Table baseTable,
                                                  ToTableContext context,
                                                  DetailFilterArchitecture filterArchitecture) {
        this.groups = groups;
        this.baseTable = baseTable;
        this.context = context;
        this.filterArchitecture = filterArchitecture;
    }


    public TableMergeHelper.TableWrapper process(Condition condition) {
        // A null condition produces a null wrapper, not an unfiltered table.
        if (condition == null) {
            return null;
        }
        // This check runs before the having test. A non-global top-N condition under
        // window-function top-N handling therefore takes the translation route even when a having
        // query would also qualify.
        if (WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(baseTable) && ConditionHelper.hasNotGlobalTopNCondition(condition)) {
            return subQueryToConditionOptimize(condition);
        }
        if (isOneTableWithHavingOptimize(condition)) {
            return oneTableWithHavingOptimize(condition);
        }
        // Used when neither optimisation applies; the visitor receives the same four inputs as
        // this processor.
        DimensionFilterVisitor visitor = new DimensionFilterVisitor(groups, baseTable, context, filterArchitecture);
        return condition.accept(visitor);
    }


    /**
     * All four tests must pass. A condition with a top-N part qualifies only when the base table
     * also uses top-N by exists. A condition that combines a def condition with a simple group
     * filter never qualifies, and neither does one that holds an earlier condition at any depth.
     */
    private boolean isOneTableWithHavingOptimize(Condition condition) {
        boolean hasDefAndSimpleDimensionFilter = ConditionHelper.hasDefCondition(condition) && ConditionHelper.hasSimpleGroupFilter(condition, groups, baseTable);
        boolean supportHaving = supportHavingWithDimension(baseTable, condition);
        boolean topNByExists = WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(baseTable) && WindowFunctionHelper.topNConditionByExists(baseTable);
        boolean hasTopNCondition = WindowFunctionHelper.hasTopCondition(condition);
        boolean hasEarlierCondition = ConditionHelper.hasDeepEarlierCondition(condition);
        return !hasDefAndSimpleDimensionFilter && supportHaving && (!hasTopNCondition || topNByExists) && !hasEarlierCondition;
    }

    private boolean supportHavingWithDimension(Table baseTable, Condition condition) {
        Dialect dialect = TableHelper.getDialect(baseTable);
        // Polars engine dialects accept any condition. MySQL and Vertica refuse when a
        // non-aggregate dimension in the condition is a formula, case-when or function-field
        // dimension. Every other dialect answers true.
        if (DirectDialectUtils.isPolarsEngineDialect(dialect)) {
            return true;
        }
        if ((dialect instanceof MySQLDialect) || (dialect instanceof VerticaDialect)) {
            List<Dimension> dimensions = ConditionHelper.getDimensionFromCondition(condition);
            // Aggregate dimensions are filtered out before the visitor, so only row-level
            // dimensions are inspected. A ConditionDimension reaching the visitor throws
            // UnsupportedOperationException, which propagates out of process.
            boolean hasFormulaDimension = dimensions.stream()
                    .filter(dim -> !DimensionHelper.isAgg(dim))
                    .anyMatch(dim -> dim.accept(new DimensionVisitor<Boolean>() {
                        @Override
                        public Boolean visit(FieldDimension dimension) {
                            return false;
                        }

                        @Override
                        public Boolean visit(ConstantDimension dimension) {
                            return false;
                        }

                        @Override
                        public Boolean visit(DefineDimension dimension) {
                            return false;
                        }

                        @Override
                        public Boolean visit(FormulaDimension dimension) {
                            return true;
                        }

                        @Override
                        public Boolean visit(CaseWhenDimension dimension) {
                            return true;
                        }

                        @Override
                        public Boolean visit(ConditionDimension dimension) {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public Boolean visit(FunctionFieldDimension dimension) {
                            return true;
                        }

                        @Override
                        public Boolean visit(AggDimension dimension) {
                            return false;
                        }

                        @Override
                        public Boolean visit(TabCalDimension dimension) {
                            return false;
                        }

                        @Override
                        public Boolean visit(WindowDimension dimension) {
                            return false;
                        }
                    }));

            return !hasFormulaDimension;
        }
        return true;
    }

    private TableMergeHelper.TableWrapper oneTableWithHavingOptimize(Condition condition) {
        DirectCriteriaBuilder builder = new DirectCriteriaBuilder()
                .setBaseFilters(filterArchitecture.getBaseFilters())
                .setSubQueryFilters(filterArchitecture.getSubQueryFilters())
                .setTable(baseTable)
                .setDimensions(groups);
        // A condition containing a window condition goes into the table-calculation filters; any
        // other condition goes into the header filters. The base and subquery filters are kept in
        // both cases.
        if (ConditionHelper.hasWindowCondition(condition)) {
            builder.setTableCalFilters(CollectionUtils.list(condition));
        } else {
            builder.setHeaderFilters(CollectionUtils.list(condition));
        }
        DirectCriteria criteria = builder.build();
        TableMergeHelper.TableWrapper tableWrapper = DirectCoreServiceFactory.engine().toTable(criteria, context, null);
        // The alias lookup is narrowed to the group dimensions: a dimension outside groups maps to
        // null even if the inner table could resolve it. Membership uses List.contains, so it
        // depends on Dimension equality.
        return new TableMergeHelper.TableWrapper(tableWrapper.getTable(), groups, dimension -> {
            if (groups.contains(dimension)) {
                return tableWrapper.getFindAlias().apply(dimension);
            } else {
                return null;
            }
        });
    }

    private TableMergeHelper.TableWrapper subQueryToConditionOptimize(Condition condition) {
        Map<List<Dimension>, Condition> map = new MapBuilder<List<Dimension>, Condition>()
                .add(groups, condition)
                .build();

        // The translator receives the whole filter architecture, the dialect that
        // context.initDialect gives for the base table, and the condition keyed by the current
        // groups.
        List<Condition> conditionList = SubQueryConditionToConditionTranslator.translate(filterArchitecture, context.initDialect(baseTable).getDialect(), map);

        // Only the translated conditions are set, as base filters; this criteria has no subquery,
        // header or table-calculation filters.
        DirectCriteria criteria = new DirectCriteriaBuilder()
                .setBaseFilters(conditionList)
                .setTable(baseTable)
                .setDimensions(groups)
                .build();

        TableMergeHelper.TableWrapper tableWrapper = DirectCoreServiceFactory.engine().toTable(criteria, context, null);
        // Wrapped with the same group-only alias lookup as the having route.
        return new TableMergeHelper.TableWrapper(tableWrapper.getTable(), groups, dimension -> {
            if (groups.contains(dimension)) {
                return tableWrapper.getFindAlias().apply(dimension);
            } else {
                return null;
            }
        });
    }
}
