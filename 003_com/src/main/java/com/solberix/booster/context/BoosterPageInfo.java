/*
 * PageInfo extended with an array of offset values.
 */
package com.solberix.booster.context;

import com.solberix.api.bicriteria.page.PageInfo;

public interface BoosterPageInfo extends PageInfo {
    Object[] getOffsets();
}
