/*
 * Subclasses Calcite's standard SQL validator and overrides nothing: the constructor passes the
 * operator table, catalog reader, type factory and config to the base class. Every validation rule
 * is therefore inherited unchanged.
 */
package com.lorbenex.polars.sql.calcite;

import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.sql.SqlOperatorTable;
import org.apache.calcite.sql.validate.SqlValidatorCatalogReader;
import org.apache.calcite.sql.validate.SqlValidatorImpl;

/**
 * Validates statements against the engine's catalog and operator table.
 */
public class PolarsSqlValidator extends SqlValidatorImpl {

    public PolarsSqlValidator(SqlOperatorTable operatorTable,
                              SqlValidatorCatalogReader catalogReader,
                              RelDataTypeFactory typeFactory,
                              Config config) {
        super(operatorTable, catalogReader, typeFactory, config);
    }
}
