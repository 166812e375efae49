/*
 * Write node whose writer name is polardb_writer whatever its load type. render builds a new node
 * carrying load type, type and partition config, then passes it to renderParams.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.param.DPParam;

import java.util.List;

public class PolardbWriteNode extends AbstractPGSeriesWriteNode {
    @Override
    String getWriterName() {
        return "polardb_writer";
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        PolardbWriteNode node = new PolardbWriteNode();
        node.setLoadType(this.loadType);
        node.setType(this.type);
        node.setPartitionConfig(getPartitionConfig());
        this.renderParams(node, params);
        return node;
    }
}
