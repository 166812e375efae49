/*
 * Sink node that hands its source's rows to a StatisticWriterOperatorFactory, together with a
 * target table, column names and a withQuery flag. Going by the class's own comment, it computes
 * statistics. It exposes no output fields and no output variables, so a parent node reads no
 * columns from it.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.AbstractQueryNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.StatisticWriterOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

/**
 * 计算统计数据
 */
public class StatisticWriterQueryNode extends AbstractQueryNode {
    private final SnapTable table;
    private final ImmutableList<String> colNames;
    private final boolean withQuery;

    public StatisticWriterQueryNode(QueryNode source, SnapTable table, ImmutableList<String> colNames, boolean withQuery) {
        super(source);
        this.table = table;
        this.colNames = colNames;
        this.withQuery = withQuery;
    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        // The source factories are built first. The source's field list is then read and passed to
        // the factory as an array describing the incoming rows.
        OperatorFactory[] factories = execSource(context);
        return new StatisticWriterOperatorFactory(this,
                factories,
                table,
                colNames,
                withQuery,
                sources.get(0).getOutputFields(context).toArray(new Field[0]));
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // An empty list means a parent node sees no columns from this node.
        return ImmutableList.of();
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return ImmutableList.of();
    }

}
