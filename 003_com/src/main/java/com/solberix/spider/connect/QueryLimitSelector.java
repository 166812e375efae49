/*
 * Reduces a bare-limit query to the fewest-rowed sections that together cover the limit. test
 * accepts only criteria whose sole effective clause is the limit. apply then sorts sections by the
 * row count from each section's mark and keeps whole sections, smallest first, until the running
 * total reaches the limit. Sections are never cut, so the result may hold more rows than the
 * limit.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.base.tuple.Pair;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.spider.zcube.column.seq.MarkReadService;
import com.solberix.utils.BaseCriteriaUtils;
import com.solberix.utils.EmptyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 负责行筛选 Limit
 */
class QueryLimitSelector implements BiFunction<Executable, Limit, Executable>, Predicate<BaseCriteria> {
    @Override
    public Executable apply(Executable executable, Limit limit) {
        // 优先选取行数较少的进行操作
        List<Pair<? extends ColumnRandomReadable, Long>> list = sortExecutablesByRow(executable);

        List<ColumnRandomReadable> result = new ArrayList<>();

        long limitRowSize = limit.getLimit();

        long rowSize = 0;
        for (Pair<? extends ColumnRandomReadable, Long> pair : list) {
            // The check comes before adding, so the section that crosses the limit is kept whole:
            // limit 150 with counts 40, 100, 200 keeps all three (340 rows).
            if (rowSize >= limitRowSize) {
                break;
            }
            rowSize += pair.getSecond();
            result.add(pair.getFirst());
        }

        return new SectionsExecutable(result);
    }

    /**
     * Pairs each section with its mark's GVI count and sorts ascending; for equal counts, stream
     * order is kept because sorting an ordered stream is stable.
     */
    protected List<Pair<? extends ColumnRandomReadable, Long>> sortExecutablesByRow(Executable executable) {
        return executable.stream()
                .map(readable -> new Pair<>(readable, getAvailableRowCount(readable)))
                .sorted(Comparator.comparingLong(Pair::getSecond))
                .collect(Collectors.toList());
    }

    @Override
    public boolean test(BaseCriteria baseCriteria) {
        // Ineffective conditions are stripped first so that they do not block the shortcut.
        baseCriteria = BaseCriteriaUtils.removeNoneffectiveConditions(baseCriteria);
        // 除了limit外，不能有聚合、过滤、分组、排序等任何额外信息
        return baseCriteria.getProjections().stream().noneMatch(VisitorUtils::isAggregate)
                && EmptyUtils.isEmpty(baseCriteria.getConditions())
                && EmptyUtils.isEmpty(baseCriteria.getHavingConditions())
                && EmptyUtils.isEmpty(baseCriteria.getGroups())
                && EmptyUtils.isEmpty(baseCriteria.getOrders())
                && baseCriteria.getLimit() != null
                && baseCriteria.getCustomGroupInfo() == null;
    }

    private long getAvailableRowCount(ColumnRandomReadable readable) {
        // The mark is closed after counting; an IOException becomes whatever unchecked exception
        // the handler manager returns.
        try (MarkReadService mark = readable.getMark()) {
            return mark.getGVI().count();
        } catch (IOException e) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(e);
        }
    }
}
