/*
 * Represents a window-function projection: a function evaluated over partition columns, an
 * ordering and an optional frame, with a result type and alias. The class implements both the
 * disaggregate and the aggregate projection interfaces, so it can appear wherever either kind is
 * expected. All six fields are set once in the constructor and read through getters. Only the
 * ExtendProjectionVisitor overload dispatches; the plain ProjectionVisitor overload always throws.
 * Without an alias, getName builds an OVER-clause-like text from the parts.
 */
package com.solberix.impl.criterion.projection.disaggregate;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.fr.stable.AssistUtils;

import java.util.List;

public class WindowProjection implements DisaggregateProjection, AggregateProjection {

    /**
     * Function applied within each window; its text heads the derived name.
     */
    private WindowFunction function;
    private List<Projection> partitionBy;
    private List<Order> orderBy;
    /**
     * Frame limiting the rows each window sees.
     */
    private Frame frame;
    private Type type;

    private String alias;

    public WindowProjection(WindowFunction function, List<Projection> partitionBy, List<Order> orderBy, Frame frame,
                            Type type, String alias) {
        this.function = function;
        this.partitionBy = partitionBy;
        this.orderBy = orderBy;
        this.frame = frame;
        this.type = type;
        this.alias = alias;
    }

    public WindowFunction getFunction() {
        return function;
    }

    public List<Projection> getPartitionBy() {
        return partitionBy;
    }

    public List<Order> getOrderBy() {
        return orderBy;
    }

    public Frame getFrame() {
        return frame;
    }

    @Override
    public String getName() {
        if (alias != null) {
            return alias;
        }
        // With function f, partitionBy [a], orderBy [b] and frame F this gives "f over(partition
        // by [a] order by [b] F)". Null parts print as "null".
        return function + " over(partition by " + partitionBy + " order by " + orderBy + " " + frame + ")";
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Type getType() {
        return type;
    }

    /**
     * Callers holding only a ProjectionVisitor get an IllegalArgumentException, so visitors that
     * must handle windows have to use the extended overload.
     */
    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        // 仅支持通过ExtendProjectionVisitor访问
        throw new IllegalArgumentException();
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares through the getters, field by field, including alias.
        return o instanceof WindowProjection
                && AssistUtils.equals(this.getFunction(), ((WindowProjection) o).getFunction())
                && AssistUtils.equals(this.getPartitionBy(), ((WindowProjection) o).getPartitionBy())
                && AssistUtils.equals(this.getOrderBy(), ((WindowProjection) o).getOrderBy())
                && AssistUtils.equals(this.getFrame(), ((WindowProjection) o).getFrame())
                && AssistUtils.equals(this.getType(), ((WindowProjection) o).getType())
                && AssistUtils.equals(this.getAlias(), ((WindowProjection) o).getAlias());
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares, keeping the two consistent.
        return AssistUtils.hashCode(function, partitionBy, orderBy, frame, type, alias);
    }

    @Override
    public String toString() {
        // Builds a JSON-like string in which only the alias is quoted.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"function\":").append(function);
        sb.append(",\"partitionBy\":").append(partitionBy);
        sb.append(",\"orderBy\":").append(orderBy);
        sb.append(",\"frame\":").append(frame);
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append('}');
        return sb.toString();
    }
}
