/*
 * Parses SQL text with a Calcite parser set up for the Polars grammar and turns it into a
 * Statement (parse) or a PlanNode (translate). parse builds a metadata-backed context only when
 * the statement needs catalog lookups, then hands the node to CalciteParsers under a name key.
 * translate always uses a metadata context and converts the node directly through SqlConverter.
 * Each call asks the ProbeTransaction for its transaction again, so the context is bound to
 * whatever transaction it holds at that moment.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.sql.ParserInterface;
import com.lorbenex.polars.sql.SqlParserProperties;
import com.lorbenex.polars.utils.ProbeTransaction;

import org.apache.calcite.avatica.util.Casing;
import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.ddl.SqlCreateTable;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.validate.SqlConformanceEnum;

public class CalciteParserImpl implements ParserInterface {
    /**
     * One config shared by parse and translate: unquoted identifiers keep their case, LENIENT
     * conformance accepts looser syntax, and identifiers may be up to 512 characters.
     */
    private final static SqlParser.Config DDL_CONFIG = SqlParser
            .config()
            .withParserFactory(PolarsSqlParser.FACTORY)
            .withCaseSensitive(SqlParserProperties.CASE_SENSITIVE)
            .withUnquotedCasing(Casing.UNCHANGED)
            .withConformance(SqlConformanceEnum.LENIENT)
            .withQuoting(SqlParserProperties.QUOTING)
            .withIdentifierMaxLength(512);
    private final ProbeTransaction txn;
    private final String tablespace;
    private final String defaultSchema;

    public CalciteParserImpl(ProbeTransaction txn,
                             String tablespace,
                             String defaultSchema) {
        this.txn = txn;
        this.tablespace = tablespace;
        this.defaultSchema = defaultSchema;
    }

    @Override
    public Statement parse(String text) throws Exception {
        SqlNode sqlNode = SqlParser.create(text, DDL_CONFIG).parseStmt();
        // In this path the metadata context always gets optimize false, so queries that come
        // through parse are converted without optimization. The metadata constructor scans every
        // schema in the tablespace, and DDL that does not need it skips that work.
        CalciteParserContext context = needMeta(sqlNode) ?
                CalciteParserContext.withMeta(txn.getTxn(),
                        tablespace,
                        defaultSchema,
                        DDL_CONFIG,
                        false) :
                CalciteParserContext.withoutMeta(txn.getTxn(),
                        tablespace,
                        defaultSchema,
                        DDL_CONFIG);
        if (sqlNode instanceof SqlCall) {
            // Statements from the custom grammar report SqlKind.OTHER, so their operator name is
            // the key; standard statements use the enum name, for example "CREATE_TABLE". Both
            // forms match how CalciteParsers registers its handlers.
            String name = sqlNode.getKind() == SqlKind.OTHER ? ((SqlCall) sqlNode).getOperator().getName()
                    : sqlNode.getKind().name();
            return CalciteParsers.parser(name, context, sqlNode);
        }
        // Any parsed node that is not a SqlCall is rejected, with its class name as the message.
        throw new UnsupportedOperationException(sqlNode.getClass().getName());
    }

    @Override
    public PlanNode translate(String text, boolean optimize) throws Exception {
        SqlNode sqlNode = SqlParser.create(text, DDL_CONFIG).parseStmt();
        CalciteParserContext context = CalciteParserContext.withMeta(txn.getTxn(),
                        tablespace,
                        defaultSchema,
                        DDL_CONFIG,
                        optimize);
        return SqlConverter.parser(sqlNode,
                context.validator(),
                DDL_CONFIG,
                context.useOptimize());
    }

    /**
     * Returns true for every query kind and for CREATE TABLE ... AS query. It returns false for a
     * CREATE TABLE with only a column list and for all other statements.
     */
    private boolean needMeta(SqlNode sqlNode) {
        if (SqlKind.QUERY.contains(sqlNode.getKind())) {
            return true;
        }
        if (sqlNode.getKind() == SqlKind.CREATE_TABLE) {
            return ((SqlCreateTable) sqlNode).query != null;
        }
        return false;
    }
}
