package com.fr.dp.datasource.ri.reader.ddl.parser.listener;

import com.fr.dp.datasource.ri.reader.ddl.parser.generated.PlSqlParser;
import com.fr.dp.datasource.ri.reader.ddl.parser.generated.PlSqlParserBaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the Oracle DDL tree listeners, with the rules for reading names: unquoted names are
 * upper-cased as Oracle stores them, quoted names keep their case without the quotes.
 */
public class BaseParserListener extends PlSqlParserBaseListener {

    protected String getName(PlSqlParser.Id_expressionContext ctx) {
        if (ctx.DELIMITED_ID() != null) {
            String text = ctx.DELIMITED_ID().getText();
            return text.substring(1, text.length() - 1).replace("\"\"", "\"");
        }
        return ctx.getText().toUpperCase(Locale.ROOT);
    }

    /**
     * Parts of a column name in order, e.g. [SCOTT, EMP, ENAME] for scott.emp.ename.
     */
    protected List<String> getNameParts(PlSqlParser.Column_nameContext ctx) {
        List<String> parts = new ArrayList<>();
        parts.add(getName(ctx.identifier().id_expression()));
        for (PlSqlParser.Id_expressionContext idExpression : ctx.id_expression()) {
            parts.add(getName(idExpression));
        }
        return parts;
    }

    /**
     * The last part of a column name, which is the column itself.
     */
    protected String getColumnName(PlSqlParser.Column_nameContext ctx) {
        List<String> parts = getNameParts(ctx);
        return parts.get(parts.size() - 1);
    }

    /**
     * Schema and table of a table name; the schema is null when the name has no schema part.
     */
    protected String[] getSchemaAndTable(PlSqlParser.Tableview_nameContext ctx) {
        return getSchemaAndTable(ctx.identifier().id_expression(), ctx.id_expression());
    }

    protected String[] getSchemaAndTable(PlSqlParser.Object_nameContext ctx) {
        return getSchemaAndTable(ctx.identifier().id_expression(), ctx.id_expression());
    }

    private String[] getSchemaAndTable(PlSqlParser.Id_expressionContext first, PlSqlParser.Id_expressionContext second) {
        if (second == null) {
            return new String[]{null, getName(first)};
        }
        return new String[]{getName(first), getName(second)};
    }

    /**
     * Text of a string literal without the quotes, doubled quotes made single.
     */
    protected String getStringValue(PlSqlParser.Quoted_stringContext ctx) {
        String text = ctx.getText();
        int start = text.indexOf('\'');
        return text.substring(start + 1, text.length() - 1).replace("''", "'");
    }
}
