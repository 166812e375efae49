/*
 * Produces sorted detail rows by building a tree of nodes depth first. The root holds the filtered
 * rows, each level below it is one sort column, and each node's children come from an iterator
 * made by NodeIteratorFactory. Building stops when the counted rows reach the limit or
 * backtracking reaches the column -1 node. The tree is then checked against the configured row
 * restriction and collected into a data model.
 */
package com.solberix.booster.map;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeActionHelper;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.OutOfMaxSizeException;
import com.solberix.impl.bicriteria.expander.AllExpander;
import com.solberix.spider.model.SpiderDataModel;

import java.util.function.Function;

public class DetailSortBoosterFunction implements Function<DetailContext, SpiderDataModel> {

    /**
     * Read from client configuration once per instance.
     */
    private final int MAX_ROW = ClientConfig.INSTANCE.getInt(ClientPropertyKey.RESTRICTIONS_RESULT_SET_ROW_LIMIT);

    @Override
    public SpiderDataModel apply(DetailContext context) {
        DimensionSort sort = context.getDimensionSort();
        int limit = context.limit();
        int sortedRow = 0;
        Node root = Node.Default.ROOT();
        root.setGVI(context.getFilterGVI());
        root.setExpander(new AllExpander());
        root.setChildIterator(createChildIterator(root, sort));
        Node parent = root;
        Status status = new Status();
        // sortedRow grows by a whole node's row count, so it can pass the limit; a later row check
        // uses min(limit, count).
        while (sortedRow < limit) {
            NodeIterator iterator = parent.getChildIterator();
            // Descends: the child is linked to its parent, gets its own child iterator and becomes
            // the new current node.
            if (iterator.hasNext()) {
                Node child = iterator.next();
                child.setParent(parent);
                child.setChildIterator(createChildIterator(child, sort));
                parent.addChild(child);
                parent = child;
                status.addChild();
            } else {
                // The current node's rows are added to sortedRow only when status.back() returns
                // true.
                if (status.back()) {
                    sortedRow += parent.getGVI().count();
                }
                // Backtracking stops at a node whose column is -1, which ends the loop instead of
                // moving to its parent.
                if (parent.getCol() == -1) {
                    break;
                }
                parent = parent.getParent();
            }
        }
        checkRestrictions(root, limit);
        NodeCollectRowAction action = new NodeCollectRowAction(context);
        return NodeActionHelper.finallyGet(root::depthFirstTraversal, action);
    }

    private NodeIterator createChildIterator(Node node, DimensionSort dimensionSort) {
        int childCol = node.getChildCol();
        // A child column equal to the sort size means there are no more sort columns, so this node
        // gets an empty iterator and becomes a leaf.
        if (childCol == dimensionSort.size()) {
            return NodeIteratorFactory.createBasicEmpty();
        }
        return NodeIteratorFactory.createBasic(node, dimensionSort, childCol, dimensionSort.isAsc(childCol));
    }

    private void checkRestrictions(Node root, int limit) {
        NodeCountRowAction action = new NodeCountRowAction();
        int count = NodeActionHelper.finallyGet(root::depthFirstTraversal, action);
        // Throws when the effective row count exceeds MAX_ROW. Example: with MAX_ROW 1000 and
        // limit 5000, a tree of 800 rows passes, but 1200 rows gives min 1200 and throws.
        if (MAX_ROW < Math.min(limit, count)) {
            throw new OutOfMaxSizeException(String.format("Detail Query Row Restrictions: %d, Query: %d", MAX_ROW, limit), MAX_ROW);
        }
    }
}
