/*
 * A node action that gathers detail rows from leaf nodes into a DetailContainer until the
 * context's row limit is used up, then returns them as a data model.
 */
package com.solberix.booster.map;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.spider.model.SpiderDataModel;

public class NodeCollectRowAction implements NodeAction<SpiderDataModel> {
    private DetailContainer container;
    private int need;

    public NodeCollectRowAction(DetailContext detailContext) {
        this.need = detailContext.limit();
        this.container = new DetailContainer(detailContext.getDimensionContainer());
    }

    @Override
    public void actionPerform(Node node) {
        // Only childless nodes give rows. accept returns how many rows are still needed, so once
        // that reaches zero the remaining leaves are skipped.
        if (need > 0 && node.getSize() == 0) {
            need = container.accept(node.getGVI(), need);
        }
    }

    @Override
    public SpiderDataModel get() {
        return container.get();
    }
}
