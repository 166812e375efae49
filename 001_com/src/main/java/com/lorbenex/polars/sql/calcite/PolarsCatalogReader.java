package com.lorbenex.polars.sql.calcite;

import java.util.List;

import org.apache.calcite.config.CalciteConnectionConfig;
import org.apache.calcite.jdbc.CalciteSchema;
import org.apache.calcite.prepare.CalciteCatalogReader;
import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.sql.validate.SqlNameMatchers;

/**
 * Catalog reader over a PolarsSchema root. Names are looked up along the given schema paths in
 * order, matched with the case sensitivity of the connection config.
 */
public class PolarsCatalogReader extends CalciteCatalogReader {

    public PolarsCatalogReader(PolarsSchema rootSchema,
                               List<List<String>> schemaPaths,
                               RelDataTypeFactory typeFactory,
                               CalciteConnectionConfig config) {
        super(CalciteSchema.createRootSchema(false, false, "", rootSchema),
                SqlNameMatchers.withCaseSensitive(config != null && config.caseSensitive()),
                schemaPaths,
                typeFactory,
                config);
    }
}
