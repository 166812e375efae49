/*
 * Describes a total of the dimension passed as total, computed over partitionBy and orderBy, with
 * an optional window frame kept here. Only the extended visitor is supported. Equality adds the
 * frame to the base comparison, and toString wraps the base text as TOTAL(...).
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TotalDimension extends BaseWindowDimension {
    private Frame frame;

    /**
     * Leaves frame null, so equals and hashCode compare and hash that null.
     */
    public TotalDimension(Type type, String alias, List<Dimension> partitionBy, List<Order> orderBy, Dimension total) {
        super(type, alias, partitionBy, orderBy, total);
    }

    public TotalDimension(Type type, String alias, List<Dimension> partitionBy, List<Order> orderBy, Dimension total, Frame frame) {
        super(type, alias, partitionBy, orderBy, total);
        this.frame = frame;
    }

    public Frame getFrame() {
        return frame;
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        // A plain DimensionVisitor cannot handle this class, so this throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && AssistUtils.equals(frame, ((TotalDimension) o).frame);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), frame);
    }

    @Override
    public String toString() {
        return String.format("TOTAL(%s)", super.toString());
    }
}
