/*
 * Returns every single condition unchanged, so a subclass overrides only the visits for the
 * condition kinds it rewrites and keeps identity for the rest. The only non-identity step is the
 * field-condition entry point, which sends the condition back into this same visitor's
 * field-condition methods.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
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

/**
 * 默认实现类，方便外部只关注自己感兴趣的Condition
 * 注意，非二维情况下，FieldCondition子类下的Condition不进行转换
 * 新增SingleCondition子类的情况下，新增对应的visit方法
 */
public class BaseSelfConditionVisitor implements SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {

    /**
     * The raw cast selects the FieldConditionVisitor overload of accept, so the condition
     * dispatches back into this visitor; the raw call returns Object, hence the cast to Condition.
     */
    @Override
    public Condition visit(FieldCondition condition) {
        return (Condition) condition.accept((FieldConditionVisitor) this);
    }

    /**
     * Each typed visit returns its argument itself rather than a new condition;
     * ConditionTransformVisitor overrides the average and top/bottom kinds, which need a query.
     */
    @Override
    public Condition visit(NullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(InCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(CompareCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        return condition;
    }
}
