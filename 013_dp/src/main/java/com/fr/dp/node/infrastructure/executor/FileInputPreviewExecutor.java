/*
 * Preview executor for a file read node that handles two preview types on top of
 * ReaderPreviewExecutor: refreshing the input fields and previewing input data. The field refresh
 * opens a file client from the node's source type and connection name. It queries with the node's
 * read-preview config rendered with params and returns the column metadata as field beans. All
 * other types fall through to the parent.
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
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.FileReadNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FileInputPreviewExecutor extends ReaderPreviewExecutor<FileReadNode> {

    public FileInputPreviewExecutor(FileReadNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws IOException {
        // previewType, node and params are inherited state, and getPreviewSqlBean is an inherited
        // helper.
        switch (previewType) {
            case REFRESH_INPUT_FIELDS:
                return getInputField();
            case INPUT_DATA_PREVIEW:
                return getPreviewSqlBean();
            default:
                // Types not listed here keep the parent's behaviour, including any exception it
                // raises.
                return super.previewAction();
        }
    }

    /**
     * Runs the same steps as FileFieldsPreviewExecutor.preview, so both paths yield the same
     * fields for the same node and params.
     */
    private List<SqlFieldBean> getInputField() {
        String fromDatasourceType = node.getFromDatasourceType();
        String fileConnectionName = node.getFileConnectionName();
        final NRdbmsDatasource datasource = (NRdbmsDatasource) DatasourceType.INSTANCE.getDatasource(fromDatasourceType);
        try (AbstractFileClient client = (AbstractFileClient) datasource.getDPClient(fileConnectionName)) {
            Map<String, Object> conf = node.render(params).inputReadPreviewEntity();
            // The config map must be mutable for this put. Any readColumns value it held is
            // replaced by an empty list before the query is built.
            conf.put("readColumns", new ArrayList<String>());
            try (DPResultSet<Column, Record> query = client.query(conf, new CommonNRdbmsRecordHandler())) {
                return query.getMetaColumns().stream().map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean).collect(Collectors.toList());
            }
        } catch (IOException e) {
            // Only IOException from the client, the query or their closing is wrapped with
            // GET_INPUT_FIELD_ERROR. Cast failures and runtime exceptions propagate as they are.
            throw FineDPException.asException(FileInputErrorCode.GET_INPUT_FIELD_ERROR, e.getMessage(), e);
        }
    }
}
