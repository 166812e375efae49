/*
 * Compares this frame's Dataset with another frame's output. Both are registered as temporary
 * views and queried with SQL generated by SparkComparisonUtils, and the views are dropped once
 * sql() returns or throws. The SQL generator fills a column-to-label map that is later attached to
 * the column metadata. The other frame's recorder is merged into this frame's recorder.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.common.ComparisonEntity;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.spark.DPSparkContext;
import com.fr.dp.etl.spark.function.util.SparkComparisonUtils;
import com.fr.dp.etl.util.SparkSQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

/**
 * 生成信息集比较ETLFrame
 */
public class SparkComparisonFrame extends AbstractSparkETLFrame{
    private final ComparisonEntity comparisonEntity;
    /**
     * Labels for output columns, copied from the map the SQL generator fills.
     */
    private Map<String, String> nameLabels;

    public SparkComparisonFrame(String stepId, Dataset<Row> source, SourceUsedRecorder recorder, ComparisonEntity comparisonEntity) {
        super(stepId);
        this.comparisonEntity = comparisonEntity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(source));
    }

    /**
     * Called from the constructor after comparisonEntity is assigned, which it needs. It mutates
     * and returns the recorder that was passed in.
     */
    @Override
    public SourceUsedRecorder dealRecorder(SourceUsedRecorder recorder) {
        //比较增加的recorder情况合并到外面
        recorder.merge(comparisonEntity.getComparisonETLFrame().getNonEmptyRecorder());
        return recorder;
    }




    public Dataset<Row> process(Dataset<Row> source) {
        ETLFrame<Dataset<Row>> comparisonETLFrame = comparisonEntity.getComparisonETLFrame();
        Dataset<Row> originDataset = source;
        Dataset<Row> comparisonDataset = comparisonETLFrame.output();
        // Both Datasets get their own view ids so the generated SQL can reference them by name.
        String originalTableId = SparkSQLUtil.generateTempViewId();
        String comparisonTableId = SparkSQLUtil.generateTempViewId();
        originDataset.createOrReplaceTempView(originalTableId);
        comparisonDataset.createOrReplaceTempView(comparisonTableId);
        // Empty here; getSelectComparisonSql fills it as an output argument with column names and
        // labels.
        Map<String, String> finalName = new HashMap<>();
        String sql = SparkComparisonUtils.getSelectComparisonSql(comparisonEntity.getLogicalPrimaryKey(), comparisonEntity.getComparisonField(),
                getOriginalTableFields(originDataset),
                comparisonEntity.getRelationMark(), originalTableId, comparisonTableId,
                comparisonEntity.getComparisonTableReturnFields(), finalName, comparisonEntity.getViewMode());
        Dataset<Row> sparkDataFrame;
        // The finally block drops both views whether the query succeeds or throws, so they never
        // outlive this call.
        try {
            sparkDataFrame = DPSparkContext.INSTANCE.getSparkSession().sql(sql);
        } finally {
            DPSparkContext.INSTANCE.tryDropView(originalTableId);
            DPSparkContext.INSTANCE.tryDropView(comparisonTableId);
        }
        setNameLabels(finalName);
        return sparkDataFrame;
    }
    /**
     * Returns the source column names in schema order, for the SQL generator.
     */
    private List<String> getOriginalTableFields(Dataset<Row> originDataset) {
        StructField[] fields = originDataset.schema().fields();
        List<String> originalFields = new ArrayList<>();
        for (StructField field : fields) {
            originalFields.add(field.name());
        }
        return originalFields;
    }

    @Override
    public List<DialectMetaColumn> getDialectMetaColumn() {
        List<DialectMetaColumn> dialectMetaColumn = super.getDialectMetaColumn();
        // A column absent from nameLabels gets a null label, since Map.get is used with no
        // default.
        dialectMetaColumn.forEach(e -> e.setLabel(nameLabels.get(e.getName())));
        return dialectMetaColumn;
    }
    public void setNameLabels(Map<String, String> nameLabels) {
        this.nameLabels = new HashMap<>(nameLabels);
    }
}
