/*
 * Pages a grouped data model tree along the Y axis with the criteria's Y page info and expander.
 * Unpaged trees are returned as is. Otherwise groupPageProcess normalises the page info to a
 * GroupPageInfo, and PageTreeBuildHelper builds the paged tree.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.spider.impl.tree.page.group.DefaultPageInfoTree;
import com.solberix.spider.impl.tree.page.group.GroupPageNode;
import com.solberix.spider.impl.tree.page.group.PageTreeBuildHelper;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectGroupPage implements Operation<HyperCriteria, DataModelTree, Tree> {
    @Override
    public Tree operate(HyperCriteria criteria, DataModelTree data) {
        PageInfo pageInfo = criteria.getProperty().getYPageInfo();
        Expander expander = criteria.getProperty().getYExpander();
        if (PageUtils.needNotPage(pageInfo)) {
            return data;
        }
        return groupPageProcess(data, pageInfo, expander);
    }

    /**
     * Package-private. When reached from operate, the unpaged branch is never taken because
     * unpaged input has already returned, but direct callers get a single page of size
     * Integer.MAX_VALUE.
     */
    DefaultPageInfoTree<GroupPageNode> groupPageProcess(DataModelTree data, PageInfo pageInfo, Expander expander) {
        if (PageUtils.needNotPage(pageInfo)) {
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(Integer.MAX_VALUE);
            // just return the whole tree
            pageInfo = groupPageInfo;
        } else if (pageInfo instanceof DefaultFirstPageInfo) {
            // Only the page size is carried over from a DefaultFirstPageInfo.
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(pageInfo.getPageSize());
            pageInfo = groupPageInfo;
        }
        // Any page info not replaced above must be a GroupPageInfo, or the cast throws
        // ClassCastException.
        return new PageTreeBuildHelper((GroupPageInfo) pageInfo, expander).buildPage(data);
    }
}
