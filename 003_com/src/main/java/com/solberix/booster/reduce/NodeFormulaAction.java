/*
 * Binds formula parameters on each visited node. Each parameter name is linked to the summary
 * value at its mapped index in that same node's container. The resulting map is then given to the
 * FormulaValue at index, so the slot must already hold a FormulaValue, as NodeAddFormulaAction
 * leaves it.
 */
package com.solberix.booster.reduce;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.booster.summary.FormulaValue;
import com.solberix.booster.summary.SummaryContainer;
import com.solberix.booster.summary.SummaryValue;

import java.util.HashMap;
import java.util.Map;

class NodeFormulaAction implements NodeAction<Void> {
    private final Map<String, Integer> map;
    private final int index;

    NodeFormulaAction(Map<String, Integer> map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public void actionPerform(Node node) {
        SummaryContainer container = node.getSummaryContainer();
        Map<String, SummaryValue> valueParas = new HashMap<>();
        for (String key : map.keySet()) {
            // Each parameter is linked to a value object in this node's own container, so the
            // formula reads per-node values.
            valueParas.put(key, container.get(map.get(key)));
        }
        // The cast needs the slot at index to already be a FormulaValue.
        FormulaValue formulaValue = (FormulaValue) container.get(index);
        formulaValue.setParas(valueParas);
    }
}
