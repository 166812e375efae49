/*
 * Writes to Hive: it picks the Hive writer that matches the partition kind build stored, and it
 * renders parameters, including partition values, into a new node.
 */
package com.fr.dp.node.domain.entities.hive;

import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.Arrays;
import java.util.List;

public class HiveWriteNode
        extends AbstractHiveSeriesWriteNode {

    /**
     * Used for unpartitioned tables; every partitioned kind uses the partition writer instead.
     */
    private static final String HIVE_NO_PARTITION_WRITE = "hive_writer";
    private static final String HIVE_PARTITION_WRITER = "hive_partition_writer";

    @Override
    String getWriterName() {
        // A switch on a null enum throws NullPointerException, so insertType must already be set
        // by build.
        switch (insertType) {
            case STATIC_PARTITION:
            case MIXED_PARTITION:
            case DYNAMIC_PARTITION:
                return HIVE_PARTITION_WRITER;
            case NONE_PARTITION:
            default:
                return HIVE_NO_PARTITION_WRITE;
        }
    }

    /**
     * renderParams fills the new node from param. The partition array is then handed over as it
     * is, with its values rewritten in place, so this node's fields show the rendered values too.
     */
    @Override
    public DBWriteNode render(List<DPParam> param) {
        HiveWriteNode newNode = new HiveWriteNode();
        renderParams(newNode, param);
        // A null partition array leaves the new node's partition fields unset.
        if (partitionFields != null) {
            //参数渲染静态分区
            Arrays.stream(partitionFields).forEach(partitionedField -> {
                partitionedField.setValue(ParamRenderUtil.renderParam(partitionedField.getValue(), param));
            });
            newNode.setPartitionFields(partitionFields);
        }
        return newNode;
    }
}
