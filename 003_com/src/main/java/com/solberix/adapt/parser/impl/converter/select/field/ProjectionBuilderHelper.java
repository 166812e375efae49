/*
 * Turns parsed projections into project and aggregate steps on a relation builder and keeps the
 * parser's projection cache in step with them. addProjects appends converted expressions whose
 * alias is not yet a top-level column. addPriorityProject works through extra projections from
 * highest priority to lowest. It converts plain projections, runs aggregates at once and holds
 * period window projections back for PeriodParser until the rest of their group has been gathered.
 * The class's own project and aggregate steps go through wrappers that commit the cache's pending
 * aliases right after each step.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.ExpKind;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodParser;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.period.ComputeMode;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodTimeLevel;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ProjectionBuilderHelper {

    public static void addProjects(RelationBuilder builder, ParserContext context, List<PolarsExpNode> polarsExpNodes) {
        // A LinkedHashSet keeps the existing fields first and in order, and it drops any
        // expression equal to one already present.
        Set<RowExpression> projects = new LinkedHashSet<>();
        List<String> fieldsName = builder.getTopNames();
        projects.addAll(builder.fields());
        projects = addExp(projects, fieldsName, polarsExpNodes);
        // The sizes differ, given distinct fields, only when at least one new expression was
        // added, so an unchanged field list adds no extra project step.
        if (projects.size() != builder.fields().size()) {
            project(builder, context, projects.toArray(new RowExpression[0]));
        }
    }

    private static Set<RowExpression> addExp(Set<RowExpression> projects, List<String> fieldsName, List<PolarsExpNode> polarsExpNodes) {
        // The alias check uses the name list read before any additions. Two nodes that share a new
        // alias are therefore both kept unless their expressions are equal.
        for (int i = 0; i < polarsExpNodes.size(); i++) {
            if (!fieldsName.contains(polarsExpNodes.get(i).getAlias())) {
                projects.add(polarsExpNodes.get(i).getExpression());
            }
        }
        return projects;
    }

    /**
     * 依赖的公式放在计算前面
     */
    public static void addPriorityProject(RelationBuilder builder, ParserContext context, List<ExtraProjectFinder.Item> extraProjects, List<Projection> selectProjections) {
        // Priorities 2, 1, 2 give {2: [first, third], 1: [second]}, and group 2 is processed
        // before group 1.
        TreeMap<Integer, List<Projection>> extraProjectionsMap = sortExtraProjects(extraProjects);
        ExpConverter expConverter = ExpConverter.create(builder, context);
        extraProjectionsMap.values().forEach(projections -> {
            boolean agg = false;
            // Each group starts from the builder's current fields, so columns made by earlier
            // groups carry through.
            List<RowExpression> exps = new ArrayList<>(builder.fields());
            // 窗口函数排在后面
            List<WindowProjection> periodProjections = new ArrayList<>();
            for (Projection subProjection : projections) {
                // agg keeps only the result of the last projection in the group. When that
                // projection is an aggregate and the group has no period projections, the project
                // step below is skipped.
                agg = processProjections(exps, subProjection, builder, expConverter, context, periodProjections);
            }
            // This runs after the loop, so PeriodParser sees the builder after any aggregate in
            // this group, and its expressions are appended after the converted ones.
            processPeriodProjections(periodProjections, exps, builder, context, selectProjections);

            if (!agg || !periodProjections.isEmpty()) {
                project(builder, context, exps.toArray(new RowExpression[0]));
            }
        });
    }

    private static boolean processProjections(List<RowExpression> exps, Projection subProjection, RelationBuilder builder, ExpConverter expConverter, ParserContext context, List<WindowProjection> periodProjections) {
        boolean agg = false;
        // Period projections are only collected here; they are converted later by
        // processPeriodProjections.
        if (isPeriodProjection(subProjection)) {
            WindowProjection periodProjection = (WindowProjection) subProjection;
            periodProjections.add(periodProjection);
        } else {
            PolarsExpNode polarsExpNode = expConverter.convert(subProjection, false);
            if (polarsExpNode.getKind() == ExpKind.ROW_EXPRESSION) {
                agg = false;
                // An expression equal to one already in the list is not added twice.
                if (!exps.contains(polarsExpNode.getExpression())) {
                    exps.add(polarsExpNode.getExpression());
                }
            } else if (polarsExpNode.getKind() == ExpKind.AGGREGATE_CALL) {
                agg = true;
                // The aggregate runs at once on the builder's current group key. exps is then
                // rebuilt from the aggregated fields, so row expressions gathered earlier in this
                // group are dropped from the pending list.
                aggregate(builder, context, builder.groupKey(), polarsExpNode.getAggregateCall());
                exps.clear();
                exps.addAll(builder.fields());
            }
        }
        // Node kinds other than row expression and aggregate call add nothing and return false.
        return agg;
    }

    private static void processPeriodProjections(List<WindowProjection> periodProjections, List<RowExpression> exps, RelationBuilder builder, ParserContext context, List<Projection> selectProjections) {
        if (!periodProjections.isEmpty()) {
            PeriodParser periodParser = new PeriodParser(periodProjections, selectProjections);
            List<RowExpression> periodExpression = periodParser.parse(builder, context);
            for (RowExpression rowExpression : periodExpression) {
                exps.add(rowExpression);
            }
        }
    }

    private static TreeMap<Integer, List<Projection>> sortExtraProjects(List<ExtraProjectFinder.Item> extraProjects) {
        // The comparator reverses natural order, so higher priorities iterate first.
        TreeMap<Integer, List<Projection>> extraProjectionsMap = new TreeMap<>((o1, o2) -> o2 - o1);
        extraProjects.forEach(item -> {
            int priority = item.getPriority();
            List<Projection> projections = extraProjectionsMap.get(priority);
            if (projections == null) {
                projections = new ArrayList<>();
            }
            // Projections with the same priority keep their input order.
            projections.add(item.getProjection());
            extraProjectionsMap.put(priority, projections);
        });
        return extraProjectionsMap;
    }

    /**
     * Callers must pass a WindowProjection whose function is a PeriodComputeFunction, such as one
     * accepted by isPeriodProjection; anything else fails on the casts. The key is the mode
     * family, a hyphen and the level's string form, so YOY_RATE and YOY_VALUE at the same level
     * share a key.
     */
    public static String getGroupingKey(Projection projection) {
        WindowFunction function = ((WindowProjection) projection).getFunction();
        String computeMode = getComputeModeType(((PeriodComputeFunction) function).getComputeMode());
        PeriodTimeLevel periodTimeLevel = ((PeriodComputeFunction) function).getPeriodTimeLevel();
        return computeMode + "-" + periodTimeLevel;
    }

    private static String getComputeModeType(ComputeMode computeMode) {
        // The three YOY modes map to YOY, the three MOM modes to MOM and LAST_TERM_VALUE to
        // LASTTERM. Any other mode throws, and a null mode throws NullPointerException from the
        // switch.
        switch (computeMode) {
            case YOY_VALUE:
            case YOY_RATE:
            case YOY_INCREMENT:
                return "YOY";
            case LAST_TERM_VALUE:
                return "LASTTERM";
            case MOM_VALUE:
            case MOM_RATE:
            case MOM_INCREMENT:
                return "MOM";
            default:
                throw new UnsupportedOperationException(String.format("Unsupported period: computeMode cannot be empty"));
        }
    }

    static public boolean isPeriodProjection(Projection projection){
        // Only the WindowProjection visit is overridden; every other projection kind gets the
        // answer of DefaultFalseProjectionVisitor.
        return projection.accept(new DefaultFalseProjectionVisitor(){
            @Override
            public Boolean visit(WindowProjection projection) {
                if (projection.getFunction() instanceof PeriodComputeFunction) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Committing after the builder step publishes aliases recorded during conversion, so lookUpExp
     * can find them from then on.
     */
    public static void project(RelationBuilder builder, ParserContext context, RowExpression... exps){
        builder.project(exps);
        context.getProjectionCache().commitProjectionMap();
    }

    public static void project(RelationBuilder builder, ParserContext context, List<RowExpression> exps){
        builder.project(exps);
        context.getProjectionCache().commitProjectionMap();
    }

    /**
     * Like project, this commits the cache's pending aliases once the aggregate has been applied.
     */
    public static void aggregate(RelationBuilder builder, ParserContext context, RelationBuilder.GroupKey groupKey, AggregateCall... aggregateCall) {
        builder.aggregate(groupKey, aggregateCall);
        context.getProjectionCache().commitProjectionMap();
    }

    public static void aggregate(RelationBuilder builder, ParserContext context, RelationBuilder.GroupKey groupKey, List<AggregateCall> aggregateCall) {
        builder.aggregate(groupKey, aggregateCall);
        context.getProjectionCache().commitProjectionMap();
    }
}
