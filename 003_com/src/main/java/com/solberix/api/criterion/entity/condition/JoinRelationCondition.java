/*
 * A marker subtype of JoinOnCondition that adds no methods and is implemented by the relation
 * conditions.
 */
package com.solberix.api.criterion.entity.condition;

public interface JoinRelationCondition extends JoinOnCondition {

}
