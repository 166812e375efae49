/*
 * Lists the fields a writer node can write to, by fetching the form's widgets through JdyRequest
 * with the node's connection settings. Widgets whose type does not support writing are dropped. A
 * widget with child items is replaced by one field per writable child, each named, labelled and
 * typed with a dotted parent.child path.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.connect.jdy.JdyConnectionBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.jdy.JdyColumnBean;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.jdy.JdyWidget;
import com.fr.dp.node.application.services.JdyConfigService;
import com.fr.dp.node.domain.entities.JdyWriteNode;
import com.fr.dp.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JdyTargetFieldsPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<SqlFieldBean>, List<SqlFieldBean>> {
    private final JdyWriteNode node;

    public JdyTargetFieldsPreviewExecutor(JdyWriteNode node) {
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
    public List<SqlFieldBean> preview(Map<String, List<DialectMetaColumn>> columns) {
        String connectionName = node.getConnectionName();
        // The connection is looked up by the node's connection name and supplies the API key, base
        // URL and SSL settings for the request.
        JdyConnectionBean bean = DPServiceFactory.getService(JdyConfigService.class).getJdyConnection(connectionName);
        String apiKey = bean.getApiKey();
        String appId = node.getAppId();
        String entryId = node.getEntryId();
        String baseUrl = bean.getBaseUrl();
        List<JdyColumnBean> columnBeanList = JdyRequest.getFormWidgets(baseUrl, apiKey, appId, entryId, bean.getSSLConf());
        List<SqlFieldBean> sqlFieldBeanList = new ArrayList<>();
        // A parent widget must itself support writing before its children are considered, so a
        // non-writable sub-form adds nothing even if its children are writable.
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
                                            // Example: a sub-form named items and labelled Items,
                                            // with a writable child qty labelled Qty, becomes name
                                            // "items.qty" and label "Items.Qty", and its type
                                            // joins both widget types with a dot.
                                            String label = e.getLabel() + "." + sub.getLabel();
                                            String name = e.getName() + "." + sub.getName();
                                            String typeName = e.getType() + "." + sub.getType();
                                            sqlFieldBeanList.add(SqlFieldBeanConverter.jdyColumnBeanToSqlFieldBean(new JdyColumnBean(name, label, typeName)));
                                        }
                                );
                    }
                }
        );
        // Field order follows the widget list, with each expanded child placed where its parent
        // stood.
        return sqlFieldBeanList;
    }
}
