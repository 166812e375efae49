/*
 * Pages an already built group tree or cross tab in memory. Each of the two page methods first
 * converts the incoming page info into a GroupPageInfo and then hands it, with the expander, to
 * the spider page builders.
 */
package com.solberix.adapt.route.cal;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.Cross;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.Tree;
import com.solberix.spider.impl.tree.page.cross.PageCrossBuilder;
import com.solberix.spider.impl.tree.page.group.DefaultPageInfoTree;
import com.solberix.spider.impl.tree.page.group.GroupPageNode;
import com.solberix.spider.impl.tree.page.group.PageTreeBuildHelper;
import com.solberix.spider.impl.tree.page.utils.PageUtils;

public class PageHandler {

    /**
     * Requires pageInfo to be a GroupPageInfo unless it means no paging or is a
     * DefaultFirstPageInfo; any other type fails the final cast with ClassCastException.
     */
    public static GroupPageInfo getGroupPageInfo(PageInfo pageInfo) {
        PageInfo page = pageInfo;
        // No paging is expressed as a single page of Integer.MAX_VALUE rows, so the builder walks
        // the whole tree.
        if (PageUtils.needNotPage(pageInfo)) {
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(Integer.MAX_VALUE);
            page = groupPageInfo;
        } else if (page instanceof DefaultFirstPageInfo) {
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(page.getPageSize());
            page = groupPageInfo;
        }
        return (GroupPageInfo) page;
    }

    public static DefaultPageInfoTree<GroupPageNode> page(Tree data, PageInfo pageInfo, Expander expander) {
        GroupPageInfo groupPageInfo = getGroupPageInfo(pageInfo);
        PageTreeBuildHelper pageTreeBuildHelper = new PageTreeBuildHelper(groupPageInfo, expander);
        return pageTreeBuildHelper.buildPage(data);
    }

    /**
     * The x and y axes are converted separately, so one axis can be unpaged while the other is
     * paged.
     */
    public static Cross<? extends Tree> page(CrossTab data, PageInfo xPageInfo, Expander xExpander, PageInfo yPageInfo, Expander yExpander) {
        GroupPageInfo xPage = getGroupPageInfo(xPageInfo);
        GroupPageInfo yPage = getGroupPageInfo(yPageInfo);
        PageCrossBuilder pageCrossBuilder = new PageCrossBuilder(xPage, yPage, xExpander, yExpander);
        return pageCrossBuilder.getPageCross(data);
    }

}
