/*
 * Turns chosen columns of a Spark dataset into one JSON string column shaped by a nested key/value
 * configuration. After the configuration and output name are validated, JsonConfigLevel supplies
 * the used fields and the array nodes by depth. Arrays are then built from the innermost level
 * outward: each level regroups the dataset by the fields not yet placed in an array and collects
 * each array's element into a list column. Finally the root keys become a struct, serialized with
 * to_json, and that is the only column of the returned dataset.
 */
package com.fr.dp.etl.spark.io.frame.json.create;

import com.fr.dp.etl.common.JsonCreateEntity;
import com.fr.dp.etl.common.json.AbstractJson;
import com.fr.dp.etl.common.json.ArrayJsonObject;
import com.fr.dp.etl.common.json.FieldJsonObject;
import com.fr.dp.etl.common.json.JsonObjectType;
import com.fr.dp.etl.common.json.KeyValueBean;
import com.fr.dp.etl.common.json.KeyValueJsonObject;
import com.fr.dp.etl.common.json.ValueType;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.guava.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.NumericType;

public class JsonCreateColumnETL {

    public static final JsonCreateColumnETL INSTANCE = new JsonCreateColumnETL();

    /**
     * spark to_json 函数的option,用于控制json转换的行为
     */
    private final Map<String, String> TO_JSON_OPTIONS = ImmutableMap.<String, String>builder()
            // 不要忽略null值
            .put("ignoreNullFields", "false")
            .build();

    /**
     * Name pattern for collected array columns. The number comes from a counter starting at 1, so
     * the deepest arrays get the lowest numbers.
     */
    private static final String ARRAY_COLUMN_FORMAT = "fdl_json_create_%d";

    private JsonCreateColumnETL() {
    }

    public Dataset<Row> doJsonCreate(Dataset<Row> dataset, JsonCreateEntity jsonCreateEntity) {
        List<KeyValueBean> jsonConfig = jsonCreateEntity.getJsonConfig();

        // 校验json配置和输出字段名
        checkJsonCreateEntity(jsonCreateEntity);

        JsonConfigLevel level = JsonConfigLevel.of(jsonConfig);
        return toJsonColumn(dataset,
                level.getAllFields(),
                level.getArrayLevels(),
                jsonConfig,
                jsonCreateEntity.getFieldName());
    }

    /**
     * Throws FineDPException with a localized message when the configuration list or the output
     * field name is empty, before any Spark work starts.
     */
    public void checkJsonCreateEntity(JsonCreateEntity jsonCreateEntity) {
        // 检查json配置不能为空
        if (CollectionUtils.isEmpty(jsonCreateEntity.getJsonConfig())) {
            throw FineDPException.asException(ETLErrorCode.JSON_CREATE_CONFIG_NOT_EMPTY, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Json_Create_Object_Not_Empty"));
        }
        // 检查输出的字段名不能为空
        if (StringUtils.isEmpty(jsonCreateEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.JSON_CREATE_FIELD_NOT_EMPTY, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Json_Create_Output_Field_Not_Null"));
        }
    }

    /**
     * 将dataset转换成json列
     * 列字段会按照json的定义转化为嵌套格式的json对象
     *
     * @param dataset     数据集
     * @param allCols     json涉及到的字段名,将会被转换成json
     * @param arrayLevels 迭代所有的array对象,下标为嵌套层次,从最外部到最内部排序
     * @param roots       根结点
     * @param fieldName   输出的字段名
     * @return 转化后的数据集
     */
    private Dataset<Row> toJsonColumn(Dataset<Row> dataset,
                                      List<String> allCols,
                                      List<List<ArrayJsonObject>> arrayLevels,
                                      List<KeyValueBean> roots,
                                      String fieldName) {
        // 检查json配置字段在数据集中是否存在
        checkColName(dataset, allCols);

        // Shared across all levels so every collected array column gets a distinct name.
        AtomicInteger atomicInteger = new AtomicInteger(1);
        // key : 每个数组结点, value: 数组结点的唯一列名
        Map<ArrayJsonObject, String> nameArrayMap = new HashMap<>();

        // With no arrays, deep starts at -1, the loop is skipped, and each input row yields one
        // JSON value.
        int deep = arrayLevels.size() - 1;
        // Mutable and shared: fields placed inside an array are removed while levels are
        // processed, leaving the grouping keys for the next level. Fields outside every array
        // stay, and the final struct reads them from the grouped dataset.
        Set<String> groupByNames = new HashSet<>(allCols);

        // 从最内层的array开始逐层合并
        for (; deep >= 0; deep--) {
            // Each pass replaces dataset with its grouped result, so outer levels see the list
            // columns built by inner ones.
            dataset = dealWithArrayObject(dataset,
                    arrayLevels.get(deep),
                    nameArrayMap,
                    groupByNames,
                    atomicInteger);
        }

        // Example: {"id": id, "tags": [tag]} has one level. tag leaves the keys, the dataset is
        // grouped by id with collect_list(tag) as fdl_json_create_1, and the root struct reads id
        // and that column.
        return dataset.select(
                functions.to_json(createJsonColumn(dataset,
                                        roots,
                                        nameArrayMap,
                                        groupByNames),
                                TO_JSON_OPTIONS)
                        .alias(fieldName));
    }

    /**
     * Collects every configured field missing from the dataset and reports all of them, with the
     * available column names, in one exception.
     */
    private void checkColName(Dataset<Row> dataset, List<String> allCols) {
        Set<String> columns = Arrays.stream(dataset.columns()).collect(Collectors.toSet());
        List<String> collect = allCols.stream().filter(e -> !columns.contains(e)).collect(Collectors.toList());
        if (!collect.isEmpty()) {
            throw FineDPException.asException(ETLErrorCode.COLUMN_NOT_FOUND, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Json_Create_Column_Not_Found", new String[]{String.join(",", collect), String.join(",", columns)}));
        }
    }


    /**
     * 处理同一嵌套层级的array结点 eg:(1).("key": [a, b, c]),  (2). ("key": [{...}])
     * **以group的方式** 将array元素聚合为一列, 列名为 fdl_json_create_序号, <br>
     * 并记录在nameArrayMap中, 供外层生成json时取用
     *
     * @param dataset            数据集
     * @param arrayJsonObjects   当前层级的array对象
     * @param nameArrayMap       array对象:合并后的array字段名
     * @param groupByNames       当前数据集作为group by 的字段(array中的字段需要去掉)
     * @param atomicInteger      生成列名用的序号
     *
     * @return 转换后的数据集
     */
    private Dataset<Row> dealWithArrayObject(Dataset<Row> dataset,
                                             List<ArrayJsonObject> arrayJsonObjects,
                                             Map<ArrayJsonObject, String> nameArrayMap,
                                             Set<String> groupByNames,
                                             AtomicInteger atomicInteger) {
        // One collect_list column per array node at this level, followed by the remaining grouping
        // columns.
        List<Column> arrayCols = new ArrayList<>();
        for (ArrayJsonObject arrayJsonObject : arrayJsonObjects) {
            // 处理ARRAY 中的元素
            AbstractJson jsonObject = arrayJsonObject.getJsonObject();
            Column col;
            // A field element is cast and leaves the grouping keys. A nested array reuses the list
            // column already in nameArrayMap, because deeper levels run first. An object element
            // becomes a struct that may itself remove fields from the keys.
            if (jsonObject.getType() == JsonObjectType.FIELD) {
                // 处理array中的数值类型 "key": ["a", "b", ["1", "2", 3]]
                FieldJsonObject fieldJsonObject = (FieldJsonObject) jsonObject;
                col = castFieldColumn(dataset, fieldJsonObject);
                // 当前的列不再参与group by
                groupByNames.remove(fieldJsonObject.getFieldName());
            } else if (jsonObject instanceof ArrayJsonObject) {
                // 处理嵌套数组 "key": [[...]], 取出内层已合并的array字段
                col = dataset.col(nameArrayMap.get((ArrayJsonObject) jsonObject));
            } else {
                // 处理key-value格式 "key": [{"a": 1, "b": 2}, {}, ... ]
                col = createJsonColumn(dataset, ((KeyValueJsonObject) jsonObject).getChildren(), nameArrayMap, groupByNames);
            }
            String aliasName = String.format(ARRAY_COLUMN_FORMAT, atomicInteger.getAndIncrement());
            // Spark's collect_list gathers the element for each group and leaves out null
            // elements.
            col = functions.collect_list(col).alias(aliasName);
            arrayCols.add(col);
            // 嵌套时取
            nameArrayMap.put(arrayJsonObject, aliasName);
        }
        // Keys are read after the loop, so fields removed while building this level's elements are
        // excluded. With no keys left, groupBy with no columns folds the whole dataset into one
        // row.
        List<Column> groupByColumns = groupByNames.stream().map(SparkEtlUtils::column).map(dataset::col).collect(Collectors.toList());
        arrayCols.addAll(groupByColumns);
        // agg takes a first column plus the rest, hence the split at columns[0]. A level always
        // holds at least one array node, because JsonConfigLevel only creates a level when adding
        // one.
        Column[] columns = arrayCols.toArray(new Column[]{});

        // 以group的方式合并
        dataset = dataset.groupBy(groupByColumns.toArray(new Column[]{})).agg(columns[0], ArrayUtils.subarray(columns, 1, columns.length));

        // 该层级的数据集将变为新的数据集
        return dataset;
    }

    /**
     * 根据每一层配置的key-value 映射表创建对象列
     * 1、如果value为field则直接插入
     * 2、如果value为object,则递归创建结构体列
     * 3、如果value为array,则将上一层合并的array取出放置到对应key
     *
     * @param dataset         数据集
     * @param keyValueBeans   需要生成的key-value列表
     * @param arrayJsonObjectMap 已合并的array对象到列名的映射表
     * @param groupByNames    当前数据集作为group by 的字段
     * @return 生成的struct列
     */
    private Column createJsonColumn(Dataset<Row> dataset,
                                    List<KeyValueBean> keyValueBeans,
                                    Map<ArrayJsonObject, String> arrayJsonObjectMap,
                                    Set<String> groupByNames) {
        List<Column> columns = new ArrayList<>();
        for (KeyValueBean child : keyValueBeans) {
            Column col;
            // Field children also leave the grouping keys; when called from toJsonColumn after all
            // levels are grouped, that removal has no further effect.
            if (child.getValue().getType() == JsonObjectType.FIELD) {
                // json对象 子节点为基本字段 直接插入数据库value进行转换
                col = castFieldColumn(dataset, (FieldJsonObject) child.getValue());
                // 将当前列从group by中去除
                groupByNames.remove(((FieldJsonObject) child.getValue()).getFieldName());
            } else if (child.getValue().getType() == JsonObjectType.OBJECT) {
                // json 对象 子节点为key-value 需要递归生成当前列作为子数据列
                col = createJsonColumn(dataset, ((KeyValueJsonObject) child.getValue()).getChildren(), arrayJsonObjectMap, groupByNames);
            } else {
                // json 对象 子节点存在array 将上一层ETL合并的array字段取出
                String arrayFieldName = arrayJsonObjectMap.get((ArrayJsonObject) child.getValue());
                // The array column was built in an earlier grouping pass, since every array node
                // is processed before the struct containing it is read.
                col = dataset.col(arrayFieldName);
            }
            // The alias becomes the JSON key, and child order sets key order in the struct.
            columns.add(col.alias(child.getKey()));
        }

        // 构造结构体对象用于转换json
        return functions.struct(columns.toArray(new Column[]{}));
    }

    /**
     * For NUMBER format an already numeric column is kept as is, so a long column stays long.
     * Every other case is cast to the format's Spark type.
     */
    private Column castFieldColumn(Dataset<Row> dataset, FieldJsonObject fieldJsonObject) {
        String fieldName = getFieldName(fieldJsonObject.getFieldName());
        if (fieldJsonObject.getFormat() == ValueType.NUMBER) {
            DataType dataType = dataset.col(fieldName).expr().dataType();
            if(dataType instanceof NumericType) {
                return dataset.col(fieldName);
            }
        }
        return dataset.col(fieldName).cast(fieldJsonObject.getFormat().getDataType());
    }


    /**
     * Passes the name through SparkEtlUtils.column, the same form dealWithArrayObject uses for its
     * grouping columns.
     */
    private String getFieldName(String fieldName) {
        return SparkEtlUtils.column(fieldName);
    }
}
