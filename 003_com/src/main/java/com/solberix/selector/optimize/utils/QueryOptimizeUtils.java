/*
 * Optimizes a query Table by converting it to a QueryNode tree, rewriting the tree with a rule set
 * and converting it back. optimizeToNodeInternal converts the table and reduces fields. It then
 * optimizes subquery tables inside conditions recursively, runs the Hep planner with the given
 * rules and reduces fields again. optimizeToNode may add CTE extraction, then renames aliases, and
 * NodeToTableConverter builds the result. optimizeSql picks the rule set from the table's dialect,
 * and checkComplexity rejects tables whose nested entity count exceeds a configured limit before
 * any of this work starts.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.config.SystemConfigManager;
import com.solberix.exception.EngineException;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.optimize.node2table.NodeToTableConverter;
import com.solberix.selector.optimize.plan.QueryPlanner;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.hep.HepQueryPlanner;
import com.solberix.selector.optimize.reduce.FieldReduceUtils;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.rename.RenameConvert;
import com.solberix.selector.optimize.rules.CoreRules;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.table2node.TableToQueryNodeConverter;
import com.solberix.selector.translator.helper.CTEHelper;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.KyligenceDialect;
import com.fr.data.core.db.dialect.KylinDialect;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

public class QueryOptimizeUtils {

    /**
     * A static final field, so it is read once when the class loads.
     */
    private static final int MAX_COMPLEXITY = SystemConfigManager.getSystemConfig().getOptimizeSqlMaxComplexity();

    public static Table optimizeSqlWithOriginalName(Table table) {
        return optimizeSqlWithOriginalName(table, true);
    }

    /**
     * This overload always enables CTE optimization.
     */
    public static Table optimizeSqlWithOriginalName(Table table, boolean tableNameLengthLimit) {
        return optimizeSqlWithOriginalName(table, true, tableNameLengthLimit);
    }

    /**
     * Optimizes the table, then restores the original column names. If the field counts match, it
     * builds a criteria over the optimized table that projects its fields by position, each
     * aliased to the original field name at the same position. If the counts differ, the
     * unoptimized table is returned. Example: original fields [sales, region] over optimized [f0,
     * f1] yield f0 AS sales and f1 AS region.
     */
    public static Table optimizeSqlWithOriginalName(Table table, boolean cteOptimize, boolean tableNameLengthLimit) {
        Table optimizeTable;
        if (cteOptimize) {
            optimizeTable = optimizeSql(table, tableNameLengthLimit);
        } else {
            optimizeTable = optimizeSqlWithoutCte(table, tableNameLengthLimit);
        }
        List<Field> tableFields = table.getFields();
        List<Field> optimizeTableFields = optimizeTable.getFields();
        if (tableFields.size() != optimizeTableFields.size()) {
            return table;
        }
        BaseCriteriaBuilder builder = new BaseCriteriaBuilder();
        IntStream.range(0, tableFields.size()).forEach(i -> {
            Field optimizeField = optimizeTableFields.get(i);
            builder.addProjection(BaseProjections.field(optimizeField.getName(), optimizeField.getType(), tableFields.get(i).getName()));
        });
        return builder.setEntity((Entity) optimizeTable).build();
    }


    /**
     * Uses the spider rules whatever the dialect and skips CTE extraction, but still checks
     * complexity, renames aliases and logs the final tree at debug level.
     */
    @PerformPoint(stage = "SQL_GENERATOR")
    public static Table optimizeSqlWithoutCte(Table table, boolean tableNameLengthLimit) {
        checkComplexity(table);
        QueryNode bestExp = optimizeToNodeInternal(table, CoreRules.spiderRules());
        bestExp = new RenameConvert().rename(bestExp).getQueryNode();
        boolean debugEnabled = FineLoggerFactory.getLogger().isDebugEnabled();
        if (debugEnabled) {
            FineLoggerFactory.getLogger().debug(new QueryNodePretty(bestExp).format());
        }
        return new NodeToTableConverter(tableNameLengthLimit).convert(bestExp);
    }

    /**
     * Chooses rules by dialect in this order: Kylin, then Kyligence, then polars engine dialects
     * unless the dialect is spider-spark with update-use-sql enabled, and otherwise the default
     * rules.
     */
    @PerformPoint(stage = "SQL_GENERATOR")
    public static Table optimizeSql(Table table, boolean tableNameLengthLimit) {
        checkComplexity(table);
        Dialect dialect = TableHelper.getDialect(table);
        if (DirectDialectUtils.equalsClass(dialect, KylinDialect.class)) {
            return optimize(table, CoreRules.kylinRules(), tableNameLengthLimit);
        } else if (DirectDialectUtils.equalsClass(dialect, KyligenceDialect.class)) {
            return optimize(table, CoreRules.kyligenceRules(), tableNameLengthLimit);
        } else if (DirectDialectUtils.isPolarsEngineDialect(dialect)
                && (!DirectDialectUtils.isSpiderSparkDialect(dialect) || !SystemConfigManager.getSystemConfig().getUpdateUseSql())) {
            return optimize(table, CoreRules.spiderRules(), tableNameLengthLimit);
        } else {
            return optimize(table, CoreRules.defaultRules(), tableNameLengthLimit);
        }
    }

    /**
     * Same as the two-argument form with the table name length limit turned on.
     */
    @PerformPoint(stage = "SQL_GENERATOR")
    public static Table optimizeSql(Table table) {
        return optimizeSql(table, true);
    }

    /**
     * Uses the converter's no-argument constructor, unlike the overload that passes
     * tableNameLengthLimit.
     */
    public static Table optimize(Table table, List<QueryRule> rules) {
        QueryNode bestExp = optimizeToNode(table, rules);
        return new NodeToTableConverter().convert(bestExp);
    }

    public static Table optimize(Table table, List<QueryRule> rules, boolean tableNameLengthLimit) {
        QueryNode bestExp = optimizeToNode(table, rules);
        return new NodeToTableConverter(tableNameLengthLimit).convert(bestExp);
    }


    /**
     * Round-trips the table through a QueryNode with no rules applied, only alias renaming.
     */
    public static Table aliasReset(Table table) {
        QueryNode node = TableToQueryNodeConverter.convert(table);
        QueryNode reNameNode = new RenameConvert().rename(node).getQueryNode();
        return new NodeToTableConverter().convert(reNameNode);
    }

    /**
     * Used for subquery tables; unlike the public paths, it runs no complexity check, no CTE
     * extraction and no renaming.
     */
    private static Table optimizeInternal(Table table, List<QueryRule> rules) {
        QueryNode bestExp = optimizeToNodeInternal(table, rules);
        return new NodeToTableConverter().convert(bestExp);
    }


    public static QueryNode optimizeToNode(Table table, List<QueryRule> rules) {
        QueryNode bestExp = optimizeToNodeInternal(table, rules);
        // CTE extraction runs before renaming, so the aliases are assigned on the rewritten tree.
        if (CTEHelper.supportsCTE(TableHelper.getDialect(table))) {
            bestExp = new CTEOptimizer().optimize(bestExp);
        }
        bestExp = new RenameConvert().rename(bestExp).getQueryNode();
        boolean debugEnabled = FineLoggerFactory.getLogger().isDebugEnabled();
        if (debugEnabled) {
            FineLoggerFactory.getLogger().debug(new QueryNodePretty(bestExp).format());
        }
        return bestExp;
    }

    private static QueryNode optimizeToNodeInternal(Table table, List<QueryRule> rules) {
        QueryNode queryNode = TableToQueryNodeConverter.convert(table);
        boolean debugEnabled = FineLoggerFactory.getLogger().isDebugEnabled();
        if (debugEnabled) {
            FineLoggerFactory.getLogger().debug(new QueryNodePretty(queryNode).format());
        }
        // Field reduction is skipped for polars engine dialects, both here and after planning.
        if (!DirectDialectUtils.isPolarsEngineDialect(TableHelper.getDialect(table))) {
            queryNode = FieldReduceUtils.reduce(queryNode);
        }
        // Subqueries inside conditions are optimized before the planner sees the outer tree.
        queryNode = optimizeSubQuery(queryNode, rules);
        QueryPlanner planner = new HepQueryPlanner();
        planner.setRoot(queryNode);
        for (QueryRule rule : rules) {
            planner.addRule(rule);
        }
        QueryNode bestExp = planner.findBestExp();
        if (!DirectDialectUtils.isPolarsEngineDialect(TableHelper.getDialect(table))) {
            bestExp = FieldReduceUtils.reduce(bestExp);
        }
        return bestExp;
    }

    private static QueryNode optimizeSubQuery(QueryNode queryNode, List<QueryRule> rules) {
        // Each subquery table met in a condition is replaced by optimizeInternal with the same
        // rules. Because that call reaches optimizeSubQuery again, nested subqueries are handled
        // at every depth.
        ConditionShuttle conditionShuttle = new ConditionShuttle(new ProjectionShuttle(), table -> optimizeInternal(table, rules));
        return queryNode.accept(new QueryNodeConditionVisitor(conditionShuttle));
    }

    /**
     * Counts the entities in the table tree and throws EngineException when the count exceeds
     * MAX_COMPLEXITY. Counts above ten times the limit are logged and reported as that bound
     * followed by a plus sign: with a limit of 100 and a count of 1500, the text is 1000+.
     */
    public static void checkComplexity(Table table) {
        int complexity = new ComplexityCalculator().calculate(table);
        String complexityStr = complexity > MAX_COMPLEXITY * 10 ? MAX_COMPLEXITY * 10 + "+" : String.valueOf(complexity);
        FineLoggerFactory.getLogger().info("complexity: {}", complexityStr);
        if (complexity > MAX_COMPLEXITY) {
            throw new EngineException("Too complex, current complexity: " + complexityStr + ", max complexity: " + MAX_COMPLEXITY);
        }
    }

    /**
     * Adds one per calculate call, that is, per entity reached. Multiple, criteria, complex and
     * CTE entities recurse into their children, while SQL entities and plain entities are leaves.
     * The counter is never reset, so each count needs a fresh instance.
     */
    private static class ComplexityCalculator implements BIDirectEntityVisitor<Void> {

        private final AtomicInteger complexity = new AtomicInteger();

        int calculate(Table table) {
            // Past ten times the limit, each further call still adds one but no longer descends.
            // Very large trees stop being walked early, and the result stays above the limit.
            if (complexity.incrementAndGet() > MAX_COMPLEXITY * 10) {
                // 复杂度过大时 提前返回，减少计算量
                return complexity.get();
            }
            BIDirectEntityUtils.accept(table, this);
            return complexity.get();
        }

        @Override
        public Void visit(MultipleEntity table) {
            table.getTables().forEach(this::calculate);
            return null;
        }

        @Override
        public Void visit(BaseCriteria table) {
            this.calculate(table.getEntity());
            return null;
        }

        @Override
        public Void visit(AbstractSqlEntity table) {
            return null;
        }

        @Override
        public Void visit(ComplexEntity table) {
            this.calculate(table.getTable());
            return null;
        }

        @Override
        public Void visit(CTEEntity table) {
            this.calculate(table.getTable());
            return null;
        }

        @Override
        public Void visit(Entity table) {
            return null;
        }
    }
}
