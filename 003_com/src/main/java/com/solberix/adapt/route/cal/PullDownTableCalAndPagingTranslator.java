/*
 * Translates a table-calculation query as its parent does, but turns the y-axis page request into
 * a row limit so that only one page is fetched.
 */
package com.solberix.adapt.route.cal;

import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.NullPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.booster.context.EmptyPageInfo;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.limit.LimitImpl;

public class PullDownTableCalAndPagingTranslator extends PullDownTableCalTranslator {

    public PullDownTableCalAndPagingTranslator(HyperCriteria criteria) {
        super(criteria);
    }

    @Override
    protected void parseLimit() {
        PageInfo pageInfo = this.criteria.getProperty().getYPageInfo();
        // A missing or empty page request keeps whatever limit the parent translator sets.
        if (pageInfo == null || pageInfo instanceof NullPageInfo || pageInfo instanceof EmptyPageInfo) {
            super.parseLimit();
        } else if (pageInfo instanceof DefaultFirstPageInfo) {
            //limit上第一页
            this.limit = new LimitImpl(pageInfo.getPageSize() == 0 ? 1 : pageInfo.getPageSize(), 0);
        } else if (pageInfo instanceof GroupPageInfo) {
            GroupPageInfo groupPageInfo = (GroupPageInfo) pageInfo;
            int pageIndex = groupPageInfo.getMarker().getCurrentPageIndex();
            // The offset is page size times page index. For example, size 100 and index 2 give a
            // limit of 100 rows starting at row 200.
            this.limit = new LimitImpl(groupPageInfo.getPageSize(), groupPageInfo.getPageSize() * pageIndex);
        } else {
            // Any other page info type is rejected and not translated.
            throw new UnsupportedOperationException();
        }
    }

}
