/*
 * Maps each kind of field condition to a SpiderFilterBuilder over one column, and every builder
 * shares the ColReadService passed in. Negated forms reuse the positive builder wrapped in
 * OppositeFilterBuilder. Greater-or-equal, less-or-equal and between are likewise derived from the
 * less and greater builders. Compare conditions dispatch a second time, through a CompareVisitor
 * on their operator. SpiderFilterCreator uses this visitor for columns without groups and calls
 * build on the result, while average comparisons and top/bottom-N conditions throw
 * UnsupportedOperationException.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.impl.criterion.condition.BetweenCondition;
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

import java.util.Arrays;

/**
 * Only constructs builders; no filter exists until build is called on the returned builder.
 */
class SeqVisitor implements FieldConditionVisitor<SpiderFilterBuilder> {

    /**
     * Column reader handed to every builder this visitor creates.
     */
    private final ColReadService service;

    SeqVisitor(ColReadService service) {
        this.service = service;
    }

    @Override
    public SpiderFilterBuilder visit(NullCondition condition) {
        return new SeqNullFilterBuilder(service);
    }

    @Override
    public SpiderFilterBuilder visit(NotNullCondition condition) {
        // Not-null is expressed as the inverse of the null test rather than as a builder of its
        // own.
        return new OppositeFilterBuilder(new SeqNullFilterBuilder(service));
    }

    @Override
    public SpiderFilterBuilder visit(InCondition condition) {
        return new SeqInFilterBuilder(service, condition.getValues());
    }

    @Override
    public SpiderFilterBuilder visit(NotInCondition condition) {
        return new OppositeFilterBuilder(new SeqInFilterBuilder(service, condition.getValues()));
    }

    @Override
    public SpiderFilterBuilder visit(CompareCondition condition) {
        return condition.acceptCompare(new CompareVisitor<SpiderFilterBuilder>() {
            // Read once when the anonymous visitor is created, so every operator branch below
            // compares against the same value.
            final Object value = condition.getValue();

            @Override
            public SpiderFilterBuilder visitEquals() {
                return new SeqEqualsFilterBuilder(service, value);
            }

            @Override
            public SpiderFilterBuilder visitNotEquals() {
                return new OppositeFilterBuilder(new SeqEqualsFilterBuilder(service, value));
            }

            @Override
            public SpiderFilterBuilder visitGreater() {
                return new SeqGreatFilterBuilder(service, value);
            }

            @Override
            public SpiderFilterBuilder visitGreaterOrEqual() {
                // Greater-or-equal is built as not-less: with value 10, a row holding 10 is not
                // less than 10, so the inverted test matches it.
                return new OppositeFilterBuilder(new SeqLessFilterBuilder(service, value));
            }

            @Override
            public SpiderFilterBuilder visitLess() {
                return new SeqLessFilterBuilder(service, value);
            }

            @Override
            public SpiderFilterBuilder visitLessOrEqual() {
                // Less-or-equal is built as not-greater: with value 10, a row holding 10 is not
                // greater than 10, so it matches.
                return new OppositeFilterBuilder(new SeqGreatFilterBuilder(service, value));
            }

            @Override
            public SpiderFilterBuilder visitBeginWith() {
                return new SeqBeginFilterBuilder(service, value);
            }

            @Override
            public SpiderFilterBuilder visitEndWith() {
                return new SeqEndFilterBuilder(service, value);
            }

            @Override
            public SpiderFilterBuilder visitContains() {
                return new SeqContainsFilterBuilder(service, value);
            }

            @Override
            public SpiderFilterBuilder visitNotBeginWith() {
                return new OppositeFilterBuilder(new SeqBeginFilterBuilder(service, value));
            }

            @Override
            public SpiderFilterBuilder visitNotEndWith() {
                return new OppositeFilterBuilder(new SeqEndFilterBuilder(service, value));
            }

            @Override
            public SpiderFilterBuilder visitNotContains() {
                return new OppositeFilterBuilder(new SeqContainsFilterBuilder(service, value));
            }
        });
    }

    @Override
    public SpiderFilterBuilder visit(CompareAvgCondition compareAvgCondition) {
        // Comparisons against an average have no sequential builder; the condition's text goes
        // into the exception message.
        throw new UnsupportedOperationException(compareAvgCondition.toString());
    }

    @Override
    public SpiderFilterBuilder visit(BetweenCondition condition) {
        // Between is the inverse of "below min or above max", so both bounds are kept. With min 5
        // and max 9, a row holding 5 or 9 hits neither branch and matches, while 4 hits the less
        // branch and is rejected.
        return new OppositeFilterBuilder(new OrFilterBuilder(Arrays.asList(new SeqLessFilterBuilder(service,
                condition.getMinValue()), new SeqGreatFilterBuilder(service, condition.getMaxValue()))));
    }

    @Override
    public SpiderFilterBuilder visit(NotBetweenCondition condition) {
        // Not-between uses the same two tests without inversion, so the bounds themselves do not
        // match. With min 5 and max 9, a row holding 9 is not greater than 9 and is rejected.
        return new OrFilterBuilder(Arrays.asList(new SeqLessFilterBuilder(service,
                condition.getMinValue()), new SeqGreatFilterBuilder(service, condition.getMaxValue())));
    }

    @Override
    public SpiderFilterBuilder visit(TrueCondition trueCondition) {
        return new TrueFilterBuilder();
    }

    @Override
    public SpiderFilterBuilder visit(FalseCondition falseCondition) {
        return new FalseFilterBuilder();
    }

    @Override
    public SpiderFilterBuilder visit(TopBottomNCondition condition) {
        // Top/bottom-N conditions have no sequential builder either and fail the same way.
        throw new UnsupportedOperationException(condition.toString());
    }
}
