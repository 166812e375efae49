/*
 * Adapts a list of Order criteria to DimensionSort: position i is the i-th order, and its column
 * service is resolved from that order's projection through ServiceResource on each call.
 */
package com.solberix.booster.map;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.context.ServiceResource;

import java.util.List;

public class ListDimensionSort implements DimensionSort{
    private List<Order> orders;
    private ServiceResource serviceResource;

    public ListDimensionSort(List<Order> orders, ServiceResource serviceResource) {
        this.orders = orders;
        this.serviceResource = serviceResource;
    }

    @Override
    public int size() {
        return orders.size();
    }

    @Override
    public ColReadService getService(int index) {
        return serviceResource.readOrGet(orders.get(index).getProjection());
    }

    @Override
    public boolean isAsc(int index) {
        // Only OrderType.ASC counts as ascending; any other order type sorts descending.
        return orders.get(index).getType() == OrderType.ASC;
    }
}
