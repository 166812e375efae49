/*
 * Base for table-calculation summaries: it wraps an underlying summary, the table-calculation
 * function to apply to it and an optional filter context, on top of the property and type kept by
 * the base class. Subclasses dispatch on the function, and equality and hashing cover all three
 * fields.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.constant.Type;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.summary.AbstractHyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

public abstract class AbstractTabCalHyperSummary extends AbstractHyperSummary {
    /**
     * The wrapped summary passed in as hyperSummary; it is stored as given, with no null check.
     */
    private HyperSummary gistSummary;
    private BITableCalFunction tableCalFunction;
    private HyperFilterContext filterContext;

    public AbstractTabCalHyperSummary(TargetProperty property, Type type, HyperSummary hyperSummary, BITableCalFunction tableCalFunction,
                                      HyperFilterContext filterContext) {
        super(property, type);
        this.gistSummary = hyperSummary;
        this.tableCalFunction = tableCalFunction;
        this.filterContext = filterContext;
    }

    public HyperSummary getGistSummary() {
        return gistSummary;
    }

    public BITableCalFunction getTableCalFunction() {
        return tableCalFunction;
    }

    /**
     * True exactly when no filter context was supplied, so passing null to the constructor is what
     * makes a summary report itself as second.
     */
    public boolean isSecond() {
        return filterContext == null;
    }

    public HyperFilterContext getFilterContext() {
        return filterContext;
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object) && object instanceof AbstractTabCalHyperSummary &&
               AssistUtils.equals(gistSummary, ((AbstractTabCalHyperSummary) object).gistSummary) &&
               AssistUtils.equals(tableCalFunction, ((AbstractTabCalHyperSummary) object).tableCalFunction) &&
               AssistUtils.equals(filterContext, ((AbstractTabCalHyperSummary) object).filterContext);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), gistSummary, tableCalFunction, filterContext);
    }

    /**
     * Leaves out the filter context, so two summaries that differ only there print the same yet
     * compare unequal.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"gistSummary\":").append(gistSummary);
        sb.append("\"tableCalFunction\":").append(tableCalFunction);
        sb.append('}');
        return sb.toString();
    }
}
