/*
 * Turns HAVING conditions into a filter on the shared RelationBuilder, after first projecting any
 * aggregate formula that has another aggregate formula among its parameters. convert walks every
 * condition with HavingConditionVisitor, which hands each condition's projection to
 * AggregateFormulaProjectionParser when that nesting is present. The parser projects inner
 * formulas before the formula that holds them. Only after all those projections does
 * WhereConverter turn each condition into a row expression for builder.filter. Both converters are
 * built on the same builder and context, so the projections and the filter land on one relation.
 */
package com.solberix.adapt.parser.impl.converter.group;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionBuilderHelper;
import com.solberix.adapt.parser.impl.converter.where.WhereConverter;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HavingConverter {

    private final WhereConverter whereConverter;
    private final RelationBuilder builder;
    private final ExpConverter expConverter;
    private final ParserContext context;


    /**
     * The WhereConverter and ExpConverter created here get the same context and builder passed in,
     * so projections made while visiting and the final filter all act on that one builder.
     */
    public HavingConverter(ParserContext context, RelationBuilder builder) {
        this.whereConverter = new WhereConverter(context, builder);
        this.builder = builder;
        this.context = context;
        expConverter = ExpConverter.create(builder, context);
    }

    /**
     * An empty list adds no filter and makes no projection.
     */
    public void convert(List<Condition> conditionList) {
        if (CollectionUtils.isNotEmpty(conditionList)) {
            // This must run before the conditions are converted below, so nested formulas are
            // already projected on the builder when WhereConverter reads the conditions.
            parseAggFormulaInAggFormula(conditionList);
            // Each top-level condition becomes one RowExpression, and all of them are passed to a
            // single filter call in the list's order.
            List<RowExpression> whereExps = conditionList.stream().map(subCondition -> subCondition.accept(whereConverter)).collect(Collectors.toList());
            builder.filter(whereExps);
        }

    }

    private void parseAggFormulaInAggFormula(List<Condition> conditionList) {
        // 公式中含有公式，转换的时候要先转换公式，再转换原公式,这里判断把公式投影解析出来
        conditionList.stream().forEach(subCondition -> {
            // The visitor returns nothing useful; its only effect is the projections it makes on
            // the builder.
            Void v = subCondition.accept(new HavingConditionVisitor());
        });
    }

    /**
     * True only when the projection is an AggregateFormulaProjection and at least one parameter
     * value is itself an AggregateFormulaProjection. For example, f(B, sum(x)) where B is a
     * formula gives true, while g(sum(x), max(y)) gives false and is left to WhereConverter alone.
     * A null parameter map gives false.
     */
    private boolean isAggFormulaProjectionInnerAggFormulaProjection(Projection projection) {
        if (projection instanceof AggregateFormulaProjection) {
            Map<String, AggregateProjection> paras = ((AggregateFormulaProjection) projection).getParas();
            // 判断这个公式是否中只要有一个是公式，就要先转换那个公式
            if (paras != null && paras.values().stream().anyMatch(pro -> pro instanceof AggregateFormulaProjection)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks a condition tree only for its side effects and always returns null. Single and field
     * conditions are sent back into their own visitor interfaces, and each leaf condition checks
     * its target projection.
     */
    public class HavingConditionVisitor implements ConditionVisitor<Void>, SingleConditionVisitor<Void>, FieldConditionVisitor<Void> {

        @Override
        public Void visit(CombinedCondition combinedCondition) {
            // A combined condition with no children adds nothing.
            if (CollectionUtils.isEmpty(combinedCondition.getConditions())) {
                return null;
            }
            // Each child, including nested combined conditions, is visited recursively. The
            // collected list is only a way to drive the stream and is thrown away.
            combinedCondition.getConditions().stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
            return null;
        }

        @Override
        public Void visit(SingleCondition singleCondition) {
            // The cast picks the SingleConditionVisitor overload, so the condition dispatches to
            // its concrete leaf visit method.
            return singleCondition.accept((SingleConditionVisitor<Void>) this);
        }

        @Override
        public Void visit(NullCondition nullCondition) {
            // Every leaf visit below follows this same pattern, including true and false
            // conditions. Each one passes only its target projection on, and compared values play
            // no part.
            parseTargetProjection(nullCondition.getProjection());
            return null;
        }

        @Override
        public Void visit(NotNullCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(InCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(NotInCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(CompareCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(CompareAvgCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(BetweenCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(NotBetweenCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(TrueCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(FalseCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        @Override
        public Void visit(TopBottomNCondition condition) {
            parseTargetProjection(condition.getProjection());
            return null;
        }

        /**
         * Formulas without a nested formula are skipped here, so only the nested case is projected
         * early.
         */
        private void parseTargetProjection(Projection projection) {
            if (isAggFormulaProjectionInnerAggFormulaProjection(projection)) {
                projection.accept(new AggregateFormulaProjectionParser());
            }
        }

        @Override
        public Void visit(FieldCondition fieldCondition) {
            return fieldCondition.accept((FieldConditionVisitor<Void>) this);
        }
    }

    /**
     * Only the AggregateFormulaProjection visit does any work. Every other projection kind returns
     * null and adds nothing.
     */
    public class AggregateFormulaProjectionParser implements ExtendProjectionVisitor<Void> {

        @Override
        public Void visit(WindowProjection windowProjection) {
            return null;
        }

        @Override
        public Void visit(DateFunctionProjection dateFunctionProjection) {
            return null;
        }

        @Override
        public Void visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
            return null;
        }

        @Override
        public Void visit(AggregateFormulaProjection aggregateFormulaProjection) {
            // 查看这个公式中的参数是否有公式，如果有还要先转换那个公式
            Map<String, AggregateProjection> paras = aggregateFormulaProjection.getParas();
            // The recursion runs on every parameter before this formula is converted, so the work
            // goes depth-first. For A = f(B) with B = g(C), C is projected first, then B, then A.
            // A formula with no nested formula is still projected when it is reached this way.
            if (paras != null) {
                paras.values().forEach(aggregateProjection -> {
                    Void v = aggregateProjection.accept(this);
                });
            }
            // The new projection keeps every current builder field and appends at most one
            // expression. The field list is read only after the nested calls have returned.
            List<RowExpression> expressions = new ArrayList<>();
            expressions.addAll(builder.fields());
            List<String> topNames = builder.getTopNames();
            PolarsExpNode convert = expConverter.convert(aggregateFormulaProjection, false);
            // When the converted alias is already among the builder's top names, no expression is
            // appended, and the projection only repeats the existing fields.
            if (!topNames.contains(convert.getAlias())) {
                expressions.add(convert.getExpression());
            }
            ProjectionBuilderHelper.project(builder, context, expressions);
            return null;
        }

        @Override
        public Void visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
            return null;
        }

        @Override
        public Void visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
            return null;
        }

        @Override
        public Void visit(FieldProjection fieldProjection) {
            return null;
        }

        @Override
        public Void visit(ConstantProjection constantProjection) {
            return null;
        }

        @Override
        public Void visit(CaseWhenProjection caseWhenProjection) {
            return null;
        }
    }
}
