/*
 * Builds the page tree exactly as its base class does but computes no summaries.
 */
package com.solberix.booster.map;

import com.solberix.booster.context.PageContext;
import com.solberix.booster.node.Node;

public class GroupBoosterCrossFunction extends GroupBoosterFunction {
    @Override
    protected void calculateSummary(Node root, PageContext context) {
    }
}
