/*
 * Carries a named sort step for an ETL pipeline: a name and an Order array, reported as type
 * ORDER. Equality compares the arrays element by element in position order, and the hash is taken
 * from the same contents.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;

import java.util.Arrays;

/**
 * Sorts the rows by the orders, the first order first.
 */
public class ETLOrderOperator implements ETLOperator {

    private String name;
    /**
     * Kept as the caller's array, and getOrders returns that same array, so writing into it
     * changes this operator's equality and hash.
     */
    private Order[] orders;

    /**
     * Called with no orders, varargs stores an empty array here.
     */
    public ETLOrderOperator(String name, Order... orders) {
        this.name = name;
        this.orders = orders;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.ORDER;
    }

    public Order[] getOrders() {
        return orders;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLOrderOperator
                && AssistUtils.equals(this.name, ((ETLOrderOperator) obj).name)
                && Arrays.equals(this.orders, ((ETLOrderOperator) obj).orders);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, Arrays.hashCode(this.orders)});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
