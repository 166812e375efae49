/*
 * Full-sync writer builder for GreenPlum write nodes, built on the Postgres base class. Its
 * commonFullSyncWriterBuilder field holds a common builder created from the node.
 */
package com.fr.dp.develop.ri.builder.greenplum;

import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.postgresql.AbstractPostgresFullSyncWriterBuilder;
import com.fr.dp.node.domain.entities.postgres.GreenPlumWriteNode;

public class GreenPlumFullSyncWriterBuilder extends AbstractPostgresFullSyncWriterBuilder {

    public static GreenPlumFullSyncWriterBuilder newBuilder(GreenPlumWriteNode node) {
        GreenPlumFullSyncWriterBuilder greenPlumFullSyncWriterBuilder = new GreenPlumFullSyncWriterBuilder();
        // The node is bound only through this common builder; nothing node-specific is set on the
        // GreenPlum builder itself.
        greenPlumFullSyncWriterBuilder.commonFullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(node);
        return greenPlumFullSyncWriterBuilder;
    }

}
