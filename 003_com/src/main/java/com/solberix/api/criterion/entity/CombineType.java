/*
 * Operation types for combining two tables, plus helpers that tell which join side yields
 * null-filled rows and that narrow a join when one side's nulls are removed.
 */
package com.solberix.api.criterion.entity;

/**
 * 两张表进行的运算类型
 *
 */
public enum CombineType {
    LEFT_JOIN,
    LEFT_JOIN_1_N,
    RIGHT_JOIN,
    INNER_JOIN,
    FULL_JOIN,
    CROSS_JOIN,
    UNION,
    UNION_ALL;

    public boolean generatesNullsOnRight() {
        return this == LEFT_JOIN || this == LEFT_JOIN_1_N || this == FULL_JOIN;
    }

    public boolean generatesNullsOnLeft() {
        return this == RIGHT_JOIN || this == FULL_JOIN;
    }

    /**
     * Example: FULL_JOIN becomes LEFT_JOIN and RIGHT_JOIN becomes INNER_JOIN; types without
     * left-side nulls return themselves.
     */
    public CombineType cancelNullsOnLeft() {
        switch (this) {
            case RIGHT_JOIN:
                return INNER_JOIN;
            case FULL_JOIN:
                return LEFT_JOIN;
            default:
                return this;
        }
    }

    /**
     * Mirror of cancelNullsOnLeft: FULL_JOIN becomes RIGHT_JOIN, and both left-join forms become
     * INNER_JOIN.
     */
    public CombineType cancelNullsOnRight() {
        switch (this) {
            case FULL_JOIN:
                return RIGHT_JOIN;
            case LEFT_JOIN:
            case LEFT_JOIN_1_N:
                return INNER_JOIN;
            default:
                return this;
        }
    }
}
