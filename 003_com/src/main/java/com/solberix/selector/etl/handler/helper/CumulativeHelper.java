/*
 * Builds running-total window columns for an add-column step. Both public methods resolve the
 * measured field and the sort fields by name through the Schema and use a row frame from the
 * unbounded start up to the current row. They differ only in partitioning: the in-group variant
 * partitions by the group fields, while the in-all variant passes no partition, so the total runs
 * over every row.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.window.frame.CurrentRowFrameSection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.FrameUnits;
import com.solberix.impl.criterion.projection.window.frame.UnboundedFrameSection;
import com.solberix.impl.operator.addcolumn.AbstractCumulativeColumnInfo;
import com.solberix.impl.operator.addcolumn.CumulativeInAllColumnInfo;
import com.solberix.impl.operator.addcolumn.CumulativeInGroupColumnInfo;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.impl.dimension.TotalDimension;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CumulativeHelper {
    public static TotalDimension handleCumulativeInGroup(CumulativeInGroupColumnInfo columnInfo, Schema schema, String addColumnName, Type addColType) {
        Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
        // Each group field name becomes a partition dimension; rows with equal values in all of
        // them form one window.
        List<Dimension> partitionDimensions = columnInfo
                .getGroupFields()
                .stream()
                .map(schema::getColumnByName)
                .collect(Collectors.toList());
        List<Order> orders = getOrders(columnInfo, schema);
        // For the third row of a partition in sort order, this frame covers rows one through three
        // of that partition.
        Frame frame = new Frame(FrameUnits.ROW, new UnboundedFrameSection(FrameDirection.PRECEDING), new CurrentRowFrameSection());
        return new TotalDimension(addColType, addColumnName, partitionDimensions, orders, dimension, frame);
    }

    public static TotalDimension handleCumulativeInAll(CumulativeInAllColumnInfo columnInfo, Schema schema, String addColumnName, Type addColType) {
        Dimension dimension = schema.getColumnByName(columnInfo.getFieldName());
        List<Order> orders = getOrders(columnInfo, schema);
        Frame frame = new Frame(FrameUnits.ROW, new UnboundedFrameSection(FrameDirection.PRECEDING), new CurrentRowFrameSection());
        // An empty partition list makes the whole result one window.
        return new TotalDimension(addColType, addColumnName, new ArrayList<>(), orders, dimension, frame);
    }

    /**
     * Sorts arrive as pairs of field name and order code. Pairs with code 0 are dropped before
     * mapping, so they add no order key, and the remaining pairs keep the order in which they were
     * given.
     */
    private static List<Order> getOrders(AbstractCumulativeColumnInfo columnInfo, Schema schema) {
        return columnInfo
                .getSorts()
                .stream()
                .filter(pair -> pair.getSecond() != 0)
                .map(pair -> BaseDimRestrictions.orderBy(schema.getColumnByName(pair.getFirst()), getOrderType(pair.getSecond())))
                .collect(Collectors.toList());
    }

    /**
     * Maps order codes as 1 to ASC, 2 to DESC and 0 to NO_ORDER; any other code, for example 3,
     * throws IllegalArgumentException.
     */
    private static OrderType getOrderType(int type) {
        if (type == 1) {
            return OrderType.ASC;
        } else if (type == 2) {
            return OrderType.DESC;
        } else if(type == 0){
            return OrderType.NO_ORDER;
        } else {
            throw new IllegalArgumentException("[DIRECT_ETL] illegal order argument: " + type);
        }
    }
}
