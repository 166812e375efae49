package com.solberix.impl.procedure.operation;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.model.DataModel;
import com.solberix.api.procedure.operation.DataModelOperation;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.utils.BaseCriteriaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sorts the rows in memory by the orders of the query, the first order deciding first. Each
 * order's projection is looked up among the query's projections (see
 * {@link BaseCriteriaUtils#index}); orders whose projection is not projected, or whose type is
 * {@link OrderType#NO_ORDER}, are skipped. The sort is stable. Keeps no state, so one instance
 * can be shared.
 */
public class SortOperation implements DataModelOperation {

    @Override
    public DataModel operate(BaseCriteria criteria, DataModel dataModel) {
        if (criteria == null || dataModel == null || criteria.getOrders() == null || criteria.getOrders().isEmpty()) {
            return dataModel;
        }
        List<int[]> keys = new ArrayList<>();
        for (Order order : criteria.getOrders()) {
            if (order == null || order.getType() == OrderType.NO_ORDER) {
                continue;
            }
            int column = BaseCriteriaUtils.index(order.getProjection(), criteria);
            if (column < 0 || column >= dataModel.getColumnSize()) {
                continue;
            }
            keys.add(new int[]{column, order.getType() == OrderType.DESC ? -1 : 1});
        }
        if (keys.isEmpty()) {
            return dataModel;
        }
        Integer[] rows = new Integer[dataModel.getRowSize()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        Arrays.sort(rows, (r1, r2) -> {
            for (int[] key : keys) {
                int result = dataModel.compareValue(key[0], r1, r2);
                if (result != 0) {
                    return key[1] * result;
                }
            }
            return 0;
        });
        int[] offset = new int[rows.length];
        for (int i = 0; i < offset.length; i++) {
            offset[i] = rows[i];
        }
        return RowOffsetDataModel.create(dataModel, offset);
    }
}
