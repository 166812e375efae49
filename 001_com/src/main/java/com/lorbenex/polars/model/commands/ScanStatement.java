/*
 * A scan statement bound to one snapshot table: it takes schema and table name from the table
 * definition and keeps the filter, projection, ordering and limits for whoever runs it.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.model.Predicate;
import com.lorbenex.polars.model.Projection;
import com.lorbenex.polars.model.ScanLimits;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.TableAwareStatement;
import com.lorbenex.polars.model.TupleComparator;

/**
 * 扫描一张表：按谓词过滤、按投影输出列，可带排序和行数限制
 */
public class ScanStatement extends TableAwareStatement {
    private final SnapTable snapTableDef;
    private final Predicate predicate;
    private final Projection projection;
    private final TupleComparator comparator;
    private final ScanLimits limits;

    public ScanStatement(String tableSpace, SnapTable snapTableDef, Predicate predicate, Projection projection,
                         TupleComparator comparator, ScanLimits limits) {
        // Schema and table name are read from the definition, so a null definition fails here.
        super(tableSpace, snapTableDef.schemaName, snapTableDef.name);
        this.snapTableDef = snapTableDef;
        this.predicate = predicate;
        // Without a projection, an identity projection is built from the table's flat column names
        // and columns, so getProjection does not return null.
        this.projection = projection != null ? projection
                : Projection.IDENTITY(snapTableDef.flatColumnNames, snapTableDef.flatColumns);
        this.comparator = comparator;
        this.limits = limits;
    }

    public ScanStatement(String tableSpace, SnapTable snapTableDef, Predicate predicate) {
        // Comparator and limits stay null and the identity projection is used.
        this(tableSpace, snapTableDef, predicate, null, null, null);
    }

    public SnapTable getSnapTableDef() {
        return snapTableDef;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public Projection getProjection() {
        return projection;
    }

    public TupleComparator getComparator() {
        return comparator;
    }

    public ScanLimits getLimits() {
        return limits;
    }

    @Override
    public void validateContext(StatementContext context) throws StatementExecutionException {
        // Only the predicate is checked against the context; without one nothing is validated.
        if (predicate != null) {
            predicate.validateContext(context);
        }
    }

    @Override
    public String toString() {
        // Printed as schema.table; the projection is left out.
        return "ScanStatement{" + "table=" + getSchemaName() + '.' + table + ", predicate=" + predicate
                + ", comparator=" + comparator + ", limits=" + limits + '}';
    }
}
