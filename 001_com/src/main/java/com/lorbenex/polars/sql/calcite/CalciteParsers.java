/*
 * Turns a parsed Calcite SqlNode into a Polars Statement by looking up a handler in a static,
 * name-keyed table. Keys are SqlKind names for standard statements and operator names for the
 * custom ones, matching the name CalciteParserImpl derives. Handlers that create or drop tables
 * and schemas resolve multi-part names against the context's tablespace and default schema, and
 * reject a tablespace part that differs from it. Handlers built on queries convert through
 * SqlConverter to a PlanNode, while the ALTER, ANALYZE and DESCRIBE handlers first read the
 * existing table through context.getTable.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementList;
import com.lorbenex.polars.model.commands.DescribeTableStatement;
import com.lorbenex.polars.model.commands.DropResourceSpaceStatement;
import com.lorbenex.polars.model.commands.DropSchemaStatement;
import com.lorbenex.polars.model.commands.DropTableSpaceStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlNodeList;
import org.apache.calcite.sql.ddl.SqlColumnDeclaration;
import org.apache.calcite.sql.ddl.SqlCreateTable;
import org.apache.calcite.sql.ddl.SqlDropSchema;
import org.apache.calcite.sql.ddl.SqlDropTable;
import org.apache.calcite.sql.validate.SqlValidator;

class CalciteParsers {

    /**
     * Filled once in the static initializer and only read afterwards through parser().
     */
    private static final Map<String, Parser> PARSERS = new HashMap<>();
    static {
        PARSERS.put(SqlKind.CREATE_TABLE.name(), (context, node) -> createTable(context, (SqlCreateTable) node));
        PARSERS.put(SqlKind.DROP_TABLE.name(), (context, node) -> dropTable(context, (SqlDropTable) node));
        PARSERS.put(SqlKind.DROP_SCHEMA.name(), (context, node) -> dropSchema(context.getTablespace(), (SqlDropSchema) node));
        // Every kind in SqlKind.QUERY shares the query handler; the previous mapping returned by
        // put is discarded.
        SqlKind.QUERY.forEach(kind -> {
            Parser parser = PARSERS.put(kind.name(), CalciteParsers::query);
        });
        // Custom statements are keyed by their operator name, because their parsed kind is OTHER.
        PARSERS.put(SqlCreateTablespace.OPERATOR.getName(), (context, node) -> createTablespace((SqlCreateTablespace) node));
        PARSERS.put(SqlCreateResourceSpace.OPERATOR.getName(), (context, node) -> createResourceSpace((SqlCreateResourceSpace) node));
        PARSERS.put(SqlCreateSchema.OPERATOR.getName(), (context, node)
                -> createSchema(context.getTablespace(), (SqlCreateSchema) node));
        PARSERS.put(SqlDropTablespace.OPERATOR.getName(), (context, node) -> dropTablespace((SqlDropTablespace) node));
        PARSERS.put(SqlDropResourceSpace.OPERATOR.getName(), (context, node) -> dropResourceSpace((SqlDropResourceSpace) node));
        PARSERS.put(SqlAlterTable.OPERATOR.getName(), (context, node) -> alterTable(context, (SqlAlterTable) node));
        PARSERS.put(SqlAnalyzeTable.OPERATOR.getName(), (context, node) -> analyzeTable(context, (SqlAnalyzeTable) node));
        PARSERS.put(SqlDescribeTableExtended.OPERATOR.getName(), (context, node)
                -> describeTableExtended(context, (SqlDescribeTableExtended) node));
    }

    /**
     * Throws IllegalStateException naming both the key and the node class when no handler is
     * registered.
     */
    static Statement parser(String name, CalciteParserContext context, SqlNode node) {
        Parser parser = PARSERS.get(name);
        if (parser == null) {
            throw new IllegalStateException(String.format("name:%s, node:%s can't find", name, node.getClass().getName()));
        }
        return parser.parser(context, node);
    }

    /**
     * Resolves the name as follows. One part uses the context's tablespace and default schema. Two
     * parts name the schema. Three parts must start with the context's tablespace. Only the table
     * name is lower-cased, and only when the config is case-insensitive. Example: "s1.Orders"
     * becomes tablespace from context, schema "s1", table "orders".
     */
    private static Statement createTable(CalciteParserContext context, SqlCreateTable node) {
        SnapTable.Builder builder = SnapTable.builder();
        ImmutableList<String> names = node.name.names;
        if (names.size() == 1) {
            builder.tablespace(context.getTablespace())
                    .setSchemaName(context.getDefaultSchema())
                    .name(context.config().caseSensitive() ? names.get(0) : names.get(0).toLowerCase());
        } else if (names.size() == 2) {
            builder.tablespace(context.getTablespace())
                    .setSchemaName(names.get(0))
                    .name(context.config().caseSensitive() ? names.get(1) : names.get(1).toLowerCase());
        } else if (names.size() == 3) {
            assertTablespace(context.getTablespace(), names.get(0));
            builder.tablespace(names.get(0))
                    .setSchemaName(names.get(1))
                    .name(context.config().caseSensitive() ? names.get(2) : names.get(2).toLowerCase());
        } else {
            throw new IllegalArgumentException("error names length:" + names.size());
        }
        // CREATE TABLE ... AS with no explicit column list: the columns come from the query plan's
        // output variables, in their order and with their types.
        if (node.query != null && node.columnList == null) {
            List<Statement> statements = new ArrayList<>();
            // The plan is converted without optimization regardless of the context's flag.
            PlanNode root = SqlConverter.parser(node.query,
                    context.validator(),
                    context.config(),
                    false);
            for (VariableReferenceExpression variable : root.getOutputVariables()) {
                builder.column(variable.getName(), variable.getType());
            }
            // If a table with this tablespace, schema and name already exists, the latest existing
            // definition is used instead of the one just built. The create and data-flow
            // statements then target that table.
            SnapTable table = context.getTable(builder.build());
            statements.add(Statements.createTableStatement(table.schemaName, table, node.ifNotExists));
            statements.add(Statements.createDataFlow(root, table));
            // The create statement is placed before the data flow so the table exists before rows
            // are written into it.
            return new StatementList(table.tablespace, statements);
        }
        // Without a query, a column list is required; requireNonNull throws NullPointerException
        // with this message when it is absent.
        SqlNodeList colList = Objects.requireNonNull(node.columnList, "column list need not null");
        for (SqlNode colNode : colList) {
            // Every element must be a column declaration; any other kind, such as a table
            // constraint, fails the argument check.
            Preconditions.checkArgument(colNode.getKind() == SqlKind.COLUMN_DECL,
                    "error sql node type:%s", colNode.getKind());
            Column col = column((SqlColumnDeclaration) colNode, context.validator());
            builder.column(col.name, col.type);
        }
        SnapTable table = builder.build();
        return Statements.createTableStatement(table.schemaName, table, node.ifNotExists);
    }

    /**
     * IF NOT EXISTS is rejected outright.
     */
    private static Statement createTablespace(SqlCreateTablespace node) {
        if (node.ifNotExists) {
            throw new UnsupportedOperationException();
        }
        return Statements.createTableSpaceStatement(node.name);
    }

    private static Statement createResourceSpace(SqlCreateResourceSpace node) {
        if (node.ifNotExists) {
            throw new UnsupportedOperationException("unsupported if not exists");
        }
        // Both properties must be present. The values are numbers: memory.capacity is read as a
        // long and task.size as an int, and the creation time is the current wall-clock time in
        // milliseconds.
        checkArgument(node.properties, "memory.capacity");
        checkArgument(node.properties, "task.size");
        return Statements.createResourceSpaceStatement(node.name, node.properties.get("memory.capacity").longValue(), System.currentTimeMillis(), node.properties.get("task.size").intValue());
    }

    /**
     * Resolves the name from one or two parts; a two-part name must start with the context's
     * tablespace. The schema name is not lower-cased.
     */
    private static Statement createSchema(String tablespace, SqlCreateSchema node) {
        if (node.ifNotExists) {
            throw new UnsupportedOperationException("unsupported if not exists");
        }
        final String ts;
        final String schema;
        ImmutableList<String> names = node.name.names;
        if (names.size() == 1) {
            ts = tablespace;
            schema = names.get(0);
        } else if (names.size() == 2) {
            assertTablespace(tablespace, names.get(0));
            ts = names.get(0);
            schema = names.get(1);
        } else {
            throw new IllegalStateException("expect names length 1 or 2");
        }
        checkArgument(node.properties, "typename");
        // Because typename is checked for first, a size of one means no other property is allowed.
        Preconditions.checkArgument(node.properties.size() == 1, "only supported typename now");
        return Statements.createSchema(ts, schema, node.properties.get("typename"));
    }

    /**
     * Same one-, two- and three-part resolution as createTable, including lower-casing of the
     * table name.
     */
    private static Statement dropTable(CalciteParserContext context, SqlDropTable node) {
        ImmutableList<String> names = node.name.names;
        if (names.size() == 1) {
            // Unlike the other drop handlers, IF EXISTS is accepted here and passed on to the
            // statement.
            return new DropTableStatement(context.getTablespace(),
                    context.getDefaultSchema(),
                    context.config().caseSensitive() ? names.get(0) : names.get(0).toLowerCase(), node.ifExists);
        }
        if (names.size() == 2) {
            return new DropTableStatement(context.getTablespace(),
                    names.get(0),
                    context.config().caseSensitive() ? names.get(1) : names.get(1).toLowerCase(), node.ifExists);
        }
        if (names.size() == 3) {
            assertTablespace(context.getTablespace(), names.get(0));
            return new DropTableStatement(names.get(0),
                    names.get(1),
                    context.config().caseSensitive() ? names.get(2) : names.get(2).toLowerCase(), node.ifExists);
        }
        throw new IllegalArgumentException("error names length:" + names.size());
    }

    /**
     * IF EXISTS is rejected outright, as in dropSchema and dropResourceSpace.
     */
    private static Statement dropTablespace(SqlDropTablespace node) {
        if (node.ifExists) {
            throw new UnsupportedOperationException("unsupported if exists");
        }
        return new DropTableSpaceStatement(node.name);
    }

    /**
     * Accepts a one-part name, which uses the context's tablespace, or a two-part name whose first
     * part must match it.
     */
    private static Statement dropSchema(String tablespace, SqlDropSchema node) {
        if (node.ifExists) {
            throw new UnsupportedOperationException("unsupported if exists");
        }
        ImmutableList<String> names = node.name.names;
        if (names.size() == 1) {
            return new DropSchemaStatement(tablespace, names.get(0));
        }
        if (names.size() == 2) {
            assertTablespace(tablespace, names.get(0));
            return new DropSchemaStatement(names.get(0), names.get(1));
        }
        throw new IllegalStateException("expect names length 1 or 2");
    }

    private static Statement dropResourceSpace(SqlDropResourceSpace node) {
        if (node.ifExists) {
            throw new UnsupportedOperationException("unsupported if exists");
        }
        return new DropResourceSpaceStatement(node.name);
    }

    /**
     * Uses the context's optimize flag, which is false when reached through
     * CalciteParserImpl.parse. The plan is wrapped in a query statement for the context's
     * tablespace, with "query" passed to the factory.
     */
    private static Statement query(CalciteParserContext context, SqlNode sqlNode) {
        PlanNode root = SqlConverter.parser(sqlNode,
                context.validator(),
                context.config(),
                context.useOptimize());
        return Statements.createQueryAutoUniqueTaskName("query", root, context.getTablespace());
    }

    /**
     * A null column list means every column of the table, in table order. An explicit list is
     * checked name by name against the table and kept in the given order, including any repeats.
     */
    private static Statement analyzeTable(CalciteParserContext context, SqlAnalyzeTable node) {
        SnapTable table = context.getTable(node.name);
        List<String> colNames = new ArrayList<>();
        if (node.colNames == null) {
            for (Column column : table.getColumns()) {
                colNames.add(column.name);
            }
        } else {
            for (String colName : node.colNames) {
                Preconditions.checkArgument(table.getColumn(colName).isPresent(),
                        "can't find column[%s] in table[%s.%s.%s]", colName, table.tablespace, table.schemaName, table.name);
                colNames.add(colName);
            }
        }
        return Statements.createAnalyze(table, colNames);
    }

    /**
     * Column selection is the same as in analyzeTable; the final true requests the extended
     * description.
     */
    private static Statement describeTableExtended(CalciteParserContext context, SqlDescribeTableExtended node) {
        SnapTable table = context.getTable(node.name);
        List<String> colNames = new ArrayList<>();
        if (node.colNames == null) {
            for (Column column : table.getColumns()) {
                colNames.add(column.name);
            }
        } else {
            for (String colName : node.colNames) {
                Preconditions.checkArgument(table.getColumn(colName).isPresent(),
                        "can't find column[%s] in table[%s.%s.%s]", colName, table.tablespace, table.schemaName, table.name);
                colNames.add(colName);
            }
        }
        return new DescribeTableStatement(table, colNames, true);
    }

    /**
     * Added columns are keyed by their new ordinal: the existing column count plus their position
     * in the ADD list. For example, adding (a, b) to a three-column table gives keys 3 and 4.
     */
    private static Statement alterTable(CalciteParserContext context, SqlAlterTable node) {
        SnapTable table = context.getTable(node.name);
        Map<Integer, Column> addColumns = new HashMap<>();
        List<String> dropColumns = new ArrayList<>();
        Map<String, String> renameColumns = new HashMap<>();
        SqlValidator validator = context.validator();
        if (node.addColumnList != null) {
            for (int i = 0; i < node.addColumnList.size(); i++) {
                SqlNode col = node.addColumnList.get(i);
                Preconditions.checkArgument(col.getKind() == SqlKind.COLUMN_DECL,
                        "error sql node type:%s", col.getKind());
                addColumns.put(i + table.getColumns().length, column((SqlColumnDeclaration) col, validator));
            }
        }
        if (node.dropColumnList != null) {
            dropColumns = node.dropColumnList;
        }
        if (node.renameColumnMap != null) {
            renameColumns = node.renameColumnMap;
        }
        // When column types are being changed, the result is only a change-type statement, and the
        // add, drop and rename lists gathered above are not part of it. A table rename in the same
        // statement fails the check.
        if (node.alterColumnList != null) {
            Preconditions.checkArgument(node.newName == null);
            Map<String, FieldType> alterTypes = new HashMap<>();
            for (SqlNode col : node.alterColumnList) {
                Preconditions.checkArgument(col.getKind() == SqlKind.COLUMN_DECL, "error sql node type:%s", col.getKind());
                Column column = column((SqlColumnDeclaration) col, validator);
                // If the same column is declared twice, the later type replaces the earlier one in
                // the map.
                alterTypes.put(column.name, column.type);
            }
            return Statements.createChangeTableColumnType(table.tablespace,
                    table.schemaName,
                    table,
                    alterTypes,
                    table.version);
        }
        // An absent new table name is passed as an empty string. The version of the table read
        // above is passed so the change applies to that version.
        return Statements.createAlterTable(table.tablespace,
                table.schemaName,
                table.name,
                node.newName == null ? "" : node.newName,
                addColumns,
                new HashMap<>(),
                dropColumns,
                renameColumns,
                table.version);
    }

    /**
     * Builds a Column from a single-part name and the type derived by the validator, converted by
     * SqlTypeUtils. The only layout expression accepted is "dictionary", matched
     * case-insensitively, which wraps the type with createLz4LowCard. Any other layout name throws
     * UnsupportedOperationException, and a non-layout expression fails the argument check.
     */
    private static Column column(SqlColumnDeclaration colNode, SqlValidator validator) {
        Preconditions.checkArgument(colNode.name.names.size() == 1);
        RelDataType relDataType = colNode.dataType.deriveType(validator, true);
        if (colNode.expression != null) {
            Preconditions.checkArgument(colNode.expression instanceof SqlLayout,
                    "unsupported column expression:%s", colNode.expression);
            if ("dictionary".equals(((SqlLayout) colNode.expression).name.toLowerCase())) {
                return Column.column(colNode.name.names.get(0),
                        FieldTypes.createLz4LowCard(SqlTypeUtils.convert(relDataType)));
            }
            throw new UnsupportedOperationException(((SqlLayout) colNode.expression).name);
        }
        return Column.column(colNode.name.names.get(0),
                SqlTypeUtils.convert(relDataType));
    }


    /**
     * Checks only that the key is present; the value it maps to is not examined.
     */
    private static void checkArgument(Map<String, ?> map, String key) {
        Preconditions.checkArgument(map.containsKey(key), "%s can't find", key);
    }

    /**
     * The match is exact and case-sensitive; for example, context "ts1" and name part "TS1" fail.
     */
    private static void assertTablespace(String expectTs, String actualTs) {
        Preconditions.checkArgument(expectTs.equals(actualTs), "expect:%s, actual:%s", expectTs, actualTs);
    }

    private interface Parser {
        Statement parser(CalciteParserContext context, SqlNode sqlNode);
    }
}
