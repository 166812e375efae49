/*
 * Spark table provider, registered under the short name "fine_prep", that turns read options into
 * a DPSparkTable. The schema is parsed from the "fields" option unless Spark supplies one. The
 * table built by inferSchema is cached on this instance, and the three-argument getTable then
 * returns it unchanged.
 */
package com.fr.dp.etl.spark.io;

import com.fr.dp.etl.conf.DBOption;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableProvider;
import org.apache.spark.sql.connector.expressions.Transform;
import org.apache.spark.sql.sources.DataSourceRegister;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;

public class DPSparkSqlDataSource implements TableProvider, DataSourceRegister {
    /**
     * Set only by inferSchema; once set, the three-argument getTable returns it and ignores the
     * schema, partitioning and properties it is given.
     */
    private Table table = null;

    public StructType inferSchema(CaseInsensitiveStringMap options) {
        if(table == null){
            table = getTable(options);
        }
        return table.schema();
    }

    public Table getTable(StructType schema, Transform[] partitioning, Map<String, String> properties) {
        if(table != null){
            return table;
        }else{
            // With no cached table, the schema Spark passes is used as is, and "fields" is not
            // parsed.
            return getTable(new CaseInsensitiveStringMap(properties),schema);
        }
    }

    public Table getTable(CaseInsensitiveStringMap options) {
        DBOption dbOption = new DBOption(options);
        // "fields" holds the serialized configuration that DataFrameManager puts there; it is
        // turned back into struct fields to form the schema.
        String fields = dbOption.getValue("fields");
        Configuration fieldsConf = Configuration.from(fields);
        List<StructField> structFields = SparkDataTypeUtils.conf2StructFields(fieldsConf);
        return new DPSparkTable(
                new StructType(structFields.toArray(new StructField[0])),
                new DBOption(options)
        );
    }

    public Table getTable(CaseInsensitiveStringMap options, StructType schema) {
        return new DPSparkTable(
                schema,
                new DBOption(options)
        );
    }

    public String shortName() {
        return "fine_prep";
    }
}
