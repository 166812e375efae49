/*
 * Parses SQL text with Calcite and converts it into a PlanNode tree. translate parses with a fixed
 * configuration, then builds a CalciteParserContext from the transaction's metadata, the table
 * space, the default schema and the extended operator table. It passes the parsed node and the
 * context's validator to SqlConverter. parse always throws.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.sql.calcite.CalciteParserContext;
import com.lorbenex.polars.sql.calcite.SqlConverter;
import com.lorbenex.polars.utils.ProbeTransaction;

import org.apache.calcite.avatica.util.Casing;
import org.apache.calcite.avatica.util.Quoting;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.parser.impl.SqlParserImpl;
import org.apache.calcite.sql.validate.SqlConformanceEnum;

public class SpiderParserImpl implements ParserInterface {

    /**
     * Built once when the class loads: unquoted names keep their case, conformance is lenient,
     * identifiers use double quotes and may be up to 512 characters long. CASE_SENSITIVE is read
     * only at that moment.
     */
    private static final SqlParser.Config CONFIG = SqlParser.config()
            .withParserFactory(SqlParserImpl.FACTORY)
            .withCaseSensitive(SqlParserProperties.CASE_SENSITIVE)
            .withUnquotedCasing(Casing.UNCHANGED)
            .withConformance(SqlConformanceEnum.LENIENT)
            .withQuoting(Quoting.DOUBLE_QUOTE)
            .withIdentifierMaxLength(512)
            ;

    private final ProbeTransaction txn;
    private final String tablespace;
    private final String defaultSchema;

    public SpiderParserImpl(ProbeTransaction txn, String tablespace, String defaultSchema) {
        this.txn = txn;
        this.tablespace = tablespace;
        this.defaultSchema = defaultSchema;
    }

    public SpiderParserImpl(ProbeTransaction txn, String tablespace) {
        this.txn = txn;
        this.tablespace = tablespace;
        this.defaultSchema = "default_schema";
    }

    @Override
    public Statement parse(String sql) throws Exception {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    @Override
    public PlanNode translate(String sql, boolean optimize) throws Exception {
        // Parsing runs first, so a syntax error is thrown before any metadata context is built.
        SqlNode node = SqlParser.create(sql, CONFIG).parseStmt();
        // Calling table() also makes sure the static registrations in SpiderSqlStdOperatorTable
        // have run before validation.
        CalciteParserContext context = CalciteParserContext.withMeta(txn.getTxn(), tablespace, defaultSchema, optimize, SpiderSqlStdOperatorTable.table(), CONFIG);
        // do first phase parse
        return SqlConverter.parser(node, context.validator(), CONFIG, context.useOptimize());
    }

}
