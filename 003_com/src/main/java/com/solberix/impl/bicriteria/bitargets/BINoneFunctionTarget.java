package com.solberix.impl.bicriteria.bitargets;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;

/**
 * A basic target of BI with a none function which does nothing on the field.
 */
public class BINoneFunctionTarget extends BIBasicTarget {
    /**
     * Construct a none function target with a projection.
     *
     * @param projection A projection.
     */
    private BINoneFunctionTarget(Projection projection) {
        // A null function means the field is taken without aggregation. The empty target property
        // is used, and instances come only from create.
        super(projection, null);
    }

    /**
     * @param projection A projection.
     * @return None function target
     */
    public static BINoneFunctionTarget create(Projection projection) {
        return new BINoneFunctionTarget(projection);
    }
}
