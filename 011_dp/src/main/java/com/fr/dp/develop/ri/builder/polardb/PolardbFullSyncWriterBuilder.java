/*
 * Supplies the Polardb full-sync writer builder, which inherits all Postgres-family writer
 * behaviour from its parent and differs only in how an instance is created.
 */
package com.fr.dp.develop.ri.builder.polardb;

import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.postgresql.AbstractPostgresFullSyncWriterBuilder;
import com.fr.dp.node.domain.entities.postgres.PolardbWriteNode;

/**
 * Polardb全量写任务构造器
 */
public class PolardbFullSyncWriterBuilder extends AbstractPostgresFullSyncWriterBuilder {


    /**
     * The shared delegate is set only here; an instance made with the plain constructor has no
     * delegate, so every inherited method would fail on null.
     */
    public static PolardbFullSyncWriterBuilder newBuilder(PolardbWriteNode node) {
        PolardbFullSyncWriterBuilder polardbFullSyncWriterBuilder = new PolardbFullSyncWriterBuilder();
        polardbFullSyncWriterBuilder.commonFullSyncWriterBuilder =
                CommonFullSyncWriterBuilder.newBuilder(node);
        return polardbFullSyncWriterBuilder;
    }

}
