/*
 * Aggregates all filtered rows into one SummarySet, for queries that have summaries but no group
 * columns. The row filter is built as in the grouped functions, and each row is added to the
 * single set through the TaskHelper. One column per summary is then read from that set. match
 * needs a group with no group columns, at least one summary and no order; the limit is not
 * checked.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.spider.utils.SafeTaskUtils;

/**
 * 仅计算summary-多个聚合,无 group列，如 select sum(income), count(income) from customer
 */
public class OnlySummaryMapFunction extends AbstractFunctionController {


    @Override
    public SpiderDataModel safeReleaseApply(FunctionContext context) {
        //mem
        MemoryController controller = context.memoryController();

        int summarySize = context.group().summarySize();

        SummarySet set = new SummarySet(context.group(), 1);

        // Without a where clause every row below the first selected column's row count is
        // included.
        GroupValueIndex gvi = context.where() == null ? GVIFactory.createFull(context.select().get(0).getRowCount()) : context.where().getGroupValueIndex();

        if (summarySize > 0) {
            gvi = gvi.and(context.group().getAggOrFilter());
        }
        TaskHelper helper = createHelper(context, gvi);

        // 遍历法计算汇总结果放在set
        controller.register(set);
        // All rows from the traversal feed the same set, so memory growth is checked on that set
        // every frequency rows.
        SafeTaskUtils.traversal(gvi, helper, new RowTraversalAction() {
            int counter = 0;
            int frequency=getSummaryMemoryCheckFrequency(context);

            @Override
            public void actionPerform(int row) {
                helper.add(set, row);
                counter++;
                controller.checkMemWithFrequency(set, counter, frequency, () -> getClass() + " loop oom");
            }
        });

        //summary columnar

        Columnar[] columnars = new Columnar[summarySize];
        controller.register(columnars);
        for (int i = 0; i < summarySize; i++) {
            // group summarySet 只拿一个计算结果。
            columnars[context.group().summaryCol(i)] = GroupFunctionUtils.getSummaryColumn(context.group(), new SummarySet[]{set}, i);
        }

        return ArraySpiderDataModel.array(columnars);
    }

    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        if (gvi.isFull()) {
            return new TaskMapFullHelper(context);
        } else {
            return new TaskMapNotFullHelper(context);
        }
    }

    @Override
    public boolean match(FunctionContext functionContext) {
        return functionContext.select() != null
                && functionContext.group() != null
                && functionContext.group().groupSize() == 0
                && functionContext.group().summarySize() > 0
                && functionContext.order() == null;
    }

    @Override
    protected void release(MemoryController controller) {
        controller.release();
    }
}
