/*
 * Persistent record of one lineage edge, mapped to table fine_dp_lineage_edge. It holds the ids of
 * the source node, the target node and the graph as string columns; the id it is read by comes
 * from BaseEntity.
 */
package com.fr.dp.lineage.domain.repositories.po;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * An edge of a lineage graph, from the source node to the target node.
 */
@Entity
@Table(name = "fine_dp_lineage_edge",
        indexes = {@Index(name = "lineage_edge_graph_index", columnList = "graph_id")})
public class LineageEdgePO extends BaseEntity {

    // A fixed serialization id keeps serialized instances compatible while the fields stay the
    // same.
    private static final long serialVersionUID = -6003356212648904407L;

    @Column(name = "source_id")
    private String sourceId;

    @Column(name = "target_id")
    private String targetId;

    // Indexed by lineage_edge_graph_index, so all edges of one graph can be looked up without
    // scanning the whole table.
    @Column(name = "graph_id")
    private String graphId;

    public LineageEdgePO() {
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGraphId() {
        return graphId;
    }

    public void setGraphId(String graphId) {
        this.graphId = graphId;
    }
}
