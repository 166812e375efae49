/*
 * Derives adjusted HyperCriteria through the criteria builders: one narrows the orders to a single
 * measure order, the other drops X and Y paging.
 */
package com.solberix.direct.impl.hyper.procedure.cache.impl;

import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;

import java.util.Collections;

public class HyperTableCacheHelper {
    /**
     * 把度量上的排序保留
     */
    public static HyperCriteria getActualOrderCriteria(HyperCriteria criteria) {
        // Null orders return the same instance without rebuilding it.
        if (criteria.getOrders() == null) {
            return criteria;
        }
        HyperCriteriaBuilder hyperCriteriaBuilder = new HyperCriteriaBuilder(criteria);
        // The first MeasureHyperOrder becomes the sole order, e.g. [d, m1, m2] gives [m1]; if
        // there is none, or the list is empty, the orders stay as they were.
        for (HyperOrder hyperOrder : criteria.getOrders()) {
            if (hyperOrder instanceof MeasureHyperOrder) {
                return hyperCriteriaBuilder.setOrders(Collections.singletonList(hyperOrder)).build();
            }
        }
        return hyperCriteriaBuilder.build();
    }

    /**
     * Rebuilds the criteria with X and Y page info set to null in its property.
     */
    public static HyperCriteria getNoPageInfoCriteria(HyperCriteria criteria) {
        HyperCriteriaProperty criteriaProperty = criteria.getProperty();
        HyperCriteriaProperty newCriteriaProperty =
                new HyperCriteriaProperty.Builder(criteriaProperty).setXPageInfo(null).setYPageInfo(null).build();
        return new HyperCriteriaBuilder(criteria).setPropety(newCriteriaProperty).build();
    }
}
