/*
 * Tree sort step. It runs the TREE_SORT operation with a criteria stripped down to its
 * custom-value orders. The criteria sent upstream comes from the base class's nextCriteria,
 * unchanged by this class.
 */
package com.solberix.direct.impl.hyper.procedure.sort;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.operation.DirectPerformHyperOperations;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class CustomSortProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModelTree, DataModelTree> {

    public CustomSortProcedure() {
        super(DirectPerformHyperOperations.TREE_SORT, Tags.TREE_SORT);
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria ownCriteria) {
        // This override only delegates to the base class, so upstream steps see the same criteria
        // the base class would give them.
        return super.nextCriteria(ownCriteria);
    }

    @Override
    protected DataModelTree operate(HyperCriteria ownCriteria, HyperCriteria nextCriteria, DataModelTree result) {
        // 排序算子只使用其中的自定义排序
        HyperCriteria customSortCriteria = getCustomSortCriteria(ownCriteria);
        return operation.operate(customSortCriteria, result);
    }

    private HyperCriteria getCustomSortCriteria(HyperCriteria ownCriteria) {
        List<HyperOrder> customSort;
        // Example: orders [dimension asc, custom on D] become [custom on D]. If none of the orders
        // are custom, the built criteria carries an empty order list. If there are no orders at
        // all, ownCriteria is returned as is.
        if (CollectionUtils.isNotEmpty(ownCriteria.getOrders())) {
            customSort = ownCriteria.getOrders().stream().filter(hyperOrder -> hyperOrder instanceof DimensionCustomHyperOrder).collect(Collectors.toList());
            // The builder is seeded with ownCriteria and only its orders are replaced, so
            // summaries, dimensions and filters carry over.
            return new HyperCriteriaBuilder(ownCriteria).setOrders(customSort).build();
        }
        return ownCriteria;
    }
}
