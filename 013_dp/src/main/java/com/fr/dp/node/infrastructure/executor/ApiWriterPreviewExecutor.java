/*
 * Preview for an API write node. It supports only the source field values check, which returns
 * whether the preview has at most one row, together with the names of the preview fields.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.util.DBUtils;
import com.fr.dp.node.domain.entities.ApiWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ApiWriterPreviewExecutor extends DataFlowPreviewExecutor<ApiWriteNode> {

    public ApiWriterPreviewExecutor(ApiWriteNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    /**
     * The result has the same singleRow and field keys as ApiSourceFieldsPreviewExecutor; every
     * other preview type throws UnsupportedOperationException.
     */
    @Override
    protected Object previewAction() throws Exception {
        switch (previewType) {
            case SOURCE_FIELD_VALUES_CHECK:
                Map<String, Object> result = new HashMap<>();
                result.put("singleRow", isNotMoreThanOneRow());
                result.put("field", getSourceFieldValues());
                return result;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * 输出字段
     */
    private List<String> getSourceFieldValues() {
        return getPreviewFields().stream().map(SqlFieldBean::getName).collect(Collectors.toList());
    }

    /**
     * The result set is requested with argument 2 and read to its end, and the answer is whether
     * currentCurs is then at most 0. The finally block closes the set even when reading throws.
     */
    private boolean isNotMoreThanOneRow() {
        DPResultSet<Column, Record> resultSet = null;
        try {
            resultSet = getPreviewResultSet(2);
            while (resultSet.next()) {

            }
            return resultSet.currentCurs() <= 0;
        } finally {
            DBUtils.closeResultSet(resultSet);
        }
    }
}
