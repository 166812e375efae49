/*
 * Static factories that each call exactly one HyperOrder constructor and return its result. The
 * overload is chosen by argument types. A Dimension plus a direction gives a sort on dimension
 * values. A HyperSummary plus a direction gives a sort on a measure. A Dimension followed by a
 * HyperSummary gives a sort on both together.
 */
package com.solberix.selector.api.hyper.order;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;

public class HyperOrders {

    // 根据表达式字段值排序
    public static DimensionHyperOrder order(Dimension dimension, HyperOrderType type) {
        return new DimensionHyperOrder(dimension, type);
    }

    // 根据度量字段值排序
    public static MeasureHyperOrder order(HyperSummary summary, HyperOrderType type) {
        return new MeasureHyperOrder(summary, type);
    }
    // 根据维度字段值排序 并且同时根据度量排序

    public static DimensionMeasureHyperOrder order(Dimension dimension, HyperOrderType type, HyperSummary summary) {
        return new DimensionMeasureHyperOrder(dimension, type, summary);
    }
    // 选定一个维度做顺序，从另一个维度维度排序

    public static DimensionGistHyperOrder gistOrder(Dimension dimension, HyperOrderType type, Dimension gist) {
        // Both gistOrder overloads return a DimensionGistHyperOrder. The gist may be another
        // Dimension or a HyperSummary, and its static type picks the constructor.
        return new DimensionGistHyperOrder(dimension, type, gist);
    }
    // 选定一个维度做顺序，从度量排序

    public static DimensionGistHyperOrder gistOrder(Dimension dimension, HyperOrderType type, HyperSummary gist) {
        return new DimensionGistHyperOrder(dimension, type, gist);
    }

    // 自定义排序
    public static DimensionCustomHyperOrder customOrder(Dimension dimension, String[] customValues) {
        // No HyperOrderType is passed here. The sequence comes from the customValues array.
        return new DimensionCustomHyperOrder(dimension, customValues);
    }
}
