/*
 * Turns a criteria with period-comparison summaries into table wrappers and the projections that
 * read from them. The constructor keeps the criteria and shared counter and derives an engine, a
 * date grading parser over the criteria's dimensions, and a dialect for the criteria's table.
 * Subclasses supply table names through generate and the grouping through buildCompareDateGroup.
 * The helpers here build plain field, difference and rate projections by looking up column aliases
 * in wrappers, re-key a wrapper onto its join columns, and wrap a primary table with extra
 * date-delta columns. Generated field aliases take their suffix from the counter's field alias
 * counter, and subclass table names take theirs from its table name counter.
 */
package com.solberix.selector.impl.period.join.handle;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.api.DirectCoreService;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.period.date.DateCompareInfo;
import com.solberix.selector.impl.period.date.DateGradingParser;
import com.solberix.selector.impl.period.date.delta.DateGradingDeltaFactory;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.TableMergeHelper.TableWrapper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class AbstractTableWrapperBuildHandle implements TableWrapperBuildHandle {
    /**
     * Prefix for aliases made by generateField when a caller passes no alias; the suffix is
     * whatever the counter's field alias counter returns.
     */
    private static final String PREFIX_FIELD = "formula_";
    protected DirectCriteria criteria;
    protected DateGradingParser dateGradingParser;
    protected DirectCoreService engine;
    /**
     * Supplied by the caller; subclasses also pass it to the engine through ToTableContext, so
     * alias and table numbering come from this one object.
     */
    protected DirectCounter counter;
    protected Dialect dialect;

    public AbstractTableWrapperBuildHandle(DirectCriteria criteria, DirectCounter counter) {
        this.criteria = criteria;
        this.counter = counter;
        this.engine = DirectCoreServiceFactory.engine();
        this.dateGradingParser = new DateGradingParser(criteria.getDimensions());
        this.dialect = TableHelper.getDialect(criteria.getTable());
    }

    protected abstract String generate();

    protected String generateField(){
        return PREFIX_FIELD+counter.getFieldAliasCounter().Count();
    }
    protected abstract List<Dimension> buildCompareDateGroup();

    /**
     * Looks up the dimension's column alias in each wrapper through getFindAlias and wraps both as
     * fields of the dimension's type. It binds the base field to $0$ and the comparison field to
     * $1$ in "$0$-$1$". For example, a base of 120 and a comparison of 100 give 20. A null alias
     * is replaced with a fresh formula_ alias.
     */
    protected Projection buildDValueFieldProjection(TableWrapper baseWrapper, TableWrapper momYoyWrapper, Dimension dimension, String alias) {
        String momYoyAlias = momYoyWrapper.getFindAlias().apply(dimension);
        String baseAlias = baseWrapper.getFindAlias().apply(dimension);
        FieldProjection baseField = BaseProjections.field(baseAlias, dimension.getType(), baseAlias);
        FieldProjection yoyMomField = BaseProjections.field(momYoyAlias, dimension.getType(), momYoyAlias);
        Map<String, DisaggregateProjection> para = new HashMap<>();
        para.put("$0$", baseField);
        para.put("$1$", yoyMomField);
        String formula = "$0$-$1$";
        alias = alias == null ? generateField() : alias;
        return BaseProjections.calculate(formula, para, alias);
    }

    /**
     * Uses the same alias lookup and placeholders as the difference projection, but the formula
     * "($0$-$1$)/$1$" divides by the comparison value. For example, a base of 120 and a comparison
     * of 100 give (120-100)/100 = 0.2.
     */
    protected Projection buildRateFieldProjection(TableWrapper baseWrapper, TableWrapper momYoyWrapper, Dimension dimension, String alias) {
        String momYoyAlias = momYoyWrapper.getFindAlias().apply(dimension);
        String baseAlias = baseWrapper.getFindAlias().apply(dimension);
        FieldProjection baseField = BaseProjections.field(baseAlias, dimension.getType(), baseAlias);
        FieldProjection yoyMomField = BaseProjections.field(momYoyAlias, dimension.getType(), momYoyAlias);
        Map<String, DisaggregateProjection> para = new HashMap<>();
        para.put("$0$", baseField);
        para.put("$1$", yoyMomField);
        String formula = "($0$-$1$)/$1$";
        alias = alias == null ? generateField() : alias;
        return BaseProjections.calculate(formula, para, alias);
    }

    /**
     * Reads a single column of the wrapper; without an explicit alias the projection keeps the
     * wrapper's own column name.
     */
    protected Projection buildValueFieldProjection(TableWrapper tableWrapper, Dimension dimension, String alias) {
        String name = tableWrapper.getFindAlias().apply(dimension);
        alias = alias == null ? name : alias;
        return BaseProjections.field(name, dimension.getType(), alias);
    }

    /**
     * Keeps the wrapper's table and alias lookup but replaces its group with the join keys: every
     * non-compared dimension passed through checkFormula, then the compare date.
     */
    protected TableWrapper getWrapper(TableWrapper tableWrapper, DateCompareInfo info) {
        FunctionFieldDimension compareDate = info.getCompareDate();
        List<Dimension> noCompareDimensions = info.getNoCompareDimensions();
        List<Dimension> joinOnField = noCompareDimensions.stream()
                .map(DimensionUtils::checkFormula)
                .collect(Collectors.toList());
        // The compare date is appended after the other keys, so it is always the last join column.
        joinOnField.add(DimensionUtils.checkFormula(compareDate));
        return new TableWrapper(tableWrapper.getTable(), joinOnField, tableWrapper.getFindAlias());
    }

    /**
     * Builds a criteria over the wrapper's table that selects every group column under its
     * looked-up alias. It adds a date-delta projection for each compare info, computed from the
     * compare date column with the info's date group type and the date's function. The returned
     * wrapper keeps the original group, but its lookup sends compare dates to the delta aliases.
     */
    protected TableWrapper getPrimaryWrapper(TableWrapper tableWrapper, List<DateCompareInfo> infos) {
        // Delta aliases are queued in the order of the infos, and the returned lookup takes them
        // back out in that order.
        Queue<String> queue = new LinkedBlockingQueue<>();
        List<Dimension> compareDates = new ArrayList<>();
        Function<Dimension, String> findAlias = tableWrapper.getFindAlias();
        List<Projection> selects = tableWrapper.getGroup()
                .stream()
                .map(dimension -> BaseProjections.field(findAlias.apply(dimension), dimension.getType(), findAlias.apply(dimension)))
                .collect(Collectors.toList());
        infos.stream()
                .forEach(info -> {
                    // The cast requires checkFormula to hand back a FunctionFieldDimension for a
                    // compare date; anything else throws ClassCastException.
                    FunctionFieldDimension compareDate = (FunctionFieldDimension) DimensionUtils.checkFormula(info.getCompareDate());
                    String dataAlias = findAlias.apply(compareDate);
                    // Unaliased field over the compare date column, used only as input to the
                    // delta expression.
                    FieldProjection fieldProjection = BaseProjections.field(dataAlias, compareDate.getType());
                    Projection dateGradingDelta = DateGradingDeltaFactory.dateDelta(fieldProjection, info.getDateGroupType(), compareDate.getFunction());
                    CollectionUtils.putIfAbsent(queue, dateGradingDelta.getAlias());
                    CollectionUtils.putIfAbsent(compareDates, compareDate);
                    CollectionUtils.putIfAbsent(selects, dateGradingDelta);
                });
        // The table name comes from the subclass's generate, so it carries that subclass's prefix
        // and the next table counter value.
        BaseCriteria baseTable = new BaseCriteriaBuilder()
                .setProjections(selects)
                .setEntity((Entity) tableWrapper.getTable())
                .setTableName(generate())
                .build();
        // compare dates resolve to the queued delta aliases in order, other dimensions keep their alias
        return new TableWrapper(baseTable, tableWrapper.getGroup(), dimension -> {
            if (CollectionUtils.contains(compareDates, dimension)) {
                // poll removes the head, so the Nth compare-date lookup gets the Nth queued alias;
                // once the queue is empty, further compare-date lookups return null.
                return queue.poll();
            }
            return findAlias.apply(dimension);
        });
    }

    /**
     * Uses the criteria passed in, not the field. It keeps only subquery filters keyed by exactly
     * one dimension that is not among that criteria's group dimensions. For example, with groups
     * [region, date], a filter on [product] is kept, while filters on [region] and [region,
     * product] are dropped.
     */
    public Map<List<Dimension>, Condition> getDimensionResultCondition(DirectCriteria criteria) {
        List<Dimension> groups = criteria.getDimensions();
        return criteria.getSubQueryFilters().entrySet()
                .stream()
                .filter(entry -> {
                    List<Dimension> conditionDimensions = entry.getKey();
                    if (conditionDimensions.size() == 1) {
                        return !CollectionUtils.contains(groups, conditionDimensions.get(0));
                    }
                    return false;
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (key, value) -> value));
    }


}
