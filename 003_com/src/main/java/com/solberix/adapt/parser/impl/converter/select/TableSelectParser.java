/*
 * Builds a relation's final projection from the select projections plus extra ordering
 * projections, merged without duplicates in select order. convert first claims every explicit
 * alias, then adds priority columns found by FormulaExtraProjectFinder, then turns each projection
 * into a row expression, holding back period window projections for PeriodParser. The collected
 * expressions are finally projected in insertion order through ProjectionBuilderHelper. Unaliased
 * field projections get unique names from existedNames, which all steps of the call share.
 */
package com.solberix.adapt.parser.impl.converter.select;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.api.ETLRelationParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.ExpKind;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodParser;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.select.field.ExtraProjectFinder;
import com.solberix.adapt.parser.impl.converter.select.field.FormulaExtraProjectFinder;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionBuilderHelper;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TableSelectParser implements ETLRelationParser<ParserContext> {
    List<Projection> extraOrderProjections;
    List<Projection> selectProjections;
    /**
     * Output names claimed so far: explicit aliases before conversion, then generated names for
     * unaliased fields.
     */
    List<String> existedNames;

    public TableSelectParser(List<Projection> extraOrderProjections, List<Projection> selectProjections) {
        this.extraOrderProjections = extraOrderProjections;
        this.selectProjections = selectProjections;
        this.existedNames = new ArrayList<>();
    }

    @Override
    public RelationBuilder parse(RelationBuilder builder, ParserContext context) {
        // The LinkedHashSet drops projections present in both lists and keeps select order.
        // Output order follows set iteration.
        Set<Projection> projections = new LinkedHashSet<>(selectProjections);
        projections.addAll(extraOrderProjections);
        convert(builder, context, projections);
        return builder;
    }

    public void convert(RelationBuilder builder, ParserContext context, Set<Projection> projectionList) {
        // Aliases are recorded before any field is named, so generated names avoid them; an empty
        // set still creates the converter but projects nothing.
        extractFieldAlias(projectionList);
        ExpConverter expConverter = ExpConverter.create(builder, context);
        if (CollectionUtils.isNotEmpty(projectionList)) {
            processExtraProjects(builder, context, projectionList);
            // A LinkedHashSet keeps equal expressions once, in first-seen order, which becomes the
            // output column order.
            Set<RowExpression> aliasProjects = new LinkedHashSet<>();
            List<WindowProjection> periodProjections = new ArrayList<>();
            for (Projection projection : projectionList) {
                processFieldProjections(aliasProjects, projection, builder, expConverter, periodProjections);
            }
            // Period expressions are added after all others, so they come last in the output
            // unless equal to one already collected.
            if (!periodProjections.isEmpty()) {
                processPeriodProjections(aliasProjects, periodProjections, builder, context);
            }
            ProjectionBuilderHelper.project(builder, context, new ArrayList<>(aliasProjects));
        }
    }


    private void processExtraProjects(RelationBuilder builder, ParserContext context, Set<Projection> projectionList) {
        // Each projection is scanned before the conversion loop; the found items go, with
        // selectProjections, to addPriorityProject only when at least one was found.
        FormulaExtraProjectFinder extraProjectFinder = new FormulaExtraProjectFinder(new HashSet<>());
        for (Projection projection : projectionList) {
            extraProjectFinder.find(projection, -1, false);
        }
        ArrayList<ExtraProjectFinder.Item> extraProjects = new ArrayList<>(extraProjectFinder.getExtraProjects());
        if (CollectionUtils.isNotEmpty(extraProjects)) {
            ProjectionBuilderHelper.addPriorityProject(builder, context, extraProjects,selectProjections);
        }
    }

    private void extractFieldAlias(Set<Projection> projectionList) {
        for (Projection projection : projectionList) {
            if (!StringUtils.isEmpty(projection.getAlias())) {
                existedNames.add(projection.getAlias());
            }
        }
    }

    private void processFieldProjections(Set<RowExpression> fieldAliasSuppliers, Projection projection, RelationBuilder builder, ExpConverter expConverter,
                                         List<WindowProjection> periodProjections) {
        if (projection instanceof FieldProjection) {
            dealWithFieldProjection(fieldAliasSuppliers, projection, builder, expConverter);
        } else if (ProjectionBuilderHelper.isPeriodProjection(projection)) {
            WindowProjection periodProjection = (WindowProjection) projection;
            periodProjections.add(periodProjection);
        } else {
            PolarsExpNode polarsExpNode = expConverter.convert(projection,true);
            // Row expressions are used as produced; a window result is referenced as a field by
            // its alias; any other kind adds no column.
            if (polarsExpNode.getKind() == ExpKind.ROW_EXPRESSION) {
                fieldAliasSuppliers.add(polarsExpNode.getExpression());
            } else if (polarsExpNode.getKind() == ExpKind.WINDOW) {
                fieldAliasSuppliers.add(builder.field(polarsExpNode.getAlias()));
            }
        }

    }



    private void processPeriodProjections(Set<RowExpression> fieldAliasSuppliers, List<WindowProjection> periodProjections,
                                          RelationBuilder builder, ParserContext context) {
        PeriodParser periodParser = new PeriodParser(periodProjections,selectProjections);
        List<RowExpression> periodExpression = periodParser.parse(builder, context);
        fieldAliasSuppliers.addAll(periodExpression);
    }

    private boolean fieldNameExist(String alias) {
        return existedNames.contains(alias);
    }

    private void dealWithFieldProjection(Set<RowExpression> fieldAliasSuppliers, Projection projection, RelationBuilder builder, ExpConverter expConverter) {
        FieldProjection field = (FieldProjection) projection;
        String alias = field.getAlias();
        String name = field.getName();
        // The name is made unique by appending counters to the previous attempt (with a and a1
        // taken, a becomes a12) and then claimed.
        if (StringUtils.isEmpty(alias)) {
            alias = name;
            int i = 1;
            while (fieldNameExist(alias)) {
                alias = (alias + i);
                i++;
            }
            String finalNewName = alias;
            existedNames.add(finalNewName);
            // The reference comparison is true only when the loop never ran, since alias still
            // holds the same string object as name; the column is then used as is, otherwise
            // renamed.
            if (name == finalNewName) {
                fieldAliasSuppliers.add(builder.field(name));
            } else {
                fieldAliasSuppliers.add(builder.<RowExpression>field(name, finalNewName));
            }
        } else if (CompareUtils.isEqual(name, alias)) {
            PolarsExpNode polarsExpNode = expConverter.convert(projection,true);
            fieldAliasSuppliers.add(polarsExpNode.getExpression());
        } else {
            String finalNewName = alias;
            fieldAliasSuppliers.add(builder.<RowExpression>field(name, finalNewName));
        }
    }

}
