/*
 * Condition whose getHeader override narrows the returned header type to a dimension.
 */
package com.solberix.api.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;

public interface BIDimensionCondition extends BICondition {
    @Override
    BIDimension getHeader();

}
