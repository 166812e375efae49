/*
 * Produces the target field list for an Elasticsearch write node as one preview step that consumes
 * the PREVIEW_FIELDS column map and answers TARGET_FIELDS. It opens a client on the node's
 * connection and index. It then either converts the upstream columns into Elasticsearch field
 * beans or reads the index's own column metadata. Any failure inside the client block is logged
 * and yields an empty list.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.ElasticSearchConnection;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.ElasticSearchWriteNode;
import com.fr.dp.node.domain.entities.bean.ElasticSearchFieldBean;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ElasticSearchTargetFieldsPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<SqlFieldBean>, List<SqlFieldBean>> {
    private final ElasticSearchWriteNode node;

    public ElasticSearchTargetFieldsPreviewExecutor(ElasticSearchWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.TARGET_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public List<SqlFieldBean> preview(Map<String, List<DialectMetaColumn>> previousColumns) throws Exception {
        // CollectionUtils.get from commons-collections takes the first entry in the map's
        // iteration order. An empty map throws IndexOutOfBoundsException before any connection is
        // made.
        List<DialectMetaColumn> columns = CollectionUtils.get(previousColumns, 0).getValue();
        String dsType = node.getToDatasourceType();
        String connectionName = node.getConnectionName();
        // The lookup and the cast sit outside the try. A missing connection, or a connection of
        // another type, therefore propagates out of preview instead of being logged.
        ElasticSearchConnection esConn = (ElasticSearchConnection) DPConnectionPool.getNRdbmsConnection(connectionName, dsType);
        // Opening the client is a resource of this try, so a failure in getDPClient or withIndex,
        // or while closing, is caught below. The client is closed on both branches.
        try (DPElasticSearchClient client = esConn.getDPClient().withIndex(node.getIndexName())) {
            // index mode 1 derives the fields from upstream columns, otherwise they are read from the index
            if (node.getIndexMode() == 1) {
                // For example, three upstream columns become three ElasticSearchFieldBean entries,
                // in the same order.
                List<SqlFieldBean> originFields = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
                return originFields.stream().map(ElasticSearchFieldBean::fromSqlFieldBean).collect(Collectors.toList());
            } else {
                List<DialectMetaColumn> metaColumns = client.getMetaColumns();
                return PreviewUtils.toSqlFieldBeans(metaColumns);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a caller sees the same empty list for a failed
            // lookup and for an index with no fields.
            DPLogger.getLogger().error("Elastic Search get target fields failed", e);
            return Collections.emptyList();
        }
    }
}
