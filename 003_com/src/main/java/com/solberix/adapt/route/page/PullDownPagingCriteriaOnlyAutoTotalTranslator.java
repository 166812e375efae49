/*
 * Turns a hyper criteria into a direct criteria with no dimensions, no row orders and no limit, so
 * the query has nothing to group by and returns only the measures flagged to show. Before the
 * shared parse runs, header filters are translated against the full dimension list and merged into
 * the sub-query filters, and header and table-calc conditions are cleared from the criteria.
 * parseSummaries also records in index where each input summary lands in the output, so callers
 * can read result columns back by their original position.
 */
package com.solberix.adapt.route.page;

import com.solberix.adapt.route.cal.PullDownTableCalSummaryParser;
import com.solberix.adapt.route.utils.HyperToDirectCriteriaTranslator;
import com.solberix.adapt.route.utils.PullDownMeasureConditionVisitor;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.translator.helper.HeaderFiltersToSubQueryFilterTranslator;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PullDownPagingCriteriaOnlyAutoTotalTranslator extends HyperToDirectCriteriaTranslator {

    /**
     * Maps each position in the criteria's summaries to its column in the output summaries, or -1
     * when that summary is dropped; null until translate has run.
     */
    private int[] index;

    public PullDownPagingCriteriaOnlyAutoTotalTranslator(HyperCriteria criteria) {
        super(criteria);
    }

    public int[] getIndex() {
        return index;
    }

    @Override
    protected void parse() {
        // Must run before super.parse, since every later step reads the rewritten criteria rather
        // than the one given to the constructor.
        preTreatMeasureCondition();
        super.parse();
    }

    private void preTreatMeasureCondition() {
        List<Condition> headerFilters = CollectionUtils.ensureNotNull(criteria.getFilterContext().getHeaderFilters()).stream()
                .map(c -> c.accept(new PullDownMeasureConditionVisitor(criteria.getDimensions(), getContext()))).distinct().collect(Collectors.toList());
        // 将 header 过滤器转换为子查询过滤器合并到原有的子查询过滤器中
        DetailFilterArchitectureImpl filterArchitecture = new DetailFilterArchitectureImpl(new ArrayList<>(), criteria.getFilterContext().getBaseFilters(), criteria.getFilterContext().getSubQueryFilters());
        Map<List<Dimension>, Condition> map = new HeaderFiltersToSubQueryFilterTranslator(criteria.getDimensions(), filterArchitecture).translateAndMerge(headerFilters, criteria.getFilterContext().getSubQueryFilters());
        criteria = new HyperCriteriaBuilder(criteria)
                .setHeaderConditions(new ArrayList<>())
                .setTableCalConditions(new ArrayList<>())
                .setSubQueryConditions(map)
                .build();
    }

    @Override
    protected void parseOrders() {
        // orderMap is still built from all dimensions because summary parsing reads it through
        // getContext, but no orders reach the output.
        orderMap = parseOrder(criteria.getDimensions(), criteria.getOrders());
        orders = new ArrayList<>();
    }

    @Override
    protected void parseLimit() {
        limit = null;
    }

    @Override
    protected void parseDimensions() {
        // With no dimensions the direct query has nothing to group by.
        dimensions = new ArrayList<>();
    }

    @Override
    protected void parseSummaries() {
        index = new int[criteria.getSummaries().size()];
        AtomicInteger count = new AtomicInteger(0);
        // dimensions is the empty list from parseDimensions at this point, while the first
        // argument carries a copy of the full list.
        PullDownTableCalSummaryParser parser = new PullDownTableCalSummaryParser(CollectionUtils.copy(criteria.getDimensions()), dimensions, dimensions, getContext());
        summaries = IntStream.range(0, criteria.getSummaries().size()).mapToObj(i -> {
            HyperSummary hyperSummary = criteria.getSummaries().get(i);
            // Example: show flags [true, false, true] give index [0, -1, 1] and two output
            // summaries.
            if (hyperSummary.getProperty().isShowMetric()) {
                index[i] = count.getAndIncrement();
                return parser.parseAsDefine(hyperSummary);
            } else {
                index[i] = -1;
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
