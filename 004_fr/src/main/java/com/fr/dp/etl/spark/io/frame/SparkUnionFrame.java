/*
 * Unions several frame outputs into one dataset with a fixed list of result columns. dealRecorder
 * first merges every union's recorder into the incoming one. process then takes each source in
 * order: renames columns to result names, adds null columns for result names it lacks, swaps
 * dotted names for underscore variants, reorders to the result order and unions positionally with
 * the running result, optionally deduplicating. At the end the substitute names are renamed back.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.common.UnionEntity;
import com.fr.dp.etl.common.UnionEntityGroup;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.NullType;
import org.apache.spark.sql.types.StructField;

public class SparkUnionFrame extends AbstractSparkETLFrame {
    private final UnionEntityGroup unionEntityGroup;
    
    public SparkUnionFrame(String id, Dataset<Row> source, SourceUsedRecorder recorder, UnionEntityGroup unionEntityGroup) {
        super(id);
        this.unionEntityGroup = unionEntityGroup;
        this.setRecorder(dealRecorder(recorder));
        this.setOutput(process(source));
    }
    
    @Override
    public SourceUsedRecorder dealRecorder(SourceUsedRecorder recorder){
        unionEntityGroup.getUnions().forEach(unionEntity ->
                recorder.merge(unionEntity.getRelatedFrame().getNonEmptyRecorder())
        );
        return recorder;
    }
    
    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        // With no unions the source dataset is returned unchanged; otherwise it is replaced by the
        // first union's reshaped output.
        Dataset<Row> out = sourceDataset;
        String unionType = unionEntityGroup.getUnionType();
        List<String> resultColumnNames = unionEntityGroup.getResultColumnNames();
        List<DataType> resultColumnTypes = new ArrayList<>(Collections.nCopies(resultColumnNames.size(), null));
        List<UnionEntity> unionEntities = new ArrayList<>(unionEntityGroup.getUnions());
        Map<String, String> transName2Name = new LinkedHashMap<>();
        Map<String, String> name2TransName = new LinkedHashMap<>();
        for (int i = 0; i < unionEntities.size(); i++) {
            UnionEntity unionEntity = unionEntities.get(i);
            Dataset<Row> curDS = unionEntity.getRelatedFrame().output();
            Map<String, String> renamedColumns = unionEntity.getRenamedColumns();
            for (String name : renamedColumns.keySet()) {
                if(name == null || name.isEmpty()){
                    continue;
                }
                // Records, per result column, the type of the first source that maps to it.
                DataType dataType = curDS.schema().apply(name).dataType();
                int index = resultColumnNames.indexOf(renamedColumns.get(name));
                if(resultColumnTypes.get(index) == null){
                    resultColumnTypes.set(index, dataType);
                }
            }
            // rename
            // Each source column is renamed to its result name, all in one select.
            Dataset<Row> sourceDS = curDS;
            // Backtick quoting with doubled backticks makes each name resolve literally even when
            // it contains dots; unmapped columns keep their names.
            curDS = curDS.select(Arrays.stream(sourceDS.columns()).map(c -> {
                Column column = sourceDS.col("`" + c.replace("`", "``") + "`");
                String target = renamedColumns.get(c);
                return target != null ? column.as(target) : column;
            }).toArray(Column[]::new));
            Dataset<Row> renamedDS = curDS;
            // 利用name2tranName转换名字, 来处理需要转化的字段
            for (String name : resultColumnNames) {
                // A source with no column mapped to this result name gets a NullType column, which
                // checkDataType accepts against any type.
                if(!renamedColumns.containsValue(name)){
                    //如果没有对应 则加一个null
                    renamedDS = renamedDS.withColumn(name, functions.lit(null));
                }
                // The same transfer name is reused for this name across all sources, so the
                // reorder below lines up.
                String transferName = getUniqueTransferName(name, resultColumnNames, transName2Name, name2TransName);
                if (!StringUtils.equals(name, transferName)) {
                    renamedDS = renamedDS.withColumnRenamed(name, transferName);
                }
            }
            // reshuffle
            Dataset<Row> reshuffledDS = renamedDS.select(transName2Name.keySet().stream().filter(Arrays.asList(renamedDS.columns())::contains).map(renamedDS::col).toArray(Column[]::new));
            if(i == 0){
                out = reshuffledDS;
            }else{
                checkDataType(out, reshuffledDS);
                if(StringUtils.equals(unionType, "distinct")){
                    // distinct runs after each union, so the running result stays deduplicated.
                    out = out.union(reshuffledDS).distinct();
                }else{
                    out = out.union(reshuffledDS);
                }
            }
        }
        for (String transferName : transName2Name.keySet()) {
            out = out.withColumnRenamed(transferName, transName2Name.get(transferName));
        }
        return out;
    }
    
    /**
     * Memoized per name. Each dot is replaced by "_", then by "_1", "_2" and so on until the name
     * is not an existing result column: "a.b" with result columns [a.b, a_b] becomes "a_1b". Both
     * maps are filled so later sources and the final rename agree.
     */
    private String getUniqueTransferName(String name, List<String> columnNames, Map<String, String> transName2Name, Map<String, String> name2TransName){
        if (name2TransName.containsKey(name)) {
            return name2TransName.get(name);
        }
        Pattern pattern = Pattern.compile("\\.");
        Matcher matcher = pattern.matcher(name);
        String replacement = "_";
        String transferName = name;
        int index = 1;
        if (matcher.find()) {
            transferName = matcher.replaceAll(replacement);
            while (columnNames.contains(transferName)) {
                String tempReplace = replacement + index;
                index++;
                transferName = matcher.replaceAll(tempReplace);
            }
        }
        transName2Name.put(transferName, name);
        name2TransName.put(name, transferName);
        return transferName;
    }
    
    /**
     * Compares the two schemas position by position; NullType on either side passes, any other
     * type difference throws IllegalArgumentException with a localized message naming the field
     * and both type names.
     */
    private void checkDataType(Dataset<Row> output, Dataset<Row> reshuffledDS){
        StructField[] fields1 = output.schema().fields();
        StructField[] fields2 = reshuffledDS.schema().fields();
        for (int i = 0; i < fields1.length; i++) {
            StructField field1 = fields1[i];
            StructField field2 = fields2[i];
            if (!(field1.dataType() instanceof NullType) && !(field2.dataType() instanceof NullType) && !(
                    field1.dataType().equals(field2.dataType()))){
                throw new IllegalArgumentException(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Executor_Union_Field_Type_Error", field1.name(), field1.dataType().typeName(), field2.dataType().typeName()));
            }
        }
    }
}
