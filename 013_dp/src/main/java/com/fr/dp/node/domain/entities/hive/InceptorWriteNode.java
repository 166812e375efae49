/*
 * Writes to Inceptor: it picks the Inceptor writer that matches the partition kind build stored,
 * and it renders parameters, including partition values, into a new node.
 */
package com.fr.dp.node.domain.entities.hive;

import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.Arrays;
import java.util.List;

public class InceptorWriteNode
        extends AbstractHiveSeriesWriteNode {

    private static final String INCEPTOR_WRITER = "inceptor_writer";
    private static final String INCEPTOR_PARTITION_WRITER = "inceptor_partition_writer";

    /**
     * 不同插入方式下的写入组件不同
     *
     * @return 写入组件类型
     */
    @Override
    String getWriterName() {
        // A switch on a null enum throws NullPointerException, so build must have set insertType
        // before this runs; without partitions the plain writer is chosen.
        switch (insertType) {
            case STATIC_PARTITION:
            case MIXED_PARTITION:
            case DYNAMIC_PARTITION:
                return INCEPTOR_PARTITION_WRITER;
            case NONE_PARTITION:
            default:
                return INCEPTOR_WRITER;
        }
    }

    @Override
    public DBWriteNode render(List<DPParam> param) {
        InceptorWriteNode newNode = new InceptorWriteNode();
        // renderParams fills the new node from param before the partition fields are handled.
        renderParams(newNode, param);
        // A null partition array leaves the new node's partition fields unset.
        if (partitionFields != null) {
            //参数渲染静态分区
            Arrays.stream(partitionFields).forEach(partitionedField -> {
                // Each value is rendered against param and written back into the same
                // PartitionedField object, which the new node then shares with this one.
                partitionedField.setValue(ParamRenderUtil.renderParam(partitionedField.getValue(), param));
            });
            newNode.setPartitionFields(partitionFields);
        }
        // The method returns the newly rendered node.
        return newNode;
    }
}
