/*
 * Resolves a Spark schema either from an explicit "Schema" option string or from the Aurora
 * table's data metadata, then wraps the options in a PolarsTable marked as the Aurora type. When
 * no schema is supplied, Spark calls inferSchema first and passes its result to getTable. getTable
 * then stores that schema as a string in PolarsOptions, so the table and its readers can rebuild
 * it later.
 */
package com.lorbenex.polars.spark.source;

import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.util.TypeUtil;

import java.util.Map;
import java.util.Optional;

import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableProvider;
import org.apache.spark.sql.connector.expressions.Transform;
import org.apache.spark.sql.sources.DataSourceRegister;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;

public class PolarsAuroraTableSource implements TableProvider, DataSourceRegister {

    /**
     * 手动指定schema(TypeUtil中转换)，不加Schema，根据AuroraTable获取Schema
     *
     * @param options 指定schema
     * @return schema of the table
     */
    @Override
    public StructType inferSchema(CaseInsensitiveStringMap options) {
        // The check goes through CaseInsensitiveStringMap, so any casing of "Schema" selects the
        // explicit path, which skips the manager lookup entirely.
        if (options.containsKey("Schema")) {
            return TypeUtil.fromString(options.get("Schema"));
        } else {
            String space = options.get("TableSpace");
            String name = options.get("TableName");
            // The manager comes from the process-wide ManagerHandler singleton, so it has to be
            // set before Spark resolves the schema.
            DBManagerService manager = ManagerHandler.INSTANCE.manager;
            Optional<AuroraTable> opTable = manager.getAurora().getTable(space, name);
            // A missing table is fatal, and the message names the table as space followed by a dot
            // and the name.
            if (!opTable.isPresent()) {
                throw new RuntimeException("找不到表" + space + "." + name);
            }
            AuroraTable table = opTable.get();
            StructField[] fields = new StructField[table.getDataMeta().size()];
            // One StructField per data-meta column, kept in metadata order, so field i of the
            // schema matches column i of the table.
            for (int i = 0; i < table.getDataMeta().size(); i++) {
                fields[i] = TypeUtil.covert(Column.column(table.getDataMeta().getName(i), table.getDataMeta().getFieldType(i)));
            }
            return new StructType(fields);
        }
    }

    /**
     * 获取查询的表信息
     *
     * @param schema        schema
     * @param partitioning  transforms
     * @param properties    parameter
     * @return PolarsTable in spark datasource v2
     */
    @Override
    public Table getTable(StructType schema, Transform[] partitioning, Map<String, String> properties) {
        PolarsOptions polarsOptions = new PolarsOptions(properties);

        // The schema Spark passes, inferred or user-given, is serialized into the options so
        // PolarsTable.schema() and the readers can parse it back; it replaces any Schema option
        // already present.
        polarsOptions.putSchema(schema);
        // Marks the options as Aurora so isAurora() returns true for anything that receives them;
        // the plain polars source leaves the type NORMAL.
        polarsOptions.setAuroraType();

        return new PolarsTable(polarsOptions);
    }

    @Override
    public String shortName() {
        // Name under which Spark can select this provider in format(...).
        return "relation_temp_table";
    }
}
