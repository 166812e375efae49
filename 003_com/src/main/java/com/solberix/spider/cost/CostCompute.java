/*
 * Estimates whether a query described by a BaseCriteria is cheap or expensive, returning a Cost
 * class for it. A per-row cost is summed from projections, conditions and groups by the cost
 * visitors, multiplied by a row estimate built from the entity's row counts and the limits, and
 * compared with the configured longCost threshold. Any failure during the estimate is logged and
 * treated as SHORT, and each enabled estimate logs how long it took.
 */
package com.solberix.spider.cost;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.spider.api.Cost;
import com.solberix.spider.cost.visitor.ConditionCostVisitor;
import com.solberix.spider.cost.visitor.ProjectionCostVisitor;
import com.solberix.spider.cost.visitor.SingleConditionCostVisitor;
import com.solberix.spider.helper.CostConstants;
import com.solberix.spider.helper.CostHelper;
import com.solberix.spider.helper.ThreadPoolHelper;
import com.solberix.utils.CastUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.third.guava.base.Stopwatch;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("DASHBOARD")
@EnableMetrics
public class CostCompute {

    /**
     * Read once when the class is initialised; a query cost above it is LONG, and a negative value
     * turns estimation off.
     */
    public static final double longCost = ClientConfig.INSTANCE.getDouble(ClientPropertyKey.LONG_QUERY_COST);

    public static Cost computeCost(final BaseCriteria baseCriteria) {
        return computeCost0(baseCriteria);
    }

    private static Cost computeCost0(final BaseCriteria baseCriteria) {
        // Estimation is off, so all work is skipped, including the stopwatch and its log line, and
        // every query counts as cheap.
        if (longCost < 0) {
            return Cost.SHORT;
        }
        Stopwatch started = Stopwatch.createStarted();
        try {
            List<Projection> projections = baseCriteria.getProjections();
            List<Condition> conditions = baseCriteria.getConditions();
            List<Group> groups = baseCriteria.getGroups();
            Entity entity = baseCriteria.getEntity();
            final Pair<long[], Integer> rowCountAndLimit = CostHelper.getRowCountAndLimit(entity);
            long[] rowCounts = rowCountAndLimit.getFirst();
            final int spiderLocalComputeCores = ThreadPoolHelper.getSpiderLocalComputeCores();
            // How many of the largest row counts to add: for 10 counts and 4 cores this is ceil(10
            // / 4) = 3.
            int count = (int) Math.ceil(1D * rowCounts.length / spiderLocalComputeCores);
            if (rowCounts.length > 1) {
                // Sorting ascending in place moves the largest counts to the end, where the loop
                // below reads them.
                Arrays.sort(rowCounts);
            }
            // One ProjectionCostVisitor serves projections, the condition chain and groups, so its
            // memo spans the whole estimate; a projection met twice is counted twice but computed
            // once.
            final ProjectionCostVisitor projectionCostVisitor = new ProjectionCostVisitor();
            SingleConditionCostVisitor singleConditionCostVisitor = new SingleConditionCostVisitor(projectionCostVisitor);
            ConditionCostVisitor conditionCostVisitor = new ConditionCostVisitor(singleConditionCostVisitor);
            Optional<Double> projectionDouble = Optional.ofNullable(projections).map(ps -> ps.stream().mapToDouble(p -> p.accept(projectionCostVisitor)).sum());
            Optional<Double> conditionDouble = Optional.ofNullable(conditions).map(cs -> cs.stream().mapToDouble(condition -> condition.accept(conditionCostVisitor)).sum());
            Optional<Double> groupCost = Optional.ofNullable(groups).map(gs -> gs.stream().mapToDouble(g -> CostConstants.GROUP + g.getProjection().accept(projectionCostVisitor)).sum());
            long rowCount = 0;
            // Sums the count largest entries: with sorted counts [5, 20, 40, 100] and count 2,
            // rowCount is 40 + 100 = 140.
            for (int i = rowCounts.length - count; i < rowCounts.length; i++) {
                rowCount += rowCounts[i];
            }
            // The rows are capped by the bound from CostHelper, then by the query's own limit when
            // one is set; 140 rows with a limit of 50 gives 50.
            rowCount = Math.min(rowCountAndLimit.getSecond(), rowCount);
            rowCount = baseCriteria.getLimit() == null ? rowCount : Math.min(rowCount, baseCriteria.getLimit().getLimit());
            double totalValue = sum(projectionDouble, conditionDouble, groupCost);
            final double sum = totalValue * rowCount;
            Cost cost = judge(sum);
            FineLoggerFactory.getLogger().info(printCompute(cost, sum, totalValue, rowCount));
            return cost;
        } catch (Throwable ignore) {
            FineLoggerFactory.getLogger().info("[Compute] error: {}", ignore);
        } finally {
            FineLoggerFactory.getLogger().info("[Compute] cost: {} ms", started.stop().elapsed(TimeUnit.MILLISECONDS));
        }
        return Cost.SHORT;
    }

    /**
     * Adds present values and counts empty ones as zero. The check runs before each addition, so a
     * total that turned negative yields Double.MAX_VALUE at the next element: -1, 2, 3 gives
     * MAX_VALUE, while a total that only turns negative on the last element is returned as is and
     * left to judge.
     */
    private static double sum(Optional<Double>... d) {
        double sum = 0;
        for (Optional<Double> aDouble : d) {
            if (sum < 0) {
                return Double.MAX_VALUE;
            }
            sum += aDouble.isPresent() ? aDouble.get() : 0;
        }
        return sum;
    }

    /**
     * A negative cost is LONG just like one above the threshold; a cost exactly equal to longCost
     * stays SHORT.
     */
    private static Cost judge(final double cost) {
        if (cost < 0 || cost > longCost) {
            return Cost.LONG;
        }
        return Cost.SHORT;
    }

    @Trace(ignorable = false)
    @Tag(key = "bi.dashboard.costCompute", value = "returnedObj")
    private static String printCompute(final Cost cost, final double sum, final double totalValue, final long rowCount) {
        return String.format("[Compute] value: %s, type: %s, total: %s, rowCount: %s", CastUtils.toString(sum, Type.Double), cost, CastUtils.toString(totalValue, Type.Double), rowCount);
    }
}
