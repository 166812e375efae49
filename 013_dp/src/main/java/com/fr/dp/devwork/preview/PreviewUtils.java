/*
 * Converts between the datasource layer's dialect column metadata and the field beans that preview
 * responses carry, and flattens records into plain value rows. Field conversions all start from
 * SqlFieldBeanConverter. For richer previews they wrap each bean in PreviewSqlFieldBean and then
 * in PreviewFormulaSqlFieldBean, using caller-supplied type mapping functions such as
 * PreviewTypeFunction. The three bean conversions keep input order and each collects into a new
 * LinkedList.
 */
package com.fr.dp.devwork.preview;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaSqlFieldBean;
import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;
import com.fr.dp.config.domain.entities.bean.PreviewSqlFieldBean;
import com.fr.dp.config.domain.entities.bean.PreviewType;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 预览工具类
 */
public class PreviewUtils {

    /**
     * 自动模式获取转换预览字段
     *
     * @param srcDs         源数据源
     * @param dbName        目标数据库id
     * @param sqlFieldBeans 原始字段，包含字段名和icoolType类型
     * @return 转换后的字段
     */
    public static List<DialectMetaColumn> getPreviewFieldsByAuto(DPDatasource srcDs, String dbName, List<SqlFieldBean> sqlFieldBeans) {
        // Performs the same conversion and target-side mapping as CronPreviewUtil's auto path, but
        // takes an already resolved source datasource instead of its name.
        List<DialectMetaColumn> metaColumns = sqlFieldBeans.stream()
                .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                .collect(Collectors.toList());
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(dbName);
        return datasource.mapperColumnMetaData(srcDs, dbName, metaColumns);
    }

    /**
     * 将dialectMetaColumns转换为sqlFIeldBeans
     *
     * @param dialectMetaColumns 方言列元数据
     * @return sqlFIeldBeans
     */
    public static LinkedList<SqlFieldBean> toSqlFieldBeans(List<DialectMetaColumn> dialectMetaColumns) {
        return dialectMetaColumns.stream()
                .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                .collect(Collectors.toCollection(LinkedList::new));
    }

    /**
     * 将dialectMetaColumns转换为sqlFIeldBeans
     *
     * @param dialectMetaColumns               方言列元数据
     * @param typeMapFunction icoolType到previewType映射函数
     * @return sqlFIeldBeans
     */
    public static LinkedList<SqlFieldBean> toPreviewSqlFieldBeans(List<DialectMetaColumn> dialectMetaColumns, Function<Integer, PreviewType> typeMapFunction) {
        // Each converted bean is wrapped so it also carries the preview type from typeMapFunction.
        // The wrapper is stored in a SqlFieldBean list, so it must be a SqlFieldBean subtype.
        return dialectMetaColumns.stream()
                .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                .map(sqlFieldBean -> new PreviewSqlFieldBean(sqlFieldBean, typeMapFunction))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    public static LinkedList<SqlFieldBean> toPreviewFormulaSqlFieldBeans(List<DialectMetaColumn> dialectMetaColumns, Function<Integer, PreviewType> typeMapFunction,
                                                                         Function<Integer, PreviewFormulaType> formulaTypeFunction) {
        // Wrapping runs in two layers: the preview-typed bean built with typeMapFunction is itself
        // wrapped with formulaTypeFunction. A caller passing PreviewTypeFunction and
        // PreviewFormulaTypeFunction therefore gets both categories for each field.
        return dialectMetaColumns.stream()
                .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                .map(sqlFieldBean -> new PreviewSqlFieldBean(sqlFieldBean, typeMapFunction))
                .map(previewSqlFieldBean -> new PreviewFormulaSqlFieldBean(previewSqlFieldBean, formulaTypeFunction))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    /**
     * 将record的column转换为string类型
     *
     * @param records 记录
     * @return 记录数据
     */
    public static List<List<Object>> recordsToPreview(List<Record> records) {
        // Rows keep record order, and each row has as many entries as that record's column count,
        // so rows of different lengths pass through unchanged.
        List<List<Object>> result = new ArrayList<>();
        for (Record record : records) {
            List<Object> recordObject = new ArrayList<>();
            for (int i = 0; i < record.getColumnNumber(); i++) {
                // A null column becomes an empty string; for example, columns [x, null, y] give
                // [x.asString(), "", y.asString()].
                recordObject.add(null == record.getColumn(i) ? "" : record.getColumn(i).asString());
            }
            result.add(recordObject);
        }
        return result;
    }
}
