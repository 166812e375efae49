package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.impl.bicriteria.expander.AllExpander;
import com.solberix.procedure.operation.Operation;

/**
 * Pages the values of a text control: every node is expanded, so a page holds the rows of all
 * depths in order. A tree that needs no paging is returned as is.
 */
public class StringPage implements Operation<BICriteria, DataModelTree, Tree> {

    @Override
    public Tree operate(BICriteria criteria, DataModelTree data) {
        PageInfo pageInfo = criteria.getYPageInfo();
        if (PageUtils.needNotPage(pageInfo)) {
            return data;
        }
        return GroupPage.page(data, pageInfo, new AllExpander());
    }
}
