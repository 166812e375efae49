/*
 * PageInfo variant that also exposes an array of offset objects.
 */
package com.lorbenex.polars.cengine.model.tree.page;

import com.lorbenex.polars.cengine.model.page.PageInfo;

public interface BoosterPageInfo extends PageInfo {

    Object[] getOffsets();


}
