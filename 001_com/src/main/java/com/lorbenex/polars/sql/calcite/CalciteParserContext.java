/*
 * Supplies the SQL statement parsers with the tablespace and default schema that names resolve
 * against, the parser config, the optimize flag, a validator and table lookups. The static
 * factories choose the implementation: withMeta builds a ContextWithMeta that reads catalog
 * metadata through the transaction, and withoutMeta builds a ContextWithoutMeta from the same
 * names and config.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;

import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.fun.SqlStdOperatorTable;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.validate.SqlValidator;

public interface CalciteParserContext {
    /**
     * Uses Calcite's standard operator table; the optimize flag goes to the constructor before the
     * config, so the argument order differs from this method's parameters.
     */
    static CalciteParserContext withMeta(Transaction txn,
                                         String tableSpaceName,
                                         String detaultSchemaName,
                                         SqlParser.Config config,
                                         boolean openOptimize) {
        return new ContextWithMeta(txn, tableSpaceName, detaultSchemaName, openOptimize, config, SqlStdOperatorTable.instance());
    }

    /**
     * Takes a caller-supplied operator table; its parameter order differs from the other withMeta,
     * with the flag before the table and config.
     */
    static CalciteParserContext withMeta(Transaction txn,
                                         String tableSpaceName,
                                         String detaultSchemaName,
                                         boolean openOptimize,
                                         SqlStdOperatorTable operatorTable,
                                         SqlParser.Config config) {
        return new ContextWithMeta(txn, tableSpaceName, detaultSchemaName, openOptimize, config, operatorTable);
    }

    static CalciteParserContext withoutMeta(Transaction txn,
                                            String tableSpaceName,
                                            String detaultSchemaName,
                                            SqlParser.Config config) {
        return new ContextWithoutMeta(txn, tableSpaceName, detaultSchemaName, config);
    }

    String getTablespace();

    String getDefaultSchema();

    boolean useOptimize();

    SqlValidator validator();

    SqlParser.Config config();

    /**
     * In ContextWithMeta this resolves a one-, two- or three-part name and throws
     * TableDoesNotExistException when no table matches.
     */
    SnapTable getTable(SqlIdentifier id);

    /**
     * 通过metadata读取snapTable
     */
    SnapTable getTable(SnapTable snapTable);

}
