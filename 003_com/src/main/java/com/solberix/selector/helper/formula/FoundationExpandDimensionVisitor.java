/*
 * A dimension visitor that also accepts DefineCleanDimension, for visitors that must handle that
 * type.
 */
package com.solberix.selector.helper.formula;

import com.solberix.selector.api.dimension.DimensionVisitor;

public interface FoundationExpandDimensionVisitor<T> extends DimensionVisitor<T> {

    T visit(DefineCleanDimension dimension);
}
