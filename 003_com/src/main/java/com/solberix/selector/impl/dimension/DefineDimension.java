/*
 * Describes a defined measure: an aggregate computed over a list of grouping dimensions. It also
 * carries the inherited filter lists (earlier, base, sub-query and header filters), a column flag,
 * a define type, an alias and an auto-earlier setting. The static create overloads fill in
 * defaults (DEF type, empty conditions, column false, no alias) and all end in the last overload.
 * That overload builds the object and then calls an empty marker method so that the performance
 * point records the use. The value type comes from the aggregate, and equals adds the groups,
 * aggregate, auto-earlier context, alias, flag and type to the inherited comparison.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.utils.CollectionUtils;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@EnableMetrics
public class DefineDimension extends FilterArchitectureImpl implements Dimension {
    /**
     * Not final, because setGroups can replace it after construction.
     */
    private List<Dimension> groups;
    private final AggDimension agg;
    private final boolean column;
    private String alias;
    private final DefineType defineType;
    /**
     * Never null after construction; a null argument is replaced by a context with auto-earlier
     * off and no excluded groups.
     */
    private final AutoEarlierContext autoEarlierContext;

    public DefineDimension(List<Dimension> groups, AggDimension agg, Map<List<Dimension>, Condition> subQueryFilters,
                           List<Condition> measureConditions, boolean column, DefineType defineType) {
        // Passes a null alias; the map argument ends up stored as the sub-query filters.
        this(groups, agg, subQueryFilters, measureConditions, column, defineType, null);
    }

    public DefineDimension(List<Dimension> groups, AggDimension agg, Map<List<Dimension>, Condition> dimensionConditions,
                           List<Condition> measureConditions, boolean column, DefineType defineType, String alias) {
        // The earlier and base filter lists start as new, empty, mutable lists. The condition map
        // becomes the sub-query filters, the measure conditions become the header filters, and the
        // auto-earlier context receives its default.
        this(groups, agg, new ArrayList<>(), new ArrayList<>(), dimensionConditions,
                measureConditions, null, column, defineType, alias);
    }

    public DefineDimension(List<Dimension> groups, AggDimension agg, List<Condition> earlierFilters,
                           List<Condition> baseFilters, Map<List<Dimension>, Condition> subQueryFilters,
                           List<Condition> measureFilters, AutoEarlierContext autoEarlierContext, boolean column,
                           DefineType defineType, String alias) {
        // The filter fields assigned below are inherited from FilterArchitectureImpl; the lists
        // and maps are stored by reference.
        this.groups = groups;
        this.agg = agg;
        this.earlierFilters = earlierFilters;
        this.baseFilters = baseFilters;
        this.subQueryFilters = subQueryFilters;
        // Measure filters are stored in the inherited header filter field.
        this.headerFilters = measureFilters;
        this.autoEarlierContext = autoEarlierContext == null ?
                new AutoEarlierContext(false, new ArrayList<>()) : autoEarlierContext;
        this.column = column;
        this.defineType = defineType;
        this.alias = alias;
    }

    public static DefineDimension create(List<Dimension> groups, Dimension summary, FixedAggregateFunction function) {
        // Defaults the define type to DEF.
        return create(groups, summary, function, DefineType.DEF);
    }

    public static DefineDimension create(List<Dimension> groups, Dimension summary, FixedAggregateFunction function, DefineType defineType) {
        // Wraps the summary dimension and function in an AggDimension with no condition,
        // parameters or alias.
        return create(groups, new AggDimension(summary, function), defineType);
    }

    public static DefineDimension create(List<Dimension> groups, AggDimension agg, DefineType defineType) {
        // Uses immutable empty collections for both kinds of condition and sets the column flag to
        // false.
        return create(groups, agg, Collections.<List<Dimension>, Condition>emptyMap(),
                Collections.<Condition>emptyList(), false, defineType);
    }

    public static DefineDimension create(List<Dimension> groups, AggDimension agg, Map<List<Dimension>,
            Condition> dimensionConditions, List<Condition> measureConditions, boolean column, DefineType defineType) {
        return create(groups, agg, dimensionConditions, measureConditions, column, defineType, null);
    }

    public static DefineDimension create(List<Dimension> groups, AggDimension agg, Map<List<Dimension>,
            Condition> dimensionConditions, List<Condition> measureConditions, boolean column, DefineType defineType,
                                         String alias) {
        DefineDimension defineDimension = new DefineDimension(groups, agg, dimensionConditions,
                measureConditions, column, defineType,  alias);
        // Runs only on the create path after the object is built, so the direct constructors do
        // not trigger the performance point.
        logDefSituationOnMetric();
        return defineDimension;
    }

    // 空方法，仅作为性能埋点的触发位置
    @PerformPoint(info = "DEF", stage = "PERFORMANCE_SITUATIONS")
    private static void logDefSituationOnMetric() {
    }

    @Override
    public Type getType() {
        // Delegates entirely to the aggregate, so a COUNT definition reports Long and a SUM
        // definition reports Double, whatever the groups are.
        return agg.getType();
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
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String fieldAlias) {
        this.alias = fieldAlias;
    }

    public DefineType getDefineType() {
        return defineType;
    }

    public List<Dimension> getGroups() {
        return groups;
    }

    public AggDimension getAgg() {
        return agg;
    }

    public boolean isColumn() {
        return column;
    }

    public FixedAggregateFunction getFunction() {
        return agg.getFunction();
    }

    public AutoEarlierContext getAutoEarlierContext() {
        return autoEarlierContext;
    }

    public void setGroups(List<Dimension> groups) {
        // The groups take part in equals and hashCode, so replacing them while this object is a
        // hash key breaks lookups.
        this.groups = groups;
    }

    @Override
    public boolean equals(Object o) {
        // The inherited comparison runs first; the other side's context is read through its
        // getter, which returns the same field.
        return o instanceof DefineDimension && super.equals(o) &&
                AssistUtils.equals(this.column, ((DefineDimension) o).column) &&
                AssistUtils.equals(this.groups, ((DefineDimension) o).groups) &&
                AssistUtils.equals(this.agg, ((DefineDimension) o).agg) &&
                AssistUtils.equals(this.autoEarlierContext, ((DefineDimension) o).getAutoEarlierContext()) &&
                AssistUtils.equals(this.alias, ((DefineDimension) o).alias) &&
                AssistUtils.equals(this.defineType, ((DefineDimension) o).defineType);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, on top of the inherited hash.
        return AssistUtils.hashCode(super.hashCode(), groups, agg, autoEarlierContext, column, alias, defineType);
    }

    @Override
    public String toString() {
        // Prints only the define type, so different definitions of the same type print the same.
        return String.valueOf(defineType);
    }

    /**
     * Immutable pair holding the auto-earlier flag and the grouping dimensions listed as excluded
     * from it; it compares and hashes on both fields.
     */
    public static class AutoEarlierContext {
        private final boolean needAutoEarlier;
        private final List<Dimension> autoEarlierExcludeGroups;

        public AutoEarlierContext(boolean needAutoEarlier, List<Dimension> autoEarlierExcludeGroups) {
            this.needAutoEarlier = needAutoEarlier;
            this.autoEarlierExcludeGroups = CollectionUtils.ensureNotNull(autoEarlierExcludeGroups);
        }

        public boolean isNeedAutoEarlier() {
            return needAutoEarlier;
        }

        public List<Dimension> getAutoEarlierExcludeGroups() {
            return autoEarlierExcludeGroups;
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof AutoEarlierContext &&
                    AssistUtils.equals(this.needAutoEarlier, ((AutoEarlierContext) object).needAutoEarlier) &&
                    AssistUtils.equals(this.autoEarlierExcludeGroups, ((AutoEarlierContext) object).autoEarlierExcludeGroups);
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(needAutoEarlier, autoEarlierExcludeGroups);
        }

        @Override
        public String toString() {
            return AssistUtils.toString(this);
        }
    }
}
