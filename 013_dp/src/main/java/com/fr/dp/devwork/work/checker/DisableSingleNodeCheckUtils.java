/*
 * Rejects a flow where a node whose type id is in disableSingleNodeSet has only disabled
 * neighbours on both sides. The listed nodes are picked out, the lines are indexed per node in two
 * maps, and each picked node's neighbours are looked up through componentMap. The first node
 * failing both tests ends the check with a localised error naming it.
 */
package com.fr.dp.devwork.work.checker;

import com.fr.common.util.Collections;
import com.fr.dp.component.infrastructure.utils.NodeLineUtils;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DisableSingleNodeCheckUtils {

    // 上下游节点均置灰时不允许单独存在的节点类型
    private static Set<String> disableSingleNodeSet = new HashSet<>();

    static {
        disableSingleNodeSet.add("VIRTUAL_NODE");
        disableSingleNodeSet.add("CONDITION_NODE");
        disableSingleNodeSet.add("PARAM_ASSIGN");
    }

    /**
     * 判断连续置灰节点
     *
     * @param nodes        流程节点
     * @param lines        节点连线
     * @param componentMap 节点id到节点的映射
     * @return 校验结果
     */
    public static ValidityResult checkDisableSingleNode(List<ICoordinateComponent> nodes, List<IComponentLine> lines,
                                                        Map<String, ICoordinateComponent> componentMap) {
        List<ICoordinateComponent> disableSingleNodes = nodes.stream()
                .filter(node -> disableSingleNodeSet.contains(node.getType().id()))
                .collect(Collectors.toList());
        if (!disableSingleNodes.isEmpty()) {
            // Both maps are built only when at least one listed node exists.
            Map<String, List<IComponentLine>> fromLine = NodeLineUtils.getFromLine(lines);
            Map<String, List<IComponentLine>> toLine = NodeLineUtils.getToLine(lines);
            for (ICoordinateComponent node : disableSingleNodes) {
                // A node fails only when both sides count as disabled; one enabled upstream
                // neighbour lets it pass even if everything downstream is disabled.
                if (upStreamNodeIsDisabled(fromLine, componentMap, node.getId()) &&
                        downStreamNodeIsDisabled(toLine, componentMap, node.getId())) {
                    return ValidityResult.ofFalse(I18nUtil.getLocText(
                            "FDL_DataDev_Executor_Disable_Single_Node_Error",
                            new String[]{node.getName()}));
                }
            }
        }
        return ValidityResult.of(true);
    }

    private static boolean upStreamNodeIsDisabled(Map<String, List<IComponentLine>> fromLine,
                                                 Map<String, ICoordinateComponent> componentMap,
                                                 String toNodeId) {
        // The lines stored under the node's id are tested at their getFrom ends. No lines counts
        // as disabled, so a listed node with no lines at all fails the check.
        List<IComponentLine> lines = fromLine.getOrDefault(toNodeId, new ArrayList<>());
        if (Collections.isEmpty(lines)) {
            return true;
        }
        return lines.stream()
                .map(line -> componentMap.get(line.getFrom()))
                .allMatch(iCoordinateComponent -> iCoordinateComponent.getComponent().isDisabled());
    }

    private static boolean downStreamNodeIsDisabled(Map<String, List<IComponentLine>> toLine,
                                                    Map<String, ICoordinateComponent> componentMap,
                                                    String fromNodeId) {
        // Mirrors the upstream test: lines under the node's id in toLine are tested at their getTo
        // ends, and no lines again counts as disabled.
        List<IComponentLine> lines = toLine.getOrDefault(fromNodeId, new ArrayList<>());
        if (Collections.isEmpty(lines)) {
            return true;
        }
        return lines.stream()
                .map(line -> componentMap.get(line.getTo()))
                .allMatch(iCoordinateComponent -> iCoordinateComponent.getComponent().isDisabled());
    }
}
