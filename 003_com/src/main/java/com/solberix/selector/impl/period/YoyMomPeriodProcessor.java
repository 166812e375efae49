/*
 * Decides whether a query's summaries need year-over-year or month-over-month handling and, when
 * they do, builds the result table. hasYoyMom is the gate: it rules out empty summaries and
 * several dialect families before it looks at the summaries. process first rewrites each summary
 * whose comparison cannot be computed from the query's date groupings, then passes the rewritten
 * criteria to YoyMomTableJoinExecutor, which produces the Table.
 */
package com.solberix.selector.impl.period;

import com.solberix.api.criterion.Table;
import com.solberix.constant.Constants;
import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.FieldAliasCreator;
import com.solberix.selector.impl.period.date.DateGradingParser;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.impl.period.join.execute.YoyMomTableJoinExecutor;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class YoyMomPeriodProcessor {
    /**
     * Returns false for any query with no summaries, and on a Polars query, Spark, Polars direct
     * or Polars engine dialect; otherwise returns true when at least one summary is a mom or yoy
     * calculation.
     */
    public boolean hasYoyMom(DirectCriteria criteria, Dialect dialect) {
        List<Dimension> summaryList = criteria.getSummaries();
        if (CollectionUtils.isEmpty(summaryList) || DirectDialectUtils.isPolarsQueryDialect(dialect)) {
            return false;
        }
        if (DirectDialectUtils.isSpiderSparkDialect(dialect)) {
            return false;
        }
        if (DirectDialectUtils.isPolarsDirectDialect(dialect)) {
            return false;
        }
        if (matchPolars(dialect, criteria)) {
            return false;
        }
        return criteria.getSummaries().stream().anyMatch(summary -> YoyMomHelper.isMomCal(summary) || YoyMomHelper.isYoyCal(summary));
    }


    private boolean matchPolars(Dialect dialect, DirectCriteria criteria) {
        return DirectDialectUtils.isPolarsEngineDialect(dialect);
    }

    public Table process(DirectCriteria criteria) {
        return new YoyMomTableJoinExecutor(translateInvalidCriteria(criteria)).getTable();
    }


    private DirectCriteria translateInvalidCriteria(DirectCriteria criteria) {
        DateGradingParser parse = new DateGradingParser(criteria.getDimensions());

        Set<String> names = criteria.getSummaries().stream().map(Dimension::getAlias).collect(Collectors.toSet());
        // Seeded with the summaries' aliases, so the aliases for the replacements are created
        // against the names already in use.
        FieldAliasCreator aliasCreator = new FieldAliasCreator(names);

        // Each summary the DateGradingParser rejects is swapped for a fixed sum, over all criteria
        // dimensions, of a null Double constant, so the column stays in the result but carries no
        // comparison value; valid summaries pass through unchanged and their order is kept.
        List<Dimension> validSummarise = criteria.getSummaries().stream()
                .map(summary -> parse.isValidYoyMom(summary)
                        ? summary
                        : BaseDimensions.fixed(criteria.getDimensions(), BaseDimensions.sum(BaseDimensions.constant(Constants.Null.STRING, Type.Double, aliasCreator.createAlias(Constants.Null.STRING))), aliasCreator.createAlias(summary.getAlias()))
                ).collect(Collectors.toList());
        return new DirectCriteriaBuilder(criteria).setSummaries(validSummarise).build();
    }
}
