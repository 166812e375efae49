/*
 * Produces a copy of a projection that differs from it only in its alias. Callers first call
 * setAlias, then applyAlias, which dispatches to the visit for the projection's concrete type.
 * Each visit builds a new instance of that same type from the original's getters plus the stored
 * alias, leaving the original unchanged. The alias is a mutable field, so one instance serves one
 * alias at a time.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

public class AliasApplyVisitor implements ExtendProjectionVisitor<Projection> {

    /**
     * Stays null until setAlias is called, so applying before setting gives copies with a null
     * alias.
     */
    private String alias;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * The unchecked cast holds because every visit returns a new object of the class it received.
     * Example: a FieldProjection goes in and a FieldProjection comes out, so P can be that type.
     */
    public <P extends Projection> P applyAlias(P projection) {
        Projection newProjection = projection.accept(this);
        return (P) newProjection;
    }




    @Override
    public Projection visit(AggregateBasicFunctionProjection projection) {
        // Every other constructor argument comes from the original's getters, so only the alias
        // changes. A new property added to a projection class must also be passed in its visit
        // here, or the copy drops it.
        return new AggregateBasicFunctionProjection(projection.getFunction(), projection.getProjection(), projection.getType(), alias, projection.getCondition(),
                projection.getParaMap());
    }

    @Override
    public Projection visit(AggregateFormulaProjection projection) {
        return new AggregateFormulaProjection(projection.getFormula(), projection.getParas(), projection.getType(), alias);
    }

    @Override
    public Projection visit(DisaggregateBasicFunctionProjection projection) {
        return new DisaggregateBasicFunctionProjection(projection.getFunction(), projection.getProjection(), projection.getType(), alias);
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection projection) {
        return new DisaggregateFormulaProjection(projection.getFormula(), projection.getParas(), projection.getType(), alias);
    }

    @Override
    public Projection visit(FieldProjection projection) {
        return new FieldProjection(projection.getFieldName(), projection.getType(), alias);
    }

    @Override
    public Projection visit(ConstantProjection projection) {
        return new ConstantProjection(projection.getValue(),projection.getType(),alias);
    }

    @Override
    public Projection visit(CaseWhenProjection projection) {
        return new CaseWhenProjection(projection.getProjection(),
                projection.getCaseWhen(),
                projection.getOptions(),
                projection.getType(),
                alias);
    }

    @Override
    public Projection visit(WindowProjection projection) {
        // Function, partitionBy, orderBy and frame are carried over; only the alias is new.
        return new WindowProjection(projection.getFunction(), projection.getPartitionBy(), projection.getOrderBy(), projection.getFrame(), projection.getType(), alias);
    }

    @Override
    public Projection visit(DateFunctionProjection projection) {
        return new DateFunctionProjection(projection.getFunction(), projection.getProjection(), projection.getType(), alias);
    }
}
