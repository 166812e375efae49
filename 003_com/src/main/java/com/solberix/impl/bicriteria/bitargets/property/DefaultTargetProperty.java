/*
 * Holds the display flags and the expand-index map of a target behind the TargetProperty
 * interface, and all of them can be changed after construction. Each setter returns the same
 * instance, so calls can be chained. create builds a new instance through such a chain, copying
 * the five values of any TargetProperty. equals and hashCode both cover all five fields, so two
 * instances set to the same values compare equal.
 */
package com.solberix.impl.bicriteria.bitargets.property;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.bicriteria.bitargets.property.TierTargetExpandIndexMap;
import com.fr.stable.AssistUtils;

public class DefaultTargetProperty implements TargetProperty {
    private boolean metric;
    private boolean expandCriteria;
    private boolean gistSummary;
    private TierTargetExpandIndexMap expandInfo;
    /**
     * Starts true, while the other flags default to false; EmptyTargetProperty also reports true
     * for this flag.
     */
    private boolean showMetric = true;

    @Override
    public boolean isMetric() {
        return metric;
    }

    public DefaultTargetProperty setGistSummary(final boolean gistSummary) {
        this.gistSummary = gistSummary;
        return this;
    }

    public DefaultTargetProperty setMetric(final boolean metric) {
        this.metric = metric;
        return this;
    }

    @Override
    public boolean isShowMetric() {
        return showMetric;
    }

    public DefaultTargetProperty setShowMetric(final boolean showMetric) {
        this.showMetric = showMetric;
        return this;
    }

    public DefaultTargetProperty setExpandCriteria(final boolean expandCriteria) {
        this.expandCriteria = expandCriteria;
        return this;
    }

    public DefaultTargetProperty setExpandInfo(final TierTargetExpandIndexMap expandInfo) {
        this.expandInfo = expandInfo;
        return this;
    }

    /**
     * The expand map is passed by reference, not copied. When the source is a
     * DefaultTargetProperty, its getExpandInfo returns its own field, so both instances share one
     * map and a change to that map shows in both. A null source throws NullPointerException on the
     * first getter call.
     */
    public static DefaultTargetProperty create(TargetProperty targetProperty) {
        return new DefaultTargetProperty().setExpandCriteria(targetProperty.isExpandCriteria()).
                setExpandInfo(targetProperty.getExpandInfo()).
                setMetric(targetProperty.isMetric()).
                setShowMetric(targetProperty.isShowMetric()).
                setGistSummary(targetProperty.isGistSummary());
    }

    @Override
    public boolean isExpandCriteria() {
        return expandCriteria;
    }

    @Override
    public boolean isGistSummary() {
        return gistSummary;
    }

    @Override
    public TierTargetExpandIndexMap getExpandInfo() {
        return expandInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Only DefaultTargetProperty instances can match. An EmptyTargetProperty never equals one,
        // even where every value it reports is the same.
        return o instanceof DefaultTargetProperty &&
                AssistUtils.equals(metric, ((DefaultTargetProperty) o).metric) &&
                AssistUtils.equals(expandCriteria, ((DefaultTargetProperty) o).expandCriteria) &&
                AssistUtils.equals(gistSummary, ((DefaultTargetProperty) o).gistSummary) &&
                AssistUtils.equals(showMetric, ((DefaultTargetProperty) o).showMetric) &&
                AssistUtils.equals(expandInfo, ((DefaultTargetProperty) o).expandInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal instances get equal hash
        // codes; the argument order here need not match equals.
        return AssistUtils.hashCode(metric, expandCriteria, gistSummary, expandInfo, showMetric);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
