/*
 * Condition whose getHeader override narrows the returned header type to a target.
 */
package com.solberix.api.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bitargets.BITarget;

public interface BITargetCondition extends BICondition {

    @Override
    BITarget getHeader();
}
