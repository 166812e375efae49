/*
 * A data source whose block iterators come from a supplier given by the caller, with each
 * createBlockIterator call invoking that supplier. The declared outputs become variable references
 * built from each variable's name and field type. A field list is kept only when every output is
 * exactly a Field, and otherwise getOutputFields falls back to the DataSource default.
 * pruneOutputs returns a new source whose supplier builds a projection plan over this one and
 * turns it into an operator. Each instance gets its own random key.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.PlanNode2Operator;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.utils.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class IteratorDataSource implements DataSource {
    private final List<VariableReferenceExpression> outputs;
    private final List<Field> fields;
    private final Supplier<BlockIterator<Context>> blockIteratorSupplier;
    private final String key;
    private final String sourceName;

    public IteratorDataSource(Supplier<BlockIterator<Context>> blockIteratorSupplier, List<? extends Variable> outputs) {
        this(blockIteratorSupplier, outputs, "");
    }

    public IteratorDataSource(Supplier<BlockIterator<Context>> blockIteratorSupplier, List<? extends Variable> outputs, String sourceName) {
        this.outputs = outputs.stream().map(v -> new VariableReferenceExpression(v.getName(), v.getFieldType())).collect(Collectors.toList());
        // fields are only kept when every output is exactly a Field
        List<Field> fields = outputs.stream().filter(v -> v.getClass() == Field.class).map(v -> (Field) v).collect(Collectors.toList());
        // Because the filter tests getClass() == Field.class, subclasses of Field do not count.
        // With 3 outputs of which 2 are plain Fields, the sizes differ (2 vs 3) and fields becomes
        // null. An empty outputs list gives 0 == 0 and keeps an empty field list.
        if (fields.size() == this.outputs.size()) {
            this.fields = fields;
        } else {
            this.fields = null;
        }
        this.blockIteratorSupplier = Objects.requireNonNull(blockIteratorSupplier);
        // The key is random per instance, so two sources over the same supplier and outputs still
        // have different keys.
        this.key = UUID.randomUUID().toString();
        this.sourceName = sourceName;
    }

    public String getKey() {
        return key;
    }

    public String getSourceName() {
        return sourceName;
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        // The context is ignored. Whether each call yields a fresh iterator depends entirely on
        // the supplier.
        return blockIteratorSupplier.get();
    }
    
    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    @Override
    public String toString() {
        return "iterator";
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        // The projection plan and its operator are built inside the supplier, so the work repeats
        // on every createBlockIterator call of the pruned source rather than once here. The pruned
        // source gets a new key and an empty source name. Its outputs are
        // VariableReferenceExpressions rather than Fields, so its field list is null unless
        // newOutputs is empty.
        return new IteratorDataSource(() -> {
            PlanNode inner = PlanNodeBuilder.create(this).project(newOutputs.stream().map(VariableReferenceExpression::getName).toArray(String[]::new)).build();
            return new PlanNode2Operator(inner).toOperator();
        }, new ArrayList<>(newOutputs));
    }

    @Override
    public void open(PrimaryContext primaryContext) {}

    @Override
    public ImmutableList<Field> getOutputFields(PrimaryContext context) {
        if (fields != null) {
            return ImmutableList.copyOf(fields);
        }
        return DataSource.super.getOutputFields(context);
    }
}
