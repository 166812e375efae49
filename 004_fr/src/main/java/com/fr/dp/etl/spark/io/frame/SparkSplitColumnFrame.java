/*
 * Splits one string column of a Spark dataset into several new columns, either on a delimiter or
 * into fixed-size character chunks. The constructor stores the entity, sets the recorder and then
 * runs process on the source, so the entity must be assigned before process reads it. With a
 * column count, process appends uniquely named columns holding the pieces; without one, it appends
 * only a FDLSplitArraySize column with the piece count. generateUniqueFieldName supplies the new
 * names and skips any that already exist.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.common.splitcolumn.SplitColumnFunction;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.dp.etl.utils.SplitUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.expressions.UserDefinedFunction;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataTypes;

public class SparkSplitColumnFrame extends AbstractSparkETLFrame {
    private final SplitColumnEntity splitColumnEntity;
    
    public SparkSplitColumnFrame(String id, Dataset<Row> source, SourceUsedRecorder recorder, SplitColumnEntity splitColumnEntity) {
        super(id);
        this.splitColumnEntity = splitColumnEntity;
        this.setRecorder(dealRecorder(recorder));
        this.setOutput(process(source));
    }
    
    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        Dataset<Row> out = sourceDataset;
        String splitType = splitColumnEntity.getSplitType();
        String fieldName = splitColumnEntity.getFieldName();
        String delimiter = splitColumnEntity.getDelimiter();
        boolean hasColNum = splitColumnEntity.isHasColNum();
        int charNum = splitColumnEntity.getCharNum();
        int colNum = splitColumnEntity.getColNum();
        
        // Rejects non-string fields up front; StructType.apply also throws
        // IllegalArgumentException when the field does not exist at all.
        if (!out.schema().apply(fieldName).dataType().equals(DataTypes.StringType)) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_COLUMN_TYPE_ERROR);
        }
        
        Set<String> columnNames = Arrays.stream(out.columns()).collect(Collectors.toSet());
        if (StringUtils.equals(splitType, "delimiter")) {
            // functions.split takes a regular expression, so the delimiter goes through
            // SplitUtils.escapeDelimiter first.
            delimiter = SplitUtils.escapeDelimiter(delimiter);
            Column split;
            // From 100 requested columns up, the split is limited to 100 pieces: the array holds
            // at most 100 entries and the last one keeps the rest of the text unsplit.
            if (colNum >= 100) {
                split = functions.split(out.col(SparkEtlUtils.column(fieldName)), delimiter, 100);
            } else {
                split = functions.split(out.col(SparkEtlUtils.column(fieldName)), delimiter);
            }

            if (hasColNum) {
                List<String> newColumnNames = generateUniqueFieldName(columnNames, fieldName, colNum);
                List<Column> newColumns = new ArrayList<>();
                // Piece i becomes the i-th generated column; all original columns are re-selected
                // first so the new ones come last.
                for (int i = 0; i < newColumnNames.size(); i++) {
                    newColumns.add(split.getItem(i).cast(DataTypes.StringType).as(newColumnNames.get(i)));
                }
                List<Column> columns = Arrays.stream(out.columns()).map(SparkEtlUtils::column).map(out::col).collect(Collectors.toList());
                columns.addAll(newColumns);
                out = out.select(columns.toArray(new Column[0]));
            } else {
                // Without a column count no pieces are kept; only the number of pieces per row is
                // added.
                out = out.withColumn("FDLSplitArraySize", functions.size(split));
            }
        } else if (StringUtils.equals(splitType, "charNum")) {
            // SplitColumnFunction does the chunking with charNum and is declared to return an
            // array of strings, so the items below need no cast.
            UserDefinedFunction splitStringUDF = functions
                    .udf(new SplitColumnFunction(charNum), DataTypes.createArrayType(DataTypes.StringType));

            Column split = splitStringUDF.apply(functions.col(SparkEtlUtils.column(fieldName)));
            if (hasColNum) {
                List<String> newColumnNames = generateUniqueFieldName(columnNames, fieldName, colNum);
                List<Column> newColumns = new ArrayList<>();
                for (int i = 0; i < newColumnNames.size(); i++) {
                    newColumns.add(split.getItem(i).as(newColumnNames.get(i)));
                }
                List<Column> columns = Arrays.stream(out.columns()).map(SparkEtlUtils::column).map(out::col).collect(Collectors.toList());
                columns.addAll(newColumns);
                out = out.select(columns.toArray(new Column[0]));
            } else {
                out = out.withColumn("FDLSplitArraySize", functions.size(split));
            }
        }
        // Any other split type leaves the dataset unchanged apart from the type check above.
        return out;
    }
    
    /**
     * Counter i carries over between requested names, so taken suffixes are skipped and generated
     * names never repeat: with columns {a, a_1, a_3}, field a and size 3, the result is a_2, a_4,
     * a_5. A size of 0 yields an empty list.
     */
    private static List<String> generateUniqueFieldName(Set<String> columnNames, String fieldName, int columnSize) {
        int i = 1;
        List<String> newColumns = new ArrayList<>();
        for (int j = 0; j < columnSize; j++) {
            String uniqueFieldName;
            do {
                uniqueFieldName = fieldName + "_" + i++;
            } while (columnNames.contains(uniqueFieldName));
            newColumns.add(uniqueFieldName);
        }
        return newColumns;
    }
}
