/*
 * Applies a summary function on top of another summary. Its type is derived by MetricSummaryParser
 * from the inner summary's type and the function, e.g. AVG over any inner summary yields Double
 * while SUM keeps the inner type. Equality adds the inner summary to the fields compared by the
 * parent.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.fr.stable.AssistUtils;

public class MetricHyperSummary extends AbstractFunctionHyperSummary {
    private HyperSummary summary;

    public MetricHyperSummary(HyperSummary summary, HyperSummaryType hyperSummaryType) {
        // summary must be non-null, since its type is read while the parent is built.
        super(hyperSummaryType, MetricSummaryParser.parseByMetricType(summary.getType(), hyperSummaryType));
        this.summary = summary;
    }

    public MetricHyperSummary(TargetProperty property, HyperSummary summary, HyperSummaryType hyperSummaryType) {
        super(property, hyperSummaryType, MetricSummaryParser.parseByMetricType(summary.getType(), hyperSummaryType));
        this.summary = summary;
    }

    public HyperSummary getSummary() {
        return summary;
    }

    @Override
    public TargetProperty getProperty() {
        return this.property;
    }

    @Override
    public <T> T accept(HyperSummaryVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object object) {
        // The instanceof test comes first, so an object that is not a metric summary is rejected
        // before the parent's comparison runs.
        return object instanceof MetricHyperSummary && super.equals(object) &&
               AssistUtils.equals(summary, ((MetricHyperSummary) object).summary);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), summary);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
