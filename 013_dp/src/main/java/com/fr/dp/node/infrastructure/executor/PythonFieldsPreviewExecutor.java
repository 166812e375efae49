/*
 * Produces the field list of a Python node by running its code on the upstream previews and
 * keeping only the output column metadata, so the rows are dropped. The response converts those
 * columns into field beans.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.di.python.exec.entity.OutputResult;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.PythonNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;

import java.util.List;
import java.util.Map;

public class PythonFieldsPreviewExecutor extends AbstractPythonPreviewExecutor<List<DialectMetaColumn>, List<SqlFieldBean>> {

    public PythonFieldsPreviewExecutor(PythonNode node, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        super(node, nodes, lines);
    }

    public PreviewType getType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public List<DialectMetaColumn> preview(Map<String, PreviewData> previousData) {
        OutputResult result = execCode(previousData);
        return result.getColumnMetaData();
    }

    @Override
    public List<SqlFieldBean> response(List<DialectMetaColumn> columns) {
        return PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
    }

    @Override
    public long calCacheSize(List<DialectMetaColumn> columns) {
        // Only columns are held, so the estimate is 512 per column: 4 columns give 2048. The long
        // literal keeps the multiplication in long arithmetic.
        return columns.size() * 512L;
    }
}
