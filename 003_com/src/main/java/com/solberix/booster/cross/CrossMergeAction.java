/*
 * For each Y node, walks the X tree and collects every area's container at that (x, y) pair into a
 * new area. Pairs missing from all areas stay missing.
 */
package com.solberix.booster.cross;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.booster.summary.SummaryContainer;

import java.util.List;

/**
 * 合并多个交叉区域中相同交叉点的汇总。
 */
public class CrossMergeAction implements NodeAction<CrossArea> {
    protected Node xNode;
    protected List<CrossArea> areaList;
    protected CrossArea area = new CrossArea();

    public CrossMergeAction(Node xNode, List<CrossArea> areaList) {
        this.xNode = xNode;
        this.areaList = areaList;
    }


    @Override
    public void actionPerform(Node yNode) {
        xNode.depthFirstTraversal((xNode) -> areaList.forEach(crossArea -> {
            SummaryContainer container = crossArea.get(xNode, yNode);
            // The first area that holds a pair supplies the stored object, so the containers from
            // later areas are merged into a container owned by that earlier area.
            if (container != null) {
                area.addOrMerge(xNode, yNode, container);
            }
        }));
    }

    @Override
    public CrossArea get() {
        return area;
    }


}
