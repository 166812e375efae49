/*
 * Builds a procedure chain by tracking its first and last links. link attaches a procedure after
 * the tail and returns a new builder whose tail is that procedure. end attaches a final procedure
 * and returns the head. build walks from the head through each next link that is itself a pipe
 * procedure and folds every such link into one combined procedure.
 */
package com.solberix.procedure;

public class DefaultProcedureBuilder<C, C2,R2,R> implements ProcedureBuilder<C, C2,R2,R> {
    private PipeTagProcedure<C, ?,?,R> head;
    private PipeTagProcedure<?, C2,R2,?> tail;

    protected DefaultProcedureBuilder(PipeTagProcedure<C, C2, R2, R> procedure) {
        head = procedure;
        tail = procedure;
    }


    protected DefaultProcedureBuilder(PipeTagProcedure<C, ?, ?, R> head, PipeTagProcedure<?, C2, R2, ?> tail) {
        this.head = head;
        this.tail = tail;

    }

    @Override
    public <C3, R3> ProcedureBuilder<C, C3, R3, R> link(PipeTagProcedure<C2, C3, R3, R2> procedure) {
        // Changes the shared chain, so the tail held by the previous builder now points to this
        // procedure.
        tail.setNext(procedure);
        return new DefaultProcedureBuilder<>(head, procedure);
    }

    @Override
    public PipeTagProcedure<C, C2, R2, R> build() {
        CombinePipeTagProcedure combineProcedure = new CombinePipeTagProcedure<>(head);
        PipeTagProcedure procedure = head;
        while (hasNext(procedure)) {
            PipeTagProcedure next = (PipeTagProcedure) procedure.getNext();
            combineProcedure = combineProcedure.add(next);
            procedure = next;
        }

        return combineProcedure;
    }

    private boolean hasNext(PipeTagProcedure procedure) {
        // A null next, or one that is not a pipe procedure, stops the walk and is not added to the
        // combination.
        return procedure.getNext() != null && procedure.getNext() instanceof PipeTagProcedure;
    }


    @Override
    public TagProcedure<C, R> end(TagProcedure<C2, R2> endProcedure) {
        tail.setNext(endProcedure);
        // The head already reaches the end procedure through the next links.
        return head;
    }
}
