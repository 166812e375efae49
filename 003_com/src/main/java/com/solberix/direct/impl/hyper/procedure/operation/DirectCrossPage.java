/*
 * Pages a cross table independently on its X and Y axes. When neither axis needs paging, the input
 * is returned as is. Otherwise each axis's PageInfo is normalised to a GroupPageInfo and handed,
 * with that axis's expander, to PageCrossBuilder, which produces the paged cross.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.Cross;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.Tree;
import com.solberix.spider.impl.tree.page.cross.PageCrossBuilder;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectCrossPage implements Operation<HyperCriteria, CrossTab, Cross<? extends Tree>> {
    @Override
    public Cross<? extends Tree> operate(HyperCriteria criteria, CrossTab data) {
        PageInfo xPageInfo = criteria.getProperty().getXPageInfo();
        PageInfo yPageInfo = criteria.getProperty().getYPageInfo();
        // Both axes must be unpaged for the shortcut. If only one is paged, the other is still
        // passed through getGroupPageInfo and gets a page size of Integer.MAX_VALUE.
        if (PageUtils.needNotPage(xPageInfo) && PageUtils.needNotPage(yPageInfo)) {
            return data;
        }
        GroupPageInfo xPage = getGroupPageInfo(xPageInfo);
        GroupPageInfo yPage = getGroupPageInfo(yPageInfo);
        return new PageCrossBuilder(xPage, yPage, criteria.getProperty().getXExpander(), criteria.getProperty().getYExpander()).getPageCross(data);
    }

    /**
     * Three cases. Unpaged gives one page big enough for every group. DefaultFirstPageInfo becomes
     * a fresh GroupPageInfo carrying only its page size. Any other PageInfo must already be a
     * GroupPageInfo, or the cast throws ClassCastException.
     */
    private GroupPageInfo getGroupPageInfo(PageInfo pageInfo) {
        if (PageUtils.needNotPage(pageInfo)) {
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(Integer.MAX_VALUE);
            // just return the whole data
            return groupPageInfo;
        } else if (pageInfo instanceof DefaultFirstPageInfo) {
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(pageInfo.getPageSize());
            return groupPageInfo;
        } else {
            return (GroupPageInfo) pageInfo;
        }
    }

}
