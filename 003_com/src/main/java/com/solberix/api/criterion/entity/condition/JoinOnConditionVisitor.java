/*
 * Double-dispatch target with one visit overload per join condition type. Each condition's accept
 * calls visit(this), and the compile-time type of this picks the overload, so every
 * ConstantBooleanJoinOnCondition subclass reaches the same method.
 */
package com.solberix.api.criterion.entity.condition;

public interface JoinOnConditionVisitor<T> {
    T visit(AlwaysTrueJoinRelationCondition alwaysTrueRelationCondition);

    T visit(CompareJoinRelationCondition compareJoinRelationCondition);

    T visit(FormulaCompareJoinRelationCondition compareJoinEquals);

    T visit(SubQueryRelationCondition subQueryRelationCondition);

    T visit(CompareJoinOnCondition compareJoinOnCondition);

    T visit(BelongJoinOnCondition belongJoinOnCondition);

    T visit(ConstantBooleanJoinOnCondition constantBooleanCondition);

    T visit(CombinedJoinOnCondition combinedJoinOnCondition);

    T visit(NullJoinOnCondition nullJoinOnCondition);
}
