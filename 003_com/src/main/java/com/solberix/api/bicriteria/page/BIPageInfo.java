/*
 * PageInfo that also stores and returns a BITableKey through a setter and a getter.
 */
package com.solberix.api.bicriteria.page;

import com.solberix.api.model.BITableKey;

public interface BIPageInfo extends PageInfo {
    void setBITableKey(BITableKey tableKey);

    /**
     * 前端分页回带key
     */
    BITableKey getBITableKey();
}
