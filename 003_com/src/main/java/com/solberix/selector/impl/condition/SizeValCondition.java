/*
 * Reports how many values a set-style condition, such as NotInCondition, holds.
 */
package com.solberix.selector.impl.condition;

/**
 * 集合类条件的值个数
 */
public interface SizeValCondition {

    int getValSize();

}
