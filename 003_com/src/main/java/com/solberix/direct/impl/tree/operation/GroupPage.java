package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.procedure.operation.Operation;
import com.solberix.spider.impl.tree.page.group.PageTreeBuildHelper;

/**
 * Pages a grouped tree along the y axis with the y expander. A tree that needs no paging is
 * returned as is.
 */
public class GroupPage implements Operation<BICriteria, DataModelTree, Tree> {

    @Override
    public Tree operate(BICriteria criteria, DataModelTree data) {
        PageInfo pageInfo = criteria.getYPageInfo();
        if (PageUtils.needNotPage(pageInfo)) {
            return data;
        }
        return page(data, pageInfo, criteria.getYExpander());
    }

    /**
     * A DefaultFirstPageInfo becomes a GroupPageInfo with only its page size; any other info must
     * be a GroupPageInfo.
     */
    static Tree page(DataModelTree data, PageInfo pageInfo, Expander expander) {
        GroupPageInfo groupPageInfo;
        if (pageInfo instanceof DefaultFirstPageInfo) {
            groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(pageInfo.getPageSize());
        } else {
            groupPageInfo = (GroupPageInfo) pageInfo;
        }
        return new PageTreeBuildHelper(groupPageInfo, expander).buildPage(data);
    }
}
