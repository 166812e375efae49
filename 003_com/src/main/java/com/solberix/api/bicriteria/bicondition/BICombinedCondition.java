/*
 * Groups child conditions into one condition; isAnd reports how they are joined.
 */
package com.solberix.api.bicriteria.bicondition;

import java.util.List;

public interface BICombinedCondition extends BICondition {
    public boolean isAnd();

    public List<BICondition> getConditions();


}
