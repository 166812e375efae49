/*
 * Holds a list of output expressions over one input, with one output column per expression named
 * by Utils.getName. The expressions and names are both fixed at construction in matching order, so
 * column i is the name of expression i. replaceInput applies the same expressions to a new input,
 * explainTerms prints them, and accept dispatches to visitProject.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Project.
 *
 * 
 */
public class Project extends SingleRelation {

    protected final ImmutableList<RowExpression> exps;

    private final List<String> colNames;

    //~ Constructors -----------------------------------------------------------

    public Project(RelationNode input, List<? extends RowExpression> projects) {
        super(input);
        this.exps = ImmutableList.copyOf(projects);
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        // Names follow expression order: expressions named x and total give columns [x, total],
        // and an empty list gives no columns.
        for (RowExpression project : projects) {
            builder.add(Utils.getName(project));
        }
        this.colNames = builder.build();
    }

    //~ Methods ----------------------------------------------------------------

    public List<RowExpression> getProjects() {
        return exps;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }


    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        super.explainTerms(pw, context);
        pw.item("exps", exps);
        return pw;
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 1);
        // Passes a fresh ArrayList of the stored expressions, which the constructor copies again
        // into an immutable list.
        return new Project(newInput.get(0), new ArrayList<>(exps));
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Project project = (Project) o;
        // Two projects are equal when the superclass check passes and their expressions and column
        // names match.
        return Objects.equals(exps, project.exps) && Objects.equals(colNames, project.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), exps, colNames);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitProject(this, context);
    }
}
