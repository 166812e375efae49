/*
 * Represents a table calculation applied to one dimension across a list of grouping dimensions,
 * with an isSecond flag and an optional alias. No type is passed to BaseDimension; getType derives
 * it from the calculation function instead. Both accept overloads dispatch to the visitor.
 * Equality and hashing add the four fields to the base ones.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TabCalDimension extends BaseDimension {
    private List<Dimension> groups;
    private Dimension dimension;
    private BITableCalFunction tableCalFunction;
    private boolean isSecond;

    public TabCalDimension(List<Dimension> groups, Dimension dimension, BITableCalFunction tableCalFunction, boolean isSecond) {
        // The base type is null because getType below computes it. This constructor also leaves
        // the alias null.
        super(null, null);
        this.groups = groups;
        this.dimension = dimension;
        this.tableCalFunction = tableCalFunction;
        this.isSecond = isSecond;
    }

    public TabCalDimension(List<Dimension> groups, Dimension dimension, BITableCalFunction tableCalFunction, boolean isSecond, String alias) {
        // Differs from the first constructor only in passing the alias to the base.
        super(null, alias);
        this.groups = groups;
        this.dimension = dimension;
        this.tableCalFunction = tableCalFunction;
        this.isSecond = isSecond;
    }

    public List<Dimension> getGroups() {
        return groups;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public BITableCalFunction getTableCalFunction() {
        return tableCalFunction;
    }

    public boolean isSecond() {
        return isSecond;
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
    public Type getType() {
        // RANK_DESC and RANK_ASC yield Type.Long, and every other function falls through to
        // Type.Double. A new enum constant is therefore typed Double unless a case is added for
        // it. tableCalFunction must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (tableCalFunction) {
            case RANK_DESC:
            case RANK_ASC:
                return Type.Long;
            default:
                return Type.Double;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TabCalDimension
                && super.equals(o)
                && AssistUtils.equals(groups, ((TabCalDimension) o).groups)
                && AssistUtils.equals(dimension, ((TabCalDimension) o).dimension)
                && AssistUtils.equals(tableCalFunction, ((TabCalDimension) o).tableCalFunction)
                && AssistUtils.equals(isSecond, ((TabCalDimension) o).isSecond);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), groups, dimension, tableCalFunction, isSecond);
    }


    @Override
    public String toString() {
        // Builds a brace-wrapped string from the base toString and then each field, each preceded
        // by a quoted key.
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"groups\":").append(groups);
        sb.append("\"dimension\":").append(dimension);
        sb.append("\"funtion\":").append(tableCalFunction);
        sb.append("\"issecond\":").append(isSecond);
        sb.append('}');
        return sb.toString();
    }
}
