/*
 * Contract for turning SQL text into either a Statement or a PlanNode tree. Both static factories
 * build a CalciteParserImpl bound to a transaction and table space; the two-argument form uses the
 * schema "default_schema".
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.sql.calcite.CalciteParserImpl;
import com.lorbenex.polars.utils.ProbeTransaction;

public interface ParserInterface {

    Statement parse(String sql) throws Exception;

    default PlanNode translate(String sql) throws Exception {
        // The one-argument form always translates without optimization.
        return translate(sql, false);
    }

    PlanNode translate(String sql, boolean optimize) throws Exception;

    static ParserInterface createParser(ProbeTransaction txn, String tablespace, String schema) {
        return new CalciteParserImpl(txn, tablespace, schema);
    }

    static ParserInterface createParser(ProbeTransaction txn, String tablespace) {
        return new CalciteParserImpl(txn, tablespace, "default_schema");
    }
}
