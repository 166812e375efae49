/*
 * Decides per axis whether paging is needed and turns each axis's PageInfo into the GroupPageInfo
 * that PageCrossBuilder takes, along with the x and y expanders from the criteria.
 */
package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.Cross;
import com.solberix.api.model.CrossTab;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.procedure.operation.Operation;
import com.solberix.spider.impl.tree.page.cross.PageCrossBuilder;

/**
 * Pages both axes of a cross table. The table is returned as is only when neither axis needs
 * paging; an axis that needs none keeps all its groups.
 */
@SuppressWarnings("rawtypes")
public class CrossPage implements Operation<BICriteria, CrossTab, Cross> {

    @Override
    public Cross operate(BICriteria criteria, CrossTab data) {
        PageInfo xPageInfo = criteria.getXPageInfo();
        PageInfo yPageInfo = criteria.getYPageInfo();
        // Both axes are checked here, so when only one axis needs paging the table still goes
        // through the builder.
        if (PageUtils.needNotPage(xPageInfo) && PageUtils.needNotPage(yPageInfo)) {
            return data;
        }
        return new PageCrossBuilder(groupPageInfo(xPageInfo), groupPageInfo(yPageInfo),
                criteria.getXExpander(), criteria.getYExpander()).getPageCross(data);
    }

    private static GroupPageInfo groupPageInfo(PageInfo pageInfo) {
        // An axis without paging becomes one page of Integer.MAX_VALUE groups, so every group fits
        // on it.
        if (PageUtils.needNotPage(pageInfo)) {
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(Integer.MAX_VALUE);
            return groupPageInfo;
        }
        // A default first page keeps only its page size, copied into a new GroupPageInfo.
        if (pageInfo instanceof DefaultFirstPageInfo) {
            GroupPageInfo groupPageInfo = new GroupPageInfo();
            groupPageInfo.setPageSize(pageInfo.getPageSize());
            return groupPageInfo;
        }
        // Any other kind must already be a GroupPageInfo, or the cast throws ClassCastException.
        return (GroupPageInfo) pageInfo;
    }
}
