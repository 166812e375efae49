/*
 * Answers PREVIEW_FIELDS for a file read node, following the INPUT_DATA_PREVIEW step. It resolves
 * the datasource by the node's source type and opens a file client on the node's connection. It
 * then renders the node's read-preview config with the given params and runs a query. The result's
 * column metadata becomes field beans in column order.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.ds.handler.CommonNRdbmsRecordHandler;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.FileReadNode;
import com.fr.dp.param.DPParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FileFieldsPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, List<SqlFieldBean>, List<SqlFieldBean>> {
    private final FileReadNode node;
    /**
     * Parameters that render substitutes into the node's config before the query.
     */
    private final List<DPParam> params;

    public FileFieldsPreviewExecutor(FileReadNode node, List<DPParam> params) {
        this.node = node;
        this.params = params;
    }

    public PreviewType getType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public List<SqlFieldBean> preview(Map<String, PreviewData> previewDataMap) throws Exception {
        String fromDatasourceType = node.getFromDatasourceType();
        String fileConnectionName = node.getFileConnectionName();
        // The datasource for this type must be an NRdbmsDatasource and its client an
        // AbstractFileClient. Otherwise the casts throw ClassCastException, which is not wrapped
        // below.
        final NRdbmsDatasource datasource = (NRdbmsDatasource) DatasourceType.INSTANCE.getDatasource(fromDatasourceType);
        try (AbstractFileClient client = (AbstractFileClient) datasource.getDPClient(fileConnectionName)) {
            Map<String, Object> conf = node.render(params).inputReadPreviewEntity();
            // The map returned by inputReadPreviewEntity must be mutable for this put. Any
            // readColumns value it held is replaced by an empty list.
            conf.put("readColumns", new ArrayList<String>());
            // The nested try closes the result set before the client. Only the metadata is used;
            // no rows are read here.
            try (DPResultSet<Column, Record> query = client.query(conf, new CommonNRdbmsRecordHandler())) {
                return query.getMetaColumns().stream().map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean).collect(Collectors.toList());
            }
        } catch (IOException e) {
            // Only IOException is wrapped, as a FineDPException with GET_INPUT_FIELD_ERROR that
            // keeps the original message and cause. Other exceptions pass through unchanged.
            throw FineDPException.asException(FileInputErrorCode.GET_INPUT_FIELD_ERROR, e.getMessage(), e);
        }
    }
}
