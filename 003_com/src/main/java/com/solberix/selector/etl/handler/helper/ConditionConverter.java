/*
 * Translates a condition tree from the calculation engine into the ETL Condition form, building
 * each restriction with BaseDimRestrictions. Combined conditions recurse over their children. The
 * generic single and field visits re-dispatch to the overload for the concrete condition class.
 * The projection inside each leaf condition is resolved by getDimension against the Schema given
 * at construction, mostly by looking up an existing column by its output name, so the schema must
 * already contain those columns.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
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
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 将calculate引擎流转的condition转换为ETL流程的condition
 */
@SuppressWarnings("ALL")
public class ConditionConverter implements ConditionVisitor<Condition>,
        SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {

    /**
     * The only state. The constructor sets it once and every projection lookup reads it, so one
     * converter serves one schema.
     */
    private Schema schema;

    public ConditionConverter(Schema schema) {
        this.schema = schema;
    }

    @Override
    public Condition visit(CombinedCondition combinedCondition) {
        List<com.solberix.api.criterion.condition.Condition> conditions = combinedCondition.getConditions();
        List<Condition> conditionList = new ArrayList<>();
        // A null or empty child list leaves conditionList empty, and that empty list is still
        // passed to and/or; children keep their order. For example, an OR of a null check on
        // "city" and an IN on "region" becomes or(isNull(city column), in(region column, values)).
        if(CollectionUtils.isNotEmpty(conditions)) {
            conditionList = conditions.stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        }
        return combinedCondition.isAnd() ? BaseDimRestrictions.and(conditionList) : BaseDimRestrictions.or(conditionList);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The cast picks the SingleConditionVisitor form of accept. The condition then calls back
        // the visit overload below for its own class instead of this generic method.
        return condition.accept((SingleConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // Same re-dispatch as above, through the FieldConditionVisitor form of accept.
        return condition.accept((FieldConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(NullCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        return BaseDimRestrictions.isNull(dimension);
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        return BaseDimRestrictions.isNotNull(dimension);
    }

    @Override
    public Condition visit(InCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        return BaseDimRestrictions.in(dimension, condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        return BaseDimRestrictions.notIn(dimension, condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        // The engine comparator is translated through ConditionHelper, while the compared value is
        // passed through unchanged.
        return BaseDimRestrictions.compare(dimension, ConditionHelper.fromComparator(condition.getComparator()), condition.getValue());
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        // No comparison value is passed here, only the dimension and the translated comparator.
        return BaseDimRestrictions.compareAvg(dimension, ConditionHelper.fromComparator(condition.getComparator()));
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        // Both bounds are passed in min, max order as the condition gives them.
        return BaseDimRestrictions.between(dimension, condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        return BaseDimRestrictions.notBetween(dimension, condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        return BaseDimRestrictions.isTrue(dimension);
    }

    @Override
    public Condition visit(FalseCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        return BaseDimRestrictions.isFalse(dimension);
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        Dimension dimension = getDimension(condition.getProjection());
        // N and the top flag come from the condition; the last argument is always true here.
        return BaseDimRestrictions.topOrBottomN(dimension, condition.getN(), condition.isTop(), true);
    }


    /**
     * Resolves a condition's projection to a Dimension. Field, constant, case-when and aggregate
     * projections are not rebuilt. Each is looked up in the schema under columnNameFromProjection,
     * its alias or else its name, and passed through DimensionHelper.deepCopy. Formulas and date
     * functions are rebuilt around such lookups.
     */
    private Dimension getDimension(Projection projection) {
        return projection.accept(new ProjectionVisitor<Dimension>() {
            @Override
            public Dimension visit(AggregateBasicFunctionProjection projection) {
                return DimensionHelper.deepCopy(schema.getColumnByName(ColumnHelper.columnNameFromProjection(projection)));
            }

            @Override
            public Dimension visit(AggregateFormulaProjection projection) {
                Map<String, Dimension> paras = new HashMap<>(projection.getParas().size());
                projection.getParas().forEach((k, v) -> paras.put(k, DimensionHelper.deepCopy(schema.getColumnByName(ColumnHelper.columnNameFromProjection(v)))));
                // Parameters are looked up directly as schema columns, not converted recursively,
                // so each parameter must already be a column in the schema. True marks this
                // formula as aggregate; it is the only place here that passes true.
                return BaseDimensions.formula(projection.getFormula(), paras, true, projection.getType(), projection.getAlias());
            }

            @Override
            public Dimension visit(DisaggregateBasicFunctionProjection projection) {
                // Unlike ColumnHelper, this passes the function unmapped and uses the raw alias,
                // which can be null. The inner projection is resolved recursively by this same
                // visitor.
                return BaseDimensions.functionField(projection.getProjection().accept(this), projection.getFunction(), projection.getType(), projection.getAlias());
            }

            @Override
            public Dimension visit(DisaggregateFormulaProjection projection) {
                Map<String, Dimension> paras = new HashMap<>(projection.getParas().size());
                projection.getParas().forEach((k, v) -> paras.put(k, DimensionHelper.deepCopy(schema.getColumnByName(ColumnHelper.columnNameFromProjection(v)))));
                // Parameters get the same column lookup as in the aggregate formula, with false as
                // the flag.
                return BaseDimensions.formula(projection.getFormula(), paras, false, projection.getType(), projection.getAlias());
            }

            @Override
            public Dimension visit(FieldProjection projection) {
                return DimensionHelper.deepCopy(schema.getColumnByName(ColumnHelper.columnNameFromProjection(projection)));
            }

            @Override
            public Dimension visit(ConstantProjection projection){
                return DimensionHelper.deepCopy(schema.getColumnByName(ColumnHelper.columnNameFromProjection(projection)));
            }

            @Override
            public Dimension visit(CaseWhenProjection projection) {
                return DimensionHelper.deepCopy(schema.getColumnByName(ColumnHelper.columnNameFromProjection(projection)));
            }
        });
    }
}
