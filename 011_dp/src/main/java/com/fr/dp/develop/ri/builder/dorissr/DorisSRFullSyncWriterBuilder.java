/*
 * Full-sync writer builder for DorisSR write nodes that adds no behaviour to
 * CommonFullSyncWriterBuilder; newBuilder creates one and binds the given node to it.
 */
package com.fr.dp.develop.ri.builder.dorissr;

import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.node.domain.entities.DorisSRDBWriteNode;

public class DorisSRFullSyncWriterBuilder extends CommonFullSyncWriterBuilder {

    public static DorisSRFullSyncWriterBuilder newBuilder(DorisSRDBWriteNode node) {
        DorisSRFullSyncWriterBuilder dorisSRFullSyncWriterBuilder = new DorisSRFullSyncWriterBuilder();
        dorisSRFullSyncWriterBuilder.setWriteNode(node);
        return dorisSRFullSyncWriterBuilder;
    }

}
