/*
 * Builds the DDL statements that would bring a database write node's target table in line with its
 * field mapping. preview takes the source columns from the PREVIEW_FIELDS step, then loads or
 * derives the target table's fields and compares them by name with the mapped write columns. A
 * missing column gets an ADD, a type mismatch gets an ALTER, and a deleted mapping whose column is
 * still in the target gets a commented-out DROP. Where the dialect cannot render a change, a
 * localized SQL comment takes that statement's place, so each detected change still gets one
 * entry.
 */
package com.fr.dp.node.infrastructure.executor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.CronPreviewUtil;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.domain.valueobject.FieldDdlSqlDTO;
import com.fr.dp.domain.valueobject.FieldModifiedDTO;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WriterChangeDDLPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<FieldDdlSqlDTO>, List<FieldDdlSqlDTO>> {
    private final DBWriteNode node;
    /**
     * Used only when the node's table mode is 1, to map source columns to target types; preview
     * reads whatever setSrcDatasource last stored.
     */
    private DPDatasource srcDatasource;

    public WriterChangeDDLPreviewExecutor(DBWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.CHANGE_DDL_SQL;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    public void setSrcDatasource(DPDatasource srcDatasource) {
        this.srcDatasource = srcDatasource;
    }

    @Override
    public List<FieldDdlSqlDTO> preview(Map<String, List<DialectMetaColumn>> previousColumns) throws Exception {

        List<DialectMetaColumn> columns = CollectionUtils.getFirstValue(previousColumns);
        List<FieldDdlSqlDTO> ddlSqlDTOS = Lists.newArrayList();
        // The target connection supplies the dialect that renders every DDL statement and the
        // quoted table name.
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(node.getToConnectionName());
        DPDialect dialect = rdbmsConnection.getDialect();
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(node.getToConnectionName());

        // Write columns of the mapping items not flagged as deleted; these drive the ADD and ALTER
        // entries.
        List<SqlFieldBean> writerFieldBeans = node.getFieldTransferItems().stream().filter(e -> !e.isDeleted())
                .map(FieldTransferBean::getWriteColumn).collect(Collectors.toList());

        List<SqlFieldBean> targetFieldBeans = new ArrayList<>();
        String targetConnName = node.getToConnectionName();
        // Any failure while reading the existing table leaves the target list empty, so every
        // write column is then reported as an ADD.
        try {
            targetFieldBeans = PreviewUtils.toSqlFieldBeans(CronPreviewUtil.getPreviewFieldsByName(targetConnName, node.getDBTable()));

        } catch (Exception e) {
            // 获取失败时按目标表没有字段处理
        }
        // In table mode 1, the fetched fields are replaced by the source columns mapped into
        // target types through srcDatasource.
        if (node.getToTableMode() == 1) {
            targetFieldBeans = PreviewUtils.toSqlFieldBeans(datasource.mapperColumnMetaData(srcDatasource, targetConnName, columns));
        }

        Map<String, SqlFieldBean> targetNameMap = targetFieldBeans.stream().collect(Collectors.toMap(SqlFieldBean::getName, e -> e));
        String tableName = node.getDBTable().getQuotedFullName(dialect);
        for (SqlFieldBean sqlFieldBean : writerFieldBeans) {
            if (!targetNameMap.containsKey(sqlFieldBean.getName())) {
                try {
                    // New columns are added as nullable with the write column's dialect type, and
                    // each statement ends with a semicolon.
                    String ddl = dialect.addColumnDdl(tableName,
                            sqlFieldBean.getName(),
                            sqlFieldBean.getDialectTypeName(),
                            "NULL") + ";";
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ADD));
                } catch (UnsupportedOperationException ex) {
                    DPLogger.getLogger().error(ex.getMessage(), ex);
                    // The placeholder is itself a SQL comment naming the datasource type, so the
                    // unsupported change still shows without an executable statement.
                    String ddl = "-- " + datasource.dsTypeName() + " "
                            + I18nUtil.getLocText("FDL_Datasource_DDL_Add_Field_Unsupported");
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ADD));
                }
            } else {
                SqlFieldBean targetFieldBean = targetNameMap.get(sqlFieldBean.getName());
                // Types are compared as dialect type name strings, and equal names produce no
                // statement. Example: write column a as VARCHAR against target a as INT gives one
                // ALTER, and a write column b that the target lacks gives one ADD.
                if (!StringUtils.equals(sqlFieldBean.getDialectTypeName(), targetFieldBean.getDialectTypeName())) {
                    try {
                        String ddl = dialect.changeColumnTypeDdl(tableName, sqlFieldBean.getName(), sqlFieldBean.getDialectTypeName(), false, true) + ";";
                        ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ALTER));
                    } catch (UnsupportedOperationException ex) {
                        DPLogger.getLogger().error(ex.getMessage(), ex);
                        String ddl = "-- " + datasource.dsTypeName() + " "
                                + I18nUtil.getLocText("FDL_Datasource_DDL_Alter_Field_Unsupported");
                        ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ALTER));
                    }
                }
            }
        }

        // Deleted mappings are handled after all ADD and ALTER entries, and only for columns the
        // target still has.
        node.getFieldTransferItems().stream().filter(FieldTransferBean::isDeleted).forEach(e -> {
            if (targetNameMap.containsKey(e.getWriteColumn().getName())) {
                try {
                    // The drop statement is prefixed with "--", so it is listed but commented out.
                    String ddl = "-- " + dialect.dropColumnDdl(tableName, e.getWriteColumn().getName()) + ";";
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.DROP));
                } catch (UnsupportedOperationException ex) {
                    DPLogger.getLogger().error(ex.getMessage(), ex);
                    String ddl = "-- " + datasource.dsTypeName() + " "
                            + I18nUtil.getLocText("FDL_Datasource_DDL_Drop_Field_Unsupported");
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.DROP));
                }
            }
        });
        return ddlSqlDTOS;
    }

}
