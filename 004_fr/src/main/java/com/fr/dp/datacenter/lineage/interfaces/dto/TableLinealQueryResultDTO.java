/*
 * Result holder for a table's lineage: the table node plus its parent and child nodes. It has no
 * setters, but the constructor stores the lists as given without copying, so callers can still
 * change them afterwards.
 */
package com.fr.dp.datacenter.lineage.interfaces.dto;

import java.util.List;

public class TableLinealQueryResultDTO {
    private LineageNodeDTO tableNode;
    private List<LineageNodeDTO> parentNodes;
    private List<LineageNodeDTO> childrenNodes;

    public TableLinealQueryResultDTO(LineageNodeDTO tableNode, List<LineageNodeDTO> parentNodes,
                                     List<LineageNodeDTO> childrenNodes) {
        this.tableNode = tableNode;
        this.parentNodes = parentNodes;
        this.childrenNodes = childrenNodes;
    }

    public LineageNodeDTO getTableNode() {
        return tableNode;
    }

    public List<LineageNodeDTO> getParentNodes() {
        return parentNodes;
    }

    public List<LineageNodeDTO> getChildrenNodes() {
        return childrenNodes;
    }
}
