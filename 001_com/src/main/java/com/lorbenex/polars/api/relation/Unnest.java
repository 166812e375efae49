/*
 * Holds the replicate and unnest column references and an optional ordinality name, and derives
 * the output names once in the constructor. Equality, explain output and replaceInput all carry
 * these three settings over.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * 展开节点：输出列为复制列、展开列，以及可选的序号列
 */
public class Unnest extends SingleRelation {



    private final ImmutableList<RowExpression> replicateCols;
    private final ImmutableList<RowExpression> unnestCols;

    /**
     * Empty when no ordinality name was given; the constructor turns a null argument into an empty
     * Optional.
     */
    private final Optional<String> ordinality;

    private final ImmutableList<String> outputs;


    /**
     * Delegates with a null ordinality, so no extra output column is added.
     */
    Unnest(RelationNode input, List<RowExpression> replicateCols, List<RowExpression> unnestCols) {
        this(input, replicateCols, unnestCols, null);
    }

    Unnest(RelationNode input, List<RowExpression> replicateCols, List<RowExpression> unnestCols, @Nullable String ordinality) {
        super(input);
        this.replicateCols = ImmutableList.copyOf(replicateCols);
        this.unnestCols = ImmutableList.copyOf(unnestCols);
        this.ordinality = Optional.ofNullable(ordinality);

        // Output names are built in order: replicate names, then unnest names, then the ordinality
        // name. For example, replicateCols [id], unnestCols [tags] and ordinality ord give [id,
        // tags, ord]; without ordinality the result is [id, tags].
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        replicateCols.forEach(col -> {
            // Only plain column references are accepted. The kind check runs before the cast, so
            // any other expression fails with an unsupported message naming its kind instead of a
            // ClassCastException.
            Preconditions.checkArgument(col.getKind() == RelationKind.INPUT_REF, "unsupported " + col.getKind());
            builder.add(((RowExpressionInputReference) col).getName());
        });
        unnestCols.forEach(col -> {
            Preconditions.checkArgument(col.getKind() == RelationKind.INPUT_REF, "unsupported " + col.getKind());
            builder.add(((RowExpressionInputReference) col).getName());
        });
        this.ordinality.ifPresent(builder::add);
        this.outputs = builder.build();
    }

    public List<RowExpression> getReplicateCols() {
        return replicateCols;
    }

    public List<RowExpression> getUnnestCols() {
        return unnestCols;
    }

    public Optional<String> getOrdinality() {
        return ordinality;
    }

    @Override
    public List<String> getColNames() {
        return this.outputs;
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> visitor, C context) {
        return visitor.visitUnnest(this, context);
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInputs) {
        Preconditions.checkArgument(newInputs.size() == 1);
        // orElse(null) turns an absent ordinality back into the null the constructor expects, so
        // the rebuilt node has the same output names over the new input.
        return new Unnest(newInputs.get(0), replicateCols, unnestCols, ordinality.orElse(null));
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), replicateCols, ordinality, ordinality.isPresent() ? ordinality.get() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        Unnest that = (Unnest) obj;
        // Input equality comes from super.equals. The three Unnest settings are compared here, and
        // outputs is left out because it is derived from them.
        return Objects.equals(this.replicateCols, that.replicateCols) && Objects.equals(this.unnestCols, that.unnestCols) && Objects.equals(this.ordinality, that.ordinality);
    }

    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        super.explainTerms(pw, context);
        pw.item("replicateCols", replicateCols);
        pw.item("unnestCols", unnestCols);
        // The ordinality item is written only when a name is present.
        ordinality.ifPresent(o -> pw.item("ordinality", o));
        return pw;
    }
}
