/*
 * Compares the write node's configured target fields with the columns produced by the preceding
 * field preview and returns a list of change records. A same-named field whose type differs
 * becomes an alter record, a configured field missing from the preview becomes a drop, and a
 * preview field whose name is not among the node's items becomes an add. Only the first entry of
 * the incoming preview map is used. Altered and added fields also carry a target definition, built
 * by mapping the preview column through the target connection's dialect and case rule.
 */
package com.fr.dp.node.infrastructure.executor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.util.DDLUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.domain.valueobject.FieldModifiedDTO;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 预览写出节点的字段变化信息
 * <p>
 * 获取前一个预览的字段信息和读节点自带的目标字段做对比：
 * <p>
 * -1.当字段名称在自带字段里不存在，表示新增字段
 * -2.当字段名称在自带字段里存在，判断字段类型是否不同，如果不同，表明字段类型冲突，否则不需要改动字段
 * <p>
 * -3.当字段名称在前面预览字段集里不存在，表示删除字段
 *
 */
public class WriterChangeFieldsPreviewExecutor extends
        AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<FieldModifiedDTO>, List<FieldModifiedDTO>> {

    /**
     * Write node that supplies the target connection name and the field transfer items defining
     * the current target fields.
     */
    private final DBWriteNode node;

    public WriterChangeFieldsPreviewExecutor(DBWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.CHANGE_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    /**
     * Alter and drop records come first, in the order of the node's non-deleted items, followed by
     * add records in preview column order.
     */
    @Override
    public List<FieldModifiedDTO> preview(Map<String, List<DialectMetaColumn>> previousColumns) throws Exception {
        // The dialect of the target connection is used below to turn preview columns into target
        // column definitions.
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(node.getToConnectionName());
        DPDialect dialect = rdbmsConnection.getDialect();
        // 获取表名case_rule
        CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(node.getToConnectionName());

        //所有的字段名
        Set<String> allNames = node.getFieldTransferItems().stream().map(e -> e.getReadColumn().getName()).collect(Collectors.toSet());
        //定义的目标字段
        List<SqlFieldBean> fieldBeans = node.getFieldTransferItems().stream()
                .filter(e -> !e.isDeleted())
                .map(FieldTransferBean::getReadColumn)
                .collect(Collectors.toList());
        //预览的数据
        List<DialectMetaColumn> columns = CollectionUtils.getFirstValue(previousColumns);
        // The converted preview fields are indexed by name next, so two preview columns with the
        // same name make Collectors.toMap throw IllegalStateException before any comparison runs.
        LinkedList<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        //预览的字段名称
        Map<String, SqlFieldBean> newFieldNamesMap = sqlFieldBeans.stream().collect(Collectors.toMap(SqlFieldBean::getName, e -> e));
        List<FieldModifiedDTO> result = new ArrayList<>();
        //定义的字段在预览的字段中不存在，说明自动表删除了字段
        for (SqlFieldBean fieldBean : fieldBeans) {
            if (newFieldNamesMap.containsKey(fieldBean.getName())) {
                SqlFieldBean newFieldBean = newFieldNamesMap.get(fieldBean.getName());
                // Only a type difference reported by DDLUtils produces an alter record; a
                // same-named field with an equal type adds nothing to the result.
                if (DDLUtils.isColumnTypeChange(
                        DialectMetaColumn.ofSqlFieldBean(fieldBean),
                        DialectMetaColumn.ofSqlFieldBean(newFieldBean))) {
                    // The new preview field is converted to a dialect column, mapped to the target
                    // dialect with the case rule, then copied into a fresh SqlFieldBean, giving
                    // the definition the target column would get.
                    DialectMetaColumn dialectMetaColumn = dialect.toMapperDialectColumn(SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(newFieldBean), caseRule);
                    SqlFieldBean targetSqlFieldBean = new SqlFieldBean();
                    SqlFieldBeanConverter.dialectMetaColumnToSqlFieldBean(dialectMetaColumn,targetSqlFieldBean);
                    result.add(FieldModifiedDTO.alter(fieldBean, newFieldBean, targetSqlFieldBean));
                }
            } else {
                result.add(FieldModifiedDTO.drop(fieldBean));
            }
        }
        for (SqlFieldBean fieldBean : sqlFieldBeans) {
            // allNames includes deleted items, so a preview field named like a deleted item is
            // neither added nor compared; e.g. items a and b (deleted) against preview a, b, c
            // yield an add for c only, plus an alter for a if its type changed.
            if (!allNames.contains(fieldBean.getName())) {
                DialectMetaColumn dialectMetaColumn = dialect.toMapperDialectColumn(SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(fieldBean), caseRule);
                SqlFieldBean sqlFieldBean = new SqlFieldBean();
                SqlFieldBeanConverter.dialectMetaColumnToSqlFieldBean(dialectMetaColumn,sqlFieldBean);
                result.add(FieldModifiedDTO.add(fieldBean, sqlFieldBean));
            }
        }
        return result;
    }
}
