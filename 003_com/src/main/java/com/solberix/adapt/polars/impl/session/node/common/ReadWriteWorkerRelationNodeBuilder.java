/*
 * Builds a query over the node-info system table that keeps only rows whose node type is the
 * COMMON or NATIVE_ENGINE worker type. It can narrow those rows to given node identities, then
 * returns either every matching row or the one row with the lowest task number. Calls go in order:
 * create, then filterByNodeIds, then one of the two build methods, all adding steps to one shared
 * RelationBuilder.
 */
package com.solberix.adapt.polars.impl.session.node.common;

import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.spi.WorkerType;
import com.lorbenex.polars.spi.constant.sys.table.NodeInfoTableMeta;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.guava.collect.Lists;

import java.util.Set;

public class ReadWriteWorkerRelationNodeBuilder {
    private final RelationBuilder builder;

    public enum WorkerPurpose {
        READ,
        WRITE
    }

    /**
     * Guards findMinTaskNumberWorker so its ordering and limit are added at most once; a second
     * call fails the precondition with IllegalArgumentException.
     */
    private boolean sorted = false;


    private ReadWriteWorkerRelationNodeBuilder(RelationBuilder builder) {
        this.builder = builder;
    }

    public static ReadWriteWorkerRelationNodeBuilder create() {
        SystemTableField.SystemTableMetaInfo tableMetaInfo = SystemTableField.NODE_INFO_TABLE_META_INFO;

        RelationBuilder builder = RelationBuilder.create();

        builder.scan(new SimpleRelationTable("default_schema", tableMetaInfo.getTableName(), Lists.newArrayList(tableMetaInfo.getBlockMeta().columnNames()), 0L))
                .filter(builder.col(NodeInfoTableMeta.COL_NODE_TYPE.getName()).in(new Object[]{WorkerType.COMMON.getValue(), WorkerType.NATIVE_ENGINE.getValue()}));
        return new ReadWriteWorkerRelationNodeBuilder(builder);
    }

    public ReadWriteWorkerRelationNodeBuilder filterByNodeIds(Set<String> nodeIds) {
        if (nodeIds.isEmpty()) {
            // An empty id set adds a zero-row limit, so the built query returns no workers instead
            // of dropping the filter and matching every worker.
            builder.limit(0, 0);
        } else {
            builder.filter(builder.col(NodeInfoTableMeta.COL_NODE_IDENTITY.getName()).in(nodeIds.toArray()));
        }
        return this;
    }

    public RelationNode findMinTaskNumberWorker() {
        // warning: default sorted by ascending
        Preconditions.checkArgument(!sorted);
        sorted = true;

        // Ascending with nulls last, so a worker with a known task count comes before one whose
        // count is null; limit(0, 1) then keeps only that first row.
        builder.order(new Column[]{builder.col(NodeInfoTableMeta.COL_NODE_TASK_NUMBER.getName()).ascNullLast()});
        // 最多只取一个
        builder.limit(0, 1);
        return builder.build();
    }

    public RelationNode findAllWorker() {
        return builder.build();
    }

}
