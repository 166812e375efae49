/*
 * Plans an unnest over a single source. exec reads the types of the unnested source columns and
 * passes them, with both channel lists, to an UnnestOperatorFactory. Output fields are built once
 * and cached in this order: the replicated source fields, then one field per unnest channel taken
 * from the plan's output variables, then the ordinality field if there is one.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.UnnestOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

public class UnnestQueryNode extends QueryNodeWithPlanNode<UnnestNode> {

    private final int[] replicateChannels;
    private final int[] unnestChannels;
    private final Optional<VariableReferenceExpression> ordinality;
    /**
     * Filled on the first getOutputFields call and returned as-is afterwards. The context passed
     * to later calls is not consulted.
     */
    private ImmutableList<Field> outputFields;

    public UnnestQueryNode(QueryNode source, UnnestNode planNode,
                           int[] replicateChannels,
                           int[] unnestChannels,
                           Optional<VariableReferenceExpression> ordinality) {
        super(source, planNode);
        this.replicateChannels = replicateChannels;
        this.unnestChannels = unnestChannels;
        this.ordinality = ordinality;

    }

    @Override
    public void prepare(PhysContext context) {

    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        List<Field> fields = sources.get(0).getOutputFields(context);
        return new UnnestOperatorFactory(
                this,
                execSource(context),
                replicateChannels,
                unnestChannels,
                Arrays.stream(unnestChannels).mapToObj(c -> fields.get(c).getFieldType()).toArray(FieldType[]::new),
                ordinality.isPresent()
        );
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        if (outputFields == null) {
            ImmutableList.Builder<Field> builder = ImmutableList.builder();

            List<Field> sourceFields = sources.get(0).getOutputFields(context);
            ImmutableList<VariableReferenceExpression> outpus = getOutputVariables();

            // Replicated columns reuse the source's Field objects, so their metadata carries
            // through unchanged.
            Arrays.stream(replicateChannels).forEach(c -> builder.add(sourceFields.get(c)));
            // Unnested outputs are read from the output variables that follow the replicated ones.
            // For example, with two replicate channels, the first unnest channel takes output
            // variable index 2.
            IntStream.range(0, unnestChannels.length).forEach(i -> builder.add(new Field(outpus.get(i + replicateChannels.length))));

            ordinality.ifPresent(v -> builder.add(new Field(v.getName(), v.getType())));

            outputFields = builder.build();
        }
        return outputFields;
    }
}
