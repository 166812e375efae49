package com.solberix.procedure;

import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chain of pipe stages, already linked to each other through {@code setNext}, seen as one
 * stage: it takes the criteria of the first stage and hands the criteria of the last stage on to
 * the procedure set as its next. Processing and tag handling start at the first stage, which runs
 * the whole chain.
 *
 * @param <C>  criteria of the first stage
 * @param <C2> criteria handed to the next procedure after the last stage
 * @param <R2> result of the next procedure
 * @param <R>  result of the first stage
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CombinePipeTagProcedure<C, C2, R2, R> implements PipeTagProcedure<C, C2, R2, R> {

    private final List<PipeTagProcedure> procedures = new ArrayList<>();

    public CombinePipeTagProcedure(PipeTagProcedure<C, ?, ?, R> head) {
        procedures.add(head);
    }

    /**
     * Appends the stage that follows the current last one; returns this chain.
     */
    public CombinePipeTagProcedure add(PipeTagProcedure procedure) {
        procedures.add(procedure);
        return this;
    }

    public List<PipeTagProcedure> getProcedures() {
        return Collections.unmodifiableList(procedures);
    }

    private PipeTagProcedure head() {
        return procedures.get(0);
    }

    private PipeTagProcedure last() {
        return procedures.get(procedures.size() - 1);
    }

    @Override
    public R process(C criteria) {
        return (R) head().process(criteria);
    }

    @Override
    public Tag handleTag(C criteria) {
        return head().handleTag(criteria);
    }

    /**
     * Sets the procedure after the last stage.
     */
    @Override
    public void setNext(TagProcedure<? super C2, ? extends R2> next) {
        last().setNext(next);
    }

    @Override
    public TagProcedure<? super C2, ? extends R2> getNext() {
        return last().getNext();
    }

    /**
     * Sets the tag of the first stage.
     */
    @Override
    public void setTag(Tag tag) {
        head().setTag(tag);
    }

    /**
     * Sets the operation of the first stage.
     */
    @Override
    public void setOperation(Operation<C, R2, R> operation) {
        head().setOperation(operation);
    }

    /**
     * The criteria after passing through every stage.
     */
    @Override
    public C2 nextCriteria(C criteria) {
        Object current = criteria;
        for (PipeTagProcedure procedure : procedures) {
            current = procedure.nextCriteria(current);
        }
        return (C2) current;
    }
}
