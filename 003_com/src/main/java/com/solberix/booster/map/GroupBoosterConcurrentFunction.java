/*
 * Builds the page tree through its base class and then computes summaries. When the context has a
 * target container, a summary action that also uses the root is run over the tree in depth-first
 * order; without targets it does nothing.
 */
package com.solberix.booster.map;

import com.solberix.booster.context.PageContext;
import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.booster.node.NodeActionHelper;

public class GroupBoosterConcurrentFunction extends GroupBoosterFunction {
    @Override
    protected void calculateSummary(Node root, PageContext context) {
        if (context.getTargetContainer() != null) {
            NodeAction<Void> action = new NodeSummaryWithRootConcurrentAction<>(context.getTargetContainer(), context);
            NodeActionHelper.finallyGet(root::depthFirstTraversal, action);
        }
    }

}
