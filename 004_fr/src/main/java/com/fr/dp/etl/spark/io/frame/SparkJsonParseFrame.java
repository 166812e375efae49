/*
 * Extracts values from JSON columns into new columns. For each configured field, a UDF evaluates
 * its JSON paths into a temporary array column, the new names are made unique, and one column is
 * added per path by index. Afterwards unselected columns may be dropped, a schema is built with
 * the parsed columns as nullable strings, and FlatFunction maps each row to output rows using the
 * map from new column name to source field.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;
import com.fr.dp.etl.spark.udf.FlatFunction;
import com.fr.dp.etl.spark.udf.JsonProcessFunction;
import com.fr.dp.etl.util.SparkEtlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.catalyst.encoders.RowEncoder;
import org.apache.spark.sql.expressions.UserDefinedFunction;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;

/**
 * json解析算子
 */
public class SparkJsonParseFrame extends AbstractSparkETLFrame {

    private final JsonParseEntity entity;
    /**
     * Holds one UDF result at a time; parseDataSet drops it before the next field reuses the name.
     */
    private final static String PARSED_COLUMN_NAME = "parsed_$_columns";

    public SparkJsonParseFrame(String stepId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder, JsonParseEntity entity) {
        super(stepId);
        this.entity = entity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(sourceDataset));
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        Map<String, Map<String, String>> jsonPathInfo = entity.getJsonPathInfo();
        Dataset<Row> dataset = sourceDataset;

        // 需要解析的字段名
        List<String> fieldNames = entity.getFieldNames();
        // 已经解析过后的所有列名
        Set<String> parsedColumnNames = new HashSet<>();
        // 所有新增列名和对应的原字段名
        Map<String, String> allPathInfo = new HashMap<>();
        // 存储当前dataset的所有列名，用于排除重复字段
        Set<String> columnNames = Arrays.stream(dataset.columns()).collect(Collectors.toSet());
        // 对要解析的每一列进行解析
        for (String fieldName : fieldNames) {
            Map<String, String> pathInfos = jsonPathInfo.get(fieldName);
            // 调用jsonProcessFunction解析Json
            UserDefinedFunction udf = functions.udf(new JsonProcessFunction(new ArrayList<>(pathInfos.values()), entity.isPassUnselectedFields()),
                DataTypes.createArrayType(DataTypes.createArrayType(DataTypes.StringType))).asNondeterministic();
            dataset = dataset.withColumn(PARSED_COLUMN_NAME, udf.apply(new Column(SparkEtlUtils.column(fieldName))));
            // 此处需要根据当前选择以及已经解析完成的列的列表解决重命名
            pathInfos = handleDuplicateName(pathInfos, entity.isPassUnselectedFields() ? columnNames : parsedColumnNames, fieldName);
            allPathInfo.putAll(pathInfos);
            Set<String> keys = pathInfos.keySet();
            // 解析列填写到新增的每一个列中
            dataset = parseDataSet(dataset, keys);
            parsedColumnNames.addAll(keys);
            columnNames.addAll(keys);
        }
        // 不保留未选择字段时：删除不在parsedColumnNames中的其他列
        if(!entity.isPassUnselectedFields()) {
            // Only parsed columns remain, so the original JSON fields are dropped too.
            List<String> unselectedColumns = Arrays.stream(dataset.columns()).filter(c -> !parsedColumnNames.contains(c)).collect(Collectors.toList());
            dataset = dataset.drop((unselectedColumns.toArray(new String[0])));
        }
        // 获取所有字段的schema
        StructType schema = getSchema(dataset, parsedColumnNames);
        // flatmap, 将map中所有解析列的内容填到新增的列中
        return dataset.flatMap(new FlatFunction(allPathInfo, true), RowEncoder.apply(schema));
    }

    /**
     * 查看所有列名是否在重复字段中：如果有重复，则加上编号
     */
    private Map<String, String> handleDuplicateName(Map<String, String> pathInfos, Set<String> columnNames, String fieldName) {
        // Each key gets the smallest suffix 1, 2, … that is not already a column name, e.g. with
        // cpu and cpu1 present, cpu becomes cpu2. Each value is replaced by the source field name,
        // so the result maps new column to source field.
        Map<String, String> result = new LinkedHashMap<>();
        pathInfos.forEach((key, value) -> {
            String newKey = key;
            int i = 1;
            while (columnNames.contains(newKey)) {
                // 如果含有某一列名，则新列名为原列名+i，i为连续编号，例：cpu->cpu1
                newKey = key + (i++);
            }
            result.put(newKey, fieldName);
        });
        return result;
    }

    private StructType getSchema(Dataset<Row> dataset, Set<String> parsedColumnNames) {
        // 获取所有字段的schema
        StructType schema = new StructType();
        for (StructField field : dataset.schema().fields()) {
            // 解析出的字段设为String类型
            DataType type = parsedColumnNames.contains(field.name()) ? DataTypes.StringType : field.dataType();
            // Parsed columns are declared as strings for the rows the flat step produces, while
            // other columns keep their types. Every field is made nullable.
            schema = schema.add(field.name(), type, true);
        }
        return schema;
    }

    private Dataset<Row> parseDataSet(Dataset<Row> dataset, Set<String> pathInfoKeys) {
        List<String> keys = new ArrayList<>(pathInfoKeys);
        // 新建每一列数据
        for (int i = 0; i < keys.size(); i++) {
            dataset = dataset.withColumn(keys.get(i), new Column(PARSED_COLUMN_NAME).getItem(i));
        }
        return dataset.drop(PARSED_COLUMN_NAME);
    }
}
