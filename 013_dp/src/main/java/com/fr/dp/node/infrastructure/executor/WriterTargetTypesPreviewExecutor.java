/*
 * Maps each source field type of the write node's non-deleted items to the target column type that
 * automatic table creation would choose. Each target type is described by its type code, type name
 * and dialect type name. The mapping comes from CronPreviewUtil, which gets the source database
 * type set through setSrcDatasource and the target connection name. No earlier preview is needed.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.CronPreviewUtil;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @description: 预览写出节点目标字段的所有类型
 **/
public class WriterTargetTypesPreviewExecutor extends AbstractPreviewExecutor<Map<String, String>, Map<String, Map<String, Object>>, Map<String, Map<String, Object>>> {
    private final DBWriteNode node;
    /**
     * Source database type as a string, read only by preview.
     */
    private String srcDatasource;

    public WriterTargetTypesPreviewExecutor(DBWriteNode node) {
        this.node = node;
    }

    /**
     * 设置源数据库类型，自动建表需要根据源数据库类型推目标数据
     */
    public void setSrcDatasource(String srcDatasource) {
        this.srcDatasource = srcDatasource;
    }

    public PreviewType getType() {
        return PreviewType.TARGET_TYPES;
    }

    @Override
    public PreviewType getPreviousType() {
        return null;
    }

    /**
     * 给出读取字段类型到目标字段类型信息的映射
     *
     * @param previousValues 不需要前一节点信息
     * @return 字段类型映射
     * @throws Exception 抛出异常
     */
    @Override
    public Map<String, Map<String, Object>> preview(Map<String, String> previousValues) throws Exception {
        // Deleted items are excluded, so their types never become keys unless a non-deleted field
        // shares them.
        List<SqlFieldBean> readerFieldBeans = node.getFieldTransferItems().stream().filter(e -> !e.isDeleted()).map(FieldTransferBean::getReadColumn).collect(Collectors.toList());
        List<DialectMetaColumn> targetMetaColumns = CronPreviewUtil.getPreviewFieldsByAuto(srcDatasource, node.getToConnectionName(), readerFieldBeans);
        Map<String, Map<String, Object>> result = new HashMap<>();
        // Reader fields and returned target columns are paired by position, so the i-th target
        // column is taken as the mapping for the i-th reader field.
        for (int i = 0; i < targetMetaColumns.size(); i++) {
            // Keys are the reader type code as a string and the first field of each type wins;
            // later fields of that type are skipped even if their target column differs.
            if (!result.containsKey(String.valueOf(readerFieldBeans.get(i).getType()))) {
                Map<String, Object> typeObject = new HashMap<>();
                typeObject.put("type", targetMetaColumns.get(i).getColumnType());
                typeObject.put("typeName", targetMetaColumns.get(i).getColumnTypeName());
                typeObject.put("dialectTypeName", targetMetaColumns.get(i).getDialectColumnTypeName());
                result.put(String.valueOf(readerFieldBeans.get(i).getType()), typeObject);
            }
        }

        return result;
    }
}
