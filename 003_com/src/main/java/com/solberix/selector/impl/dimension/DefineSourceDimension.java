/*
 * Models a dimension computed from its own source table. It carries the table, two dimension lists
 * (outGroups and groups) and an aggregation, and passes the filter setup up to
 * FilterArchitectureImpl. Its type comes from the aggregation, and visitors reach it through the
 * two accept overloads. Equality and hashing cover the inherited filter state and every field, so
 * two instances match only when the table, both lists, the aggregation and the alias all match.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.api.criterion.Table;
import com.solberix.constant.Type;
import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public class DefineSourceDimension extends FilterArchitectureImpl implements Dimension {
    private final List<Dimension> outGroups;
    private final Table table;
    private final List<Dimension> groups;
    private final AggDimension agg;
    /**
     * alias is the only field that is not final, because setAlias replaces it after construction.
     * Since alias takes part in equals and hashCode, changing it on an instance already used as a
     * hash key changes its hash.
     */
    private String alias;

    public DefineSourceDimension(List<Dimension> outGroups, Table table, List<Dimension> groups, AggDimension agg, FilterArchitecture filterArchitecture, String alias) {
        super(filterArchitecture);
        this.outGroups = outGroups;
        this.table = table;
        this.groups = groups;
        this.agg = agg;
        this.alias = alias;
    }

    public Table getTable() {
        return table;
    }

    public List<Dimension> getOutGroups() {
        return outGroups;
    }

    public List<Dimension> getGroups() {
        return groups;
    }

    public AggDimension getAgg() {
        return agg;
    }

    @Override
    public Type getType() {
        // The type is read from agg on every call, so agg must be non-null or this throws
        // NullPointerException.
        return agg.getType();
    }

    @Override
    public void setAlias(String fieldAlias) {
        this.alias = fieldAlias;
    }

    @Override
    public String getAlias() {
        return alias;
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
    public boolean equals(Object object) {
        // The instanceof test comes first, so the casts that follow cannot fail, and a null object
        // yields false.
        return object instanceof DefineSourceDimension
                && super.equals(object)
                && AssistUtils.equals(this.outGroups, ((DefineSourceDimension) object).outGroups)
                && AssistUtils.equals(this.table, ((DefineSourceDimension) object).table)
                && AssistUtils.equals(this.groups, ((DefineSourceDimension) object).groups)
                && AssistUtils.equals(this.agg, ((DefineSourceDimension) object).agg)
                && AssistUtils.equals(this.alias, ((DefineSourceDimension) object).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), outGroups, table, groups, agg, alias);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
