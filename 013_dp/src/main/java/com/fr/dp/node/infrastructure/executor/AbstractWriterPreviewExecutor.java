/*
 * Base for output node previews: getTransferBean pairs this node's preview fields with the target
 * fields derived from them, and source fields come from this node's own inputs only.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.node.domain.entities.AbstractOutputNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AbstractWriterPreviewExecutor<NODE extends AbstractOutputNode> extends DataFlowPreviewExecutor<NODE> {

    public AbstractWriterPreviewExecutor(NODE node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    /**
     * Preview fields become the origin list and are passed to getTargetFields; the same target
     * list is set both as target and as targetAll.
     */
    protected DBFieldTransferBean getTransferBean() {
        DBFieldTransferBean resultBean = new DBFieldTransferBean();
        List<SqlFieldBean> sqlFieldBeans = getPreviewFields();
        resultBean.setOrigin(sqlFieldBeans);
        List<SqlFieldBean> targetSqlFields = getTargetFields(sqlFieldBeans);
        resultBean.setTarget(targetSqlFields);
        resultBean.setTargetAll(targetSqlFields);
        return resultBean;
    }

    /**
     * Passing just this node in a singleton list limits getInputFields to this node's inputs.
     */
    @Override
    protected Map<String, List<SqlFieldBean>> getSourceFields() {
        return getInputFields(Collections.singletonList(getNode()));
    }

}
