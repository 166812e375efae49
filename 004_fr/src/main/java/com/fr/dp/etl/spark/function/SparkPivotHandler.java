/*
 * Turns the chosen values of one pivot column into new target columns on a Spark dataset. The
 * constructor reads the pivot column, its values, its internal type and type metadata, the value
 * columns and the target column definitions into a PivotEntity. handle checks that entity against
 * the first input frame's dataset and then calls the frame's pivot. The checks run in a fixed
 * order, so the first one that fails decides which error is raised.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.PivotEntity;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.spark.function.util.SparkPivotUtils;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.StructField;

public class SparkPivotHandler implements SparkStepHandler<Dataset<Row>> {

    /**
     * Upper bound on the number of target columns: 100 passes, 101 is rejected.
     */
    private static final int TARGET_COLUMN_NUM_LIMIT = 100;
    private PivotEntity pivotEntity;

    public SparkPivotHandler(Configuration configuration) {
        String pivotColumnName = configuration.getString("pivotColumn");
        List<String> pivotColumnValues = configuration.getList("pivotValues", String.class);
        String pivotValueInternalType = configuration.getString("pivotValueInternalType");
        Map<String, Object> pivotValueMetaData = configuration.getMap("pivotValueMetaData");
        List<String> valueColumnNames = configuration.getList("valueColumns", String.class);
        // Each target column is reduced to a map with the keys columnName, pivotValue and
        // valueColumn, which checkConfig later reads by those keys.
        List<Map<String, String>> targetColumns =
                configuration.getListConfiguration("targetColumns")
                        .stream().map(conf -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("columnName", conf.getString("columnName"));
                    map.put("pivotValue", conf.getString("pivotValue"));
                    map.put("valueColumn", conf.getString("valueColumn"));
                    return map;
                }).collect(Collectors.toList());

        pivotEntity = new PivotEntity(pivotColumnName, pivotColumnValues, pivotValueInternalType, pivotValueMetaData, valueColumnNames, targetColumns);
    }


    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        // do some validation checking to ensure that the forth-coming pivot operation would be performed well.
        checkConfig(etlFrame.output());
        return etlFrame.pivot(stepId, pivotEntity);

    }

    private void checkConfig(Dataset<Row> inputDataset) {
        // Input column names, used below for exact, case-sensitive membership checks.
        List<String> allInputColumnNames = Arrays.stream(inputDataset.columns()).collect(Collectors.toList());
        String pivotColumnName = pivotEntity.getPivotColumn();
        List<String> valueColumns = pivotEntity.getValueColumns();
        Map<String, Object> pivotValueMetaData = pivotEntity.getPivotValueMetaData();
        StructField[] fields = inputDataset.schema().fields();
        // check if the pivot column's type in the inputDataset matches the configured type
        for (StructField field : fields) {
            if (field.name().equals(pivotColumnName)) {
                DataType pivotColumnSparkDataTypeOfInputDataSet = field.dataType();
                // The metadata holds a JDBC type code with precision and scale, cast to Integer
                // and converted to a Spark type so it can be compared with the dataset's actual
                // type.
                Integer columnType = (Integer) pivotValueMetaData.get("columnType");
                Integer precision = (Integer) pivotValueMetaData.get("precision");
                Integer scale = (Integer) pivotValueMetaData.get("scale");
                DataType pivotColumnSparkDataTypeInConfig = SparkDataTypeUtils.getSparkDataTypeByJdbcType(columnType, precision, scale);
                // DataType.equals compares the whole type, so a decimal with a different precision
                // or scale counts as a mismatch.
                if(!pivotColumnSparkDataTypeOfInputDataSet.equals(pivotColumnSparkDataTypeInConfig)) {
                    throw FineDPException.asException(ETLErrorCode.PIVOT_COLUMN_TYPE_NOT_MATCH);
                }
            }
        }

        // check if the passed pivot column and value columns are all in the inputDataset's columns
        boolean pivotColumnAndValueColumnsIsValid = allInputColumnNames.contains(pivotColumnName)
                && CollectionUtils.containsAll(allInputColumnNames, valueColumns);
        // Passes only when the pivot column and every value column appear among the input columns
        // with exactly the same names.
        if (!pivotColumnAndValueColumnsIsValid) {
            throw FineDPException.asException(ETLErrorCode.PIVOT_COLUMN_OR_VALUE_COLUMN_NOT_FOUND_IN_INPUT_COLUMNS);
        }

        String pivotValueInternalType = pivotEntity.getPivotValueInternalType();
        // The type name shown in the message comes from the metadata's "columnTypeName", not from
        // the dataset.
        if (SparkPivotUtils.isPivotUnsupportedType(pivotValueInternalType)) {
            String columnTypeName = (String) pivotValueMetaData.get("columnTypeName");
            throw FineDPException.asException(
                    ETLErrorCode.PIVOT_COLUMN_TYPE_NOT_SUPPORTED,
                    InterProviderFactory.getProvider().getLocText("FDL_DataDev_Pivot_Column_Datatype_Not_Supported", new String[]{columnTypeName})
            );
        }

        List<Map<String, String>> targetColumns = pivotEntity.getTargetColumns();
        // check that the number of targetColumns does not exceed the limit
        if (targetColumns.size() > TARGET_COLUMN_NUM_LIMIT) {
            throw FineDPException.asException(ETLErrorCode.PIVOT_TARGET_COLUMN_NUMBER_EXCEED_LIMIT);
        }

        // check if target columns' names will overwrite any existing column name in inputDataset
        targetColumns
                .stream()
                .map((map) -> map.get("columnName"))
                .forEach(targetColumnName -> {
                    // Exact, case-sensitive comparison; the first target name that clashes aborts
                    // the step and is named in the message.
                    if (allInputColumnNames.contains(targetColumnName)) {
                        throw FineDPException.asException(
                                ETLErrorCode.PIVOT_TARGET_COLUMN_NAME_CONFLICT,
                                InterProviderFactory.getProvider().getLocText("FDL_DataDev_Please_Check_Column_Name", new String[]{targetColumnName})
                        );
                    }
                });
    }

}
