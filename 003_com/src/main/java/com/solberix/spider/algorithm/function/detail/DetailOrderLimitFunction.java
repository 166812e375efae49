/*
 * Answers ordered queries with a limit by keeping only queryLimit rows. The first queryLimit rows
 * that pass the filter are stored in every helper and arranged into an OrderLimitMaxHeap. Each
 * later matching row is loaded into the helpers as a candidate and replaces the heap root if it
 * sorts before the root on the order columns. At the end the heap yields offsets in output order,
 * and each helper builds its column in that order.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.context.Order;
import com.solberix.spider.algorithm.context.Restriction;
import com.solberix.spider.algorithm.function.StrategyFunction;
import com.solberix.spider.api.TaskContextOperator;
import com.solberix.spider.filter.lazy.SpiderFilter;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;

public class DetailOrderLimitFunction implements StrategyFunction<FunctionContext, SpiderDataModel>, TaskContextOperator {
    @Override
    public SpiderDataModel apply(FunctionContext context) {
        OrderLimitHelper[] helpers = new OrderLimitHelper[context.select().size()];
        for (int i = 0; i < helpers.length; i++) {
            helpers[i] = HelperSelector.selectOrderLimit(context.select().get(i));
        }
        Order order = context.order();
        for (int i = 0; i < order.size(); i++) {
            // orderCol indexes into the selected columns, so each order column must also be
            // selected; only those helpers get a direction.
            helpers[order.orderCol(i)].setAsc(order.isAsc(i));
        }

        Restriction restriction = context.restriction();
        int rowCount = context.select().get(0).getRowCount();

        int queryLimit = context.limit().getLimit();

        if (context.where() == null) {
            return queryWithoutFilter(context, helpers, order, restriction, rowCount, queryLimit);
        } else {
            return queryWithFilter(context, helpers, order, restriction, rowCount, queryLimit);
        }
    }

    private SpiderDataModel queryWithFilter(FunctionContext context, OrderLimitHelper[] helpers, Order order, Restriction restriction, int rowCount, int queryLimit) {
        SpiderFilter filter = context.where().getFilter();
        int cursor;
        int addedCount = 0;
        // Holds 1, 2, ..., k, one entry per kept row, from which the heap is built.
        IntList data = new IntList();
        for (cursor = 0; cursor < rowCount; cursor++) {
            checkInterrupted(context);
            if (filter.match(cursor)) {
                addedCount++;
                data.add(addedCount);
                if (addedCount > restriction.rowRestriction()) {
                    restriction.handle();
                }
                for (OrderLimitHelper column : helpers) {
                    column.add(cursor);
                }
            }
            // Checked on every scanned row, so the scan stops right after the row that fills the
            // limit and cursor stays on that row.
            if (addedCount == queryLimit) {
                break;
            }
        }

        OrderLimitMaxHeap heap = new OrderLimitMaxHeap(data, helpers, order);
        // Starts past the row that filled the limit; if fewer rows matched than the limit, cursor
        // equals rowCount and this loop does nothing.
        for (int i = cursor + 1; i < rowCount; i++) {
            if (filter.match(i)) {
                for (OrderLimitHelper column : helpers) {
                    column.next(i);
                }
                // A negative result means the candidate sorts before the current root, so the
                // candidate replaces the root first in every helper and then in the heap.
                if (compareNextAndRoot(helpers, order) < 0) {
                    for (OrderLimitHelper column : helpers) {
                        column.updateRoot();
                    }
                    heap.updateRoot();
                }
            }
        }
        return getDataModel(context, helpers, heap);
    }

    private SpiderDataModel getDataModel(FunctionContext context, OrderLimitHelper[] helpers, OrderLimitMaxHeap heap) {
        // sortResult gives the kept rows' offsets in output order, and each helper uses them to
        // arrange its values.
        int[] offset = heap.sortResult();
        Columnar[] columnars = new Columnar[context.select().size()];
        for (int i = 0; i < helpers.length; i++) {
            columnars[i] = helpers[i].getColumnar(offset);
        }
        return ArraySpiderDataModel.array(columnars);
    }

    private SpiderDataModel queryWithoutFilter(FunctionContext context, OrderLimitHelper[] helpers, Order order, Restriction restriction, int rowCount, int queryLimit) {
        int cursor;
        int addedCount = 0;
        IntList data = new IntList();
        for (cursor = 0; cursor < rowCount; cursor++) {
            checkInterrupted(context);
            // Every row counts here, so without a filter the first queryLimit rows fill the heap;
            // for example, limit 3 keeps rows 0, 1 and 2 first and compares from row 3 on.
            addedCount++;
            data.add(addedCount);
            if (addedCount > restriction.rowRestriction()) {
                restriction.handle();
            }
            for (OrderLimitHelper column : helpers) {
                column.add(cursor);
            }
            if (addedCount == queryLimit) {
                break;
            }
        }

        OrderLimitMaxHeap heap = new OrderLimitMaxHeap(data, helpers, order);
        for (int i = cursor + 1; i < rowCount; i++) {
            for (OrderLimitHelper column : helpers) {
                column.next(i);
            }
            if (compareNextAndRoot(helpers, order) < 0) {
                for (OrderLimitHelper column : helpers) {
                    column.updateRoot();
                }
                heap.updateRoot();
            }
        }
        return getDataModel(context, helpers, heap);
    }

    private int compareNextAndRoot(OrderLimitHelper[] helpers, Order order) {
        int result = 0;
        // Order columns are compared in priority order and the first non-zero result decides; if
        // all columns tie the method returns 0, so a tied candidate never replaces the root.
        for (int i = 0; i < order.size(); i++) {
            int col = order.orderCol(i);
            result = helpers[col].compareWithRoot();
            if (result != 0) {
                return result;
            }
        }
        return result;
    }

    @Override
    public boolean match(FunctionContext functionContext) {
        return functionContext.select() != null
                && functionContext.group() == null
                && functionContext.order() != null
                && functionContext.limit() != null;
    }
}
