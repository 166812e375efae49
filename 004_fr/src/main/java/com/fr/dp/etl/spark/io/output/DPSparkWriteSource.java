package com.fr.dp.etl.spark.io.output;

import com.fr.dp.etl.conf.DBOption;
import com.fr.dp.etl.spark.io.DPSparkTable;

import java.util.Map;

import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableProvider;
import org.apache.spark.sql.connector.expressions.Transform;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;

/**
 * Write target for a Dataset: the schema comes from the "ddl" option and the rows go to the
 * record sender registered under the "name" option.
 */
public class DPSparkWriteSource implements TableProvider {

    @Override
    public StructType inferSchema(CaseInsensitiveStringMap options) {
        return StructType.fromDDL(options.get("ddl"));
    }

    @Override
    public Table getTable(StructType schema, Transform[] partitioning, Map<String, String> properties) {
        return new DPSparkTable(schema, new DBOption(new CaseInsensitiveStringMap(properties)));
    }
}
