/*
 * Lets Spark SQL read a table of the local store as a relation. createRelation reads three
 * required options, opens the named database under the parent folder of the database path, and
 * wraps the named table. The wrapped relation builds its Spark schema once from the table's column
 * names and types. On each scan it reads every row through the table's row iterator into an
 * in-memory list, which is then parallelized into an RDD on the SQL context's SparkContext.
 */
package com.solberix.spider.sparksql.relation;

import com.solberix.spider.db.DB;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.db.table.partition.RowIterator;
import com.solberix.spider.local.LocalDBManager;
import com.solberix.spider.sparksql.datasource.SparkSqlDataSource;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.rdd.RDD;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SQLContext;
import org.apache.spark.sql.sources.BaseRelation;
import org.apache.spark.sql.sources.RelationProvider;
import org.apache.spark.sql.sources.TableScan;
import org.apache.spark.sql.types.StructType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scala.collection.immutable.Map;

/**
 * Reads a table of the local store into Spark. Options: the table name, the database folder and
 * the database name (see SparkSqlDataSource.Options).
 */
public class DSRelationProvider implements RelationProvider {

    @Override
    public BaseRelation createRelation(SQLContext sqlContext, Map<String, String> parameters) {
        // Each lookup throws IllegalArgumentException when its key is absent, so a missing option
        // fails before any folder or database is opened.
        String tableName = option(parameters, SparkSqlDataSource.Options.TABLE_NAME);
        String dbPath = option(parameters, SparkSqlDataSource.Options.DB_PATH);
        String dbName = option(parameters, SparkSqlDataSource.Options.DB_NAME);
        // The store root is the folder above the database path, made absolute against the working
        // directory first; dbName then picks the database inside that root.
        String root = new File(dbPath).getAbsoluteFile().getParent();
        DB db = LocalDBManager.get(root).openDB(dbName);
        return new TableRelation(sqlContext, db.readTable(tableName));
    }

    /**
     * Keys are the enum constant names exactly as written; Scala's Option comes back empty when
     * the map has no such key.
     */
    private static String option(Map<String, String> parameters, SparkSqlDataSource.Options option) {
        scala.Option<String> value = parameters.get(option.name());
        if (value.isEmpty()) {
            throw new IllegalArgumentException("option " + option.name() + " is required");
        }
        return value.get();
    }

    /**
     * The rows of one table with the table's columns as schema.
     */
    private static class TableRelation extends BaseRelation implements TableScan {

        private final SQLContext sqlContext;
        private final ReadableTable table;
        private final StructType schema;

        /**
         * The schema is derived once, from the column list in its stored order, so field i of the
         * Spark schema matches column i of the table and value i of each row built in buildScan.
         */
        TableRelation(SQLContext sqlContext, ReadableTable table) {
            this.sqlContext = sqlContext;
            this.table = table;
            TableInfo info = table.getTableInfo();
            List<ColumnInfo> columns = info.getColumnList();
            String[] names = new String[columns.size()];
            com.solberix.constant.Type[] types = new com.solberix.constant.Type[columns.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = columns.get(i).getName();
                types[i] = columns.get(i).getType();
            }
            this.schema = new FieldsSchema(names, types).toSparkSqlSchema();
        }

        @Override
        public SQLContext sqlContext() {
            return sqlContext;
        }

        @Override
        public StructType schema() {
            return schema;
        }

        @Override
        public RDD<Row> buildScan() {
            // The whole table is read into this list before Spark sees any row, so memory use
            // grows with the table's row count.
            List<Row> rows = new ArrayList<>();
            RowIterator iterator = table.getRowIterator();
            // The iterator is opened before the loop and closed in finally, so its resources are
            // released even when reading a row throws.
            iterator.open();
            try {
                while (iterator.next()) {
                    rows.add(RowFactory.create(iterator.getRow().getValues()));
                }
            } finally {
                iterator.close();
            }
            // A JavaSparkContext wrapper over the existing SparkContext is used only to call
            // parallelize; rdd() unwraps the result into the Scala RDD that TableScan expects.
            return new JavaSparkContext(sqlContext.sparkContext()).parallelize(rows).rdd();
        }
    }
}
