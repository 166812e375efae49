/*
 * A table calculation that draws on several summaries besides its main one, always typed Double.
 * Its own accept overload for BITableCalMultiVisitor supports only the current-dimension
 * percentage, and any other function ends in RuntimeEngineException. Equality and hashing add the
 * summary list to the fields of the table-calculation base.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalMultiVisitor;
import com.solberix.constant.Type;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TabCalMultiHyperSummary extends AbstractTabCalHyperSummary {
    /**
     * Stored as passed, so a null list, or one the caller changes later, is kept as it is.
     */
    private List<HyperSummary> hyperSummaryList;

    public TabCalMultiHyperSummary(TargetProperty property, HyperSummary gistSummary, List<HyperSummary> hyperSummaryList,
                                   BITableCalFunction tableCalFunction, HyperFilterContext filterContext) {
        super(property, Type.Double, gistSummary, tableCalFunction, filterContext);
        this.hyperSummaryList = hyperSummaryList;
    }

    public List<HyperSummary> getHyperSummaryList() {
        return hyperSummaryList;
    }

    @Override
    public <T> T accept(HyperSummaryVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * For every function other than CURRENT_DIMENSION_PERCENT, control falls out of the switch and
     * reaches the throw.
     */
    public <T> T accept(BITableCalMultiVisitor<T> visitor) {
        switch (getTableCalFunction()) {
            case CURRENT_DIMENSION_PERCENT:
                return visitor.visitCurrentDimensionPercent();
        }
        throw new RuntimeEngineException();
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object) && object instanceof TabCalMultiHyperSummary &&
               AssistUtils.equals(hyperSummaryList, ((TabCalMultiHyperSummary) object).hyperSummaryList);
    }

    @Override
    public int hashCode() {
        // Adds the list hash to the base hash, instead of combining them through AssistUtils as
        // the other classes here do.
        return super.hashCode() + AssistUtils.hashCode(hyperSummaryList);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // Prints only the list; property, type, gist summary and function are not shown.
        sb.append("\"hyperSummaries\":").append(hyperSummaryList);
        sb.append('}');
        return sb.toString();
    }
}
