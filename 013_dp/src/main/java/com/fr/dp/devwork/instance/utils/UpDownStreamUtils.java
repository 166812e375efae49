/*
 * Collects the nodes and lines reachable from a start node in a workbook's expanded graph,
 * following lines either forward (downstream) or backward (upstream). The two entry points differ
 * only in the two line-end functions they pass. Downstream groups lines by their from end and
 * walks to their to end, and upstream swaps the two. getStreamNodeLines builds that grouping, runs
 * a recursive depth-first traverse that fills a visited-id set and a line list, and then picks the
 * matching node objects out of the workbook.
 */
package com.fr.dp.devwork.instance.utils;

import com.fr.dp.component.infrastructure.utils.NodeLineUtils;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.line.Line;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class UpDownStreamUtils {

    public static Pair<List<ICoordinateComponent>, List<IComponentLine>> getDownStreamNodeLines(DPWorkBook workBook, String jobId) {
        return getStreamNodeLines(workBook, jobId, Line::getFrom, Line::getTo);
    }

    public static Pair<List<ICoordinateComponent>, List<IComponentLine>> getUpStreamNodeLines(DPWorkBook workBook, String jobId) {
        return getStreamNodeLines(workBook, jobId, Line::getTo, Line::getFrom);
    }

    public static Pair<List<ICoordinateComponent>, List<IComponentLine>> getStreamNodeLines(DPWorkBook workBook, String jobId,
                                                                                           Function<IComponentLine, String> keyFunction,
                                                                                           Function<IComponentLine, String> valueFunction) {
        // 遍历所有的连线, 合并成一个map结构: {key: [value...]}
        List<ICoordinateComponent> nodes = workBook.expandNodes();
        List<IComponentLine> lines = workBook.expandLines();
        // Each node id maps to the lines whose key end is that node; for downstream, that is the
        // lines leaving the node.
        Map<String, List<IComponentLine>> lineMap = NodeLineUtils.getNodeIdToLine(lines, keyFunction);
        Set<String> targetNodesId = new LinkedHashSet<>();
        List<IComponentLine> targetLines = new ArrayList<>();
        // The start node's own id is added first, so it is returned among the nodes whenever the
        // workbook contains it.
        traverse(lineMap, jobId, targetNodesId, targetLines, valueFunction);
        // The returned nodes keep the workbook's node order, not the traversal order, and visited
        // ids with no matching node are dropped.
        List<ICoordinateComponent> targetNodes = nodes.stream().filter(node -> targetNodesId.contains(node.getId())).collect(Collectors.toList());
        return Pair.of(targetNodes, targetLines);
    }

    private static void traverse(Map<String, List<IComponentLine>> lineMap, String nodeId,
                                 Set<String> targetNodesId, List<IComponentLine> targetLines,
                                 Function<IComponentLine, String> function) {
        // The visited check stops cycles. For lines A->B and B->A, traverse(A) marks A, adds A->B
        // and visits B; B is marked, B->A is added, and the return to A stops here.
        if (targetNodesId.contains(nodeId)) {
            return;
        }
        targetNodesId.add(nodeId);
        List<IComponentLine> lines = lineMap.get(nodeId);
        // A node that no line starts from in this direction is a leaf: it stays in the result but
        // contributes no lines.
        if (lines == null) {
            return;
        }
        // Each visited node adds its lines exactly once, so a line repeats in the result only if
        // it repeats in the input.
        targetLines.addAll(lines);
        for (IComponentLine line : lines) {
            traverse(lineMap, function.apply(line), targetNodesId, targetLines, function);
        }
    }

}
