/*
 * Write node that maps COPY to the seaboxcopy_writer writer and every other load type,
 * PARALLEL_LOAD included, to seaboxmapp_writer. render builds a copy through the load-type
 * constructor and sets type and partition config before renderParams; unlike GreenPlumWriteNode,
 * it carries no distribution config.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.param.DPParam;

import java.util.List;

public class SeaboxMppWriteNode extends AbstractPGSeriesWriteNode {
    private static final String SEABOX_JDBC = "seaboxmapp_writer";
    private static final String SEABOX_COPY = "seaboxcopy_writer";

    public SeaboxMppWriteNode() {
    }

    public SeaboxMppWriteNode(LoadType loadType) {
        this.loadType = loadType;
    }

    @Override
    public String getWriterName() {
        switch (loadType) {
            case COPY:
                return SEABOX_COPY;
            case JDBC:
            default:
                return SEABOX_JDBC;
        }
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        SeaboxMppWriteNode node = new SeaboxMppWriteNode(loadType);
        node.setType(type);
        node.setPartitionConfig(getPartitionConfig());
        this.renderParams(node, params);
        return node;
    }

}
