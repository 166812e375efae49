/*
 * Full-sync writer builder for GaussDB write nodes, built on the Postgres base class. Its
 * commonFullSyncWriterBuilder field holds a common builder created from the node.
 */
package com.fr.dp.develop.ri.builder.gaussdb;

import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.postgresql.AbstractPostgresFullSyncWriterBuilder;
import com.fr.dp.node.domain.entities.postgres.GaussDBWriteNode;

public class GaussDBMmpFullSyncWriterBuilder extends AbstractPostgresFullSyncWriterBuilder {

    public static GaussDBMmpFullSyncWriterBuilder newBuilder(GaussDBWriteNode node) {
        GaussDBMmpFullSyncWriterBuilder gaussDBMmpFullSyncWriterBuilder = new GaussDBMmpFullSyncWriterBuilder();
        // The node is bound only through this common builder; nothing node-specific is set on the
        // GaussDB builder itself.
        gaussDBMmpFullSyncWriterBuilder.commonFullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(node);
        return gaussDBMmpFullSyncWriterBuilder;
    }

}
