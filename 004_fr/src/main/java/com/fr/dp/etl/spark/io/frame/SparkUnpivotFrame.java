/*
 * Unpivots selected columns into key/value rows with a Spark stack expression: every
 * non-transformed column is kept, and each input row yields one row per transformed column,
 * holding its label and value. Construction runs process at once.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.common.UnpivotEntity;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.spark.exception.SparkErrorCode;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkUnpivotFrame extends AbstractSparkETLFrame {
    
    private final UnpivotEntity unpivotEntity;
    
    public SparkUnpivotFrame(String stepId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder, UnpivotEntity unpivotEntity) {
        super(stepId);
        this.unpivotEntity = unpivotEntity;
        this.setRecorder(dealRecorder(recorder));
        this.setOutput(process(sourceDataset));
    }
    
    
    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        List<String> otherColumns = Arrays.stream(sourceDataset.columns())
                .filter(s -> !unpivotEntity.getTransformColumns().contains(s))
                .collect(Collectors.toList());
        // 不能已经存在
        if (otherColumns.contains(unpivotEntity.getKeyColumn()) || otherColumns.contains(unpivotEntity.getValueColumn())
                || StringUtils.equals(unpivotEntity.getKeyColumn(), unpivotEntity.getValueColumn())) {
            // Key and value names must differ from each other and from every kept column, or the
            // result would hold duplicate names.
            throw FineDPException.asException(SparkErrorCode.SPARK_COLUMN_REPEAT);
        }
        List<String> renameValues = unpivotEntity.getRenameValues().stream().map(SparkUnpivotFrame::stringLiteral)
                .collect(Collectors.toList());
        List<String> transformColumns = unpivotEntity.getTransformColumns().stream().map(SparkEtlUtils::column)
                .collect(Collectors.toList());
        int size = unpivotEntity.getTransformColumns().size();
        // For transform columns q1, q2 with labels Q1, Q2 the expression reads
        // stack(2,'Q1',q1,'Q2',q2) as (k,v), names passed through SparkEtlUtils.column; labels are
        // taken by index, so there must be at least as many as transform columns.
        StringBuilder stack = new StringBuilder("stack(" + size);
        for (int i = 0; i < size; i++) {
            stack.append(",")
                    .append(renameValues.get(i))
                    .append(",")
                    .append(transformColumns.get(i));
        }
        stack.append(") as (").append(SparkEtlUtils.column(unpivotEntity.getKeyColumn())).append(",")
                .append(SparkEtlUtils.column(unpivotEntity.getValueColumn()))
                .append(")");
        otherColumns = otherColumns.stream().map(SparkEtlUtils::column).collect(Collectors.toList());
        otherColumns.add(stack.toString());
        
        return sourceDataset.selectExpr(otherColumns.toArray(new String[0]));
    }
    
    private static String stringLiteral(String value) {
        String text = String.valueOf(value);
        // Backslashes are escaped before quotes; the reverse order would double the backslash
        // added for a quote. it's becomes 'it\'s', and a null value becomes the text 'null'.
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
