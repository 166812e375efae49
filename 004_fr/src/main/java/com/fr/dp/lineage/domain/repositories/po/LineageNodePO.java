/*
 * Persistent record of one lineage node, mapped to table fine_dp_lineage_node. It holds the id of
 * the resource the node stands for, its group, its graph, and a text description of the resource.
 * Both graph_id and resource_id are indexed, which serves lookups of a graph's nodes and of the
 * nodes for one resource.
 */
package com.fr.dp.lineage.domain.repositories.po;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * A node of a lineage graph: the resource it stands for (id and JSON description), the group it
 * belongs to and the graph it is part of.
 */
@Entity
@Table(name = "fine_dp_lineage_node",
        indexes = {@Index(name = "lineage_node_graph_index", columnList = "graph_id"),
                @Index(name = "lineage_node_resource_index", columnList = "resource_id")})
public class LineageNodePO extends BaseEntity {

    private static final long serialVersionUID = 2911046372958120231L;

    // Indexed by lineage_node_resource_index, so one resource's nodes can be found across graphs.
    @Column(name = "resource_id")
    private String resourceId;

    @Column(name = "group_id")
    private String groupId;

    @Column(name = "graph_id")
    private String graphId;

    // The length is 1024 * 1024 = 1,048,576 characters, room for long descriptions that the
    // default string column length of 255 would not hold.
    @Column(name = "resource_info", length = 1024 * 1024)
    private String resourceInfo;

    public LineageNodePO() {
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGraphId() {
        return graphId;
    }

    public void setGraphId(String graphId) {
        this.graphId = graphId;
    }

    public String getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(String resourceInfo) {
        this.resourceInfo = resourceInfo;
    }
}
