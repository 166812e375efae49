/*
 * Adds up the row counts of leaf nodes only, so rows are not counted again at the inner nodes that
 * contain them.
 */
package com.solberix.booster.map;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;

public class NodeCountRowAction implements NodeAction<Integer> {
    private int count = 0;

    @Override
    public void actionPerform(Node node) {
        if (node.getSize() == 0) {
            this.count = count + node.getGVI().count();
        }
    }

    @Override
    public Integer get() {
        return count;
    }
}
