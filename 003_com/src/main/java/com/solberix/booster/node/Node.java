/*
 * Describes a result-tree node, keyed by a column depth and a value, that holds its ordered
 * children, its summary values, page info and cursor helpers. The root sits at column -1 and each
 * child is one column deeper than its parent. Default builds NodeImpl instances.
 */
package com.solberix.booster.node;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.PageInfoTree;
import com.solberix.api.model.ProcessOutput;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.BoosterPageInfo;
import com.solberix.booster.cross.NodeKey;
import com.solberix.booster.map.NodeIterator;
import com.solberix.booster.summary.SummaryContainer;

import java.util.List;

public interface Node extends PageInfoTree, ProcessOutput {
    class Default {
        public static Node ROOT() {
            // Uses -1 directly, the same value as ROOT_COL, so a root built here reports
            // getChildCol of 0.
            return new NodeImpl(-1, null);
        }

        public static Node Instance(int col, Object data) {
            return new NodeImpl(col, data);
        }
    }

    int ROOT_COL = -1;

    int getCol();

    default int getChildCol() {
        // Derived from the node's own column, e.g. a root at -1 gives 0 and a node at 0 gives 1.
        return getCol() + 1;
    }

    boolean isPageNode();

    @Override
    Node getNode(int index);

    @Override
    Node getNode(Object value);

    Node getLast();

    Node getParent();

    Expander getExpander();

    @Override
    BoosterPageInfo getPageInfo();

    GroupValueIndex getGVI();

    SummaryContainer getSummaryContainer();

    NodeIterator getChildIterator();

    void setPageNode(boolean pageNode);

    void setParent(Node parent);

    void setExpander(Expander expander);

    void setPageInfo(PageInfo pageInfo);

    void setGVI(GroupValueIndex gvi);

    void setSummaryContainer(SummaryContainer container);

    void setChildIterator(NodeIterator childIterator);

    void addChild(Node node);

    List<Node> getChildren();

    void removeFirstChild();

    void depthFirstTraversal(NodeAction action);

    String valueToString();

    String summaryToString(int summaryIndex);

    NodeKey getKey();
}
