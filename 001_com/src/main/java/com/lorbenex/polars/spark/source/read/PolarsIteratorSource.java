/*
 * Spark table provider for reads over a registered block iterator. inferSchema parses the Schema
 * option string into a StructType, and getTable builds an IteratorTable from the IteratorKey
 * property and the schema Spark passes in. Both options are looked up by the enum constant names
 * of PolarsOptions.Options.
 */
package com.lorbenex.polars.spark.source.read;

import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.util.TypeUtil;

import java.util.Map;

import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableProvider;
import org.apache.spark.sql.connector.expressions.Transform;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;

/**
 * Read source over a block iterator registered in BlockHandlerResourceMap under the IteratorKey
 * option; the Schema option gives its columns.
 */
public class PolarsIteratorSource implements TableProvider {

    @Override
    public StructType inferSchema(CaseInsensitiveStringMap options) {
        // The schema comes from the option string alone; no data is read to infer it.
        return TypeUtil.fromString(options.get(PolarsOptions.Options.Schema.name()));
    }

    @Override
    public Table getTable(StructType schema, Transform[] partitioning, Map<String, String> properties) {
        // Properties are wrapped in PolarsOptions, and the key read from them is handed to
        // IteratorTable together with Spark's schema.
        PolarsOptions options = new PolarsOptions(properties);
        return new IteratorTable(options.get(PolarsOptions.Options.IteratorKey.name()), schema);
    }
}
