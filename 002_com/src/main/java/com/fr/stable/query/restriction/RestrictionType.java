package com.fr.stable.query.restriction;

/**
 * Kinds of restriction of a query condition.
 */
public enum RestrictionType {
    EQ,
    NEQ,
    GT,
    GTE,
    LT,
    LTE,
    IN,
    NIN,
    LIKE,
    STARTWITH,
    ENDWITH,
    INQUERY,
    NINQUERY,
    AND,
    OR
}
