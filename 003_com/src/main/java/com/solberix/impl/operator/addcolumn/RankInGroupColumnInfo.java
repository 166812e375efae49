/*
 * Stores the settings for a ranking column computed within groups, reported as type RANK_IN_GROUP:
 * the ranked field, the grouping field names and an OrderType. The class computes no ranks;
 * consumers read the three settings through getters, and equals and hashCode use the same three,
 * so equal infos hash alike.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;

import java.util.List;

/**
 * A column holding the rank of a field's value within the rows of its group.
 */
public class RankInGroupColumnInfo implements ColumnInfo {

    private String fieldName;
    /**
     * Kept as the caller's list without copying, so changes made to it later alter this info's
     * equality and hash.
     */
    private List<String> groupFields;
    private OrderType orderType;

    public RankInGroupColumnInfo(String fieldName, List<String> groupFields, OrderType orderType) {
        this.fieldName = fieldName;
        this.groupFields = groupFields;
        this.orderType = orderType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<String> getGroupFields() {
        return groupFields;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.RANK_IN_GROUP;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RankInGroupColumnInfo
                && AssistUtils.equals(fieldName, ((RankInGroupColumnInfo) o).fieldName)
                && AssistUtils.equals(groupFields, ((RankInGroupColumnInfo) o).groupFields)
                && AssistUtils.equals(orderType, ((RankInGroupColumnInfo) o).orderType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, groupFields, orderType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
