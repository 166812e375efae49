/*
 * Parses a CREATE TABLE and then a DROP TABLE for `s1.Orders` through `CalciteParsers.parser`,
 * which is keyed by the `SqlKind` name. Both parses share one context and one parser config, so
 * the statement kind is the only thing that differs between them.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;

import org.apache.calcite.avatica.util.Casing;
import org.apache.calcite.avatica.util.Quoting;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.parser.SqlParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * With a case-insensitive config, DROP TABLE names the table CREATE TABLE stored for the same
 * mixed-case name.
 */
class CalciteParsersTest {

    /**
     * Matching is case-insensitive, but unquoted identifiers keep their case because of
     * `Casing.UNCHANGED`, so `Orders` reaches both parsers exactly as typed. Back ticks are the
     * quoting characters.
     */
    private static final SqlParser.Config CONFIG = SqlParser.config()
            .withParserFactory(PolarsSqlParser.FACTORY)
            .withCaseSensitive(false)
            .withUnquotedCasing(Casing.UNCHANGED)
            .withQuoting(Quoting.BACK_TICK);

    @Test
    void dropFindsTableCreatedWithSameMixedCaseName() throws Exception {
        // One context serves both parses, so any name handling it does applies to CREATE and DROP
        // alike.
        CalciteParserContext context = new ContextWithoutMeta(null, "ts", "s1", CONFIG);
        CreateTableStatement create = (CreateTableStatement) CalciteParsers.parser(SqlKind.CREATE_TABLE.name(), context,
                SqlParser.create("CREATE TABLE s1.Orders (id INT)", CONFIG).parseStmt());
        DropTableStatement drop = (DropTableStatement) CalciteParsers.parser(SqlKind.DROP_TABLE.name(), context,
                SqlParser.create("DROP TABLE s1.Orders", CONFIG).parseStmt());

        // Compares the name stored in the created table's definition with the name the drop will
        // look up. A difference in case here would make the drop miss the table.
        assertEquals(create.getSnapTableDefinition().name, drop.getTableIdentifier().getTableName());
    }
}
