/*
 * Contract for assembling a procedure chain step by step, where each link's types must match the
 * next link, and build or end finishes the chain.
 */
package com.solberix.procedure;

public interface ProcedureBuilder<C, C2, R2, R> {

    <C3, R3> ProcedureBuilder<C, C3, R3, R> link(PipeTagProcedure<C2, C3, R3, R2> procedure);

    PipeTagProcedure<C, C2, R2, R> build();

    TagProcedure<C, R> end(TagProcedure<C2, R2> endProcedure);

}
