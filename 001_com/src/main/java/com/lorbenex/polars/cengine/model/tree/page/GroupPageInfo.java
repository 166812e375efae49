/*
 * Joins the API page index and size with the engine PageInfo interface; only index and size are
 * usable here, since isFirst and isEnd throw UnsupportedOperationException.
 */
package com.lorbenex.polars.cengine.model.tree.page;

import com.lorbenex.polars.api.custom.execute.PageInfo;

public class GroupPageInfo extends PageInfo implements com.lorbenex.polars.cengine.model.page.PageInfo {

    public GroupPageInfo(int pageIndexFromOne, int pageSizeCantBeNegative) {
        super(pageIndexFromOne, pageSizeCantBeNegative);
    }

    @Override
    public boolean isFirst() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEnd() {
        throw new UnsupportedOperationException();
    }
}
