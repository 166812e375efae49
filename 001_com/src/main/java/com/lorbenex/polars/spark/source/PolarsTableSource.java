/*
 * Spark provider registered as "polars" that resolves a table's schema either from an explicit
 * Schema option or from the latest snapshot of the table in a given transaction. getSchema finds
 * the transaction by TableSpace and TxnId, looks the table up by space, schema name and table
 * name, and turns its flat columns into Spark fields. getTable stores the looked-up schema in the
 * options before building PolarsTable, so later schema() calls do not repeat the lookup.
 */
package com.lorbenex.polars.spark.source;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.schema.TableIdentifier;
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

public class PolarsTableSource implements TableProvider, DataSourceRegister {

    /**
     * 手动指定schema(TypeUtil中转换)，不加Schema，根据polars获取Schema
     *
     * @param options 指定schema
     * @return schema of the table
     */
    @Override
    public StructType inferSchema(CaseInsensitiveStringMap options) {
        // The key is checked through a case-insensitive map, so any casing of "Schema" selects the
        // explicit path.
        if (options.containsKey(PolarsOptions.Options.Schema.name())) {
            return TypeUtil.fromString(options.get(PolarsOptions.Options.Schema.name()));
        } else {
            // CaseInsensitiveStringMap is a Map of strings, so it can be copied straight into
            // PolarsOptions, which lower-cases the keys.
            PolarsOptions polarsOptions = new PolarsOptions(options);
            return getSchema(polarsOptions);
        }
    }

    private StructType getSchema(PolarsOptions options) {
        // Needs TableSpace and TxnId; PolarsOptions throws if either is absent, and getTxnId also
        // throws on a non-numeric id.
        Transaction transaction = ManagerHandler.INSTANCE.manager.getTableSpace(options.getTableSpace())
                .getTxn(options.getTxnId());

        TableIdentifier tableIdentifier = TableIdentifier.create(options.getTableSpace(), options.getSchemaName(), options.getTableName());
        Optional<SnapTable> opTable = transaction.getLatestTableByTableName(tableIdentifier);
        if (!opTable.isPresent()) {
            // The message joins the transaction's own table-space name with the table name,
            // leaving out the schema name.
            throw new TableDoesNotExistException("Table:[" + transaction.getTableSpaceName() + "." + options.getTableName() + "]");
        }
        SnapTable snapTable = opTable.get();

        // One StructField per flat column, in the same order.
        Column[] cols = snapTable.flatColumns;
        StructField[] fields = new StructField[cols.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = TypeUtil.covert(cols[i]);
        }
        return new StructType(fields);
    }

    /**
     * 获取查询的表信息
     *
     * @param schema       schema
     * @param transforms   transforms
     * @param map          parameter
     * @return PolarsTable in spark datasource v2
     */
    @Override
    public Table getTable(StructType schema, Transform[] transforms, Map<String, String> map) {
        // The schema argument is not read on either branch: a given Schema option string is kept
        // as is, and otherwise the schema is looked up again from the transaction.
        if (map.containsKey(PolarsOptions.Options.Schema.name())) {
            return new PolarsTable(new PolarsOptions(map));
        } else {
            PolarsOptions polarsOptions = new PolarsOptions(map);
            StructType type = getSchema(polarsOptions);
            // Stores the looked-up schema so PolarsTable.schema() can parse it without another
            // transaction lookup.
            polarsOptions.putSchema(type);
            return new PolarsTable(polarsOptions);
        }
    }

    @Override
    public String shortName() {
        // Name under which Spark can select this provider in format(...).
        return "polars";
    }
}
