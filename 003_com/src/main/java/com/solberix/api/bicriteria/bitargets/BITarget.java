/*
 * Header with a target property, dispatched to BITargetVisitor implementations through accept.
 */
package com.solberix.api.bicriteria.bitargets;

import com.solberix.api.bicriteria.BIHeader;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;

public interface BITarget extends BIHeader {
    <T> T accept(BITargetVisitor<T> biTargetVisitor);

    TargetProperty getProperty();
}
