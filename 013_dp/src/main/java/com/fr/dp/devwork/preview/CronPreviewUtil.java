/*
 * Builds the column list shown in a preview from the target database's metadata. The auto path
 * converts incoming field beans to dialect columns and lets the target RDBMS datasource map them,
 * optionally against a source datasource. The by-name path reads a table's columns directly from
 * the target.
 */
package com.fr.dp.devwork.preview;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * cron预览字段获取方法
 */
public class CronPreviewUtil {

    /**
     * 自动模式获取转换预览字段
     *
     * @param srcDatasource 源数据源名字
     * @param dbName        目标数据库id
     * @param sqlFieldBeans 原始字段，包含字段名和icoolType类型
     * @return 转换后的字段
     */
    public static List<DialectMetaColumn> getPreviewFieldsByAuto(String srcDatasource, String dbName, List<SqlFieldBean> sqlFieldBeans) {
        // Each bean is converted one for one, in input order, before the target datasource maps
        // the list.
        List<DialectMetaColumn> metaColumns = sqlFieldBeans.stream()
                .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                .collect(Collectors.toList());
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(dbName);
        // An empty source name passes null as the source datasource instead of looking one up.
        DPDatasource ds = StringUtils.isEmpty(srcDatasource) ? null :
                DatasourceService.INSTANCE.getDatasourceByDbName(srcDatasource);
        return datasource.mapperColumnMetaData(ds, dbName, metaColumns);
    }

    /**
     * 根据表名获取预览字段
     *
     * @param dbName  目的数据源id
     * @param dbTable 表名
     * @return 表列
     */
    public static List<DialectMetaColumn> getPreviewFieldsByName(String dbName, DBTable dbTable) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(dbName);
        return datasource.getColumnMetaDataByTable(dbName, dbTable);
    }
}
