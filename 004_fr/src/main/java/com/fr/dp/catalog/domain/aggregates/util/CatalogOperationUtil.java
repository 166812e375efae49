/*
 * Returns the node carried by an event in nodeEvents whose operation matches the given one, and
 * throws FineDPException with SPECIAL_OPERATION_NOT_FOUND, naming the operation, when none
 * matches.
 */
package com.fr.dp.catalog.domain.aggregates.util;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.exception.FineDPException;

import java.util.List;

/**
 * 树操作工具类
 *
 */
public class CatalogOperationUtil {
    /**
     * 获取指定操作的节点.
     * @param nodeEvents nodeEvents
     * @param operation operation
     * @return 指定操作的节点
     */
    public static INode findOperationNode(List<INodeEvent> nodeEvents, CatalogOperation operation) {
        // An empty list throws; when several events share the operation, findAny does not promise
        // which event's node is returned.
        return nodeEvents.stream()
                .filter(node -> node.getOperation() == operation)
                .findAny().orElseThrow(() -> FineDPException.asException(NodeOperationErrorCode.SPECIAL_OPERATION_NOT_FOUND,
                        String.format("Operation expected to be found:%s", operation))).getNode();
    }
}
