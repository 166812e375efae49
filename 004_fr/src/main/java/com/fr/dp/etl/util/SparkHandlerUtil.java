/*
 * Renames a DataFrame's columns through ListUtil.renameDupColumns so that duplicated field names
 * can be told apart.
 */
package com.fr.dp.etl.util;

import com.fr.dp.util.ListUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

public class SparkHandlerUtil {

    /**
     * 对Dataset名称进行重命名，处理重复字段名
     *
     * @param currentDataset 当前数据集
     * @return 处理后的数据集
     */
    public static Dataset<Row> renameDataset(Dataset<Row> currentDataset) {
        List<String> fieldNameList = Arrays.stream(currentDataset.schema().fields())
                .map(StructField::name)
                .collect(Collectors.toList());
        List<String> renamedList = ListUtil.renameDupColumns(fieldNameList, false);
        // toDF needs exactly one name per existing column, so the renamed list must keep the
        // original length and order.
        return currentDataset.toDF(renamedList.toArray(new String[0]));
    }
}
