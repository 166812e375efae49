/*
 * Value object that holds a HyperCriteria's dimensions, x and y dimensions, summaries, filter
 * context, orders, limit, table and property. Fields are set once in the constructor, and getters
 * return the stored references directly. equals, hashCode and toString all cover the same nine
 * fields, so two instances built from equal parts are interchangeable as map keys.
 */
package com.solberix.selector.impl.criteria;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;
import com.fr.stable.AssistUtils;

import java.util.List;

public class HyperCriteriaImp implements HyperCriteria {
    /**
     * The references are final, but the lists are whatever the caller passed in and are not
     * copied, so their contents can still change from outside.
     */
    private final List<Dimension> dimensions;
    private final List<Dimension> xDimensions;
    private final List<Dimension> yDimensions;
    private final List<HyperSummary> summaries;
    private final HyperFilterContext filterContext;
    private final List<HyperOrder> orders;
    private final Limit limit;
    private final Table table;
    private final HyperCriteriaProperty propety;


    /**
     * No argument is checked or copied, and null is accepted for any of them.
     */
    public HyperCriteriaImp(List<Dimension> dimensions,
                            List<Dimension> xDimensions,
                            List<Dimension> yDimensions,
                            List<HyperSummary> summaries,
                            HyperFilterContext filterContext,
                            List<HyperOrder> orders,
                            Limit limit,
                            Table table, HyperCriteriaProperty propety) {

        this.dimensions = dimensions;
        this.xDimensions = xDimensions;
        this.yDimensions = yDimensions;
        this.summaries = summaries;
        this.filterContext = filterContext;
        this.orders = orders;
        this.limit = limit;
        this.table = table;
        this.propety = propety;
    }

    @Override
    public List<Dimension> getDimensions() {
        return dimensions;
    }

    @Override
    public List<Dimension> getXDimensions() {
        return xDimensions;
    }

    @Override
    public List<Dimension> getYDimensions() {
        return yDimensions;
    }

    @Override
    public List<HyperSummary> getSummaries() {
        return summaries;
    }

    @Override
    public HyperFilterContext getFilterContext() {
        return filterContext;
    }

    @Override
    public List<HyperOrder> getOrders() {
        return orders;
    }

    @Override
    public Limit getLimit() {
        return this.limit;
    }

    @Override
    public Table getTable() {
        return this.table;
    }

    @Override
    public HyperCriteriaProperty getProperty() {
        return propety;
    }

    @Override
    public boolean equals(Object o) {
        // Only HyperCriteriaImp instances can compare equal. All nine fields are compared with
        // AssistUtils.equals, which lets two null fields match.
        return o instanceof HyperCriteriaImp
                && AssistUtils.equals(this.dimensions, ((HyperCriteriaImp) o).dimensions)
                && AssistUtils.equals(this.xDimensions, ((HyperCriteriaImp) o).xDimensions)
                && AssistUtils.equals(this.yDimensions, ((HyperCriteriaImp) o).yDimensions)
                && AssistUtils.equals(this.summaries, ((HyperCriteriaImp) o).summaries)
                && AssistUtils.equals(this.filterContext, ((HyperCriteriaImp) o).filterContext)
                && AssistUtils.equals(this.orders, ((HyperCriteriaImp) o).orders)
                && AssistUtils.equals(this.limit, ((HyperCriteriaImp) o).limit)
                && AssistUtils.equals(this.table, ((HyperCriteriaImp) o).table)
                && AssistUtils.equals(this.propety, ((HyperCriteriaImp) o).propety);
    }

    @Override
    public int hashCode() {
        // The hash is taken over the same nine fields as equals, so equal instances produce equal
        // hash codes.
        return AssistUtils.hashCode(this.dimensions,
                this.xDimensions,
                this.yDimensions,
                this.summaries,
                this.filterContext,
                this.orders,
                this.limit,
                this.table,
                this.propety);
    }

    @Override
    public String toString() {
        // The output has a JSON-like shape, but each value is appended through its own toString
        // without quoting. For example, a null limit prints as "limit":null and a list prints in
        // List.toString form.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"dimensions\":").append(this.dimensions);
        sb.append(",\"xdimensions\":").append(this.xDimensions);
        sb.append(",\"ydimensions\":").append(this.yDimensions);
        sb.append(",\"summaries\":").append(this.summaries);
        sb.append(",\"filterContext\":").append(this.filterContext);
        sb.append(",\"orders\":").append(this.orders);
        sb.append(",\"limit\":").append(this.limit);
        sb.append(",\"table\":").append(this.table);
        sb.append(",\"propety\":").append(this.propety);
        sb.append('}');
        return sb.toString();
    }
}
