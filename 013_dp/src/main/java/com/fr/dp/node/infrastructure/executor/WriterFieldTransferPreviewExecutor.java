/*
 * Builds the data for the write node's field mapping component. Origin holds the fields of the
 * preceding preview, while target and targetAll hold the target table's fields. Target fields are
 * normally read from the existing table by connection name and table. In table mode 1 (automatic
 * creation) they are instead derived by mapping the source columns to the target database, using
 * the source datasource set through setSrcDatasource.
 */
package com.fr.dp.node.infrastructure.executor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.preview.CronPreviewUtil;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.infrastructure.executor.preview.AbstractFieldTransferPreviewExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 表写出节点，字段更新组件的数据
 **/
public class WriterFieldTransferPreviewExecutor extends AbstractFieldTransferPreviewExecutor<DBWriteNode> {

    /**
     * Source datasource handed to the column mapping in automatic creation mode; no other path
     * reads it.
     */
    private DPDatasource srcDatasource;

    public WriterFieldTransferPreviewExecutor(DBWriteNode node) {
        super(node);
    }

    public void setSrcDatasource(DPDatasource srcDatasource) {
        this.srcDatasource = srcDatasource;
    }

    @Override
    public DBFieldTransferBean preview(Map<String, List<DialectMetaColumn>> previousColumns) throws Exception {
        List<DialectMetaColumn> columns = CollectionUtils.getFirstValue(previousColumns);
        DBFieldTransferBean resultBean = new DBFieldTransferBean();
        List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
        resultBean.setOrigin(sqlFieldBeans);

        List<SqlFieldBean> targetSqlFields = new ArrayList<>();
        String targetConnName = node.getToConnectionName();
        try {
            targetSqlFields = PreviewUtils.toSqlFieldBeans(CronPreviewUtil.getPreviewFieldsByName(targetConnName, node.getDBTable()));
        } catch (Exception e) {
            // 获取目标表字段失败时保留空字段列表
        }
        // 自动创建表
        if (node.getToTableMode() == 1) {
            // Automatic mode overwrites whatever the existing-table lookup returned, so a table
            // that does not exist yet still yields target fields derived from the source columns.
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(targetConnName);
            targetSqlFields = PreviewUtils.toSqlFieldBeans(
                    datasource.mapperColumnMetaData(srcDatasource, targetConnName, columns));
        }
        // The same list object is set as both target and targetAll.
        resultBean.setTarget(targetSqlFields);
        resultBean.setTargetAll(targetSqlFields);
        return resultBean;
    }

}
