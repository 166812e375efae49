/*
 * Rebuilds a condition tree with the same structure, running each dimension through
 * DimensionUtils.checkFormula with the visitor's dialect before rebuilding the leaf through
 * BaseDimRestrictions. Traversal starts from accept on the root. CombinedCondition recurses into
 * its children, while SingleCondition and FieldCondition hand control back to the condition to
 * pick its typed visit overload. The dialect is the only shared state. It is fixed at construction
 * and read by every leaf visit. Comparators, values, bounds, N and context flags pass through
 * untouched.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class FormulaParserVisitor implements ConditionVisitor<Condition>, SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {
    /**
     * Passed to every checkFormula call and assigned only in the constructors, so one visitor
     * applies a single dialect to the whole tree.
     */
    private Dialect dialect;

    /**
     * The default dialect is looked up once, here, not on each visit.
     */
    public FormulaParserVisitor() {
        this.dialect = DirectDialectUtils.getDefaultDialect();
    }

    /**
     * Stores whatever dialect is given, with no null check at this point.
     */
    public FormulaParserVisitor(Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * For an AND of two leaves, each leaf is rebuilt with a checked dimension, and
     * BaseDimRestrictions.and receives a two-element list with the same context flag. If
     * CollectionUtils.isNotEmpty rejects the set, the fresh empty ArrayList is passed instead.
     */
    @Override
    public Condition visit(CombinedCondition combinedCondition) {
        Set<Condition> conditions = combinedCondition.getConditions();
        List<Condition> conditionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conditions)) {
            conditionList = conditions.stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        }
        return combinedCondition.isAnd() ?
                BaseDimRestrictions.and(conditionList, combinedCondition.isContext()) :
                BaseDimRestrictions.or(conditionList, combinedCondition.isContext());
    }

    /**
     * The raw cast makes the condition dispatch to the typed SingleConditionVisitor overload for
     * its class. The raw call returns an untyped result, hence the cast back to Condition.
     */
    @Override
    public Condition visit(SingleCondition condition) {
        return (Condition) condition.accept((SingleConditionVisitor) this);
    }

    /**
     * Same double dispatch, routed through the FieldConditionVisitor overloads.
     */
    @Override
    public Condition visit(FieldCondition condition) {
        return (Condition) condition.accept((FieldConditionVisitor) this);
    }

    /**
     * Every leaf below follows this pattern: checkFormula runs inline as the factory's dimension
     * argument, and the rest of the leaf is copied as is.
     */
    @Override
    public Condition visit(NullCondition condition) {
        return BaseDimRestrictions.isNull(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext());
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return BaseDimRestrictions.isNotNull(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext());
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        return BaseDimRestrictions.isStringNull(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext());
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        return BaseDimRestrictions.isStringNotNull(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext());
    }

    /**
     * The context flag comes before the value list in in and notIn, unlike the other factories,
     * which take it last.
     */
    @Override
    public Condition visit(InCondition condition) {
        return BaseDimRestrictions.in(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext(), condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return BaseDimRestrictions.notIn(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext(), condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        return BaseDimRestrictions.compare(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.getComparator(), condition.getValue(), condition.isContext());
    }

    /**
     * Java evaluates arguments left to right, so checkFormula runs on the earlier dimension before
     * the current one. earlierCompare expects the order earlier, comparator, current.
     */
    @Override
    public Condition visit(CompareEarlierCondition condition) {
        return BaseDimRestrictions.earlierCompare(DimensionUtils.checkFormula(condition.getEarlierDimension(), dialect), condition.getComparator(), DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext());
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        return BaseDimRestrictions.compareAvg(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.getComparator(), condition.isContext());
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        // Min and max keep their order. Only the dimension is checked against the dialect.
        return BaseDimRestrictions.between(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return BaseDimRestrictions.notBetween(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return BaseDimRestrictions.isTrue(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext());
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return BaseDimRestrictions.isFalse(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.isContext());
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        // N, the top/bottom choice and the global flag all pass through unchanged, with the
        // context flag last.
        return BaseDimRestrictions.topOrBottomN(DimensionUtils.checkFormula(condition.getDimension(), dialect), condition.getN(), condition.isTop(), condition.isGlobal(), condition.isContext());
    }
}
