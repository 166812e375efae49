/*
 * Describes a window function evaluated over partitionBy dimensions and orderBy orders, with an
 * optional frame and a detail flag. The type and alias are held in BaseDimension. All fields are
 * set once in the constructor and read through getters. Both visitor overloads dispatch here.
 * Equality and hashing cover the function, partitions, orders, frame and detail flag together with
 * the type and alias.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.window.WindowFunction;
import com.fr.stable.AssistUtils;

import java.util.List;

public class WindowDimension extends BaseDimension {

    private WindowFunction function;
    private List<Dimension> partitionBy;
    private List<Order> orderBy;
    private Frame frame;
    /**
     * The flag is included in equals and hashCode, so two otherwise identical windows are unequal
     * when only this flag differs.
     */
    private boolean detail;//计算明细使用

    public WindowDimension(WindowFunction function, List<Dimension> partitionBy, List<Order> orderBy, Frame frame, boolean detail, Type type, String alias) {
        super(type, alias);
        this.function = function;
        this.partitionBy = partitionBy;
        this.orderBy = orderBy;
        this.frame = frame;
        this.detail = detail;
    }

    public WindowFunction getFunction() {
        return function;
    }

    public List<Dimension> getPartitionBy() {
        return partitionBy;
    }

    public List<Order> getOrderBy() {
        return orderBy;
    }

    public Frame getFrame() {
        return frame;
    }

    public boolean isDetail() {
        return detail;
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares each property through its getter, including the type and alias from
        // BaseDimension, instead of calling super.equals.
        return o instanceof WindowDimension
                && AssistUtils.equals(getFunction(), ((WindowDimension) o).getFunction())
                && AssistUtils.equals(getPartitionBy(), ((WindowDimension) o).getPartitionBy())
                && AssistUtils.equals(getOrderBy(), ((WindowDimension) o).getOrderBy())
                && AssistUtils.equals(getFrame(), ((WindowDimension) o).getFrame())
                && AssistUtils.equals(isDetail(), ((WindowDimension) o).isDetail())
                && AssistUtils.equals(getType(), ((WindowDimension) o).getType())
                && AssistUtils.equals(getAlias(), ((WindowDimension) o).getAlias());
    }

    @Override
    public int hashCode() {
        // Mixes in the base hash first, then the window fields in the same order that equals
        // checks them.
        return AssistUtils.hashCode(super.hashCode(), function, partitionBy, orderBy, frame, isDetail());
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and a null part prints as null. For example,
        // function F, partitionBy [a], an empty orderBy and a null frame give
        // WINDOW(F,[a],[],null).
        return String.format("WINDOW(%s,%s,%s,%s)", function, partitionBy, orderBy, frame);
    }

}
