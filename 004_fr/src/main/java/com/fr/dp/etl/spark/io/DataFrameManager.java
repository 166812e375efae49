/*
 * Static entry points that move data between the application and Spark. Reads load through
 * DPSparkSqlDataSource, with the table name and field layout given as options. Writes are reduced
 * to one partition and saved through DPSparkWriteSource under a job group that cancel can stop.
 * previewRead either builds a local DataFrame of at most 10,000 rows, or stores the result set in
 * PreviewReaderCache under the name and loads through the data source with a preview flag.
 */
package com.fr.dp.etl.spark.io;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.SampleResultSet;
import com.fr.dp.etl.spark.DPSparkContext;
import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.etl.spark.PreviewReaderCache;
import com.fr.dp.etl.spark.io.output.DPSparkWriteSource;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.sample.Sample;
import com.fr.dp.sample.reader.PartRowSample;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.spark.sql.DataFrameWriter;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;

public class DataFrameManager {

    /**
     * The field configuration is serialized into "fields", which
     * DPSparkSqlDataSource.getTable(options) parses back into the schema.
     */
    public static Dataset<Row> read(String name, Configuration fieldsConf) {
        SparkSession sparkSession = DPSparkContext.INSTANCE.getSparkSession();
        return sparkSession.read()
                .format(DPSparkSqlDataSource.class.getName())
                .option("fields", fieldsConf.toString())
                .option("name", name)
                .load();
    }

    @Deprecated
    public static Dataset<Row> read(int index, String dbName, String sql) {
        SparkSession sparkSession = DPSparkContext.INSTANCE.getSparkSession();
        return sparkSession.read()
                .format(DPSparkSqlDataSource.class.getName())
                .option("type", 2L)
                .option("index", index)
                .option("dbName", dbName)
                .option("sql", sql)
                .load();
    }

    public static void write(String name, Dataset<Row> dataset, String jobGroupId) {
        try {
            // One partition means a single task writes the whole output, trading away parallelism.
            dataset = dataset.repartition(1);
            DataFrameWriter<Row> writer = dataset
                    .write()
                    .mode(SaveMode.Overwrite)
                    .format(DPSparkWriteSource.class.getName())
                    .option("ddl", dataset.schema().toDDL())
                    .option("name", name);
            // The job group is a property of the calling thread, so it is set just before save;
            // the jobs save starts can then be stopped by cancel with the same id.
            DPSparkContext.INSTANCE.getSc().setJobGroup(jobGroupId, "");
            writer.save();
        } catch (Throwable t) {
            // Every failure, errors included, is replaced by what
            // SparkEtlUtils.extractSparkException returns.
            throw SparkEtlUtils.extractSparkException(t);
        } finally {
            // Runs on success and on failure, so the sender under this name is removed from the
            // pool either way.
            ETLDataExchangerPool.POOL.removeSender(name);
        }
    }

    public static void cancel(String jobGroupId) {
        // Affects only jobs started under the same group id that write set.
        DPSparkContext.INSTANCE.getSc().cancelJobGroup(jobGroupId);
    }

    public static Dataset<Row> previewRead(String name, DPResultSet<Column, Record> dpResultSet) {
        SparkSession sparkSession = DPSparkContext.INSTANCE.getSparkSession();
        // Assumes a SampleResultSet; any other result set type throws ClassCastException here.
        List<Sample> samples = ((SampleResultSet) dpResultSet).getSamples();
        // No samples counts as a default PartRowSample. A first sample of another type gives null,
        // which forces the lazy path.
        PartRowSample sample = samples.isEmpty() ? new PartRowSample() :
                samples.get(0) instanceof PartRowSample ? (PartRowSample) samples.get(0) : null;
        // E.g. 500 sampled rows are read eagerly into a local DataFrame, while 20,000 go through
        // the cached lazy read below.
        if (sample != null && sample.getSampleNumbers() <= 10000){
            // The result set is closed when the eager path ends. An IOException is logged and
            // rethrown, since the closed result set cannot be read lazily.
            try (DPResultSet<Column, Record> rs = dpResultSet) {
                List<StructField> structFields = SparkDataTypeUtils.metaColumn2StructField(dpResultSet.getMetaColumns());
                StructField[] structFieldArray = structFields.toArray(new StructField[0]);
                List<Record> records = new ArrayList<>();
                int count = 0;
                while(dpResultSet.next()){
                    records.add(dpResultSet.getRow());
                    // Pre-increment stops the loop right after the 10,000th row is added, without
                    // another call to next().
                    if(++count >= 10000){
                        break;
                    }
                }
                // Every record is converted against the same field array, so row values line up
                // with the schema built from it.
                List<Row> rowList = records.stream().map(record -> SparkDataTypeUtils.record2GenericRow(record, structFieldArray)).collect(Collectors.toList());
                StructType schema = DataTypes.createStructType(structFieldArray);
                return sparkSession.createDataFrame(rowList, schema);
            } catch (IOException e) {
                DPLogger.getLogger().warn(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }
        // The result set stays open in the cache under this name and is not closed here.
        PreviewReaderCache.INSTANCE.put(name, dpResultSet);
        return sparkSession.read()
                .format(DPSparkSqlDataSource.class.getName())
                .option("fields", SparkDataTypeUtils.metaColumns2Conf(dpResultSet.getMetaColumns()).toString())
                .option("name", name)
                .option("preview", true)
                .load();
    }

}
