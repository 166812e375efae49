/*
 * Widens DimensionVisitor with three more overloads, for AllValueDimension, TotalDimension and
 * RankDimension; Dimension has a separate accept that takes this type.
 */
package com.solberix.selector.api.dimension;

import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TotalDimension;

public interface ExtendDimensionVisitor<T> extends DimensionVisitor<T>{
    T visit(AllValueDimension dimension);

    T visit(TotalDimension dimension);
    T visit(RankDimension dimension);

}
