/*
 * Groups a flat list of component lines into maps keyed by node id, using either each line's
 * source or its target, so callers can fetch a node's outgoing or incoming lines in one lookup.
 */
package com.fr.dp.component.infrastructure.utils;

import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.line.Line;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class NodeLineUtils {
    //返回 <nodeId,从该节点指向其它节点的line集合>
    public static Map<String, List<IComponentLine>> getToLine(List<IComponentLine> lines) {
        return getNodeIdToLine(lines, Line::getFrom);
    }

    //返回 <nodeId,其它节点指向该节点的line集合>
    public static Map<String, List<IComponentLine>> getFromLine(List<IComponentLine> lines) {
        return getNodeIdToLine(lines, Line::getTo);
    }

    /**
     * A node with no matching line gets no key, so a lookup for it returns null, not an empty
     * list. Within each list, lines keep their input order.
     */
    public static Map<String, List<IComponentLine>> getNodeIdToLine(List<IComponentLine> lines, Function<IComponentLine, String> keyFunction) {
        Map<String, List<IComponentLine>> lineMap = new HashMap<>();
        for (IComponentLine line : lines) {
            lineMap.computeIfAbsent(keyFunction.apply(line), e -> new ArrayList<>()).add(line);
        }
        return lineMap;
    }

}
