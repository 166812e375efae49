/*
 * Writer-side preview for an Elasticsearch write node. previewAction sends the requested preview
 * type to the inherited source-field, target-field and field-transfer helpers, and getTargetFields
 * supplies the Elasticsearch-specific target list. With index mode 1, target fields are the
 * upstream preview fields converted to Elasticsearch field beans. Otherwise they are read from the
 * index metadata through a pooled connection.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.ElasticSearchConnection;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.ElasticSearchWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.bean.ElasticSearchFieldBean;
import com.fr.dp.param.DPParam;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ElasticSearchWriterPreviewExecutor extends AbstractWriterPreviewExecutor<ElasticSearchWriteNode> {
    public ElasticSearchWriterPreviewExecutor(ElasticSearchWriteNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected DBFieldTransferBean getTransferBean() {
        // Adds no behaviour; the transfer bean is built entirely by the parent.
        return super.getTransferBean();
    }

    @Override
    protected Object previewAction() {
        // previewType is inherited state that must be set before this call. Any type other than
        // the three listed is rejected with UnsupportedOperationException.
        switch (previewType) {
            case SOURCE_FIELDS:
                return getSourceFields();
            case TARGET_FIELDS:
                return getTargetFields();
            case FIELD_TRANSFER:
                return getTransferBean();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    protected List<SqlFieldBean> getTargetFields(List<SqlFieldBean> originFields) {
        // Connection lookup and cast happen before the try, so their failures propagate instead of
        // being turned into an empty list.
        ElasticSearchConnection esConn = (ElasticSearchConnection) DPConnectionPool.getNRdbmsConnection(node.getConnectionName(), node.getToDatasourceType());
        try (DPElasticSearchClient client = esConn.getDPClient().withIndex(node.getIndexName())) {
            // index mode 1 derives the fields from upstream columns, otherwise they are read from the index
            if (node.getIndexMode() == 1) {
                // A null argument means no origin list was supplied, so the fields are fetched
                // through the inherited getPreviewFields. A non-null empty list gives an empty
                // result without that fetch.
                if (originFields == null) {
                    originFields = getPreviewFields();
                }
                return originFields.stream().map(ElasticSearchFieldBean::fromSqlFieldBean).collect(Collectors.toList());
            } else {
                List<DialectMetaColumn> metaColumns = client.getMetaColumns();
                return PreviewUtils.toSqlFieldBeans(metaColumns);
            }
        } catch (Exception e) {
            // Any exception from opening, reading or closing the client ends here and becomes an
            // empty list after logging.
            DPLogger.getLogger().error("Elastic Search get target fields failed", e);
            return Collections.emptyList();
        }
    }
}
