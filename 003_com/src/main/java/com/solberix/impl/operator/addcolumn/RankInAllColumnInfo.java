/*
 * Stores the settings for a ranking column over the whole table, reported as type RANK_IN_ALL: the
 * ranked field and an OrderType. Equality and hashing rest on both values together.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;

/**
 * A column holding the rank of a field's value among all rows.
 */
public class RankInAllColumnInfo implements ColumnInfo {

    private String field;
    private OrderType orderType;

    public RankInAllColumnInfo(String field, OrderType orderType) {
        this.field = field;
        this.orderType = orderType;
    }

    public String getField() {
        return field;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.RANK_IN_ALL;
    }

    /**
     * Compared only with other RankInAllColumnInfo instances, so a group-scoped rank on the same
     * field never matches, even one with no group fields.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RankInAllColumnInfo
                && AssistUtils.equals(field, ((RankInAllColumnInfo) o).field)
                && AssistUtils.equals(orderType, ((RankInAllColumnInfo) o).orderType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(field, orderType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
