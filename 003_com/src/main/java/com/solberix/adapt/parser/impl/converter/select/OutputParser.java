/*
 * Makes a relation's output columns match a requested list of projections, in that order and under
 * their aliases or names. parse compares the builder's current top-level names with the wanted
 * names position by position. On any difference in count or name, alignOutput turns every
 * projection into one row expression and projects them all through ProjectionBuilderHelper.
 * Unaliased field projections get a unique name from existedNames, projections accepted by
 * isFilterByGroupingId become a call to a custom scalar function, and all others go through
 * ExpConverter.
 */
package com.solberix.adapt.parser.impl.converter.select;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionAs;
import com.lorbenex.polars.api.relation.expresion.RowExpressionFormula;
import com.solberix.adapt.parser.api.ETLRelationParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionBuilderHelper;
import com.solberix.adapt.parser.impl.utils.PolarsHelper;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class OutputParser implements ETLRelationParser<ParserContext> {
    List<Projection> select;
    /**
     * Names already claimed as output names; the list lives on the instance, so names added by one
     * alignOutput call are still present in the next.
     */
    List<String> existedNames;



    public OutputParser(List<Projection> select) {
        this.select = select;
        this.existedNames = new ArrayList<>();
    }

    @Override
    public RelationBuilder parse(RelationBuilder builder, ParserContext context) {
        // When the column count matches and every output name (alias, or name if the alias is
        // empty) equals the top name at the same index, the builder is returned untouched; select
        // [a AS x, b] against top names [x, b] keeps it, while [b, x] realigns.
        if (select.size() == builder.fields().size()) {
            List<String> topNames = builder.getTopNames();
            boolean notMatchOutput = IntStream.range(0, select.size()).anyMatch(i -> {
                Projection projection = select.get(i);
                String alias = projection.getAlias();
                String outputName = StringUtils.isEmpty(alias) ? projection.getName() : alias;
                return !CompareUtils.isEqual(outputName, topNames.get(i));
            });
            if (notMatchOutput) {
                alignOutput(context, select, builder);
            }
        } else {
            alignOutput(context, select, builder);

        }
        return builder;
    }


    private void alignOutput(ParserContext context, List<Projection> select, RelationBuilder builder) {
        ExpConverter expConverter = ExpConverter.createTemp(builder, context);
        for (Projection projection : select) {
            // Explicit aliases are claimed before any conversion, so an unaliased field cannot
            // take a name a later projection asks for; with select [a, c AS a] the first becomes
            // a1.
            if (!StringUtils.isEmpty(projection.getAlias())) {
                existedNames.add(projection.getAlias());
            }
        }
        List<RowExpression> selectExps = select.stream().map(projection -> {
            if (projection instanceof FieldProjection) {
                return dealWithFieldProjection(expConverter, projection, builder);
            }
            if (isFilterByGroupingId(projection)) {
                return dealWithFilterByGroupingId(expConverter, projection, builder);
            }
            PolarsExpNode polarsExpNode = expConverter.convert(projection,true);
            String alias = projection.getAlias();
            // Since && binds tighter than ||, a new alias is applied when the projection's alias
            // differs from the node's, or when the node's alias is not yet a top name; the name is
            // the projection alias, else the node alias, else the projection name.
            if (!StringUtils.isEmpty(alias) && !CompareUtils.isEqual(alias, polarsExpNode.getAlias())
                    || !builder.getTopNames().contains(polarsExpNode.getAlias())) {
                return builder.alias(polarsExpNode.getExpression(), !StringUtils.isEmpty(alias) ? alias
                        : !StringUtils.isEmpty(polarsExpNode.getAlias()) ? polarsExpNode.getAlias() : projection.getName());
            }
            return builder.field(polarsExpNode.getAlias());
        }).collect(Collectors.toList());
        ProjectionBuilderHelper.project(builder, context, selectExps);
    }

    /**
     * Returns on the first parameter that is itself an AggregateFormulaProjection: true only if
     * the outer formula has more than one parameter and isCalculateGroupingID accepts the inner
     * formula's parameters.
     */
    private boolean isFilterByGroupingId(Projection projection) {
        if (projection instanceof AggregateFormulaProjection) {
            Map<String, AggregateProjection> paras = ((AggregateFormulaProjection) projection).getParas();
            for (Map.Entry<String, AggregateProjection> entry : paras.entrySet()) {
                AggregateProjection value = entry.getValue();
                if (value instanceof AggregateFormulaProjection) {
                    return paras.size() > 1 && PolarsHelper.isCalculateGroupingID(((AggregateFormulaProjection) value).getParas().values());
                }
            }
        }
        return false;
    }



    private boolean fieldNameExist(String alias) {
        return existedNames.contains(alias);
    }

    private RowExpression dealWithFieldProjection(ExpConverter expConverter, Projection projection, RelationBuilder builder) {
        PolarsExpNode polarsExpNode = expConverter.convert(projection,true);
        String alias = projection.getAlias();
        // The counter is appended to the previous attempt, not to the original name, so with a and
        // a1 taken the result is a12.
        if (StringUtils.isEmpty(alias)) {
            alias = projection.getName();
            int i = 1;
            while (fieldNameExist(alias)) {
                alias = (alias + i);
                i++;
            }
            existedNames.add(alias);
            return builder.alias(polarsExpNode.getExpression(), alias);
        }

        // An explicit alias that matches the converted node and already names a top column is
        // referenced rather than re-aliased.
        if (CompareUtils.isEqual(alias, polarsExpNode.getAlias())
                && builder.getTopNames().contains(polarsExpNode.getAlias())) {
            return builder.field(polarsExpNode.getAlias());
        }

        return builder.alias(polarsExpNode.getExpression(), projection.getAlias());
    }

    /**
     * Name of the custom scalar function that carries the grouping-id filter arguments.
     */
    private static final String _additionCondition = "__addition";

    private RowExpression dealWithFilterByGroupingId(ExpConverter expConverter, Projection projection, RelationBuilder builder) {
        PolarsExpNode polarsExpNode = expConverter.convert(projection,true);
        String alias = projection.getAlias();
        // The cast expects the converted node to be an alias wrapping a formula; $0$ gives the
        // grouping-id column and $1$ the aggregate column.
        RowExpressionFormula expression = (RowExpressionFormula) ((RowExpressionAs) polarsExpNode.getExpression()).getExpression();
        String formula = expression.getFormula();
        Map<String, String> paraMap = expression.getParaMap();
        String groupIdAlias = paraMap.get("$0$");
        String aggAlias = paraMap.get("$1$");

        // grouping ids the formula compares against
        Matcher matcher = Pattern.compile("==\\s*(\\d+)").matcher(formula);
        // For formula text such as $0$ == 3 || $0$ == 5 the matches yield [3, 5], in order of
        // appearance.
        List<Integer> targetGroupId = new ArrayList<>();
        while (matcher.find()) {
            targetGroupId.add(Integer.parseInt(matcher.group(1)));
        }

        // Argument order: the literal tag, the aggregate column, the grouping-id column, then one
        // literal per target id.
        List<Column> collect = new ArrayList<>();
        collect.add(new Column(builder.literal("groupingid_filter")));
        collect.add(new Column(builder.field(aggAlias)));
        collect.add(new Column(builder.field(groupIdAlias)));
        collect.addAll(targetGroupId.stream().map(id -> new Column(builder.literal(id))).collect(Collectors.toList()));
        Column[] additionInfo = collect.toArray(new Column[0]);
        return builder.alias(Column.otherFunc(Operators.createCustomScalarFunction(_additionCondition), additionInfo).expr(), alias);

    }


}
