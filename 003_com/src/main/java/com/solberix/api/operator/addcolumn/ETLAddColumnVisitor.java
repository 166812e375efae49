/*
 * Visitor over the add-column kinds, with one no-argument method per kind returning T; any needed
 * data must come from the visitor itself.
 */
package com.solberix.api.operator.addcolumn;

public interface ETLAddColumnVisitor<T> {
    T visitAddExpression();
    T visitTime();
    T visitCurrentTimeDiff();
    T visitTimeDiff();
    T visitCustomGroup();
    T visitRankInAll();
    T visitRankInGroup();
    T visitSumInAll();
    T visitSumInGroup();
    T visitCumulativeInAll();
    T visitCumulativeInGroup();
    T visitConditionTag();
    T visitSplit();

}
