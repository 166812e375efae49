package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.model.DataModelTree;
import com.solberix.procedure.operation.Operation;
import com.solberix.utils.CollectionUtils;

import java.util.List;

/**
 * Sorts a tree by the orders of the criteria. A dimension is sorted by its values, or by a target
 * when the order has one as gist; a target is sorted at every level. The sorts are stable, so the
 * orders are applied last first and the first order decides.
 */
public class TreeSort implements Operation<BICriteria, DataModelTree, DataModelTree> {

    @Override
    public DataModelTree operate(BICriteria criteria, DataModelTree data) {
        List<BIOrder> orders = CollectionUtils.ensureNotNull(criteria.getBIOrders());
        List<?> dimensions = CollectionUtils.ensureNotNull(criteria.getBIDimensions());
        List<?> targets = CollectionUtils.ensureNotNull(criteria.getBITargets());
        for (int i = orders.size() - 1; i >= 0; i--) {
            BIOrder order = orders.get(i);
            if (order.getType() == null || !(order.getType().isAsc() || order.getType().isDesc())) {
                continue;
            }
            boolean isAsc = order.getType().isAsc();
            int dimensionIndex = dimensions.indexOf(order.getHeader());
            int gistIndex = order.getGist() == null ? -1 : targets.indexOf(order.getGist());
            if (dimensionIndex >= 0 && gistIndex >= 0) {
                data.dimensionSort(dimensionIndex, gistIndex, isAsc);
            } else if (dimensionIndex >= 0) {
                data.dimensionSort(dimensionIndex, isAsc);
            } else {
                int targetIndex = targets.indexOf(order.getHeader());
                if (targetIndex >= 0) {
                    data.targetSort(targetIndex, isAsc);
                }
            }
        }
        return data;
    }
}
