/*
 * Wraps a DefineDimension together with its clean results and otherwise acts as that dimension:
 * type and alias come from the wrapped one, and setting the alias changes the wrapped one.
 */
package com.solberix.selector.helper.formula;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.fr.stable.AssistUtils;

public class DefineCleanDimension implements Dimension {
    private final CleanResults cleanResults;
    private final DefineDimension defineDimension;

    public DefineCleanDimension(CleanResults cleanResults, DefineDimension defineDimension) {
        this.cleanResults = cleanResults;
        this.defineDimension = defineDimension;
    }

    public DefineCleanDimension(DefineDimension defineDimension) {
        // Starts with an empty clean result list rather than null.
        this.cleanResults = new CleanResults();
        this.defineDimension = defineDimension;
    }

    public CleanResults getCleanResults() {
        return cleanResults;
    }

    public DefineDimension getDefineDimension() {
        return defineDimension;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DefineCleanDimension
                && AssistUtils.equals(defineDimension, ((DefineCleanDimension) o).defineDimension)
                && AssistUtils.equals(cleanResults, ((DefineCleanDimension) o).cleanResults);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(defineDimension, cleanResults);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public Type getType() {
        return defineDimension.getType();
    }

    @Override
    public String getAlias() {
        return defineDimension.getAlias();
    }

    @Override
    public void setAlias(String alias) {
        defineDimension.setAlias(alias);
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        // Only a FoundationExpandDimensionVisitor sees the wrapper itself and can read its clean
        // results. Any other visitor is handed the wrapped DefineDimension, so the clean results
        // are not seen.
        if (visitor instanceof FoundationExpandDimensionVisitor) {
            FoundationExpandDimensionVisitor<T> visitor1 = (FoundationExpandDimensionVisitor<T>) visitor;
            return visitor1.visit(this);
        }
        return visitor.visit(defineDimension);
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        // Extend visitors always get the wrapped dimension, so a rebuild through
        // AbstractUpdateFormulaDimensionVisitor returns a new define dimension without the
        // wrapper.
        return visitor.visit(defineDimension);
    }
}
