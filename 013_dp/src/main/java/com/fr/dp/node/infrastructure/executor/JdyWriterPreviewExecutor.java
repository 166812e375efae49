/*
 * Answers writer-node preview requests for three types. Source fields and the field transfer bean
 * come from the parent writer executor, while target fields are read from the form's widgets over
 * the node's connection. Any other preview type raises UnsupportedOperationException. The preview
 * id is derived from the node's id, connection, app, entry and preview type, so changing any of
 * them gives a new id.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.connect.jdy.JdyConnectionBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.jdy.JdyColumnBean;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.jdy.JdyWidget;
import com.fr.dp.node.application.services.JdyConfigService;
import com.fr.dp.node.domain.entities.JdyWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JdyWriterPreviewExecutor extends AbstractWriterPreviewExecutor<JdyWriteNode> {
    public JdyWriterPreviewExecutor(JdyWriteNode node,
                                    List<DataFlowNode> nodeList,
                                    List<IDataFlowLine> lines,
                                    List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() {
        switch (previewType) {
            case SOURCE_FIELDS:
                return getSourceFields();
            case TARGET_FIELDS:
                // null is passed because the override below builds the list from the remote form's
                // widgets alone, not from origin fields.
                return getTargetFields(null);
            case FIELD_TRANSFER:
                return getTransferBean();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    protected String calPreviewId() {
        String connectionName = node.getConnectionName();
        String appId = node.getAppId();
        String entryId = node.getEntryId();
        // The parts are concatenated without separators before hashing; for example, id n1,
        // connection c, app a, entry e and TARGET_FIELDS hash the string "n1caeTARGET_FIELDS".
        return StringUtils.calMD5(node.getId() + connectionName + appId + entryId + previewType.name());
    }

    @Override
    protected List<SqlFieldBean> getTargetFields(List<SqlFieldBean> originFields) {
        String connectionName = node.getConnectionName();
        // The API key, base URL and SSL configuration all come from the connection stored under
        // the node's connection name.
        JdyConnectionBean bean = DPServiceFactory.getService(JdyConfigService.class).getJdyConnection(connectionName);
        String apiKey = bean.getApiKey();
        String appId = node.getAppId();
        String entryId = node.getEntryId();
        String baseUrl = bean.getBaseUrl();
        List<JdyColumnBean> columnBeanList = JdyRequest.getFormWidgets(baseUrl, apiKey, appId, entryId, bean.getSSLConf());
        List<SqlFieldBean> sqlFieldBeanList = new ArrayList<>();
        // Each writable top-level widget becomes one field, while a writable widget with items is
        // expanded into its writable children instead of appearing itself.
        columnBeanList.stream().filter(sub -> JdyWidget.nameOf(sub.getType()).isSupportWrite()).forEach(
                e -> {
                    if (ListUtil.isEmpty(e.getItems())) {
                        sqlFieldBeanList.add(SqlFieldBeanConverter.jdyColumnBeanToSqlFieldBean(e));
                    } else {
                        // 子表单支持多字段写入
                        List<JdyColumnBean> subWidgets = e.getItems();
                        subWidgets.stream()
                                .filter(sub -> JdyWidget.nameOf(sub.getType()).isSupportWrite())
                                .forEach(
                                        sub -> {
                                            // Child fields carry dotted parent.child values in
                                            // label, name and type; for example, sub-form orders
                                            // with child price gives name "orders.price".
                                            String label = e.getLabel() + "." + sub.getLabel();
                                            String name = e.getName() + "." + sub.getName();
                                            String typeName = e.getType() + "." + sub.getType();
                                            sqlFieldBeanList.add(SqlFieldBeanConverter.jdyColumnBeanToSqlFieldBean(new JdyColumnBean(name, label, typeName)));
                                        }
                                );
                    }
                }
        );
        return sqlFieldBeanList;
    }
}
