/*
 * Builds the SeaboxMPP full-sync writer by reusing the Postgres writer base with a common builder
 * for the node.
 */
package com.fr.dp.develop.ri.builder.seaboxmpp;

import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.postgresql.AbstractPostgresFullSyncWriterBuilder;
import com.fr.dp.node.domain.entities.postgres.SeaboxMppWriteNode;

public class SeaboxMppFullSyncWriterBuilder extends AbstractPostgresFullSyncWriterBuilder {
    public static SeaboxMppFullSyncWriterBuilder newBuilder(SeaboxMppWriteNode node) {
        SeaboxMppFullSyncWriterBuilder builder = new SeaboxMppFullSyncWriterBuilder();
        // Node-specific settings live in the common builder held by the Postgres base class.
        builder.commonFullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(node);
        return builder;
    }
}
