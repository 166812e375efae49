/*
 * Lists the fields of a writer node's target table for preview. It first reads the fields of the
 * node's DBTable through the target connection name. If that fails, the node's table mode decides:
 * in mode 0 an unnamed table gives an empty list and any other failure is rethrown. In any other
 * mode the target datasource maps the upstream columns, read against srcDatasource, into target
 * column metadata. srcDatasource stays null unless setSrcDatasource is called before preview.
 */
package com.fr.dp.node.infrastructure.executor.preview.writer;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.CronPreviewUtil;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.node.domain.entities.write.TargetFieldNodeProvider;
import com.fr.dp.node.infrastructure.executor.preview.AbstractTargetFieldsPreviewExecutor;
import com.fr.dp.util.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WriterTargetFieldsPreviewExecutor extends AbstractTargetFieldsPreviewExecutor<TargetFieldNodeProvider> {
    private DPDatasource srcDatasource;

    public WriterTargetFieldsPreviewExecutor(TargetFieldNodeProvider node) {
        super(node);
    }

    public void setSrcDatasource(DPDatasource srcDatasource) {
        this.srcDatasource = srcDatasource;
    }

    @Override
    public List<SqlFieldBean> preview(Map<String, List<DialectMetaColumn>> previousColumns) throws Exception {
        // Only one upstream column list is used, and it is read only on the mapping path below.
        List<DialectMetaColumn> columns = CollectionUtils.getFirstValue(previousColumns);

        String targetConnName = node.getToConnectionName();

        try {
            return PreviewUtils.toSqlFieldBeans(CronPreviewUtil.getPreviewFieldsByName(targetConnName, node.getDBTable
                    ()));
        } catch (Exception ex) {
            // mode 0: the target table must already exist
            if (node.getToTableMode() == 0) {
                DBTable targetTable = node.getDBTable();
                // An empty table name turns the failed lookup into an empty field list, while a
                // named table that cannot be read propagates the original exception.
                if (StringUtils.isEmpty(targetTable.getTableName())) {
                    return Collections.emptyList();
                } else {
                    throw ex;
                }
            } else {
                // Outside mode 0 the fields are built from the upstream columns mapped to the
                // target connection, so a preview is still returned when the table cannot be read.
                RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(targetConnName);
                return PreviewUtils.toSqlFieldBeans(datasource.mapperColumnMetaData(srcDatasource, targetConnName
                        , columns));
            }
        }
    }
}
