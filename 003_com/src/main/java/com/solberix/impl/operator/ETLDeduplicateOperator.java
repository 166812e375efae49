/*
 * Describes a deduplication step keyed by a list of partition field names, with an optional array
 * of Order values; the two-argument constructor fills in an empty array, so orders is never null
 * on that path.
 */
package com.solberix.impl.operator;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.fr.stable.AssistUtils;

import java.util.Arrays;
import java.util.List;

public class ETLDeduplicateOperator implements ETLOperator {

    private String name;
    private List<String> partitionFieldNames;
    /**
     * Compared with Arrays.equals and hashed with Arrays.hashCode, so two operators holding
     * different array objects with equal orders count as the same, while an empty array and null
     * do not.
     */
    private Order[] orders;

    public ETLDeduplicateOperator(String name, List<String> partitionFieldNames, Order[] orders) {
        this.name = name;
        this.partitionFieldNames = partitionFieldNames;
        this.orders = orders;
    }

    public ETLDeduplicateOperator(String name, List<String> partitionFieldNames) {
        this(name, partitionFieldNames, new Order[0]);
    }


    public List<String> getPartitionFieldNames() {
        return partitionFieldNames;
    }

    public void setPartitionFieldNames(List<String> partitionFieldNames) {
        this.partitionFieldNames = partitionFieldNames;
    }

    public Order[] getOrders() {
        return orders;
    }

    /**
     * Replacing the orders or the partition list after the operator is placed in a hash-based
     * collection changes its hash code.
     */
    public void setOrders(Order[] orders) {
        this.orders = orders;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.DEDUPLICATE;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLDeduplicateOperator && AssistUtils.equals(this.name, ((ETLDeduplicateOperator) obj).name) && AssistUtils.equals(this.partitionFieldNames, ((ETLDeduplicateOperator) obj).partitionFieldNames) && Arrays.equals(this.orders, ((ETLDeduplicateOperator) obj).orders);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.partitionFieldNames, Arrays.hashCode(orders)});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
