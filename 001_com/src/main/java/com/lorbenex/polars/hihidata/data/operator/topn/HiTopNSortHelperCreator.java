/*
 * Creates the top-N helper for these data types, giving it a row comparator built from the reverse
 * of each requested sort order.
 */
package com.lorbenex.polars.hihidata.data.operator.topn;

import com.lorbenex.polars.block.operator.topn.helper.TopNMultiColumnSortHelper;
import com.lorbenex.polars.block.operator.topn.helper.TopNSortHelper;
import com.lorbenex.polars.block.operator.topn.helper.TopNSortHelperFactory;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.field.FieldType;

public class HiTopNSortHelperCreator implements TopNSortHelperFactory.TopNSortHelperCreator {
    @Override
    public TopNSortHelper create(int n, FieldType[] sortColTypes, int[] sortCols, SortOrder[] sortOrders) {
        SortOrder[] reverseOrder = new SortOrder[sortOrders.length];
        for (int i = 0; i < reverseOrder.length; i++) {
            SortOrder sortOrder = sortOrders[i];
            // Flips both direction and null placement, so ASC_NULLS_LAST becomes descending with
            // nulls first, and the comparator passed on orders rows opposite to the request.
            reverseOrder[i] = SortOrder.ret(
                    !sortOrder.isAscending(),
                    !sortOrder.isNullsFirst());
        }
        sortOrders = reverseOrder;
        return new TopNMultiColumnSortHelper(n, sortColTypes, sortCols, new SupportErrRowComparator(sortColTypes, sortCols, sortOrders));
    }
}
