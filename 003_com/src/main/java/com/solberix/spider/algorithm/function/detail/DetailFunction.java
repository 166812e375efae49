/*
 * Builds an ungrouped, unordered detail result: one helper per selected column copies the value of
 * each chosen row, and each helper then becomes an output column. With no limit, rows come from
 * traversing an index. With a limit and no filter, the first rows are taken. With a limit and a
 * filter, a scan stops at the limit. Every path enforces the row restriction, polls for
 * interruption and periodically asks the memory controller to check the helpers.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.context.Restriction;
import com.solberix.spider.algorithm.function.AbstractFunctionController;
import com.solberix.spider.algorithm.function.MemoryController;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.filter.lazy.SpiderFilter;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;

public class DetailFunction extends AbstractFunctionController {

    @Override
    public SpiderDataModel safeReleaseApply(FunctionContext context) {
        MemoryController controller = context.memoryController();
        DetailHelper[] helpers = new DetailHelper[context.select().size()];
        for (int i = 0; i < helpers.length; i++) {
            helpers[i] = HelperSelector.selectDetail(context.select().get(i));
        }
        Restriction restriction = context.restriction();
        // The row count of the first selected column is used for all columns, which are read at
        // the same row indexes.
        int rowCount = context.select().get(0).getRowCount();
        int colCount = helpers.length;


        if (context.limit() == null) {
            queryWithoutLimit(context, helpers, restriction, colCount, controller);
        } else {
            int queryLimit = context.limit().getLimit();
            if (context.where() == null) {
                queryLimitWithoutFilter(helpers, restriction, queryLimit, rowCount, colCount, controller, context);
            } else {
                queryLimitWithFilter(context, helpers, restriction, queryLimit, rowCount, colCount, controller);
            }
        }
        Columnar[] columnars = new Columnar[colCount];
        // Columns are built only after every row is gathered, so each helper's list is complete.
        controller.register(columnars);
        for (int i = 0; i < colCount; i++) {
            columnars[i] = helpers[i].getColumn();
        }
        return ArraySpiderDataModel.array(columnars);
    }

    private void queryLimitWithFilter(FunctionContext context, DetailHelper[] helpers, Restriction restriction, int queryLimit, int rowCount, int colCount, MemoryController controller) {
        SpiderFilter filter = context.where().getFilter();
        int addedSize = 0;
        controller.register(helpers);
        // Both the loop condition and the break stop at the limit; with a limit of 10 the scan
        // ends on the 10th matching row, and a limit of 0 scans nothing.
        for (int row = 0; row < rowCount && addedSize < queryLimit; row++) {
            if (filter.match(row)) {
                for (DetailHelper helper : helpers) {
                    helper.add(row);
                }
                addedSize++;
                if (addedSize > restriction.rowRestriction()) {
                    restriction.handle();
                }
                checkInterrupted(context);
                // Frequency is counted in scanned rows (row + 1), not matched rows, and is only
                // checked on a match.
                controller.checkFrequency(row + 1, () -> controller.checkMem(helpers, () -> getClass() + " loop detail row oom"));
            }
            if (addedSize == queryLimit) {
                break;
            }
        }
    }


    private void queryLimitWithoutFilter(DetailHelper[] helpers, Restriction restriction, int queryLimit, int rowCount, int colCount, MemoryController controller, TaskContext context) {
        controller.register(helpers);
        // Example: 50 rows with a limit of 200 copy rows 0 to 49; the restriction sees row + 1 as
        // the count so far.
        int limit = Math.min(rowCount, queryLimit);
        for (int row = 0; row < limit; row++) {
            for (DetailHelper helper : helpers) {
                helper.add(row);
            }
            if (row + 1 > restriction.rowRestriction()) {
                restriction.handle();
            }
            checkInterrupted(context);
            controller.checkFrequency(row + 1, () -> controller.checkMem(helpers, () -> getClass() + " loop detail row oom"));
        }
    }

    private void queryWithoutLimit(FunctionContext context, DetailHelper[] helpers, Restriction restriction, int colCount, MemoryController controller) {
        // Without a filter, a full index over every row is used, so both cases share one
        // traversal.
        GroupValueIndex gvi = context.where() == null ? GVIFactory.createFull(context.select().get(0).getRowCount()) : context.where().getGroupValueIndex();
        controller.register(helpers);
        gvi.traversal(new RowTraversalAction() {
            // A field of the anonymous class, because the callback cannot change a local variable.
            int addedSize = 0;

            @Override
            public void actionPerform(int row) {
                for (DetailHelper helper : helpers) {
                    helper.add(row);
                }
                // Example: with a row restriction of 500, handle is called from the 501st row on.
                if (++addedSize > restriction.rowRestriction()) {
                    restriction.handle();
                }
                checkInterrupted(context);
                controller.checkFrequency(addedSize, () -> controller.checkMem(helpers, () -> getClass() + " loop detail row oom"));
            }
        });
    }

    @Override
    public boolean match(FunctionContext functionContext) {
        // Only queries without ordering or grouping are taken; ordered queries are left to other
        // functions.
        return functionContext.select() != null
                && functionContext.order() == null
                && functionContext.group() == null;
    }

    @Override
    protected void release(MemoryController controller) {
        controller.release();
    }
}
