/*
 * Adds formula-driven columns, one Spark UDF per calculated column, applied in list order. The
 * schema is reread on each pass, so a later formula can use a column added by an earlier one.
 * After processing, added columns are labelled "calculate" and all other columns "origin" in the
 * column metadata.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.common.addcolumn.AddColumnCalculator;
import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.etl.common.addcolumn.FormulaTypeUtils;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.etl.spark.udf.formula.FormulaUdf;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.etl.util.SparkEtlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.expressions.UserDefinedFunction;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.BooleanType;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DatetimeType;
import org.apache.spark.sql.types.NumericType;
import org.apache.spark.sql.types.StructField;

public class SparkAddCalculateColumnsFrame extends AbstractSparkETLFrame {
    /**
     * Maps each calculated column name to "calculate". It is filled at the end of process, which
     * the constructor runs, so it is set before getDialectMetaColumn is used.
     */
    private Map<String, String> nameLabels;
    private final AddCalculateColumnEntity addCalculateColumnEntity;

    public SparkAddCalculateColumnsFrame(String frameId, Dataset<Row> source, SourceUsedRecorder recorder, AddCalculateColumnEntity addCalculateColumnEntity) {
        super(frameId);
        this.addCalculateColumnEntity = addCalculateColumnEntity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(source));
    }



    @Override
    public Dataset<Row> process(Dataset<Row> source) {
        Dataset<Row> ds = source;
        for (CalculateColumn calculateColumn : addCalculateColumnEntity.getCalculateColumns()) {
            // Rebuilt from the current ds on every pass so types of columns added earlier are
            // included. Collectors.toMap throws IllegalStateException on duplicate column names.
            Map<String, String> nameToTypeMap = Arrays.stream(ds.schema().fields()).collect(Collectors.toMap(StructField::name, structField -> SparkDataTypeUtils.dataTypeToFormulaTypeName(structField.dataType())));
            AddColumnCalculator addColumnCalculator = new AddColumnCalculator(calculateColumn, nameToTypeMap);
            addColumnCalculator.checkColumn();
            addColumnCalculator.checkFormulaValidity(calculateColumn.getColumnName());
            // The UDF's Spark return type is derived from the formula's type.
            UserDefinedFunction udf = functions.udf(FormulaUdf.INSTANCE, FormulaTypeUtils.formulaTypeToSparkType(addColumnCalculator.getFormulaType()));
            Map<String, DataType> columnTypeMap = Arrays.stream(ds.schema().fields()).collect(Collectors.toMap(StructField::name, StructField::dataType));
            List<Column> dateColumns = new ArrayList<>();
            List<Column> stringColumns = new ArrayList<>();
            List<Column> numberColumns = new ArrayList<>();
            List<Column> booleanColumns = new ArrayList<>();
            // Parameter keys map to real column names, and each column goes into one bucket by
            // Spark type. Anything that is not numeric, datetime or boolean falls into strings,
            // including a name missing from columnTypeMap, whose type is null. For example, params
            // mapping to an int column and a date column give numberColumns [int col] and
            // dateColumns [date col]. Order inside each bucket follows the parameter key order.
            for (String s : addColumnCalculator.getParamKeys().stream().map(addColumnCalculator.getColNameMap()::get).collect(Collectors.toList())) {
                DataType dataType = columnTypeMap.get(s);
                String column = SparkEtlUtils.column(s);
                if (dataType instanceof NumericType) {
                    numberColumns.add(ds.col(column));
                } else if (dataType instanceof DatetimeType) {
                    dateColumns.add(ds.col(column));
                } else if(dataType instanceof BooleanType){
                    booleanColumns.add(ds.col(column));
                } else {
                    // 其他按照字符串处理。
                    stringColumns.add(ds.col(column));
                }
            }
            // The UDF receives the formula type name, the formula text and the component id as
            // literals, then the key and type arrays, then the four typed value arrays. If the
            // column name already exists, withColumn replaces it.
            ds = ds.withColumn(calculateColumn.getColumnName(), udf.apply(functions.lit(addColumnCalculator.getFormulaType().name()), functions.lit(addColumnCalculator.getFormula()), functions.lit(addCalculateColumnEntity.getComponentId()),
                    functions.array(addColumnCalculator.getParamKeys().stream().map(functions::lit).toArray(Column[]::new)),
                    functions.array(addColumnCalculator.getParamTypes().stream().map(functions::lit).toArray(Column[]::new)),
                    functions.array(dateColumns.toArray(new Column[0])),
                    functions.array(stringColumns.toArray(new Column[0])),
                    functions.array(numberColumns.toArray(new Column[0])),
                    functions.array(booleanColumns.toArray(new Column[0]))
            ));
        }
        // toMap throws if two calculated columns share a name.
        setNameLabels(addCalculateColumnEntity.getCalculateColumns().stream().collect(Collectors.toMap(CalculateColumn::getColumnName, calculateColumn -> "calculate")));
        return ds;
    }

    @Override
    public List<DialectMetaColumn> getDialectMetaColumn() {
        List<DialectMetaColumn> dialectMetaColumn = super.getDialectMetaColumn();
        // Columns without a label entry default to "origin".
        dialectMetaColumn.forEach(e -> e.setLabel(nameLabels.getOrDefault(e.getName(), "origin")));
        return dialectMetaColumn;
    }
    public void setNameLabels(Map<String, String> nameLabels) {
        // Copies the map so later changes by the caller do not alter the labels.
        this.nameLabels = new HashMap<>(nameLabels);
    }
}
