/*
 * Visitor with one visit overload per order class: BIDimensionGistOrder, BIDimensionOrder,
 * BITargetOrder, BIDimensionTargetOrder and BIDimensionCustomOrder. An order's accept passes
 * itself, so overload resolution picks the method for its own type.
 */
package com.solberix.api.bicriteria.biorders;

import com.solberix.impl.bicriteria.biorders.BIDimensionCustomOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionGistOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionTargetOrder;

public interface BIOrderVisitor<T> {
    T visit(BIDimensionGistOrder biDimensionGistOrder);

    T visit(BIDimensionOrder biDimensionOrder);

    T visit(BITargetOrder biTargetOrder);

    T visit(BIDimensionTargetOrder biDimensionTargetOrder);

    T visit(BIDimensionCustomOrder biDimensionCustomOrder);
}
