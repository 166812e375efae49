/*
 * Turns each row into one row per delimiter-separated piece of a string field, writing the piece
 * to a new column named from a localized template that includes the field name; the original field
 * is kept. Construction runs process right away.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.dp.etl.utils.SplitUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.locale.InterProviderFactory;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataTypes;

public class SparkSplitRowFrame extends AbstractSparkETLFrame {
    private final SplitRowEntity splitRowEntity;
    
    public SparkSplitRowFrame(String id, Dataset<Row> source, SourceUsedRecorder recorder, SplitRowEntity splitRowEntity) {
        super(id);
        this.splitRowEntity = splitRowEntity;
        this.setRecorder(dealRecorder(recorder));
        this.setOutput(process(source));
    }
    
    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        Dataset<Row> out = sourceDataset;
        String fieldName = splitRowEntity.getFieldName();
        String delimiter = splitRowEntity.getDelimiter();
        String targetColumnName = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Split_Row_Name", fieldName);
        // functions.split treats the delimiter as a regular expression, hence the escaping.
        delimiter = SplitUtils.escapeDelimiter(delimiter);
        
        if (!out.schema().apply(fieldName).dataType().equals(DataTypes.StringType)) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_COLUMN_TYPE_ERROR);
        }
    
        // explode emits one row per array element; a null field gives a null array, so that row is
        // dropped. If the target name already exists, withColumn replaces that column.
        out = out.withColumn(targetColumnName, functions.explode(functions.split(out.col(SparkEtlUtils.column(fieldName)), delimiter)));
        return out;
    }
}
