/*
 * Accepts a BI query only when every one of its orders is a plain dimension order, checked through
 * a visitor. Queries with no orders are accepted.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.solberix.api.bicriteria.biorders.BITargetOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionCustomOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionGistOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionOrder;
import com.solberix.impl.bicriteria.biorders.BIDimensionTargetOrder;
import com.solberix.utils.EmptyUtils;

public class BIOrderRule implements Rule<BICriteria> {
    @Override
    public boolean match(final BICriteria biCriteria) {
        // Empty orders pass without visiting anything.
        if (EmptyUtils.isEmpty(biCriteria.getBIOrders())) {
            return true;
        }
        return biCriteria.getBIOrders().stream().allMatch(this::isBIOrderSupport);
    }

    /**
     * Gist, target, dimension-target and custom orders give false; only plain dimension orders
     * give true.
     */
    private Boolean isBIOrderSupport(final BIOrder biOrder) {
        return biOrder.accept(new BIOrderVisitor<Boolean>() {
            @Override
            public Boolean visit(BIDimensionGistOrder biDimensionGistOrder) {
                return false;
            }

            // The only order kind accepted.
            @Override
            public Boolean visit(BIDimensionOrder biDimensionOrder) {
                return true;
            }

            @Override
            public Boolean visit(BITargetOrder biTargetOrder) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionTargetOrder biDimensionTargetOrder) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionCustomOrder biDimensionCustomOrder) {
                return false;
            }
        });
    }

    /**
     * Reports false.
     */
    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
