/*
 * Base contract for conditions: serializable, carrying a header, and dispatching to
 * BIConditionVisitor through accept.
 */
package com.solberix.api.bicriteria.bicondition;

import com.solberix.api.bicriteria.BIHeader;
import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

public interface BICondition extends Serializable, Immutable {
    public BIHeader getHeader();

    public <T> T accept(BIConditionVisitor<T> visitor);
}
