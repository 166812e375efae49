/*
 * Base class for Spark-backed ETL steps. Each operation method returns a new frame subclass built
 * from this frame's current output Dataset and recorder, so calls chain into a pipeline of Spark
 * transformations. Subclasses compute their output in their constructor by passing the upstream
 * Dataset to process. write and preview run the interceptor's pre functions first and its post
 * functions in a finally block. write marks the thread as background priority, while metadata and
 * preview mark it real-time. parse is a shared helper that turns one column into several parsed
 * string columns.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.ListResultSet;
import com.fr.dp.etl.common.ComparisonEntity;
import com.fr.dp.etl.common.GroupSummaryEntity;
import com.fr.dp.etl.common.JoinEntityGroup;
import com.fr.dp.etl.common.JsonCreateEntity;
import com.fr.dp.etl.common.PivotEntity;
import com.fr.dp.etl.common.SqlEntity;
import com.fr.dp.etl.common.UnionEntityGroup;
import com.fr.dp.etl.common.UnpivotEntity;
import com.fr.dp.etl.frame.AbstractETLFrame;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.frame.ETLFrameWriteInterceptor;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.frame.interceptor.OrderedETLFrameWriteInterceptor;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;
import com.fr.dp.etl.spark.DPSparkContext;
import com.fr.dp.etl.spark.TaskPriority;
import com.fr.dp.etl.spark.io.DataFrameManager;
import com.fr.dp.etl.spark.io.frame.json.create.JsonCreateColumnETL;
import com.fr.dp.etl.spark.udf.FlatFunction;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.catalyst.encoders.RowEncoder;
import org.apache.spark.sql.expressions.UserDefinedFunction;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;

public abstract class AbstractSparkETLFrame extends AbstractETLFrame<Dataset<Row>> {

    /**
     * One interceptor per frame, created in the constructor and returned by
     * getETLFrameWriteInterceptor, so functions registered on it run around write and preview of
     * this frame only.
     */
    private final OrderedETLFrameWriteInterceptor writeInterceptor;

    public AbstractSparkETLFrame(String frameId) {
        super(frameId);
        writeInterceptor = new OrderedETLFrameWriteInterceptor();
    }

    /**
     * Subclass constructors call this with the upstream Dataset and store the result as output,
     * after setRecorder, so an override must not rely on output being set yet.
     */
    public abstract Dataset<Row> process(Dataset<Row> source);

    /**
     * Default hook leaves the upstream recorder unchanged; subclasses that pull in another frame's
     * sources override it to merge them.
     */
    protected SourceUsedRecorder dealRecorder(SourceUsedRecorder sourceUsedRecorder) {
        return sourceUsedRecorder;
    }

    @Override
    public ETLFrameWriteInterceptor getETLFrameWriteInterceptor() {
        return writeInterceptor;
    }

    @Override
    public ETLFrame<Dataset<Row>> join(String frameId, JoinEntityGroup<Dataset<Row>> joinArgs) {
        // Each step method below hands the current output and recorder to the new frame, which
        // does its own work in its constructor.
        return new SparkJoinFrame(frameId, output, recorder, joinArgs);
    }
    @Override
    public ETLFrame<Dataset<Row>> parseJson(String frameId, JsonParseEntity parseArgs) {
        return new SparkJsonParseFrame(frameId, output, recorder, parseArgs);
    }

    /**
     * The UDF's result is read by position: getItem(i) assumes element i belongs to the i-th key
     * in pathInfos' iteration order. For keys [a, b] and a result [x, y], the new columns become
     * a=x and b=y. When isRemain is false, the output keeps only the parsed columns.
     */
    protected Dataset<Row> parse(Dataset<Row> dataset, String fieldName, Map<String, String> pathInfos,
                                     boolean isRemain, UserDefinedFunction udf) {
        if(!isRemain) {
            // Keeps only the source field, so every other column is discarded before parsing.
            List<String> unselectedColumns = Arrays.stream(dataset.columns()).filter(c -> !c.equals(fieldName)).collect(Collectors.toList());
            dataset = dataset.drop(unselectedColumns.toArray(new String[]{}));
        }
        String parsedColumnName = "parsed_$_columns";
        List<String> keys = new ArrayList<>(pathInfos.keySet());

        // Backticks keep a field name that contains dots or spaces as one column reference.
        dataset = dataset.withColumn(parsedColumnName, udf.apply(new Column("`" + fieldName + "`")));
        // When not remaining, the source field is removed once it has been fed to the UDF.
        dataset = isRemain ? dataset : dataset.drop(fieldName);
        for (int i = 0; i < keys.size(); i++) {
            dataset = dataset.withColumn(keys.get(i), new Column(parsedColumnName).getItem(i));
        }
        // The temporary array column exists only to fan out into the key columns.
        dataset = dataset.drop(parsedColumnName);

        // Every parsed column is typed as string and every field is made nullable in the schema
        // for the flatMap encoder. Other columns keep their Spark type.
        Set<String> parsedColumnNames = new HashSet<>(keys);
        //解析出的字段统一按字符串类型输出
        StructType schema = new StructType();
        for (StructField field : dataset.schema().fields()) {
            DataType type = parsedColumnNames.contains(field.name()) ? DataTypes.StringType : field.dataType();
            schema = schema.add(field.name(), type, true);
        }

        // flatMap lets FlatFunction emit any number of rows per input row, each encoded with the
        // schema built above.
        return dataset.flatMap(new FlatFunction(pathInfos), RowEncoder.apply(schema));
    }

    @Override
    public ETLFrame<Dataset<Row>> parseXml(String frameId, XmlParseEntity parseArgs) {
        return new SparkXmlParseFrame(frameId, output, recorder, parseArgs);
    }

    @Override
    public ETLFrame<Dataset<Row>> distinct(String frameId) {
        // Deduplication is applied here, so SparkDistinctFrame only stores the result.
        return new SparkDistinctFrame(frameId, output.distinct(), recorder);
    }

    @Override
    public ETLFrame<Dataset<Row>> pivot(String frameId, PivotEntity pivotEntity) {
        return new SparkPivotFrame(frameId, output, recorder, pivotEntity);
    }

    @Override
    public ETLFrame<Dataset<Row>> unpivot(String frameId, UnpivotEntity unpivotEntity) {
        return new SparkUnpivotFrame(frameId, output, recorder, unpivotEntity);
    }

    @Override
    public ETLFrame<Dataset<Row>> columnSelect(String frameId, ColumnSelectEntity selectArgs) {
        return new SparkColumnSelectFrame(frameId, output, recorder, selectArgs);
    }

    @Override
    public ETLFrame<Dataset<Row>> compare(String frameId, ComparisonEntity comparisonEntity) {
        return new SparkComparisonFrame(frameId, output, recorder, comparisonEntity);
    }

    @Override
    public ETLFrame<Dataset<Row>> jsonCreate(String frameId, JsonCreateEntity jsonCreateEntity){
        // The JSON column is built before the frame is constructed, unlike most steps, which
        // compute in their own constructor.
        Dataset<Row> rowDataset = JsonCreateColumnETL.INSTANCE.doJsonCreate(output, jsonCreateEntity);
        return new SparkJsonCreateFrame(frameId, rowDataset, recorder);
    }

    @Override
    public ETLFrame<Dataset<Row>> addCalculateColumns(String frameId, AddCalculateColumnEntity addCalculateColumnEntity) {
        return new SparkAddCalculateColumnsFrame(frameId, output, recorder, addCalculateColumnEntity);
    }


    @Override
    public void write(String jobId) {
        // Writes run at background priority, below previews and metadata reads.
        DPSparkContext.INSTANCE.setPriorityForThread(TaskPriority.Background);
        ETLFrameWriteInterceptor etlFrameWriteInterceptor = getETLFrameWriteInterceptor();
        // The finally block runs the post functions even when the pre functions or the write
        // throw.
        try{
            preHandleInterceptor(etlFrameWriteInterceptor);
            DataFrameManager.write(frameId(), output, jobId);
        } finally {
            postHandleInterceptor(etlFrameWriteInterceptor);
        }
    }

    /**
     * Runs the pre functions in list order on the calling thread. A null or empty list is skipped.
     */
    public void preHandleInterceptor(ETLFrameWriteInterceptor etlFrameWriteInterceptor) {
        List<Runnable> preFunctions = etlFrameWriteInterceptor.getPreFunctions();
        if (CollectionUtils.isNotEmpty(preFunctions)) {
            for (Runnable preFunction : preFunctions) {
                preFunction.run();
            }
        }
    }

    /**
     * Mirror of preHandleInterceptor for the post functions. An exception in one stops the rest.
     */
    public void postHandleInterceptor(ETLFrameWriteInterceptor etlFrameWriteInterceptor) {
        List<Runnable> postFunctions = etlFrameWriteInterceptor.getPostFunctions();
        if (CollectionUtils.isNotEmpty(postFunctions)) {
            for (Runnable postFunction : postFunctions) {
                postFunction.run();
            }
        }
    }
    @Override
    public ETLFrame<Dataset<Row>> union(String frameId, UnionEntityGroup unionEntityGroup) {
        return new SparkUnionFrame(frameId, output, recorder, unionEntityGroup);
    }

    @Override
    public ETLFrame<Dataset<Row>> splitRow(String frameId, SplitRowEntity splitRowEntity) {
        return new SparkSplitRowFrame(frameId, output, recorder, splitRowEntity);
    }

    @Override
    public ETLFrame<Dataset<Row>> splitColumn(String frameId, SplitColumnEntity splitColumnEntity) {
        return new SparkSplitColumnFrame(frameId, output, recorder, splitColumnEntity);
    }

    @Override
    public ETLFrame<Dataset<Row>> filter(String frameId, DPExecutorCondition dpExecutorCondition) {
        return new SparkFilterFrame(frameId, output, recorder, dpExecutorCondition);
    }

    @Override
    public ETLFrame<Dataset<Row>> groupSummary(String frameId, GroupSummaryEntity groupSummaryEntity) {
        return new SparkGroupSummaryFrame(frameId, output, recorder, groupSummaryEntity);
    }

    @Override
    public ETLFrame<Dataset<Row>> sql(String frameId, SqlEntity sqlEntity) {
        return new SparkSqlFrame(frameId, output, recorder, sqlEntity);
    }

    @Override
    public List<String> getColumns() {
        // Returns a fresh mutable list, so callers can change it without touching the Dataset.
        return new ArrayList<>(Arrays.asList(output.columns()));
    }


    @Override
    public List<DialectMetaColumn> getDialectMetaColumn() {
        // Metadata reads run at real-time priority. Subclasses override this to attach column
        // labels.
        DPSparkContext.INSTANCE.setPriorityForThread(TaskPriority.RealTime);
        return SparkDataTypeUtils.structFields2MetaColumn(Arrays.asList(output.schema().fields()));
    }

    /**
     * Collects at most 5000 rows to the driver. Each row is converted with the output schema and
     * the column metadata, so subclass labels show in the preview. Any Throwable is rethrown
     * through extractSparkException, and the post functions always run.
     */
    @Override
    public DPResultSet<com.fr.dp.datasource.record.Column, Record> preview() {
        DPSparkContext.INSTANCE.setPriorityForThread(TaskPriority.RealTime);
        ETLFrameWriteInterceptor etlFrameWriteInterceptor = getETLFrameWriteInterceptor();
        try{
            preHandleInterceptor(etlFrameWriteInterceptor);
            List<DialectMetaColumn> dialectMetaColumn = getDialectMetaColumn();
            // The limit caps how many rows are pulled into driver memory. A dataset with fewer
            // rows returns them all.
            List<Record> records = output.limit(5000).collectAsList().stream()
                    .map(row -> SparkDataTypeUtils.row2Record(row, output.schema(), dialectMetaColumn))
                    .collect(Collectors.toList());
            return new ListResultSet(records, dialectMetaColumn);
        } catch (Throwable e){
            throw SparkEtlUtils.extractSparkException(e);
        } finally {
            postHandleInterceptor(etlFrameWriteInterceptor);
        }
    }

    @Override
    public ETLFrame<Dataset<Row>> valueSubstitution(String outputTempViewName, ValueSubstitutionEntity valueSubstitutionEntity) {
        // The output view name serves as the new frame's id.
        return new SparkValueSubstitutionFrame(outputTempViewName, output, recorder, valueSubstitutionEntity);
    }
}
