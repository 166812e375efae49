/*
 * A named common table expression used as a data source. The public constructor keeps the defining
 * body and takes its column names. reuse() builds a bodiless copy with the same name and columns
 * and flags it as a reuse. explain hands CTE handling to the WriterContext, then writes the name
 * and a placeholder in place of the body.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.tools.RelationWriter;

import java.util.List;
import java.util.Objects;

public class CommonTableExpressionDataSource extends DataSourceBase {
    private final RelationNode body;
    private final List<String> colNames;
    private final boolean reuse;

    public CommonTableExpressionDataSource(String name, RelationNode body) {
        super(name);
        this.body = body;
        this.colNames = body.getColNames();
        this.reuse = false;
    }

    /**
     * Reached only through reuse(). body stays null, so getBody returns null whenever isReuse is
     * true.
     */
    private CommonTableExpressionDataSource(String name, List<String> colNames) {
        super(name);
        this.body = null;
        this.colNames = colNames;
        this.reuse = true;
    }

    public CommonTableExpressionDataSource reuse() {
        return new CommonTableExpressionDataSource(qualifiedName, colNames);
    }

    public boolean isReuse() {
        return reuse;
    }

    public RelationNode getBody() {
        return body;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        context.itemCTE(this, pw);
        pw.item("qualifiedName", qualifiedName);
        pw.item("body", "placeholder");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommonTableExpressionDataSource)) return false;
        CommonTableExpressionDataSource that = (CommonTableExpressionDataSource) o;
        // Checking the flag first means a defining instance and its reuse copy are never equal,
        // even though they share the same columns.
        if (reuse != that.reuse) return false;
        if (!Objects.equals(body, that.body)) return false;
        return Objects.equals(colNames, that.colNames);
    }
}
